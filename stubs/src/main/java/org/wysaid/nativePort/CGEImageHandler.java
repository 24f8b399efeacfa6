/*
 * Call initWidthBitmap, then the filter setters, then processingFilters. getResultBitmap processes
 * only when there is no result since the last initWidthBitmap, so filters set after that need an
 * explicit processingFilters.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stands in for CGE's GL image handler: the "@adjust brightness|contrast|saturation" parts of a filter rule go
 * through a ColorMatrix, and the green filter puts the background texture where the image is clearly green.
 * Other rules and the beauty filter are not stood in.
 */
public class CGEImageHandler {
    private Bitmap mSource;
    private Bitmap mResult;
    private Bitmap mGreenBackground;
    private ColorMatrix mMatrix = new ColorMatrix();

    public void initWidthBitmap(Bitmap bitmap) {
        mSource = bitmap;
        mResult = null;
    }

    public void setFilterWithConfig(String config) {
        mMatrix = new ColorMatrix();
        String[] words = config == null ? new String[0] : config.trim().split("\\s+");
        for (int i = 0; i + 2 < words.length; i++) {
            if (!"@adjust".equals(words[i])) {
                continue;
            }
            float v;
            try {
                v = Float.parseFloat(words[i + 2]);
            } catch (NumberFormatException e) {
                continue;
            }
            ColorMatrix step = new ColorMatrix();
            if ("saturation".equals(words[i + 1])) {
                step.setSaturation(v);
            } else if ("brightness".equals(words[i + 1])) {
                step.set(new float[]{1, 0, 0, 0, v * 255, 0, 1, 0, 0, v * 255, 0, 0, 1, 0, v * 255, 0, 0, 0, 1, 0});
            } else if ("contrast".equals(words[i + 1])) {
                // Contrast scales about 128: with v 2, t is -128, so 128 stays 128 and 200 becomes
                // 272, which is clamped to 255.
                float t = 128 * (1 - v);
                step.set(new float[]{v, 0, 0, 0, t, 0, v, 0, 0, t, 0, 0, v, 0, t, 0, 0, 0, 1, 0});
            }
            mMatrix.postConcat(step);
        }
    }

    public void setFilterBeauty(int width, int height) {
    }

    public void setFilterGreen(int texture) {
        mGreenBackground = org.wysaid.b.a.bitmap(texture);
    }

    public void processingFilters() {
        if (mSource == null) {
            return;
        }
        int w = mSource.getWidth(), h = mSource.getHeight();
        mResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(mMatrix));
        new Canvas(mResult).drawBitmap(mSource, 0, 0, paint);
        if (mGreenBackground != null) {
            int[] px = new int[w * h], bg = new int[w * h];
            mResult.getPixels(px, 0, w, 0, 0, w, h);
            Bitmap.createScaledBitmap(mGreenBackground, w, h, true).getPixels(bg, 0, w, 0, 0, w, h);
            for (int i = 0; i < px.length; i++) {
                int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff;
                if (g > 90 && g > r + 40 && g > b + 40) {
                    px[i] = bg[i];
                }
            }
            mResult.setPixels(px, 0, w, 0, 0, w, h);
        }
    }

    public Bitmap getResultBitmap() {
        if (mResult == null) {
            processingFilters();
        }
        return mResult;
    }
}
