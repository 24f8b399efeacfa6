package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGEImageHandler;

/** Stands in for CGE's GL image view: shows the image through the stand-in CGEImageHandler (beauty not stood in). */
public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private final CGEImageHandler mHandler = new CGEImageHandler();

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called once the view is attached, as the GL view calls it once its surface exists. */
    public void setSurfaceCreatedCallback(final OnSurfaceCreatedCallback callback) {
        post(callback::surfaceCreated);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mHandler.initWidthBitmap(bitmap);
        super.setImageBitmap(mHandler.getResultBitmap());
    }

    public void setFilterWithConfig(String config) {
        mHandler.setFilterWithConfig(config);
        mHandler.processingFilters();
        super.setImageBitmap(mHandler.getResultBitmap());
    }

    public void setFilterBeauty() {
    }

    public void removeFilterBeauty() {
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(mHandler.getResultBitmap());
    }
}
