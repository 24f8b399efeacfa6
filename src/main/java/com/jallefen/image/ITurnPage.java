/*
 * Base for a page-turn animation that subclasses drive through start, proceed and stop and draw
 * with onTurnPageDraw from a front and back bitmap; hasFinish returns the protected mHasFinish
 * flag.
 */
package com.jallefen.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class ITurnPage {
    protected int mDuration = 2000;
    protected boolean mHasFinish = false;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public boolean hasFinish() {
        return mHasFinish;
    }

    public abstract void start();

    public abstract void proceed();

    public abstract void stop();

    public abstract void onTurnPageDraw(Canvas canvas, Bitmap foreBitmap, Bitmap backBitmap, int width, int height);
}
