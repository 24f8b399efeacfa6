/*
 * Wraps Fresco's image pipeline: it binds images to SimpleDraweeView controllers, queries and
 * clears pipeline caches, prefetches URLs into the disk cache, and turns disk-cache entries into
 * File or Bitmap results. Most file getters follow one path: look up the main file cache by a
 * SimpleCacheKey of the URI string, and on a miss call preLoadImageOnDiskCache, which asks
 * isInDiskCache, prefetches if needed and reports through OnLoaderListener; the getter then reads
 * the cache again. Pipeline callbacks run on new threads started by inline Executors, so listeners
 * are called off the caller's thread. The only shared state is lockObj, which guards bulk-load
 * result lists.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class FrescoLoader {
    /**
     * Static monitor shared by every preBulkLoadImageOnDiskCache call; the per-URL callbacks of a
     * batch arrive on separate threads, and holding this lock makes each list append plus the
     * following completion count one step, so only one callback can see the full count.
     */
    private static Object lockObj = new Object();

    /**
     * Empties both the memory and disk caches of the pipeline, so any later load or disk-cache
     * lookup in this class has to fetch the image again.
     */
    public static void removeAllCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Drops only the in-memory caches; disk entries, which the file getters below read, survive.
     */
    public static void clearMemeryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Null or empty strings are ignored; otherwise the parsed URI is evicted from the pipeline's
     * caches, so a later load of the same URI fetches it again.
     */
    public static void removeCacheByUri(String uri) {
        if (uri == null || uri.equals(""))
            return;
        Fresco.getImagePipeline().evictFromCache(Uri.parse(uri));
    }

    /**
     * Asks the pipeline asynchronously whether uri is on disk and calls one listener method once
     * the answer is final. Nothing is called for a null or empty uri or when the check fails, so
     * callers that wait on this listener never hear back in those cases.
     */
    public static void checkIsInDiskCache(String uri, final OnDiskCacheCheckListener listener) {
        if (uri == null || uri.equals("")) {
            return;
        }
        Uri mUri = Uri.parse(uri);
        Fresco.getImagePipeline().isInDiskCache(mUri).subscribe(new BaseDataSubscriber<Boolean>() {
            @Override
            protected void onNewResultImpl(DataSource<Boolean> dataSource) {

                // Only a finished data source carries the final answer; intermediate results are
                // ignored so the listener is not called twice.
                if (dataSource.isFinished()) {
                    if (dataSource.getResult().booleanValue()) {
                        listener.exist();
                    } else {
                        listener.notExist();
                    }
                }
            }

            // A failed check is swallowed: neither exist() nor notExist() runs.
            @Override
            protected void onFailureImpl(DataSource<Boolean> dataSource) {
            }
        }, new Executor() {
            // Each delivery starts a new thread, so listener methods, and everything
            // preLoadImageOnDiskCache chains onto them, run off the caller's thread.
            @Override
            public void execute(Runnable command) {
                new Thread(command).start();
            }
        });

    }

    /**
     * Synchronous check of the decoded-bitmap memory cache; returns false for null or empty input
     * without touching the pipeline.
     */
    public static boolean isInBitmapMemoryCache(String uri) {
        if (uri == null || uri.equals("")) {
            return false;
        }

        Uri uriTmp = Uri.parse(uri);
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uriTmp);
    }


    /**
     * 加载图片
     *
     * @param url
     * @param simpleDraweeView
     */
    public static void loadImage(String url, SimpleDraweeView simpleDraweeView, final OnLoaderListener listener) {
        // A protocol-relative '//' URL gets an https scheme first. Unlike the Context overloads,
        // this one sets no ResizeOptions on the request; listener may be null, since each callback
        // checks it.
        url = repairImageUrlPath(url);
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (listener != null) {
                            listener.onLoadSucess();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                })
                .build());
    }

    /**
     * 加载Gif图片
     *
     * @param context
     * @param url
     * @param simpleDraweeView
     */
    public static void loadGifImage(Context context, String url, SimpleDraweeView simpleDraweeView) {
        // The URL is parsed as given, without repairImageUrlPath, so a '//' URL gets no scheme
        // here; decode size is fixed to DisplayUtil.dip2px(context, 144.0F) on both sides.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).
                setResizeOptions(new ResizeOptions(DisplayUtil.dip2px(context, 144.0F), DisplayUtil.dip2px(context, 144.0F)))
                .build();


        // setAutoPlayAnimations starts animations once they are ready; load results are only
        // logged and the caller gets no callback.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        LogUtil.d("loadGifImage========sucessable");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        LogUtil.d("loadGifImage========failed:" + throwable.getMessage());

                    }
                })
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * 加载Gif图片
     *
     * @param context
     * @param url
     * @param simpleDraweeView
     * @param resizeOptions 大小
     */
    public static void loadGifImage(Context context, String url, SimpleDraweeView simpleDraweeView, ResizeOptions resizeOptions) {
        url = repairImageUrlPath(url);
        ImageRequest request;
        // A null resizeOptions falls back to the same DisplayUtil.dip2px(context, 144.0F) square
        // used by the three-argument overload.
        if (resizeOptions != null) {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(resizeOptions)
                    .build();
        } else {

            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).
                    setResizeOptions(new ResizeOptions(DisplayUtil.dip2px(context, 144.0F), DisplayUtil.dip2px(context, 144.0F)))
                    .build();
        }

        // Apart from the resize choice and the repaired URL, the controller is built exactly as in
        // the three-argument overload.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        LogUtil.d("loadGifImage========sucessable");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        LogUtil.d("loadGifImage========failed:" + throwable.getMessage());

                    }
                })
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * 加载Gif图片
     *
     * @param url java.lang.String
     * @param simpleDraweeView com.facebook.drawee.view.SimpleDraweeView
     */
    public static void loadGifImage(String url, SimpleDraweeView simpleDraweeView) {
        // No ImageRequest or ResizeOptions is built; the controller gets the repaired URI
        // directly, with auto-play on and results only logged.
        url = repairImageUrlPath(url);
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        LogUtil.d("loadGifImage========sucessable");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        LogUtil.d("loadGifImage========failed:" + throwable.getMessage());

                    }
                })
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(url))
                .build());
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param simpleDraweeView
     * @param listener         加载图片成功失败监听
     */
    public static void loadImage(Context context, String url, SimpleDraweeView simpleDraweeView, OnLoaderListener listener) {
        // Delegates with a null resizeOptions, which selects the default square size in the
        // five-argument overload.
        loadImage(context, url, simpleDraweeView, null, listener);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param simpleDraweeView
     * @param resizeOptions    图片大小
     * @param listener         监听
     */
    public static void loadImage(Context context, String url, SimpleDraweeView simpleDraweeView, ResizeOptions resizeOptions, final OnLoaderListener listener) {
        url = repairImageUrlPath(url);
        ImageRequest request;
        // With resizeOptions null, as from the four-argument overload, both sides become
        // DisplayUtil.dip2px(context, 144.0F).
        if (resizeOptions != null) {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(resizeOptions)
                    .build();
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(DisplayUtil.dip2px(context, 144.0F), DisplayUtil.dip2px(context, 144.0F)))
                    .build();

        }
        // Success here means the final image was set on the view; a null listener is allowed.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (listener != null) {
                            listener.onLoadSucess();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                })
                .build());
    }

    /**
     * 到底一级持久化缓存文件
     *
     * @param priority
     * @param uri
     * @param callBack
     */
    public static void getFileFromDiskCacheWithCallBack(Priority priority, final String uri, final GetFileCallBack callBack) {
        // Fresco's main disk cache is queried directly with a SimpleCacheKey of the raw uri
        // string, and the result is cast to FileBinaryResource to reach the backing file; a null
        // uri throws here before any check.
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));

        // On a miss the image is prefetched with the given priority and the cache is read again
        // once preloading reports success; the callback then runs on a background thread, whereas
        // a hit calls back on the caller's thread.
        if (resource == null) {
            // The listener re-reads the cache itself because preLoadImageOnDiskCache reports only
            // success or failure, not the file.
            preLoadImageOnDiskCache(priority, null, uri, new OnLoaderListener() {
                @Override
                public void onLoadSucess() {
                    FileBinaryResource resource =
                            (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                    // Success only means the pipeline finished; if the key is still not found the
                    // callback gets null rather than being skipped.
                    if (resource == null) {
                        callBack.onCallBack(null);
                        return;
                    }
                    callBack.onCallBack(resource.getFile());
                }

                @Override
                public void onLoadFailed() {
                    callBack.onCallBack(null);
                }
            });
        } else {
            // Hit path: the callback runs synchronously before this method returns.
            callBack.onCallBack(resource.getFile());
        }

    }

    /**
     * 到底一级持久化缓存文件
     *
     * @param uri
     * @param callBack
     */
    public static void getFileFromDiskCacheWithCallBack(final String uri, final GetFileCallBack callBack) {
        // Same lookup as the Priority overload, but the prefetch request keeps the pipeline's
        // default priority; the callback gets the file, or null on prefetch failure or a second
        // miss.
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));

        if (resource == null) {
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                @Override
                public void onLoadSucess() {
                    FileBinaryResource resource =
                            (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                    if (resource == null) {
                        callBack.onCallBack(null);
                        return;
                    }
                    callBack.onCallBack(resource.getFile());
                }

                @Override
                public void onLoadFailed() {
                    callBack.onCallBack(null);
                }
            });
        } else {
            callBack.onCallBack(resource.getFile());
        }
    }

    /**
     * Returns the cached file for uri, starting a prefetch through preLoadImageOnDiskCache on a
     * miss; no resizing is applied.
     */
    public static File getFileFromDiskCache(final String uri) {
        File file = null;
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        if (resource == null) {
            // One-element array so the anonymous listener, which can only capture effectively
            // final locals, can write the file back; it is read right after the preload call.
            final File[] fileHolder = {null};
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                        @Override
                        public void onLoadSucess() {
                            FileBinaryResource resource =
                                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            if (resource == null) {
                                return;
                            }
                            fileHolder[0] = resource.getFile();

                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    }
            );
            file = fileHolder[0];
        } else {
            file = resource.getFile();
        }
        return file;
    }

    /**
     * Like getFileFromDiskCache(String), but the found file goes through decodeDiskCacheFile(file,
     * width, height), which rewrites it in place when its height differs from height; a failed
     * decode yields null.
     */
    public static File getFileFromDiskCache(final String uri, final int width, final int height) {
        File file = null;
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        if (resource == null) {
            LogUtil.d("resource [" + uri.toString() + "] is null，call preLoadImageOnDiskCache...");
            final File[] fileHolder = {null};
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                        @Override
                        public void onLoadSucess() {
                            FileBinaryResource resource =
                                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            if (resource == null) {
                                return;
                            }
                            fileHolder[0] = resource.getFile();
                            // The raw cache file is replaced by the rescaled one, or by null if
                            // decoding fails.
                            fileHolder[0] = decodeDiskCacheFile(fileHolder[0], width, height);

                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    }
            );
            file = fileHolder[0];
        } else {
            // A hit is rescaled at once on the calling thread, which means a full-size decode and
            // a file rewrite before returning.
            file = decodeDiskCacheFile(resource.getFile(), width, height);
        }
        return file;
    }

    /**
     * Never downloads: a cache miss returns null, and a hit is rescaled to mHeight by the
     * aspect-keeping decodeDiskCacheFile overload, which overwrites the cache file.
     */
    public static File getFileFromDiskCacheOnly(final String uri, final int mHeight) {
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));

        if (resource == null) {
            return null;
        }
        return decodeDiskCacheFile(resource.getFile(), mHeight);
    }


    /**
     * Callback form of the height-only getter: a hit is decoded and delivered on the caller's
     * thread, a miss triggers a prefetch and delivery from a background thread. If preloading
     * succeeds but the key is still missing, the callback is not invoked at all.
     */
    public static void getFileFromDiskCache(final String uri, final int mHeight, final GetFileCallBack getFileCallBack) {
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));

        if (resource == null) {
            LogUtil.e("getFileFromDiskCache", "getFileFromDiskCache->FileBinaryResource resource is null");
            final File[] fileHolder = {null};
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                        @Override
                        public void onLoadSucess() {
                            FileBinaryResource resource =
                                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            if (resource == null) {
                                return;
                            }
                            fileHolder[0] = resource.getFile();
                            fileHolder[0] = decodeDiskCacheFile(fileHolder[0], mHeight);
                            // The decoded file can be null here when decoding failed, and the
                            // callback receives it as is.
                            getFileCallBack.onCallBack(fileHolder[0]);

                        }

                        @Override
                        public void onLoadFailed() {
                            // Failure of the prefetch reaches the caller as a null file.
                            getFileCallBack.onCallBack(null);

                        }
                    }
            );
        } else {
            // The rescale runs synchronously on this thread before the callback fires.
            getFileCallBack.onCallBack(decodeDiskCacheFile(resource.getFile(), mHeight));
        }
    }

    /**
     * Synchronous height-only variant: a hit is rescaled and returned; on a miss the result comes
     * from fileHolder, filled by the listener after a prefetch.
     */
    public static File getFileFromDiskCache(final String uri, final int mHeight) {
        File file = null;
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        if (resource == null) {
            LogUtil.e("getFileFromDiskCache", "getFileFromDiskCache->FileBinaryResource resource is null");
            final File[] fileHolder = {null};
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                        @Override
                        public void onLoadSucess() {
                            FileBinaryResource resource =
                                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            if (resource == null) {
                                return;
                            }
                            fileHolder[0] = resource.getFile();
                            fileHolder[0] = decodeDiskCacheFile(fileHolder[0], mHeight);

                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    }
            );
            file = fileHolder[0];
        } else {
            // Rescales to mHeight keeping the aspect ratio, overwriting the cache file, or returns
            // null if decoding fails.
            file = decodeDiskCacheFile(resource.getFile(), mHeight);
        }
        return file;
    }

    //------------预加载持久化缓存------------//

    /**
     * 预加载 图片在 DiskCache
     *
     * @param context
     * @param uri
     * @param listener
     */
    public static void preLoadImageOnDiskCache(Priority priority, final Context context, final String uri, final OnLoaderListener listener) {
        // A null uri does nothing and never notifies the listener; an empty one reaches
        // checkIsInDiskCache, which also returns silently.
        if (uri != null) {
            checkIsInDiskCache(uri, new OnDiskCacheCheckListener() {
                @Override
                public void exist() {
                    LogUtil.d(" exist disk ");
                    if (listener != null) {
                        listener.onLoadSucess();
                    }
                }

                @Override
                public void notExist() {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
                    // The caller's priority applies only to this prefetch request.
                    imageRequestBuilder.setRequestPriority(priority);
                    // prefetchToDiskCache fills the disk cache without decoding the image; context
                    // is passed as the request's caller context, and the getters in this class
                    // pass null for it.
                    DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequestBuilder.build(), context);
                    dataSource.subscribe(new BaseDataSubscriber<Void>() {
                                      @Override
                                      protected void onNewResultImpl(DataSource<Void> dataSource) {
                                          // Only the finished state counts; success is then
                                          // reported after a 500 ms sleep on yet another new
                                          // thread. An interrupted sleep is swallowed and the
                                          // finally block still notifies, so success is reported
                                          // once per finished prefetch.
                                          if (dataSource.isFinished()) {
                                              new Thread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      try {
                                                          Thread.sleep(500);
                                                      } catch (Exception e) {

                                                      } finally {
                                                          LogUtil.d(" success cach to disk ");
                                                          if (listener != null) {
                                                              listener.onLoadSucess();
                                                          }

                                                      }
                                                  }
                                              }).start();
                                          }
                                      }

                                      // A failed prefetch is reported as onLoadFailed; the
                                      // listener is null-checked.
                                      @Override
                                      protected void onFailureImpl(DataSource<Void> dataSource) {
                                          LogUtil.d(" fail cach to disk");
                                          if (listener != null) {
                                              listener.onLoadFailed();
                                          }
                                      }
                                  },

                            new Executor() {
                                // Subscriber callbacks run on a fresh thread per delivery, as in
                                // checkIsInDiskCache.
                                @Override
                                public void execute(Runnable command) {
                                    new Thread(command).start();
                                }
                            });

                }
            });
        }

    }


    /**
     * Same flow as the Priority overload but without setting a request priority;
     * preBulkLoadImageOnDiskCache, getBitmap and most file getters use this overload.
     */
    public static void preLoadImageOnDiskCache(final Context context, final String uri, final OnLoaderListener listener) {
        if (uri != null) {
            checkIsInDiskCache(uri, new OnDiskCacheCheckListener() {
                @Override
                public void exist() {
                    LogUtil.d(" exist disk ");
                    if (listener != null) {
                        listener.onLoadSucess();
                    }
                }

                @Override
                public void notExist() {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));

                    DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequestBuilder.build(), context);
                    dataSource.subscribe(new BaseDataSubscriber<Void>() {
                                      @Override
                                      protected void onNewResultImpl(DataSource<Void> dataSource) {
                                          // Same finished-only check and 500 ms delayed success as
                                          // the Priority overload.
                                          if (dataSource.isFinished()) {
                                              new Thread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      try {
                                                          Thread.sleep(500);
                                                      } catch (Exception e) {

                                                      } finally {
                                                          LogUtil.d(" success cach to disk ");
                                                          if (listener != null) {
                                                              listener.onLoadSucess();
                                                          }

                                                      }
                                                  }
                                              }).start();
                                          }
                                      }

                                      @Override
                                      protected void onFailureImpl(DataSource<Void> dataSource) {
                                          LogUtil.d(" fail cach to disk");
                                          if (listener != null) {
                                              listener.onLoadFailed();
                                          }
                                      }
                                  },

                            new Executor() {
                                @Override
                                public void execute(Runnable command) {
                                    new Thread(command).start();
                                }
                            });

                }
            });
        }

    }


    /**
     * 预加载 图片在 DiskCache
     *
     * @param context
     * @param uri
     * @param listener
     */
    public static void preLoadImageOnDiskCache(Priority priority, final Context context, final String uri, final int imageWidth, final int imageHeight, final OnLoaderListener listener) {
        if (uri != null) {

            // Sized prefetch with the given priority; here listener must be non-null, since both
            // delivery paths call it without a check.
            checkIsInDiskCache(uri, new OnDiskCacheCheckListener() {
                @Override
                public void exist() {
                    // When the image is already on disk only this log line is written; the
                    // listener gets no call.
                    LogUtil.d("preLoadImageOnDiskCache==exist===" + uri);
                }

                @Override
                public void notExist() {
                    // Width and height come straight from the caller and are used as pixel values,
                    // with no dp conversion.
                    ResizeOptions resizeOptions = new ResizeOptions(imageWidth, imageHeight);

                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                            .setResizeOptions(resizeOptions);
                    imageRequestBuilder.setRequestPriority(priority);
                    DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequestBuilder.build(), context);
                    dataSource.subscribe(new BaseDataSubscriber<Void>() {
                                      @Override
                                      protected void onNewResultImpl(DataSource<Void> dataSource) {
                                          if (dataSource.isFinished()) {
                                              new Thread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      try {
                                                          Thread.sleep(500);
                                                      } catch (Exception e) {

                                                      } finally {
                                                          listener.onLoadSucess();

                                                      }
                                                  }
                                              }).start();
                                          }
                                      }

                                      @Override
                                      protected void onFailureImpl(DataSource<Void> dataSource) {
                                          listener.onLoadFailed();
                                      }
                                  },

                            new Executor() {
                                @Override
                                public void execute(Runnable command) {
                                    new Thread(command).start();
                                }
                            });
                }
            });
        }

    }


    /**
     * Prefetches every URL in urlAry and calls onDone once, when the number of reported successes
     * plus failures equals urlAry.size(). A null or empty list returns without calling the
     * listener.
     */
    public static void preBulkLoadImageOnDiskCache(Context context, List<String> urlAry, final OnBulkLoadImageListener listener) {
        if (urlAry == null) {
            return;
        }
        if (urlAry.size() == 0) {
            return;
        }
        LogUtil.d("size " + urlAry.size());
        // Fresh lists per call, captured by all per-URL listeners of this batch; entries are
        // appended under lockObj from background threads.
        final List<String> mFailedList = new ArrayList<>();
        final List<String> mSucessList = new ArrayList<>();
        mSucessList.clear();
        mFailedList.clear();
        // Duplicates are prefetched and counted separately. For [a, b, c] where b fails: after
        // three callbacks the lists are [a, c] and [b] in arrival order, 2 + 1 == 3, and onDone
        // fires. An entry that never gets a callback, such as null or an empty string, keeps the
        // count below size, so onDone never fires.
        for (int i = 0; i < urlAry.size(); i++) {

            final String uriString = urlAry.get(i);
            preLoadImageOnDiskCache(context, uriString, new OnLoaderListener() {
                // Compares against uriList.size() at callback time, so urlAry must not change
                // while the batch runs; the bulk listener is called without a null check.
                private void notifyIfAllLoaded(List<String> mSucessList, List<String> mFailedList, List<String> uriList, OnBulkLoadImageListener listener) {
                    int loadedTotal = mSucessList.size() + mFailedList.size();
                    int total = uriList.size();
                    LogUtil.d("total " + total + " success size " + mSucessList.size() + " fail size " + mFailedList.size());
                    if (loadedTotal == total) {
                        listener.onDone(mSucessList, mFailedList);
                    }
                }

                @Override
                public void onLoadSucess() {
                    // The append and the completion check happen under one lock, so exactly one
                    // callback sees the full count.
                    synchronized (lockObj) {
                        mSucessList.add(uriString);
                        notifyIfAllLoaded(mSucessList, mFailedList, urlAry, listener);
                    }

                }


                @Override
                public void onLoadFailed() {
                    synchronized (lockObj) {
                        mFailedList.add(uriString);
                        notifyIfAllLoaded(mSucessList, mFailedList, urlAry, listener);
                    }

                }
            });
        }

    }


    /**
     * Decodes file at full size and, if its height differs from mHeight, scales width and height
     * independently to mWidth by mHeight and overwrites the same path as PNG. Example: 200x100
     * with target 300x300 scales by 1.5 and 3. A file whose height already equals mHeight is
     * returned untouched, whatever its width. Any exception, including the null bitmap
     * BitmapFactory returns for an undecodable file, yields null.
     */
    public static File decodeDiskCacheFile(File file, int mWidth, int mHeight) {
        try {
            // Asks for a collection before a full-size decode; System.gc is only a hint to the
            // runtime.
            System.gc();
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(file.getPath());
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            if (bmpHeight != mHeight) {
                float scaleWidth = (float) mWidth / bmpWidth;
                float scaleHeight = (float) mHeight / bmpHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap resizedBitmap;
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
                // Same path as the source, so the disk-cache entry itself is replaced by the PNG
                // bytes.
                File newFile = new File(file.getPath());
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                file = newFile;
                LogUtil.d("decodeDiskCacheFile", "decodeDiskCacheFile sucess!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("decodeDiskCacheFile", "decodeDiskCacheFile failed!---" + e.getMessage());
            // Null then becomes the result of the calling getter or callback.
            file = null;
        }
        return file;
    }

    /**
     * @see #decodeDiskCacheFile(File, int, int)
     */
    private static File decodeDiskCacheFile(File file, int mHeight) {
        // Height-only variant: one uniform scale of mHeight / bmpHeight keeps the aspect ratio.
        // Example: 400x200 with mHeight 100 gives scale 0.5 and a 200x100 PNG written over the
        // same file. Exceptions yield null without logging.
        try {
            System.gc();
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(file.getPath());
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            if (bmpHeight != mHeight) {
                float scale = (float) mHeight / bmpHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBitmap;
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
                File newFile = new File(file.getPath());
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                file = newFile;
                LogUtil.d("decodeDiskCacheFile", "decodeDiskCacheFile sucess!");
                // Pauses 20 ms after each rewrite before returning; an interrupt lands in the
                // catch and turns the result into null even though the file was already written.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            file = null;
        }
        return file;
    }

    /**
     * Returns a decoded Bitmap for uri: a disk-cache hit is decoded with inSampleSize 4, while on
     * a miss the listener decodes the prefetched file at full size into bmps, a one-element holder
     * written from the callback thread.
     */
    public static Bitmap getBitmap(final String uri) {
        FileBinaryResource resource =
                (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        final Bitmap[] bmps = {null};
        if (resource == null) {
            final File[] fileHolder = {null};
            preLoadImageOnDiskCache(null, uri, new OnLoaderListener() {
                        @Override
                        public void onLoadSucess() {
                            FileBinaryResource resource =
                                    (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
                            if (resource == null) {
                                return;
                            }
                            fileHolder[0] = resource.getFile();
                            bmps[0] = BitmapFactory.decodeFile(fileHolder[0].getPath());
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    }
            );
        } else {
            // inSampleSize 4 keeps a quarter of each dimension, e.g. 800x600 becomes 200x150, one
            // sixteenth of the pixels.
            bmps[0] = BitmapFactory.decodeFile(resource.getFile().getPath(), getBitmapOption(4));
        }
        return bmps[0];
    }

    /**
     * Builds decode options with the given subsampling factor for both sides and inPurgeable set;
     * a gc hint runs first, as in the decode helpers.
     */
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Answer of checkIsInDiskCache; one method runs per finished check, on a background thread.
     */
    public interface OnDiskCacheCheckListener {
        void exist();

        void notExist();
    }

    /**
     * Outcome of a load or prefetch; implementations may be called from background threads, and
     * the sized preLoadImageOnDiskCache overload requires a non-null instance.
     */
    public interface OnLoaderListener {
        void onLoadSucess();

        void onLoadFailed();
    }

    /**
     * Receives the URLs of one preBulkLoadImageOnDiskCache batch split by result, in arrival
     * order.
     */
    public interface OnBulkLoadImageListener {
        void onDone(List<String> sucessList, List<String> failedList);
    }

    /**
     * Receives the cache file, or null when the prefetch failed or the file could not be decoded.
     */
    public interface GetFileCallBack {
        void onCallBack(File file);
    }


    /**
     * 修复url地址
     */
    public static final String repairImageUrlPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("//")) {
                return "https:" + path;
            }
        }

        return path;
    }
}
