/*
 * Linear alpha ramp over a particle's elapsed ms, held at the initial value before the window and
 * at the final value after it.
 */
package com.jallefen.effect.leonids.modifiers;

import com.jallefen.effect.leonids.Particle;

/** Fades the alpha from one value to another between two points of a particle's life (ms). */
public class AlphaModifier implements ParticleModifier {

    private final int mInitialValue;
    private final int mFinalValue;
    private final long mStartTime;
    private final long mEndTime;

    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startMilis;
        mEndTime = endMilis;
    }

    @Override
    public void apply(Particle p, long miliseconds) {
        if (miliseconds < mStartTime) {
            p.mAlpha = mInitialValue;
        } else if (miliseconds > mEndTime) {
            p.mAlpha = mFinalValue;
        } else {
            // Fraction of the window passed. Going from 0 to 255 over 0..200 ms, t = 50 gives 0.25
            // and alpha 63 after truncation.
            float f = 1f * (miliseconds - mStartTime) / (mEndTime - mStartTime);
            p.mAlpha = (int) (mInitialValue + (mFinalValue - mInitialValue) * f);
        }
    }
}
