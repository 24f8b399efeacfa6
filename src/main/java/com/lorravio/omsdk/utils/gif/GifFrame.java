package com.lorravio.omsdk.utils.gif;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame: the whole composed picture and how long it shows, in ms.
 */
public class GifFrame {
    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
