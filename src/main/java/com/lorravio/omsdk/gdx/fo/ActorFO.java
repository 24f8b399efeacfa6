/*
 * Runs one role character on a libGDX stage in a scene editor: it shows the role's still image,
 * lets the user drag, pinch-resize and select it, and plays design actions (walk, talk, turn,
 * leisure poses) as frame animations. playActionModel fills motionType, runtime, delay and playing
 * and hides the still Image. draw then renders the matching renderer each frame until its time
 * runs out or stopRequested is set, and shows the Image again. Editing a stored action starts with
 * startAction, which saves a copy through backupAction, and ends with confirmAction, which writes
 * the final position and timing into the model, or cancelAction, which copies the saved values
 * back. Model positions are strings measured from the top-left with x at the actor's horizontal
 * centre, while the Image uses libGDX bottom-left coordinates, so every read and write converts
 * through screenSize.y.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.modules.action.LeisureAction;
import com.lorravio.omsdk.gdx.modules.action.TalkAction;
import com.lorravio.omsdk.gdx.modules.action.TurnAction;
import com.lorravio.omsdk.gdx.modules.action.TurnedAction;
import com.lorravio.omsdk.gdx.modules.action.WalkAction;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.interfaces.IActorMenuCall;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionLeisureModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionMoveModel;
import com.lorravio.omsdk.models.design.action.DesignActionTalkModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementRoleModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 场景中角色元素
 *
 */
public class ActorFO extends BaseActorFO {

    /**
     * Paired with motionType by setMotion. isMotionActive is true only when both the type matches
     * and this flag is set. moveByDrag lets an active walk move without clamping.
     */
    public boolean motionFlag = false;
    /**
     * Set through setRenwuId and read only when getElementModel first builds elementModel, where
     * it also becomes elementId.
     */
    private String roleElementId;
    /**
     * reloadRole stores the new role's id here.
     */
    private String roleDir;
    private RoleScModel roleModel;
    /**
     * Region shown by both Images and handed to every renderer in draw. applyRegion disposes this
     * region's texture before it replaces the region.
     */
    private TextureRegion region;
    /**
     * Pixel size of the loaded texture, used only to work out the initial uniform scale.
     */
    private Vector2 textureSize = new Vector2();
    /**
     * Uniform factor: initFromFile copies x into y, so the image keeps its aspect ratio.
     */
    private Vector2 scale = new Vector2(1, 1);

    /**
     * Facing passed to the renderers and saved as its ordinal in element and move models.
     */
    private PositionDirectionHelper.DIRECTION direction = PositionDirectionHelper.DIRECTION.DOWN;
    /**
     * Derived from the movement angle in computeMoveVelocity. confirmAction writes its ordinal
     * into the move model.
     */
    private PositionDirectionHelper.DIRECTION walkDirection = PositionDirectionHelper.DIRECTION.DOWN;

    /**
     * Chooses which renderer draw runs and which gestures work: pan with queued actions is allowed
     * only in walk, and zoom only in idle.
     */
    private MOTION_TYPE motionType;
    /**
     * Bottom-left actor position captured when a talk, turned or leisure animation starts. The
     * getter returns this same vector, so callers see later updates.
     */
    private Vector2 motionDrawPosition = new Vector2();
    /**
     * This is the default, a no-op callback, passed to showMenu by onTurnRightClick and onTurnLeftClick.
     */
    private IActorMenuCall menuCallback = new IActorMenuCall() {
        @Override
        public void onActorTurned(String actorElementID, String stripSuffix, String dir) {
        }

        @Override
        public void onActorDeleted(String actorElementId, String extra) {
        }
    };

    /**
     * Milliseconds. For timed motions it is the model runtime minus delay, so draw's check against
     * runtime + delay ends the clip at the model's full runtime. For walks it is distance * 1000 /
     * speed.
     */
    private int runtime;
    private int delay = 0;
    /**
     * True from playActionModel until draw sees the end of the animation. applyActionPositions and
     * confirmAction leave motionType alone while this is set.
     */
    private boolean playing = false;

    /**
     * Shows still poses and turns the character. Each renderer below is bound to this actor.
     */
    private TurnAction motionUpdater;
    private WalkAction walkRenderer;
    private TalkAction talkRenderer;
    private TurnedAction idleRenderer;
    private LeisureAction leisureRenderer;
    /**
     * Makes notifyMoved fire once per drag gesture. touchUp clears it.
     */
    private boolean panning = false;
    /**
     * When true, draw ends the current animation on its next frame. flushPendingAction,
     * confirmAction and onUpdate set it. playMotion, applyAction and playActionModel clear it, and
     * so does draw at the end of an editing run.
     */
    private boolean stopRequested = false;

