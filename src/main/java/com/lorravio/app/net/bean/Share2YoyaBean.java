/*
 * Response to a share request; data mirrors the share record, with every field held as a String,
 * including sizes, counts and times.
 */
package com.lorravio.app.net.bean;

public class Share2YoyaBean {

    /**
     * Unlike the int codes in most envelopes here, this code is a String, so checks against it
     * need string equality.
     */
    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String code;
        public String play_url;
        public String size;
        public String tags;
        public String org_id;
        public String show_status;
        public String share_times;
        public String copy_path;
        public String create_time;
        public String sh_userid;
        public String share_type;
        public String pv_pwd;
        public String owner_id;
        public String copyright_type;
        public String sh_log_id;
        public String resource_id;
        public String res_type;
        public String share_id;
        public String last_share_id;
        public String pv_url;
        public String copyright;
        public String file_path;
        public String share_name;
        public String share_time;
    }
}
