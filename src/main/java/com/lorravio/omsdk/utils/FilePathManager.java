/*
 * Holds the SDK's directory layout as static strings shared by every caller. The constructor
 * normalises the root and creates it. It then derives the material, movie, zip and player paths,
 * and points the current-movie paths at the movie folder itself. setMoviePath repoints only the
 * current-movie group at one movie's folder. getAbsolutelyPath and getRelativiePath convert
 * between absolute paths and the '/'-leading relative form against whichever movie is current. The
 * constructor must run before the other methods, since the derived paths read fields that only it
 * sets.
 */
package com.lorravio.omsdk.utils;

import java.io.File;

/**
 * @desc SDK 目录结构。路径都不带末尾分隔符，ALL_ACTION_PATH、ALL_ACTION_RELATIVE_PATH 和 VIDEO_CUSTOM_ROLE 除外
 */
public class FilePathManager {
    public static String FRESCO_IMG_CACHE_PATH = "fresco_img_cache";
    public static String ALL_ACTION_RELATIVE_PATH = "/asset/sc/action/";

    public static String ROOT_DIRECTORY_PATH;
    public static String MATERIAL_PATH;
    public static String MATERIAL_DEF_PATH;
    public static String ALL_ACTION_PATH;
    public static String CUSTOM_ROLE_PATH;
    public static String MOVIE_PATH;
    public static String MOVIE_ZIP_PATH;
    public static String PLAYER_PATH;

    // 当前影片（MOVIE_PATH/<movieId>）及其子目录，由 setMoviePath 重新指向
    public static String PRODUCTION_PATH;
    public static String PNG_PATH;
    public static String VOICE_PATH;
    public static String VIDEO_PATH;
    public static String DRAFT_VIDEO_PATH;
    public static String DRAFT_VIDEO_VOICE;
    public static String VIDEO_CUSTOM_ROLE;

    public FilePathManager(String rootPath) {
        // File 去掉末尾和重复的分隔符，与 getRelativiePath 比较的 File.getPath() 一致
        ROOT_DIRECTORY_PATH = new File(rootPath).getPath();
        new File(ROOT_DIRECTORY_PATH).mkdirs(); // 初始化时先在根目录写 .nomedia，再建素材目录
        MATERIAL_PATH = ROOT_DIRECTORY_PATH + "/material";
        MATERIAL_DEF_PATH = MATERIAL_PATH + "/def";
        // The relative part starts and ends with '/', so this path ends in a separator, e.g.
        // root/material/asset/sc/action/.
        ALL_ACTION_PATH = MATERIAL_PATH + ALL_ACTION_RELATIVE_PATH;
        CUSTOM_ROLE_PATH = MATERIAL_PATH + "/asset/sc/def/cus_role";
        MOVIE_PATH = ROOT_DIRECTORY_PATH + "/movie";
        MOVIE_ZIP_PATH = ROOT_DIRECTORY_PATH + "/zip";
        PLAYER_PATH = ROOT_DIRECTORY_PATH + "/player";
        setProductionPath(MOVIE_PATH);
    }

    public static void setMoviePath(String movieId) {
        setProductionPath(MOVIE_PATH + File.separator + movieId);
    }

    private static void setProductionPath(String path) {
        PRODUCTION_PATH = path;
        PNG_PATH = path + "/def/png";
        VOICE_PATH = path + "/def/voice";
        VIDEO_PATH = path + "/def/video";
        DRAFT_VIDEO_PATH = path + "/def/draft_video";
        DRAFT_VIDEO_VOICE = path + "/def/draft_voice";
        VIDEO_CUSTOM_ROLE = path + "/asset/sc/def/cus_role/";
    }

    /** 以 "/" 开头的相对路径转为当前影片目录下的绝对路径；已在根目录下的绝对路径原样返回 */
    public static String getAbsolutelyPath(String relativePath) {
        // Example with root /sd/lv and movie m1: /def/png/a.png becomes
        // /sd/lv/movie/m1/def/png/a.png, while /sd/lv/material/x is returned as given.
        if (relativePath != null && relativePath.startsWith(ROOT_DIRECTORY_PATH + File.separator)) {
            return relativePath;
        }
        return PRODUCTION_PATH + relativePath;
    }

    /** 当前影片目录下的绝对路径转为以 "/" 开头的相对路径；其他路径原样返回 */
    public static String getRelativiePath(String absolutePath) {
        // Matching on the path plus a separator keeps a sibling folder such as movie/m10 from
        // counting as inside movie/m1. The kept substring starts with '/', e.g.
        // root/movie/m1/def/png/a.png gives /def/png/a.png.
        if (absolutePath.startsWith(PRODUCTION_PATH + File.separator)) {
            return absolutePath.substring(PRODUCTION_PATH.length());
        }
        return absolutePath;
    }

    public static String getMoviIconPath(String movieId) {
        return MOVIE_PATH + File.separator + movieId + File.separator + "icon.jpg";
    }

    public static String getSceneOriAbsolutelyPath(String relativePath) {
        return MATERIAL_PATH + relativePath;
    }
}
