/*
 * Holds one armature's bones, slots, skins and animations, keyed by name, plus ordered lists of
 * bones and slots. addBone links each bone to its parent even when the parent is added later, and
 * marks the bone order dirty. getSortedBones then reorders the bones so that parents and IK
 * targets come first. Slots keep insertion order, and the first skin and first animation added are
 * returned for an empty name.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import android.text.TextUtils;
import android.util.Log;

import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArmatureData {
    public String name;
    public Map<String, BoneData> bones;
    public Map<String, SlotData> slots;
    public Map<String, SkinData> skins;
    public Map<String, AnimationData> animations;
    public Rectangle2 aabb =  new Rectangle2();
    public float scale;
    public DragonBones.ArmatureType type;
    public int frameRate;
    public int cacheFrameRate;
    public DragonBonesData parent;

    private List<BoneData> _sortedBones = new ArrayList<>();
    private List<SlotData> _sortedSlots;
    private AnimationData _defaultAnimation;
    private SkinData _defaultSkin;
    private boolean _boneDirty;
    private boolean _slotDirty;
    private Map<String, List<BoneData>> _bonesChildren;

    public ArmatureData() {

    }

    /**
     * Counts only slots accepted by addSlot; 0 before the first one.
     */
    public int getSlotsSize() {
        return _sortedSlots == null ? 0 : _sortedSlots.size();
    }

    public List<SlotData> getSortedSlots() {
        if (_slotDirty) {
            _slotDirty = false;
            _sortSlots();
        }

        return _sortedSlots;
    }

    // slots keep the order in which they were added
    public void _sortSlots() {
    }

    public SkinData getDefaultSkin() {
        return _defaultSkin;
    }

    /**
     * Null, empty-named or duplicate animations are logged and dropped; the first accepted one
     * becomes the default.
     */
    public void addAnimation(AnimationData value) {
        if (animations == null) {
            animations = new HashMap<>();
        }
        if (value == null
                || TextUtils.isEmpty(value.name)
                || animations.containsKey(value.name)) {
            Log.e("DragonBones", "parameter error");
            return;
        }
        animations.put(value.name, value);
        if (_defaultAnimation == null) {
            _defaultAnimation = value;
        }
    }

    /**
     * A null or empty name returns the default skin, which is the first one added.
     */
    public SkinData getSkin(String name) {
        return TextUtils.isEmpty(name) ? _defaultSkin : skins.get(name);
    }

    public AnimationData getAnimation(String name) {
        return TextUtils.isEmpty(name) ? _defaultAnimation : animations.get(name);
    }

    /**
     * Sorting is lazy: addBone only sets _boneDirty, and the reorder runs on the next call here.
     */
    public List<BoneData> getSortedBones() {
        if (_boneDirty) {
            _boneDirty = false;
            _sortBones();
        }
        return _sortedBones;
    }

    /**
     * Walks the old list in a circle and places a bone only after its parent and IK target are
     * placed. walker counts placed bones, so this relies on every parent and IK target being in
     * the list. Example: [child, root] places root on the first pass and child on the next, giving
     * [root, child].
     */
    private void _sortBones() {
        if (!_sortedBones.isEmpty()) {
            int total = _sortedBones.size();
            List<BoneData> sortHelper = _sortedBones;
            _sortedBones = new ArrayList<>();
            // walk the bones cyclically until every bone has been placed
            for (int i = 0, walker = 0; walker < total; ) {
                int next = i + 1;
                BoneData bone = sortHelper.get(i);
                if (next >= total) {
                    next = 0;
                }
                // skip
                if (_sortedBones.contains(bone)) {
                    i = next;
                    continue;
                }
                if (bone.parent != null && !_sortedBones.contains(bone.parent)) {
                    i = next;
                    continue;
                }
                if (bone.ik != null && !_sortedBones.contains(bone.ik)) {
                    i = next;
                    continue;
                }

                // A bone that ends an IK chain is inserted right after its parent instead of at
                // the end, so [root, a] plus such a bone b under root gives [root, b, a].
                if (bone.ik != null && bone.chain > 0 && bone.chainIndex == bone.chain) {
                    int index = _sortedBones.indexOf(bone.parent);
                    _sortedBones.add(index + 1, bone);
                } else {
                    _sortedBones.add(bone);
                }
                walker++;
                i = next;
            }
        }
    }

    public BoneData getBone(String name) {
        return bones == null ? null : bones.get(name);
    }
    /**
     * An empty name becomes "default" before the duplicate check, so a second unnamed skin is
     * rejected.
     */
    public void addSkin(SkinData skin){
        if (skins == null){
            skins = new HashMap<>();
        }
        if(TextUtils.isEmpty(skin.name)){
            skin.name = "default";
        }
        if (skin == null || skins.containsKey(skin.name)){
            Log.e("DragonBones", "parameter error");
            return;
        }

        skins.put(skin.name,skin);
        if(_defaultSkin == null){
            _defaultSkin = skin;
        }

    }

    /**
     * Rejection here is silent. Accepted slots are appended in call order, which getSortedSlots
     * returns unchanged.
     */
    public void addSlot(SlotData slot){
        if (slots == null){
            slots = new HashMap<>();
        }
        if (_sortedSlots == null){
            _sortedSlots = new ArrayList<>();
        }
        if (slot == null
                || TextUtils.isEmpty(slot.name)
                || slots.containsKey(slot.name)){
            return;
        }
        slots.put(slot.name,slot);
        _slotDirty = true;
        _sortedSlots.add(slot);
    }

    /**
     * Creates the map on first use, so a lookup before any addSlot returns null.
     */
    public SlotData getSlot(String name){
        if(slots == null){
            slots = new HashMap<>();
        }
        return slots.get(name);
    }

    /**
     * A bone whose parent is not yet known waits in _bonesChildren under the parent's name. When a
     * bone with that name is added later, every waiting bone gets it as parent. The first call
     * always takes the waiting path because bones is still empty, so _bonesChildren exists before
     * it is read below.
     */
    public void addBone(String parentName,BoneData bone){
        if (bones == null){
            bones = new HashMap<>();
        }
        if (bone == null
                || TextUtils.isEmpty(bone.name)
                || bones.containsKey(bone.name)){
            Log.e("DragBone", "Argument error");
            return;
        }

        BoneData parent = bones.get(parentName);
        if (parent != null){
            bone.parent = parent;
        }else{
            if (_bonesChildren == null){
                _bonesChildren = new HashMap<>();
            }
            List<BoneData> children = _bonesChildren.get(parentName);
            if (children == null){
                children = new ArrayList<>();
                _bonesChildren.put(parentName,children);
            }
            children.add(bone);
        }

        List<BoneData> children = _bonesChildren.get(bone.name);
        if (children != null){
            for (BoneData child : children){
                child.parent = bone;
            }
            _bonesChildren.remove(bone.name);
        }

        bones.put(bone.name,bone);
        if (_sortedBones == null){
            _sortedBones = new ArrayList<>();
        }
        _sortedBones.add(bone);
        _boneDirty = true;
    }

}
