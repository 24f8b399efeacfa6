/*
 * A scene2d Group standing for one bone. Its position, rotation and scale mirror a bone transform
 * with y and rotation negated. Its children are the groups of child bones plus any child armature
 * actors, and it switches which slot display is visible. DisplayBone creates and nests these
 * groups, and ArmatureDisplay finds them by bone name through registerBones and poses them with
 * applySlotFrame and setBoneTransform.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import android.util.Pair;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrameData;

import java.util.List;
import java.util.Map;

public class BoneGroup extends Group {
 /**
  * Owning bone; it must be set before registerBones, applySlotFrame or the transform methods are
  * used.
  */
 public DisplayBone bone;
  /**
   * Reused scratch object returned by computeBoneTransform, so callers receive the same instance
   * each time and must copy it to keep a value.
   */
  private Transform boneTransform = new Transform();

  public BoneGroup() {
    super();
  }

    /**
     * Depth first, so a later group with the same bone name overwrites an earlier one; a null map
     * does nothing.
     */
    public void registerBones(Map<String, BoneGroup> map) {
    if (map != null) {
      map.put(bone.name, this);
      for (Actor actor : this.getChildren()) {
        if (actor instanceof BoneGroup) {
          ((BoneGroup) actor).registerBones(map);
        }
      }
    }
  }
  public void pushTransform(Batch batch) {

    // Only groups with transform enabled change the batch matrix; each push must be paired with
    // popTransform.
    if (this.isTransform()) {
      applyTransform(batch, computeTransform());
    }
  }

  public void popTransform(Batch batch) {
    if (this.isTransform()) {
      resetTransform(batch);
    }
  }

  /**
   * Shows only the display at displayIndex in the slot's list and hides the others. A shown child
   * armature gets its actor initialized and is added as a child once. The slot's index is set
   * last, so -1 hides every display; for example, three displays with index 1 show only the
   * second.
   */
  public void showSlotFrame(SlotFrameData slotFrameData) {
    if (slotFrameData == null) return;
    List<Pair<Object, DragonBones.DisplayType>> slotDisplays = slotFrameData.slot.getDisplayList();
    for (int i = 0; i < slotDisplays.size(); i++) {
      boolean visible = false;
      if (i == slotFrameData.displayIndex) visible = true;
      Pair<Object, DragonBones.DisplayType> slotDisp = slotDisplays.get(i);
      GdxSlotDisplay sd = (GdxSlotDisplay) slotDisp.first;

      if (sd != null) {
        if (sd.hasSprite()) sd.setVisible(visible);
        else sd.getChildArmature().setVisible(visible);

        if (visible) {
          if (!sd.hasSprite()) {
            sd.initActor2();
            if (!getChildren().contains(sd.getChildArmature(), true)) {
              addActor(sd.getChildArmature());
            }
          }

          if (slotFrameData.slot.displayIndex != slotFrameData.displayIndex) {
          }

        }
      }

    }

    slotFrameData.slot.setDisplayIndex(slotFrameData.displayIndex);
  }

  /**
   * The returned transform only moves this group when armatureTransform is non-null.
   */
  public Transform applySlotFrame(Transform armatureTransform, SlotFrameData slotFrameData) {
    if (slotFrameData != null) {
        showSlotFrame(slotFrameData);
    } else {
      // without slot frame data, reset the first child slot to its first display
      if (this.isVisible() && this.bone.getChildSlots() != null && !this.bone.getChildSlots().isEmpty()
              && ((Slot) this.bone.getChildSlots().get(0)).getDisplayIndex() >= 0) {
        ((Slot) this.bone.getChildSlots().get(0)).setDisplayIndex(0);
      }
    }

    return computeBoneTransform(armatureTransform);
  }

  /**
   * Adds this bone's transform and each ancestor's up to, but not including, root into acc; every
   * group on the way up to root must be a BoneGroup.
   */
  public void applyParentTransform(BoneGroup root, Transform acc) {
    BoneGroup parent = (BoneGroup) this.getParent();
    if (parent == root) {
      acc.add(bone.transform);
    } else {
      acc.add(bone.transform);
      parent.applyParentTransform(root, acc);
    }
  }

  /**
   * set bone action applyAction global transform
   *
   * @param transform the transform
   */
  public void setBoneTransform(Transform transform) {
    // Only y and rotation are negated: x 10, y 5, rotation 30 gives position (10, -5) and rotation
    // -30.
    if (transform != null) {
      float x = transform.x;
      float y = -1 * transform.y;
      float rotation = -1 * transform.rotation;
        float scaleX = transform.scaleX;
        float scaleY = transform.scaleY;

      this.setRotation(rotation);
      this.setScale(scaleX, scaleY);
      this.setPosition(x, y);
    }
  }

  /**
   * compute bone action global transform
   *
   * @param armatureTransform the armature action applyAction global transform
   * @return the computed transform
   */
  public Transform computeBoneTransform(Transform armatureTransform) {
    // With null input nothing moves, and the result of the previous call is returned unchanged.
    if (armatureTransform != null) {
      boneTransform.copyFrom(armatureTransform);
      boneTransform.add(bone.transform);

      float x = boneTransform.x;
      float y = -1 * boneTransform.y;
      float rotation = -1 * boneTransform.rotation;
        float scaleX = boneTransform.scaleX;
        float scaleY = boneTransform.scaleY;

      this.setRotation(rotation);
      this.setScale(scaleX, scaleY);
      this.setPosition(x, y);
    }

    return boneTransform;
  }
}
