/*
 * A SeekBar that runs from bottom to top. Measuring, sizing and drawing all swap width and height,
 * so the base bar lays its track along this view's height. Touches are handled here instead: each
 * event's y is turned into a progress value, and the stored listener is told of start, change and
 * stop.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The dimensions are passed swapped so the base bar sizes its track to this view's height.
        super.onSizeChanged(h, w, oldH, oldW);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the bar's thickness
        // becomes this view's width and its length becomes the height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // 将进度条逆时针旋转90度
        c.rotate(-90);
        // In the rotated frame, shifting by -height puts the origin at the bottom-left corner, so
        // progress 0 is drawn at the bottom, as updateProgress expects.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

    };

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        // The listener is not passed to the base class, so its callbacks come only from
        // onTouchEvent and updateProgress.
        listener = onSeekBarChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                updateProgress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                setPressed(true);
                setSelected(true);
                updateProgress(event);
                break;
            case MotionEvent.ACTION_UP:
                // This fires before the final progress update, so a change callback can still
                // follow the stop callback.
                listener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                updateProgress(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
        }
        return true;
    }

    /**
     * Starts at 0, so a first touch that maps to 0 sends no change callback.
     */
    private int lastProgress;

    private void updateProgress(MotionEvent event) {
        // 由触点的纵坐标换算进度,顶部为最大值
        int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
        // Example: with max 100, height 400 and y 100, progress is 100 - 25 = 75; a y above the
        // top or below the bottom falls outside the range and is clamped to 100 or 0.
        progress = Math.max(0, Math.min(getMax(), progress));
        this.setProgress(progress);
        if (progress != lastProgress) {
            listener.onProgressChanged(this, progress, true);
            lastProgress = progress;
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }


}
