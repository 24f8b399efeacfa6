/*
 * Scans camera ids from 0 upward and returns the first whose facing matches. On devices with
 * several cameras facing one way, the lowest id wins.
 */
package com.lorravio.omsdk.utils;

import android.hardware.Camera;

/**
 * Camera ids for Camera.open; -1 when the device has no camera facing that way.
 */
public class CameraUtils {

    public static int FindFrontCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int FindBackCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static int findCamera(int facing) {
        // One CameraInfo is reused and refilled for each id.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
