package com.lorravio.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's surfaces for the SurfaceViews of an activity's window, whose holders Robolectric never calls back: before
 * each drawing of the window, as a device does, a view shown with a size gets its surface created (surfaceCreated,
 * then surfaceChanged with the format and size), changed with its size, and destroyed once the view is hidden or leaves
 * the window. GLSurfaceViews stay Robolectric's (GdxSurface plays libGDX's). A shot shows a camera's preview on its
 * surface (ShadowCameraDevice) under the views over it, as the screen composes it.
 */
final class Surfaces {
    /** The created surfaces' sizes. */
    private static final Map<SurfaceView, int[]> CREATED = new WeakHashMap<>();

    private Surfaces() {
    }

    static void watch(Activity activity) {
        View root = activity.getWindow().getDecorView();
        update(root);
        root.getViewTreeObserver().addOnPreDrawListener(() -> {
            update(root);
            return true;
        });
    }

    /** Runs a drawing of the window with each camera preview shown on its SurfaceView, under the views over it. */
    static void withPreviews(View root, Runnable draw) {
        List<SurfaceView> previews = new ArrayList<>();
        for (SurfaceView v : surfaceViews(root, new ArrayList<>())) {
            if (!v.isShown() || v.getBackground() != null || !ShadowCameraDevice.previewsOn(v.getHolder())) continue;
            Bitmap frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            org.wysaid.view.a.frame(new Canvas(frame), v.getWidth(), v.getHeight());
            v.setBackground(new BitmapDrawable(v.getResources(), frame));
            previews.add(v);
        }
        try {
            draw.run();
        } finally {
            for (SurfaceView v : previews) v.setBackground(null);
        }
    }

    private static void update(View root) {
        for (SurfaceView v : surfaceViews(root, new ArrayList<>())) {
            int[] size = CREATED.get(v);
            if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
                destroy(v);
            } else if (size == null || size[0] != v.getWidth() || size[1] != v.getHeight()) {
                if (size == null) {
                    v.addOnAttachStateChangeListener(DETACHED);
                    for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceCreated(v.getHolder());
                }
                CREATED.put(v, new int[]{v.getWidth(), v.getHeight()});
                int format = ((ShadowSurfaceView.FakeSurfaceHolder) v.getHolder()).getRequestedFormat();
                for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceChanged(v.getHolder(), format, v.getWidth(), v.getHeight());
            }
        }
    }

    private static final View.OnAttachStateChangeListener DETACHED = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            destroy((SurfaceView) v);
        }
    };

    private static void destroy(SurfaceView v) {
        v.removeOnAttachStateChangeListener(DETACHED);
        if (CREATED.remove(v) == null) return;
        for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceDestroyed(v.getHolder());
    }

    /** The holder's callbacks now (a callback may remove itself). */
    private static List<SurfaceHolder.Callback> callbacks(SurfaceView v) {
        return new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) v.getHolder()).getCallbacks());
    }

    private static List<SurfaceView> surfaceViews(View v, List<SurfaceView> found) {
        if (v instanceof SurfaceView && !(v instanceof GLSurfaceView)) found.add((SurfaceView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceViews(((ViewGroup) v).getChildAt(i), found);
        return found;
    }
}
