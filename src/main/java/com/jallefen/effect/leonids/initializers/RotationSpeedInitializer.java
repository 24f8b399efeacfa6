/*
 * Gives each particle a random rotation speed spread evenly over a float range.
 */
package com.jallefen.effect.leonids.initializers;

import com.jallefen.effect.leonids.Particle;

import java.util.Random;

public class RotationSpeedInitializer implements ParticleInitializer {

    private float mMinRotationSpeed;
    private float mMaxRotationSpeed;

    public RotationSpeedInitializer(float minRotationSpeed, float maxRotationSpeed) {
        mMinRotationSpeed = minRotationSpeed;
        mMaxRotationSpeed = maxRotationSpeed;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // nextFloat lies in [0, 1), so the speed runs from min up to but not including max; for
        // example, 10 and 30 with a draw of 0.5 give 20.
        p.mRotationSpeed = r.nextFloat() * (mMaxRotationSpeed - mMinRotationSpeed) + mMinRotationSpeed;
    }
}
