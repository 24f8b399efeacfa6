/*
 * Holds one skeleton instance: its bones and slots, the shared armature, skin and display data,
 * and an AnimationCache for its animations. Bones and slots register themselves through addBone
 * and addSlot when their armature is set, and each registration raises the matching dirty flag.
 * attachBone and attachSlot set the armature and the parent in one step. sortSlots rebuilds the
 * slot list so that each slot sits at the position given by its index. updateAnimation links
 * animation frames to the attached bones and slots, so it belongs after attachment. Name lookups
 * are linear scans that return the first match.
 */
package com.lorravio.omsdk.gdx.dragonbones.armature;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorravio.omsdk.gdx.dragonbones.animation.AnimationCache;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.gdx.dragonbones.display.BoneGroup;
import com.lorravio.omsdk.gdx.dragonbones.display.DisplayBone;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlot;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.ArmatureData;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SkinData;

import java.util.ArrayList;
import java.util.List;

public class Armature {
    public ArmatureData armatureData;
    public boolean bonesDirty;
    public Rectangle2 displayConfig;
    public SkinData skinData;
    public ArmatureCallback callback;
    private RectF bounds;
    public AnimationCache animation;
    protected boolean slotsDirty;
    protected List<Bone> bones;//骨骼，一般是实例化的
    protected List<Slot> slots;//插槽，一般是实例化的
    /**
     * Filled by sortSlots with each slot's index, in the order the slots had before sorting.
     */
    private List<Integer> zOrders;
    /**
     * Filled by sortSlots to map a slot index to that slot's position in the list before sorting.
     */
    private SparseArray<Integer> slotIndexMap;
    public boolean sortedSlots;

    public Armature() {
        this.sortedSlots = false;
        this.animation = new AnimationCache();
        this.bones = new ArrayList<>();
        this.slots = new ArrayList<>();
        this.zOrders = new ArrayList<>();
        this.slotIndexMap = new SparseArray<>();
    }

    /**
     * Delegates to copyArmature, so it never actually throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyArmature();
    }

    /**
     * Only the shared data references are copied, so the new armature starts with no bones or
     * slots and with a new, empty AnimationCache.
     */
    public Armature copyArmature() {
        Armature newArmature = new Armature();
        newArmature.armatureData = this.armatureData;
        newArmature.skinData = this.skinData;
        newArmature.displayConfig = this.displayConfig;
        return newArmature;
    }

    /**
     * The cache must already hold this armature through animation.setArmature, because the linking
     * looks bones up by frame name.
     */
    public void updateAnimation() {
        animation.linkSlotFrames();
    }

    /**
     * Bone does not override equals, so this check is by identity, and each call is linear in the
     * bone count.
     */
    public void addBone(Bone bone) {
        if(!bones.contains(bone)) {
            this.bonesDirty = true;
            bones.add(bone);
        }
    }

    public void addSlot(Slot slot) {
        if(!slots.contains(slot)) {
            this.slotsDirty = true;
            slots.add(slot);
        }
    }

    /**
     * 把slots（插槽）按图层索引排列，空位用占位插槽填充
     */
    public void sortSlots() {
        // A null or empty slot list leaves slots, zOrders, slotIndexMap and sortedSlots unchanged.
        if (slots != null && !slots.isEmpty()) {
            int outZOrderLen = slots.size();
            int i = 0;
            // A nonzero first index is taken to mean descending order, so the first index is the
            // largest; otherwise the last index is treated as the largest. For indices [0,2,5] the
            // length is 6, and for [3,1,0] it is 4.
            sortedSlots = slots.get(0).index != 0;
            outZOrderLen = (sortedSlots ? slots.get(0).index : slots.get(slots.size() - 1).index) + 1;
            // The length never drops below the slot count; for example, indices [0,0,0] still give
            // a length of 3.
            if (outZOrderLen < slots.size()) {
                outZOrderLen = slots.size();
            }
            List<Slot> outZordered = new ArrayList<>(outZOrderLen);
            // One placeholder instance fills every gap, so all empty positions refer to the same
            // object.
            Slot emptyPlaceholderSlot = new GdxSlot();
            this.zOrders.clear();
            for (i = 0; i < outZOrderLen; i++) {
                outZordered.add(emptyPlaceholderSlot);
                if (i < slots.size()) {
                    zOrders.add(slots.get(i).index);
                }
            }

            slotIndexMap.clear();
            i = 0;
            for (Slot slot: slots) {
                slotIndexMap.put(slot.index,i);
                // Each index must be below the computed length; for example, indices [0,5,2] give
                // a length of 3, and index 5 throws IndexOutOfBoundsException. A later slot with
                // the same index replaces an earlier one in the new list.
                outZordered.set(slot.index,slot);
                i++;
            }
            // After this point, getSlots and getSlot also see the placeholder entries.
            slots = outZordered;
        }
    }

    public Slot getSlot(String slotName) {
        for (Slot slot: slots) {
            if (slot.name.equals(slotName)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * 插槽置于某骨骼
     * @param slot 插槽
     * @param parentBoneName 骨骼名
     */
    public void attachSlot(Slot slot, String parentBoneName) {
        // When no bone has that name, the slot is left untouched and only an error is logged.
        Bone parentBone = getBone(parentBoneName);
        if (parentBone != null) {
            slot.setArmature(this);
            slot.setParentBone(parentBone);
        } else {
            Log.e("Armature","Argument error.");
        }
    }
    public Bone getBone(String name) {
        for (Bone bone: bones) {
            if (bone.name.equals(name)) {
                return bone;
            }
        }
        return null;
    }

    /**
     * bone 放到目标 tagetBone 的下面
     * @param bone bone
     * @param tagetBone tagetBone
     */
    public void attachBone(Bone bone, String tagetBone) {
        // A null or empty target name makes the bone a root. An unknown name also gives a null
        // parent, but without any log line.
        if (bone != null) {
            bone.setArmature(this);
            bone.setParentBone(TextUtils.isEmpty(tagetBone) ? null:getBone(tagetBone));
        } else {
            Log.e("Armature","Argument error.");
        }
    }

    public RectF getBounds() {
        // The RectF is created on the first call, and that same object is returned on every later
        // call.
        if (this.bounds == null) {
            this.bounds = new RectF();
            for (Bone bone: getBones()) {
                BoneGroup boneGroup = null;
                for (Actor actor: ((DisplayBone)bone).getDisplay().getChildren()) {
                    if (actor instanceof ArmatureDisplay) {
                        if(bone instanceof DisplayBone) {
                            boneGroup = ((DisplayBone)bone).getDisplay();
                            float offset = boneGroup.getX() + actor.getWidth();
                            offset = boneGroup.getY() + actor.getHeight();
                        }
                    }
                }
            }
        }
        return this.bounds;
    }

    public List<Bone> getBones() {
        return this.bones;
    }

    public List<Slot> getSlots() {
        return this.slots;
    }
    public String getName() {
        // Returns an empty string while no armatureData is set.
        return this.armatureData != null ? this.armatureData.name :"";
    }

    public AnimationCache getAnimation() {
        return animation;
    }
}
