package com.jallefen.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Shutter turn: the fore image shows in vertical strips that each open from their left edge over mDuration, over
 * the back image when there is one. The turn starts with the first proceed() after start() or stop().
 */
public class ShutterLeft2Right extends ITurnPage {
    private static final int STRIPS = 10;
    private long mStartTime;
    private float mFraction;

    @Override
    public void start() {
        mStartTime = 0;
        mFraction = 0;
        mHasFinish = false;
    }

    @Override
    public void proceed() {
        long now = System.currentTimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        mFraction = Math.min(1f, (float) (now - mStartTime) / mDuration);
        mHasFinish = mFraction >= 1f;
    }

    @Override
    public void stop() {
        start();
    }

    @Override
    public void onTurnPageDraw(Canvas canvas, Bitmap foreBitmap, Bitmap backBitmap, int width, int height) {
        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, null);
        }
        float strip = (float) width / STRIPS;
        for (int i = 0; i < STRIPS; i++) {
            canvas.save();
            canvas.clipRect(i * strip, 0, i * strip + strip * mFraction, height);
            canvas.drawBitmap(foreBitmap, 0, 0, null);
            canvas.restore();
        }
    }
}
