/*
 * Formats millisecond durations as clock strings or Chinese words, and turns a yyyyMMddHHmmss time
 * into a relative description.
 */
package com.lorravio.omsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static String pad(long v) {
        // Pads to at least two digits; larger values are kept whole, e.g. 125 stays 125.
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /**
     * "mm:ss:SS" (SS = hundredths), e.g. 83450 gives "01:23:45"; minutes count all minutes.
     */
    public static String formatTimeWithMilliSecond(long time) {
        return pad(time / 60000) + ":" + pad(time % 60000 / 1000) + ":" + pad(time % 1000 / 10);
    }

    /**
     * ffmpeg time "HH:mm:ss.SSS", e.g. 83450 gives "00:01:23.450".
     */
    public static String formatTimeWithMilliSecond2(long time) {
        long ms = time % 1000;
        // Milliseconds are padded to three digits: 5 gives 005 and 45 gives 045.
        return pad(time / 3600000) + ":" + pad(time % 3600000 / 60000) + ":" + pad(time % 60000 / 1000)
                + "." + (ms < 100 ? "0" : "") + pad(ms);
    }

    /**
     * "mm:ss", e.g. 83450 gives "01:23".
     */
    public static String formatTimeWithMilliSecond3(long time) {
        return pad(time / 60000) + ":" + pad(time % 60000 / 1000);
    }

    /**
     * Remaining time in words, e.g. 50000 gives "50秒", 80000 gives "1分20秒".
     */
    public static String formatTime(long time) {
        long s = time / 1000;
        if (s >= 3600) {
            // Seconds are truncated, so 59999 gives 59秒, and the hour form drops them: 3725000
            // gives 1小时2分.
            return s / 3600 + "小时" + s % 3600 / 60 + "分";
        } else if (s >= 60) {
            return s / 60 + "分" + s % 60 + "秒";
        }
        return s + "秒";
    }

    /**
     * How long ago a "yyyyMMddHHmmss" time was, e.g. "5分钟前"; older than 30 days gives the date.
     */
    public static String IsPast(String time) {
        Date date;
        try {
            // Locale.US keeps parsing independent of the device locale. The device's default time
            // zone applies, and unparsable input is returned unchanged.
            date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        // A time in the future gives negative minutes, so it also reads as 刚刚.
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            // Counts whole days only: 3180 minutes gives 2天前.
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
