/*
 * Defines the ".PNG" suffix, the same string ScModel.getPath appends to svg paths, beside static
 * bitmap helpers.
 */
package com.lorravio.omsdk.db.model;

import android.graphics.Bitmap;
import android.graphics.Picture;

public class SvgToPng {

    public final static String SAVE_SUFFIX = ".PNG";

    public static Bitmap sdcardSvgToPng(String path) {
        return null;
    }

    private static Bitmap genAndSaveBitmap(Picture picture,String pngPath){

        return null;
    }
}
