/*
 * Extracts a whole zip archive into a folder with zip4j, optionally with a password.
 */
package com.lorravio.omsdk.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * @desc zip 解压（zip4j）
 */
public class YoyaZip4jUtils {

    /** 解压到 destDir，password 为 null 时不设密码；文件名按 GBK 读取，与本项目打包一致 */
    public static void unzip(File zip, String destDir, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip);
        // The charset is set before extractAll, which is when the entry names are read.
        zipFile.setFileNameCharset("GBK");
        // The password is applied only to an encrypted archive; for a plain one it is ignored.
        if (zipFile.isEncrypted() && password != null) {
            zipFile.setPassword(password.toCharArray());
        }
        zipFile.extractAll(destDir);
    }
}
