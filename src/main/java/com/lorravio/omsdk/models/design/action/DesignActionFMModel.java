/*
 * FM action holding an effect mode, a sound bean (id, URL, duration, size, type) and a cover asset
 * bean. Both beans are Serializable, so they can be written with the action.
 */
package com.lorravio.omsdk.models.design.action;

public class DesignActionFMModel extends DesignActionModel{
    public String effectMode;
    public SoundBean soundObj;
    public CoverBean coverObj;

    public static class SoundBean implements java.io.Serializable{
        public String soundID;
        public String url;
        public String duration;
        public String size;
        public String ftype;
    }

    public static class CoverBean implements java.io.Serializable{
        public String assID;
        public String url;
        public String size;
        public String ftype;
        public String ipmark;
    }
}
