/*
 * Walk action that moves a character from one point to another with a direction and speed,
 * optionally with narration sound and caption text.
 */
package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.utils.StringUtils;

public class PlayActionMoveModel extends PlayActionModel {

    public String renwuID;
    public String originalDot;
    public String targetDot;
    public String walkDirection;
    public String speed;
    public String targetMotionType;
    public String soundID;

    public String soundStartTime;//声音播放开始时间点
    public String soundPlayTime;//声音从开始的地方播放多长时间
    public String iosVoice;
    public String chatshow;
    public String showCaption;
    public String content; // 口播文本

    public PlayActionMoveModel(String actionID, String renwuID, String originalDot, String targetDot, String walkDirection,
                               String speed, String runtime, String soundID) {
        this.actionID = actionID;
        this.renwuID = renwuID;
        this.originalDot = originalDot;
        this.targetDot = targetDot;
        this.walkDirection = walkDirection;
        this.speed = speed;
        this.runtime = runtime;
        this.soundID = soundID;
        actionType = "move";
        // Motion is always set to "walk", whatever arguments are passed.
        targetMotionType = "walk";
        // chatshow is "1" when a sound ID is given and "0" otherwise. For example, soundID "s1"
        // gives "1", while null or empty gives "0", as StringUtils.isEmpty decides.
        if (StringUtils.isEmpty(soundID)) {
            chatshow = "0";
        } else {
            chatshow = "1";
        }
        this.showCaption = "false";
    }
}
