/*
 * Sets each particle's starting rotation to a whole-number angle picked at random between a
 * minimum and maximum.
 */
package com.jallefen.effect.leonids.initializers;

import com.jallefen.effect.leonids.Particle;

import java.util.Random;

public class RotationInitiazer implements ParticleInitializer {

    private int mMinAngle;
    private int mMaxAngle;

    public RotationInitiazer (int minAngle, int maxAngle) {
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // Equal bounds skip nextInt, whose bound must be positive. Otherwise the result runs from
        // min to max minus one; for example, 0 and 360 give 0 to 359.
        p.mInitialRotation = (mMinAngle == mMaxAngle) ? mMinAngle : (r.nextInt(mMaxAngle - mMinAngle) + mMinAngle);
    }
}
