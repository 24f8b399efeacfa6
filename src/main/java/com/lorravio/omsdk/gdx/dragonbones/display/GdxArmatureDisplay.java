package com.lorravio.omsdk.gdx.dragonbones.display;

/**
 * The libGDX armature display the factory builds; all its work is in ArmatureDisplay.
 */
public class GdxArmatureDisplay extends ArmatureDisplay {
}
