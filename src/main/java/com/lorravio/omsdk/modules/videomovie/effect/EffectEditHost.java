package com.lorravio.omsdk.modules.videomovie.effect;

/**
 * Marker for the screen that hosts the effect editing.
 */

public interface EffectEditHost {

}
