// Stand-in for com.carlos.voiceline.mylibrary.VoiceLineView (volume wave view): a line across the
// view whose wave height follows setVolume.
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The attrs are handed to View only; no styled attributes of the library's wave view are read, so
 * colour and stroke are fixed.
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    /**
     * Volume in dB (0 to about 100).
     */
    public void setVolume(int volume) {
        this.volume = volume;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float amplitude = mid * Math.min(volume, 100) / 100f;
        float lastY = mid;
        for (int x = 1; x < getWidth(); x++) {
            float y = mid + amplitude * (float) Math.sin(x / 12.0);
            canvas.drawLine(x - 1, lastY, x, y, paint);
            lastY = y;
        }
    }
}
