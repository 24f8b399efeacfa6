/*
 * Stores string data in Android SharedPreferences files opened in private mode, and every write is
 * committed synchronously. On top of plain key/value reads and writes, it keeps two kinds of
 * most-recent-first lists, serialized as JSON with Gson. Photo lists live in the file "Photo"
 * under a caller key and hold at most RECENT_PHOTO_LIMIT_SIZE entries. String histories live in a
 * file whose single key equals the file name and hold at most 10 entries. Each list update reads
 * the whole JSON string, edits the list in memory and writes the whole string back.
 */
package com.lorravio.omsdk.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SP 工具类
 */
public class SpUtils {

    public static final String FILE_LOGIN = "login";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_CODE_CIPHER = "code_cipher";
    public static final String KEY_YOYA_RADIO_STATION = "yoya_radio_station";

    //缓存SP
    public static final String FILE_CACHE = "cache";
    public static final String KEY_CACHE = "cacheSize";
    public static final String KEY_LOCK_ROLE = "lock_role";

    /**
     * 引导SP
     */
    public static final String FILE_GUIDE = "guide";
    public static final String KEY_GUIDE_PHOTO = "photo";
    public static final String KEY_GUIDE_PHOTO_PICK = "photo_pick";
    public static final String KEY_GUIDE_VIDEO = "video";
    public static final String KEY_GUIDE_VIDEO_PICK = "video_pick";
    public static final String KEY_GUIDE_VIDEO_SUBTITLE_EDIT = "video_subtitle_edit";
    public static final String KEY_GUIDE_GDX = "gdx";
    public static final String KEY_GUIDE_GDX_CUSTOM_FIGURE = "gdx_custom_figure";
    //photo文件
    public static final int RECENT_PHOTO_LIMIT_SIZE = 20;
    //downLoad文件
    public static final String STATE_DOWNLOAD = "state_download";

    public static final String SCENE_HISTORY_CACHE = "scene_history";
    public static final String PROP_HISTORY_CACHE = "prop_history";

    /**
     * 以map形式写入数据
     */
    public static void writeData(Context mContext, String fileName, Map<String, String> map) {

        LogUtil.d("==== fileName " + fileName);
        SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtil.d("=== " + entry.getKey() + "," + entry.getValue());
            // Appending "" turns a null key or value into the string "null", so putString never
            // receives null.
            editor.putString(entry.getKey() + "", entry.getValue() + "");
        }
        // commit blocks until the values are written and returns a success flag, which this method
        // ignores.
        editor.commit();
    }

    /**
     * 以指定kv对数据
     */
    public static void writeData(Context mContext, String fileName, String key, String value) {

        SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取数据
     */
    public static Map<String, ?> readData(Context mContext, String fileName) {
        SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // getAll returns values of any stored type, but everything written through this class is a
        // String.
        return preferences.getAll();
    }

    public static String readData(Context mContext, String fileName, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key yields "" rather than null, which is the case the list readers test with
        // StringUtils.isEmpty.
        return preferences.getString(key, "");
    }

    /**
     * 销毁数据
     */
    public static void destroyData(Context mContext, String fileName) {
        SharedPreferences preferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    public static List<Photo> readPhotoDataFromSp(Context mContext, String key) {
        List<Photo> photeList = new ArrayList<>();
        // The file name is fixed, so every photo list shares the "Photo" file and only the key
        // tells the lists apart.
        String jsonStr = readData(mContext, "Photo", key);
        if (!StringUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic type List<Photo>, so Gson
            // builds Photo objects instead of maps.
            photeList = gson.fromJson(jsonStr, new TypeToken<List<Photo>>() {
            }.getType());
        }

        return photeList;
    }

    public static void writePhotoDataToSp(Context mContext, Photo photo, String key) {
        Gson gson = new Gson();

        String preStr = readData(mContext, "Photo", key);
        List<Photo> preList = new ArrayList<>();
        if (!StringUtils.isEmpty(preStr)) {
            // The parsed list is copied into a fresh ArrayList so entries can be removed and
            // inserted below.
            preList.addAll(gson.fromJson(preStr, new TypeToken<List<Photo>>() {
            }.getType()));
        }
        int index = -1;
        // Entries are matched by path, ignoring case: with [A.jpg, b.jpg] stored and a new
        // "a.JPG", index 0 is removed and the new Photo goes first, giving [a.JPG, b.jpg].
        for (int i = 0; i < preList.size(); i++) {
            if (preList.get(i).getPath().equalsIgnoreCase(photo.getPath())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            preList.remove(index);
        }
        preList.add(0, photo);

        // Trimming one element is enough because each call adds exactly one: 20 stored plus 1 new
        // gives 21, and the oldest, last entry is dropped.
        if (preList.size() > RECENT_PHOTO_LIMIT_SIZE) {
            preList.remove(preList.size() - 1);
        }
        String endStr = gson.toJson(preList);

        writeData(mContext, "Photo", key, endStr);
    }

    public static void writeOneHistory(Context mContext, String spName, String label) {
        Gson gson = new Gson();

        List<String> preList = new ArrayList<>();
        // readHistory uses spName as both the file name and the key, and this pairing matches the
        // write below.
        preList.addAll(readHistory(mContext, spName));

        int index = -1;
        for (int i = 0; i < preList.size(); i++) {
            if (preList.get(i).equalsIgnoreCase(label)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            preList.remove(index);
        }
        preList.add(0, label);
        // Histories are capped at 10: the 11th entry, which is the oldest, is dropped after the
        // new label goes to the front.
        if (preList.size() > 10) {
            preList.remove(preList.size() - 1);
        }
        String endStr = gson.toJson(preList);

        writeData(mContext, spName, spName, endStr);
    }

    public static List<String> readHistory(Context mContext, String SpName) {
        List<String> result = new ArrayList<>();
        String preStr = readData(mContext, SpName, SpName);
        if (!StringUtils.isEmpty(preStr)) {
            Gson gson = new Gson();
            result = gson.fromJson(preStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return result;

    }

    /**
     * Removes the first entry equal to label ignoring case; if none matches, the unchanged list is
     * still rewritten.
     */
    public static void delOneHistory(Context mContext, String SpName, String label) {
        Gson gson = new Gson();

        List<String> preList = new ArrayList<>();
        preList.addAll(readHistory(mContext, SpName));

        int index = -1;
        for (int i = 0; i < preList.size(); i++) {
            if (preList.get(i).equalsIgnoreCase(label)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            preList.remove(index);
        }
        if (preList.size() > 10) {
            preList.remove(preList.size() - 1);
        }
        String endStr = gson.toJson(preList);

        writeData(mContext, SpName, SpName, endStr);
    }

}
