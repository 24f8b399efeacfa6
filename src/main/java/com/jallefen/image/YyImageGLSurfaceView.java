/*
 * Subclass of the library's ImageGLSurfaceView that only passes the context and attributes on,
 * adding a TAG constant.
 */
package com.jallefen.image;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.view.ImageGLSurfaceView;

public class YyImageGLSurfaceView extends ImageGLSurfaceView {

    public static final String TAG = "ImageGLSurfaceView";

    public YyImageGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
