package com.lorravio.omsdk.base;

import android.content.Context;
import android.os.Environment;

import com.facebook.common.internal.i;
import com.facebook.imagepipeline.b.q;
import com.lorravio.omsdk.utils.FilePathManager;

/**
 * fresco加载图片缓存配置
 */
public class ImageCacheConfig {

    /**
     * Cast to int. With a 256 MiB heap, bitmapCacheSize is 268435456 / 34 = 7895160 bytes, about
     * 7.5 MiB.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取分配给应用程序的最大内存
    public static final int bitmapCacheSize = maxMemory / 34;

    private static com.facebook.imagepipeline.c.d imagePipeline = null;

    private static final String cachePath = FilePathManager.FRESCO_IMG_CACHE_PATH;

    private static final String externalCachePath = FilePathManager.FRESCO_IMG_CACHE_PATH;

    /**
     * Built once, using the first caller's context. Later calls return the same object whatever
     * context they pass.
     */
    public static com.facebook.imagepipeline.c.d getImagePipeline(Context context) {
        if (imagePipeline == null) {
            imagePipeline = buildImagePipelineConfig(context);
        }
        return imagePipeline;
    }

    private static com.facebook.imagepipeline.c.d buildImagePipelineConfig(Context context) {
        final q poolParams = new q(
                bitmapCacheSize,
                Integer.MAX_VALUE,
                bitmapCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        i supplier = new i() {
            @Override
            public q b() {
                return getPoolParams();
            }

            public q getPoolParams() {
                return poolParams;
            }
        };
        // Sizes here are 250 MiB, 10 MiB and 5 MiB under the app cache directory. The external
        // copy below uses 250, 30 and 10 MiB.
        com.facebook.cache.a.d mainCacheConfig = com.facebook.cache.a.d
                .a(context)
                .a(context.getApplicationContext().getCacheDir())
                .a(cachePath)
                .a(1024L * 1024 * 250)
                .b(1024L * 1024 * 10)
                .c(1024L * 1024 * 5)
                .a();
        com.facebook.cache.a.d externalCacheConfig = com.facebook.cache.a.d
                .a(context)
                .a(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .a(externalCachePath)
                .a(1024L * 1024 * 250)
                .b(1024L * 1024 * 30)
                .c(1024L * 1024 * 10)
                .a();
        // Both configs use the same FRESCO_IMG_CACHE_PATH name. The external one is passed first
        // and the app cache one second.
        com.facebook.cache.a.d diskCacheConfig = externalCacheConfig;

        return com.facebook.imagepipeline.c.d.a(context)
                .a(supplier)
                .a(diskCacheConfig)
                .b(mainCacheConfig)
                .a(true)
                .b(true)
                .a();
    }
}
