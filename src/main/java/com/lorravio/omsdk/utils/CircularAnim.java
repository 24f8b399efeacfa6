/*
 * Reveals or hides a view with a circular clip that grows from, or shrinks to, a centre point.
 * show or hide picks the direction, triggerView optionally sets the centre, and go runs the
 * animation. Below Lollipop, or for a view not attached to a window, go just sets the final
 * visibility and calls the listener at once.
 */
package com.lorravio.omsdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 以触发控件为圆心，圆形展开（show）或收起（hide）一个控件
 */
public class CircularAnim {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static VisibleBuilder show(View animView) {
        return new VisibleBuilder(animView, true);
    }

    public static VisibleBuilder hide(View animView) {
        return new VisibleBuilder(animView, false);
    }

    public static class VisibleBuilder {
        /**
         * The animation length is 618 milliseconds.
         */
        private static final long DURATION = 618;
        private View animView, triggerView;
        private boolean isShow;

        VisibleBuilder(View animView, boolean isShow) {
            this.animView = animView;
            this.isShow = isShow;
        }

        public VisibleBuilder triggerView(View triggerView) {
            this.triggerView = triggerView;
            return this;
        }

        public void go(final OnAnimationEndListener listener) {
            // createCircularReveal exists only from API 21 and throws IllegalStateException for a
            // view that is detached from its window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !animView.isAttachedToWindow()) {
                animView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                if (listener != null) listener.onAnimationEnd();
                return;
            }
            // 圆心：触发控件中心在 animView 内的坐标，默认 animView 中心
            int cx = animView.getWidth() / 2, cy = animView.getHeight() / 2;
            if (triggerView != null) {
                int[] t = new int[2], a = new int[2];
                triggerView.getLocationInWindow(t);
                animView.getLocationInWindow(a);
                // The trigger's centre in window coordinates minus animView's origin gives a point
                // inside animView. A trigger at x 100 with width 40 over an animView at x 60 gives
                // cx = 100 + 20 - 60 = 60.
                cx = t[0] + triggerView.getWidth() / 2 - a[0];
                cy = t[1] + triggerView.getHeight() / 2 - a[1];
            }
            // The radius reaches the farthest corner so the circle covers the whole view. For
            // width 200 with cx 60, w = max(60, 140) = 140. For height 100 with cy 50, h = 50, so
            // the radius is about 148.7.
            int w = Math.max(cx, animView.getWidth() - cx), h = Math.max(cy, animView.getHeight() - cy);
            float maxRadius = (float) Math.hypot(w, h);
            Animator anim = ViewAnimationUtils.createCircularReveal(animView, cx, cy,
                    isShow ? 0 : maxRadius, isShow ? maxRadius : 0);
            // The view must be visible for the clip to show during a hide as well. A hide sets
            // INVISIBLE only when the animation ends.
            animView.setVisibility(View.VISIBLE);
            anim.setDuration(DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the view's layout space, unlike GONE.
                    if (!isShow) animView.setVisibility(View.INVISIBLE);
                    if (listener != null) listener.onAnimationEnd();
                }
            });
            anim.start();
        }
    }
}
