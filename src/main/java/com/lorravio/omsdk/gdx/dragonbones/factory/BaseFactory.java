/*
 * Loads DragonBones skeleton data and texture atlas JSON from streams, keeps each under a
 * caller-chosen name, and assembles armatures from it. Loading reads the whole stream into a
 * string, hands it to the shared parser and registers the result. buildArmature first resolves
 * data, armature and skin into a BuildContext through prepareBuildContext. It then has the
 * subclass create the armature, its bones and its slots through the abstract create methods.
 * Lookups try an exact name first, then may scan other loaded entries when autoSearchEnabled is
 * set or, for armatures, when no data name is given.
 */
package com.lorravio.omsdk.gdx.dragonbones.factory;

import android.text.TextUtils;

import com.lorravio.omsdk.gdx.dragonbones.armature.Armature;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.parser.DragonBonesDataParser;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.BoneData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SkinData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotDisplayDataSet;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureAtlasData;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFactory {

    /**
     * Skeleton data by load name. The constructor leaves this null; loadDragonBonesData or
     * getDragonBonesData create it on first use. Loading again under an existing name replaces the
     * entry.
     */
    protected Map<String, DragonBonesData> dataMap;

    /**
     * Enables the fallback scans in findTexture and prepareBuildContext; it is false after
     * construction.
     */
    public boolean autoSearchEnabled;

    /**
     * Maps an atlas name to every atlas loaded under it, in load order, so one name can hold
     * several atlases.
     */
    protected Map<String, List<TextureAtlasData>> textureAtlasMap;

    /**
     * One parser instance is shared by skeleton and atlas loading.
     */
    protected DragonBonesDataParser parser;

    public BaseFactory() {
        this.autoSearchEnabled = false;
        this.textureAtlasMap = new ConcurrentHashMap<String, List<TextureAtlasData>>();
        this.parser = new DragonBonesDataParser();
    }

    /**
     * Returns null when no data is registered under dataName; other loaded data is not searched.
     */
    public ArmatureData findArmatureData(String dataName, String armatureName) {
        DragonBonesData data = this.dataMap.get( dataName );
        if (data != null) {
            return data.getArmature( armatureName );
        }
        return null;
    }

    public TextureAtlasData.TextureData findTexture(String atlasName, String textureName){
        // Atlases under the given name are searched in load order, and the first one holding
        // textureName wins.
        if (this.textureAtlasMap.containsKey(atlasName)) {
            //精准查找，非null时返回具体结果
            for (TextureAtlasData data: this.textureAtlasMap.get(atlasName)) {
                TextureAtlasData.TextureData texture = data.getTexture(textureName);
                if (texture != null) {
                    return texture;
                }
            }
        }

        //精准查找无结果，且当前为auto search，则查找所有存在的textureAtlasMap
        if(autoSearchEnabled){
            // The fallback scans every name, atlasName included again, but only atlases whose
            // autoSearch flag is set. Iteration order of the concurrent map is unspecified, so
            // when two such atlases hold the same texture name, either may be returned.
            for (Map.Entry<String, List<TextureAtlasData>> entry: this.textureAtlasMap.entrySet()) {
                for (TextureAtlasData data: entry.getValue()) {
                    if(data.autoSearch){
                        TextureAtlasData.TextureData texture = data.getTexture(textureName);
                        if (texture != null) {
                            return texture;
                        }
                    }
                }
            }
        }

        //查找为null或当前不为auto search模式则返回null
        return null;
    }

    /**
     * Returns null when prepareBuildContext finds no matching armature. Bones are built before
     * slots, which are attached under their parent bone's name.
     */
    public Armature buildArmature(String armatureName, String dataName, String skinName) {
        BuildContext buildContext = new BuildContext();
        Armature armature = null;
        if (this.prepareBuildContext(dataName, armatureName, skinName, buildContext)) {
            armature = this.createArmature(buildContext);
            this.buildBones(buildContext, armature);
            this.buildSlots(buildContext, armature);
        }
        return armature;
    }

    public void buildBones(BuildContext buildContext, Armature armature) {
        LogUtil.e("DBTrace","===build bones");
        // Bones are taken in the order getSortedBones gives, and each is created through the
        // subclass's createBone.
        for (BoneData boneData: buildContext.armatureData.getSortedBones()) {
            Bone bone = this.createBone(buildContext, boneData, armature);
            if (boneData.ik != null) {
                bone.inheritReflection = boneData.bendPositive;
                bone.globalX = boneData.weight;
                bone.setParent(armature.getBone(boneData.ik.name), boneData.chain, boneData.chainIndex);
            }
        }
    }

    public void buildSlots(BuildContext buildContext, Armature armature) {
        LogUtil.e("DBTrace","===build _buildSlots");
        SkinData currentSkin = buildContext.skinData;
        SkinData defaultSkin = buildContext.armatureData.getDefaultSkin();
        // The merged map starts as a copy of the default skin's slot sets, so the skin's own map
        // is left unchanged. Entries from a different current skin then replace same-named ones: a
        // default skin with {a, b} and a current skin with {b2 for b} give a from the default and
        // b2.
        Map<String, SlotDisplayDataSet> slotDisplayDataSetMap = new HashMap<String, SlotDisplayDataSet>(defaultSkin.slots);
        if (currentSkin != defaultSkin) {
            for (Map.Entry<String, SlotDisplayDataSet> entry: currentSkin.slots.entrySet()) {
                slotDisplayDataSetMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (SlotData slotData : buildContext.armatureData.getSortedSlots()) {
            // A slot with a display set in neither skin is skipped and never created.
            if (!slotDisplayDataSetMap.containsKey(slotData.name)) {
                continue;
            }
            // The display set is passed to createSlot and also assigned afterwards. The slot
            // data's display index and blend mode are then applied before the slot is attached
            // under its parent bone's name.
            Slot slot = this.createSlot(buildContext, slotDisplayDataSetMap.get(slotData.name), armature);
            slot.displayDataSet = slotDisplayDataSetMap.get(slotData.name);
            slot.setDisplayIndex(slotData.displayIndex);
            slot.setBlendMode(slotData.blendMode);
            slot.setChildFrame(slotData.color);
            armature.attachSlot(slot, slotData.parent.name);
        }
        // Sorting runs once, after every slot has been attached.
        armature.sortSlots();
    }

    public abstract Bone createBone(BuildContext buildContext, BoneData boneData, Armature armature);

    public abstract Slot createSlot(BuildContext buildContext, SlotDisplayDataSet dataSet, Armature armature);

    public abstract Armature createArmature(BuildContext buildContext);

    /**
     * Reads the stream line by line; readLine drops line breaks, so the JSON is joined into one
     * line. InputStreamReader here uses the platform default charset. On an IOException the stack
     * trace is printed, and the text read up to that point is still parsed and registered.
     */
    public void loadTextureAtlasData(String atlasDataName, InputStream is, TextureAtlasData data, float scale) {
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(is));

        String line;
        StringBuilder jsonStringBuilder = new StringBuilder();
        try {
            while ((line = br.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonString = jsonStringBuilder.toString();
        this.parser.parseTextureAtlas(jsonString, data, scale);
        // The data object passed in is appended to the list for atlasDataName, so loading under a
        // name already in use adds another atlas rather than replacing one.
        if (this.textureAtlasMap.containsKey(atlasDataName)) {
            this.textureAtlasMap.get(atlasDataName).add(data);
        } else {
            List<TextureAtlasData> list = new ArrayList<TextureAtlasData>();
            list.add(data);
            this.textureAtlasMap.put(atlasDataName, list);
        }
    }

    /**
     * Unlike atlas loading, a read failure here returns null and registers nothing. Otherwise the
     * parse result is stored under dragonBonesName, replacing any earlier entry, and returned.
     */
    public DragonBonesData loadDragonBonesData(String dragonBonesName, InputStream is, float scale) {
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder jsonStringBuilder = new StringBuilder();
        try {
            while ((line = br.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String jsonString = jsonStringBuilder.toString();

        DragonBonesData data = this.parser.parseJson(jsonString, scale);

        // The map is created on first load because the constructor does not create it.
        if (this.dataMap == null) {
            this.dataMap = new HashMap<String, DragonBonesData>();
        }

        this.dataMap.put(dragonBonesName, data);
        return data;
    }

    /**
     * 根据自定义AnimationName获取已加载的数据
     */
    public DragonBonesData getDragonBonesData(String dragonBonesName) {
        // Creating the map here lets a lookup made before any load return null.
        if (this.dataMap == null) {
            this.dataMap = new HashMap<String, DragonBonesData>();
        }

        return this.dataMap.get(dragonBonesName);
    }

    /**
     * Fills buildContext and returns true on success; when it returns false, no field of
     * buildContext has been set. With a non-empty dataName that is registered, it takes the named
     * armature or, if that is missing, the data's root armature. A scan follows if that finds
     * nothing and dataName is empty or autoSearchEnabled is set.
     */
    public boolean prepareBuildContext(String dataName, String armatureName, String skinName, BuildContext buildContext) {
        ArmatureData armatureData = null;

        //精确查找，非null时返回具体dragon bones数据
        if(!TextUtils.isEmpty(dataName)&&this.dataMap.containsKey(dataName)) {
            armatureData = this.dataMap.get(dataName).getArmature( armatureName );
            if (armatureData == null) {
                armatureData = this.dataMap.get(dataName).getRootArmature();
            }
            if (armatureData != null) {
                buildContext.dataName = dataName;
                buildContext.dragonBonesData = this.dataMap.get(dataName);
                buildContext.armatureData = armatureData;
                // When getSkin returns null, the armature's default skin is used instead.
                buildContext.skinData = buildContext.armatureData.getSkin(skinName);
                if (buildContext.skinData == null) {
                    buildContext.skinData = buildContext.armatureData.getDefaultSkin();
                }
                return true;
            }
        }

        //自动搜索，或不存在精准数据
        if (TextUtils.isEmpty(dataName)||this.autoSearchEnabled) {
            for (Map.Entry<String, DragonBonesData> entry : this.dataMap.entrySet()) {
                //非自动搜索且没有精准查找成功的data
                if(!TextUtils.isEmpty(dataName) && !entry.getValue().autoSearch) {
                    continue;
                }
                armatureData = entry.getValue().getArmature(armatureName);
                if(armatureData != null){
                    // dataName is recorded as it was passed, possibly empty, not as the key of the
                    // entry that matched.
                    buildContext.dataName = dataName;
                    buildContext.dragonBonesData = entry.getValue();
                    buildContext.armatureData = armatureData;
                    buildContext.skinData = buildContext.armatureData.getSkin(skinName);
                    if (buildContext.skinData == null) {
                        buildContext.skinData = buildContext.armatureData.getDefaultSkin();
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
