/*
 * Hands a Bitmap to the implementer through a single callback method.
 */
package com.lorravio.omsdk.interfaces;

import android.graphics.Bitmap;

/**
 * Description: 获取场景截图
 */

public interface CustomScene {
    void onCustomSceneImg(Bitmap bitmap);
}
