/*
 * Drives one float ValueAnimator whose value is handed to a listener and triggers a redraw of a
 * view on every frame. genValueAnimator must run before start, pause, resume or stop can act, and
 * it replaces any earlier animator. From KITKAT on, pause and resume use the platform's own pause
 * support; on older versions pause saves the current value and duration and discards the animator,
 * and resume builds a new one starting from that saved value.
 */
package com.lorravio.yytext.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ValueAnimatorControl {
    private ValueAnimator mValueAnimator;
    private View mUpdateView;
    private OnAnimateUpdate mUpdateListener;

    /**
     * Last animated value, refreshed on each frame and by a pre-KITKAT pause; it is the restart
     * point for a pre-KITKAT resume.
     */
    private float progress;
    private boolean isPause = false;
    /**
     * Set only by the pre-KITKAT branch of pause.
     */
    private long duration;
    private int mRepeatCount;

    public interface OnAnimateUpdate {
        void onAnimateStart();

        void onAnimateUpdate(float progress);
    }

    public ValueAnimatorControl(OnAnimateUpdate listener) {
        this.mUpdateListener = listener;
    }

    public ValueAnimator getValueAnimator() {
        return mValueAnimator;
    }

    /**
     * Update listeners are removed from the old animator before it is cancelled and ended, so its
     * final values neither reach the listener nor redraw the view once it is replaced.
     */
    public ValueAnimator genValueAnimator(float from, float to, long duration, View view, int repeatCount) {
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.cancel();
            mValueAnimator.end();
        }
        mUpdateView = view;
        mRepeatCount = repeatCount;
        mValueAnimator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
        mValueAnimator.addListener(mAnimatorListener);
        mValueAnimator.setRepeatCount(mRepeatCount);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return mValueAnimator;
    }

    public ValueAnimator genValueAnimator(float from, long duration, View view, int repeatCount) {
        return genValueAnimator(from, duration, duration, view, repeatCount);
    }

    protected Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    protected ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // An animator built with ofFloat yields a Float, so this cast holds.
            progress = (float) animation.getAnimatedValue();
            if (mUpdateView != null) {
                mUpdateView.invalidate();
            }
            if (mUpdateListener != null) {
                mUpdateListener.onAnimateUpdate(progress);
            }
        }
    };

    public void start() {
        if (mValueAnimator != null) {
            if (mUpdateListener != null) {
                // The listener hears of the start before the animator's first update.
                mUpdateListener.onAnimateStart();
            }
            mValueAnimator.start();
            isPause = false;
        }
    }

    public void stop() {
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.cancel();
            mValueAnimator.end();
            mValueAnimator = null;
        }
    }

    public void pause() {
        // Only a running animator is paused; otherwise isPause stays false and a later resume does
        // nothing.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            isPause = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mValueAnimator.pause();
            } else {
                // Duration and value are saved before the animator is dropped, because resume
                // rebuilds from them.
                this.duration = mValueAnimator.getDuration();
                this.progress = (float) mValueAnimator.getAnimatedValue();
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.cancel();
                mValueAnimator.end();
                mValueAnimator = null;
            }
        }
    }

    public void resume() {
        // The flag is cleared first, so a second resume without another pause does nothing.
        if (isPause) {
            isPause = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mValueAnimator.resume();
            } else {
                mValueAnimator = genValueAnimator(progress, duration, mUpdateView, mRepeatCount);
                mValueAnimator.start();
            }
        }
    }

    public void release() {
        stop();
        // Dropping the view stops further invalidate calls; a later genValueAnimator call supplies
        // a view again.
        mUpdateView = null;
    }
}
