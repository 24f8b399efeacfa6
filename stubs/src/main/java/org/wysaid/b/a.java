package org.wysaid.b;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Stands in for CGE's texture helpers (common.Common, obfuscated): with no GL, a texture id names the bitmap it holds. */
public class a {
    private static final Map<Integer, Bitmap> sTextures = new HashMap<>();
    private static int sNextId = 1;

    public static synchronized int a(Bitmap bitmap) {
        sTextures.put(sNextId, bitmap);
        return sNextId++;
    }

    public static synchronized void a(int texture) {
        sTextures.remove(texture);
    }

    public static synchronized void a(int texture, Bitmap bitmap) {
        sTextures.put(texture, bitmap);
    }

    public static synchronized Bitmap bitmap(int texture) {
        return sTextures.get(texture);
    }
}
