package com.lorravio.omsdk.utils.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * First frame of a GIF as a Bitmap (Android decodes a GIF's first frame itself).
 */
public class GifUtil {
    public static Bitmap getFirstFrame(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getFirstFrameFromAssest(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
