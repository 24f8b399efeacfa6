package com.lorravio.omsdk.net.beans;

/**
 * 自定义 生成临时下载链接Bean.
 */
public class GetDownScUrlBean {
    /**
     * code : 0
     * msg : 成功
     */

    public int code;
    public String msg;
    /**
     * data carries the whole payload as one string, the temporary download link.
     */
    public String data;
}
