/*
 * Receives a running count and a total; UploadFileRequestBody reports written bytes through it.
 */
package com.lorravio.omsdk.net.interfaces;

public interface ProgressListener {

    void onProgress(long progres, long total);

}
