package org.wysaid.nativePort;

/** Stands in for CGE's library loader: loads the JNI stand-in that carries the renderer natives (stubs/native). */
public class NativeLibraryLoader {
    public static void load() {
        System.loadLibrary("jallefen_ffmcmd");
    }
}
