/*
 * Turn action that rotates a character at a position from one direction to another. The gbzt
 * fields control an extra display with its own motion type.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionTurnedModel extends PlayActionModel {

    public String renwuID;
    public String originalDirection;
    public String targetDirection;
    public String x;
    public String y;
    public String gbztshow;
    public String gbztx;
    public String gbzty;
    public String gbztmotionType;

    public PlayActionTurnedModel(String actionID, String renwuID, String originalDirection, String targetDirection, String x, String y, String runtime,
                                 String gbztshow, String gbztmotionType) {
        this.actionID = actionID;
        this.renwuID = renwuID;
        this.originalDirection = originalDirection;
        this.targetDirection = targetDirection;
        this.x = x;
        this.y = y;
        // gbztx and gbzty copy x and y, so the gbzt position starts at the turning point.
        this.gbztx = x;
        this.gbzty = y;
        this.runtime = runtime;
        this.gbztshow = gbztshow;
        this.gbztmotionType = gbztmotionType;
        actionType = "turned";
    }
}
