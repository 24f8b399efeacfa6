/*
 * File helpers for creating a movie's folders, copying, reading, writing, deleting and splitting
 * file names. Copies from files and assets go through the private copy, and writes go through
 * saveBytes; both create a missing parent folder first. Most public wrappers catch IOException and
 * print it, so callers learn of a failure only through a null return or not at all; copyActorDir
 * throws instead. creatLorraVioFile also changes FilePathManager's shared current-movie paths.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @desc 文件读写、拷贝、删除
 */
public class FileUtil {

    /** 新建影片：指向影片目录并创建它的子目录 */
    public static void creatLorraVioFile(String movieId) {
        // This call must come first: the list below reads the static current-movie paths that it
        // rewrites, and every later FilePathManager user sees the new movie too.
        FilePathManager.setMoviePath(movieId);
        String[] dirs = {FilePathManager.PRODUCTION_PATH, FilePathManager.PNG_PATH, FilePathManager.VOICE_PATH,
                FilePathManager.VIDEO_PATH, FilePathManager.DRAFT_VIDEO_PATH, FilePathManager.DRAFT_VIDEO_VOICE};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    public static void copyFile(String src, String dst) {
        copyFile(new File(src), new File(dst));
    }

    /** 拷贝文件，目标的父目录不存在时先创建 */
    public static void copyFile(File src, File dst) {
        try {
            copy(new FileInputStream(src), dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes ownership of in and closes it in the outer finally even when opening dst fails; an
     * existing dst is truncated and overwritten.
     */
    private static void copy(InputStream in, File dst) throws IOException {
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // read may fill only part of the buffer, so only len bytes are written on each
                // pass.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** 递归拷贝目录（src 为文件时拷贝该文件） */
    public static void copyActorDir(String src, String dst) throws IOException {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // A missing src also lands here, and the FileNotFoundException from FileInputStream
        // reaches the caller.
        if (!srcFile.isDirectory()) {
            copy(new FileInputStream(srcFile), dstFile);
            return;
        }
        dstFile.mkdirs();
        File[] files = srcFile.listFiles();
        // listFiles gives null when the folder can't be read; dst is then left as an empty folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Example: a src folder a holding b/c.png is copied to dst/b/c.png, one recursion
            // level per folder.
            copyActorDir(file.getPath(), dst + File.separator + file.getName());
        }
    }

    /** 把 apk 中的 asset 拷贝为 destDir/destName */
    public static void copyAsses(Context context, String assetPath, String destDir, String destName) {
        try {
            copy(context.getAssets().open(assetPath), new File(destDir, destName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        return PictureUtil.getAssetsPicture(context, fileName);
    }

    /** 写入文本文件，返回文件路径，失败返回 null */
    public static String cacheArtifactJson(String path, String text) {
        try {
            // An unsupported encoding surfaces as UnsupportedEncodingException, which is an
            // IOException, so it also ends in null.
            saveBytes(path, text.getBytes("UTF-8"));
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readArtifactJson(String path) {
        return readFile(new File(path));
    }

    /** 读出文本文件内容，失败返回 null */
    public static String readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Decoding once after all reads keeps intact any multi-byte UTF-8 character that
                // straddles two 8192-byte chunks.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 打开文件输入流，文件不存在返回 null */
    public static InputStream readFile(String path) {
        // Unlike the File overload, this returns an open stream that the caller must close.
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveFile(String path, byte[] data) {
        try {
            saveBytes(path, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void saveBytes(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteFileSafe(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** 递归删除目录及其内容 */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; for a plain file
        // listFiles is null and only this delete runs.
        dir.delete();
    }

    public static void renameFile(File from, File to) {
        from.renameTo(to);
    }

    /** 扩展名（不含点），没有时返回 "" */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        // Only the last name segment is searched, so dots in folder names are ignored: /a.b/c
        // gives an empty string, x.tar.gz gives gz, and .nomedia gives nomedia.
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** 不含扩展名的文件名 */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The same split applies: x.tar.gz gives x.tar and .nomedia gives an empty name.
        return dot == -1 ? name : name.substring(0, dot);
    }
}
