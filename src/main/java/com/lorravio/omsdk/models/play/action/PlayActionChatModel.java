/*
 * Dialogue action for a character: which role speaks, where it stands, its facing and motion, the
 * sound clip and segment to play, the face overlay and the caption text.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionChatModel extends PlayActionModel {

    public String renwuID;
    public String facelox;
    public String faceloy;
    public String faceID;
    public String facecutnum;//--0 : 真人 ; 1 : 卡通
    public String facevt;
    public String originalDirection;
    public String targetMotionType;
    public String x;
    public String y;

    public String soundID;
    public String iosVoice;

    public String soundStartTime;//声音播放开始时间点
    public String soundPlayTime;//声音从开始的地方播放多长时间
    public String faceURL;

    public String faceName;
    public String faceshow;
    public String showCaption;
    public String showType;
    public String content;

    public PlayActionChatModel(String actionID, String renwuID, String originalDirection, String targetMotionType, String x, String y,
                               String soundID, String runtime) {
        this.actionID = actionID;
        this.renwuID = renwuID;
        this.originalDirection = originalDirection;
        this.targetMotionType = targetMotionType;
        this.x = x;
        this.y = y;
        this.soundID = soundID;
        this.runtime = runtime;
        actionType = "chat";
        // Face overlay and caption start off, as the strings "0" and "false". faceID, content and
        // the sound segment fields stay null until callers set them.
        this.faceshow = "0";
        this.showCaption = "false";
    }
}
