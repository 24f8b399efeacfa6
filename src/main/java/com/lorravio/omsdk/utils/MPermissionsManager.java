/*
 * Runs code only once Android runtime permissions are granted, and offers static probes for
 * microphone and camera access. performCodeWithPermission stores one PermissionCallback, then
 * either runs it at once or asks the system, possibly after a rationale dialog. The answer arrives
 * through setOnRequestPermissionsResult, which the activity has to forward, and the stored
 * callback is cleared after it fires once. A second call before the answer replaces the pending
 * callback. The static audio fields set up the recording probe in isHasAudioPermission.
 */
package com.lorravio.omsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * @desc 动态权限管理
 */

public class MPermissionsManager {
    /**
     * Pending callback, set for each request and nulled after hasPermission or noPermission so
     * that each request reports only once.
     */
    private PermissionCallback permissionRunnable;

    public static int audioSource = MediaRecorder.AudioSource.MIC;

    public static int sampleRateInHz = 44100;

    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static int bufferSizeInBytes = 0;
    /**
     * Fixed request code; setOnRequestPermissionsResult ignores results that carry any other code.
     */
    private int permissionRequestCode = 88;
    private Activity activity;

    public MPermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public void performCodeWithPermission(@NonNull String rationale, PermissionCallback permissionRunnable, @NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.permissionRunnable = permissionRunnable;
        // Below API 23 permissions are granted at install, so the callback runs directly;
        // otherwise a single missing permission is enough to request the whole set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionGranted(permissions)) {
            requestPermission(rationale, permissionRequestCode, permissions);
            return;
        }
        if (this.permissionRunnable != null) {
            this.permissionRunnable.hasPermission();
            this.permissionRunnable = null;
        }
    }

    public void setOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        if (verifyPermissions(grantResults)) {
            //有权限
            if (permissionRunnable != null) {
                permissionRunnable.hasPermission();
                permissionRunnable = null;
            }
            return;
        }
        if (permissionRunnable != null) {
            permissionRunnable.noPermission();
            permissionRunnable = null;
        }
    }

    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as denied, and every entry must be PERMISSION_GRANTED; for
        // example {GRANTED, DENIED} returns false.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private boolean checkPermissionGranted(String[] permissions) {
        boolean flag = true;
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void requestPermission(String rationale, final int requestCode, final String[] permissions) {
        // If the system says any permission needs an explanation, a dialog that cannot be
        // cancelled shows the rationale first; confirming sends the request, while cancelling
        // reports noPermission without asking.
        if (shouldShowRequestPermissionRationale(permissions)) {
            //先弹出说明对话框
            TipsDialog dialog = new TipsDialog(activity, "温馨提示", rationale, new TipsDialog.TipsDialogListener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }

                @Override
                public void onCancel() {
                    if (permissionRunnable != null) {
                        permissionRunnable.noPermission();
                        permissionRunnable = null;
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            //弹出权限框
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }


    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    public static boolean isHasAudioPermission(Context context) {
        // Probes by really starting a recording with the static settings (44100 Hz, stereo, 16-bit
        // PCM) at the minimum buffer size, which is also left in bufferSizeInBytes.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioRecord.release();
            return false;
        }
        // startRecording can return without throwing and still not be recording, so the state is
        // checked as well; the recorder is released on every return path.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // The test is opening camera 0 and setting its orientation; any exception means the
            // camera is unusable, and it is released only when the test succeeded.
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            mCamera.release();
        }
        return canUse;
    }

}
