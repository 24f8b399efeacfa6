package com.lorravio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's cameras for android.hardware.Camera (AppStart declares a back and a front one), on Robolectric's own
 * shadow: a picture is a JPEG of the camera stand-in's frame at the picture size (grey, marked white at its top left),
 * delivered after the call as a device does; its preview shows that frame on its surface in a shot (Surfaces); and
 * getParameters hands out a copy, as a device does, so only setParameters changes the camera.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    private static final Set<SurfaceHolder> PREVIEWS = Collections.newSetFromMap(new WeakHashMap<SurfaceHolder, Boolean>());
    @RealObject
    private Camera camera;

    /** Whether a camera shows its preview on the holder's surface. */
    static boolean previewsOn(SurfaceHolder holder) {
        return PREVIEWS.contains(holder);
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
        copy.unflatten(super.getParameters().flatten());
        return copy;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (getPreviewDisplay() != null) PREVIEWS.add(getPreviewDisplay());
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        PREVIEWS.remove(getPreviewDisplay());
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }

    /** Stops the preview and delivers the picture on the main looper: shutter, no raw data, the JPEG. */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        org.wysaid.view.a.frame(new Canvas(frame), size.width, size.height);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        });
    }
}
