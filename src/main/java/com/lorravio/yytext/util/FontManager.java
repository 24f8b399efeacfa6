/*
 * Hands out one process-wide cache of typefaces keyed by asset path, loading each path at most
 * once. The first getInstance call creates the instance with its AssetManager, and later calls
 * return that instance whatever manager they pass. Both methods lock, so threads share the
 * instance and map safely.
 */
package com.lorravio.yytext.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the assets by path, each loaded once.
 */
public class FontManager {
    private static FontManager sInstance;
    private final AssetManager mAssetManager;
    private final Map<String, Typeface> mFonts = new HashMap<>();

    private FontManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public static synchronized FontManager getInstance(AssetManager assetManager) {
        if (sInstance == null) {
            sInstance = new FontManager(assetManager);
        }
        return sInstance;
    }

    public synchronized Typeface getFont(String assetPath) {
        Typeface typeface = mFonts.get(assetPath);
        if (typeface == null) {
            // A miss loads from the assets and stores the result, so a later call with the same
            // path returns the same Typeface object.
            typeface = Typeface.createFromAsset(mAssetManager, assetPath);
            mFonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
