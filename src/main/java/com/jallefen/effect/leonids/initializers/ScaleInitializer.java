/*
 * Gives each particle a random starting scale within a float range.
 */
package com.jallefen.effect.leonids.initializers;

import com.jallefen.effect.leonids.Particle;

import java.util.Random;

public class ScaleInitializer implements ParticleInitializer {

    private float mMinScale;
    private float mMaxScale;

    public ScaleInitializer(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // A draw from [0, 1) is stretched over the range, so 0.5 to 1.5 with a draw of 0.25 yields
        // 0.75.
        p.mScale = r.nextFloat() * (mMaxScale - mMinScale) + mMinScale;
    }
}
