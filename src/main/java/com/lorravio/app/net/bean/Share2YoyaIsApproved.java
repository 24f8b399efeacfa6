/*
 * Approval-check response; data gives a url and its pv_pwd.
 */
package com.lorravio.app.net.bean;

public class Share2YoyaIsApproved {

    public int code;
    public String msg;
    public DataBean data;

    public class DataBean {
        public String pv_pwd;
        public String url;
    }
}
