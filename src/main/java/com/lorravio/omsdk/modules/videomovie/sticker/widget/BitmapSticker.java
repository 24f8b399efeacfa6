/*
 * Draws one bitmap through the sticker's matrix and reports that bitmap's size, or 0 by 0 when
 * there is none. Subclasses can override currentBitmap to change what draw shows without changing
 * the reported size.
 */
package com.lorravio.omsdk.modules.videomovie.sticker.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A still picture sticker. recycle: release() also recycles the bitmap.
 */
public class BitmapSticker extends Sticker {
    protected Bitmap bitmap;
    private boolean recycle;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
        this.recycle = recycle;
    }

    /**
     * Hook for subclasses; the base class returns the fixed bitmap.
     */
    protected Bitmap currentBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap current = currentBitmap();
        // Skips null or recycled bitmaps, since Android throws when a recycled bitmap is drawn,
        // for example after release.
        if (current != null && !current.isRecycled()) {
            canvas.drawBitmap(current, matrix, paint);
        }
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void release() {
        // Recycles only when the constructor was given recycle true; otherwise the caller keeps
        // ownership.
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
    }
}
