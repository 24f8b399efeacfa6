/*
 * Update-check response. UpdateUtils reads its UpdateInfo strings and treats an is_force of "1" as
 * a forced update.
 */
package com.lorravio.app.net.bean;

public class UpdateInfoBean {
    public int code;
    public String msg;

    public class UpdateInfo {
        public String version_content;
        public String version_no;
        public String bulid_no;
        public String is_force;
        public String app_size;
        public String download_url;
    }

    public UpdateInfo data;
}
