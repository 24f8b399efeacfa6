/*
 * Formats durations with integer arithmetic and dates with a new SimpleDateFormat on every call,
 * so no formatter is shared between threads. Locale.US keeps the digits ASCII, and dates use the
 * device's default time zone.
 */
package com.lorravio.omsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    private static String pad(long v) {
        // Values under 10 get a leading zero. Values of 100 or more print in full.
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Duration label "mm:ss", e.g. 75500 gives "01:15".
     */
    public static String coverMilliSecondToTimeShort(long ms) {
        // Minutes are not capped at 59, so 3723000 gives "62:03".
        return pad(ms / 60000) + ":" + pad(ms % 60000 / 1000);
    }

    /**
     * Duration "HH:mm:ss", e.g. 75500 gives "00:01:15".
     */
    public static String coverMilliSecond2TimeShort(long ms) {
        // Hours are not capped, so 90000000 gives "25:00:00".
        return pad(ms / 3600000) + ":" + pad(ms % 3600000 / 60000) + ":" + pad(ms % 60000 / 1000);
    }

    /**
     * Day "yyyy-MM-dd" of a time in milliseconds.
     */
    public static String coverMilliSecond2DayShort(long ms) {
        return dateToStr(new Date(ms));
    }

    public static String dateToStr(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String dateToStrLong(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The current time in the given pattern.
     */
    public static String getDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getStringDate() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getUserDate(String pattern) {
        return format(new Date(), pattern);
    }
}
