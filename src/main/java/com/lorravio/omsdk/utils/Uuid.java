/*
 * Produces random ids for stored items (a fixed prefix plus 32 hex characters), a dashed random id
 * for movies, and one device id that is derived from build properties rather than random.
 */
package com.lorravio.omsdk.utils;

import android.os.Build;

import java.util.UUID;

public class Uuid {
    /** 32 hex characters, no dashes. */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Movie folder name and movie.movie_id (36 characters). */
    public static String generateMovieId() {
        return UUID.randomUUID().toString();
    }

    public static String generateCustomPicId() {
        return "cuspic_" + getUuid();
    }

    public static String generateBgMusicId() {
        return "bgmusic_" + getUuid();
    }

    public static String generateBgPicId() {
        return "bgpic_" + getUuid();
    }

    public static String generateFMId() {
        return "fm_" + getUuid();
    }

    public static String generateCoverId() {
        return "cover_" + getUuid();
    }

    public static String generateCustomRoleId() {
        return "cusrole_" + getUuid();
    }

    public static String generatePhotoId() {
        return "photo_" + getUuid();
    }

    public static String generateVideoId() {
        return "video_" + getUuid();
    }

    /**
     * Device id built from Build fields, the same on every call on one device.
     */
    @SuppressWarnings("deprecation")
    public static String getUniquePsuedoID() {
        // Two fixed digits, then six digits, each a Build field's length modulo 10; a 12-character
        // MODEL, for example, adds the digit 2.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial;
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            // If reading the serial throws, a fixed text is used, so the id then depends only on
            // the field lengths.
            serial = "serial";
        }
        // Each int hash code is sign-extended into one 64-bit half of the UUID, so the same inputs
        // always give the same id.
        return new UUID(devIdShort.hashCode(), String.valueOf(serial).hashCode()).toString();
    }
}
