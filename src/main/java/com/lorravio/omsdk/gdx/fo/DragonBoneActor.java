/*
 * Drives one role on a libGDX stage as a DragonBones armature and turns user gestures and menu
 * clicks into design action models. New-catalog roles load animations through loadAction. Other
 * roles load per-direction resources through loadMotion. Both swap in a cached or freshly built
 * ArmatureDisplay, copy the old transform onto it and point the inherited actor field at it. A
 * drag on a move motion ends in touchUp, which builds a DesignActionMoveModel and starts a
 * preview; draw then steps the display toward moveTarget each frame until it arrives.
 * confirmAction and cancelAction close the preview and reset the flags that these paths share
 * (pendingAction, editing, actionPending, motionClicked, moving) along with motionType and
 * curDirection.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.AllActionDataListInfoModel;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.db.model.OneActionModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.SkeletonAndTextureModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxDragonBonesFactory;
import com.lorravio.omsdk.gdx.dragonbones.model.DragonBonesData;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionLeisureModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.models.design.action.DesignRoleActionModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementRoleModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The inherited actor field always aliases armatureDisplay after a successful load, because stage
 * add/remove, hit areas, flipping and positioning all go through actor while animation calls go
 * through armatureDisplay; a swap must update both.
 */
public class DragonBoneActor extends BaseActorFO {
    private ArmatureDisplay armatureDisplay;
    private DragonBonesData dragonBones;
    private GdxDragonBonesFactory armatureFactory;
    /**
     * For roles loaded through loadAction this holds an action id (currentActionBean.getId()), and
     * playAnimation turns it into a name with getActionNameById; for other roles it holds a motion
     * type such as "walk" or "sit".
     */
    private String motionType = "idle";
    /**
     * Built displays are kept here so that switching back to a motion or direction reuses the
     * armature instead of reading files again; loadAction and loadMotion build their keys in
     * different formats, so the two paths never share an entry.
     */
    private Map<String, ArmatureDisplay> armatureCache;

    private AllActionModel allActions;
    private AllActionModel.DataBean.AssListBean.ListBean currentActionBean;
    private AllActionDataListInfoModel detailInfo;

    private RoleMotionModel.DataBean.MotionListBean currentMotionBean;

    /**
     * Chooses between the action-catalog path (loadAction, allActions) and the motion-list path
     * (loadMotion, currentMotionBean) in almost every method below.
     */
    private boolean isNewRole = false;
    private boolean isCustomRole = false;
    private String renwuId;
    private String sourceId;
    /**
     * curDirection follows previews and walks, while initialDirection is what getElementModel
     * saves and what onUpdate, onLoad and flushPendingAction fall back to for non-move motions.
     */
    private PositionDirectionHelper.DIRECTION curDirection = PositionDirectionHelper.DIRECTION.DOWN;
    private PositionDirectionHelper.DIRECTION initialDirection = PositionDirectionHelper.DIRECTION.DOWN;
    /**
     * refreshIdleMotion passes sitting to getIdleMotionListBean, so it decides between the sitting
     * and the standing idle; cancelAction restores it from prevSitting.
     */
    private boolean sitting = false;
    private boolean prevSitting = false;
    /**
     * Set only by changeRole so that the next cache hit in loadAction swaps the displayed
     * armature; cleared once the swap is done.
     */
    private boolean roleChanged = false;

    /**
     * These three vectors are created lazily and reused, so each hit-area getter returns the same
     * instance on every call and a caller must copy it before keeping it.
     */
    private Vector2 outerTopRight;
    private Vector2 topRight;
    private Vector2 bottomLeft;
    /**
     * Milliseconds for one run of the current preview; playAnimation sets it from the clip length
     * and computeMoveVector from the walk distance, and confirmAction copies it into the model's
     * runtime.
     */
    private int runTimeOnce = 0;
    /**
     * confirmAction polls this in a sleep loop and draw clears it on arrival; volatile makes the
     * cleared value visible to the polling thread.
     */
    private volatile boolean moving = false;
    /**
     * Per-frame step that draw adds to the display position while a move preview runs.
     */
    private Vector2 moveVelocity = new Vector2();
    private String lastAnimName;
    /**
     * Direction held before a walk turned the role; draw restores it on arrival, and onLoad and
     * flushPendingAction restore it when a move is interrupted.
     */
    private PositionDirectionHelper.DIRECTION savedDirection;
    private PositionDirectionHelper.DIRECTION walkDirection;

    private boolean flipInitialized = false;
    /**
     * playAnimation reads the matching one of these two: if the last clicked entry changes
     * position, runTimeOnce is left as computeMoveVector set it from the distance.
     */
    private RoleMotionModel.DataBean.MotionListBean lastClickedMotion;
    private AllActionModel.DataBean.AssListBean.ListBean lastClickedAction;

    /**
     * Copy of a talk model taken by startAction; cancelAction writes its fields back into the
     * edited model and returns it, so it is null unless a talk action was started.
     */
    private DesignActionModel talkBackupModel = null;
    /**
     * The model passed to startAction; confirmAction removes it from the screen view when a
     * different pendingAction replaces it, and cancelAction puts the role back at its positions.
     */
    private DesignActionModel lastMoveModel = null;

