package com.lorravio.omsdk.base;

import android.os.Handler;
import android.util.DisplayMetrics;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.models.PhotosInDays;
import com.lorravio.omsdk.utils.PictureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片缓存
 */
public class PhotoDayCache {
    private static PhotoDayCache instance;
    private volatile List<PhotosInDays> photoDays = null;
    private Handler handler;
    private float density;// 屏幕密度
    /**
     * LorraVioSDK.ctx must be set before the first getInstance. new Handler() binds to the calling
     * thread's Looper, so construct this on a thread that has one.
     */
    private PhotoDayCache() {
        DisplayMetrics dm = new DisplayMetrics();
        density = LorraVioSDK.ctx.getResources().getDisplayMetrics().density;

        loadPhotos();
        handler = new Handler();
    }

    public static PhotoDayCache getInstance() {
        if (instance == null) {
            instance = new PhotoDayCache();
        }
        return instance;
    }


    /**
     * 加载相册图片
     */
    public void loadPhotos() {
        // Runs off the caller's thread. Until it finishes, and during every reload, getPhotoDays
        // returns null. Only the first folder from getPhotoFloders is grouped by day.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (photoDays != null) {
                    // Drop the reference only; readers may still be iterating the old list.
                    photoDays = null;
                }

                List<PhotoFloder> dataList = PictureUtil.getPhotoFloders(LorraVioSDK.ctx);
                if (dataList.size() == 0) {
                    photoDays = new ArrayList<>();
                } else {
                    // 获取第一个相册的照片并按天分组
                    photoDays = PictureUtil.getPhotoInDayFromPhotoList(dataList.get(0).getPhotoList());
                }
            }
        }).start();
    }

    /**
     * 获取按天分组的照片数据
     */
    public List<PhotosInDays> getPhotoDays() {
        return photoDays;
    }

    /**
     * 获取屏幕密度
     */
    public float getDensity() {
        return density;
    }

    public Handler getHandler() {
        return handler;
    }
}
