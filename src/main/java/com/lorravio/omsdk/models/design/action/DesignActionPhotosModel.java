/*
 * Photo-slideshow action holding a switch time, an effect mode and a list of photo entries, each
 * with id, URL, size, name, type and subtitle.
 */
package com.lorravio.omsdk.models.design.action;

import java.util.List;

public class DesignActionPhotosModel extends DesignActionModel{


    public String switchTime;
    public String effectMode;


    /**
     * Parallel arrays with four entries each: the label at index i names the effect key at index
     * i.
     */
    public static String[] Effect_Mode_Keys = new String[]{"SFL014001","SFL014002",
            "SFL014003","SFL014004"};
    public static String[] Effect_Mode_Values = new String[]{"几何","缩放","窗格","定格"};

    public List<photoBean> list;

    public static class photoBean{

        public String id;

        public String url;

        public String size;

        public String name;
        public String type;
        public String subtitle;
    }
}
