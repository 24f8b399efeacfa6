/*
 * Describes a slot's setup: its name, owning bone, z-order, initial display index, blend mode and
 * color.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import com.lorravio.omsdk.gdx.dragonbones.core.Constants2;
import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.ColorTransform;

public class SlotData extends Constants2 {
    static final public ColorTransform DEFAULT_COLOR = new ColorTransform();
    public String name;
    public BoneData parent;
    public int zOrder;
    public int displayIndex;
    public DragonBones.BlendMode blendMode;
    public ColorTransform color;

    /**
     * Copies field by field, but parent and color are the same objects as in the original.
     * Changing the copy's ColorTransform therefore also changes the original's.
     */
    @Override
    public SlotData clone(){
        SlotData data = new SlotData();
        data.zOrder = this.zOrder;
        data.displayIndex = this.displayIndex;
        data.blendMode = this.blendMode;
        data.name = this.name;
        data.parent = this.parent;
        data.color = this.color;
        return data;
    }

    public SlotData(){

    }
}
