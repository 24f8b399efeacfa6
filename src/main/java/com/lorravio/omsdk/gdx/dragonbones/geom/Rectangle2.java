/*
 * Mutable axis-aligned rectangle given by its origin and size, with all four fields starting at
 * zero.
 */
package com.lorravio.omsdk.gdx.dragonbones.geom;

public class Rectangle2 {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle2() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
    }

    /**
     * Overwrites all four fields in one call.
     */
    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Formats every field for logging; a new rectangle gives "x:0.0 y:0.0 width:0.0 height:0.0".
     */
    @Override
    public String toString() {
        return "x:" + this.x + " y:" + this.y + " width:" + this.width + " height:" + this.height;
    }
}
