/*
 * Ties a Camera to the lifecycle of a SurfaceView. When the surface is created the camera is
 * opened and previewed, and when it is destroyed any recording is stopped and the camera released.
 * startRecording unlocks the open camera and hands it to a MediaRecorder, and stopRecording stops
 * the recorder, stores the elapsed time and locks the camera back for preview. getVideoResult then
 * wraps the finished file. setActivity must be called before the surface appears, or before
 * switchCamera, for the preview rotation to be applied.
 */
package com.lorravio.omsdk.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorravio.omsdk.models.VideoModel;

import java.io.File;

/**
 * Camera preview on a SurfaceView plus MediaRecorder recording to an mp4 (VideoRecorderActivity).
 * Without a path the file goes to VIDEO_PATH/yyyyMMddHHmmss.mp4.
 */
public class CameraManager implements SurfaceHolder.Callback {
    // The draft's 10-minute limit; reaching it ends the take through onReachMaxSize.
    private static final int MAX_DURATION = 10 * 60 * 1000;

    public interface CameraCallBack {
        void onReachMaxSize();
    }

    private SurfaceView surfaceView;
    private String mp4Path;
    private Activity activity;
    private Camera camera;
    private MediaRecorder recorder;
    private boolean recording = false;
    private boolean useFrontCamera = false;
    private boolean lightOn = false;
    private int orientationHint = 0;
    private long startTime;
    private long duration;
    private CameraCallBack mCameraCallBack;

    public CameraManager(SurfaceView surfaceView) {
        // getStringDate's "yyyy-MM-dd HH:mm:ss" with dashes, the space and colons removed leaves
        // 14 digits. The name is fixed when the object is built, so later takes from the same
        // instance write to the same file.
        this(surfaceView, FilePathManager.VIDEO_PATH + File.separator
                + DateTimeUtils.getStringDate().replace("-", "").replace(" ", "").replace(":", "") + ".mp4");
    }

    public CameraManager(SurfaceView surfaceView, String mp4Path) {
        this.surfaceView = surfaceView;
        this.mp4Path = mp4Path;
        // Registering the callback is what makes surfaceCreated open the camera.
        surfaceView.getHolder().addCallback(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setmCameraCallBack(CameraCallBack callBack) {
        this.mCameraCallBack = callBack;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    /**
     * The value takes effect at the next startRecording, where it is written into the mp4 for
     * players to rotate by.
     */
    public void setOrientationHint(int degrees) {
        this.orientationHint = degrees;
    }

    private void openCamera() {
        // Releases any camera already open first, because Camera.open fails on a camera that is
        // still held, for example when switching sides.
        releaseCamera();
        int id = useFrontCamera ? CameraUtils.FindFrontCamera() : CameraUtils.FindBackCamera();
        // With no camera facing that way, camera stays null and startRecording returns early.
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            if (activity != null) {
                // Preview turned to match the screen rotation (mirrored for the front camera).
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                // The display rotation constant 0 to 3 times 90 gives the screen rotation in
                // degrees.
                int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
                // Back camera with orientation 90 and rotation 0 gives (90 - 0 + 360) % 360 = 90.
                // Front camera with orientation 270 gives 360 - 270 = 90, because its preview is
                // mirrored.
                camera.setDisplayOrientation(useFrontCamera ? (360 - (info.orientation + degrees) % 360) % 360
                        : (info.orientation - degrees + 360) % 360);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e("CameraManager", "open camera: " + e.getMessage());
            // On failure camera ends up null, so later recording and flash calls do nothing.
            releaseCamera();
        }
    }

    public void startRecording() {
        // Returns at once when no camera is open or a take is already running.
        if (camera == null || recording) {
            return;
        }
        new File(mp4Path).getParentFile().mkdirs();
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Both sources have to be set before setProfile, which fixes the output format,
            // encoders, frame size and bit rates.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(useFrontCamera ? CameraUtils.FindFrontCamera() : CameraUtils.FindBackCamera(),
                    CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(mp4Path);
            recorder.setOrientationHint(orientationHint);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setMaxDuration(MAX_DURATION);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Both the duration limit and the file-size limit are reported through
                    // onReachMaxSize. recording stays true until stopRecording runs.
                    if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) && mCameraCallBack != null) {
                        mCameraCallBack.onReachMaxSize();
                    }
                }
            });
            // prepare must succeed before start. Either of them throwing lands in the catch.
            recorder.prepare();
            recorder.start();
            // The duration is measured from the moment start returns.
            startTime = System.currentTimeMillis();
            recording = true;
        } catch (Exception e) {
            LogUtil.e("CameraManager", "start recording: " + e.getMessage());
            // releaseRecorder also locks the camera again, so the preview stays usable and
            // recording stays false.
            releaseRecorder();
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Clearing the flag first makes a second call, for example from surfaceDestroyed after
        // release, return at once.
        recording = false;
        duration = System.currentTimeMillis() - startTime;
        try {
            // stop throws when no valid data was recorded, for example right after start. The
            // unplayable file is then deleted, so getVideoResult returns null.
            recorder.stop();
        } catch (Exception e) {
            LogUtil.e("CameraManager", "stop recording: " + e.getMessage());
            new File(mp4Path).delete();
        }
        releaseRecorder();
    }

    public void switchCamera() {
        useFrontCamera = !useFrontCamera;
        // The new camera starts with its flash off, so the flag is reset to match.
        lightOn = false;
        openCamera();
    }

    public void turnLightOn() {
        // Torch mode keeps the flash lit continuously rather than firing once.
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        lightOn = true;
    }

    public void turnLightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        lightOn = false;
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The recorded file as a VideoModel (original path and path in project), or null before a
     * take has been written or after one that failed to stop.
     */
    public VideoModel getVideoResult() {
        File file = new File(mp4Path);
        if (recording || !file.exists()) {
            return null;
        }
        // The duration is truncated to int milliseconds, the size is the byte count as a decimal
        // string, and each call creates a fresh id.
        VideoModel model = new VideoModel(mp4Path, (int) duration, String.valueOf(file.length()), Uuid.getUuid(), file.getName(), "0");
        model.setPathInProject(mp4Path);
        return model;
    }

    public void release() {
        // stopRecording does nothing when no take is running.
        stopRecording();
        releaseCamera();
        surfaceView.getHolder().removeCallback(this);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset then release frees the recorder. The lock afterwards gives the camera back
            // after the unlock done in startRecording.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, neither the preview nor the recorder has a target, so both are
        // torn down.
        stopRecording();
        releaseCamera();
    }
}
