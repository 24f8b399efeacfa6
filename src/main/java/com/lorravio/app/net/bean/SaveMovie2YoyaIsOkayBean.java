/*
 * Response whose data carries the saved movie's play_url.
 */
package com.lorravio.app.net.bean;

public class SaveMovie2YoyaIsOkayBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String play_url;
    }
}
