/*
 * Queries the device's audio media store on each call and turns each row with a file path into a
 * MusicInfo, sorted by title. One shared instance keeps the ContentResolver given when it was
 * first created.
 */
package com.lorravio.omsdk.utils.io;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统媒体库中的本地音乐
 */
public class LoaderLocalMusic {

    /**
     * Later instance() calls ignore their resolver argument and reuse the first one.
     */
    private static LoaderLocalMusic sInstance;
    private ContentResolver resolver;

    private LoaderLocalMusic(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static synchronized LoaderLocalMusic instance(ContentResolver resolver) {
        if (sInstance == null) {
            sInstance = new LoaderLocalMusic(resolver);
        }
        return sInstance;
    }

    /** 查询媒体库，耗时操作，在工作线程调用 */
    public List<MusicInfo> getMusicList() {
        List<MusicInfo> list = new ArrayList<>();
        // Columns are requested as _ID, TITLE, DATA, DURATION, the order the indexes 0-3 below
        // rely on; rows are sorted by the title column.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped, so every returned url is non-null.
                if (cursor.getString(2) == null) {
                    continue;
                }
                MusicInfo info = new MusicInfo(cursor.getLong(0), cursor.getString(1));
                info.url = cursor.getString(2);
                info.duration = cursor.getLong(3);
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    public static class MusicInfo {
        private long id;
        private String title;
        private String url;
        private long duration;

        public MusicInfo(long id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /** 毫秒 */
        public long getDuration() {
            return duration;
        }
    }
}
