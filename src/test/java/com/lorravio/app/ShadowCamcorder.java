package com.lorravio.app;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * The device's camcorder for MediaRecorder, on Robolectric's own shadow: stop() writes the take to the output file,
 * an mp4 of the video size ffmpeg generates for the time recorded on the device's clock, as the camera stand-in does.
 */
@Implements(MediaRecorder.class)
public class ShadowCamcorder extends ShadowMediaRecorder {
    /** The turn the last take was to be played back with. */
    public static int orientationHint;
    private long started;

    @Implementation
    protected void setOrientationHint(int degrees) {
        orientationHint = degrees;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            CameraRecordGLSurfaceView.writeTake(getOutputPath(), SystemClock.uptimeMillis() - started, getVideoWidth(), getVideoHeight(), null);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("take not written", e);
        }
    }
}
