/*
 * Base for bones and slots, holding a name, transform, owning armature and parent bone. These
 * setters only store the value, and Bone and Slot override setArmature to also register
 * themselves.
 */
package com.lorravio.omsdk.gdx.dragonbones.armature;

import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;

public class TransformObject {

    public String name;
    public Transform transform;
    public Armature armature;
    public Bone parentBone;

    public void setArmature(Armature armature) {
        this.armature = armature;
    }
    public void setParentBone(Bone parent) {
        this.parentBone = parent;
    }

    public Bone getParentBone() {
        return parentBone;
    }
}
