/*
 * Bitmap helpers for loading large pictures at a reduced sample size, saving, rotating, mirroring
 * and scaling. They also draw drawables and views into bitmaps and list the device's media-store
 * images by folder or by day. loadBigPictureFromPath, compressBitmap and compressImage share
 * computeSampleSize, which works from a bounds-only first decode. Every save method ends in the
 * private save, so the target file is replaced only after a successful encode.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.models.PhotosInDays;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 图片读取、保存、变换
 */
public class PictureUtil {
    /**
     * About 2.07 million pixels; this is the default pixel cap for loadBigPictureFromPath.
     */
    private static final int DEFAULT_MAX_PIXELS = 1920 * 1080;

    public enum MirrorFilp {
        horizontal, vertical
    }

    public static Bitmap loadBigPictureFromPath(String path) {
        return loadBigPictureFromPath(path, -1, DEFAULT_MAX_PIXELS);
    }

    /** 按 minSideLength / maxNumOfPixels 采样读取大图，读不到返回 null */
    public static Bitmap loadBigPictureFromPath(String path, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; the second decode then uses the computed sample size.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest shrink that fits the pixel cap. upperBound is the largest
        // shrink that keeps both sides at least minSideLength. A value of -1 turns off the
        // matching check.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // The pixel cap wins when the two bounds conflict. Example: 4000x3000 with the default cap
        // and minSideLength -1 gives lowerBound ceil(sqrt(5.79)) = 3, which is chosen here.
        int initialSize = upperBound < lowerBound ? lowerBound
                : (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : minSideLength == -1 ? lowerBound : upperBound;
        // Small sizes round up to a power of two: 3 becomes 4, so 4000x3000 decodes as 1000x750.
        // Larger sizes round up to a multiple of eight, so 10 becomes 16.
        if (initialSize <= 8) {
            int size = 1;
            while (size < initialSize) {
                size <<= 1;
            }
            return size;
        }
        return (initialSize + 7) / 8 * 8;
    }

    public static Bitmap compressBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // The cap is 65536 pixels, e.g. a 1024x1024 resource gives size 4 and decodes at 256x256.
        options.inSampleSize = computeSampleSize(options, -1, 65536);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** 原地压缩：按 1280*720 像素采样后重新写回（.png 存 PNG，其余存 JPEG） */
    public static void compressImage(String path) {
        // A 1920x1080 file gives size 2 and is rewritten at 960x540; pictures already under the
        // cap are still re-encoded.
        Bitmap bitmap = loadBigPictureFromPath(path, -1, 1280 * 720);
        if (bitmap == null) {
            return;
        }
        // Lower-casing makes .PNG match as well; other formats are re-encoded as JPEG at quality
        // 80 under their original name.
        if (path.toLowerCase().endsWith(".png")) {
            saveBitmapToPNG(path, bitmap);
        } else {
            save(path, bitmap, Bitmap.CompressFormat.JPEG, 80);
        }
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        save(path, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void saveBitmapToPNG(String path, Bitmap bitmap) {
        save(path, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static void savePNGBitmap(String path, Bitmap bitmap) {
        saveBitmapToPNG(path, bitmap);
    }

    private static void save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Encoding into path.tmp and renaming afterwards leaves the existing file at path
        // untouched if compress or the write fails.
        File tmp = new File(path + ".tmp");
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            boolean ok;
            try {
                ok = bitmap.compress(format, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            // A false compress result and a failed rename are both raised as IOException, so they
            // share the cleanup that removes the temporary file.
            if (!ok || !tmp.renameTo(file)) {
                throw new IOException("save failed: " + path);
            }
        } catch (IOException e) {
            tmp.delete();
            e.printStackTrace();
        }
    }

    /** 纯色图片，color 形如 "#rrggbb"，存为 JPEG */
    public static void saveSolidColorBitmap(String path, int width, int height, String color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Color.parseColor throws IllegalArgumentException for an unknown color string, and this
        // method does not catch it.
        bitmap.eraseColor(Color.parseColor(color));
        saveBitmap(path, bitmap);
        bitmap.recycle();
    }

    public static Bitmap getAssetsPicture(Context context, String assetPath) {
        try {
            InputStream is = context.getAssets().open(assetPath);
            // decodeStream returns null for data it can't decode, so callers get null both for
            // that and for a missing asset.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap shifts the rotated result to fit its bounding box, so 90 degrees turns
        // 400x300 into 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** horizontal 左右镜像，vertical 上下翻转 */
    public static Bitmap mirrorFlip(Bitmap bitmap, MirrorFilp type) {
        Matrix matrix = new Matrix();
        if (type == MirrorFilp.horizontal) {
            // Scaling by -1 about the origin flips the image; createBitmap moves it back into
            // place at the same size.
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 缩放到 width*height；尺寸相同时返回原对象 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 等比缩小到不超过 maxWidth*maxHeight；已在范围内时返回原对象 */
    public static Bitmap scaleBitmapMax(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio fits both limits: 4000x3000 into 1920x1080 gives min(0.48, 0.36) =
        // 0.36 and a 1440x1080 result.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** 把 View 当前内容画成 Bitmap，View 未布局时返回 null */
    public static Bitmap getBitmapFromView(View view) {
        // A view that has not been laid out reports zero size, and createBitmap rejects zero
        // dimensions.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 把 top 缩放到 background 大小后叠加在其上 */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap top) {
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);
        // A null source rect takes the whole of top and stretches it to the background rectangle
        // without keeping its aspect ratio.
        canvas.drawBitmap(top, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        return bitmap;
    }

    /** 媒体库图片按文件夹分组，第 0 个是全部图片；都按修改时间从新到旧 */
    public static List<PhotoFloder> getPhotoFloders(Context context) {
        PhotoFloder all = new PhotoFloder("所有图片");
        // LinkedHashMap keeps folders in order of first appearance; with the newest-first query,
        // that is the order of each folder's newest photo.
        Map<String, PhotoFloder> floders = new LinkedHashMap<>();
        // Rows come newest-modified first, so every list built below is in that order. The
        // getString indices follow this projection: 0 id, 1 path, 2 name, 3 bucket.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                Photo photo = new Photo(path);
                photo.setId(cursor.getString(0));
                photo.setName(cursor.getString(2));
                String bucket = cursor.getString(3);
                if (bucket == null) {
                    // Without a bucket name, the parent folder's name is used. Folders are keyed
                    // by name, so two directories sharing a name share one entry.
                    bucket = new File(path).getParentFile().getName();
                }
                PhotoFloder floder = floders.get(bucket);
                if (floder == null) {
                    floder = new PhotoFloder(bucket);
                    floders.put(bucket, floder);
                }
                floder.getPhotoList().add(photo);
                // The same Photo object goes into both lists, so a change to it shows in both.
                all.getPhotoList().add(photo);
            }
            cursor.close();
        }
        List<PhotoFloder> result = new ArrayList<>();
        result.add(all);
        result.addAll(floders.values());
        return result;
    }

    /** 按拍摄日分组，date 取当天第一张的时间，按日期从新到旧 */
    public static List<PhotosInDays> getPhotoInDayFromPhotoList(List<Photo> photos) {
        Map<String, PhotosInDays> days = new LinkedHashMap<>();
        for (Photo photo : photos) {
            PhotosInDays day = days.get(photo.getCreateDay());
            if (day == null) {
                day = new PhotosInDays();
                // The day's date is the time of whichever of its photos comes first in the input
                // list.
                day.date = photo.getCreateTime();
                days.put(photo.getCreateDay(), day);
            }
            day.photoList.add(photo);
        }
        List<PhotosInDays> result = new ArrayList<>(days.values());
        if (!result.isEmpty()) {
            // PhotosInDaysComparator is an inner class and needs an enclosing instance, so the
            // first element supplies one; an empty list skips this because get(0) would throw.
            Collections.sort(result, result.get(0).new PhotosInDaysComparator());
        }
        return result;
    }
}
