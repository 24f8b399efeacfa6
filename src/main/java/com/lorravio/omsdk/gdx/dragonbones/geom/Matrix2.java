/*
 * Holds a 2D affine transform in six floats and applies it to points, either fully or without the
 * translation part. It starts as the identity, and invert replaces it in place with its own
 * inverse.
 */
package com.lorravio.omsdk.gdx.dragonbones.geom;

public final class Matrix2 {
    public float scaleX;
    public float skewY;
    public float skewX;
    public float scaleY;
    public float translateX;
    public float translateY;

    public Matrix2() {
        this.scaleX = 1.0f;
        this.skewY = 0.0f;
        this.skewX = 0.0f;
        this.scaleY = 1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
    }

    /**
     * Uses the adjugate divided by the determinant ad - bc. For example, a uniform scale of 2 with
     * translateX 4 inverts to a scale of 0.5 with translateX -2. A zero determinant yields
     * infinite or NaN fields, since float division does not throw.
     */
    public void invert() {
        float a = this.scaleX;
        float b = this.skewY;
        float c = this.skewX;
        float d = this.scaleY;
        float tx = this.translateX;
        float ty = this.translateY;
        float determinant = a * d - b * c;
        this.scaleX = d / determinant;
        this.skewY = -b / determinant;
        this.skewX = -c / determinant;
        this.scaleY = a / determinant;
        this.translateX = (c * ty - d * tx)  / determinant;
        this.translateY = -(a * ty - b * tx)  / determinant;
    }

    public void transformPoint(float x, float y, Point2 output) {
        this.transformPoint(x, y, output, false);
    }

    /**
     * With delta true the translation is skipped, so an offset or direction is mapped rather than
     * a position.
     */
    public void transformPoint(float x, float y, Point2 output, boolean delta) {
        output.x = this.scaleX * x + this.skewX * y;
        output.y = this.skewY * x + this.scaleY * y;
        if (!delta) {
            output.x += this.translateX;
            output.y += this.translateY;
        }
    }
}
