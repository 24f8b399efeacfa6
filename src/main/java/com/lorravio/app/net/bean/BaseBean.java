package com.lorravio.app.net.bean;

/**
 * Plain reply of the station server: a code (200 means done) and a message.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
