/*
 * Holds a list of photos, each with a URL and a subtitle, plus a time string that stays "3000"
 * unless overwritten.
 */
package com.lorravio.omsdk.models;

import java.util.List;

public class ImgData {

    public String time = "3000";
    public List<PhotoData> list;

    public static class PhotoData {
        public String url;
        public String subtitle;
    }

}
