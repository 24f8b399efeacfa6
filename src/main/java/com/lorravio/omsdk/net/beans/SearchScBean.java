/*
 * Holds a paged search response: an int code and msg, then a DataBean with four int paging
 * counters and a list of DataListBean entries. It has only public fields and no methods, so the
 * field names and types set the JSON keys that a reflective mapper such as Gson fills. size is
 * kept as a String.
 */
package com.lorravio.omsdk.net.beans;

import java.util.List;

public class SearchScBean {
    /**
     * code : 0
     * msg : 成功
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * total : 21
         * start : 0
         * page : 2
         * pageCount : 11
         */

        public int total;
        public int start;
        public int page;
        public int pageCount;
        public List<DataListBean> list;

    }


    public static class DataListBean {
        public String id;
        public String vip_code;
        public String name;
        public String lx_code;
        public List<String> sc_code;
        public String file_path;
        public String file_path_kp;
        public String thumbnail_path;
        public String thumbnail_path_kp;
        public String create_time;
        public String size;
        public String is_kp;
    }

}
