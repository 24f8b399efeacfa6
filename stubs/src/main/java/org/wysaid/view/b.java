/*
 * Parses ffprobe's key=value lines: the duration in seconds becomes rounded milliseconds, the
 * first video stream's width and height are truncated to ints, and anything missing or unreadable
 * stays 0.
 */
package org.wysaid.view;

import android.util.Log;

import com.jallefen.combine.VideoCombineManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Stands in for the engine's media-info singleton (obfuscated): reads a file's length and picture size with ffprobe. */
public class b {
    private static b sInstance;

    public static b a() {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }

    public void a(VideoCombineManager.VideoCombineParam param) {
        int[] info = probe(param.url);
        param.duration = info[0];
        param.videoWidth = info[1];
        param.videoHeight = info[2];
    }

    /** The media's length in ms, 0 when it cannot be read. */
    public int a(String path) {
        return probe(path)[0];
    }

    /** Releases what the engine holds; the stand-in holds nothing. */
    public void i() {
    }

    private static int[] probe(String path) {
        int[] info = new int[3];
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=nw=1", path).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                String[] kv = line.split("=");
                try {
                    double v = Double.parseDouble(kv[1]);
                    if ("duration".equals(kv[0])) info[0] = (int) Math.round(v * 1000);
                    else if ("width".equals(kv[0])) info[1] = (int) v;
                    else if ("height".equals(kv[0])) info[2] = (int) v;
                } catch (RuntimeException ignored) {
                }
            }
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("MediaInfo", "probe " + path + " failed", e);
        }
        return info;
    }
}
