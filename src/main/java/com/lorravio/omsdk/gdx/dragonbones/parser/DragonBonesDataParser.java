/*
 * Turns DragonBones skeleton and texture-atlas data into the runtime model objects
 * (DragonBonesData, ArmatureData, bones, slots, skins, displays, meshes, animations and
 * TextureAtlasData). Input comes in two bean families: ArmatureJsonModel, which parseJson builds
 * from a JSON string with Gson, and SkeletonAndTextureModel beans passed to parseSkeleton. Most
 * private parse methods take an Object and pick their branch with an instanceof test on the
 * ArmatureJsonModel type, so anything else is cast to the SkeletonAndTextureModel type. Control
 * flows from parseJson or parseSkeleton into parseArmature, which parses bones, IK, slots, skins
 * (then slot display sets, displays, transforms and meshes) and animations in that order. The
 * nested calls share state through fields such as dragonBonesData, armatureData, boneDatas,
 * skinData, slotDisplayDataSet, dataLoaded and currentFrameRate, so calls on one instance must not
 * overlap.
 */
package com.lorravio.omsdk.gdx.dragonbones.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorravio.omsdk.db.model.OneActionModel;
import com.lorravio.omsdk.db.model.SkeletonAndTextureModel;
import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.ColorTransform;
import com.lorravio.omsdk.gdx.dragonbones.geom.Matrix2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationZOrder;
import com.lorravio.omsdk.gdx.dragonbones.model.ArmatureJsonModel;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.BoneData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.DisplayData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.MeshData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SkinData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotDisplayDataSet;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrameData;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrameData;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureAtlasData;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureJsonModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parse state lives in fields between nested calls: callers publish dragonBonesData and
 * armatureData before their children run, and children read them instead of taking parameters.
 */
public class DragonBonesDataParser extends DataParser {

    /**
     * Frame rate used only by parseAction to turn frame counts into seconds; it is updated only in
     * the SkeletonAndTextureModel branch of parseArmature. Until parseSkeleton has run, it stays
     * 1, so an animation of 48 frames gets an animationTime of 48.0 instead of 2.0 at 24 fps.
     */
    private int currentFrameRate = 1;
    /**
     * Gate for parseMesh: while this is false, parseMesh returns null and mesh displays keep a
     * null mesh; nothing in this class sets it to true.
     */
    private boolean meshEnabled = false;
    /**
     * One Gson instance serves both parseJson and parseTextureAtlas.
     */
    private Gson gson;

    public DragonBonesDataParser() {
        this.gson = new Gson();
        // Created here so boneDatas is non-null before any armature is parsed; parseArmature
        // recreates or clears it again per armature.
        this.boneDatas = new ArrayList<>();
    }

