/*
 * Keeps one shared instance, made on the first newInstance call, that holds the scene design data
 * given to setFilmDesignSceneBiz.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;

/**
 * 保存影片的管理类：持有当前编辑影片的设计数据（预览前由编辑页设置）
 */
public class SaveMovieManager {

    private static SaveMovieManager sInstance;
    private FilmDesignSceneBiz filmDesignSceneBiz;

    /**
     * The context argument is not used; later calls return the first instance.
     */
    public static SaveMovieManager newInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SaveMovieManager();
        }
        return sInstance;
    }

    public void setFilmDesignSceneBiz(FilmDesignSceneBiz filmDesignSceneBiz) {
        this.filmDesignSceneBiz = filmDesignSceneBiz;
    }
}
