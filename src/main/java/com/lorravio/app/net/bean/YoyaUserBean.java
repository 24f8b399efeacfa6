/*
 * Login response like UserInfoBean, except that sso_info here is a nested SsoInfo object holding
 * two cookie values rather than a String.
 */
package com.lorravio.app.net.bean;

public class YoyaUserBean {
    public int code;
    public String msg;

    public class LoginInfo {
        public class SsoInfo {
            public String  SESSIONID_COOKIE_NAME;
            public String SSO_COOKIE;
        }
        public String user_id;
        public String user_code;
        public String head_url;
        public String is_first_login;
        public String input_value;
        public String validate_role;
        public SsoInfo sso_info;

    }

    public LoginInfo data;
}
