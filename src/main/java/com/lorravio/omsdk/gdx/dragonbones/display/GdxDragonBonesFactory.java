/*
 * Singleton factory that turns parsed skeleton and atlas data into armatures drawn with libGDX
 * scene2d actors. Skeleton data is loaded into dataMap under a data name, and atlas images into
 * textureAtlasMap under a resource name. buildArmature then builds and caches armatures per data
 * name. While it builds slots, getTextureSprite cuts sprites from the atlas regions or hands back
 * an already built child armature. The two-argument buildArmature must be the entry point, because
 * it stores the data name in dragonBonesKey and createSlot reads that field for every sprite
 * lookup. release() disposes the atlas textures and drops the singleton.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import android.text.TextUtils;
import android.util.Pair;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.lorravio.omsdk.db.model.OneActionModel;
import com.lorravio.omsdk.db.model.SkeletonAndTextureModel;
import com.lorravio.omsdk.gdx.dragonbones.armature.Armature;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.factory.BaseFactory;
import com.lorravio.omsdk.gdx.dragonbones.factory.BuildContext;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.BoneData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.DisplayData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotDisplayDataSet;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureAtlasData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * GDX引擎的DragonBones工厂类
 */
public class GdxDragonBonesFactory extends BaseFactory {

    /**
     * Lazily created by getInstance(); release() sets it back to null so the next getInstance()
     * creates a new factory object.
     */
    private static GdxDragonBonesFactory instance;
    /**
     * Data name passed to the most recent two-argument buildArmature. createSlot uses it, rather
     * than the build context's data name, to look up sprites and cached child armatures.
     */
    private String dragonBonesKey;

    /**
     * Maps data name to armature name to built armature. buildArmature fills it, and
     * getTextureSprite reads it to resolve slot displays of Armature type.
     */
    private Map<String, Map<String,Armature >> armatureCache = new HashMap<>();



    private GdxDragonBonesFactory() {
    }

    /**
     * Disposes the texture of each GdxTextureAtlas registered in textureAtlasMap, then clears that
     * map; armatureCache and dataMap are left as they are.
     */
    public void release(){
         instance = null;
        DisplayBone.releaseDotTexture();
        if(null != textureAtlasMap){
            Iterator<Entry<String,List<TextureAtlasData>>> it = textureAtlasMap.entrySet().iterator();
            while(it.hasNext()){
                Entry<String,List<TextureAtlasData>> entry = it.next();
                List<TextureAtlasData>  textureAtlasDataList= entry.getValue();
                for(TextureAtlasData atlasData :textureAtlasDataList){
                    if(atlasData instanceof GdxTextureAtlas ){
                        GdxTextureAtlas gdxTextureAtlas = (GdxTextureAtlas)atlasData;
                        // After dispose the GPU texture is gone, so sprites already cut from this
                        // region must not be drawn again.
                        gdxTextureAtlas.textureRegion.getTexture().dispose();
                    }
                }
            }

            textureAtlasMap.clear();
            System.gc();
        }

    }

    public static GdxDragonBonesFactory getInstance() {
        if (instance == null) {
            instance = new GdxDragonBonesFactory();
        }

        return instance;
    }

    /**
     * Returns the cached data for dataName if present; otherwise it parses the bean once and
     * stores the result under that name. A null or empty name returns null without parsing.
     */
    public DragonBonesData loadSkeleton(String dataName,SkeletonAndTextureModel.SkeletonBean skeletonBean) {
        if (!TextUtils.isEmpty(dataName)) {
            DragonBonesData dragonBonesData = getDragonBonesData(dataName);
            if (null == dragonBonesData) {
                dragonBonesData = parser.parseSkeleton(skeletonBean);
                // dataMap may still be null on a fresh factory, so it is created on first store.
                if (null == dataMap) {
                    dataMap = new HashMap<String, DragonBonesData>();
                }
                dataMap.put(dataName, dragonBonesData);
            }

            return dragonBonesData;
        } else {
            return null;
        }
    }

