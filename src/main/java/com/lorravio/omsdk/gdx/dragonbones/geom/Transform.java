package com.lorravio.omsdk.gdx.dragonbones.geom;

/**
 * A bone or display pose in DragonBones terms: y down, angles in degrees. rotation is the x axis
 * angle (skY of the data), as the parser sets it.
 */
public class Transform {
    public float x;
    public float y;
    public float skewX;
    public float skewY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;

    public Transform copy() {
        Transform t = new Transform();
        t.copyFrom(this);
        return t;
    }

    public void copyFrom(Transform t) {
        x = t.x;
        y = t.y;
        skewX = t.skewX;
        skewY = t.skewY;
        scaleX = t.scaleX;
        scaleY = t.scaleY;
        rotation = t.rotation;
    }

    /** Stacks t on this pose: offsets and angles add up, scales multiply (1 = unchanged). */
    public void add(Transform t) {
        x += t.x;
        y += t.y;
        skewX += t.skewX;
        skewY += t.skewY;
        rotation += t.rotation;
        scaleX *= t.scaleX;
        scaleY *= t.scaleY;
    }

    @Override
    public String toString() {
        return "x:" + x + " y:" + y + " skewX:" + skewX + " skewY:" + skewY + " scaleX:" + scaleX + " scaleY:" + scaleY + " rotation:" + rotation;
    }
}
