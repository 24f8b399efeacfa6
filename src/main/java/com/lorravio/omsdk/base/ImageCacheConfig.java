/*
 * Builds and keeps one Fresco ImagePipelineConfig for image loading. The first getImagePipeline
 * call builds it, and later calls return the same object, so the context passed later is ignored.
 * The bitmap memory cache limit is a fraction of the heap. Large images are cached on external
 * storage and small images in the app's internal cache directory, each with its own size limits
 * for normal, low and very low free disk space.
 */
package com.lorravio.omsdk.base;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lorravio.omsdk.utils.FilePathManager;

/**
 * fresco加载图片缓存配置
 */
public class ImageCacheConfig {

    /**
     * Read once when the class loads, so it reflects the heap limit of the running process.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();//获取分配给应用程序的最大内存
    /**
     * Bitmap cache limit in bytes, about 3% of the heap; with a 256 MB heap, 268435456 / 34 =
     * 7895160 bytes, roughly 7.5 MB.
     */
    public static final int bitmapCacheSize = maxMemory / 34;

    private static ImagePipelineConfig imagePipeline = null;

    private static final String cachePath = FilePathManager.FRESCO_IMG_CACHE_PATH;

    private static final String externalCachePath = FilePathManager.FRESCO_IMG_CACHE_PATH;

    public static ImagePipelineConfig getImagePipeline(Context context) {
        // No locking here, so the first call should come from one thread.
        if (imagePipeline == null) {
            imagePipeline = buildImagePipelineConfig(context);
        }
        return imagePipeline;
    }

    private static ImagePipelineConfig buildImagePipelineConfig(Context context) {
        // In Fresco's argument order: total cache bytes, max entries, eviction queue bytes,
        // eviction queue entries and max single-entry bytes; only the two byte totals are limited.
        final MemoryCacheParams poolParams = new MemoryCacheParams(
                bitmapCacheSize,
                Integer.MAX_VALUE,
                bitmapCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        // The supplier hands Fresco the same params object each time, so the limits never change
        // while the app runs.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getPoolParams();
            }

            public MemoryCacheParams getPoolParams() {
                return poolParams;
            }
        };
        DiskCacheConfig mainCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(cachePath)
                .setMaxCacheSize(1024L * 1024 * 250)
                .setMaxCacheSizeOnLowDiskSpace(1024L * 1024 * 10)
                .setMaxCacheSizeOnVeryLowDiskSpace(1024L * 1024 * 5)
                .build();
        DiskCacheConfig externalCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(externalCachePath)
                .setMaxCacheSize(1024L * 1024 * 250)
                .setMaxCacheSizeOnLowDiskSpace(1024L * 1024 * 30)
                .setMaxCacheSizeOnVeryLowDiskSpace(1024L * 1024 * 10)
                .build();
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .setMainDiskCacheConfig(externalCacheConfig)
                .setSmallImageDiskCacheConfig(mainCacheConfig)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .build();
    }
}
