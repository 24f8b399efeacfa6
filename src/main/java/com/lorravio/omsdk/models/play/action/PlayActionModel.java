/*
 * Base of the playback action types: ID, type tag, duration, placement relative to neighbouring
 * actions, delay and the next action's ID.
 */
package com.lorravio.omsdk.models.play.action;

/**
 * 播放动作结构
 */
public class PlayActionModel {

    public String actionID;
    public String actionType;
    public String runtime;//动作时间
    /**
     * after 紧跟前一个动作 before 紧跟后一个动作
     */
    public String nodeType = "after";
    public String delay = "0";
    public String nextActionID;
}
