/*
 * Background sound action that refers to a sound by ID.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionBgsoundModel extends PlayActionModel {

    public String bgSoundID;
    /**
     * 声音播放总时长
     */
    public String duration;
    public String soundTimes;
    /**
     * 是否跨场景 0/1 默认0
     */
    public String crossScene;
    /**
     * 音量 0~100 默认60
     */
    public String soundVolume;

    /**
     * Duration copies runtime. The sound defaults to one play, no scene crossing and volume 60 of
     * 100, and callers overwrite these fields to change them.
     */
    public PlayActionBgsoundModel(String actionID, String bgSoundID, String runtime) {
        this.actionID = actionID;
        this.bgSoundID = bgSoundID;
        this.runtime = runtime;
        this.duration = runtime;
        actionType = "bgsound";
        soundTimes = "1";
        crossScene = "0";
        soundVolume = "60";
    }
}
