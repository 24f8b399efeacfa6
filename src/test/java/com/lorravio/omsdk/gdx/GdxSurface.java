package com.lorravio.omsdk.gdx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gles_jni.GLImpl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GL thread of a libGDX fragment's GLSurfaceView, which Robolectric never starts: the surface is created
 * once (Gdx.gl set up, the listener's create()), then each frame runs the posted runnables and render(), after which
 * the UI thread runs what the frame handed to it.
 */
public final class GdxSurface {
    private static final GL10 GL = new GLImpl();

    public static void create(AndroidFragmentApplication app) {
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, graphics.getWidth(), graphics.getHeight());
    }

    public static void draw(AndroidFragmentApplication app, int frames) {
        for (int i = 0; i < frames; i++) {
            ((AndroidGraphics) app.getGraphics()).onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
