/*
 * Maps a SeekBar's progress to an opaque color along seven 256-step bands: black, blue, green,
 * cyan, red, magenta, yellow, white. colorToProgress maps an RGB triple back to a progress value.
 * The bar is its own change listener. Touch and user drags pass through progressToColor, the
 * result is cached in currentColor, and then it goes to the optional
 * OnSeekBarColorChangedListener.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lorravio.omsdk.utils.LogUtil;

/**
 * Custom SeekBar that maps its progress to a color.
 */

public class SeekBarColorPicker extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Last color from a touch or a user drag. It stays 0 until the first such event, and setting
     * progress in code does not update it.
     */
    private int currentColor;

    private OnSeekBarColorChangedListener colorListener;

    public interface OnSeekBarColorChangedListener {
        void onColorChanged(int color);

        void onColorStartTouch(int color);

        void onColorStopTouch(int color);
    }

    public SeekBarColorPicker(Context context) {
        super(context);
        setupSeekBar();
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSeekBar();
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSeekBar();
    }

    private void setupSeekBar() {
        // 1791 is the last step of the yellow-to-white band, so the bar's range ends exactly at
        // white.
        setMax(1536 + 255);
        // SeekBar holds a single change listener, so a later outside call to
        // setOnSeekBarChangeListener replaces this one and stops every color callback.
        setOnSeekBarChangeListener(this); // Use custom OnSeekBarChangeListener
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSeekBarColorChangedListener(OnSeekBarColorChangedListener listener) {
        this.colorListener = listener;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set in code is ignored here, so neither currentColor nor the listener sees it.
        if (fromUser) {
            currentColor = progressToColor(progress);
            if (colorListener != null) {
                colorListener.onColorChanged(currentColor);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        currentColor = progressToColor(seekBar.getProgress());
        if (colorListener != null) {
            colorListener.onColorStartTouch(currentColor);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentColor = progressToColor(seekBar.getProgress());
        if (colorListener != null) {
            colorListener.onColorStopTouch(currentColor);
        }
    }

    /**
     * Inverts progressToColor by finding the band from which channels are pinned at 0 or 255,
     * reusing the blue parameter as the result. For example, (255, 20, 235) has red at 255 and
     * green in between, so it gives 1280 + 20 = 1300. Any red from 1 to 254 is treated as the
     * cyan-to-red band, giving 768 + red. The bar is not moved; the caller must pass the result to
     * setProgress.
     */
    public int colorToProgress(int red, int green, int blue) {

        if (red == 255) {
            if (green == 255) {
                blue += 256 * 6;
            } else {
                if (green == 0) {
                    blue += 256 * 4;
                } else {
                    blue = 256 * 5 + green;
                }
            }
        } else {
            if (red == 0) {
                if (green == 255) {
                    blue = 256 * 2 + blue;
                } else {
                    if (green == 0) {
                        blue += 0 + 0;
                    } else {
                        blue = 256 * 1 + green;
                    }
                }
            } else {
                blue = 256 * 3 + red;
            }
        }

        return blue;
    }

    /**
     * Unlike getCurrentColor, this recomputes from the live progress, so it also reflects progress
     * set in code.
     */
    public int getCurColor() {
        return progressToColor(getProgress());
    }

    /**
     * @param progress  :  progress to match the color
     * @return  The color int
     */
    private int progressToColor(int progress) {
        // Each segment is 256 steps wide, and progress % 256 is the position inside it. For
        // example, 1300 falls in the magenta-to-yellow band at 20, giving r=255, g=20, b=235.
        int r, g, b;

        if (progress < 256) {  // black to blue
            r = 0;
            g = 0;
            b = progress;

        } else if (progress < 512) {  // blue to green
            r = 0;
            g = progress % 256;
            b = 255 - progress % 256;

        } else if (progress < 768) {  // green to cyan
            r = 0;
            g = 255;
            b = progress % 256;

        } else if (progress < 1024) {     // cyan to red
            r = progress % 256;
            g = 255 - progress % 256;
            b = 255 - progress % 256;

        } else if (progress < 1280) { // red to magenta
            r = 255;
            g = 0;
            b = progress % 256;

        } else if (progress < 1536) { // magenta to yellow
            r = 255;
            g = progress % 256;
            b = 255 - progress % 256;

        } else if (progress < 1536 + 256) { // yellow to white
            r = 255;
            g = 255;
            b = progress % 256;

        } else {
            r = 0;
            g = 0;
            b = 0;
        }

        int colorInt = Color.argb(255, r, g, b);
        LogUtil.d("progress: " + progress + "; colorInt: " + colorInt);

        return colorInt;
    }
}
