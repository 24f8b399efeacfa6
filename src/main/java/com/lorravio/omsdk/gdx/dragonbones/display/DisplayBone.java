/*
 * Bone that owns a BoneGroup display and a marker image. The group is built lazily on the first
 * getDisplay call, posed from the bone's rest transform with y and rotation negated, and nested in
 * the parent bone's group at the z index of the same-named slot. All instances share one marker
 * texture, which is loaded on first use and freed by releaseDotTexture.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * This bone has real pointer to armature and {@link Actor} display object. The hierarchy
 * to parent is also create by {@link BoneGroup};
 */
public class DisplayBone extends Bone {
  public int index = 0;
  private BoneGroup display;

  // Bone default image,Remark the bone position.
  Image dot = null;
  private static Texture dotTexture;

  /** The shared dot texture belongs to one GL context, so the factory drops it on release. */
  static void releaseDotTexture() {
    if (dotTexture != null) {
      dotTexture.dispose();
      dotTexture = null;
    }
  }
  /**
   * Creates the marker and group once. A bone whose name BoneFilter rejects gets neither a pose
   * nor a parent, so its group stays detached. Fetching the parent's display can build it first,
   * recursing upward.
   */
  public void initDisplay() {
    if (dot == null) {
        if (dotTexture == null) {
          dotTexture = new Texture(Gdx.files.internal("black_dot.png"));
        }
        dot = new Image(new TextureRegion(dotTexture));

    }

    if (display == null) {
      display = new BoneGroup();
      display.bone = this;
    }

    if (!BoneFilter.isDisplayable(this.name)) return;

    float rotation = -1 * transform.rotation;
    display.setRotation(rotation);

    display.setScale(transform.scaleX, transform.scaleY);
    display.setTransform(true);
    display.setScale(transform.scaleX, transform.scaleY);
    float x = transform.x;
    float y = -1 * transform.y;
    display.setPosition(x, y);
    display.addActor(dot);
    if (this.parentBone != null) {
      Slot slot = armature.getSlot(this.name);
      int slotIndex = 0;
      if (slot != null) {
        slotIndex = slot.index;
      }

      ((DisplayBone) this.parentBone).getDisplay().addActor(display);
        // The z index comes from the slot with this bone's name, or 0 when there is none.
        display.setZIndex(slotIndex);
    }
  }

  public BoneGroup getDisplay() {
    if (display == null)
      initDisplay();
    return display;
  }

  List<BoneGroup> displayChain;
  /**
   * Cached list of display groups from the topmost DisplayBone ancestor down to this bone; it is
   * built on the first call and not refreshed afterwards.
   */
  public List<BoneGroup> getDisplayChain() {
    if (displayChain == null) {
      displayChain = new ArrayList<BoneGroup>();
      if (this.parentBone != null && this.parentBone instanceof DisplayBone) {
        displayChain.addAll(((DisplayBone) this.parentBone).getDisplayChain());
      }
      displayChain.add(this.getDisplay());
    }

    return displayChain;
  }
}
