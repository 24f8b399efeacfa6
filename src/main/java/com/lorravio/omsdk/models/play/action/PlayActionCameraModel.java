/*
 * Camera action that moves and scales the view from its current offset and scale to a target
 * offset and scale over playTime.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionCameraModel extends PlayActionModel {

    public String elementID;
    public String originalDX;
    public String originalDY;
    public String originalDScaleX;
    public String originalDScaleY;
    public String targetDX;
    public String targetDY;
    public String targetDScaleX;
    public String targetDScaleY;
    public String playTime;
    //播放时间结束之后再延时多长时间
    public String endDelay;

    public PlayActionCameraModel(String actionID, String runtime, String targetDX, String targetDY,
                                 String targetDScaleX, String targetDScaleY, String currentDX, String currentDY,
                                 String currentDSX, String currentDSY) {
        this.actionID = actionID;
        this.runtime = runtime;
        // playTime starts equal to runtime, but the two are separate fields, so reassigning one
        // later leaves the other unchanged.
        this.playTime = runtime;
        this.targetDX = targetDX;
        this.targetDY = targetDY;
        this.targetDScaleX = targetDScaleX;
        this.targetDScaleY = targetDScaleY;
        // The current* arguments become the original* start values, so the arguments come target
        // first, then current.
        this.originalDX = currentDX;
        this.originalDY = currentDY;
        this.originalDScaleX = currentDSX;
        this.originalDScaleY = currentDSY;
        actionType = "camera";
        // These match the base defaults, and endDelay "0" means nothing waits after playTime ends.
        nodeType = "after";
        delay = "0";
        endDelay = "0";
    }

}
