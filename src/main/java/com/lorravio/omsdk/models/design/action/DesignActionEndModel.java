/*
 * End-effect action holding an effect mode and a data block with a title and a cast, each given as
 * HTML text plus a text-image URL.
 */
package com.lorravio.omsdk.models.design.action;

import java.io.Serializable;

public class DesignActionEndModel extends DesignActionModel{
    public String effectMode;

    /**
     * Keys and display labels are parallel arrays: the label at index i belongs to the key at
     * index i. Three entries.
     */
    public static String[] Effect_Mode_Keys = new String[]{"meteor","focus","dropOfWater"};
    public static String[] Effect_Mode_Values = new String[]{"流星","聚焦","水滴"};

    public DataBean data;

    /**
     * These nested beans implement Serializable so that data can be written along with the
     * Serializable base action.
     */
    public static class DataBean implements Serializable{
        public TitleBean title;
        public CastBean cast;

        public static class TitleBean implements Serializable{
            public String htmlText;
            public String txtImgUrl;
        }

        public static class CastBean implements Serializable{
            public String htmlText;
            public String txtImgUrl;
        }
    }
}
