/*
 * Declares an empty interface, which Armature keeps in its callback field.
 */
package com.lorravio.omsdk.gdx.dragonbones.armature;

public interface ArmatureCallback {
}
