/*
 * Describes one bone's setup: inheritance flags, IK chain position, length, weight, links to its
 * parent and IK bones, and its transform.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import com.lorravio.omsdk.gdx.dragonbones.core.Constants2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;

public class BoneData extends Constants2{
    public boolean inheritTranslation;
    public boolean inheritRotation;
    public boolean inheritScale;
    public int chain;
    public int chainIndex;
    public float length;
    public float weight;
    public String name;
    public BoneData parent;
    public BoneData ik;
    public Transform transform;
    public boolean bendPositive;

    /**
     * Copies every field, but parent and ik still point to the original's BoneData objects.
     * transform gets its own copy, so it must be non-null.
     */
    @Override
    public BoneData clone(){
        BoneData value = new BoneData();
        value.inheritTranslation = this.inheritTranslation;
        value.inheritRotation = this.inheritRotation;
        value.inheritScale = this.inheritScale;
        value.chain = this.chain;
        value.chainIndex = this.chainIndex;
        value.weight = this.weight;
        value.length = this.length;
        value.name = this.name;
        value.parent = this.parent;
        value.ik = this.ik;
        value.transform = this.transform.copy();
        value.bendPositive = this.bendPositive;
        return value;

    }

    public BoneData(){

    }


}
