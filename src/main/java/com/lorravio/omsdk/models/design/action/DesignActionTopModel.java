/*
 * Opening-effect action holding an effect mode and a data block with a title and an author, each
 * given as HTML text plus a text-image URL.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionTopModel extends DesignActionModel{
    public String effectMode;

    /**
     * Parallel arrays with four entries each; the label at index i names the key at index i. The
     * first three keys match the end effect's keys.
     */
    public static String[] Effect_Mode_Keys = new String[]{"meteor","focus","dropOfWater","springFestival"};
    public static String[] Effect_Mode_Values = new String[]{"流星","聚焦","水滴","新春"};


    public DataBean data;

    public static class DataBean{
        public TitleBean title;
        public AuthorBean author;

        public static class TitleBean{
            public String htmlText;
            public String txtImgUrl;
        }

        public static class AuthorBean{
            public String htmlText;
            public String txtImgUrl;
        }
    }
}