    /**
     * Same cache check as loadSkeleton, but an empty name skips the check and goes straight to
     * loadDragonBonesData with the stream and type.
     */
    public DragonBonesData loadSkeletonFromStream(String dataName,InputStream inputStream,float type){
        if( !TextUtils.isEmpty(dataName) ){
            DragonBonesData dragonBonesData = getDragonBonesData(dataName);
            if( null != dragonBonesData ){
                return dragonBonesData;
            }
        }
        DragonBonesData dragonBonesData = this.loadDragonBonesData( dataName,inputStream,type);

        return dragonBonesData;
    }

    /**
     * A null bean yields null. A bean without sub-textures yields an empty atlas that has no
     * texture loaded and is not registered. Otherwise each sub-texture becomes an unrotated
     * GdxTextureData, and the atlas image is loaded and filed under resName.
     */
    public TextureAtlasData createTextureAtlas(SkeletonAndTextureModel.TextureBean textureBean,String resName, String resPath, boolean internal) {
        if(null == textureBean){
            return null;
        }
        GdxTextureAtlas gdxTextureAtlas = new GdxTextureAtlas();
        if(null == textureBean.getSubTexture()){
            return gdxTextureAtlas;
        }
        gdxTextureAtlas.scale = 1.f;
        gdxTextureAtlas.imagePath = textureBean.getImagePath();
        gdxTextureAtlas.name = textureBean.getName();
        for( SkeletonAndTextureModel.TextureBean.SubTextureBean subTextureBean:  textureBean.getSubTexture() ){


            TextureAtlasData.TextureData textureData = gdxTextureAtlas.newTextureData();
            textureData.name = subTextureBean.getName();
            textureData.parent = gdxTextureAtlas;
            textureData.rotated = false;
            // Region and frame get the same rectangle, with no trim offsets; the frame size later
            // becomes the sprite size.
            textureData.region.set( subTextureBean.getX(),subTextureBean.getY(),subTextureBean.getWidth()*1.f,subTextureBean.getHeight()*1.f) ;
            textureData.frame = new Rectangle2();
            textureData.frame.set( subTextureBean.getX(), subTextureBean.getY(), subTextureBean.getWidth(), subTextureBean.getHeight() );

            gdxTextureAtlas.addTexture(textureData);
        }




        // The image path is resolved against resPath, e.g. "dir/" plus "body.png" gives
        // "dir/body.png". If that file is absent on the local file system, "dir/texture.png" is
        // used instead.
        String pngFilePath = resPath + gdxTextureAtlas.imagePath;
        if(!new File(pngFilePath).exists()){
            //若不存在 则使用texture.png
            pngFilePath = resPath + "texture.png";
        }
        gdxTextureAtlas.imagePath = pngFilePath;
        gdxTextureAtlas.internal = internal;

        // internal selects Gdx.files.internal (application assets) over a plain file handle.
        // Creating a Texture needs the GL context, so this must run on the libGDX render thread.
        gdxTextureAtlas.textureRegion = internal ?
                new TextureRegion(new Texture(Gdx.files.internal(gdxTextureAtlas.imagePath))) :
                new TextureRegion(new Texture(new FileHandle(gdxTextureAtlas.imagePath)));

        // Several atlases can share one resName; each is appended to its list so release() can
        // dispose all of them.
        if (textureAtlasMap.containsKey(resName)) {
            List<TextureAtlasData> atlasDataList = textureAtlasMap.get(resName);
            atlasDataList.add(gdxTextureAtlas);
        } else {
            List<TextureAtlasData> atlasDataList = new ArrayList<>();
            atlasDataList.add(gdxTextureAtlas);
            textureAtlasMap.put(resName, atlasDataList);
        }

        return gdxTextureAtlas;
    }