    /**
     * Gesture handling for the interactive Image. startSize and the dragged and zoomed flags hold
     * state for one gesture and are reset on each touchDown.
     */
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        Vector2 startSize = new Vector2();
        boolean dragged = false, zoomed = false;
        Vector2 touchPoint = new Vector2(0, 0);
        long touchTime = 0;

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Dragging works when nothing is queued, or in walk mode even with queued actions. A
            // pinch earlier in the same gesture blocks the drag until the next touchDown.
            if (!hasQueuedActions() || motionType == MOTION_TYPE.walk) {
                if (zoomed) return;
                // Moved is reported once per gesture. touchUp resets panning.
                if (!panning) {
                    notifyMoved();
                    panning = true;
                }
                dragged = true;
                // moveByDrag subtracts half the actor size, so the pointer point becomes the
                // offset from the centre. For example, local x 60 plus deltaX 10 on a 100-wide
                // actor moves it right by 20.
                moveByDrag(x + deltaX, y + deltaY);
            }
        }

        @Override
        public void zoom(InputEvent event, float initialDistance, float distance) {
            // Scales from the size captured at touchDown, so each event is relative to the gesture
            // start, not cumulative. Example: 200x300 with fingers going from 100 to 150 apart
            // gives 1.5, so 300x450.
            if (!hasQueuedActions() && motionType == MOTION_TYPE.idle) {
                float d = (distance / initialDistance);
                actor.setSize(startSize.x * d, startSize.y * d);
                zoomed = true;
            }
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A first touch on an unselected actor with no action in progress selects it. In walk
            // mode with a queue, it also jumps to the last queued action's positions.
            if (!isSelected() && !actionPending) {
                setSelected(true);
                notifyFocusGained();
                if (!queuedActions.isEmpty() && motionType == MOTION_TYPE.walk) {
                    applyActionPositions(queuedActions.get(queuedActions.size() - 1));
                }
            }
            touchPoint.set(x, y);
            touchTime = System.currentTimeMillis();
            // Saves the walk start so cancelAction can put the actor back at snapshot.position.
            if (motionType == MOTION_TYPE.walk && !actionPending) {
                captureSnapshot(actor);
            }
            startSize.set(actor.getWidth(), actor.getHeight());
            zoomed = dragged = false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A drag that ends while editing a walk takes the new target from the drag helper and
            // replays the walk: the pending action if one is running, otherwise a fresh walk
            // model.
            if (dragged && getStatus() == BaseActorFO.ACTOR_STATUS.ACT_EDIT && motionType == MOTION_TYPE.walk) {
                moveTarget = DragGestureHelper.getInstance().finishDrag();
                if (actionPending) {
                    playActionModel(pendingAction);
                } else {
                    playActionModel(DesignModelHelper.initOneWalkActionModel(elementId));
                }
            }
            // Sent on every touchUp, whether or not the size changed.
            notifyResized();
            panning = false;
        }

        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
        }

    };

    /**
     * Loads idlebig.png from the role's download folder under MATERIAL_PATH. The renderers are
     * created after initFromFile has set region and actor.
     */
    public ActorFO(Stage stage, Point point, ActorListener listener, RoleScModel model) {
        super(stage, point, listener);
        roleModel = model;
        FileHandle fileHandle = new FileHandle(new File(FilePathManager.MATERIAL_PATH + model.getDownloadPath() + "idlebig.png"));
        initFromFile(fileHandle);

        motionUpdater = new TurnAction(this);
        walkRenderer = new WalkAction(this);
        talkRenderer = new TalkAction(this);
        idleRenderer = new TurnedAction(this);
        leisureRenderer = new LeisureAction(this);
    }

    /**
     * Only read when getElementModel builds its model, so it must be called before the first
     * getElementModel call to take effect.
     */
    public void setRenwuId(String renwuId) {
        this.roleElementId = renwuId;
    }

    public RoleScModel getRoleModel() {
        return roleModel;
    }

    /**
     * Looks up motion data by the role's material directory and id. Returns null when the lookup
     * finds nothing.
     */
    public RoleMotionModel getRoleMotionModel() {
        RoleMotionModel model = LocalDataManager.getInstance().getRoleMotionModelByRoleId(FilePathManager.MATERIAL_PATH + roleModel
            .getDownloadPath(), roleModel.getId(), null);
        if (model == null) {
            return null;
        }
        return model;
    }

    public String getRoleDir() {
        return roleDir;
    }

    public void setRoleDir(String roleDir) {
        this.roleDir = roleDir;
    }

    public Vector2 getMotionDrawPosition() {
        return motionDrawPosition;
    }

    /**
     * Disposing the old texture is a GL call, so this must run on the render thread, as reloadRole
     * ensures. Both Images get one shared drawable, so the still and animation images always
     * match.
     */
    public void applyRegion(Texture texture, TextureRegion regionted) {
        region.getTexture().dispose();
        region = regionted;
        TextureRegionDrawable drawable = new TextureRegionDrawable(this.region);
        ((Image) this.actor).setDrawable(drawable);
        ((Image) this.linkedActor).setDrawable(drawable);
    }

    /**
     * 切换角色后，更新全部动作
     *
     * @param roleModel 新的角色
     */
    public void reloadRole(final RoleScModel roleModel) {
        // Texture creation and disposal need the GL context, so the whole swap runs on the render
        // thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                FileHandle fileHandle = new FileHandle(new File(FilePathManager.MATERIAL_PATH + roleModel.getDownloadPath() + "idlebig" +
                    ".png"));
                Texture mTexture = new Texture(fileHandle);
                TextureRegion tr = new TextureRegion(mTexture);
                applyRegion(null, tr);
                // The role directory becomes the new role's id.
                setRoleDir(roleModel.getId());
                ActorFO.this.roleModel = roleModel;
                // Deselects before repositioning so the actor does not stay in an edit selection
                // for the old role.
                setSelected(false);
                // 需要对现有Actions重新设置位置
                replayLastAction();
            }
        });
    }

    /**
     * Snaps the actor to the pose and position of the newest queued action. Does nothing when the
     * queue is empty.
     */
    public void replayLastAction() {
        if (!queuedActions.isEmpty()) {
            applyActionPositions(queuedActions.get(queuedActions.size() - 1));
        }
    }

    /**
     * Builds two Images over one drawable. actor is the interactive one that receives gestures,
     * and linkedActor starts hidden.
     */
    private void initFromFile(FileHandle actorFileHandle) {
        if (actorFileHandle == null) {
            LogUtil.e("actorFileHandle is null ");
        }
        Texture mTexture = new Texture(actorFileHandle);
        TextureRegion tr = new TextureRegion(mTexture);
        region = tr;
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        // 界面演示图片
        Image image = new Image(drawable);
        actor = image;
        // 动画绘制图片
        linkedActor = new Image(drawable);

        textureSize.set(region.getTexture().getWidth(), region.getTexture().getHeight());

        float textureWidth = textureSize.x;
        float textureHeight = textureSize.y;
        // Fits the texture within 40% of the screen on both axes and takes the smaller factor.
        // Example: screen 1080x1920 and texture 600x900 give 432/600 = 0.72 and 768/900 ≈ 0.853,
        // so 0.72 and a 432x648 actor.
        float scaleX = screenSize.x * 0.40f / textureWidth, scaleY = screenSize.y * 0.40f / textureHeight;
        scale.x = scaleX < scaleY ? scaleX : scaleY;
        scale.y = scale.x;
        actor.setSize(textureWidth * scale.x, textureHeight * scale.y);
        stage.addActor(image);
        stage.addActor(linkedActor);
        // The second Image stays hidden at creation.
        linkedActor.setVisible(false);
        // baseSize keeps the initial on-screen size. It is the base for the scale string in
        // getElementModel and for the minimum size in onScaleHandleDrag.
        baseSize.set(actor.getWidth(), actor.getHeight());

        direction = PositionDirectionHelper.DIRECTION.DOWN;
        motionType = ActorFO.MOTION_TYPE.idle;
        // Starts at a position randomPosition picks from the screen size and the actor's size.
        Vector2 position = randomPosition(screenSize, actor.getWidth(), actor.getHeight());
        image.setPosition(position.x, position.y);
        // Only the interactive Image gets the listener, so gestures on linkedActor are not handled
        // here.
        image.addListener(gestureListener);
    }

    /**
     * Stores the facing and at once shows the still pose for it in the current motion type.
     * motionType must already be set, as initFromFile does.
     */
    public void setDirection(PositionDirectionHelper.DIRECTION direction) {
        this.direction = direction;
        motionUpdater.showStillPose(this.direction, motionType.name());
    }

    public PositionDirectionHelper.DIRECTION getDirection() {
        return direction;
    }

    /**
     * Deselects, cancels any started action (which restores its saved fields), stops the running
     * animation, then snaps to the last queued action and enables touch again.
     */
    @Override
    public void onUpdate() {
        setSelected(false);
        if (isActionRunning()) {
            cancelAction();
        }
        stopRequested = true;
        replayLastAction();
        actor.setTouchable(Touchable.enabled);
    }

    @Override
    public DesignElementModel getElementModel() {
        // Builds the role model with default fields only on the first call. Later calls refresh
        // just scale, size, position and direction. Scale is the scaled size over baseSize times
        // 1.23, so an actor still at its base size reports 1.23,1.23 and one twice as wide reports
        // 2.46 for x.
        if (elementModel == null) {
            // 初始化
            elementModel = new DesignElementRoleModel();
            elementModel.elementID = this.roleElementId;
            elementId = this.roleElementId;
            ((DesignElementRoleModel) elementModel).type = "role";
            ((DesignElementRoleModel) elementModel).rotation = "0";
            ((DesignElementRoleModel) elementModel).alpha = "1";
            ((DesignElementRoleModel) elementModel).linkState = "1";
            ((DesignElementRoleModel) elementModel).namehide = "1";
            ((DesignElementRoleModel) elementModel).namelox = "0";
            ((DesignElementRoleModel) elementModel).nameloy = "250";
            ((DesignElementRoleModel) elementModel).motionType = ActorFO.MOTION_TYPE.idle.name();
        }
        ((DesignElementRoleModel) elementModel).scale = (getScaledWidth() * 1.23f / baseSize.x) + "," + (getScaledHeight
            () * 1.23f / baseSize.y);
        ((DesignElementRoleModel) elementModel).width = (getScaledWidth() + "");
        ((DesignElementRoleModel) elementModel).height = (getScaledHeight() + "");
        // 坐标
        Vector2 v = getDotPosition();
        ((DesignElementRoleModel) elementModel).x = (v.x) + "";
        ((DesignElementRoleModel) elementModel).y = (v.y) + "";
        ((DesignElementRoleModel) elementModel).direction = (direction.ordinal()) + "";

        return elementModel;
    }

    /**
     * Example: actor at (100, 200), 80 wide, on a 1920-high screen gives (140, 1720), the bottom
     * edge's centre measured from the top.
     */
    @Override
    public Vector2 getDotPosition() {
        // 左上角坐标：Image坐标相对于左上角
        return new Vector2(actor.getX() + actor.getWidth() / 2, screenSize.y - actor.getY());
    }

    /**
     * Sets the type and the flag together. isMotionActive needs both.
     */
    public void setMotion(MOTION_TYPE type, boolean flag) {
        motionType = type;
        motionFlag = flag;
    }


    /**
     * Lower-left corner of the hit area, widened by 30 units to the left and below the actor.
     */
    @Override
    public Vector2 getHitAreaMin() {
        return new Vector2(actor.getX() - 30.0F, actor.getY() - 30.0F);
    }

    public MOTION_TYPE getMotionType() {
        return motionType;
    }

    /**
     * True only while this type is current and the motion flag is set.
     */
    public boolean isMotionActive(MOTION_TYPE type) {
        return type == this.motionType && motionFlag;
    }

    public void setActorPosition(float x, float y) {
        this.actor.setPosition(x, y);
    }


    /**
     * Scale factors enlarge the box to the scaled size plus 60 units on each axis. Example: a
     * 200-wide actor at scaled width 200 gives 260/200 = 1.3. The box is rotated about the actor's
     * centre, and the third-vertex slot of the result is returned.
     */
    @Override
    public Vector2 getZeroOffset() {
        float scaleX = (getScaledWidth() + 60.0F) / actor.getWidth(),
            scaleY = (getScaledHeight() + 60.0F) / actor.getHeight();
        float[] values = computeTransformedVertices(actor.getWidth() / 2, actor.getHeight() / 2, actor.getWidth(), actor
            .getHeight(), actor.getX(), actor.getY(), scaleX, scaleY, actor.getRotation());
        return new Vector2(values[SpriteBatch.X3], values[SpriteBatch.Y3]);
    }

    /**
     * Adds one delta to both width and height, so the aspect ratio drifts rather than scaling in
     * proportion. Example: 300x450 with deltaX 12 and deltaY -5 becomes 312x462. Ignored while
     * actions are queued.
     */
    @Override
    public void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX,
                             float stageY) {
        if (!hasQueuedActions()) {
            // 取绝对值较大的偏移量，等量改变宽高
            float xy = Math.abs(deltaX) > Math.abs(deltaY) ? deltaX : deltaY;
            float width = actor.getWidth() + xy, height = actor.getHeight() + xy;
            // A size is applied only if both sides stay above half the base size and below the
            // screen. Otherwise the whole step is dropped, not clamped.
            if (width > baseSize.x / 2 && width < screenSize.x && height > baseSize.y / 2 && height < screenSize.y) {
                actor.setSize(width, height);
            }
        }
    }

    /**
     * 角色元素执行动作的入口
     *
     * @param motionType 动作类型名称
     */
    public void playMotion(String motionType) {
        // valueOf throws IllegalArgumentException for a name that is not a constant, and it is
        // case-sensitive.
        MOTION_TYPE type = MOTION_TYPE.valueOf(motionType);
        stopRequested = false;
        switch (type) {
            case walk:
                // Only arms the drag helper and walk mode. The walk itself starts in touchUp after
                // the user drags.
                DragGestureHelper.getInstance().beginDrag(this);
                setMotion(MOTION_TYPE.walk, true);
                break;
            case talk:
            case sit_talk:
                setMotion(type, true);
                break;
            case idle:
            case sit:
                // Builds a turned model for the current facing. An existing pending action keeps
                // its other fields but takes this model's directions and motion type, and it must
                // be a DesignActionTurnedModel or the cast fails.
                DesignActionTurnedModel actionTurnedModel = (DesignActionTurnedModel) idleRenderer.createActionModel
                    (direction, motionType);
                if (pendingAction != null) {
                    ((DesignActionTurnedModel) pendingAction).originalDirection = actionTurnedModel.originalDirection;
                    ((DesignActionTurnedModel) pendingAction).targetDirection = actionTurnedModel.targetDirection;
                    ((DesignActionTurnedModel) pendingAction).gbztmotionType = actionTurnedModel.gbztmotionType;
                    playActionModel(pendingAction);
                } else {
                    playActionModel(actionTurnedModel);
                }
                break;
            case smile:
            case sit_smile:
            case think:
            case sit_think:
            case agree:
            case sit_agree:
            case noagree:
            case sit_noagree:
            case greet:
            case sit_greet:
            case writing:
            case sit_writing:
                // Same pattern as idle: a pending action, which must be a leisure model, is
                // updated with the new direction and target motion and replayed. Otherwise the
                // fresh model plays.
                DesignActionLeisureModel leisureModel = (DesignActionLeisureModel) leisureRenderer.createActionModel
                    (direction, motionType);
                if (pendingAction != null) {
                    ((DesignActionLeisureModel) pendingAction).originalDirection = leisureModel.originalDirection;
                    ((DesignActionLeisureModel) pendingAction).targetMotionType = leisureModel.targetMotionType;
                    playActionModel(pendingAction);
                } else {
                    playActionModel(leisureModel);
                }
                break;
            case run:
                break;
            case fastwalk:
                break;
            case worryrun:
                break;
            case snicker:
                break;
            case questionstalk:
                break;
            case excitedtalk:
                break;
            case snickertalk:
                break;
            case pointedtalk:
                break;
            case walktalk:
                break;
            case shytalk:
                break;
            default:
                break;
        }
    }

    /**
     * The action being played or edited, or null.
     */
    public DesignActionModel getCurrentAction() {
        return pendingAction;
    }

    /**
     * A negative input coordinate becomes 0. Otherwise the actor's current coordinate is capped at
     * screen size minus actor size. Example: screen 1080 wide, actor 200 wide at x 950 gives 880.
     */
    private Vector2 clampPosition(float x, float y) {
        Vector2 v = new Vector2(x, y);
        float newX, newY;
        if (x < 0) {
            newX = 0;
        } else {
            newX = getActor().getX() > screenSize.x - getActor().getWidth() ? screenSize.x - getActor().getWidth() :
                getActor().getX();
        }
        if (y < 0) {
            newY = 0;
        } else {
            newY = getActor().getY() > screenSize.y - getActor().getHeight() ? (screenSize.y - getActor().getHeight())
                : getActor().getY();
        }
        v.x = newX;
        v.y = newY;
        return v;
    }

    /**
     * Statuses other than NORMAL_Initial and ACT_EDIT ignore the drag. In edit status only a walk
     * moves.
     */
    private void moveByDrag(float x, float y) {
        switch (getStatus()) {
            case NORMAL_Initial:
                // An active walk moves freely and may leave the screen. Every other motion is
                // pulled back inside by clampPosition.
                if (isMotionActive(MOTION_TYPE.walk)) {
                    actor.moveBy(x - getActor().getWidth() / 2, y - getActor().getHeight() / 2);
                } else {
                    actor.moveBy(x - actor.getWidth() / 2, y - actor.getHeight() / 2);
                    // 角色不能移到场景区域以外
                    Vector2 newPosition = clampPosition(getActor().getX(), getActor().getY());
                    setActorPosition(newPosition.x, newPosition.y);
                }
                break;
            case ACT_EDIT:
                if (motionType == MOTION_TYPE.walk) {
                    actor.moveBy(x - getActor().getWidth() / 2, y - getActor().getHeight() / 2);
                }
                break;
        }
    }

    /**
     * 处理转身
     */
    public void showMenu(boolean clockwise, IActorMenuCall callback) {
        // Passes the lowercase motion name, so turning keeps the current pose family, and reports
        // the result through the callback.
        motionUpdater.turnToward(clockwise, motionType.name().toLowerCase(), callback, this);
    }

    /**
     * 根据位置，计算出运动矢量
     */
    private Vector2 computeMoveVelocity(boolean updateDirection, boolean updateRuntime) {
        // The vector points from the actor's current position toward moveTarget. pendingAction
        // must be a DesignActionMoveModel whose speed parses as a float.
        float diffX = (moveTarget.x - actor.getX());
        float diffY = (moveTarget.y - actor.getY());

        // 根据斜边求解速度分量
        float rad = MathUtils.atan2(diffY, diffX);
        // Speed in units per second from the move model. Non-numeric text throws
        // NumberFormatException.
        float imageSpeed = Float.parseFloat(((DesignActionMoveModel) pendingAction).speed);

        Vector2 mvVelocity = new Vector2();
        // Unit direction times speed. With (300, 400) and speed 200 the velocity is (120, 160).
        mvVelocity.x = (MathUtils.cos(rad) * imageSpeed);
        mvVelocity.y = (MathUtils.sin(rad) * imageSpeed);
        if (updateDirection) {
            walkDirection = PositionDirectionHelper.calActionDirection(rad);
        }
        if (updateRuntime) {
            // Straight-line distance to the target, here 500 for (300, 400).
            double ascend = Math.sqrt(Double.parseDouble(String.valueOf(diffX * diffX + diffY * diffY)));
            // Rounds milliseconds to an integer, for example 500 * 1000 / 200 = 2500. A speed of 0
            // makes the quotient infinite, and parseInt then throws NumberFormatException.
            runtime = Integer.parseInt(new DecimalFormat("0").format(ascend * 1000 / imageSpeed));
        }

        return mvVelocity;
    }

    @Override
    public void draw(Batch batch, ShapeRenderer shapeRenderer) {
        // Nothing is drawn here unless an animation is playing. The still Image renders on its
        // own.
        if (playing) {
            switch (motionType) {
                case walk:
                    walkRenderer.renderWalking((SpriteBatch) batch, region, actor.getWidth(), actor.getHeight());
                    // A walk ends when stopRequested forces it or the walker reaches
                    // moveTarget. The actor is then snapped exactly onto the target so no
                    // rounding from the stepped movement remains.
                    if (stopRequested || walkRenderer.checkCollision(this.moveTarget, 1)) {
                        this.actor.setPosition(this.moveTarget.x, this.moveTarget.y);
                        actor.setVisible(true);
                        playing = false;
                        notifyTouchedIfNotFinished();
                        DragGestureHelper.getInstance().showSource();
                        // Editing runs, started by applyAction, clear their flags at the end.
                        // Unless an action was started with startAction, the pending action is
                        // dropped and a walk returns to idle.
                        if (editing) {
                            editing = false;
                            stopRequested = false;
                            if (!actionPending) {
                                pendingAction = null;
                                motionType = MOTION_TYPE.idle;
                            }
                        }
                    }
                    break;
                case talk:
                case sit_talk:
                    talkRenderer.renderTalking((SpriteBatch) batch, region, actor.getWidth(), actor.getHeight());
                    // State time is in seconds, so it is multiplied by 1000 to compare with the
                    // millisecond runtime. A true stopRequested ends the animation on the next
                    // frame, whatever the elapsed time.
                    if (stopRequested || talkRenderer.getStateTime() * 1000 > (runtime + delay)) {
                        playing = false;
                        // Puts the still Image back in the pose for the current facing and motion.
                        motionUpdater.showStillPose(this.direction, motionType.name());
                        actor.setVisible(true);
                        notifyTouchedIfNotFinished();
                        if (editing) {
                            editing = false;
                            stopRequested = false;
                            if (!actionPending) {
                                pendingAction = null;
                            }
                        }
                    }
                    break;
                case smile:
                case sit_smile:
                case think:
                case sit_think:
                case agree:
                case sit_agree:
                case noagree:
                case sit_noagree:
                case greet:
                case sit_greet:
                case writing:
                case sit_writing:
                    leisureRenderer.renderMotion((SpriteBatch) batch, region, actor.getWidth(), actor.getHeight());
                    // Same time rule as talk: stateTime in seconds times 1000 against the model's
                    // full runtime, or an immediate stop when stopRequested is set.
                    if (stopRequested || (leisureRenderer.getStateTime() * 1000 > (runtime + delay))) {
                        LogUtil.d("renderMotion() over.");
                        playing = false;
                        motionUpdater.showStillPose(this.direction, motionType.name());
                        actor.setVisible(true);
                        notifyTouchedIfNotFinished();
                        if (editing) {
                            editing = false;
                            stopRequested = false;
                            if (!actionPending) {
                                pendingAction = null;
                            }
                        }
                    }
                    break;
                case idle:
                case sit:
                    idleRenderer.renderMotion((SpriteBatch) batch, region, actor.getWidth(), actor.getHeight());
                    // Idle and sit clips also end once the model's full runtime has passed or when
                    // stopRequested is set.
                    if (stopRequested || idleRenderer.getStateTime() * 1000 > (runtime + delay)) {
                        playing = false;
                        motionUpdater.showStillPose(this.direction, motionType.name());
                        actor.setVisible(true);
                        notifyTouchedIfNotFinished();
                        if (editing) {
                            editing = false;
                            stopRequested = false;
                            if (!actionPending) {
                                pendingAction = null;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public DesignActionModel confirmAction() {
        actionFinished = true;
        stopRequested = true;
        if (motionType == MOTION_TYPE.walk) {
            // Walks are forced onto their target even if the animation had not arrived. If nothing
            // is playing, the mode returns to idle.
            this.actor.setPosition(this.moveTarget.x, this.moveTarget.y);
            actor.setVisible(true);
            if (!playing) {
                motionType = MOTION_TYPE.idle;
            }
        }
        if (this.pendingAction != null) {
            if (pendingAction instanceof DesignActionMoveModel) {
                Vector2 pos = getDotPosition();
                ((DesignActionMoveModel) pendingAction).targetDot = pos.x + "," + pos.y + "," + direction.ordinal();
                ((DesignActionMoveModel) pendingAction).walkDirection = walkDirection.ordinal() + "";
                pendingAction.runtime = runtime + "";
                DragGestureHelper.getInstance().resetDrag();
            }
        }
        this.pendingAction.elementID = elementId;
        DesignActionModel temp = this.pendingAction;
        lastAction = null;//重置
        editingAction = null;
        resetState();
        return temp;
    }

    /**
     * Returns the actor to its normal, unselected, non-editing state and drops the pending action
     * reference.
     */
    private void resetState() {
        setSelected(false);
        pendingAction = null;
        setStatus(BaseActorFO.ACTOR_STATUS.NORMAL_Initial);
        actionPending = false;
        editing = false;
    }

    /**
     * Returns the saved backup, which is null when no startAction preceded this call. A walk first
     * goes back to the snapshot taken at touchDown or startAction.
     */
    @Override
    public DesignActionModel cancelAction() {
        // 处理WalkAction
        if (motionType == MOTION_TYPE.walk) {
            this.actor.setPosition(snapshot.position.x, snapshot.position.y);
            DragGestureHelper.getInstance().resetDrag();
        }
        // 恢复其余Action的最新一次Action状态，恢复该动作Action的图片

        if (this.pendingAction != null && this.lastAction != null) {
            // lastAction holds the state saved by backupAction. Copying it back undoes
            // the field edits made while this action was open. The type strings must match the
            // actionType values used there.
            if ("move".equalsIgnoreCase(lastAction.actionType)) {
                // A cancelled move leaves the actor idle, and the model's target motion records
                // that.
                motionType = MOTION_TYPE.idle;
                ((DesignActionMoveModel) pendingAction).originalDot = ((DesignActionMoveModel) lastAction).originalDot;
                ((DesignActionMoveModel) pendingAction).targetDot = ((DesignActionMoveModel) lastAction).targetDot;
                ((DesignActionMoveModel) pendingAction).targetMotionType = motionType.name();
            } else if ("chat".equalsIgnoreCase(lastAction.actionType)) {
                DesignActionTalkModel talkModel = ((DesignActionTalkModel) lastAction);
                if ("talk".equalsIgnoreCase(talkModel.targetMotionType)) {
                    motionType = MOTION_TYPE.talk;
                } else {
                    motionType = MOTION_TYPE.sit_talk;
                }
                ((DesignActionTalkModel) pendingAction).targetMotionType = motionType.name();
                ((DesignActionTalkModel) pendingAction).runtime = talkModel.runtime;
                ((DesignActionTalkModel) pendingAction).actime = talkModel.actime;
                ((DesignActionTalkModel) pendingAction).url = talkModel.url;
                ((DesignActionTalkModel) pendingAction).targetMotionType = talkModel.targetMotionType;
            } else if ("turned".equalsIgnoreCase(lastAction.actionType)) {
                DesignActionTurnedModel turnedModel = ((DesignActionTurnedModel) lastAction);
                if ("sit".equalsIgnoreCase(turnedModel.gbztmotionType)) {
                    motionType = MOTION_TYPE.sit;
                } else {
                    motionType = MOTION_TYPE.idle;
                }
                ((DesignActionTurnedModel) pendingAction).delay = turnedModel.delay;
                ((DesignActionTurnedModel) pendingAction).runtime = turnedModel.runtime;
                ((DesignActionTurnedModel) pendingAction).gbztmotionType = turnedModel.gbztmotionType;
            } else if ("leisure".equalsIgnoreCase(lastAction.actionType)) {
                DesignActionLeisureModel leisureModel = ((DesignActionLeisureModel) lastAction);
                // Each name maps to the constant of the same name. A string not listed leaves
                // motionType unchanged instead of throwing as valueOf would.
                switch (leisureModel.targetMotionType) {
                    case "smile":
                        motionType = MOTION_TYPE.smile;
                        break;
                    case "sit_smile":
                        motionType = MOTION_TYPE.sit_smile;
                        break;
                    case "think":
                        motionType = MOTION_TYPE.think;
                        break;
                    case "sit_think":
                        motionType = MOTION_TYPE.sit_think;
                        break;
                    case "agree":
                        motionType = MOTION_TYPE.agree;
                        break;
                    case "sit_agree":
                        motionType = MOTION_TYPE.sit_agree;
                        break;
                    case "noagree":
                        motionType = MOTION_TYPE.noagree;
                        break;
                    case "sit_noagree":
                        motionType = MOTION_TYPE.sit_noagree;
                        break;
                    case "greet":
                        motionType = MOTION_TYPE.greet;
                        break;
                    case "sit_greet":
                        motionType = MOTION_TYPE.sit_greet;
                        break;
                    case "writing":
                        motionType = MOTION_TYPE.writing;
                        break;
                    case "sit_writing":
                        motionType = MOTION_TYPE.sit_writing;
                        break;
                }
                ((DesignActionLeisureModel) pendingAction).targetMotionType = leisureModel.targetMotionType;
                ((DesignActionLeisureModel) pendingAction).delay = leisureModel.delay;
                ((DesignActionLeisureModel) pendingAction).runtime = leisureModel.runtime;
            }
            // 直接定位到最新位置
            applyActionPositions(pendingAction);
        }
        resetState();
        // Walk mode never survives a cancel.
        if (motionType == MOTION_TYPE.walk) {
            motionType = MOTION_TYPE.idle;
        }
        DesignActionModel temp = this.lastAction;
        lastAction = null;
        editingAction = null;
        return temp;
    }

    /**
     * 选中元素移到缓存后，进入编辑，默认初始化点与终点位置
     *
     * @param action 要编辑的动作
     */
    @Override
    public void applyAction(DesignActionModel action) {
        stopRequested = false;
        editing = true;
        this.editingAction = action;
        if (action != null) {
            if (action instanceof DesignActionMoveModel) {
                String[] startPosition = ((DesignActionMoveModel) action).originalDot.split(",");
                // A move whose originalDot has fewer than two comma parts is skipped. targetDot is
                // read without that check, so it must hold at least two parts.
                if (startPosition != null && startPosition.length >= 2) {
                    float x = Float.parseFloat(startPosition[0]) - actor.getWidth() / 2;
                    float y = screenSize.y - Float.parseFloat(startPosition[1]);
                    actor.setPosition(x, y);
                    String[] targetPosition = ((DesignActionMoveModel) action).targetDot.split(",");
                    x = Float.parseFloat(targetPosition[0]) - actor.getWidth() / 2;
                    y = screenSize.y - Float.parseFloat(targetPosition[1]);
                    this.moveTarget.set(x, y);
                    // Plays before hiding the Image, and playActionModel rewrites originalDot from
                    // the position just set.
                    playActionModel(action);
                    actor.setVisible(false);
                }
            } else if (action instanceof DesignActionTurnedModel) {
                float x = Float.parseFloat(((DesignActionTurnedModel) action).x) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(((DesignActionTurnedModel) action).y);
                actor.setPosition(x, y);
                // Facing comes from the model before playback, so the animation starts in the
                // saved direction.
                setDirection(PositionDirectionHelper.calDirection(((DesignActionTurnedModel) action).originalDirection));
                playActionModel(action);
            } else if (action instanceof DesignActionLeisureModel) {
                float x = Float.parseFloat(((DesignActionLeisureModel) action).x) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(((DesignActionLeisureModel) action).y);
                actor.setPosition(x, y);
                setDirection(PositionDirectionHelper.calDirection(((DesignActionLeisureModel) action).originalDirection));
                playActionModel(action);
            } else if (action instanceof DesignActionTalkModel) {
                float x = Float.parseFloat(((DesignActionTalkModel) action).x) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(((DesignActionTalkModel) action).y);
                actor.setPosition(x, y);
                setDirection(PositionDirectionHelper.calDirection(((DesignActionTalkModel) action).originalDirection));
                playActionModel(action);
            }
        }
    }

    /**
     * Only raises stopRequested. draw ends the current animation on its next frame.
     */
    @Override
    public void flushPendingAction() {
        stopRequested = true;
    }

    /**
     * Set by startAction and cleared by resetState.
     */
    public boolean isActionRunning() {
        return actionPending;
    }

    public boolean isTalking() {
        // True only while a started action is a talk model.
        return actionPending && pendingAction != null && pendingAction instanceof DesignActionTalkModel;
    }

    public String getTalkUrl() {
        // Empty string unless the pending action is a talk model.
        return pendingAction == null || !(pendingAction instanceof DesignActionTalkModel) ? "" : pendingAction.url;
    }

    public String getTalkRuntime() {
        return pendingAction == null || !(pendingAction instanceof DesignActionTalkModel) ? "" : pendingAction.runtime;
    }

    /**
     * True whenever walk mode is set, whether or not a walk is playing.
     */
    @Override
    public boolean isMoveAction() {
        return motionType == MOTION_TYPE.walk;
    }

    @Override
    public void startAction(DesignActionModel action) {
        actionPending = true;
        // This sets stopRequested, so any animation still playing stops on the next draw.
        flushPendingAction();
        if (action instanceof DesignActionMoveModel) {
            // Places the actor at the start point, snapshots it for cancelAction, enters walk
            // mode, hands the drag helper the start, then moves the Image to the target so it
            // rests at the end point.
            String[] startPosition = ((DesignActionMoveModel) action).originalDot.split(",");
            if (startPosition != null && startPosition.length >= 2) {
                float x = Float.parseFloat(startPosition[0]) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(startPosition[1]);
                actor.setPosition(x, y);

                captureSnapshot(actor);
                motionType = MOTION_TYPE.walk;
                String[] targetPosition = ((DesignActionMoveModel) action).targetDot.split(",");
                x = Float.parseFloat(targetPosition[0]) - actor.getWidth() / 2;
                y = screenSize.y - Float.parseFloat(targetPosition[1]);
                this.moveTarget.set(x, y);

                DragGestureHelper.getInstance().startDrag(this, false, syncLinkedActor());
                actor.setPosition(x, y);
            }
        } else if (action instanceof DesignActionTurnedModel) {
            // Non-move actions just snap to their stored position, motion and facing.
            applyActionPositions(action);
        } else if (action instanceof DesignActionLeisureModel) {
            applyActionPositions(action);
        } else if (action instanceof DesignActionTalkModel) {
            applyActionPositions(action);
        }
        this.pendingAction = action;
        // Must follow the positioning above: a chat backup copies the motion type, facing and dot
        // position that applyActionPositions has just set.
        backupAction(pendingAction);
    }

    /**
     * 保存选中动作的原始状态，取消编辑时用于恢复
     *
     * @param action 选中的动作
     */
    private void backupAction(DesignActionModel action) {
        if ("move".equalsIgnoreCase(action.actionType)) {
            lastAction = DesignModelHelper.initOneWalkActionModel(elementId);
            ((DesignActionMoveModel) lastAction).originalDot = ((DesignActionMoveModel) action).originalDot;
            ((DesignActionMoveModel) lastAction).targetDot = ((DesignActionMoveModel) action).targetDot;
            ((DesignActionMoveModel) lastAction).targetMotionType = ((DesignActionMoveModel) action).targetMotionType;
        } else if ("chat".equalsIgnoreCase(action.actionType)) {
            lastAction = DesignModelHelper.initChatActionModel(elementId, ((DesignActionTalkModel) action).runtime,
                ((DesignActionTalkModel) action).actionID, motionType.name(), direction.ordinal() + "",
                getDotPosition());
            ((DesignActionTalkModel) lastAction).url = ((DesignActionTalkModel) action).url;
            ((DesignActionTalkModel) lastAction).x = ((DesignActionTalkModel) action).x;
            ((DesignActionTalkModel) lastAction).y = ((DesignActionTalkModel) action).y;
            ((DesignActionTalkModel) lastAction).targetMotionType = ((DesignActionTalkModel) action).targetMotionType;
        } else if ("turned".equalsIgnoreCase(action.actionType)) {
            DesignActionTurnedModel turnedModel = (DesignActionTurnedModel) action;
            // The renderer makes the base model from the current facing and motion. The saved
            // timing, target direction, pose and position are then copied over it.
            lastAction = idleRenderer.createActionModel(direction, motionType.name());
            ((DesignActionTurnedModel) lastAction).delay = turnedModel.delay;
            ((DesignActionTurnedModel) lastAction).runtime = turnedModel.runtime;
            ((DesignActionTurnedModel) lastAction).targetDirection = turnedModel.targetDirection;
            ((DesignActionTurnedModel) lastAction).gbztmotionType = turnedModel.gbztmotionType;
            ((DesignActionTurnedModel) lastAction).x = turnedModel.x;
            ((DesignActionTurnedModel) lastAction).y = turnedModel.y;
        } else if ("leisure".equalsIgnoreCase(action.actionType)) {
            DesignActionLeisureModel leisureModel = (DesignActionLeisureModel) action;
            lastAction = leisureRenderer.createActionModel(direction, motionType.name());
            ((DesignActionLeisureModel) lastAction).targetMotionType = leisureModel.targetMotionType;
            ((DesignActionLeisureModel) lastAction).delay = leisureModel.delay;
            ((DesignActionLeisureModel) lastAction).runtime = leisureModel.runtime;
            ((DesignActionLeisureModel) lastAction).x = leisureModel.x;
            ((DesignActionLeisureModel) lastAction).y = leisureModel.y;
        }
    }

    /**
     * True only when the pending action is a leisure model.
     */
    public boolean isLeisure() {
        return pendingAction != null ? pendingAction instanceof DesignActionLeisureModel : false;
    }

    /**
     * With no next action, only a former move resets the actor, back to its start point. Any other
     * former action, or none, leaves it unmoved.
     */
    @Override
    public void switchAction(DesignActionModel former, DesignActionModel next) {
        if (next == null) {
            // 归位到此位置
            if (former != null && former instanceof DesignActionMoveModel) {
                String[] startPosition = ((DesignActionMoveModel) former).originalDot.split(",");
                // Reads the start point without checking the part count, so originalDot must hold
                // at least two parts.
                float x = Float.parseFloat(startPosition[0]) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(startPosition[1]);
                actor.setPosition(x, y);
            }
        } else {
            applyActionPositions(next);
        }
    }

    /**
     * 立即切换到动作对应的位置
     *
     * @param action 要应用的动作
     */
    @Override
    public void applyActionPositions(DesignActionModel action) {
        // A move snaps to its end point, drops to idle unless an animation is playing, and shows
        // the still pose in the current facing.
        if (action instanceof DesignActionMoveModel) {
            String[] startPosition = ((DesignActionMoveModel) action).originalDot.split(",");
            if (startPosition != null && startPosition.length >= 2) {
                String[] endPoint = ((DesignActionMoveModel) action).targetDot.split(",");
                float x = Float.parseFloat(endPoint[0]) - actor.getWidth() / 2;
                float y = screenSize.y - Float.parseFloat(endPoint[1]);
                actor.setPosition(x, y);
                if (!playing) {
                    motionType = MOTION_TYPE.idle;
                }
                motionUpdater.showStillPose(this.direction, motionType.name());
            }
        } else if (action instanceof DesignActionTurnedModel) {
            float x = Float.parseFloat(((DesignActionTurnedModel) action).x) - actor.getWidth() / 2;
            float y = screenSize.y - Float.parseFloat(((DesignActionTurnedModel) action).y);
            actor.setPosition(x, y);
            // valueOf is case-sensitive here, so the field must hold an exact constant name such
            // as idle or sit, unlike the equalsIgnoreCase check in playActionModel.
            motionType = MOTION_TYPE.valueOf(((DesignActionTurnedModel) action).gbztmotionType);
            // setDirection also redraws the still pose, so it must follow the motion type update.
            setDirection(PositionDirectionHelper.calDirection(((DesignActionTurnedModel) action).originalDirection));
        } else if (action instanceof DesignActionLeisureModel) {
            float x = Float.parseFloat(((DesignActionLeisureModel) action).x) - actor.getWidth() / 2;
            float y = screenSize.y - Float.parseFloat(((DesignActionLeisureModel) action).y);
            actor.setPosition(x, y);
            motionType = MOTION_TYPE.valueOf(((DesignActionLeisureModel) action).targetMotionType);
            setDirection(PositionDirectionHelper.calDirection(((DesignActionLeisureModel) action).originalDirection));
        } else if (action instanceof DesignActionTalkModel) {
            float x = Float.parseFloat(((DesignActionTalkModel) action).x) - actor.getWidth() / 2;
            float y = screenSize.y - Float.parseFloat(((DesignActionTalkModel) action).y);
            actor.setPosition(x, y);
            motionType = MOTION_TYPE.valueOf(((DesignActionTalkModel) action).targetMotionType);
            setDirection(PositionDirectionHelper.calDirection(((DesignActionTalkModel) action).originalDirection));
        }
    }

    /**
     * Entry point for all playback. Move actions need moveTarget set first, because
     * computeMoveVelocity reads it. Each branch hides the still Image and sets playing, so draw
     * takes over.
     */
    public void playActionModel(DesignActionModel action) {
        this.pendingAction = action;
        stopRequested = false;
        if ("move".equalsIgnoreCase(pendingAction.actionType)) {
            motionType = MOTION_TYPE.walk;
            Vector2 vec = computeMoveVelocity(true, true);
            Vector2 pos = getDotPosition();
            ((DesignActionMoveModel) pendingAction).originalDot = pos.x + "," + pos.y + "," + direction.ordinal();
            ((DesignActionMoveModel) pendingAction).targetMotionType = motionType.name();
            walkRenderer.startWalk(new Vector2(actor.getX(), actor.getY()), walkDirection, vec);
            actor.setVisible(false);
            playing = true;
        } else if ("chat".equalsIgnoreCase(pendingAction.actionType)) {
            DesignActionTalkModel talkModel = (DesignActionTalkModel) pendingAction;
            // Any target motion other than talk, compared case-insensitively, plays the sitting
            // talk.
            if ("talk".equalsIgnoreCase(talkModel.targetMotionType)) {
                motionType = MOTION_TYPE.talk;
            } else {
                motionType = MOTION_TYPE.sit_talk;
            }
            delay = Integer.parseInt(action.delay);
            // Example: runtime "4000" and delay "1000" give runtime 3000, and draw ends the clip
            // once stateTime passes 4.0 s.
            runtime = Integer.parseInt(action.runtime) - delay;
            talkRenderer.prepareAnimation(direction, talkModel.targetMotionType);
            motionDrawPosition.set(actor.getX(), actor.getY());
            actor.setVisible(false);
            playing = true;
        } else if ("turned".equalsIgnoreCase(pendingAction.actionType)) {
            DesignActionTurnedModel turnedModel = (DesignActionTurnedModel) pendingAction;
            if ("sit".equalsIgnoreCase(turnedModel.gbztmotionType)) {
                setMotion(MOTION_TYPE.sit, true);
            } else {
                setMotion(MOTION_TYPE.idle, true);
            }
            delay = Integer.parseInt(action.delay);
            runtime = Integer.parseInt(action.runtime) - delay;
            idleRenderer.prepareAnimation(direction, turnedModel.gbztmotionType);
            playing = true;
            actor.setVisible(false);
            motionDrawPosition.set(actor.getX(), actor.getY());
            Vector2 pos = getDotPosition();
            // Records where the turn happens so applyActionPositions can restore it later.
            turnedModel.x = pos.x + "";
            turnedModel.y = pos.y + "";
        } else if ("leisure".equalsIgnoreCase(pendingAction.actionType)) {
            DesignActionLeisureModel leisureModel = (DesignActionLeisureModel) pendingAction;
            // A local that shadows the field. valueOf throws for a name that is not a constant. A
            // constant outside the leisure list below only records x and y and starts no
            // animation.
            MOTION_TYPE motionType = MOTION_TYPE.valueOf(leisureModel.targetMotionType);
            Vector2 pos = getDotPosition();
            leisureModel.x = pos.x + "";
            leisureModel.y = pos.y + "";
            switch (leisureModel.targetMotionType) {
                case "smile":
                case "sit_smile":
                case "think":
                case "sit_think":
                case "agree":
                case "sit_agree":
                case "noagree":
                case "sit_noagree":
                case "greet":
                case "sit_greet":
                case "writing":
                case "sit_writing":
                    setMotion(motionType, true);
                    delay = Integer.parseInt(action.delay);
                    runtime = Integer.parseInt(action.runtime) - delay;
                    leisureRenderer.prepareAnimation(direction, leisureModel.targetMotionType);
                    playing = true;
                    actor.setVisible(false);
                    motionDrawPosition.set(actor.getX(), actor.getY());
                    break;
            }
        }
    }

    /**
     * Turns clockwise with the no-op callback, then gives up focus.
     */
    @Override
    public void onTurnRightClick(float x, float y) {
        // 选中后显示菜单工具栏
        showMenu(true, menuCallback);
        notifyFocusLost();
    }

    /**
     * Turns counterclockwise with the no-op callback, then gives up focus.
     */
    @Override
    public void onTurnLeftClick(float x, float y) {
        // 选中移动时显示菜单工具栏
        showMenu(false, menuCallback);
        notifyFocusLost();
    }


    /**
     * Constant names are written into models with name() and read back with valueOf or string
     * matches, so renaming a constant breaks stored data.
     */
    public enum MOTION_TYPE {
        idle,
        sit,
        walk,
        run,
        fastwalk,
        worryrun,
        talk,
        sit_talk,
        snicker, // 窃笑
        questionstalk, // 提问讲话
        excitedtalk,// 激动讲话
        snickertalk, // 窃笑讲话
        pointedtalk,// 指手划脚
        walktalk, // 边走边说
        shytalk, // 害羞讲话

        smile, // 微笑
        sit_smile,
        think, // 思考
        sit_think,
        agree, // 同意
        sit_agree,
        noagree, // 不同意
        sit_noagree,
        greet, // 问候
        sit_greet,
        writing, // 书写
        sit_writing,
    }
}
