/*
 * Serves as an abstract base for a bone attachment, holding a display index, blend mode, color
 * transform, and a list of display objects paired with their types. Setters record changes in the
 * dirtyDisplayList, blendDirty and frameDirty flags and return whether something was marked.
 * Subclasses act on those changes through the abstract display hooks. setArmature registers the
 * slot, resets its display, then initializes it or, when the armature is null, releases it.
 */
package com.lorravio.omsdk.gdx.dragonbones.armature;

import android.util.Pair;

import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.ColorTransform;
import com.lorravio.omsdk.gdx.dragonbones.model.armaturedata.SlotDisplayDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Slot extends TransformObject {
    /**
     * Used by Armature.sortSlots as the slot's target position in the sorted list.
     */
    public int index = 0;
    public int displayIndex;
    public boolean frameDirty;
    public DragonBones.BlendMode blendMode;
    public SlotDisplayDataSet displayDataSet;
    public Object currentDisplay;
    public Object display;

    public ColorTransform childFrame;
    protected boolean blendDirty;
    protected boolean dirtyDisplayList;
    protected List<Pair<Object, DragonBones.DisplayType>> displayList;

    public Slot() {
        super();
        this.displayList = new ArrayList<>();
    }

    /**
     * The display data set is cloned, but the displayList reference is shared, so later edits to
     * that list show in both slots; displayDataSet must be non-null.
     */
    protected void copyTo(Slot slot) {
        slot.name = this.name;
        slot.displayDataSet = this.displayDataSet.clone();
        slot.displayIndex = this.displayIndex;
        slot.displayList = this.displayList;
    }

    @Override
    public void setArmature(Armature armature) {
        this.armature = armature;
        if (this.armature != null) {
            this.armature.addSlot(this);
        }
        // Reset runs before both init and release, so a subclass always sees a reset display
        // first.
        this.resetDisplay();
        if (this.armature != null) {
            this.initDisplay();
        } else {
            this.releaseDisplay();
        }
    }

    /**
     * The list is marked dirty even when it is the same list, so this always returns true.
     */
    public boolean setDisplayList(List<Pair<Object, DragonBones.DisplayType>> newDisplayList) {
        this.displayList = newDisplayList;
        // Replacing the list marks the display list dirty.
        this.dirtyDisplayList = true;
        return dirtyDisplayList;
    }

    /**
     * Returns false when the index is unchanged and true after storing a new one; for example,
     * setting 2 when it is already 2 gives false, and setting 3 gives true.
     */
    public boolean setDisplayIndex(int displayIndex) {
        boolean isSameDis = false;
        if (this.displayIndex == displayIndex ) {
            isSameDis = false;
        } else {
            this.displayIndex = displayIndex;
            this.dirtyDisplayList = true;
            isSameDis = dirtyDisplayList;
        }
        return isSameDis;
    }

    public boolean setBlendMode(DragonBones.BlendMode blendMode) {
        if (this.blendMode == blendMode) {
            return false;
        } else {
            this.blendMode = blendMode;
            this.blendDirty = true;
            return true;
        }
    }

    /**
     * The frame is marked dirty even when the same transform is passed again, so this always
     * returns true.
     */
    public boolean setChildFrame(ColorTransform colorTransform) {
        this.childFrame = colorTransform;
        this.frameDirty = true;
        return true;
    }

    public int getDisplayIndex() {
        return this.displayIndex;
    }
    public List<Pair<Object, DragonBones.DisplayType>> getDisplayList() {
        return this.displayList;
    }

    public abstract void resetDisplay();
    public abstract void setDisplay(Object value);
    public abstract void initDisplay();

    public abstract void releaseDisplay();
}
