/*
 * Holds a search category response, with code kept as a String and data as a list of DataBean
 * entries of type_name, p_classify_code and type_id. The nested static ChildBean repeats those
 * same three String fields.
 */
package com.lorravio.omsdk.net.beans;

import java.util.List;

/**
 * 搜索素材分类返回数据.
 */
public class SearchScTypeBean {

    public String code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String type_name;
        public String p_classify_code;
        public String type_id;


        public static class ChildBean {
            /**
             * type_name : 二级标题
             * p_classify_code : 640962007578723147
             * type_id : 640962776272556875
             */

            public String type_name;
            public String p_classify_code;
            public String type_id;

        }
    }
}
