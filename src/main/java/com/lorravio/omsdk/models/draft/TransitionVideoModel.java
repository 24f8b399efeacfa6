/*
 * Plain data shape for a transition clip: id, name, duration and start time, plus title overlays,
 * image overlays and a movie. Each overlay has its own start, duration, effect type and center
 * position, titles add font styling, and images add path, URL, scale and rotation. Unlike the
 * draft models, it is not Serializable.
 */
package com.lorravio.omsdk.models.draft;

import java.util.List;

public class TransitionVideoModel {
    public String id;
    public String name;
    public int duration;
    public int startTime;

    public List<TitlesBean> titles;

    public List<ImagesBean> images;
    public MovieBean movie;

    public static class TitlesBean {
        public int start;
        public int duration;
        public String title;
        public String font;
        public int fontSize;
        public String color;
        public String effecttype;
        public int isMain;
        public String centerPos;
    }

    public static class ImagesBean {
        public int start;
        public int duration;
        public String path;
        public String url;
        public String scale;
        public String centerPos;
        public int rotation;
        public String effecttype;
    }

    public static class MovieBean {
        public int duration;
        public String url;
        public String path;
    }

}