    /**
     * Parses the atlas description from the stream into a new atlas and closes the stream, so
     * callers must not reuse it. The image is then resolved exactly as in createTextureAtlas. This
     * method does not itself add the atlas to textureAtlasMap.
     */
    public TextureAtlasData createTextureAtlasFromStream(boolean internal,String resPath,
                                                         String resName,InputStream inputStream,float type) {
        GdxTextureAtlas gdxTextureAtlas = new GdxTextureAtlas();

        loadTextureAtlasData( resName, inputStream,gdxTextureAtlas,type);

        try {
            inputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        String pngFilePath = resPath + gdxTextureAtlas.imagePath;
        if(!new File(pngFilePath).exists()){
            pngFilePath = resPath+"texture.png";
        }
        gdxTextureAtlas.imagePath = pngFilePath;
        gdxTextureAtlas.internal = internal;

        gdxTextureAtlas.textureRegion = internal ?
                new TextureRegion(new Texture(Gdx.files.internal(gdxTextureAtlas.imagePath))) :
                new TextureRegion(new Texture(new FileHandle(gdxTextureAtlas.imagePath)));

        return gdxTextureAtlas;
    }

    /**
     * Records dataName before building so createSlot resolves sprites from this data set; the skin
     * name is always empty here.
     */
    public GdxArmatureDisplay buildArmature(String armatureName, String dataName) {
        dragonBonesKey = dataName;
        return getArmatureDisplay(armatureName, dataName, "");
    }

    /**
     * Parses and adds the action only when the armature has no animation of that name, so repeated
     * calls with the same action do nothing. The slot count is handed to the parser, and
     * updateAnimation refreshes the armature after the addition.
     */
    public void addAnimation(Armature armature, OneActionModel actionModel) {
        if (!armature.animation.hasAnimation(actionModel.getName())) {
            AnimationData animationData = parser.parseAction(actionModel, armature.getSlots().size());
            armature.animation.addAnimation(animationData);
            armature.updateAnimation();
        }
    }

    /**
     * An atlas texture named textureName wins and yields a fresh Sprite. Failing that, if the data
     * set has an armature of that name, its cached display (callback) is returned, or null if it
     * has not been built yet. If neither is found the result is null.
     */
    public Object getTextureSprite(String textureName, String dataName) {
        Object result = null;
        GdxTextureAtlas.GdxTextureData textureData = (GdxTextureAtlas.GdxTextureData) findTexture( dataName,textureName);

        if(null == textureData && null != findArmatureData( dataName, textureName )){
            Map<String,Armature > cachedMap = armatureCache.get(dataName);
            Armature adArmature = null == cachedMap ? null : cachedMap.get(textureName);
            result = null == adArmature ? null : adArmature.callback;

        }else if(null != textureData ){
            // A template sprite is cut once per texture and sized to the frame. For example,
            // region (10,20,64,32) gives a 64x32 sprite starting at pixel (10,20) of the atlas
            // image.
            if (null == textureData.sprite) {
                TextureRegion textureRegion = ((GdxTextureAtlas) textureData.parent).textureRegion;
                Rectangle rect = new Rectangle(textureData.region.x, textureData.region.y, textureData.region.width, textureData.region.height);
                textureData.sprite = new Sprite(textureRegion, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
                textureData.sprite.setSize( textureData.frame.width, textureData.frame.height);

            }
            // Each caller gets its own copy, so every slot display can move, scale and rotate
            // independently while sharing the texture.
            result = new Sprite(textureData.sprite);
        }
        return result;

    }

    /**
     * Returns null when the armature cannot be built; otherwise returns its display with auto
     * reset enabled.
     */
    public GdxArmatureDisplay getArmatureDisplay(String armatureName, String dataName, String skinName) {
        Armature armature = buildArmature( armatureName,dataName,skinName);
        GdxArmatureDisplay display = null;
        if (null != armature) {
            display = (GdxArmatureDisplay) armature.callback;
        }
        if (display != null) {
            display.setAutoReset(true);
        }
        return display;
    }

    /**
     * Links the armature and a new GdxArmatureDisplay in both directions, copies armature data,
     * skin and aabb, and registers every animation of the armature data. Bones and slots are added
     * later by buildArmature.
     */
    @Override
    public Armature createArmature(BuildContext dataPackage) {

        Armature armature = new Armature();

        GdxArmatureDisplay display = new GdxArmatureDisplay();

        armature.armatureData = dataPackage.armatureData;
        armature.displayConfig = armature.armatureData.aabb;
        armature.skinData = dataPackage.skinData;

        armature.animation.setArmature(armature);
        armature.callback = display;

        display.armature = armature;
        if (dataPackage.armatureData.animations != null) {
            for (Entry<String, AnimationData> es : dataPackage.armatureData.animations.entrySet()) {
                armature.animation.addAnimation((es.getValue()));
            }
        }

        return armature;
    }

    /**
     * A cache hit returns at once, and the skin name is then ignored. On a miss, every other
     * armature of the data set is built first with the default skin and cached, replacing any
     * entries already there. Only then is the requested one built, so that its slots of Armature
     * type find their children through getTextureSprite. Siblings get setupDisplay but not
     * updateAnimation.
     */
    @Override
    public Armature buildArmature(String armatureName, String dataName,String useskinName) {

        Armature armature = null;
        Map<String,Armature > armatureMap =  armatureCache.get(dataName);
        if(null != armatureMap && armatureMap.containsKey(armatureName) ){
            armature = armatureCache.get(dataName).get(armatureName);
            return armature;
        }else {

            //缓存此dataName下所有的armature
            DragonBonesData dragonBonesData = dataMap.get(dataName);
            if( null != dragonBonesData ){
                Map<String, ArmatureData> armatureDataMap = dragonBonesData.armatures;
                for( Entry<String, ArmatureData> armatureDataEntry : armatureDataMap.entrySet() ){
                    ArmatureData armatureData = armatureDataEntry.getValue();
                    if(armatureData.name.equals( armatureName )){
                        continue;
                    }
                    BuildContext siblingContext = new BuildContext();
                    if(prepareBuildContext(dataName,armatureData.name, "",siblingContext)){
                        Armature siblingArmature = createArmature(siblingContext);
                        buildBones(siblingContext,siblingArmature);
                        buildSlots(siblingContext,siblingArmature);
                        ((GdxArmatureDisplay)siblingArmature.callback).setupDisplay();
                        if(armatureMap == null){
                            armatureMap = new HashMap<>();
                            armatureCache.put(dataName,armatureMap);
                        }
                        armatureMap.put(armatureData.name,siblingArmature);

                    }
                }
            }
        }

        BuildContext dataPackage = new BuildContext();
        // When the context cannot be prepared, armature is still null here, so null is returned
        // and nothing is cached for this name.
        if (!prepareBuildContext(dataName,armatureName, useskinName,dataPackage)) {
            return armature;
        } else {
            armature = createArmature(dataPackage);
            // Bones must exist before slots, since createSlot looks up each slot's parent bone by
            // name.
            buildBones(dataPackage,armature);
            buildSlots(dataPackage,armature);
            armature.updateAnimation();
            ((GdxArmatureDisplay)armature.callback).setupDisplay();

            if(armatureMap == null){
                armatureMap = new HashMap<>();
                armatureCache.put(dataName,armatureMap);
            }
            armatureMap.put(armatureName,armature);
        }

        return armature;
    }

    /**
     * Builds one display-list entry per display data. Image entries wrap a fresh sprite in a
     * GdxSlotDisplay that is attached to the parent bone's group. Mesh entries reuse the sprite
     * found under the slot's own name. Armature entries wrap the cached child armature display,
     * and other types get a null placeholder. currentDisplay ends up as the object from the last
     * Image or Armature entry, or stays the slot-name sprite if there is none.
     */
    @Override
    public Slot createSlot(BuildContext dataPackage, SlotDisplayDataSet slotDisplayDataSet, Armature armature) {
        GdxSlot slot = new GdxSlot();


        // TODO 其他类型
        SlotData slotData =  slotDisplayDataSet.slot;
        List<Pair<Object ,DragonBones.DisplayType>> displayList = new ArrayList<>();
        // Looked up under dragonBonesKey, not dataPackage.dataName; this may be null if no atlas
        // texture matches the slot name.
        Object slotSprite = this.getTextureSprite(slotData.name, dragonBonesKey);

        // zOrder later becomes the z index the bone group receives in GdxSlotDisplay.initActor2.
        slot.index = slotData.zOrder;//插槽在骨骼中的层级
        slot.name = slotData.name;
        slot.armature = armature;
        slot.currentDisplay = slotSprite;
        slot.display = slot.currentDisplay;
        slot.parentBone = armature.getBone(slotData.parent.name);
        for( DisplayData  displayData : slotDisplayDataSet.displays ){

            switch (displayData.type){
                case Image:
                    if (null == displayData.texture) {
                        // The texture is cached on the display data so later builds skip the
                        // lookup.
                        displayData.texture = findTexture(dataPackage.dataName, displayData.name);
                    }
                    GdxSlotDisplay dragonBonesSlotDisplay = new GdxSlotDisplay( slot,displayData);
                    dragonBonesSlotDisplay.setDisplayObject(  this.getTextureSprite(displayData.name, dragonBonesKey));
                    // Positions the sprite and adds it to the parent bone's group right away;
                    // visibility is switched later through showDisplay.
                    dragonBonesSlotDisplay.initActor2();//图片均进行添加 仅支持显示隐藏即可
                    slot.currentDisplay = dragonBonesSlotDisplay;
                    displayList.add(new Pair<Object ,DragonBones.DisplayType>(dragonBonesSlotDisplay,DragonBones.DisplayType.Image));
                    break;

                case Mesh:
                    if (null == displayData.texture) {
                        displayData.texture = findTexture(dataPackage.dataName, displayData.name);
                    }
                    displayList.add(new Pair<Object ,DragonBones.DisplayType>(slot.display ,DragonBones.DisplayType.Mesh));
                    break;

                case Armature:
                    GdxSlotDisplay armatureDisplay = new GdxSlotDisplay( slot,displayData);
                    Object childArmatureObj = this.getTextureSprite(displayData.name, dragonBonesKey);
                    armatureDisplay.setDisplayObject( childArmatureObj );//此处存储了GdxArmatureDisplay;
                    armatureDisplay.initActor2();
                    // Unlike the Image case, currentDisplay holds the raw child armature display
                    // rather than its GdxSlotDisplay wrapper.
                    slot.currentDisplay = childArmatureObj;
                    displayList.add(new Pair<Object , DragonBones.DisplayType>(armatureDisplay,DragonBones.DisplayType.Armature));
                    break;

                // The placeholder keeps list positions aligned with displays, so displayIndex
                // addresses the matching entry.
                default:
                    displayList.add(new Pair<Object , DragonBones.DisplayType>(null ,DragonBones.DisplayType.Image));
            }

        }
        slot.setDisplayList(displayList);
        return slot;
    }

    /**
     * Builds a DisplayBone from bone data, storing the bone length in globalY. It attaches the
     * bone under its parent by name, or with an empty parent name for a root. initDisplay runs
     * only after attachment.
     */
    @Override
    public Bone createBone(BuildContext dataPackage, BoneData boneData, Armature armature) {
        DisplayBone bone = new DisplayBone();

        bone.name = boneData.name;
        bone.inheritTranslation = boneData.inheritTranslation;
        bone.inheritRotation = boneData.inheritRotation;
        bone.inheritScale = boneData.inheritScale;
        bone.globalY=boneData.length;

        bone.transform = boneData.transform;
        if (boneData.parent != null) {
            armature.attachBone(bone, boneData.parent.name);
        } else {
            armature.attachBone(bone, "");
        }

        bone.initDisplay();

        return bone;
    }

}
