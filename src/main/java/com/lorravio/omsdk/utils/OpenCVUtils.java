/*
 * Passes green-screen keying of a bitmap to the JallefenManager singleton, with null as its second
 * argument.
 */
package com.lorravio.omsdk.utils;

import android.graphics.Bitmap;

import com.jallefen.JallefenManager;

/**
 * @desc 绿幕抠图
 */

public class OpenCVUtils {
    public static Bitmap greenScreen(Bitmap bitmap) {
        return JallefenManager.getsInstance().greenBitmap(bitmap,null);
    }
}
