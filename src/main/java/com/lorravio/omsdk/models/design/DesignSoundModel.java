/*
 * Holds one sound clip of a design: text, URL, file type, role id, dub voice, TTS id, speed,
 * volume, duration and size. A nested SoundData stores clip start and end times plus the clip's
 * earlier duration, size and path.
 */
package com.lorravio.omsdk.models.design;

public class DesignSoundModel {

    public String soundID;
    public String soundText;
    public String soundSign;
    public String url;
    public String ftype;
    public SoundData carryjson;
    public String renwuID;
    public String spd;
    public String vol;
    public String dubID;
    public String ttsid;
    public String duration;
    public String size;
    //0 合成 1 ttsid 2 录制
    public String isRecord;

    public static class SoundData {
        public String start_time;
        public String end_time;
        public String old_duration;
        public String old_size;
        public String old_path;
    }

}
