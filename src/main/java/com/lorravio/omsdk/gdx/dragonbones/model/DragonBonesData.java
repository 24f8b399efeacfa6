/*
 * Groups the armatures of one DragonBones data set by name. addArmature registers each armature,
 * records its name in insertion order and links the armature's parent back to this object.
 */
package com.lorravio.omsdk.gdx.dragonbones.model;

import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragonBonesData {
    public String name;
    public int frameRate;
    public boolean autoSearch;
    public Map<String, ArmatureData> armatures = new HashMap<>();
    private List<String> _armatureNames;

    public ArmatureData getArmature(String armatureName){
        return armatures.get(armatureName);
    }

    public ArmatureData getRootArmature(){
        return armatures.get("root");
    }

    /**
     * Null, empty-named or duplicate armatures are logged and ignored. The map is recreated if it
     * was set to null.
     */
    public void addArmature(ArmatureData armatureData){
        if (armatures == null){
            armatures = new HashMap<>();
        }
        if (armatureData == null
                || armatureData.name.isEmpty()
                || armatures.containsKey(armatureData.name)){
            LogUtil.e("DragonBones", "Argument error.");
            return;
        }
        armatures.put(armatureData.name, armatureData);
        if (_armatureNames == null){
            _armatureNames = new ArrayList<>();
        }
        _armatureNames.add(armatureData.name);
        armatureData.parent = this;
    }

}
