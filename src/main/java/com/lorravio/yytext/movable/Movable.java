/*
 * Base for items that are drawn and hit-tested through one Matrix from their own space into the
 * container's. The current scale and angle are read back from the matrix's first column, which
 * gives the true values when the matrix is built from a translate, a uniform scale and a rotate,
 * as MovableView builds it. Subclasses supply the size, drawable, alpha and per-progress drawing;
 * release does nothing unless overridden.
 */
package com.lorravio.yytext.movable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Something a MovableView draws and the user drags, scales and rotates. matrix maps its own
 * coordinates into the container's; its box is getWidth() + X_PADDING by getHeight() + Y_PADDING.
 */
public abstract class Movable {
    protected Matrix matrix = new Matrix();
    protected View mContainer;

    public Matrix getMatrix() {
        return matrix;
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // A matrix with scale 2 rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, so hypot gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Gives degrees in -180..180; the same matrix gives atan2(2, 0), which is 90.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public PointF getCenterPoint() {
        // This is the centre of getWidth() by getHeight(), without the padding that the box adds
        // on the right and bottom.
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public PointF getMappedCenterPoint() {
        PointF center = getCenterPoint();
        float[] point = {center.x, center.y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The box corners (left-top, right-top, left-bottom, right-bottom) in container coordinates.
     */
    public float[] getMappedBound() {
        float w = getWidth() + MovableView.X_PADDING;
        float h = getHeight() + MovableView.Y_PADDING;
        // Corner order matters: callers read the right-bottom corner from indices 6 and 7.
        float[] bound = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(bound);
        return bound;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with scale zero, is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Bounds are inclusive and measured from the box's origin in the movable's own space.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() + MovableView.X_PADDING
                && point[1] <= getHeight() + MovableView.Y_PADDING;
    }

    public void setContainer(View container) {
        mContainer = container;
    }

    public abstract void draw(Canvas canvas, int progress);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract void setAlpha(int alpha);

    public void release() {
    }
}
