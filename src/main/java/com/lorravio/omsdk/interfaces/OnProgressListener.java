/*
 * Progress callback that gives the maximum and current values as longs.
 */
package com.lorravio.omsdk.interfaces;

public interface OnProgressListener {
    void onProgress(long max,long current);
}
