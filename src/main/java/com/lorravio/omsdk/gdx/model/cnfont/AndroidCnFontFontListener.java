/*
 * Renders a string to a libGDX Pixmap through an Android Bitmap: the paint takes its size and
 * colour from CnFontPaint, the bitmap is sized to the widest line and the total line height, each
 * line is drawn, and the result is copied with PixmapActor.toPixmap.
 */
package com.lorravio.omsdk.gdx.model.cnfont;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.lorravio.omsdk.gdx.sprite.PixmapActor;

/**
 * Draws (Chinese) text with Android's Paint into a Pixmap just large enough for it; each "\n"
 * starts a new line.
 */
public class AndroidCnFontFontListener {
    public Pixmap getFontPixmap(String text, CnFontPaint cnPaint) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(cnPaint.getTextSize());
        Color c = cnPaint.getColor();
        // libGDX channels run 0..1 while Paint takes 0..255; multiplying and truncating gives, for
        // example, 0.5 → 127.
        paint.setARGB((int) (c.a * 255), (int) (c.r * 255), (int) (c.g * 255), (int) (c.b * 255));
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the bitmap
        // leaves room for the empty last one.
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Starting at 1, and the height floor of 1 below, give an empty text a 1-pixel bitmap,
        // since createBitmap rejects a zero size.
        float width = 1;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.max(1, Math.ceil(lineHeight * lines.length)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // ascent is negative, so each baseline sits one ascent below the top of its line band.
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        Pixmap pixmap = PixmapActor.toPixmap(bitmap);
        // Safe to recycle because toPixmap copies every pixel into the Pixmap's own buffer.
        bitmap.recycle();
        return pixmap;
    }
}
