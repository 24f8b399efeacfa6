/*
 * Registration response; data holds a code, a mobile number and a session-cookie-name field.
 */
package com.lorravio.app.net.bean;

public class RegisterBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String code;
        public String mobile;
        public String SESSIONID_COOKIE_NAME;
    }
}
