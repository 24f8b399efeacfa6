/*
 * Models a bone in an Armature tree, with inheritance flags, a pending parent with level and order
 * values, and lists of child bones and slots. setArmature registers the bone with the new
 * armature, then moves each slot and child bone parented to it into that armature, recursing down
 * the tree. setParent records a candidate parent after checks that reject a parent lying below
 * this bone, and marks the armature's bones dirty. Child lists come from scanning the armature's
 * bones and slots for entries whose parentBone is this bone.
 */
package com.lorravio.omsdk.gdx.dragonbones.armature;

import com.lorravio.omsdk.gdx.dragonbones.geom.Matrix2;

import java.util.ArrayList;
import java.util.List;

public class Bone extends TransformObject {
    public boolean inheritTranslation;//继承父的位移
    public boolean inheritRotation;//继承父的旋转
    public boolean inheritScale;//继承父的缩放
    public boolean inheritReflection;//继承父的翻转
    public float globalX;//父的偏移x
    public float globalY;//父的偏移y
    /**
     * The candidate parent chosen by setParent; it is cleared whenever the armature changes.
     */
    private Bone pendingParent;
    /**
     * Set by setParent to 0 or 1 in the equal-level case, and otherwise to startLevel.
     */
    private int level;
    /**
     * Set by setParent to endLevel, or to 0 when the parent is null or rejected.
     */
    private int order;
    private List<Bone> children = new ArrayList<>();
    public List<Matrix2> timelines = new ArrayList<>();

    public enum BoneTransformDirty {
        None(0),//不变
        Self(1), //只变自己
        All(2); //自己和孩子一起变
        int value;

        BoneTransformDirty(int id) {
            this.value = id;
        }
    }

    private List<Slot> slots = new ArrayList<>();

    @Override
    public void setArmature(Armature armature) {
        if (this.armature != armature) {
            pendingParent = null;
            List<Slot> slotList = null;
            List<Bone> childrenList = null;
            // The children are gathered while this.armature is still the old one, because
            // getChildren and getChildSlots scan the current armature's lists.
            if (this.armature != null) {
                slotList = getChildSlots();
                childrenList = getChildren();
            }
            this.armature = armature;
            if (this.armature != null) {
                this.armature.addBone(this);
            }
            if (slotList != null && !slotList.isEmpty()) {
                for (Slot slot : slotList) {
                    // The cached slot list can hold slots that were reparented after it was built,
                    // so only slots still parented here are moved.
                    if (slot.getParentBone() == this) {
                        slot.setArmature(this.armature);
                    }
                }
            }

            if (childrenList != null && !childrenList.isEmpty()) {
                for (Bone bone : childrenList) {
                    if (bone.getParentBone() == this) {
                        // This recursion repeats the same move for each child's own subtree.
                        bone.setArmature(this.armature);
                    }
                }
            }
        }
    }

    /**
     * 设置父
     * @param parent 父
     */
    public void setParent(Bone parent, int startLevel, int endLevel) {
        int curEndLevel = 0;
        // The labelled block lets the cycle check jump straight to the assignments below, with
        // parent set to null and level at 0.
        findParent:
        if (parent != null) {
            // With equal levels, the bone to check is the current parentBone when startLevel is
            // nonzero and a parent exists, and otherwise the bone itself at level 0.
            if (startLevel == endLevel) {
                int level;
                Bone ancestor = parentBone;
                if (startLevel != 0 && ancestor != null) {
                    level = 1;
                } else {
                    ancestor = this;
                    endLevel = 0;
                    level = 0;
                }

                // The parent is rejected when it equals the checked bone or when the checked bone
                // lies on the parent's parentBone chain. For example, with the chain C→B→A,
                // calling A.setParent(C,0,0) nulls the parent, since A is above C.
                if (ancestor != parent && !ancestor.isDescendantOf(parent)) {
                    // 沿待定父链向上检查，避免形成环
                    for (Bone ancestorBone = parent;
                         ancestorBone.getPendingParent() != null && ancestorBone.getLevel() != 0;
                         ancestorBone = ancestorBone.getParentBone()) {
                        if (ancestor.isDescendantOf(ancestorBone.getPendingParent())) {
                            endLevel = 0;
                            parent = null;
                            break findParent;
                        }
                    }
                    curEndLevel = level;
                } else {
                    endLevel = 0;
                    parent = null;
                }
            } else {
                curEndLevel = startLevel;
            }
        } else {
            endLevel = 0;
        }
        this.pendingParent = parent;
        this.level = curEndLevel;
        this.order = endLevel;
        if (this.armature != null) {
            armature.bonesDirty = true;
        }
    }

    /**
     * 查询目标的祖先是否包含此骨骼
     * @param target
     * @return
     */
    public boolean isDescendantOf(TransformObject target) {
        // Walks up from target through parentBone links and returns true when this bone is met.
        // With the chain C→B→A, A.isDescendantOf(C) is true and C.isDescendantOf(A) is false;
        // passing null or this gives false.
        if(target != null && target != this) {
            TransformObject ancestor = target;
            while (ancestor != this && ancestor != null) {
                ancestor = ancestor.getParentBone();
            }
            //此骨骼是target的祖先
            return ancestor == this;
        } else {
            return false;
        }
    }

    public List<Bone> getChildren() {
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes on the next call; armature must be non-null.
        children.clear();
        for (Bone bone: armature.getBones()) {
            if(bone.getParentBone() == this) {
                children.add(bone);
            }
        }
        return children;
    }
    public List<Slot> getChildSlots() {
        // The list is filled only while empty, so it acts as a cache built on first use. A bone
        // with no slots rescans the armature's slots on every call.
        if (slots.isEmpty()) {
            for (Slot slot: armature.getSlots()) {
                if(slot.getParentBone() == this) {
                    slots.add(slot);
                }
            }
        }
        return slots;
    }
    public int getLevel() {
        return this.level;
    }
    public Bone getPendingParent() {
        return this.pendingParent;
    }
}
