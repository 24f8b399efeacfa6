package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stands in for CGE's CGENativeLibrary: the image hook for filter rules and the green-screen background. */
public class CGENativeLibrary {

    public enum TextureBlendMode {
        CGE_BLEND_ADDREV
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /** The background saved by setGreenTexture; the native generateVideoWithFilter reads it. */
    static String sGreenTexturePath;

    /** Loads the images a rule names; no rule the stand-ins apply names one. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }

    public static void setGreenTexture(Bitmap bitmap) {
        sGreenTexturePath = null;
        if (bitmap == null) {
            return;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "cge_green_texture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            sGreenTexturePath = file.getPath();
        } catch (IOException e) {
            Log.e("CGENativeLibrary", "green texture not saved", e);
        }
    }
}
