package org.wysaid.c;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stands in for CGE's file helper (myUtils.FileUtil, obfuscated). */
public class a {
    /** The folder CGE keeps its files in. */
    public static String a() {
        File dir = new File(Environment.getExternalStorageDirectory(), "libCGE");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Copies src to dst. */
    public static void a(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("FileUtil", "copy " + src + " to " + dst + " failed", e);
        }
    }
}
