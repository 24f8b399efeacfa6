/*
 * exportVideoMovie uses it to report whether synthesis saved a video path.
 */
package com.lorravio.omsdk;

public interface OnVideoExportListener {
    void onDone(boolean success);
}
