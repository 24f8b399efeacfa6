/*
 * Holds an armature's animations by name and keeps the insertion order in a separate name list.
 * Once bones and slots exist, it links each bone frame to the slot frames of that bone's child
 * slots. setArmature must be called before linkSlotFrames, because the linking looks bones up
 * through that armature. When a name repeats, the first AnimationData added under it stays.
 */
package com.lorravio.omsdk.gdx.dragonbones.animation;

import com.lorravio.omsdk.gdx.dragonbones.armature.Armature;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlot;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationCache {

    public List<String> names = new ArrayList<>();

    public Map<String, AnimationData> animations = new HashMap<>();
    private Armature armature;

    public boolean hasAnimation(String animationName) {
        return this.animations.containsKey(animationName);
    }

    /**
     * Both checks key on the name, so a second AnimationData with an existing name changes neither
     * names nor animations; a null animationData throws on the name access.
     */
    public void addAnimation(AnimationData animationData) {
        if (!names.contains(animationData.name)) {
            names.add(animationData.name);
        }

        if (!animations.containsKey(animationData.name)) {
            animations.put(animationData.name, animationData);
        }
    }

    public void setArmature(Armature armature) {
        this.armature = armature;
    }

    /**
     * 把整个SkinFrame数据组装好，即让每个BoneFrame能根据名字查询对应的SlotFrameData
     */
    public void linkSlotFrames() {
        for (Map.Entry<String, AnimationData> animEntry : animations.entrySet()) {
            //遍历每一个boneFrame，即先找到骨骼，再找各个插槽骨骼
            for (BoneFrame frameData : animEntry.getValue().boneFrameDatas) {
                // A bone frame whose name matches no bone in the armature is skipped without any
                // message.
                Bone bone = armature.getBone(frameData.name);
                if (bone != null) {
                    // getChildSlots fills its list on first use, so slots attached to the bone
                    // after that first call are not seen here.
                    for (Slot slot : bone.getChildSlots()) {
                        SlotFrame slotFrame = animEntry.getValue().getSlotFrme(slot.name);
                        if (slotFrame != null) {
                            // Every slot under a matched bone is cast to GdxSlot, so any other
                            // Slot subclass throws ClassCastException at this point.
                            slotFrame.setSlot((GdxSlot) slot);
                            //add to cache
                            frameData.addSlotFrame(slot.name, slotFrame);
                        }
                    }
                }
            }
        }
    }
}
