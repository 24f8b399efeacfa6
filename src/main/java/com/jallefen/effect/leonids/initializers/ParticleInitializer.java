/*
 * Contract for setting a particle's starting values from a shared random source.
 */
package com.jallefen.effect.leonids.initializers;

import com.jallefen.effect.leonids.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle p, Random r);
}
