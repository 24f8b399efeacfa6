/*
 * User response; UserData holds identity fields, im_info and sso_info as plain Strings, and a
 * token.
 */
package com.lorravio.app.net.bean;

public class UserInfoBean {
    public int code;
    public String msg;

    public static class UserData {
        public String user_id;
        public String user_code;
        public String head_url;
        public String is_first_login;
        public String input_value;
        public String validate_role;
        public String im_info;
        public String sso_info;
        public String token;
    }

    public UserData data;
}
