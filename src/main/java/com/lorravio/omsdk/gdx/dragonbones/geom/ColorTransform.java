package com.lorravio.omsdk.gdx.dragonbones.geom;

/**
 * A slot colour: multipliers 0..1 and offsets, as DragonBones colour data gives them.
 */
public class ColorTransform {
    public float alphaMultiplier = 1;
    public float redMultiplier = 1;
    public float greenMultiplier = 1;
    public float blueMultiplier = 1;
    public int alphaOffset;
    public int redOffset;
    public int greenOffset;
    public int blueOffset;
}