    /**
     * Builds one ArmatureData and publishes it as this.armatureData before bones, slots and skins
     * are parsed, because those nested parsers resolve bone and slot names and the scale through
     * that field. this.dragonBonesData must already be set by the caller, since frameRate is read
     * from it; if it is null the NullPointerException is caught by parseJson or parseSkeleton. The
     * JSON branch also handles IK and animations, which the SkeletonAndTextureModel branch skips.
     */
    private ArmatureData parseArmature(Object object, float scale) {
        ArmatureData armatureData = new ArmatureData();
        boolean isjson = object instanceof ArmatureJsonModel.ArmatureBean;
        // Counts slots as they are parsed and is the default z order for slots that give none;
        // after the slot loop it becomes the slot count handed to each parsed animation.
        int slotZOrder = 0;
        if (isjson) {
            ArmatureJsonModel.ArmatureBean armatureBean = (ArmatureJsonModel.ArmatureBean) object;
            armatureData.name = armatureBean.getName();
            // This branch leaves currentFrameRate untouched; parseAnimation reads
            // dragonBonesData.frameRate directly instead.
            armatureData.frameRate = this.dragonBonesData.frameRate;
            armatureData.scale = scale;
            if (armatureBean.getName().equals("head-x")) {
                LogUtil.e("SameAnimation", "----------------------------------------------------------------");
            }
            armatureData.type = DragonBones.toArmatureType(armatureBean.getType());

            // Left in place after the method returns, so later calls such as parseAction see the
            // last armature parsed.
            this.armatureData = armatureData;

            // Clearing per armature keeps boneDatas indexes equal to the bone positions of the
            // current armature in file order; parseMesh turns skin-weight bone indexes into
            // BoneData through this list.
            if (this.boneDatas == null) {
                this.boneDatas = new ArrayList<>();
            } else {
                boneDatas.clear();
            }
            //bounds
            if (armatureBean.getAabb() != null) {
                armatureData.aabb.x = armatureBean.getAabb().getX();
                armatureData.aabb.y = armatureBean.getAabb().getY();
                armatureData.aabb.width = armatureBean.getAabb().getWidth();
                armatureData.aabb.height = armatureBean.getAabb().getHeight();
            }
            //bone
            if (armatureBean.getBone() != null) {
                String parent = "";
                if (this.boneDatas == null) {
                    this.boneDatas = new ArrayList<>();
                }
                for (ArmatureJsonModel.ArmatureBean.BoneBean boneBean : armatureBean.getBone()) {
                    BoneData boneData = this.parseBone(boneBean);
                    // Reset on every pass so a root bone with no parent does not reuse the parent
                    // name left by the previous bone.
                    parent = "";
                    if (!TextUtils.isEmpty(boneBean.getParent())) {
                        parent = boneBean.getParent();
                    }
                    armatureData.addBone(parent, boneData);
                    // Same BoneData object goes into both the armature and boneDatas, so later
                    // changes (for example IK links from parseIk) show in both.
                    this.boneDatas.add(boneData);
                }
            }
            //ik
            if (armatureBean.getIk() != null) {
                for (ArmatureJsonModel.ArmatureBean.IkBean ik : armatureBean.getIk()) {
                    this.parseIk(ik);
                }
            }
            //slot
            if (armatureBean.getSlot() != null) {
                for (ArmatureJsonModel.ArmatureBean.SlotBean slotBean : armatureBean.getSlot()) {
                    armatureData.addSlot(this.parseSlot(slotBean, slotZOrder));
                    // The slot at position i gets default z order i; for example the third slot
                    // without an explicit z gets 2.
                    slotZOrder++;
                }
                // Replaced by the number of slots the armature actually holds, which is what
                // parseAnimation passes to each AnimationZOrder.
                slotZOrder = armatureData.getSlotsSize();
            }
            //skin
            if (armatureBean.getSkin() != null) {
                for (ArmatureJsonModel.ArmatureBean.SkinBean skinBean : armatureBean.getSkin()) {
                    armatureData.addSkin(this.parseSkin(skinBean));
                }
            }
            //animation
            if (armatureBean.getAnimation() != null) {
                for (ArmatureJsonModel.ArmatureBean.AnimationBean animationBean : armatureBean.getAnimation()) {
                    armatureData.addAnimation(this.parseAnimation(slotZOrder, animationBean));
                }
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean armatureBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean) object;
            armatureData.name = armatureBean.getName();
            armatureData.frameRate = this.dragonBonesData.frameRate;
            // Saved so that a later parseAction call divides by this document's frame rate.
            this.currentFrameRate = this.dragonBonesData.frameRate;
            armatureData.scale = scale;

            if (armatureBean.getName().equals("head-x")) {
                LogUtil.e("SameAnimation", "----------------------------------------------------------------");
            }
            armatureData.type = DragonBones.toArmatureType(armatureBean.getType());

            this.armatureData = armatureData;

            if (this.boneDatas == null) {
                this.boneDatas = new ArrayList<>();
            } else {
                boneDatas.clear();
            }
            //bounds
            if (armatureBean.getAabb() != null) {
                armatureData.aabb.x = armatureBean.getAabb().getX();
                armatureData.aabb.y = armatureBean.getAabb().getY();
                armatureData.aabb.width = armatureBean.getAabb().getWidth();
                armatureData.aabb.height = armatureBean.getAabb().getHeight();
            }
            //bone
            if (armatureBean.getBone() != null) {
                String parent = "";
                if (this.boneDatas == null) {
                    this.boneDatas = new ArrayList<>();
                }
                for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.BoneBean boneBean : armatureBean.getBone()) {
                    BoneData boneData = this.parseBone(boneBean);
                    parent = "";
                    if (!TextUtils.isEmpty(boneBean.getParent())) {
                        parent = boneBean.getParent();
                    }
                    armatureData.addBone(parent, boneData);
                    this.boneDatas.add(boneData);
                }
            }
            //slot
            if (armatureBean.getSlot() != null) {
                for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SlotBean slotBean : armatureBean.getSlot()) {
                    armatureData.addSlot(this.parseSlot(slotBean, slotZOrder));
                    slotZOrder++;
                }
            }
            //skin
            if (armatureBean.getSkin() != null) {
                for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean skinBean : armatureBean.getSkin()) {
                    armatureData.addSkin(this.parseSkin(skinBean));
                }
            }
        }
        return armatureData;
    }

    /**
     * Builds AnimationData from a OneActionModel using the same layout as parseAnimation, but
     * converts frames to seconds with currentFrameRate, so it should run after parseSkeleton.
     * slotZOrder is passed to every AnimationZOrder it creates. There is no catch here: a null
     * slot, bone or frame list, or a frame without a transform, throws out of this method.
     */
    public AnimationData parseAction(OneActionModel mOneActionModel, int slotZOrder) {
        AnimationData animationData = new AnimationData();
        animationData.playTimes = mOneActionModel.getPlayTimes();
        animationData.duration = mOneActionModel.getDuration();
        animationData.name = mOneActionModel.getName();
        //Slot frame
        for (OneActionModel.SlotBean slotBean : mOneActionModel.getSlot()) {
            SlotFrame slotFrame = new SlotFrame();
            slotFrame.name = slotBean.getName();
            for (OneActionModel.SlotBean.FrameBean frameBean : slotBean.getFrame()) {
                SlotFrameData slotFrameData = new SlotFrameData();
                slotFrameData.tweenEasing = frameBean.getTweenEasing();
                slotFrameData.duration = frameBean.getDuration();
                slotFrameData.color = frameBean.getColor();
                slotFrameData.displayIndex = frameBean.getDisplayIndex();
                slotFrame.slotFrameDatas.add(slotFrameData);
            }
            animationData.slotFrameDatas.add(slotFrame);
        }
        //Bone  frame
        int maxFrame = 0;
        for (OneActionModel.BoneBean boneBean : mOneActionModel.getBone()) {
            BoneFrame boneFrame = new BoneFrame();
            int currentMaxFrame = 0;
            for (OneActionModel.BoneBean.FrameBean frameBean : boneBean.getFrame()) {
                BoneFrameData frameData = new BoneFrameData();
                frameData.duration = frameBean.getDuration();
                // Durations add up per bone, so frames of 5, 10 and 9 give a track of 24 frames.
                currentMaxFrame = currentMaxFrame + frameBean.getDuration();
                frameData.tweenEasing = frameBean.getTweenEasing();
                // A fresh Transform per frame keeps frames from sharing one mutable object.
                frameData.transform = new Transform();
                frameData.transform.x = frameBean.getTransform().getX();
                frameData.transform.y = frameBean.getTransform().getY();
                frameData.transform.scaleX = frameBean.getTransform().getScX();
                frameData.transform.scaleY = frameBean.getTransform().getScY();
                frameData.transform.skewX = frameBean.getTransform().getSkX();
                frameData.transform.skewY = frameBean.getTransform().getSkY();
                // DragonBones: the x axis turns by skY (degrees), skew is skX - skY.
                frameData.transform.rotation = frameData.transform.skewY;
                // Frames are appended in file order, which is also their order in time.
                boneFrame.boneFrameDatas.add(frameData);
            }
            //animation zOrder
            if (mOneActionModel.getZOrder() != null) {
                // Stays null when the z-order has no frames, so zOrders is then set to null rather
                // than to an empty list.
                List<AnimationZOrder> frames = null;
                for (OneActionModel.ZOrderBean.FrameBean frameBean : mOneActionModel.getZOrder().getFrame()) {
                    if (frames == null) {
                        frames = new ArrayList<>();
                    }
                    AnimationZOrder animationZOrder = new AnimationZOrder(slotZOrder);
                    animationZOrder.setDuration(frameBean.getDuration());
                    if (frameBean.getZOrder() != null) {
                        // Values are read in pairs, entries i and i+1 going to addChangeOrder
                        // together; a list of odd length throws IndexOutOfBoundsException on its
                        // last pair.
                        for (int i = 0; i < frameBean.getZOrder().size(); i += 2) {
                            animationZOrder.addChangeOrder(frameBean.getZOrder().get(i), frameBean.getZOrder().get(i + 1));
                        }
                    }
                    frames.add(animationZOrder);
                }
                animationData.zOrders = frames;
            }

            // Turns currentMaxFrame into a running maximum: with bones of 24 and then 12 frames,
            // maxFrame ends at 24 and the second bone's frameCount also reads 24.
            currentMaxFrame = Math.max(maxFrame, currentMaxFrame);
            boneFrame.name = boneBean.getName();
            animationData.boneFrameDatas.add(boneFrame);

            boneFrame.frameCount = currentMaxFrame;
            // Seconds for this track: 24 frames at a rate of 24 give 1.0.
            boneFrame.frameTotalTime = (float) currentMaxFrame / this.currentFrameRate;
            maxFrame = currentMaxFrame;
        }
        // Animation length in seconds; with no bones maxFrame stays 0 and so does this.
        animationData.animationTime = (float) maxFrame / this.currentFrameRate;
        return animationData;
    }

    /**
     * Builds AnimationData from a JSON animation bean, with the same steps as parseAction. Times
     * are divided by dragonBonesData.frameRate, so it only works while parseArmature runs under
     * parseJson, when that field is set and at least 24 if the file gave 0. A null slot or bone
     * list throws, and parseJson's catch then stops the whole parse.
     */
    private AnimationData parseAnimation(int slotZOrder, ArmatureJsonModel.ArmatureBean.AnimationBean animationBean) {
        AnimationData animationData = new AnimationData();
        animationData.playTimes = animationBean.getPlayTimes();
        animationData.duration = animationBean.getDuration();
        animationData.name = animationBean.getName();
        //Slot frame
        for (ArmatureJsonModel.ArmatureBean.AnimationBean.SlotBean slotBean : animationBean.getSlot()) {
            SlotFrame slotFrame = new SlotFrame();
            slotFrame.name = slotBean.getName();
            for (ArmatureJsonModel.ArmatureBean.AnimationBean.SlotBean.FrameBean frameBean : slotBean.getFrame()) {
                SlotFrameData slotFrameData = new SlotFrameData();
                slotFrameData.tweenEasing = frameBean.getTweenEasing();
                slotFrameData.duration = frameBean.getDuration();
                slotFrameData.color = frameBean.getColor();
                slotFrameData.displayIndex = frameBean.getDisplayIndex();
                slotFrame.slotFrameDatas.add(slotFrameData);
            }
            animationData.slotFrameDatas.add(slotFrame);
        }
        //Bone  frame
        int maxFrame = 0;
        for (ArmatureJsonModel.ArmatureBean.AnimationBean.BoneBean boneBean : animationBean.getBone()) {
            BoneFrame boneFrame = new BoneFrame();
            int currentMaxFrame = 0;
            for (ArmatureJsonModel.ArmatureBean.AnimationBean.BoneBean.FrameBean frameBean : boneBean.getFrame()) {
                BoneFrameData frameData = new BoneFrameData();
                frameData.duration = frameBean.getDuration();
                // Per-bone track length in frames, summed from frame durations.
                currentMaxFrame = currentMaxFrame + frameBean.getDuration();
                frameData.tweenEasing = frameBean.getTweenEasing();
                frameData.transform = new Transform();
                frameData.transform.x = frameBean.getTransform().getX();
                frameData.transform.y = frameBean.getTransform().getY();
                frameData.transform.scaleX = frameBean.getTransform().getScX();
                frameData.transform.scaleY = frameBean.getTransform().getScY();
                frameData.transform.skewX = frameBean.getTransform().getSkX();
                frameData.transform.skewY = frameBean.getTransform().getSkY();
                // DragonBones: the x axis turns by skY (degrees), skew is skX - skY.
                frameData.transform.rotation = frameData.transform.skewY;
                boneFrame.boneFrameDatas.add(frameData);
            }
            //animation zOrder
            if (animationBean.getZOrder() != null) {
                List<AnimationZOrder> frames = null;
                for (ArmatureJsonModel.ArmatureBean.AnimationBean.ZOrderBean.FrameBean frameBean : animationBean.getZOrder().getFrame()) {
                    if (frames == null) {
                        frames = new ArrayList<>();
                    }
                    AnimationZOrder animationZOrder = new AnimationZOrder(slotZOrder);
                    animationZOrder.setDuration(frameBean.getDuration());
                    if (frameBean.getZOrder() != null) {
                        // Pairs again: consecutive entries are passed together to addChangeOrder.
                        for (int i = 0; i < frameBean.getZOrder().size(); i += 2) {
                            animationZOrder.addChangeOrder(frameBean.getZOrder().get(i), frameBean.getZOrder().get(i + 1));
                        }
                    }
                    frames.add(animationZOrder);
                }
                animationData.zOrders = frames;
            }

            // Running maximum over bones, so maxFrame ends as the longest track.
            currentMaxFrame = Math.max(maxFrame, currentMaxFrame);
            boneFrame.name = boneBean.getName();
            animationData.boneFrameDatas.add(boneFrame);

            boneFrame.frameCount = currentMaxFrame;
            // Example: 36 frames at 24 fps give a frameTotalTime of 1.5 seconds.
            boneFrame.frameTotalTime = (float) currentMaxFrame / this.dragonBonesData.frameRate;
            maxFrame = currentMaxFrame;
        }
        // Zero when the animation has no bones.
        animationData.animationTime = (float) maxFrame / this.dragonBonesData.frameRate;
        return animationData;
    }

    /**
     * Builds one SkinData and, while its slots are parsed, exposes it as this.skinData for nested
     * calls, then sets the field back to null. The JSON branch leaves the skin name unset, while
     * the other branch names an unnamed skin "__default". The slots map is created only when the
     * skin lists slots; otherwise it keeps whatever SkinData starts with.
     */
    private SkinData parseSkin(Object object) {
        SkinData skinData = new SkinData();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SkinBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SkinBean skinBean = (ArmatureJsonModel.ArmatureBean.SkinBean) object;
            if (skinBean.getSlot() != null) {
                skinData.slots = new HashMap<>();
                this.skinData = skinData;
                int slotZorder = 0;
                for (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean slotBean : skinBean.getSlot()) {
                    // In 2.3/3.0 data (dataLoaded) each skin slot also becomes a SlotData on the
                    // armature; the counter restarts at 0 for every skin, so z orders repeat
                    // across skins.
                    if (this.dataLoaded) {
                        this.armatureData.addSlot(this.parseSkinSlot(slotBean, slotZorder));
                        slotZorder++;
                    }

                    // Runs after the slot is added, so in 2.3/3.0 data the name lookup in
                    // parseSlotDisplaySet finds the slot just made.
                    skinData.addSlot(this.parseSlotDisplaySet(slotBean));
                }
                this.skinData = null;
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean skinBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean) object;
            skinData.name = skinBean.getName();
            if (TextUtils.isEmpty(skinData.name)) {
                skinData.name = "__default";
            }
            if (skinBean.getSlot() != null) {
                skinData.slots = new HashMap<>();
                // Same shared-field pattern as the JSON branch: set for the loop, cleared after.
                this.skinData = skinData;
                int slotZorder = 0;
                for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean slotBean : skinBean.getSlot()) {
                    if (this.dataLoaded) {
                        this.armatureData.addSlot(this.parseSkinSlot(slotBean, slotZorder));
                        slotZorder++;
                    }

                    skinData.addSlot(this.parseSlotDisplaySet(slotBean));
                }
                this.skinData = null;
            }
        }
        return skinData;
    }

    /**
     * Binds a skin slot entry to the armature slot of the same name and parses its display list.
     * The slot is looked up through this.armatureData, so it is null when no slot with that name
     * was parsed. this.slotDisplayDataSet points at the set only while its displays are parsed.
     */
    private SlotDisplayDataSet parseSlotDisplaySet(Object object) {
        SlotDisplayDataSet slotDisplayDataSet = new SlotDisplayDataSet();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean slotBean = (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean) object;
            slotDisplayDataSet.slot = this.armatureData.getSlot(slotBean.getName());
            if (slotBean.getDisplay() != null) {
                this.slotDisplayDataSet = slotDisplayDataSet;
                // The list is created only when missing, so an existing list is appended to rather
                // than replaced.
                if (slotDisplayDataSet.displays == null) {
                    slotDisplayDataSet.displays = new ArrayList<>();
                }
                for (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean displayBean : slotBean.getDisplay()) {
                    slotDisplayDataSet.displays.add(this.parseDisplay(displayBean));
                }
                // Cleared so later calls do not see a finished display set.
                this.slotDisplayDataSet = null;
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean slotBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean) object;
            slotDisplayDataSet.slot = this.armatureData.getSlot(slotBean.getName());
            if (slotBean.getDisplay() != null) {
                this.slotDisplayDataSet = slotDisplayDataSet;
                if (slotDisplayDataSet.displays == null) {
                    slotDisplayDataSet.displays = new ArrayList<>();
                }
                for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean.DisplayBean displayBean : slotBean.getDisplay()) {
                    slotDisplayDataSet.displays.add(this.parseDisplay(displayBean));
                }
                this.slotDisplayDataSet = null;
            }
        }
        return slotDisplayDataSet;
    }

    /**
     * Builds one DisplayData from a display bean; the type defaults to Image when the bean gives
     * none. The pivot is chosen in order: an explicit pivot is kept as a relative value;
     * otherwise, in 2.3/3.0 data with a transform, the absolute pX/pY times armature scale is used
     * (pX 10 at scale 0.5 gives 5) and isRelativePivot is false; otherwise the relative centre
     * 0.5, 0.5 is used.
     */
    private DisplayData parseDisplay(Object object) {
        DisplayData displayData = new DisplayData();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean displayBean = (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean) object;
            displayData.name = displayBean.getName();
            if (!TextUtils.isEmpty(displayBean.getType())) {
                // parseDisplayType maps the type string to a DragonBones.DisplayType.
                displayData.type = this.parseDisplayType(displayBean.getType());
            } else {
                displayData.type = DragonBones.DisplayType.Image;
            }

            // Relative is the default; only the absolute-pivot case below turns it off.
            displayData.isRelativePivot = true;

            if (displayBean.getPivot() != null) {
                displayData.pivot.x = displayBean.getPivot().getX();
                displayData.pivot.y = displayBean.getPivot().getY();
            } else if (this.dataLoaded && displayBean.getTransform() != null) {
                displayData.isRelativePivot = false;
                displayData.pivot.x = displayBean.getTransform().getpX() * this.armatureData.scale;
                displayData.pivot.y = displayBean.getTransform().getpY() * this.armatureData.scale;
            } else {
                displayData.pivot.x = 0.5f;
                displayData.pivot.y = 0.5f;
            }
            // Without a transform the display keeps the transform DisplayData starts with.
            if (displayBean.getTransform() != null) {
                displayData.transform = this.parseDisplayTransform(displayBean.getTransform());
            }
            // Only Mesh displays get extra parsing here; all other types need nothing beyond the
            // common fields.
            switch (displayData.type) {
                case Mesh:
                    displayData.mesh = this.parseMesh(displayBean);
                    break;

                default:
                    break;
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean.DisplayBean displayBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean.DisplayBean) object;
            displayData.name = displayBean.getName();
            if (!TextUtils.isEmpty(displayBean.getType())) {
                displayData.type = this.parseDisplayType(displayBean.getType());
            } else {
                displayData.type = DragonBones.DisplayType.Image;
            }

            displayData.isRelativePivot = true;

            if (displayBean.getPivot() != null) {
                displayData.pivot.x = displayBean.getPivot().getX();
                displayData.pivot.y = displayBean.getPivot().getY();
            } else if (this.dataLoaded && displayBean.getTransform() != null) {
                displayData.isRelativePivot = false;
                displayData.pivot.x = displayBean.getTransform().getpX() * this.armatureData.scale;
                displayData.pivot.y = displayBean.getTransform().getpY() * this.armatureData.scale;
            } else {
                displayData.pivot.x = 0.5f;
                displayData.pivot.y = 0.5f;
            }
            if (displayBean.getTransform() != null) {
                displayData.transform = this.parseDisplayTransform(displayBean.getTransform());
            }
            // This branch parses no meshes: its switch has only a default case.
            switch (displayData.type) {
                default:
                    break;
            }
        }
        return displayData;
    }

    /**
     * Builds MeshData from a JSON display: vertices are x,y pairs, uvs are parallel pairs and
     * triangles are flat index triples. Weights, when present, form one flat list where each
     * vertex starts with its bone count n followed by n pairs of bone index and weight. Example:
     * [2, 0, 0.7, 3, 0.3, 1, 5, 1.0] gives vertex 0 bones 0 and 3 with weights 0.7 and 0.3, and
     * vertex 1 bone 5 with weight 1.0.
     */
    private MeshData parseMesh(ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean displayBean) {
        if (!this.meshEnabled) {
            return null;
        }
        MeshData meshData = new MeshData();
        List<Matrix2> bindPoseMatrices = new ArrayList<>();
        List<Float> copyBoneVertices;
        List<Integer> copyBoneIndices;
        List<Float> copyWeights;
        int vc = displayBean.getVertices().size() / 2;
        int tc = displayBean.getTriangles().size() / 3;
        // One Matrix2 per sorted bone, so bind poses can be fetched by bone index.
        for (int i = 0; i < this.armatureData.getSortedBones().size(); i++) {
            bindPoseMatrices.add(new Matrix2());
        }
        // A null or empty weight list means an unskinned mesh, whose vertices are used as they
        // stand.
        meshData.skinned = !(displayBean.getWeights() == null || displayBean.getWeights().isEmpty());
        // The vertices list is filled with zeros first so that set(i, ...) below has a slot to
        // write to.
        for (int i = 0; i < vc * 2; i++) {
            meshData.uvs.add(0f);
            meshData.vertices.add(0f);
        }


        for (int i = 0; i < 3 * vc; i++) {
            meshData.vertexIndices.add(0);
        }
        // One bone-index list, weight list and bone-vertex list per vertex, filled in the vertex
        // loop.
        if (meshData.skinned) {
            int numVertices = displayBean.getVertices().size() / 2;
            for (int i = 0; i < numVertices; i++) {
                meshData.boneIndices.add(new ArrayList<>());
                meshData.weights.add(new ArrayList<>());
                meshData.boneVertices.add(new ArrayList<>());
            }
            // The six slot-pose numbers are read in matrix order: a, b, c, d, then the
            // translation, which alone is multiplied by armature scale.
            if (displayBean.getSlotPose() != null) {
                meshData.slotPose.scaleX = displayBean.getSlotPose().get(0);
                meshData.slotPose.skewY = displayBean.getSlotPose().get(1);
                meshData.slotPose.skewX = displayBean.getSlotPose().get(2);
                meshData.slotPose.scaleY = displayBean.getSlotPose().get(3);
                meshData.slotPose.translateX = displayBean.getSlotPose().get(4) * this.armatureData.scale;
                meshData.slotPose.translateY = displayBean.getSlotPose().get(5) * this.armatureData.scale;
            }

            if (displayBean.getBonePose() != null) {
                int size = displayBean.getBonePose().size();
                for (int i = 0; i < size; i += 7) {
                    int boneIndex = i;
                    Matrix2 boneMatrix = bindPoseMatrices.get(boneIndex);
                    boneMatrix.scaleX = displayBean.getBonePose().get(boneIndex + 1);
                    boneMatrix.skewY = displayBean.getBonePose().get(boneIndex + 2);
                    boneMatrix.skewX = displayBean.getBonePose().get(boneIndex + 3);
                    boneMatrix.scaleY = displayBean.getBonePose().get(boneIndex + 4);
                    boneMatrix.translateX = displayBean.getBonePose().get(boneIndex + 5) * this.armatureData.scale;
                    boneMatrix.translateY = displayBean.getBonePose().get(boneIndex + 6) * this.armatureData.scale;
                    // The stored matrix is inverted, so transformPoint with it maps a point into
                    // that bone's bind space.
                    boneMatrix.invert();
                }
            }
        }
        if (displayBean.getVertices() != null) {
            int k = 0;
            int vertexValueCount = displayBean.getVertices().size();
            for (int i = 0; i < vertexValueCount; i += 2) {
                int yIndex = i + 1;
                int index = i / 2;
                // Coordinates are multiplied by armature scale; at scale 0.5 a vertex at 40
                // becomes 20.
                float vx = displayBean.getVertices().get(i) * this.armatureData.scale;
                meshData.vertices.set(i, vx);
                float vy = displayBean.getVertices().get(yIndex) * this.armatureData.scale;
                meshData.vertices.set(yIndex, vy);
                meshData.uvs.add(displayBean.getUvs().get(i));
                meshData.uvs.add(displayBean.getUvs().get(yIndex));
                if (meshData.skinned) {
                    // Reads the bone count at cursor k; k always points at the count of the
                    // current vertex.
                    int bones = (int) displayBean.getWeights().get(k).floatValue();
                    copyBoneIndices = meshData.boneIndices.get(index);
                    copyWeights = meshData.weights.get(index);
                    copyBoneVertices = meshData.boneVertices.get(index);
                    // Moves the vertex through the slot pose and overwrites the unskinned value;
                    // offset is a shared point that transformPoint writes into, so its x and y are
                    // copied out before the next call replaces them.
                    meshData.slotPose.transformPoint(vx, vy, offset);
                    float x = offset.x;
                    meshData.vertices.set(i, x);
                    float y = offset.y;
                    meshData.vertices.set(yIndex, y);
                    for (int j = 0; j < bones; j++) {
                        // Index of this bone's entry in the weight list; the weight itself sits at
                        // the next position.
                        int bone = j * 2 + (k + 1);
                        int boneIndex = (int) displayBean.getWeights().get(bone).floatValue();
                        // boneIndex counts bones in file order within the current armature, which
                        // is how parseArmature filled boneDatas.
                        BoneData meshBone = this.boneDatas.get(boneIndex);
                        // index is reused here as the mesh-local bone number; each distinct bone
                        // is added once, so bones and inverseBindPose stay parallel lists.
                        index = meshData.bones.indexOf(meshBone);
                        if (index == -1) {
                            index = meshData.bones.size();
                            meshData.bones.add(meshBone);
                            meshData.inverseBindPose.add(bindPoseMatrices.get(boneIndex));
                        }
                        // Stores the vertex in the bind space of each influencing bone, one x,y
                        // pair per bone in the same order as the indexes and weights.
                        meshData.inverseBindPose.get(index).transformPoint(x, y, offset);
                        copyBoneIndices.add(index);
                        copyWeights.add(displayBean.getWeights().get(bone + 1));
                        copyBoneVertices.add(offset.x);
                        copyBoneVertices.add(offset.y);
                    }
                    // Skips the count and its pairs: a vertex with 2 bones moves k by 5, from 0 to
                    // 5 in the example above.
                    k = k + bones * 2 + 1;
                }
            }
        }
        int triangleCount = displayBean.getTriangles().size();
        for (int i = 0; i < triangleCount; i++) {
            // Triangle indexes are copied in order, three per triangle.
            meshData.vertexIndices.set(i, displayBean.getTriangles().get(i));
        }
        return meshData;
    }

    /**
     * Reads a display transform: x and y are multiplied by armature scale while skew and scale are
     * copied unchanged, so x 40 at scale 0.5 becomes 20. Rotation is taken from skewY, as for
     * bones.
     */
    private Transform parseDisplayTransform(Object object) {
        Transform transform = new Transform();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean.TransformBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean.TransformBean transformBean = (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean.DisplayBean.TransformBean) object;
            transform.x = transformBean.getX() * this.armatureData.scale;
            transform.y = transformBean.getY() * this.armatureData.scale;
            transform.skewX = transformBean.getSkX();
            transform.skewY = transformBean.getSkY();
            transform.scaleX = transformBean.getScX();
            transform.scaleY = transformBean.getScY();
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean.DisplayBean.TransformBean transformBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean.DisplayBean.TransformBean) object;
            transform.x = transformBean.getX() * this.armatureData.scale;
            transform.y = transformBean.getY() * this.armatureData.scale;
            transform.skewX = transformBean.getSkX();
            transform.skewY = transformBean.getSkY();
            transform.scaleX = transformBean.getScX();
            transform.scaleY = transformBean.getScY();
        }
        transform.rotation = transform.skewY;
        return transform;
    }

    /**
     * Builds a slot from a skin's slot entry, used for 2.3/3.0 data where parseSkin adds slots
     * itself. Such slots get fixed defaults: display index 0, the default color and Normal blend
     * mode, with the z order from the slot's position in its skin. The parent bone is looked up by
     * name through this.armatureData.
     */
    private SlotData parseSkinSlot(Object object, int zOrder) {
        SlotData slotData = new SlotData();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean slotBean = (ArmatureJsonModel.ArmatureBean.SkinBean.SlotBean) object;
            slotData.name = slotBean.getName();
            slotData.parent = this.armatureData.getBone(slotBean.getParent());
            slotData.displayIndex = 0;
            slotData.zOrder = zOrder;
            slotData.color = SlotData.DEFAULT_COLOR;
            slotData.blendMode = DragonBones.BlendMode.Normal;
            if (slotBean.getActions() != null) {

            }
            if (this.dataLoaded) {
                slotData.color = SlotData.DEFAULT_COLOR;
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean slotBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SkinBean.SlotBean) object;
            slotData.name = slotBean.getName();
            slotData.parent = this.armatureData.getBone(slotBean.getParent());
            slotData.displayIndex = 0;
            slotData.zOrder = zOrder;
            slotData.color = SlotData.DEFAULT_COLOR;
            slotData.blendMode = DragonBones.BlendMode.Normal;

            if (this.dataLoaded) {
                slotData.color = SlotData.DEFAULT_COLOR;
            }
        }
        return slotData;
    }

    /**
     * Builds a slot from an armature slot bean. An explicit z wins; -1 means none, so the third
     * slot with z -1 gets 2 from its position. A color bean becomes a ColorTransform through
     * parseColor; without one the slot takes the default color. The blend-mode string goes through
     * DragonBones.toBlendMode.
     */
    private SlotData parseSlot(Object object, int zOrder) {
        SlotData slotData = new SlotData();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SlotBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SlotBean slotBean = (ArmatureJsonModel.ArmatureBean.SlotBean) object;
            slotData.name = slotBean.getName();
            slotData.parent = this.armatureData.getBone(slotBean.getParent());
            slotData.displayIndex = slotBean.getDisplayIndex();
            slotData.zOrder = slotBean.getZ() != -1 ? slotBean.getZ() : zOrder;
            if (slotBean.getColor() != null) {
                slotData.color = this.parseColor(slotBean.getColor());
            } else {
                slotData.color = SlotData.DEFAULT_COLOR;
            }
            slotData.blendMode = DragonBones.toBlendMode(slotBean.getBlendMode());
            if (slotBean.getActions() != null) {

            }
            if (this.dataLoaded) {

            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SlotBean slotBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SlotBean) object;
            slotData.name = slotBean.getName();
            slotData.parent = this.armatureData.getBone(slotBean.getParent());
            slotData.displayIndex = slotBean.getDisplayIndex();
            slotData.zOrder = slotBean.getZ() != -1 ? slotBean.getZ() : zOrder;
            if (slotBean.getColor() != null) {
                slotData.color = this.parseColor(slotBean.getColor());
            } else {
                slotData.color = SlotData.DEFAULT_COLOR;
            }
            slotData.blendMode = DragonBones.toBlendMode(slotBean.getBlendMode());
        }
        return slotData;
    }

    /**
     * Converts a color bean to a ColorTransform: multipliers are percentages turned into factors,
     * so 50 gives 0.5, and offsets are cut to int, so 12.7 gives 12.
     */
    private ColorTransform parseColor(Object object) {
        ColorTransform colorTransform = new ColorTransform();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.SlotBean.ColorBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.SlotBean.ColorBean colorBean = (ArmatureJsonModel.ArmatureBean.SlotBean.ColorBean) object;
            colorTransform.alphaMultiplier = colorBean.getAM() * 0.01f;
            colorTransform.redMultiplier = colorBean.getRM() * 0.01f;
            colorTransform.greenMultiplier = colorBean.getGM() * 0.01f;
            colorTransform.blueMultiplier = colorBean.getBM() * 0.01f;
            colorTransform.alphaOffset = (int) colorBean.getAO();
            colorTransform.redOffset = (int) colorBean.getRO();
            colorTransform.greenOffset = (int) colorBean.getGO();
            colorTransform.blueOffset = (int) colorBean.getBO();
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SlotBean.ColorBean colorBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.SlotBean.ColorBean) object;
            colorTransform.alphaMultiplier = colorBean.getAM() * 0.01f;
            colorTransform.redMultiplier = colorBean.getRM() * 0.01f;
            colorTransform.greenMultiplier = colorBean.getGM() * 0.01f;
            colorTransform.blueMultiplier = colorBean.getBM() * 0.01f;
            colorTransform.alphaOffset = (int) colorBean.getAO();
            colorTransform.redOffset = (int) colorBean.getRO();
            colorTransform.greenOffset = (int) colorBean.getGO();
            colorTransform.blueOffset = (int) colorBean.getBO();
        }
        return colorTransform;
    }

    //ik
    private void parseIk(ArmatureJsonModel.ArmatureBean.IkBean ikBean) {
        String boneName = "";
        if (!TextUtils.isEmpty(ikBean.getBone())) {
            boneName = ikBean.getBone();
        } else if (!TextUtils.isEmpty(ikBean.getName())) {
            boneName = ikBean.getName();
        }

        BoneData bone = this.armatureData.getBone(boneName);
        if (bone != null) {
            String targetName = "";
            if (!TextUtils.isEmpty(ikBean.getTarget())) {
                targetName = ikBean.getTarget();
            }
            bone.ik = this.armatureData.getBone(targetName);
            // Bend direction, chain length and weight are copied from the bean before the chain
            // rule below may reset the chain.
            bone.bendPositive = ikBean.isBendPositive();
            bone.chain = ikBean.getChain();
            bone.weight = ikBean.getWeight();
            if (bone.chain > 0 && bone.parent != null && bone.parent.ik == null) {
                bone.parent.ik = bone.ik;
                bone.parent.chain = 0;
                bone.parent.chainIndex = 0;
                bone.chainIndex = 1;
            } else {
                bone.chain = 0;
                bone.chainIndex = 0;
            }
        }
    }

    /**
     * Builds a bone with all three inherit flags on; in 2.3/3.0 data inheritScale is turned off.
     * The transform is parsed only when present, otherwise BoneData keeps its starting transform.
     */
    private BoneData parseBone(Object object) {
        BoneData boneData = new BoneData();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.BoneBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.BoneBean boneBean = (ArmatureJsonModel.ArmatureBean.BoneBean) object;
            boneData.name = boneBean.getName();
            boneData.inheritTranslation = true;
            boneData.inheritRotation = true;
            boneData.inheritScale = true;
            boneData.length = boneBean.getLength();
            if (boneBean.getTransform() != null) {
                boneData.transform = this.parseBoneTransform(boneBean.getTransform());
            }
            if (this.dataLoaded) {
                boneData.inheritScale = false;
            }
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.BoneBean boneBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.BoneBean) object;
            boneData.name = boneBean.getName();
            boneData.inheritTranslation = true;
            boneData.inheritRotation = true;
            boneData.inheritScale = true;
            boneData.length = boneBean.getLength();
            if (boneBean.getTransform() != null) {
                boneData.transform = this.parseBoneTransform(boneBean.getTransform());
            }
            if (this.dataLoaded) {
                boneData.inheritScale = false;
            }
        }
        return boneData;
    }

    /**
     * Reads a bone transform; unlike display transforms, x and y are not multiplied by armature
     * scale. Rotation is taken from skewY.
     */
    private Transform parseBoneTransform(Object object) {
        Transform transform = new Transform();
        boolean isJson = object instanceof ArmatureJsonModel.ArmatureBean.BoneBean.TransformBean;
        if (isJson) {
            ArmatureJsonModel.ArmatureBean.BoneBean.TransformBean transformBean = (ArmatureJsonModel.ArmatureBean.BoneBean.TransformBean) object;
            transform.x = transformBean.getX();
            transform.y = transformBean.getY();
            transform.skewX = transformBean.getSkX();
            transform.skewY = transformBean.getSkY();
            transform.scaleX = transformBean.getScX();
            transform.scaleY = transformBean.getScY();
        } else {
            SkeletonAndTextureModel.SkeletonBean.ArmatureBean.BoneBean.TransformBean transformBean = (SkeletonAndTextureModel.SkeletonBean.ArmatureBean.BoneBean.TransformBean) object;
            transform.x = transformBean.getX();
            transform.y = transformBean.getY();
            transform.skewX = transformBean.getSkX();
            transform.skewY = transformBean.getSkY();
            transform.scaleX = transformBean.getScX();
            transform.scaleY = transformBean.getScY();
        }
        transform.rotation = transform.skewY;
        return transform;
    }

    /**
     * Parses SkeletonAndTextureModel data with scale 1. Versions 2.3, 3.0, 4.0, 4.5 and 5.0 are
     * accepted; others, or a null bean, give null. A frame rate of 0 becomes 24. Exceptions are
     * printed and swallowed, and because the result is created before the armature loop, a failure
     * there returns a partly filled object.
     */
    public DragonBonesData parseSkeleton(SkeletonAndTextureModel.SkeletonBean skeletonBean) {
        DragonBonesData dragonBonesData = null;
        try {
            if (skeletonBean != null) {
                String version = String.valueOf(skeletonBean.getVersion());
                // The version is compared as text, so the value must print exactly as one of these
                // strings.
                this.dataLoaded = version.equals("2.3") || version.equals("3.0");
                if (this.dataLoaded) {
                    // For 2.3/3.0 data hasError is set from isGlobal == 1; every other accepted
                    // version sets it to false.
                    this.hasError = skeletonBean.getIsGlobal() == 1;
                } else {
                    this.hasError = false;
                }
                if (version.equals("4.5") || version.equals("4.0") || version.equals("5.0") || this.dataLoaded) {
                    dragonBonesData = new DragonBonesData();
                    dragonBonesData.name = skeletonBean.getName();
                    dragonBonesData.frameRate = skeletonBean.getFrameRate();
                    if (dragonBonesData.frameRate == 0) {
                        dragonBonesData.frameRate = 24;
                    }
                    if (skeletonBean.getArmature() != null) {
                        // Published only for the armature loop, since parseArmature reads
                        // frameRate from this field, and cleared after.
                        this.dragonBonesData = dragonBonesData;
                        for (SkeletonAndTextureModel.SkeletonBean.ArmatureBean armatureBean : skeletonBean.getArmature()) {
                            dragonBonesData.addArmature(this.parseArmature(armatureBean, 1));
                        }
                        this.dragonBonesData = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dragonBonesData;
    }

    /**
     * Parses a JSON string into DragonBonesData, passing scale to each armature. Null or empty
     * text returns null without parsing. It accepts the same versions and uses the same frame-rate
     * fallback as parseSkeleton. A Gson failure leaves the result null, while a failure inside the
     * armature loop returns the object built so far.
     */
    public DragonBonesData parseJson(String json, float scale) {
        DragonBonesData dragonBonesData = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                ArmatureJsonModel jsonModel = this.gson.fromJson(json, ArmatureJsonModel.class);
                String version = String.valueOf(jsonModel.getVersion());
                //"2.3"和"3.0"是同一种格式的数据
                this.dataLoaded = version.equals("2.3") || version.equals("3.0");
                if (this.dataLoaded) {
                    this.hasError = jsonModel.getIsGlobal() == 1;
                } else {
                    this.hasError = false;
                }
                // Unsupported versions give null.
                if (!version.equals("4.5") && !version.equals("4.0") && !version.equals("5.0") && !this.dataLoaded) {
                    dragonBonesData = null;
                } else {
                    dragonBonesData = new DragonBonesData();
                    dragonBonesData.name = jsonModel.getName();
                    dragonBonesData.frameRate = jsonModel.getFrameRate();
                    if (dragonBonesData.frameRate == 0) {//Data error.
                        dragonBonesData.frameRate = 24;
                    }
                    if (jsonModel.getArmature() != null) {
                        this.dragonBonesData = dragonBonesData;
                        for (ArmatureJsonModel.ArmatureBean armature : jsonModel.getArmature()) {
                            dragonBonesData.addArmature(this.parseArmature(armature, scale));
                        }
                        this.dragonBonesData = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return dragonBonesData;
    }

    /**
     * Fills the given TextureAtlasData from atlas JSON and returns the same object, or null for
     * null or empty text. A negative scale is treated as 1, and the atlas stores its inverse:
     * scale 2 gives 0.5, so a sub-texture 100 wide gets a region 50 wide. Region x and y and the
     * frame size are not scaled. On a parse error the object comes back with whatever was filled
     * before the failure.
     */
    public TextureAtlasData parseTextureAtlas(String json, TextureAtlasData textureAtlasData, float scale) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            TextureJsonModel jsonModel = this.gson.fromJson(json, TextureJsonModel.class);

            // Without sub-textures nothing is set, not even the image path or name.
            if (jsonModel.getSubTexture() != null) {
                scale = scale < 0 ? 1 : scale;
                float inverseScale = 1 / scale;
                textureAtlasData.scale = inverseScale;

                textureAtlasData.imagePath = jsonModel.getImagePath();

                textureAtlasData.name = jsonModel.getName();
                for (TextureJsonModel.SubTextureBean subTexture : jsonModel.getSubTexture()) {
                    TextureAtlasData.TextureData textureData = textureAtlasData.newTextureData();
                    textureData.name = subTexture.getName();
                    textureData.parent = textureAtlasData;
                    // Every sub-texture is marked as not rotated.
                    textureData.rotated = false;
                    textureData.region.set(subTexture.getX(), subTexture.getY(), subTexture.getWidth() * inverseScale, subTexture.getHeight() * inverseScale);
                    textureData.frame = new Rectangle2();
                    // frame holds the unscaled position and the full frame size from the file.
                    textureData.frame.set(subTexture.getX(), subTexture.getY(), subTexture.getFrameWidth(), subTexture.getFrameHeight());
                    textureAtlasData.addTexture(textureData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textureAtlasData;
    }
}
