package com.lorravio.omsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Blurred copy of a picture for a background view: the picture is fitted (centre-crop) to the
 * view's size divided by scale, then box-blurred across and down with the given radius.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap src, View view, int radius, int scale) {
        int w = Math.max(1, (view.getWidth() > 0 ? view.getWidth() : src.getWidth()) / scale);
        int h = Math.max(1, (view.getHeight() > 0 ? view.getHeight() : src.getHeight()) / scale);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float s = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Canvas canvas = new Canvas(out);
        canvas.translate((w - src.getWidth() * s) / 2, (h - src.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, tmp, w, h, radius);
        blurRows(tmp, pixels, h, w, radius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel of every row with its r neighbours on both sides (edges repeat) and
     * writes the result transposed, so two calls blur both directions and restore the layout.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * (p >> 16 & 0xff);
        sum[2] += sign * (p >> 8 & 0xff);
        sum[3] += sign * (p & 0xff);
    }
}
