/*
 * Filters a directory listing: entries that are directories always pass, and files pass when their
 * name ends with any suffix given to the constructor.
 */
package com.lorravio.omsdk.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * @desc 接受子目录以及以任一后缀结尾的文件
 */
public class FileNameFilter implements FilenameFilter {
    private String[] suffix;

    public FileNameFilter(String[] suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        // The suffix test is case-sensitive and returns on the first match.
        for (String s : suffix) {
            if (name.endsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
