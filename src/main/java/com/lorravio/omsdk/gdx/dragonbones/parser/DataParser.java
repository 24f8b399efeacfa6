/*
 * Keeps parsing state in protected fields for subclasses to use. This state includes the data set,
 * armature, skin and slot display set being built, scratch point and matrix objects, the bones
 * list, and the loaded and error flags.
 */
package com.lorravio.omsdk.gdx.dragonbones.parser;

import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.Matrix2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Point2;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.BoneData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SkinData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotDisplayDataSet;

import java.util.List;

public class DataParser {
    protected Point2 origin = new Point2();
    protected Point2 offset = new Point2();
    protected Matrix2 matrix = new Matrix2();
    protected DragonBonesData dragonBonesData;
    protected ArmatureData armatureData;

    protected SkinData skinData;
    protected SlotDisplayDataSet slotDisplayDataSet;
    protected boolean dataLoaded;
    protected boolean hasError;
    protected List<BoneData> boneDatas;
    /**
     * Matches image, armature and mesh without regard to case, and any other text falls back to
     * Image. type must not be null because toLowerCase is called on it first.
     */
    public DragonBones.DisplayType  parseDisplayType(String type){
        type= type.toLowerCase();
        if(type.equals("image")){
            return DragonBones.DisplayType.Image;
        }else if(type.equals("armature")){
            return DragonBones.DisplayType.Armature;
        }else if(type.equals("mesh")){
            return DragonBones.DisplayType.Mesh;
        }else{
            return DragonBones.DisplayType.Image;
        }
    }


}