    /**
     * Moves with the displayed armature: every swap removes it from the old display and adds it to
     * the new one, so only the visible armature receives drags.
     */
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        // Set by pan and cleared by touchDown, so touchUp only builds a move model when the finger
        // actually dragged the role.
        boolean dragged = false;
        int moveSpeed = 100;

        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A first touch on an unselected role selects it unless an action has already been
            // started with startAction, and restores the last queued action's end state (without
            // reloading the motion) unless a motion was just clicked.
            if (!isSelected()) {
                if (!actionPending) {
                    setSelected(true);
                    notifyFocusGained();
                }
                if (!motionClicked) {
                    reapplyLastAction();
                }
            }
            dragged = false;
            screenView.bringActorToFront(DragonBoneActor.this);
        }

        // 拖动结束后生成移动动作并开始预览
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A move model is built only when all three hold: the finger dragged, the current
            // motion is a move type, and onMotionClick put the role in edit status.
            if (dragged && isMoveAction() && getStatus() == ACTOR_STATUS.ACT_EDIT) {
                moveTarget = DragGestureHelper.getInstance().finishDrag();
                // A null pendingAction or one of another type is replaced by a fresh walk model,
                // so the DesignActionMoveModel casts below cannot fail.
                if (pendingAction == null) {
                    pendingAction = DesignModelHelper.initOneWalkActionModel(elementId);
                }
                if (!(pendingAction instanceof DesignActionMoveModel)) {
                    pendingAction = DesignModelHelper.initOneWalkActionModel(elementId);
                }
                pendingAction.elementID = elementId;
                // Per-frame distance used only for the preview: creeping halves it and any type
                // containing "run" multiplies it by 1.5. Running at 60 fps gives 1.5 × 100 ×
                // (1/60) = 2.5 units per frame; the stored speed is overwritten with the plain
                // moveSpeed right after.
                float speedFactor = isCreeping() ? 0.5f : isRunning() ? 1.5f : 1.0f;
                ((DesignActionMoveModel) pendingAction).speed = "" + speedFactor * (moveSpeed * Gdx.graphics.getDeltaTime());
                // linkedActor's position is the walk's starting point: computeMoveVector measures
                // from it and the display is put back there before the preview starts.
                linkedActor.setVisible(false);
                // Also sets walkDirection and runTimeOnce from the distance to the drop position
                // in moveTarget.
                Vector2 velocity = computeMoveVector(true, true, linkedActor.getX(), linkedActor.getY());
                ((DesignActionMoveModel) pendingAction).speed = "" + moveSpeed;
                ((DesignActionMoveModel) pendingAction).targetMotionType = motionType;
                // Dot strings use the form "x,y,directionOrdinal" with y measured from the top, as
                // getDotPosition converts it.
                Vector2 origin = getDotPosition();
                ((DesignActionMoveModel) pendingAction).originalDot = origin.x + "," + origin.y + "," + curDirection.ordinal();
                ((DesignActionMoveModel) pendingAction).walkDirection = "" + walkDirection.ordinal();
                ((DesignActionMoveModel) pendingAction).targetMotionType = motionType;
                // Catalog roles play every direction from one armature and only mirror it;
                // talk-type motions also start their audio.
                if (isNewRole) {
                    flipActor(isNeedFlip(walkDirection));
                    if (LocalDataManager.getInstance().isTalkAction(motionType) && screenView != null) {
                        screenView.playMusicUrl(pendingAction.url);
                    }
                    moveVelocity.set(velocity.x, velocity.y);
                    savedDirection = curDirection;
                    curDirection = walkDirection;
                    // motionType holds an id here, so it is turned into a name and then into the
                    // catalog bean before loading.
                    loadAction(allActions.getListBean(LocalDataManager.getInstance().getActionNameById(motionType)));
                    armatureDisplay.setPosition(linkedActor.getX(), linkedActor.getY());
                    // A repeat count of -1 keeps the walk looping until draw stops it at the
                    // target.
                    playAnimation(motionType, 1.0f, -1);
                    moving = true;
                    // Touch stays disabled for the whole preview; draw turns it back on on arrival
                    // and the animation listener does so on finish or cancel.
                    actor.setTouchable(Touchable.disabled);
                } else {
                    RoleMotionModel.DataBean.MotionListBean bean = findMotion(motionType);
                    // Other roles need separate resources per direction, so the walk only starts
                    // if canPlayDirection can find texture and skeleton files for walkDirection.
                    if (canPlayDirection(bean, walkDirection)) {
                        moveVelocity.set(velocity.x, velocity.y);
                        savedDirection = curDirection;
                        curDirection = walkDirection;
                        loadMotion(bean);
                        armatureDisplay.setPosition(linkedActor.getX(), linkedActor.getY());
                        playAnimation(motionType, 1.0f, -1);
                        moving = true;
                        actor.setTouchable(Touchable.disabled);
                    } else {
                        // Without resources for that direction the move is dropped, a tip naming
                        // the motion is shown and the role leaves edit status.
                        cancelAction();
                        screenView.onShowTips("\u4e0d\u652f\u6301\u8be5\u65b9\u5411\u4e0a\u7684" + bean.getName() + "\u52a8\u4f5c");
                        resetState();
                    }
                }
                screenView.showRightPanelFor(HalfSizeType.actionBtnMenu, DragonBoneActor.this);
            }
            // Runs on every touch release, dragged or not.
            notifyResized();
        }

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // A drag is allowed when no motion was clicked or the current motion is a move; with
            // queued actions only a move motion may still drag the role.
            if (!motionClicked || isMoveAction()) {
                float scale = Math.abs(armatureDisplay.getScaleX());
                if (!hasQueuedActions() || isMoveAction()) {
                    // 角色水平翻转时横向位移取反
                    if (actor.getScaleX() < 0) {
                        // Deltas are scaled by the display's absolute scale, and x is negated
                        // while the role is mirrored, so the role follows the finger in stage
                        // units.
                        actor.moveBy(-deltaX * scale, scale * deltaY);
                    } else {
                        actor.moveBy(deltaX * scale, scale * deltaY);
                    }
                    dragged = true;
                }
            }
        }

        @Override
        public void zoom(InputEvent event, float initialDistance, float distance) {
        }
    };

    /**
     * Scheduled by playActionModel on the Android handler with the talk runtime as the delay;
     * onLoad and flushPendingAction remove it if the preview ends early.
     */
    private Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            // The cancel is posted to the libGDX render thread, where the display is drawn.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("Play", "preparePreviewOnChangedActionModel");
                    armatureDisplay.cancelAction(true);
                }
            });
        }
    };

    /**
     * Loads the idle action for catalog roles, or else the motion named by initialMotion (falling
     * back to the first in the list). It then sets the height to two thirds of the screen: 1080 ×
     * 2 / 3 = 720. setHeight ignores that value if it falls outside its bounds.
     */
    public DragonBoneActor(Stage mStage, Point screenSize, ActorListener listener, RoleScModel scModel,
                           String initialMotion, String dirOrdinalStr) {
        super(mStage, screenSize, listener);
        this.motionType = TextUtils.isEmpty(initialMotion) ? "idle" : initialMotion;
        setScModel(scModel);

        armatureCache = new HashMap<>();
        isNewRole = scModel.isNew();
        isCustomRole = scModel.isCustome();

        // An empty ordinal string means facing down; otherwise calDirection parses it.
        if (TextUtils.isEmpty(dirOrdinalStr))
            curDirection = PositionDirectionHelper.DIRECTION.DOWN;
        else
            curDirection = PositionDirectionHelper.calDirection(dirOrdinalStr);
        LogUtil.e("BoneDirection", "DragonBoneFO mCurDirection:" + curDirection);

        armatureFactory = GdxDragonBonesFactory.getInstance();

        // Custom roles whose prototype is a catalog role take the catalog path too, although
        // isNewRole stays false for them.
        if (scModel.isNew() || (isCustomRole && scModel.getmPrototypeModel().isNew())) {
            allActions = LocalDataManager.getInstance().getAllActionModel();
            if (allActions != null) {
                // Catalog roles always start from the idle action; loadAction replaces the
                // motionType set above with that action's id.
                AllActionModel.DataBean.AssListBean.ListBean bean = allActions.getIdleData();
                if (bean != null) {
                    loadAction(bean);
                } else {
                    LogUtil.e("can't find idle data");
                }
            }
        } else {
            RoleMotionModel motionModel = scModel.getRoleMotionModel();
            if (motionModel != null) {
                RoleMotionModel.DataBean.MotionListBean show = null;
                for (RoleMotionModel.DataBean.MotionListBean motion : motionModel.getData().getMotionList()) {
                    // First motion whose type equals motionType; with none, the first motion in
                    // the list is shown, and an empty list leaves nothing loaded.
                    if (motionType.equals(motion.getType())) {
                        show = motion;
                        break;
                    }
                }
                if (show == null) {
                    if (motionModel.getData().getMotionList().size() > 0)
                        show = motionModel.getData().getMotionList().get(0);
                    else
                        show = null;
                }
                if (null == show) {
                    LogUtil.e("DragonBoneFO", "show motion null");
                } else {
                    loadMotion(show);
                    // Scales to the model's scaleY times the current scaled height, via
                    // scaleToHeight, which has no bounds.
                    scaleToHeight(motionModel.getData().getScaleY() * getScaledHeight());
                }
            }
        }


        int defaultHeight = screenSize.y * 2 / 3;
        setHeight(defaultHeight);
        // Records the parsed direction as the one saved into the element model.
        initialDirection = curDirection;
    }

    public DragonBoneActor(Stage mStage, Point screenSize, ActorListener listener, RoleScModel scModel) {
        this(mStage, screenSize, listener, scModel, "idle", "" + PositionDirectionHelper.DIRECTION.DOWN.ordinal());
    }

    /**
     * Unlike setHeight, no bounds are applied. The mirror sign is kept: height 400 and newHeight
     * 600 give scale 1.5, or (-1.5, 1.5) when mirrored.
     */
    private void scaleToHeight(float newHeight) {
        float scaleY = newHeight / actor.getHeight();
        boolean isFlip = actor.getScaleX() < 0 ? true : false;
        float scaleX = scaleY * (isFlip ? -1 : 1);
        actor.setScale(scaleX, scaleY);
    }

    @Override
    public Vector2 getHandlePosition() {
        // x is the left edge and y is mid-height, taking actor x as the horizontal centre: x 500,
        // width 200, scale 1.5 gives 500 - 150 = 350.
        float rightX = actor.getX() - actor.getWidth() * Math.abs(actor.getScaleX()) / 2;
        //gdx 坐标对应下是左下坐标；
        float rightY = actor.getY() + actor.getHeight() * actor.getScaleY() / 2;
        return new Vector2(rightX, rightY);
    }

    /**
     * copyTransform installs this on every display that takes over, and fresh displays get it
     * directly, so finish and cancel reach the same logic on whichever armature is current.
     */
    private ArmatureDisplay.AnimationListener armatureListener = new ArmatureDisplay.AnimationListener() {
        @Override
        public void onAnimationFinish(String type) {
            // Touched is reported only for a preview that was neither cancelled nor being
            // confirmed.
            if (!previewCancelled) {
                if (!actionPreparing) {
                    notifyTouchedIfNotFinished();
                }
            }
            String oldType = motionType;

            // Ends any preview started by applyAction before the role returns to idle.
            flushPendingAction();

            if (oldType.equals("walk")) {
                motionType = oldType;
            }

            // After a finished clip the role returns to its sitting or standing idle, and touch,
            // disabled by playAnimation, is restored.
            refreshIdleMotion();
            actor.setTouchable(Touchable.enabled);
            LogUtil.d("DragonBoneFO", "onActionDone Touchable.enabled");
            LogUtil.d("DragonBoneFO", " on animation done onActionDone");
        }

        @Override
        public void onAnimationCancel(String type, boolean isCancel) {
            // Only reacts while the actor has scene2d actions attached; otherwise the cancel is
            // only logged.
            if (actor.getActions().size > 0) {
                if (!isMoveAction()) {
                    // Non-move motions reload the current motion bean, which puts the previewed
                    // display back before listeners are told.
                    loadMotion(currentMotionBean);
                    notifyActionChanged();
                }

                // An explicit cancel while editing drops the pending model; any other cancel
                // returns the role to idle.
                if (isEditing() && isCancel) {
                    if (isEditing()) {
                        pendingAction = null;
                    }
                } else {
                    refreshIdleMotion();
                }

                actor.setTouchable(Touchable.enabled);

                LogUtil.d("DragonBoneFO", "onActionCancel Touchable.enabled");
            }
            LogUtil.d("DragonBoneFO", " on animation cancel onActionCancel");
        }
    };

    //加载一个具体Action-动作
    private synchronized void loadAction(AllActionModel.DataBean.AssListBean.ListBean bean) {
        // Returns without changing the display when the bean, its detail info or its one-action
        // model is missing.
        if (bean == null) return;
        currentActionBean = bean;
        detailInfo = currentActionBean.getDetailInfoModel();
        if (detailInfo == null) {
            LogUtil.e("getDetailInfoModel failed");
            return;
        }
        OneActionModel oneActionModel = LocalDataManager.getInstance().getOneActionModel(currentActionBean.getId(), detailInfo.getAction_direction());
        if (oneActionModel == null)
            return;
        motionType = currentActionBean.getId();
        // Role id "r1", direction "2" and name "walk" give "r1_2_walk"; a custom role with head
        // "h9" gives "r1_2_walk_h9", so each head gets its own armature.
        String key = scModel.getId() + "_" + detailInfo.getAction_direction() + "_" + detailInfo.getAction_name_en();
        if (isCustomRole)
            key += "_" + ((RoleScModel) scModel).getHeadID();
        if (armatureCache.containsKey(key)) {    // 加载好，直接查找armatureCache
            // After changeRole the cached display for the new role replaces the current one,
            // inheriting its position, scale and rotation.
            if (roleChanged) {
                ArmatureDisplay armatureDisplay = armatureCache.get(key);
                if (this.armatureDisplay != null) {
                    copyTransform(this.armatureDisplay, armatureDisplay, false);
                    stage.getActors().removeValue(this.armatureDisplay, true);
                    this.armatureDisplay.removeListener(gestureListener);
                }
                armatureDisplay.prepareAnimation(motionType);
                armatureDisplay.addListener(gestureListener);
                this.armatureDisplay = armatureDisplay;
                actor = this.armatureDisplay;
                stage.addActor(actor);
                roleChanged = false;
            } else {
                // Without a role change the action's animation is added to the armature already
                // shown and prepared by name, so the displayed armature stays the same.
                armatureFactory.addAnimation(armatureDisplay.armature, oneActionModel);
                armatureDisplay.prepareAnimation(LocalDataManager.getInstance().getActionNameById(motionType));
            }
        } else {
            //初始化骨骼,骨骼是通用的
            String path;
            // Resources are looked up under MATERIAL_PATH first and under PRODUCTION_PATH when
            // that folder is missing; custom roles use their prototype's download path.
            if (isCustomRole) {
                path = FilePathManager.MATERIAL_PATH + ((RoleScModel) scModel).getmPrototypeModel().getDownloadPath();
                File file = new File(path);
                if (!file.exists())
                    path = FilePathManager.PRODUCTION_PATH + ((RoleScModel) scModel).getmPrototypeModel().getDownloadPath();
            } else {
                path = FilePathManager.MATERIAL_PATH + scModel.getDownloadPath();
                File file = new File(path);
                if (!file.exists())
                    path = FilePathManager.PRODUCTION_PATH + scModel.getDownloadPath();
            }
            String textJson = FileUtil.readFile(new File(path + "texture.json"));
            SkeletonAndTextureModel model = LocalDataManager.getInstance().parseSkeAndTexModel(textJson);
            // Nothing is built or cached when texture.json does not parse.
            if (model == null)
                return;
            // Atlas and skeleton are registered under the cache key, and the armature is built
            // from the action's English name.
            armatureFactory.createTextureAtlas(model.getTexture(), key, path, false);

            dragonBones = armatureFactory.loadSkeleton(key, model.getSkeleton());

            ArmatureDisplay armatureDisplay = armatureFactory.buildArmature(detailInfo.getAction_name_en(), key);

            armatureFactory.addAnimation(armatureDisplay.armature, oneActionModel);
            // baseSize keeps the unscaled size; its y is the base of the lower height bound in
            // setHeight and onScaleHandleDrag.
            baseSize.set(armatureDisplay.getWidth(), armatureDisplay.getHeight());
            ((RoleScModel) scModel).addDragonBoneGesture(armatureDisplay.getAnimationData().names);
            armatureDisplay.prepareAnimation(LocalDataManager.getInstance().getActionNameById(motionType));
            armatureDisplay.loadSprite(path + "idlebig.png", screenSize);

            // A replacement takes over the old transform with the mirror sign kept; only the very
            // first display gets a random position.
            if (this.armatureDisplay != null) {
                copyTransform(this.armatureDisplay, armatureDisplay, false);
                stage.getActors().removeValue(this.armatureDisplay, true);
                this.armatureDisplay.removeListener(gestureListener);
            } else {
                Vector2 pos = randomPosition(screenSize, armatureDisplay.getWidth(), armatureDisplay.getHeight());
                // Positions slightly off screen are kept, and anything beyond 10 units past the
                // edge is clamped: x -25 becomes 0, while -5 stays.
                if (pos.x < -10) // coz from the left so reset x = 0;
                    pos.x = 0;
                if (pos.y < -10)//coz from the bottom so reset y=0;
                    pos.y = 0;
                armatureDisplay.setPosition(pos.x, pos.y);
                float scale = 1;
                armatureDisplay.setScale(armatureDisplay.getScaleX() * scale, armatureDisplay.getScaleY());
            }

            // Clears the listeners a freshly built display carries before adding the shared
            // gesture listener.
            if (armatureDisplay.getListeners() != null) {
                for (EventListener listener : armatureDisplay.getListeners()) {
                    armatureDisplay.removeListener(listener);
                }
            }
            armatureDisplay.addListener(gestureListener);
            armatureDisplay.setListener(armatureListener);
            this.armatureDisplay = armatureDisplay;

            // Custom roles play their merged head on the face.
            if (isCustomRole)
                this.armatureDisplay.playFaceAnimation(((RoleScModel) scModel).getHeadMerge());

            this.armatureDisplay.attachToStage(stage);
            actor = this.armatureDisplay;
            this.armatureDisplay.setNewAnimation(true);
            stage.addActor(actor);
            // Cached only after it is on the stage, so a cache hit always returns a display that
            // was attached once.
            armatureCache.put(key, this.armatureDisplay);

            // Catalog art faces one way, so right-facing directions are shown by mirroring.
            flipActor(isNeedFlip(curDirection));
        }
    }

    //加载List中的单个动作
    private void loadMotion(RoleMotionModel.DataBean.MotionListBean bean, boolean bkPosition) {
        if (bean == null) return;

        // desDir and flip are comma lists indexed by this model ordinal and each must have an
        // entry there. With desDir "d0,d1,d2", flip "1,1,-1" and ordinal 2, the files come from
        // folder d2 and the armature is mirrored.
        int dirOrdinal = PositionDirectionHelper.toModelDirection(curDirection);
        currentMotionBean = bean;
        motionType = currentMotionBean.getType();
        String[] desDir = currentMotionBean.getDirection().getDesdir().split(",");
        String[] flip = currentMotionBean.getDirection().getFlip().split(",");
        // Folder lookup tries MATERIAL_PATH first and falls back to PRODUCTION_PATH.
        String filePath = FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + desDir[dirOrdinal] + File.separator;
        File file = new File(filePath);
        LogUtil.e("DragonBonePath", "path:" + filePath);
        if (!file.exists()) {
            filePath = FilePathManager.PRODUCTION_PATH + scModel.getDownloadPath() + desDir[dirOrdinal] + File.separator;
        }
        LogUtil.e("DragonBonePath", "after path:" + filePath);

        String key = currentMotionBean.getDragonMotionName(scModel.getId(), desDir[dirOrdinal], motionType);
        boolean isFlip = flip[dirOrdinal].equals("-1"); // 1 为无需反转 -1表示需要反转
        // A cached display gets the old transform with the flip for this direction; copyTransform
        // also installs the animation listener on it.
        if (armatureCache.containsKey(key)) {    // 加载好，直接查找armatureCache
            ArmatureDisplay armatureDisplay = armatureCache.get(key);
            if (this.armatureDisplay != null) {
                copyTransform(this.armatureDisplay, armatureDisplay, isFlip);
                stage.getActors().removeValue(this.armatureDisplay, true);
                this.armatureDisplay.removeListener(gestureListener);
            }

            armatureDisplay.prepareAnimation(motionType);
            armatureDisplay.addListener(gestureListener);
            this.armatureDisplay = armatureDisplay;
            actor = this.armatureDisplay;
            stage.addActor(actor);

        } else {
            //initialize skeleton data which is a common data for all resource of this motion
            String textStr = currentMotionBean.getTexture();
            // A missing texture or skeleton stream aborts the load and leaves the current display
            // in place.
            InputStream is = FileUtil.readFile(filePath + textStr);
            if (is == null)
                return;
            armatureFactory.createTextureAtlasFromStream(false, filePath, key, is, 1f);
            String skeStr = currentMotionBean.getSkeleton();
            is = FileUtil.readFile(filePath + skeStr);
            if (is == null)
                return;
            dragonBones = armatureFactory.loadSkeletonFromStream(key, is, 1f);
            String arm = currentMotionBean.getArmature();

            ArmatureDisplay armatureDisplay = armatureFactory.buildArmature(arm, key);
            // This scale only lasts for the very first display, because copyTransform replaces it
            // with the previous display's scale.
            armatureDisplay.setScale(1.3f);
            // The idle sprite comes from whichever root holds the role's folder, not from the
            // direction folder.
            armatureDisplay.loadSprite((new File(FilePathManager.MATERIAL_PATH + scModel.getDownloadPath()).exists() ? FilePathManager.MATERIAL_PATH : FilePathManager.PRODUCTION_PATH) + scModel.getDownloadPath() + "idlebig.png", screenSize);
            baseSize.set(armatureDisplay.getWidth(), armatureDisplay.getHeight());
            ((RoleScModel) scModel).addDragonBoneGesture(armatureDisplay.getAnimationData().names);

            armatureDisplay.prepareAnimation(motionType);

            if (this.armatureDisplay != null) {
                copyTransform(this.armatureDisplay, armatureDisplay, isFlip);
                stage.getActors().removeValue(this.armatureDisplay, true);
                this.armatureDisplay.removeListener(gestureListener);
            } else {
                Vector2 pos = randomPosition(screenSize, armatureDisplay.getWidth(), armatureDisplay.getHeight());
                if (pos.x < -10) // coz from the left so reset x = 0;
                    pos.x = 0;
                if (pos.y < -10)//coz from the bottom so reset y=0;
                    pos.y = 0;
                armatureDisplay.setPosition(pos.x, pos.y);
                // The first display is mirrored when this direction's flip entry is "-1".
                armatureDisplay.setScale((isFlip ? -1 : 1) * armatureDisplay.getScaleX(), armatureDisplay.getScaleY());
            }

            if (armatureDisplay.getListeners() != null) {
                for (EventListener listener : armatureDisplay.getListeners()) {
                    armatureDisplay.removeListener(listener);
                }
            }
            armatureDisplay.addListener(gestureListener);
            armatureDisplay.setListener(armatureListener);
            this.armatureDisplay = armatureDisplay;
            this.armatureDisplay.attachToStage(stage);
            actor = this.armatureDisplay;

            stage.addActor(actor);
            armatureCache.put(key, this.armatureDisplay);
        }
    }

    private void loadMotion(RoleMotionModel.DataBean.MotionListBean bean) {
        loadMotion(bean, true);
    }

    /**
     * Runs on the render thread; the scaled height is read before the swap and reapplied after, so
     * the new role keeps the old size within setHeight's bounds.
     */
    public void changeRole(final RoleScModel scModel) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                float height = getScaledHeight();
                roleChanged = true;
                isCustomRole = scModel.isCustome();
                isNewRole = scModel.isNew();
                if (allActions == null)
                    allActions = LocalDataManager.getInstance().getAllActionModel();
                sitting = false;
                DragonBoneActor.this.scModel = scModel;
                LogUtil.d("ReplaceRole", "changeRole:" + scModel.isNew());
                // Only isNew decides the path here, so a custom role on a catalog prototype goes
                // through loadMotion when swapped in.
                if (scModel.isNew()) {
                    loadAction(allActions.getIdleData());
                } else {
                    RoleMotionModel.DataBean.MotionListBean idleMotionListBean = scModel.getIdleMotionListBean(false);
                    loadMotion(idleMotionListBean);
                }
                setSourceId(scModel.getId());
                setSelected(false);
                refreshIdleMotion();
                setHeight(height);
            }
        });
    }

    @Override
    public Actor syncLinkedActor() {
        if (stage.getActors().contains(linkedActor, true))
            stage.getActors().removeValue(linkedActor, true);
        // refreshIdleMotion overwrites motionType, so it is saved and restored around the call.
        String oldMotion = motionType;
        refreshIdleMotion();
        motionType = oldMotion;
        armatureDisplay.applyAnimationFrame(sitting ? "sit" : "idle");
        // The linked actor is a still frame of the idle or sit pose. It is rebuilt each call and
        // added before actor is re-added, so the live role draws above it.
        linkedActor = armatureDisplay.buildDisplayActor();
        stage.addActor(linkedActor);

        stage.getActors().removeValue(actor, true);
        stage.addActor(actor);
        return linkedActor;
    }

    /**
     * Sets only the sign of scaleX, negative when mirrored and positive otherwise, so repeated
     * calls give the same result: 1.2 with true gives -1.2, and calling again keeps -1.2.
     */
    private void flipActor(boolean isNeedFlip) {
        LogUtil.e("DragonBoneDirection", "flipActor:" + isNeedFlip);
        if (isNeedFlip) {   // reverse obj
            if (actor.getScaleX() > 0) {
                actor.setScale(actor.getScaleX() * -1, actor.getScaleY());
            } else {
                actor.setScale(actor.getScaleX(), actor.getScaleY());
            }
        } else {
            if (actor.getScaleX() > 0) {
                actor.setScale(actor.getScaleX(), actor.getScaleY());
            } else {
                actor.setScale(actor.getScaleX() * -1, actor.getScaleY());
            }
        }
    }

    /**
     * Copies position, rotation, scaleY and the magnitude of scaleX, with the sign taken from
     * isFlip: a source at -1.3 with isFlip false gives 1.3. It also installs armatureListener on
     * the target.
     */
    private void copyTransform(ArmatureDisplay srcDisplay, ArmatureDisplay targetDisplay, boolean isFlip) {
        targetDisplay.setPosition(srcDisplay.getX(), srcDisplay.getY());
        if (isFlip) {
            if (srcDisplay.getScaleX() > 0) {
                targetDisplay.setScale(srcDisplay.getScaleX() * -1, srcDisplay.getScaleY());
            } else {
                targetDisplay.setScale(srcDisplay.getScaleX(), srcDisplay.getScaleY());
            }
        } else {
            if (srcDisplay.getScaleX() > 0) {
                targetDisplay.setScale(srcDisplay.getScaleX(), srcDisplay.getScaleY());
            } else {
                targetDisplay.setScale(srcDisplay.getScaleX() * -1, srcDisplay.getScaleY());
            }
        }

        targetDisplay.setScaleY(srcDisplay.getScaleY());
        targetDisplay.setListener(armatureListener);
        targetDisplay.setRotation(srcDisplay.getRotation());
    }

    public void playAnimation(String type, float scale, int actTimeCount) {
        if (isNewRole)
            type = LocalDataManager.getInstance().getActionNameById(type);
        armatureDisplay.setRepeatCount(actTimeCount);
        armatureDisplay.setTimeScale(getStackScale());
        // runTimeOnce comes from the clip length in milliseconds: 0.8 s gives 800, and a zero
        // length falls back to 1000. It is left alone after a position-changing click, where
        // computeMoveVector set it from the distance.
        if (isNewRole ? (lastClickedAction == null || !lastClickedAction.hasPositionChange)
                : (lastClickedMotion == null || !lastClickedMotion.hasPositionChange)) {
            runTimeOnce = (int) (armatureDisplay.getAnimationTime(type) * 1000);
            if (runTimeOnce == 0)
                runTimeOnce = 1000;
        }
        lastAnimName = armatureDisplay.playAnimation(type);
        // Touch stays off until the animation listener or draw turns it back on.
        armatureDisplay.setTouchable(Touchable.disabled);
        LogUtil.d("DragonBoneFO", "play Touchable.disabled mActor:" + actor + " mArmatureDisplay:" + armatureDisplay);
        LogUtil.d("DragonBoneFO", "play type:" + type + " mRunTimeOnce:" + runTimeOnce + " mArmatureDisplay.getAnimationTime(type):" + armatureDisplay.getAnimationTime(type));
    }

    private float getStackScale() {
        int count = 0;
        for (Actor actor : stage.getActors()) { //如果舞台上总人数>1, 减0.1的scale
            if (actor instanceof ArmatureDisplay)
                count++;
        }
        // Every ArmatureDisplay on the stage slows playback by 0.1: four displays give 0.7, and
        // nine give 0.2, which the floor raises to 0.3.
        float stackScale = (float) (1 - 0.1 * (count - 1));
        return Math.max(stackScale, 0.3f);
    }

    @Override
    public Vector2 getHitAreaMax() {
        if (outerTopRight == null)
            outerTopRight = new Vector2();
        // A size, not a position: the scaled bounds plus 60 wide and 90 high of touch margin.
        outerTopRight.set(
                getScaledWidth() + 60f,
                getScaledHeight() + 90f);
        return outerTopRight;
    }

    @Override
    public Vector2 getHitAreaMin() {
        if (bottomLeft == null)
            bottomLeft = new Vector2();
        // Treats actor x as the horizontal centre and y as the feet: x 500 and scaled width 200
        // give 500 - 100 - 30 = 370.
        bottomLeft.set(
                actor.getX() - getScaledWidth() / 2 - 30f,
                actor.getY() - 30f);
        return bottomLeft;
    }

    @Override
    public Vector2 getZeroOffset() {
        if (topRight == null)
            topRight = new Vector2();
        // Absolute top-right corner of the touch area: 30 right of the right edge and 60 above the
        // scaled top.
        topRight.set(actor.getX() + getScaledWidth() / 2 + 30f,
                actor.getY() + getScaledHeight() + 60f);
        return topRight;
    }

    @Override
    public void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX, float stageY) {
        if (!hasQueuedActions()) {
            // The axis with the larger movement wins: dx 5 and dy -12 shrink the height by 12.
            // Scaling is ignored while actions are queued.
            float zoomDelta = Math.abs(deltaX) > Math.abs(deltaY) ? deltaX : deltaY;
            float newHeight = getScaledHeight() + zoomDelta;
            boolean validHeight = newHeight > baseSize.y / 4
                    && newHeight < screenSize.y;
            if (validHeight) {
                float scaleY = newHeight / actor.getHeight();
                boolean isFlip = actor.getScaleX() < 0 ? true : false;
                float scaleX = scaleY * (isFlip ? -1 : 1);
                actor.setScale(scaleX, scaleY);
            }
        }
    }

    /**
     * Same bounds as onScaleHandleDrag; outside them, or with no actor yet, nothing changes. The sign
     * of scaleX is kept so a mirrored role stays mirrored.
     */
    public void setHeight(float newHeight) {
        if (null == actor) {
            return;
        }
        // With baseSize.y 400 and a 1080-high screen, heights strictly between 100 and 1080 are
        // accepted.
        boolean validHeight = newHeight > baseSize.y / 4
                && newHeight < screenSize.y;
        if (validHeight) {
            float scaleY = newHeight / actor.getHeight();
            boolean isFlip = actor.getScaleX() < 0 ? true : false;
            float scaleX = scaleY * (isFlip ? -1 : 1);
            actor.setScale(scaleX, scaleY);
        }
    }

    @Override
    public void onTurnRightClick(float x, float y) {
        // Right turns step clockwise; either turn gives up focus.
        turnDirection(true);
        notifyFocusLost();
    }

    @Override
    public void onTurnLeftClick(float x, float y) {
        turnDirection(false);
        notifyFocusLost();
    }

    public void turnDirection(boolean clockwise) {
        // Catalog roles have just two turn results: clockwise faces left-down unmirrored, and
        // counter-clockwise faces right-down mirrored.
        if (((RoleScModel) scModel).isNew()) {
            if (clockwise) {
                curDirection = PositionDirectionHelper.DIRECTION.LEFT_DOWN;
                flipActor(false);
            } else {
                curDirection = PositionDirectionHelper.DIRECTION.RIGHT_DOWN;
                flipActor(true);
            }
        } else {
            // seldir holds a "1" flag for each model direction the motion supports; turning keeps
            // stepping the same way until it lands on one, then reloads the motion for it.
            PositionDirectionHelper.DIRECTION newDirection = PositionDirectionHelper.turnDirection(curDirection, clockwise);
            String[] desDir = currentMotionBean.getDirection().getDesdir().split(",");
            String[] flip = currentMotionBean.getDirection().getFlip().split(",");
            String[] selDir = currentMotionBean.getDirection().getSeldir().split(",");
            int dirOrdinal = PositionDirectionHelper.toModelDirection(newDirection);
            // 跳过该动作不支持的方向
            while (!"1".equals(selDir[dirOrdinal])) {
                newDirection = PositionDirectionHelper.turnDirection(newDirection, clockwise);
                dirOrdinal = PositionDirectionHelper.toModelDirection(newDirection);
            }
            curDirection = newDirection;
            loadMotion(currentMotionBean);
        }
        // The turn becomes the saved direction, so getElementModel and later resets keep it.
        initialDirection = curDirection;
    }

    @Override
    public void onUpdate() {
        // Stops playback, drops any edit preview, reapplies the last queued action's end state,
        // and returns to the saved direction and idle.
        armatureDisplay.cancelAction(false);
        setSelected(false);
        actor.setTouchable(Touchable.enabled);
        flushPendingAction();
        undoAction();
        curDirection = initialDirection;
        refreshIdleMotion();
        if (isNewRole) {
            flipActor(isNeedFlip(curDirection));
        }
        actionPending = false;
    }

    public void refreshIdleMotion() {
        if (isNewRole) {
            loadAction(allActions.getIdleData());
        } else {
            loadMotion(((RoleScModel) scModel).getIdleMotionListBean(sitting));
        }
    }

    public void undoAction() {
        // An empty queue leaves the role as it is; otherwise the last queued action's end state is
        // applied with its motion reloaded.
        if (!queuedActions.isEmpty()) {
            applyActionPositions(queuedActions.get(queuedActions.size() - 1));
        }
    }

    public void reapplyLastAction() {
        if (!queuedActions.isEmpty()) {
            // Same as undoAction but without reloading the motion.
            applyActionInternal(queuedActions.get(queuedActions.size() - 1), false);
        }
    }

    /**
     * Returns the velocity from (mapX, mapY) toward moveTarget, with the model's speed as its
     * length. A target 100 units to the right at speed 1.6 gives (1.6, 0). The speed string must
     * parse and be non-zero.
     */
    private Vector2 computeMoveVector(boolean setWalkDirection, boolean setRunTime, float mapX, float mapY) {
        float x1 = moveTarget.x - mapX;
        float y1 = moveTarget.y - mapY;
        float angle = MathUtils.atan2(y1, x1);
        float speed = Float.parseFloat(((DesignActionMoveModel) pendingAction).speed);
        Vector2 ret = new Vector2();
        ret.x = MathUtils.cos(angle) * speed;
        ret.y = MathUtils.sin(angle) * speed;
        if (setWalkDirection) {
            // The angle toward the target also picks the walk direction.
            walkDirection = PositionDirectionHelper.calActionDirection(angle);
        }
        if (setRunTime) {
            // speed is a per-frame distance, so distance over speed counts frames and the frame
            // delta turns that into seconds: 300 units at 2.5 per frame at 60 fps gives 300 × 1000
            // / 2.5 / 60 = 2000 ms.
            double dis = Math.sqrt(Double.parseDouble(String.valueOf(x1 * x1 + y1 * y1)));
            DecimalFormat df = new DecimalFormat("0");
            runTimeOnce = Integer.parseInt(df.format(dis * 1000 / speed * Gdx.graphics.getDeltaTime()));
        }
        return ret;
    }

    private boolean isNeedFlip(PositionDirectionHelper.DIRECTION newDirection) {
        // The three right-facing directions are drawn by mirroring.
        if (newDirection == PositionDirectionHelper.DIRECTION.RIGHT_DOWN
                || newDirection == PositionDirectionHelper.DIRECTION.RIGHT_UP
                ||
                newDirection == PositionDirectionHelper.DIRECTION.RIGHT)
            return true;
        return false;
    }


    //逐帧移动角色到目标位置，达到预览效果
    @Override
    public void draw(Batch batch, ShapeRenderer shapeRenderer) {
        // The first draw applies the mirror for the starting direction once.
        if (!flipInitialized) {
            flipInitialized = true;
            flipActor(isNeedFlip(curDirection));
        }

        if (moving && isMoveAction()) {
            // Mirrors by walk direction during the preview.
            boolean needFlip = isNeedFlip(walkDirection);
            if ((!editing && needFlip) ||
                    (editing && isNeedFlip(walkDirection))) {
                flipActor(true);
            } else {
                flipActor(false);
            }
            // Each axis is clamped so a step never passes the target: x 95 with velocity +3 and
            // target 97 becomes 97 rather than 98.
            float x = actor.getX() + moveVelocity.x;
            float y = actor.getY() + moveVelocity.y;
            if (moveVelocity.x > 0) {
                if (x > moveTarget.x) {
                    x = moveTarget.x;
                }
            } else if (x < moveTarget.x) {
                x = moveTarget.x;
            }
            if (moveVelocity.y > 0) {
                if (y > moveTarget.y) {
                    y = moveTarget.y;
                }
            } else if (y < moveTarget.y) {
                y = moveTarget.y;
            }
            armatureDisplay.setPosition(x, y);
            // On arrival the role restores its pre-walk direction, returns to idle and re-enables
            // touch; clearing moving last also releases the wait loop in confirmAction.
            if (x == moveTarget.x && y == moveTarget.y) {
                String oldMotion = motionType;
                DragGestureHelper.getInstance().showSource();
                LogUtil.d("Play", "renderExtra");
                armatureDisplay.cancelAction(true);
                armatureDisplay.setRepeatCount(1);
                curDirection = savedDirection;
                loadMotion(currentMotionBean);
                if (isNewRole) {
                    flipActor(isNeedFlip(curDirection));
                }
                // Not reported while confirmAction is submitting the model.
                if (!modelSubmitting) {
                    notifyTouchedIfNotFinished();
                }
                if (editing) {
                    editing = false;
                    pendingAction = null;
                    pendingAction = null;
                }
                refreshIdleMotion();
                // A pending or clicked move keeps its move motionType after the idle reload, so
                // isMoveAction and confirmAction still see a move.
                if (actionPending || motionClicked) {
                    motionType = oldMotion;
                }
                moving = false;
                actor.setTouchable(Touchable.enabled);
            }
        }
    }

    // 检查该方向上的动作资源是否可加载
    private boolean canPlayDirection(RoleMotionModel.DataBean.MotionListBean bean, PositionDirectionHelper.DIRECTION dir) {
        int dirOrdinal = PositionDirectionHelper.toModelDirection(dir);
        String key;
        boolean result = true;
        // A cache hit counts as playable. Otherwise the texture atlas is created under the key as
        // a side effect, and the result is false if either file is missing.
        String[] desDir = bean.getDirection().getDesdir().split(",");
        String filePath = FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + desDir[dirOrdinal] + File.separator;
        if (!new File(filePath).exists())
            filePath = FilePathManager.PRODUCTION_PATH + scModel.getDownloadPath() + desDir[dirOrdinal] + File.separator;
        key = bean.getDragonMotionName(scModel.getId(), desDir[dirOrdinal], motionType);
        if (armatureCache.containsKey(key)) {    // 加载好，直接查找armatureCache

        } else {
            //initialize skeleton data which is a common data for all resource of this motion
            String textStr = bean.getTexture();
            InputStream is = FileUtil.readFile(filePath + textStr);
            if (null == is) {
                result = false;
                return result;
            }
            armatureFactory.createTextureAtlasFromStream(false, filePath, key, is, 1f);
            String skeStr = bean.getSkeleton();
            is = FileUtil.readFile(filePath + skeStr);
            if (null == is) {
                result = false;
            } else {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean isMoveAction() {
        return isMoveMotion(motionType);
    }

    public boolean isMoveMotion(String type) {
        boolean isMoveAction;
        if (isNewRole) {
            isMoveAction = LocalDataManager.getInstance().isMoveAction(type);
        } else {
            // Without the catalog only these five literal types count as moves.
            isMoveAction = (type.equals("walk") || type.equals("creep") || type.equals("run") || type.equals("fastwalk") || type.equals("worryrun"));
        }
        return isMoveAction;
    }

    private boolean isCreeping() {
        return motionType.equals("creep");
    }

    private boolean isRunning() {
        // Matches any type containing "run", so both "run" and "worryrun" count.
        return motionType.contains("run");
    }

    /**
     * Target motion of the model given to startAction; cancelAction writes it back into the edited
     * role model.
     */
    private String roleTargetMotion = "";

    /**
     * Keeps renwuId and elementId equal; getElementModel reads renwuId.
     */
    public void setRenwuId(String elementId) {
        renwuId = elementId;
        this.elementId = renwuId;
    }

    public String getSourceId() {
        return sourceId;
    }


    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * motionClicked gates pan and reapplyLastAction; actionPreparing and previewCancelled suppress
     * the touched notice on finish; modelSubmitting suppresses it on arrival. resetState clears
     * motionClicked and modelSubmitting.
     */
    private boolean motionClicked = false;
    private boolean actionPreparing = false;
    private boolean previewCancelled = false;
    private boolean modelSubmitting = false;

    public void onMotionClick(Object object) {
        // The object must be a motion-list bean or a catalog list bean; anything else fails on the
        // cast in the else branch.
        if (object instanceof RoleMotionModel.DataBean.MotionListBean) {
            RoleMotionModel.DataBean.MotionListBean bean = (RoleMotionModel.DataBean.MotionListBean) object;
            motionClicked = true;
            String type = bean.getType();
            LogUtil.d("DragonBoneFO", "--------onMotionClick motionType:" + type + " before mActor:" + actor.getClass().getName() + "@" + Integer.toHexString(actor.hashCode()));
            actionPreparing = false;
            previewCancelled = false;
            // Stationary motions load at once; position-changing moves wait until the drag ends in
            // touchUp.
            if (!bean.hasPositionChange) {
                loadMotion(bean, false);
            }
            LogUtil.d("DragonBoneFO", "--------onMotionClick motionType:" + type + " mActor:" + actor.getClass().getName() + "@" + Integer.toHexString(actor.hashCode()));
            lastClickedMotion = bean;
            switch (type) {
                case "run": // 跑
                case "walk": // 走
                case "creep": // 匍匐
                case "fastwalk": // 快走
                case "worryrun": // 着急跑
                    // A position-changing move starts a drag in edit status; touchUp later builds
                    // the move model.
                    if (bean.hasPositionChange) {
                        motionType = type;
                        DragGestureHelper.getInstance().beginDrag(this);
                        setStatus(ACTOR_STATUS.ACT_EDIT);
                        break;
                    }
                    // An existing leisure model only gets its target type updated; a pending model
                    // of another type is left unchanged here.
                    if (pendingAction == null)
                        pendingAction = createLeisureModel(curDirection, type);
                    else if (pendingAction instanceof DesignActionLeisureModel)
                        ((DesignActionLeisureModel) pendingAction).targetMotionType = type;
                    playAnimation(type, 1.5f, 1);
                    break;
                // Talk entries change neither the model nor the animation.
                case "talk": // 站着-说话
                case "sit_talk": // 坐下-说话
                    // 说话模型不需要修改
                    break;
                case "sit": // 坐下
                case "idle": // 站着
                {
                    // prevSitting keeps the previous posture so cancelAction can restore it.
                    prevSitting = sitting;
                    sitting = type.equals("sit");
                    if (pendingAction == null)
                        pendingAction = createTurnedModel(curDirection, type);
                    else if (pendingAction instanceof DesignActionTurnedModel)
                        ((DesignActionTurnedModel) pendingAction).targetMotionType = type;
                    playAnimation(type, 1.5f, 1);
                }
                break;
                default: {
                    if (pendingAction == null)
                        pendingAction = createLeisureModel(curDirection, type);
                    else if (pendingAction instanceof DesignActionLeisureModel)
                        ((DesignActionLeisureModel) pendingAction).targetMotionType = type;
                    // "excited" and "leaningforward" play once; every other leisure motion plays
                    // twice.
                    playAnimation(type, 1.5f,
                            "excited".equals(type)
                                    || "leaningforward".equals(type)
                                    || "excited".equals(type) ? 1 : 2);
                }
                break;
            }

        } else {
            AllActionModel.DataBean.AssListBean.ListBean bean = (AllActionModel.DataBean.AssListBean.ListBean) object;
            // Catalog beans are checked by name for whether they move, while the tests below use
            // the id.
            bean.hasPositionChange = LocalDataManager.getInstance().isMoveAction(bean.getName());
            // Uses the currently loaded action's model; if none is found the click is ignored.
            OneActionModel oneActionModel = LocalDataManager.getInstance().getOneActionModel(currentActionBean.getId(), detailInfo.getAction_direction());
            if (oneActionModel != null) {
                armatureFactory.addAnimation(armatureDisplay.armature, oneActionModel);
                motionClicked = true;
                String type = bean.getId();
                LogUtil.d("DragonBoneFO", "--------onMotionClick motionType:" + type + " before mActor:"
                        + actor.getClass().getName() + "@" + Integer.toHexString(actor.hashCode()));
                actionPreparing = false;
                previewCancelled = false;
                if (!bean.hasPositionChange) {
                    loadAction(bean);
                }
                LogUtil.d("DragonBoneFO", "--------onMotionClick motionType:" + type + " mActor:"
                        + actor.getClass().getName() + "@" + Integer.toHexString(actor.hashCode()));
                lastClickedAction = bean;

                if (LocalDataManager.getInstance().isMoveAction(type)) {
                    if (bean.hasPositionChange) {
                        motionType = type;
                        DragGestureHelper.getInstance().beginDrag(this);
                        setStatus(ACTOR_STATUS.ACT_EDIT);
                    } else {
                        // Unlike the motion-list branch, a pending model of another type is
                        // replaced by a fresh leisure model.
                        if (pendingAction == null || !(pendingAction instanceof DesignActionLeisureModel)) {
                            pendingAction = createLeisureModel(curDirection, type);
                        } else if (pendingAction instanceof DesignActionLeisureModel) {
                            ((DesignActionLeisureModel) pendingAction).targetMotionType = type;
                        }
                        playAnimation(type, 1.5f, 1);
                    }
                } else {
                    if (LocalDataManager.getInstance().isLesiAction(type)) {
                        prevSitting = sitting;
                        // Posture is set by comparing the type with a fixed literal instead of
                        // "sit".
                        sitting = type.equals("坐下");
                        if (pendingAction == null || !(pendingAction instanceof DesignActionTurnedModel)) {
                            pendingAction = createTurnedModel(curDirection, type);
                        } else if (pendingAction instanceof DesignActionTurnedModel) {
                            ((DesignActionTurnedModel) pendingAction).targetMotionType = type;
                        }

                        playAnimation(type, 1.5f, 1);
                    } else {
                        if (pendingAction == null || !(pendingAction instanceof DesignActionLeisureModel)) {
                            pendingAction = createLeisureModel(curDirection, type);
                        } else if (pendingAction instanceof DesignActionLeisureModel) {
                            ((DesignActionLeisureModel) pendingAction).targetMotionType = type;
                        }
                        playAnimation(type, 1.5f,
                                "excited".equals(type)
                                        || "leaningforward".equals(type)
                                        || "excited".equals(type) ? 1 : 2);
                    }
                }
            }
        }

    }

    @Override
    public void onLoad() {
        // Stops any preview and its delayed cancel, restores the direction for the kind of motion,
        // then idles.
        moving = false;
        armatureDisplay.setRepeatCount(1);
        armatureDisplay.cancelAction(false);
        getHandler().removeCallbacks(previewRunnable);
        if (isMoveAction()) {
            curDirection = savedDirection;
        } else {
            curDirection = initialDirection;
        }
        refreshIdleMotion();
    }

    @Override
    public DesignElementModel getElementModel() {
        // Created once with fixed defaults; scale, size and direction are refreshed on every call.
        if (elementModel == null) {
            elementModel = new DesignElementRoleModel();
            elementModel.elementID = renwuId;
            this.elementId = renwuId;
            ((DesignElementRoleModel) elementModel).type = "role";
            ((DesignElementRoleModel) elementModel).rotation = "0";
            ((DesignElementRoleModel) elementModel).alpha = "1";
            ((DesignElementRoleModel) elementModel).linkState = "1";
            ((DesignElementRoleModel) elementModel).namehide = "1";
            ((DesignElementRoleModel) elementModel).namelox = "0";
            ((DesignElementRoleModel) elementModel).nameloy = "250";

            if (isNewRole) {
                AllActionModel.DataBean.AssListBean.ListBean bean = allActions.getIdleData();
                // Uses the idle bean's motion type, or its id when that is empty.
                String tempMotionType = bean.getMotionType();
                String des = TextUtils.isEmpty(tempMotionType) ? bean.getId() : tempMotionType;
                ((DesignElementRoleModel) elementModel).motionType = des;
            } else {
                ((DesignElementRoleModel) elementModel).motionType = ActorFO.MOTION_TYPE.idle.name();
            }
        }
        ((DesignElementRoleModel) elementModel).scale = Math.abs(actor.getScaleX()) + "," + actor.getScaleY();
        ((DesignElementRoleModel) elementModel).width = getScaledWidth() + "";
        ((DesignElementRoleModel) elementModel).height = getScaledHeight() + "";
        // Position is written only while nothing is queued, so once actions exist the element
        // keeps its starting spot.
        if (queuedActions.isEmpty()) {
            Vector2 dot = getDotPosition();
            ((DesignElementRoleModel) elementModel).x = dot.x + "";
            ((DesignElementRoleModel) elementModel).y = dot.y + "";
        }
        ((DesignElementRoleModel) elementModel).direction = initialDirection.ordinal() + "";

        return elementModel;
    }

    public DesignActionModel getActionModel() {
        return pendingAction;
    }

    public PositionDirectionHelper.DIRECTION getDirection() {
        return curDirection;
    }

    @Override
    public DesignActionModel confirmAction() {
        DesignActionModel result = null;
        modelSubmitting = true;
        // A running move is snapped to the target, then the call sleeps in 20 ms steps until draw
        // sees arrival and clears moving; an interrupt stops the wait.
        if (moving && isMoveAction()) { // 正在移动,移动到终点
            armatureDisplay.setPosition(moveTarget.x, moveTarget.y);
            while (moving) {
                // 等待动作完成
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        actionPreparing = true;
        if (pendingAction != null) {
            // When a started action was replaced by a new model, the old one is removed from the
            // screen view.
            if (actionPending && lastMoveModel != pendingAction) {
                screenView.removeActionModel(lastMoveModel);
                lastMoveModel = null;
            }
            result = pendingAction;
            pendingAction.elementID = elementId;

            int actTimeCount = 1;
            // One run per action: runTimeOnce 2000 gives actime "1" and runtime "2000"; talk
            // models keep their own runtime.
            pendingAction.actime = actTimeCount + "";
            if (!(pendingAction instanceof DesignActionTalkModel)) {
                LogUtil.e("DragonBoneFO", "mRunTimeOnce:" + runTimeOnce + " actTimeCount:" + actTimeCount + " mActionModel.runtime:" + pendingAction.runtime);
                pendingAction.runtime = (runTimeOnce * actTimeCount) + "";
            }
            if (pendingAction instanceof DesignActionMoveModel) {
                if (isNewRole) {
                    // The model's motion is reset from the loaded bean before the end dot is read.
                    motionType = currentActionBean.getId();
                } else {
                    motionType = currentMotionBean.getType();
                }
                // Target dot is the current spot with the current direction, in the same
                // "x,y,ordinal" form as originalDot.
                Vector2 destPos = getDotPosition();
                ((DesignActionMoveModel) pendingAction).targetDot = destPos.x + "," + destPos.y
                        + "," + curDirection.ordinal();
                DragGestureHelper.getInstance().resetDrag();
            }
        }

        // The model is captured in result first because resetState nulls pendingAction.
        resetState();
        return result;
    }

    @Override
    public Vector2 getDotPosition() {
        // Flips y to top-down: on a 1080-high screen y 300 becomes 780; readers subtract from
        // screenSize.y again, so a round trip restores the value.
        return new Vector2(actor.getX(), screenSize.y - actor.getY());
    }

    private void resetState() {
        setSelected(false);
        pendingAction = null;
        setStatus(ACTOR_STATUS.NORMAL_Initial);
        actionPending = false;
        editing = false;
        modelSubmitting = false;
        motionClicked = false;

        // loadMotion returns at once when currentMotionBean is null.
        restoreMotion();
    }

    @Override
    public DesignActionModel cancelAction() {
        previewCancelled = true;
        DesignActionModel restoredAction = talkBackupModel;
        // A move goes back to the last started move's positions if one was started, else to
        // linkedActor's spot, where the drag began.
        if (pendingAction instanceof DesignActionMoveModel) {
            DragGestureHelper.getInstance().resetDrag();
            if (actionPending)
                applyActionPositions(lastMoveModel);
            else
                actor.setPosition(linkedActor.getX(), linkedActor.getY());
        } else {
            // The talk model object is edited in place, so whoever holds it sees the restored
            // values even though resetState then drops this actor's reference.
            if (pendingAction instanceof DesignActionTalkModel && talkBackupModel != null) {
                DesignActionTalkModel backupTalk = (DesignActionTalkModel) talkBackupModel;
                ((DesignActionTalkModel) pendingAction).targetMotionType = backupTalk.targetMotionType;
                ((DesignActionTalkModel) pendingAction).runtime = backupTalk.runtime;
                ((DesignActionTalkModel) pendingAction).actime = backupTalk.actime;
                ((DesignActionTalkModel) pendingAction).url = backupTalk.url;
                ((DesignActionTalkModel) pendingAction).targetMotionType = backupTalk.targetMotionType;
                // The audio file is rebuilt from the "_bk" copy that backupTalkAction made, when
                // that copy exists.
                if (!TextUtils.isEmpty(talkFilePath)) {
                    String filePath = FilePathManager.getAbsolutelyPath(backupTalk.url);
                    String bkPath = FilePathManager.getAbsolutelyPath(talkFilePath) + "_bk";
                    File bkFile = new File(bkPath);
                    if (bkFile.exists()) {
                        File file = new File(filePath);
                        if (file.exists())
                            file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.copyFile(bkFile, file);
                    }
                }
            }
            if (pendingAction instanceof DesignRoleActionModel) {
                ((DesignRoleActionModel) pendingAction).targetMotionType = roleTargetMotion;
            }
        }

        // After the reset the earlier posture comes back and the role idles.
        resetState();
        sitting = prevSitting;
        refreshIdleMotion();

        // Null unless a talk action was started.
        return restoredAction;
    }

    private void restoreMotion() {
        loadMotion(currentMotionBean);
    }

    public String getMotionType() {
        return motionType;
    }

    public boolean isLeisureAction() {
        return actionPending && pendingAction instanceof DesignActionLeisureModel;
    }

    @Override
    public void startAction(DesignActionModel actionModel) {
        // Any edit preview is flushed before the new model becomes pending.
        actionPreparing = false;
        previewCancelled = false;
        flushPendingAction();
        actionPending = true;
        pendingAction = actionModel;
        backupTalkAction(pendingAction);
        if (actionModel instanceof DesignRoleActionModel) {
            roleTargetMotion = ((DesignRoleActionModel) actionModel).targetMotionType;
        } else {
            roleTargetMotion = "";
        }

        lastMoveModel = actionModel;
        if (actionModel instanceof DesignActionTalkModel) {
            // Talk models place the role at their own dot and take their motion and direction from
            // the model.
            float x = Float.parseFloat(((DesignActionTalkModel) actionModel).x);
            float y = screenSize.y - Float.parseFloat(((DesignActionTalkModel) actionModel).y);
            actor.setPosition(x, y);
            motionType = ((DesignActionTalkModel) actionModel).targetMotionType;
            setDirection(PositionDirectionHelper.calDirection(((DesignActionTalkModel) actionModel).originalDirection));
        } else if (actionModel instanceof DesignActionMoveModel) {
            // Move models need at least "x,y" in originalDot, otherwise setup stops after
            // recording the model.
            String[] origin = ((DesignActionMoveModel) actionModel).originalDot.split(",");
            if (origin == null || origin.length < 2)
                return;
            float x = Float.parseFloat(origin[0]);
            float y = screenSize.y - Float.parseFloat(origin[1]);
            actor.setPosition(x, y);
            // The role is snapshotted at the start, the drag begins with a fresh linked actor
            // there, and then the role jumps to the end point.
            captureSnapshot(actor);
            motionType = ((DesignActionMoveModel) actionModel).targetMotionType;
            String[] end = ((DesignActionMoveModel) actionModel).targetDot.split(",");
            float ex = Float.parseFloat(end[0]);
            float ey = screenSize.y - Float.parseFloat(end[1]);
            moveTarget.set(ex, ey);
            DragGestureHelper.getInstance().startDrag(this, false, syncLinkedActor());
            actor.setPosition(ex, ey);
        }
    }

    private String talkFilePath = null;

    /**
     * Copies the talk audio to the same path plus "_bk", replacing any older copy, so cancelAction
     * can restore it.
     */
    private void backupTalkAction(DesignActionModel actionModel) {
        if (actionModel instanceof DesignActionTalkModel) {
            talkBackupModel = DesignModelHelper.initChatActionModel(elementId,
                    ((DesignActionTalkModel) actionModel).runtime,
                    ((DesignActionTalkModel) actionModel).actionID,
                    ((DesignActionTalkModel) actionModel).targetMotionType,
                    ((DesignActionTalkModel) actionModel).originalDirection,
                    getDotPosition());
            talkFilePath = FilePathManager.getAbsolutelyPath(((DesignActionTalkModel) actionModel).url);
            File file = new File(talkFilePath);
            File bkFile = new File(talkFilePath + "_bk");
            if (bkFile.exists())
                bkFile.delete();
            try {
                bkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtil.copyFile(file, bkFile);
            ((DesignActionTalkModel) talkBackupModel).x = ((DesignActionTalkModel) actionModel).x;
            ((DesignActionTalkModel) talkBackupModel).y = ((DesignActionTalkModel) actionModel).y;
            ((DesignActionTalkModel) talkBackupModel).url = ((DesignActionTalkModel) actionModel).url;
            ((DesignActionTalkModel) talkBackupModel).targetMotionType = ((DesignActionTalkModel) actionModel).targetMotionType;
        }
    }

    public boolean isTalking() {
        return actionPending && pendingAction != null
                && pendingAction instanceof DesignActionTalkModel;
    }

    public String getTalkUrl() {
        return pendingAction != null && pendingAction instanceof DesignActionTalkModel ?
                pendingAction.url : "";
    }

    public String getTalkRuntime() {
        return pendingAction != null && pendingAction instanceof DesignActionTalkModel ?
                pendingAction.runtime : "";
    }

    public void setDirection(PositionDirectionHelper.DIRECTION direction) {
        curDirection = direction;
    }

    public void playActionModel(DesignActionModel actionModel) {
        this.pendingAction = actionModel;
        if (pendingAction instanceof DesignActionTalkModel) {
            DesignActionTalkModel talkModel = (DesignActionTalkModel) pendingAction;
            if (isNewRole) {
                // The model's target type is looked up as a catalog name and replaced with that
                // bean's id when found.
                AllActionModel.DataBean.AssListBean.ListBean bean = allActions.getListBean(talkModel.targetMotionType);
                if (bean != null) {
                    talkModel.targetMotionType = bean.getId();
                }
                motionType = talkModel.targetMotionType;
                AllActionModel.DataBean.AssListBean.ListBean loadBean = allActions.getListBean(LocalDataManager.getInstance().getActionNameById(motionType));
                loadAction(loadBean);
            } else {
                // valueOf throws for a type that is not a MOTION_TYPE constant.
                motionType = ActorFO.MOTION_TYPE.valueOf(talkModel.targetMotionType).toString();
                RoleMotionModel.DataBean.MotionListBean motionBean = findMotion(talkModel.targetMotionType);
                loadMotion(motionBean);
            }

            float runTime = Float.parseFloat(actionModel.runtime);
            Handler handler = getHandler();
            // With a handler the clip loops and previewRunnable stops it after the runtime.
            // Without one a repeat count is computed: 3000 ms and a 0.8 s clip give 3000 / 1000 /
            // 1.2 = 2.5, cut to 2, plus 1 = 3.
            if (handler != null) {
                playAnimation(motionType, 1.5f, -1);
                handler.postDelayed(previewRunnable, (int) runTime);
            } else {
                int playTimes = Math.round(
                        ((int) ((runTime / 1000 / (armatureDisplay.getAnimationTime(motionType) * 1.5f))))) + 1;
                playAnimation(motionType, 1.5f, playTimes);
            }
        } else if (pendingAction instanceof DesignActionMoveModel) {
            DesignActionMoveModel moveModel = (DesignActionMoveModel) actionModel;
            // Only catalog roles act on move models here: the move motion is loaded and a drag
            // begins in edit status.
            if (isNewRole) {
                motionType = moveModel.targetMotionType;
                AllActionModel.DataBean.AssListBean.ListBean loadBean = allActions.getListBean(LocalDataManager.getInstance().getActionNameById(motionType));
                loadAction(loadBean);
                DragGestureHelper.getInstance().beginDrag(this);
                setStatus(ACTOR_STATUS.ACT_EDIT);
            }
        }


    }

    @Override
    public void switchAction(DesignActionModel actionModel, DesignActionModel clickedModel) {
        flushPendingAction();
        if (actionModel instanceof DesignRoleActionModel) {
            // Any target motion containing "sit" clears sitting before the idle reload.
            if (((DesignRoleActionModel) actionModel).targetMotionType.contains("sit")) {
                sitting = false;
            }
        }

        // With no clicked model the role returns to the move's origin, if any, and idles;
        // otherwise it shows the clicked model's end state.
        if (clickedModel == null) {
            if (actionModel != null) {
                if (actionModel instanceof DesignActionMoveModel) {
                    String[] origin = ((DesignActionMoveModel) actionModel).originalDot.split(",");
                    float x = Float.parseFloat(origin[0]);
                    float y = screenSize.y - Float.parseFloat(origin[1]);
                    actor.setPosition(x, y);
                }
            }
            refreshIdleMotion();
        } else {
            applyActionPositions(clickedModel);
        }
    }

    @Override
    public void flushPendingAction() {
        // Only applyAction sets editing; this stops its preview, restores direction, reapplies the
        // edited model's end state and resets.
        if (editing) {
            moving = false;
            armatureDisplay.setRepeatCount(1);
            armatureDisplay.cancelAction(false);
            getHandler().removeCallbacks(previewRunnable);
            if (isMoveAction()) {
                curDirection = savedDirection;
            } else {
                curDirection = initialDirection;
            }
            applyActionPositions(editingAction);
            resetState();
        }
    }

    private RoleMotionModel.DataBean.MotionListBean findMotion(String motionType) {
        RoleMotionModel motionModel = ((RoleScModel) scModel).getRoleMotionModel();
        return motionModel.getData().getMotionListBean(motionType);
    }

    @Override
    public void applyActionPositions(DesignActionModel actionModel) {
        applyActionInternal(actionModel, true);
    }

    @Override
    public void applyActionInternal(DesignActionModel actionModel, boolean needLoadMotion) {
        // Every branch needs a DesignRoleActionModel, since motion is read with equals at the end.
        if (actionModel != null) {
            String motion = null;
            if (actionModel instanceof DesignRoleActionModel)
                motion = ((DesignRoleActionModel) actionModel).targetMotionType;
            if (isNewRole) {
                if (needLoadMotion)
                    loadAction(allActions.getListBean(LocalDataManager.getInstance().getActionNameById(motion)));
            } else {
                RoleMotionModel.DataBean.MotionListBean motionBean = findMotion(motion);
                if (motionBean != null && needLoadMotion)
                    loadMotion(motionBean);
            }

            // Moves end at targetDot; the other types use their own dot and original direction.
            // Each y is converted back from top-down.
            if (actionModel instanceof DesignActionMoveModel) {
                String[] end = ((DesignActionMoveModel) actionModel).targetDot.split(",");
                float x = Float.parseFloat(end[0]);
                float y = screenSize.y - Float.parseFloat(end[1]);
                actor.setPosition(x, y);
            } else if (actionModel instanceof DesignActionLeisureModel) {
                float x = Float.parseFloat(((DesignActionLeisureModel) actionModel).x);
                float y = screenSize.y - Float.parseFloat(((DesignActionLeisureModel) actionModel).y);
                actor.setPosition(x, y);
                curDirection = PositionDirectionHelper.calDirection(((DesignActionLeisureModel) actionModel).originalDirection);
            } else if (actionModel instanceof DesignActionTurnedModel) {
                float x = Float.parseFloat(((DesignActionTurnedModel) actionModel).x);
                float y = screenSize.y - Float.parseFloat(((DesignActionTurnedModel) actionModel).y);
                actor.setPosition(x, y);
                curDirection = PositionDirectionHelper.calDirection(((DesignActionTurnedModel) actionModel).originalDirection);
            } else if (actionModel instanceof DesignActionTalkModel) {
                float x = Float.parseFloat(((DesignActionTalkModel) actionModel).x);
                float y = screenSize.y - Float.parseFloat(((DesignActionTalkModel) actionModel).y);
                actor.setPosition(x, y);
                curDirection = PositionDirectionHelper.calDirection(((DesignActionTalkModel) actionModel).originalDirection);
            }
            sitting = motion.equals("sit") ? true : false;
        }
    }

    @Override
    public void applyAction(DesignActionModel actionModel) {
        if (null != actionModel) {
            String motion = null;
            if (actionModel instanceof DesignRoleActionModel) {
                motion = ((DesignRoleActionModel) actionModel).targetMotionType;
            }
            // The end state is applied first; the preview below then starts from the model's
            // origin.
            applyActionPositions(actionModel);

            this.editingAction = actionModel;
            editing = true;

            if (!TextUtils.isEmpty(motion)) {
                if (actionModel instanceof DesignActionMoveModel) {
                    String[] origin = ((DesignActionMoveModel) actionModel).originalDot.split(",");
                    float currentX = Float.parseFloat(origin[0]);
                    float currentY = screenSize.y - Float.parseFloat(origin[1]);
                    actor.setPosition(currentX, currentY);

                    if (LocalDataManager.getInstance().isTalkAction(((DesignActionMoveModel) editingAction).targetMotionType)) {
                        if (screenView != null) {
                            screenView.playMusicUrl(editingAction.url);
                        }
                    }


                    // The preview speed is 150 × frame delta per frame (2.5 at 60 fps), and the
                    // saved speed is reset to "150" afterwards.
                    pendingAction = actionModel;
                    String[] end = ((DesignActionMoveModel) actionModel).targetDot.split(",");
                    float x = Float.parseFloat(end[0]);
                    float y = screenSize.y - Float.parseFloat(end[1]);
                    moveTarget.set(x, y);
                    ((DesignActionMoveModel) pendingAction).speed = 150 * Gdx.graphics.getDeltaTime() + "";
                    Vector2 velocity = computeMoveVector(true, true, actor.getX(), actor.getY());
                    ((DesignActionMoveModel) pendingAction).speed = 150 + "";
                    moveVelocity.set(velocity.x, velocity.y);
                    savedDirection = curDirection;
                    curDirection = walkDirection;
                    loadMotion(currentMotionBean);
                    motionType = motion;
                    if (isNewRole) {
                        boolean needFlip = isNeedFlip(curDirection);
                        LogUtil.e("DragonBoneDirection", "mCurDirection:" + curDirection + " isNeedFlip(mCurDirection):" + needFlip);
                        flipActor(isNeedFlip(curDirection));
                    }
                    playAnimation(motion, 1, -1);
                    moving = true;
                } else if (actionModel instanceof DesignActionTalkModel) {
                    // Talk models mirror by their original direction, reload the current bean and
                    // hand over to playActionModel.
                    boolean flip = isNeedFlip(PositionDirectionHelper.calDirection(((DesignActionTalkModel) actionModel).originalDirection));
                    flipActor(flip);
                    if (isNewRole)
                        loadAction(currentActionBean);
                    else
                        loadMotion(currentMotionBean);
                    playActionModel(actionModel);
                } else {
                    // Leisure and turned models mirror by their original direction and play once.
                    if (actionModel instanceof DesignActionLeisureModel) {
                        boolean flip = isNeedFlip(PositionDirectionHelper.calDirection(((DesignActionLeisureModel) actionModel).originalDirection));
                        flipActor(flip);
                    } else if (actionModel instanceof DesignActionTurnedModel) {
                        boolean flip = isNeedFlip(PositionDirectionHelper.calDirection(((DesignActionTurnedModel) actionModel).originalDirection));
                        flipActor(flip);
                    }
                    if (!isNewRole)
                        loadMotion(currentMotionBean);
                    playAnimation(motion, 1.5f, 1);
                }
            }
        }
    }

    /**
     * Leisure models always last 3000 ms, get fresh UUIDs for renwuID and elementID, and start at
     * the current dot and direction.
     */
    private DesignActionLeisureModel createLeisureModel(PositionDirectionHelper.DIRECTION direction, String motionType) {
        LogUtil.d("targetMotionType = " + motionType + "; direction = " + direction.name());

        DesignActionLeisureModel leisureModel = new DesignActionLeisureModel();// 图片休闲实体
        leisureModel.actionType = "leisure";
        leisureModel.actionName = "\u59ff\u52bf";
        leisureModel.nodeType = "after";
        leisureModel.delay = "0";
        leisureModel.actime = "3000";
        leisureModel.runtime = "3000";
        leisureModel.nextActionID = "";
        leisureModel.targetMotionType = motionType;
        leisureModel.renwuID = Uuid.getUuid();
        leisureModel.elementID = Uuid.getUuid();
        leisureModel.originalDirection = direction.ordinal() + "";
        Vector2 dot = getDotPosition();
        leisureModel.x = dot.x + "";
        leisureModel.y = dot.y + "";
        leisureModel.playTime = "3000";

        return leisureModel;
    }

    /**
     * Turned models last 1000 ms and keep the same direction; actionName is set only for "sit" and
     * "idle".
     */
    private DesignActionTurnedModel createTurnedModel(PositionDirectionHelper.DIRECTION direction, String motionType) {
        DesignActionTurnedModel turnedModel = new DesignActionTurnedModel();// 图片折回实体
        turnedModel.actionType = "turned";
        if ("sit".equalsIgnoreCase(motionType)) {
            turnedModel.actionName = "\u5750\u4e0b";
        } else if ("idle".equalsIgnoreCase(motionType)) {
            turnedModel.actionName = "\u7ad9\u8d77";
        }
        turnedModel.nodeType = "after";
        turnedModel.delay = "0";
        turnedModel.actime = "1000";

        turnedModel.runtime = "1000";
        turnedModel.nextActionID = "";
        turnedModel.gbztmotionType = motionType;
        turnedModel.targetMotionType = motionType;
        turnedModel.renwuID = Uuid.getUuid();
        turnedModel.elementID = Uuid.getUuid();
        turnedModel.originalDirection = direction.ordinal() + "";
        turnedModel.targetDirection = direction.ordinal() + "";
        Vector2 dot = getDotPosition();
        turnedModel.x = dot.x + "";
        turnedModel.y = dot.y + "";
        turnedModel.gbztshow = "1"; // 立即显示

        return turnedModel;
    }
}
