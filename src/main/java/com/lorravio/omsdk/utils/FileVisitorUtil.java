/*
 * Walks directory trees recursively to collect the absolute paths of files whose paths end with
 * given suffixes, sums file sizes in megabytes, and deletes the files beneath a directory. The
 * public entry points create one result list and pass it down through private recursive helpers,
 * which append matches in listing order. Missing paths, non-directories and null listings end a
 * branch quietly instead of throwing.
 */
package com.lorravio.omsdk.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileVisitorUtil {

    /**
     * @param suffix  suffix that the file path must end with
     * @param dirPath directory path
     * @return List<String> absolute path list
     */

    public static List<String> findFiles(String suffix, String dirPath) {
        // Every level of the recursion fills this one list, so callers get a flat list, and a
        // missing or non-directory path yields an empty one.
        List<String> result = new ArrayList<>();
        findFiles(suffix, dirPath, result);
        return result;
    }

    // find files whose path ends with the given suffix in the given directory
    private static void findFiles(String suffix, String dirPath, List<String> result) {
        File file = new File(dirPath);

        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        if (file.listFiles() == null) {
            return;
        }

        // recurse into subdirectories,
        // collect files whose path ends with the suffix
        for (File node : file.listFiles()) {
            if (node.isDirectory()) {
                findFiles(suffix, node.getAbsolutePath(), result);
            } else {
                // The test runs on the whole absolute path, so a suffix such as "sub/a.txt" can
                // also match directory parts, not only the extension.
                if (node.getAbsolutePath().endsWith(suffix)) {
                    result.add(node.getAbsolutePath());
                }
            }
        }
    }

    public static List<String> findFilesByFilenameFilter(String[] suffix, String dirPath) {
        List<String> result = new ArrayList<>();
        findFilesByFilenameFilter(suffix, dirPath, result);
        return result;
    }

    public static List<String> findFilesByFilenameFilter(String[] suffix, String[] dirPaths) {
        List<String> result = new ArrayList<>();
        // Results from all directories go into the same list, so overlapping or repeated roots
        // produce repeated paths.
        for (String dirPath : dirPaths) {
            findFilesByFilenameFilter(suffix, dirPath, result);
        }
        return result;
    }


    private static void findFilesByFilenameFilter(String[] suffix, String dirPath, List<String> result) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // recurse into subdirectories,
        // collect files whose path ends with one of the suffixes
        File[] listFile = file.listFiles(new FileNameFilter(suffix));
        if (listFile == null) {
            LogUtil.d("findFilesByFilenameFilter=====listFile is null" + listFile);
            return;
        } else {
            LogUtil.d("findFilesByFilenameFilter=====" + listFile.length);
        }
        for (File node : listFile) {
            if (node.isDirectory()) {
                findFilesByFilenameFilter(suffix, node.getAbsolutePath(), result);
            } else {
                // Each matching suffix adds the path again, so with suffixes ".gz" and ".tar.gz"
                // the file "a.tar.gz" appears twice.
                for (String temp : suffix) {
                    if (node.getAbsolutePath().endsWith(temp)) {
                        result.add(node.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * @param file 文件(夹)
     * @return double 返回M 用文件大小
     * 递归算法，把文件(夹)及子文件(夹)全部算上去
     */
    public static double getDirSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File temp : files) {
                        size += getDirSize(temp);
                    }
                }
            } else {
                // Bytes become megabytes by dividing twice by 1024, so 3,145,728 bytes counts as
                // 3.0, while a missing path adds 0.
                size += file.length() / 1024.0 / 1024.0;
            }
        } else {
            LogUtil.d("getDirSize=======文件或者文件夹不存在，请检查路径是否正确！");

        }
        return size;
    }

    /*
     * 删除目录下的所有文件（含子目录中的文件）
     * */
    public static void deleteDirectory(String dirPath) {
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dir = new File(dirPath);
        if (!(dir.exists() && dir.isDirectory())) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only regular files are deleted; subdirectories are walked but left in place, empty,
        // along with the given directory itself.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                LogUtil.d("删除文件＝＝＝＝＝" + files[i].getAbsolutePath());
                deleteFile(files[i].getAbsolutePath());
            } else { //递归处理子目录
                deleteDirectory(files[i].getAbsolutePath());
            }
        }
    }

    /*
     * 删除单个文件
     * */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        // Directories and missing paths are skipped, and the boolean result of delete is ignored,
        // so a failed deletion goes unreported.
        if (!(f.isFile() && f.exists())) {
            return;
        }
        f.delete();
    }

}
