/*
 * Keeps one float offset, how far in pixels the scale has slid left, which drags change and onDraw
 * uses to place each tick relative to the centre. Releasing the touch rounds offset to the nearest
 * whole second, snaps the offset onto that tick and notifies the listener; setValue performs the
 * same snap without notifying.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler of whole seconds (1-10). Dragging slides the scale under the fixed middle
 * indicator; on release it snaps to the nearest second and reports it through OnScaleListener.
 */
public class RulerView extends View {

    public interface OnScaleListener {
        void onScale(int scale);
    }

    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Pixel gap between neighbouring seconds, 40 dp.
     */
    private final float scaleSpace;
    private float indicateWidth;
    /**
     * 0 puts 1 s under the indicator and 9 × scaleSpace puts 10 s there.
     */
    private float offset;
    private float lastX;
    /**
     * Last snapped second, always within 1-10.
     */
    private int value = MIN_VALUE;
    private OnScaleListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaleSpace = 40 * density;
        indicateWidth = density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Width of the middle indicator line in dp. */
    public void setIndicateWidth(int width) {
        indicateWidth = width * density;
        invalidate();
    }

    /** Moves the scale to the given second without reporting it. */
    public void setValue(int seconds) {
        // Out-of-range seconds are clamped; e.g. 15 becomes 10 with offset 9 × scaleSpace.
        value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, seconds));
        offset = (value - MIN_VALUE) * scaleSpace;
        invalidate();
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the layout; height defaults to 60 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what makes the view receive the following move and up
                // events.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises offset, clamped to the scale's length; e.g. with
                // scaleSpace 80 px, offset 100 and a 30 px drag left give 130.
                offset = Math.max(0, Math.min((MAX_VALUE - MIN_VALUE) * scaleSpace, offset + lastX - event.getX()));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounding snaps: 130 / 80 = 1.625 rounds to 2, so value becomes 3 s. A cancelled
                // gesture is snapped and reported too.
                setValue(MIN_VALUE + Math.round(offset / scaleSpace));
                if (listener != null) {
                    listener.onScale(value);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float h = getHeight();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        for (int v = MIN_VALUE; v <= MAX_VALUE; v++) {
            // A tick sits under the centre exactly when offset equals (v - 1) × scaleSpace.
            float x = center + (v - MIN_VALUE) * scaleSpace - offset;
            canvas.drawLine(x, 0, x, h / 2, paint);
            canvas.drawText(v + "s", x, h * 0.8f, paint);
        }
        // The indicator is drawn last so it lies over the ticks.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(indicateWidth);
        canvas.drawLine(center, 0, center, h, paint);
    }
}
