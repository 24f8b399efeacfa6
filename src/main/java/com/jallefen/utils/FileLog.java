package com.jallefen.utils;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A log that survives the app: each line goes to logcat and is appended, timed, to jallefen_log.txt on external storage. */
public class FileLog {
    public static synchronized void i(String msg) {
        Log.i("FileLog", msg);
        try (FileWriter out = new FileWriter(Environment.getExternalStorageDirectory() + "/jallefen_log.txt", true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e("FileLog", "log file not written", e);
        }
    }
}
