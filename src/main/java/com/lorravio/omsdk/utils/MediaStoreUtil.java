/*
 * Copies a video or image into the DCIM folder of external storage and asks the media scanner to
 * index the copy so that galleries list it. Each method wraps the work in a task handed to
 * RxAndroidUtils.asyncRun with a null second argument and returns right away; failures are only
 * logged.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Random;

/**
 * @desc 将视频、图片保存到系统媒体库
 */

public class MediaStoreUtil {
    public static void insertVideo2MediaStore(final Context context, final File videoFile) {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                // Names the copy "Yoya_" plus Uuid.getUuid() with an .mp4 extension; the parent
                // folder is created if it is missing.
                String outFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Yoya_" + Uuid.getUuid() + ".mp4";
                File outFile = new File(outFilePath);
                try {
                    Thread.sleep(1000);
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    FileUtil.copyFile(videoFile, outFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scan broadcast sits outside the try, so it is sent even when the copy
                // failed.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(outFile));
                context.sendBroadcast(scannerIntent);
                return null;
            }
        }, null);
    }

    public static void insertImg2MediaStore(final Context context, final File imgFile) {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                try {
                    Thread.sleep(1000);
                    // The image name is a random int and may be negative, e.g. -1234.jpg; unlike
                    // the video path, the scan is sent only after a successful copy.
                    String outFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + new Random().nextInt() + ".jpg";
                    final File outFile = new File(outFilePath);
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    FileUtil.copyFile(imgFile, outFile);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFile.getPath()))));
                } catch (Exception e) {
                    LogUtil.e("insertImg2MediaStore=============" + e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }
}
