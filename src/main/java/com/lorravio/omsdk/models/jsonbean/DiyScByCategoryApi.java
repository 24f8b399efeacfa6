/*
 * Holds the parsed response of a request for materials by category: a status code and message,
 * plus data with a base URL, a last-record time and the list of material entries.
 */
package com.lorravio.omsdk.models.jsonbean;

import java.io.Serializable;
import java.util.List;

public class DiyScByCategoryApi {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String baseUrl;
        public String last_rec_datetime;
        public List<ScListBean> scList;

        public static class ScListBean implements Serializable{

            public String duration;
            public String create_userid;
            public String id;
            public String file_path;
            public String name;
            public String create_time;
            public String modify_time;
            public String resource_ext;
            /**
             * Starts false for every newly created entry, whatever the other fields hold.
             */
            public boolean isCheck = false;
        }
    }
}
