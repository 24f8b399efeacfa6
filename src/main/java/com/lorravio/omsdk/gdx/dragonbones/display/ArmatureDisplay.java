/*
 * Turns an Armature's bone hierarchy into a scene2d Group and drives its animations. setupDisplay
 * must run first: it takes the root bone's BoneGroup, registers every nested BoneGroup by bone
 * name in boneDisplays, adds the root as a child, sizes this actor and fills the default draw
 * order. playAnimation cancels running actions, poses frame zero through prepareAnimation, then
 * schedules a RepeatAction of an AnimationAction plus a counting step that reports to the
 * AnimationListener after the last pass. applyFrameAt poses bones for a playback percent and
 * records the draw order that drawChildren follows, while override mode hides slots named in
 * excludedDisplays.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.SparseArray;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.lorravio.omsdk.gdx.dragonbones.animation.AnimationAction;
import com.lorravio.omsdk.gdx.dragonbones.animation.AnimationCache;
import com.lorravio.omsdk.gdx.dragonbones.armature.Armature;
import com.lorravio.omsdk.gdx.dragonbones.armature.ArmatureCallback;
import com.lorravio.omsdk.gdx.dragonbones.armature.Bone;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrameData;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArmatureDisplay extends Group implements ArmatureCallback
{
  /**
   * Set by loadSprite; its texture is disposed when another file replaces it.
   */
  private Sprite sprite;
  public Armature armature;
  /**
   * Replaced by the armature's display config in setupDisplay.
   */
  public Rectangle2 armatureTransform = new Rectangle2();
  /**
   * Bone name to BoneGroup for every bone under the root, filled by setupDisplay; animation tracks
   * look up their group here by name, and tracks whose name is not registered are ignored.
   */
  private Map<String, BoneGroup> boneDisplays = new HashMap<String, BoneGroup>();
  private BoneGroup rootDisplay;
  /**
   * Number of passes playAnimation schedules and the finishedCount value at which the finish
   * callback fires; it is also handed to nested armatures when they are started.
   */
  private int repeatCount = 1;
  private RepeatAction repeatAction;
  private String currentAnimation = null;
  /**
   * Passed to AnimationData.setIsNew by prepareAnimation and playAnimation.
   */
  private boolean newAnimation = false;
  /**
   * Also rebuilds the identity default draw order, so the armature must be set before this is
   * called.
   */
  public void setNewAnimation(boolean newAnimation) {
      this.newAnimation = newAnimation;
      resetDrawOrder();
  }

  /**
   * Turned on by playFaceAnimation and not cleared anywhere here; while on, drawChildren and
   * buildDisplayActor skip slots whose names are keys of excludedDisplays.
   */
  private boolean overrideMode = false;
  private BoneGroup faceDisplay;
  private GdxSlot faceSlot;

  /**
   * Searches only while faceDisplay is unset and takes the first bone with the literal name whose
   * display is non-null. Its whole subtree is registered into excludedDisplays and then the face
   * bone itself is removed, so in override mode slots named like its descendant bones are hidden
   * but the face bone's own slot is still drawn.
   */
  private void initFaceDisplay() {
      if (faceDisplay == null) {
          for (Bone bc: armature.getBones()) {
              if (bc.name.equals("脸")) {
                  BoneGroup dis = ((DisplayBone) bc).getDisplay();
                  if (dis != null) {
                      this.faceDisplay = dis;
                      this.faceDisplay.registerBones(excludedDisplays);
                      excludedDisplays.remove(faceDisplay.bone.name);
                      return;
                  }
              }
          }
      }
  }

  /**
   * Turns on override mode, locates the face display, caches the first slot with a parent bone and
   * the same literal name, and hands the avatar id to its changeHeadImage. When no such slot
   * exists, only override mode takes effect.
   */
  public void playFaceAnimation(String avatarId) {
      overrideMode = true;
      initFaceDisplay();

      if (faceSlot == null) {
          List<Slot> slots = armature.getSlots();
          for (int i = 0, len = slots.size(); i < len; i++) {
              Slot slot = slots.get(i);
              if (slot.parentBone != null && slot.name.equals("脸")) {
                  faceSlot = (GdxSlot) slot;
                  break;
              }
          }
      }

      if (faceSlot != null) {
          faceSlot.changeHeadImage(avatarId);
      }
  }

  RectF bounds = new RectF();
  
  /**
   * Filled only by initFaceDisplay; keyed by bone names but tested against slot names.
   */
  private Map<String, BoneGroup> excludedDisplays = new HashMap<String, BoneGroup>();
  private AnimationListener listener;
  private float timeScale = 1.0f;

  /**
   * Maps draw position to slot index for drawChildren; null until applyFrameAt sets it, in which
   * case drawChildren falls back to defaultDrawOrder.
   */
  SparseArray<Integer> drawOrder = null;
  /**
   * Identity map over slot indices, rebuilt by resetDrawOrder.
   */
  SparseArray<Integer> defaultDrawOrder = new SparseArray<Integer>();
  private GdxSlot   currentSlot;
  private boolean actionRunning = false;
  float elapsedTime = 0;
  public void setListener(AnimationListener listener)
  {
    this.listener = listener;
  }
  public void setRepeatCount(int repeatCount)
  {
    this.repeatCount = repeatCount;
  }
  public void setTimeScale(float timeScale)
  {
    // Stored as an absolute value, so a negative scale does not reverse playback. It multiplies
    // the duration in playAnimation (2 s at scale 1.5 lasts 3 s) and only affects the next
    // playAnimation call.
    this.timeScale = Math.abs(timeScale);
  }
  /**
   * Hit box in local coordinates: x within half the scaled width plus 100 on either side of the
   * origin, y from 0 up to the unscaled height. For example, width 200 with scaleX -1 gives offset
   * 200, so x in [-200, 200) hits.
   */
  public Actor hit(float x, float y, boolean touchable) {
    if (touchable && this.getTouchable() != Touchable.enabled) return null;

      // horizontal hit area extends 100 units beyond half the scaled width on each side
      float offset = Math.abs((getWidth() * getScaleX()/2)) + 100;
      return x >= -offset && x < offset && y >= 0 && y < getHeight() ? this : null;
  }
    public void attachToStage(Stage stage){
        setStage(stage);
    }

    /**
     * Builds a detached snapshot Group copying this actor's position, scale and size and the root
     * bone's rotation, with one container per drawable slot holding a copy of that slot's current
     * actor. Containers follow slot list order, not drawOrder. A hidden display yields an empty
     * Actor, and rootDisplay must already be set by setupDisplay.
     */
    public Actor buildDisplayActor() {
    if (!isVisible()) {
        return new Actor();
    }

    Group actor = new Group();
	actor.setPosition(getX(), getY());
	actor.setScale(getScaleX(), getScaleY());
	actor.setSize(getWidth(), getHeight());
	actor.setRotation(this.rootDisplay.getRotation());
    Vector2 gPos = new Vector2();
    List<Slot> slots = armature.getSlots();
    for (int i = 0, len = slots.size(); i < len; i++) {
        Slot slot = slots.get(i);
        if (slot instanceof GdxSlot
                && !(overrideMode && excludedDisplays.containsKey(((GdxSlot) slot).name))
                && ((GdxSlot) slot).showDisplay()) {
            Actor slotActor = ((GdxSlot) slot).copyCurrentActor();
            if (slotActor == null) continue;

            DisplayBone parentBone = (DisplayBone) ((GdxSlot) slot).parentBone;
            Transform localTransform = new Transform();
            BoneGroup display = parentBone.getDisplay();
            // Sums the transforms from this bone up to the root's direct child; the root's own
            // transform is left out, and the container is rotated by the negated sum.
            display.applyParentTransform(rootDisplay, localTransform);

            //convert to local pos:(0,0)
            gPos.set(0, 0);
            // Maps the bone's origin into root coordinates, so the container sits at that bone's
            // origin relative to the root.
            display.localToAscendantCoordinates(rootDisplay, gPos);
            Group container = new Group();
            container.setPosition(gPos.x, gPos.y);
            container.setRotation(-localTransform.rotation);

            container.addActor(slotActor);
            actor.addActor(container);
        }
    }
    return actor;
  }
  /**
   * Must run after the armature is set and before playback or drawing. The size starts from the
   * armature's display config and grows to cover nested ArmatureDisplay children, and the first
   * DisplayBone without a parent becomes the root.
   */
  public void setupDisplay() {
    float finalWidth = 0;
    float finalHeight = 0;
    float bonesWidth, bonesHeight;
    BoneGroup boneDisplay;
    armatureTransform = armature.displayConfig;
    finalWidth = armature.displayConfig.width;
    finalHeight = armature.displayConfig.height;

    for (Bone bone : armature.getBones()) {
        if (!(bone instanceof DisplayBone)) continue;
        boneDisplay = ((DisplayBone) bone).getDisplay();

        //if bone parent is null the display is the root display;
        if (((DisplayBone) bone).parentBone != null)
            continue;

        rootDisplay = boneDisplay;
        //register unique bone map
        for (Actor actor : rootDisplay.getChildren()) {
            if (actor instanceof BoneGroup) {
                ((BoneGroup) actor).registerBones(boneDisplays);
            }
        }
        boneDisplays.put(((DisplayBone) bone).name, rootDisplay);
        this.addActor(rootDisplay);
        break;
    }


    armature.getBounds();
    Actor child;
    for (Bone bone : armature.getBones()) {
        for (Actor a : ((DisplayBone) bone).getDisplay().getChildren()) {
            child = a;
            // A nested armature can widen the size to its bone group's offset plus its own size;
            // for example, a bone group at x 120 holding a 300-wide child gives 420.
            if (child instanceof ArmatureDisplay && bone instanceof DisplayBone) {
                BoneGroup bd = ((DisplayBone) bone).getDisplay();
                bonesWidth = bd.getX() + child.getWidth();
                bonesHeight = bd.getY() + child.getHeight();
                if (finalWidth < bonesWidth) {
                    finalWidth = bonesWidth;
                }
                if (finalHeight < bonesHeight) {
                    finalHeight = bonesHeight;
                }
            }
        }
    }

    // Any width above 350 is replaced by a fixed 300 by 1110 box (300 * 3.7), whatever height was
    // computed.
    if (finalWidth > 350){
        finalWidth = 300;
        finalHeight = 300 * 3.7f;
    }

    LogUtil.d("GdxDisplay", "finalWidth:"  + finalWidth +
                        " finalHeight:" + finalHeight);

    // Absolute values keep the size non-negative when the config or offsets are negative.
    this.setWidth(Math.abs(finalWidth));
    this.setHeight(Math.abs(finalHeight));

    repeatAction = new RepeatAction();

    resetDrawOrder();
  }

  /**
   * First resets every DisplayBone's group to its bone's rest transform. Then, for each track of
   * the named animation, the first slot frame shows or hides the group and is applied without a
   * transform, so positions stay at rest. An unknown name or a missing cache leaves only the
   * reset.
   */
  public void applyAnimationFrame(String animationName) {
    for (Bone bone : armature.getBones()) {
       if (bone instanceof DisplayBone) {
           ((DisplayBone) bone).getDisplay().setBoneTransform(((DisplayBone) bone).transform);
       }
    }

    AnimationCache animationCache = getAnimationData();
    if (animationCache != null) {
        AnimationData ad = animationCache.animations.get(animationName);
        if (ad != null && ad.boneFrameDatas != null) {
            for (int i = 0, len = ad.boneFrameDatas.size(); i < len; i++) {
                BoneFrame boneFrame = ad.boneFrameDatas.get(i);
                BoneGroup boneGroup = boneDisplays.get(boneFrame.name);
                if (boneGroup != null) {
                    List<String> slotFrameNames = boneFrame.getSlotFrameNames();
                    if (slotFrameNames.size() > 0) {
                        for(String slotFrameName:slotFrameNames) {
                            SlotFrame slotFrame = boneFrame.getSlotFrame(slotFrameName);
                            if (slotFrame != null) {
                                SlotFrameData currentFrameData = slotFrame.getSlotFrameData(0);
                                if (currentFrameData != null) {
                                    // A displayIndex of -1 sets the slot to no display and hides
                                    // the group; any other index shows it.
                                    if (currentFrameData.displayIndex != -1) {
                                        boneGroup.setVisible(true);
                                    } else {
                                        currentFrameData.slot.setDisplayIndex(currentFrameData.displayIndex);
                                        boneGroup.setVisible(false);
                                    }
                                } else {
                                    boneGroup.setVisible(false);
                                }

                                // With null data this does nothing, because the group was just
                                // hidden and no transform is passed.
                                boneGroup.applySlotFrame(null, currentFrameData);
                            }
                        }
                    } else {
                        // A track without slot frames resets a visible group's first child slot to
                        // display 0.
                        boneGroup.applySlotFrame((Transform) null, (SlotFrameData) null);
                    }
                }
            }
         }
     }
  }

  public void setAutoReset(boolean autoReset) {
    return;
  }

  public AnimationCache getAnimationData() {
    return armature.getAnimation();
  }
  
  public float getAnimationTime(String animationName) {
    AnimationCache animationCache = getAnimationData();
    if (animationCache != null) {
      AnimationData ad = animationCache.animations.get(animationName);
      if (ad != null)  return ad.animationTime;
    }

    // A missing cache or animation yields 1, a non-zero default duration.
    return 1;
  }

  /**
   * Poses the armature at frame 0 of a known animation: every GdxSlot refreshes its visibility,
   * then each registered group gets frame 0's transform and slot frame. Groups are only ever shown
   * here, never hidden, and hidden groups are skipped. A bone therefore stays hidden until a frame
   * with a displayIndex other than -1 reaches it. An unknown name does nothing.
   */
  public void prepareAnimation(String animationName) {
    AnimationCache animationCache = getAnimationData();
    if (animationCache != null && animationCache.names.contains(animationName)) {
      for (Slot slot : armature.getSlots()) {
        if (slot instanceof GdxSlot) {
          ((GdxSlot) slot).updateDisplayVisibility();
        }
      }

      AnimationData animationData = animationCache.animations.get(animationName);
      animationData.setIsNew(newAnimation);
      for (int i = 0, len = animationData.boneFrameDatas.size(); i < len; i++) {

        BoneFrame boneFrame = animationData.boneFrameDatas.get(i);

          if (boneFrame.name.contains("裙子")){

          }

        BoneGroup boneGroup = boneDisplays.get(boneFrame.name);

        if (boneGroup != null) {
            List<String> slotFrames = boneFrame.getSlotFrameNames();
            // Bone-only tracks apply frame 0's transform without slot data.
            if (slotFrames.isEmpty()) {
                if (boneGroup.isVisible())
                    boneGroup.applySlotFrame(boneFrame.getBoneTransform(0), null);
            } else {
                for (String slotFrameName : slotFrames) {
                    SlotFrame slotFrame = boneFrame.getSlotFrame(slotFrameName);
                    if (slotFrame != null) {
                        Transform boneTransform = boneFrame.getBoneTransform(0);
                        SlotFrameData slotFrameData = slotFrame.getSlotFrameData(0);
                        if (slotFrameData != null && slotFrameData.displayIndex != -1) {
                            boneGroup.setVisible(true);
                        }
                        if (boneGroup.isVisible())
                            boneGroup.applySlotFrame(boneTransform, slotFrameData);
                    }
                }
            }
        }
      }
    }
  }

  /**
   * Cancels current actions first, which may fire onAnimationCancel for the previous play. An
   * unknown name falls back to "root", and the name actually used is returned. If neither name
   * exists, or there is no cache, nothing is scheduled.
   */
  public String playAnimation(String animationName)
  {
      LogUtil.d("Play","---play");
      this.cancelAction(true);

      AnimationCache animationCache = getAnimationData();

      LogUtil.d("DragonBoneFO","ArmatureDisplay play animationName:" + animationName);
      if (animationCache != null) {
          if (!animationCache.names.contains(animationName) && !animationName.equals("root")) {
              animationName = "root";
          }
          if (animationCache.names.contains(animationName)) {
              this.prepareAnimation(animationName);
              currentAnimation = animationName;
              // Reset so the counting step counts passes of this play only.
              finishedCount = 0;
              AnimationData animationData = animationCache.animations.get(animationName);

              animationData.setIsNew(this.newAnimation);

              SequenceAction action = new SequenceAction();
              AnimationAction delayAction = new AnimationAction(animationData);
              // The data is bound to this armature, and its z-order table is sized to the slot
              // count before the action runs.
              animationData._armature = this.armature;
              animationData.setupZorder(armature.getSlots().size());

              float duration = animationData.animationTime;
              // The three listed animations get 0.8 s more before the counting step; for example,
              // 2.0 becomes 2.8, which is then multiplied by timeScale.
              if (animationData.name.equals("坐着")
                      || animationData.name.equals("躺着不动")
                      || animationData.name.equals("lie")) {
                  duration += 0.8;
              }
              delayAction.setDuration(duration * timeScale);
              action.addAction(delayAction);

              // Runs after each pass. Only the pass that brings the count to repeatCount notifies
              // the listener and clears actionRunning, so with no listener actionRunning stays
              // true until cancelAction, and a non-positive repeatCount never reports.
              action.addAction(Actions.run(new Runnable(){
                  @Override
                  public void run()
                  {
                      finishedCount++;
                      if (finishedCount == repeatCount && listener != null) {
                          listener.onAnimationFinish(currentAnimation);
                          actionRunning = false;
                      }
                  }
              }));

              RepeatAction repeat = new RepeatAction();
              repeat.setCount(repeatCount);
              repeat.setAction(action);


              actionRunning = true;

              this.addAction(repeat);
              LogUtil.d("DragonBoneFO","ArmatureDisplay add action start action this:" + this.getClass().getName() + "@" + Integer.toHexString(
                      this.hashCode()) + " isVisible:" + this.isVisible() + " stage:" + this.getStage()
              );

              // Visible groups holding nested ArmatureDisplays restart each of them on its own
              // first animation name with this repeat count.
              for (int i = 0, len = animationData.boneFrameDatas.size(); i < len; i++) {
                  BoneFrame f = animationData.boneFrameDatas.get(i);
                  BoneGroup g = boneDisplays.get(f.name);

                    if (g != null && g.isVisible()) {
                        for (Actor a : g.getChildren()){
                            if (a instanceof ArmatureDisplay)
                            {
                                ((ArmatureDisplay) a).setRepeatCount(repeatCount);
                                ((ArmatureDisplay) a).playAnimation(((ArmatureDisplay) a).getAnimationData().names.get(0));
                            }
                        }
                    }
              }
          }
      }

      return animationName;
  }

  long lastTime;
  @Override
  public void act(float delta) {
      super.act(delta);
  }

  /**
   * Each bone track picks its own frame index for the given percent. drawOrder is taken from the last
   * matched bone's frame index.
   */
  public void applyFrameAt(float percent, AnimationData animationData) {
      LogUtil.d( "act percent:" +percent);

      lastTime = System.currentTimeMillis();
      for (int i = 0, len = animationData.boneFrameDatas.size(); i < len; i++) {
          BoneFrame f = animationData.boneFrameDatas.get(i);
          BoneGroup g = boneDisplays.get(f.name);
          int frameIndex = f.getFrameIndexAt(percent);

          if (g != null) {
              List<String> slotFrames = f.getSlotFrameNames();
              if (slotFrames.size() > 0) {
                  for (String slotFrame : slotFrames) {
                      SlotFrame sf = f.getSlotFrame(slotFrame);
                      if (sf != null) {
                          SlotFrameData sfd = sf.getSlotFrameData(frameIndex);
                          if (sfd != null) {
                              // Same visibility rule as applyAnimationFrame, but the frame's bone
                              // transform is applied here as well.
                              if (sfd.displayIndex != -1) {
                                  g.setVisible(true);
                              } else {
                                  sfd.slot.setDisplayIndex(sfd.displayIndex);
                                  g.setVisible(false);
                              }
                          } else {
                              g.setVisible(false);
                          }
                          g.applySlotFrame(f.getBoneTransform(frameIndex), sfd);
                      }
                  }
              } else {
                  g.applySlotFrame(f.getBoneTransform(frameIndex), null);
              }
              // Left unchanged when no track has a registered group.
              drawOrder = animationData.getDrawZorder(frameIndex);
          }
      }
  }

  /**
   * Passes completed in the current play; reset by playAnimation and compared with repeatCount.
   */
  private int finishedCount = 0;

  /**
   * Calls onAnimationCancel only when the last play completed all its passes, then removes every
   * action on this actor, including ones not added by playAnimation. The loop runs backwards
   * because each removal shrinks the array.
   */
  public void cancelAction(boolean hasFinishAction) {
      LogUtil.d("----------------------------->cancelAction hasFinishAction:" + hasFinishAction);

      if (this.finishedCount == this.repeatCount)
      {
          if (listener != null)
              listener.onAnimationCancel(currentAnimation, hasFinishAction);
      }

      Array<Action> actions = this.getActions();
      if (actions != null) {
          for (int i = actions.size - 1; i >= 0; i--) {
              removeAction(actions.get(i));
          }
      }
      actionRunning = false;

      LogUtil.d("Play", "ArmatureDisplay cancelAction hasFinishAction:" + hasFinishAction);
  }

  /**
   * Rebuilds the identity order from the current slot count; three slots give 0 to 0, 1 to 1 and 2
   * to 2.
   */
  private void resetDrawOrder() {
      defaultDrawOrder.clear();
      for (int i = 0; i < armature.getSlots().size(); i++) {
          defaultDrawOrder.put(i, i);
      }
  }

  /**
   * Does nothing when the file is absent; otherwise it frees the previous sprite texture, loads
   * the new file as an absolute-path handle and adapts the width.
   */
  public void loadSprite(String path, Point point) {
      if (new File(path).exists()) {
          if (sprite != null && sprite.getTexture() != null) {
              sprite.getTexture().dispose();
          }
          sprite = new Sprite(new Texture(new FileHandle(path)));
          fitWidthToSprite(point);
      }
  }

  // keeps the current height and adapts the width to the sprite's aspect ratio
  private void fitWidthToSprite(Point point) {
      if (sprite != null) {
          float width = sprite.getWidth();
          float height = sprite.getHeight();
          getWidth();
          // For example, a 100 by 200 sprite at height 400 gives width 200.
          setWidth(width * getHeight() / height);
      }
  }

  @Override
  protected void drawChildren(Batch batch, float parentAlpha) {
      lastTime = System.currentTimeMillis();
      // After this fallback, drawOrder refers to defaultDrawOrder itself, so later resetDrawOrder
      // calls change what is drawn.
      if (drawOrder == null) drawOrder = defaultDrawOrder;
      int sz = drawOrder.size();
      int id;
      for (int i = 0; i < sz; i++) {
          id = drawOrder.get(i);
          //首次载入的图像 zOrder都是未定义 默认为-1
          if (id == -1) id = i;
          currentSlot = (GdxSlot) (armature.getSlots().get(id));

          // Excluded slots are skipped only in override mode; slots that do not show their display
          // are always skipped.
          if (!overrideMode || !excludedDisplays.containsKey(currentSlot.name)) {
              if (!currentSlot.showDisplay()) continue;

              Actor actor = currentSlot.getCurrentActor();
              if (actor != null) {
                  currentSlot.drawChildren(batch);
                  actor.draw(batch, parentAlpha);
                  currentSlot.drawChildrenReversed(batch);
              }
          }
      }
  }

  public String toString() {
    return "GdxArmatureDisplay name" + armature.getName() + " pos(" + this.getX() + "," + this.getY() + ") " + "width:" +this.getWidth() + " height:" + this.getHeight() +
        " scaleX:"  +getScaleX()  + " scaleY:"  +getScaleY()
        ;
  }
	  /**
	   * onAnimationFinish fires once per play after its last pass; onAnimationCancel fires from
	   * cancelAction when the previous play had finished all passes, carrying the caller's flag.
	   */
	  public interface AnimationListener {
		void onAnimationFinish(String name);

        void onAnimationCancel(String name, boolean actionFinished);
    }
}
