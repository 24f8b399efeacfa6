/*
 * Narration action that plays a sound by ID for runtime, with an optional segment start and length
 * and caption text. Captions start hidden as the string "false".
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionVoiceoverModel extends PlayActionModel {

    public String soundID;
    public String iosVoice;

    public String soundStartTime;//声音播放开始时间点
    public String soundPlayTime;//声音从开始的地方播放多长时间
    public String content;
    public String showCaption;

    public PlayActionVoiceoverModel(String actionID, String soundID, String runtime) {
        this.actionID = actionID;
        this.soundID = soundID;
        this.runtime = runtime;
        actionType = "voiceover";
        this.showCaption = "false";
    }
}
