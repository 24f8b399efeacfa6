/*
 * Describes one display that can fill a slot: its type, name, pivot and transform, plus the
 * texture, armature or mesh it refers to.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import com.lorravio.omsdk.gdx.dragonbones.core.Constants2;
import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.Point2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureAtlasData;

public class DisplayData extends Constants2 {
    public boolean isRelativePivot;
    public DragonBones.DisplayType type;
    public String name;
    public TextureAtlasData.TextureData texture;
    public ArmatureData armature;
    public MeshData mesh;
    public Point2 pivot = new Point2();
    public Transform transform;

    /**
     * texture, armature and mesh are shared with the original. pivot is copied by value into the
     * new object's own Point2, and transform is copied, so it must not be null.
     */
    @Override
    public DisplayData clone(){
        DisplayData data = new DisplayData();
        data.isRelativePivot = this.isRelativePivot;
        data.type = this.type;
        data.name = this.name;
        data.texture = this.texture;
        data.armature = this.armature;
        data.mesh = this.mesh;
        data.pivot.x = this.pivot.x;
        data.pivot.y = this.pivot.y;
        data.transform = this.transform.copy();
        return data;
    }
}
