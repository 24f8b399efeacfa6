/*
 * Mutable 2D point, used as the output of Matrix2.transformPoint.
 */
package com.lorravio.omsdk.gdx.dragonbones.geom;

public class Point2 {
    public float x;
    public float y;

    public Point2() {
        this.x = 0.0f;
        this.y = 0.0f;
    }
}
