/*
 * Response for a name edit: only code carries a value, and DataBean has no fields.
 */
package com.lorravio.app.net.bean;

public class EditNameBean {

    public int code;
    public DataBean data;


    public static class DataBean {
    }
}
