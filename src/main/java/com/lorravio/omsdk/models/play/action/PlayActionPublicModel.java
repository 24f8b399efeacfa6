/*
 * Generic element animation that moves, scales, fades or rotates a design element from its
 * original values to target values over playTime.
 */
package com.lorravio.omsdk.models.play.action;

public class PlayActionPublicModel extends PlayActionModel {

    public String elementID;
    public String motionType;//旋转和淡入淡出
    public String dir;
    public String originalDot;
    public String originalScale;
    public String targetDot;
    public String targetScale;
    public String playTime;
    public String originalAlpha;
    public String targetAlpha;
    //是否重复 0:false, 1:true
    public String repeat;

    public PlayActionPublicModel(String actionID, String elementID, String motionType, String runtime, String dir,
                                 String originalDot, String originalAlpha, String originalScale, String targetScale, String targetDot, String targetAlpha) {
        // The arguments interleave groups: original dot, alpha and scale, then target scale, dot
        // and alpha. All are strings, so swapped arguments still compile.
        this.runtime = runtime;
        this.actionID = actionID;
        this.elementID = elementID;
        this.motionType = motionType;
        this.dir = dir;
        this.playTime = runtime;
        this.originalDot = originalDot;
        this.originalAlpha = originalAlpha;
        this.originalScale = originalScale;
        this.targetScale = targetScale;
        this.targetDot = targetDot;
        this.targetAlpha = targetAlpha;
        actionType = "public";
        // repeat defaults to "1", meaning true, so the animation repeats unless a caller sets "0".
        repeat = "1";
    }
}
