/*
 * Contract for changing a particle's state from a time in milliseconds.
 */
package com.jallefen.effect.leonids.modifiers;

import com.jallefen.effect.leonids.Particle;

public interface ParticleModifier {
    void apply(Particle p, long miliseconds);
}
