package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;

/**
 * Stands in for CGE's camera view (CameraGLSurfaceView, obfuscated): a device; there is no camera, so the preview and a
 * picture (of the picture size) are a plain grey frame marked white at its top left, and flash and beauty drive nothing.
 */
public class a extends SurfaceView implements SurfaceHolder.Callback {

    public interface b {
        void a(boolean created);
    }

    public interface c {
        void a(Bitmap bmp);
    }

    protected int mRecordWidth = 640, mRecordHeight = 480;
    private int mPictureWidth = 640, mPictureHeight = 480;
    private boolean mBackCamera = true;
    private boolean mCreated;
    private b mOnCreateCallback;
    private final CameraInstance mCamera = new CameraInstance();

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frame(canvas, getWidth(), getHeight());
    }

    /** The camera's picture: grey, marked white at its top left (also the host's camera frame, in the tests). */
    public static void frame(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width / 4f, height / 4f, paint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCreated = true;
        if (mOnCreateCallback != null) mOnCreateCallback.a(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCreated = false;
    }

    public void setOnCreateCallback(b callback) {
        mOnCreateCallback = callback;
        if (mCreated && callback != null) callback.a(true);
    }

    /** Back camera when true. */
    public void a(boolean backCamera) {
        mBackCamera = backCamera;
    }

    public boolean a() {
        return mBackCamera;
    }

    public void c() {
        mBackCamera = !mBackCamera;
    }

    public void setDisplayOrientation(int degrees) {
    }

    public void setPortraitAble(boolean portrait) {
    }

    /** Recording size. */
    public void a(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }

    /** Picture size. */
    public void a(int width, int height, boolean bigger) {
        mPictureWidth = width;
        mPictureHeight = height;
    }

    public void a(float x, float y, Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, null);
    }

    public CameraInstance b() {
        return mCamera;
    }

    /** Flash mode. */
    public void a(String flashMode) {
    }

    public void d() {
    }

    public void e() {
    }

    public void g() {
    }

    public void h() {
    }

    /** Takes a picture, delivered on the UI thread. */
    public void a(final c callback) {
        final Bitmap bmp = Bitmap.createBitmap(mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888);
        frame(new Canvas(bmp), mPictureWidth, mPictureHeight);
        post(() -> callback.a(bmp));
    }
}
