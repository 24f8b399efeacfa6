/*
 * Drives a particle's scale from one value to another across a time window. The start value is
 * held before the window and the end value after it, and an interpolator shapes the curve in
 * between.
 */
package com.jallefen.effect.leonids.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jallefen.effect.leonids.Particle;

public class ScaleModifier implements ParticleModifier {

    private float mInitialValue;
    private float mFinalValue;
    private float mValueIncrement;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;
    private Interpolator mInterpolator;

    public ScaleModifier(float valueFrom, float valueTo, long timeToStart, long timeToEnd, Interpolator interpolator) {
        mInitialValue = valueFrom;
        mFinalValue = valueTo;
        mStartTime = timeToStart;
        mEndTime = timeToEnd;
        // Duration and total change are precomputed once, so apply only divides and multiplies.
        mDuration = mEndTime - mStartTime;
        mValueIncrement = mFinalValue - mInitialValue;
        mInterpolator = interpolator;
    }

    public ScaleModifier(float valueFrom, float valueTo, long timeToStart, long timeToEnd) {
        // With no interpolator given, the scale changes linearly.
        this(valueFrom, valueTo, timeToStart, timeToEnd, new LinearInterpolator());
    }

    @Override
    public void apply (Particle p, long miliseconds) {
        if (miliseconds < mStartTime) {
            p.mScale = mInitialValue;
        } else if (miliseconds > mEndTime) {
            p.mScale = mFinalValue;
        } else {
            // The fraction of the window passed is eased and then multiplied by the total change.
            // For example, going from 1 to 2 over 0 to 1000 ms, a time of 250 ms gives 1.25 when
            // linear.
            p.mScale = mInitialValue + mInterpolator.getInterpolation(1f * (miliseconds - mStartTime) / mDuration) * mValueIncrement;
        }
    }
}
