/*
 * Static image-processing entry points; green is implemented in native code and works on an int
 * pixel array.
 */
package com.jallefen.image;

import com.jallefen.filter.YyFilter;

public class YyImageProcessor {

    public static String filterImage(final int[] data, final int width, final int height, final YyFilter yyFilter){

        return "";
    }

    public static void setPath(String name) {
    }
    public static native void green(final int[] data, int width, int height);
}
