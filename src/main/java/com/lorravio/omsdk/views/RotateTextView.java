/*
 * Extends TextView so its text is drawn rotated about the view's centre.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn rotated by setDegrees about its centre (the recorder's time label in landscape).
 */
public class RotateTextView extends TextView {
    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The rotation applies only while TextView draws; restore() undoes it for anything drawn
        // later on this canvas, and the view's layout bounds stay unrotated.
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
