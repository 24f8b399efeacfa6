package org.wysaid.nativePort;

import android.graphics.Bitmap;

/** Stands in for CGE's ffmpeg video library; its natives are in the JNI stand-in (stubs/native/jallefen.c). */
public class CGEFFmpegNativeLibrary {
    static {
        NativeLibraryLoader.load();
    }

    public static native void generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
            float filterIntensity, Bitmap blendImage, CGENativeLibrary.TextureBlendMode blendMode, float blendIntensity,
            boolean mute, int rotation, boolean green, boolean beauty);

    public static native void cancelGenerateVideo();

    /** A file the decoder can read has a duration. */
    public static boolean isSupportVideo(String path) {
        return org.wysaid.view.b.a().a(path) > 0;
    }

    /** Encodes the frames handed over while recording; no caller hands any frame, so there is nothing to write. */
    public static void bitmap2Video(String outputFilename, String filterConfig) {
    }
}
