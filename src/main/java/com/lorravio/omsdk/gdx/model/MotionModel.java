/*
 * Base motion model with one public flag, isDragonBoneMotion, starting false.
 */
package com.lorravio.omsdk.gdx.model;

public class MotionModel {
    public boolean isDragonBoneMotion = false;
}
