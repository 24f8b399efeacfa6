/*
 * Moves a particle by an offset that grows with the square of the time value, along a direction
 * given in degrees.
 */
package com.jallefen.effect.leonids.modifiers;

import com.jallefen.effect.leonids.Particle;

public class AccelerationModifier implements ParticleModifier {

    private float mVelocityX;
    private float mVelocityY;

    public AccelerationModifier(float initialSpeed, float angle) {
        // Degrees become radians, so an angle of 90 gives a vertical vector with mVelocityX near
        // zero.
        float angleRadians = (float) (angle * Math.PI / 180);
        mVelocityX = (float) (initialSpeed * Math.cos(angleRadians));
        mVelocityY = (float) (initialSpeed * Math.sin(angleRadians));
    }

    @Override
    public void apply (Particle p, long miliseconds) {
        // The offset is added to the current position; 2 ms adds four times the component.
        p.mCurrentX += mVelocityX * miliseconds * miliseconds;
        p.mCurrentY += mVelocityY * miliseconds * miliseconds;
    }
}
