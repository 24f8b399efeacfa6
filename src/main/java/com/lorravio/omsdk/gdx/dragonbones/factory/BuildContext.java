/*
 * Carries the data, armature, skin and data name that prepareBuildContext resolves, for the
 * factory's build and create methods to read.
 */
package com.lorravio.omsdk.gdx.dragonbones.factory;

import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SkinData;

public class BuildContext {
    public DragonBonesData dragonBonesData;

    public ArmatureData armatureData;

    public SkinData skinData;

    public String dataName;

    public BuildContext() {
    }
}
