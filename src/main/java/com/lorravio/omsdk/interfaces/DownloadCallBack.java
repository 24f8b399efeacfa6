/*
 * Reports an outcome to the caller as one boolean success flag.
 */
package com.lorravio.omsdk.interfaces;

/**
 * Description: 角色下载成功回调
 */

public interface DownloadCallBack {
    void downloadStatus(boolean success);
}
