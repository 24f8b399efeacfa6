/*
 * Lazily creates one shared instance that holds an SDLActivity object and the Surface passed to
 * play. Native code can read that surface back through the static getNativeSurface. play stores
 * the surface before it calls the native init and play methods, so the surface is readable during
 * those calls.
 */
package com.jallefen.media.player;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import org.libsdl.app.SDLActivity;

public class SDLHandler {

    public static final String TAG = "SDLHandler";

    private SDLHandler() {

    }

    void newSDL() {
        sdlActivity = new SDLActivity();
    }

    private static SDLHandler sSdlHandler;

    private SDLActivity sdlActivity;

    public static SDLHandler getInstance() {
        if (null == sSdlHandler) {
            sSdlHandler = new SDLHandler();
            sSdlHandler.newSDL();
        }

        return sSdlHandler;
    }

    public void resize(int width, int height, int orientation, float density) {

    }

    private Surface mSurface;

    public static Surface getNativeSurface() {
        Log.e(TAG, "----------------------------------------------getNativeSurface() ");
        // Requires getInstance to have run first, since sSdlHandler is null until then.
        return sSdlHandler.mSurface;
    }

    public void play(Surface surface, Context context) {
        mSurface = surface;
        _nativeInit("");
        _play(surface);
    }

    private native void _play(Object surface);

    private native void _nativeInit(Object obj);
}
