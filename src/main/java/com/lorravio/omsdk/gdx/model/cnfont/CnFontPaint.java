/*
 * A mutable pair of settings for drawn text: size in pixels, 32 unless set, and a colour, white
 * unless set.
 */
package com.lorravio.omsdk.gdx.model.cnfont;

import com.badlogic.gdx.graphics.Color;

/**
 * Size (px) and colour of a text that AndroidCnFontFontListener draws.
 */
public class CnFontPaint {
    private int textSize = 32;
    /**
     * A copy of WHITE, so editing this colour in place leaves the shared constant untouched.
     */
    private Color color = new Color(Color.WHITE);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setColor(Color color) {
        // Stores the given instance without copying it.
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
