/*
 * Draws a spinning arc and requests a redraw on every animation frame: the start angle turns once
 * per second from the top, while the arc length swells and shrinks over a two-second cycle.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Material 风格的转圈进度（无限旋转的圆弧），用于加载对话框
 */
public class MDProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Default edge length, 48 dp in pixels, used when the layout leaves the size open.
     */
    private final int size;
    /**
     * Time of the first onDraw; the animation phase counts from it.
     */
    private long startTime = -1;

    public MDProgressWheel(Context context) {
        this(context, null);
    }

    public MDProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (48 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The square is inset by half the stroke so the line stays inside the view; e.g. a 100×80
        // px view with a 4 px stroke gives d = 76 and bounds (12, 2, 88, 78).
        float d = Math.min(getWidth(), getHeight()) - 2 * half;
        bounds.set((getWidth() - d) / 2, (getHeight() - d) / 2, (getWidth() + d) / 2, (getHeight() + d) / 2);
        long now = System.currentTimeMillis();
        if (startTime < 0) startTime = now;
        // 每秒转一圈，圆弧长度在 40°~280° 间往复变化
        float t = (now - startTime) % 1000 / 1000f;
        // |sin(π·ms/2000)| is 0 at 0 s and 2 s and peaks at 1 s, so the sweep goes 40° → 280° →
        // 40°.
        float sweep = 40 + 240 * (float) Math.abs(Math.sin(Math.PI * (now - startTime) / 2000.0));
        // drawArc measures clockwise from 3 o'clock, so subtracting 90 starts the turn at 12
        // o'clock.
        canvas.drawArc(bounds, 360 * t - 90, sweep, false, paint);
        postInvalidateOnAnimation();
    }
}
