/*
 * Idle action for a character at a position, holding its starting direction and motion type.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionLeisureModel extends PlayActionModel {

    public String renwuID;
    public String originalDirection;
    public String targetMotionType;
    public String x;
    public String y;
    public String playTime;

    public PlayActionLeisureModel(String actionID, String renwuID, String originalDirection, String targetMotionType, String x, String y, String runtime) {
        this.actionID = actionID;
        this.renwuID = renwuID;
        this.originalDirection = originalDirection;
        this.targetMotionType = targetMotionType;
        this.x = x;
        this.y = y;
        this.runtime = runtime;
        actionType = "leisure";
        // playTime is taken from runtime, so both hold the same duration string once construction
        // ends.
        playTime = runtime;
    }
}
