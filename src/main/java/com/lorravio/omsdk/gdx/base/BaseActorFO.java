/*
 * Wraps a scene2d Actor as an editable design element: it maps stored model values onto the actor
 * and runs an action-editing cycle. Model y is measured from the top of the screen, model rotation
 * is negated, and scales are "x,y" strings. applyAction or startCommonAction snapshots the actor
 * and hands it to CommonActionPresenter. confirmAction then merges the runner's model into
 * pendingAction and applies its end state, while cancelAction restores the snapshot; onComplete
 * and flushPendingAction close an edit. The flags editing, actionPending, actionFinished,
 * actionCancelled and snapshotSaved, plus commonActionType, are state shared across these calls,
 * and the notify methods report changes to the listener.
 */
package com.lorravio.omsdk.gdx.base;

import android.graphics.Point;
import android.os.Handler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.gdx.FilmEditorScreen;
import com.lorravio.omsdk.gdx.touch.TouchListener;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.fo.TextFO;
import com.lorravio.omsdk.gdx.modules.commonactions.CommonActionPresenter;
import com.lorravio.omsdk.gdx.modules.commonactions.presentation.ActionCallback;
import com.lorravio.omsdk.gdx.modules.commonactions.presentation.CommonActionController;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActorFO implements TouchListener, ActionCallback {
    protected static final Color defaultColor = Color.WHITE;
    protected Actor actor;
    protected Stage stage;
    protected Point screenSize;
    protected ActorListener listener;
    protected FilmEditorScreen screenView;
    protected CommonActionController actionRunner;
    protected SubCommonActionType commonActionType;
    protected ScModel scModel;
    protected DesignElementModel elementModel;
    protected String elementId;
    /**
     * Actor state taken before an action so that cancelAction can put it back; it only counts
     * while snapshotSaved is true.
     */
    protected Snapshot snapshot = new Snapshot();
    private boolean selected = false;
    /**
     * lastAction is what cancelAction returns, and startAction sets it. pendingAction is the model
     * that confirmAction fills or merges into. editingAction is the model applyAction opened,
     * which flushPendingAction re-applies and cancelAction uses to re-place a move.
     */
    protected DesignActionModel lastAction = null;
    protected DesignActionModel pendingAction = null;
    protected DesignActionModel editingAction = null;
    protected boolean editing = false;
    /**
     * Actor position at the target dot, recorded by applyAction for a move; confirmAction moves
     * the actor back here before reading the dot.
     */
    protected Vector2 moveTarget = new Vector2(0, 0);
    protected Vector2 baseSize = new Vector2(0, 0);
    protected Vector2 pressCenter = new Vector2();
    protected float diagonalCos = 0;
    protected Vector2 moveStart = new Vector2();
    /**
     * One shared instance, overwritten and returned by each getDotPosition call, so callers that
     * keep it see later changes.
     */
    private Vector2 dotPosition = new Vector2();
    protected boolean actionPending = false;
    protected List<Vector2[]> polygons = new ArrayList<>(12);
    private boolean snapshotSaved = false;
    protected boolean actionFinished = false;
    protected boolean actionCancelled = false;
    protected Actor linkedActor = null;
    /**
     * Shared result of getHandlePosition, overwritten on each call.
     */
    protected Vector2 anchorPoint = new Vector2(0, 0);
    private ACTOR_STATUS status;
    /**
     * Actions queued for this element; enqueueAction skips duplicates. confirmAction and
     * isAppearPending read the queue.
     */
    protected List<DesignActionModel> queuedActions;

    /**
     * Status starts as NORMAL_Initial. actor, actionRunner and elementModel are not set here, so a
     * subclass has to assign actor before any method that reads it is called.
     */
    public BaseActorFO(Stage stage, Point screenSize, ActorListener listener) {
        this.stage = stage;
        this.screenSize = screenSize;
        this.listener = listener;
        this.status = ACTOR_STATUS.NORMAL_Initial;
        queuedActions = new ArrayList<>();
    }

    public ACTOR_STATUS getStatus() {
        return status;
    }

    public void setStatus(ACTOR_STATUS status) {
        this.status = status;
    }

    public Stage getStage() {
        return stage;
    }

    public Vector2 getMoveTarget() {
        return moveTarget;
    }

    /**
     * Notifies the listener on every call, even when the value does not change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifySelectionChanged(this.selected);
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isSelected() {
        return selected;
    }

    public ScModel getScModel() {
        return scModel;
    }

    public void setScreenView(FilmEditorScreen screenView) {
        this.screenView = screenView;
    }

    public void setScModel(ScModel scModel) {
        this.scModel = scModel;
    }

    public void notifyFocusGained() {
        if (listener != null) listener.onFocusGained(this);
    }

    public void notifyMoved() {
        if (listener != null) listener.onMoved(this);
    }

    public void notifyResized() {
        if (listener != null) listener.onResized(this);
    }

    public void notifySelectionChanged(boolean isSelected) {
        if (listener != null) listener.onSelectionChanged(isSelected, this);
    }

    public void notifyEditFinished() {
        if (listener != null) listener.onEditFinished(this);
    }

    public void notifyFocusLost() {
        if (listener != null) listener.onFocusLost(this);
    }

    public void notifyTextChanged(String text) {
        if (listener != null) listener.onTextChanged(text);
    }

    public void notifyRefresh() {
        if (listener != null) listener.onRefresh();
    }

    public void notifyDragged() {
        if (listener != null) listener.onDragged(this);
    }

    /**
     * Suppressed once confirmAction has set actionFinished.
     */
    public void notifyTouchedIfNotFinished() {
        if (!actionFinished && listener != null) {
            listener.onTouched(this);
        }
    }

    public void notifyActionChanged() {
        if (listener != null) listener.onActionChanged(this);
    }

    /**
     * Returns null when no listener is set.
     */
    public Handler getHandler() {
        return listener != null ? listener.getHandler() : null;
    }

    /**
     * virtual function
     */
    public void onLoad() {

    }

    public Actor getActor() {
        return actor;
    }

    public Actor getLinkedActor() {
        return linkedActor;
    }

    public CommonActionController getActionRunner() {
        return actionRunner;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * A null model only clears elementModel. Otherwise rotation and scale are parsed with
     * Float.parseFloat, which throws on text that is not a number, and the scale needs a comma to
     * give two parts. Example: with rotation 0, scale "1,1", height 200, screen height 1920 and
     * model position (100,100), the offset becomes (100, 1920-100-200) = (100,1620).
     */
    public void setElementModel(DesignElementModel model) {
        if (model != null) {
            float rotation = Float.parseFloat(model.rotation);
            // The actor's rotation has the opposite sign of the model's.
            actor.setRotation(rotation * -1);
            // A TextFO keeps its own scale; only other elements take the model scale.
            if (!(this instanceof TextFO)) {

                String scale[] = model.scale.split(",");
                // 设置当前横向缩放比例
                float scaleX = Float.parseFloat(scale[0]);
                // 设置当前纵向缩放比例
                float scaleY = Float.parseFloat(scale[1]);
                actor.setScale(scaleX, scaleY);
            }

            setElementId(model.elementID);

            // Rotation and scale are set first because offsetByRotation reads them. The position
            // goes only to a RegionActor through setOffset; any other actor is not moved here.
            Vector2 position = offsetByRotation(new Vector2(Float.parseFloat(model.x), screenSize.y - Float.parseFloat(model.y)), actor.getRotation(), actor.getScaleY(), actor.getHeight());
            if (actor instanceof RegionActor) {
                ((RegionActor) actor).setOffset(position);
            }

        }
        // 存储元素数据模型
        elementModel = model;
    }

    public DesignElementModel getElementModel() {
        return elementModel;
    }

    /**
     * virtual function
     */
    public void onAttached() {
    }

    public abstract void onUpdate();

    @Override
    public void onScaleHandleDown(float handleX, float handleY, float x, float y, float stageX, float stageY) {
        // Pressing the scale handle deselects the element; releasing it reselects it and reports
        // that the edit finished.
        setSelected(false);
    }

    @Override
    public void onScaleHandleUp(float x, float y) {
        setSelected(true);
        this.notifyEditFinished();
    }

    /**
     * virtual function
     */
    @Override
    public void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX, float stageY) {

    }

    /**
     * virtual function
     */
    @Override
    public void onTurnRightClick(float x, float y) {
    }

    /**
     * virtual function
     */
    @Override
    public void onTurnLeftClick(float x, float y) {

    }

    /**
     * virtual function
     */
    public Vector2 getZeroOffset() {
        return new Vector2(0, 0);
    }

    /**
     * Lower-left corner of the touch area: the actor position padded by 30 on each axis, ignoring
     * rotation.
     */
    public Vector2 getHitAreaMin() {
        return new Vector2(actor.getX() - 30, actor.getY() - 30);
    }

    /**
     * Returns a size, not a corner: scaled width and height plus 60, which is 30 padding on each
     * side.
     */
    public Vector2 getHitAreaMax() {
        return new Vector2(getScaledWidth() + 60, getScaledHeight() + 60);
    }

    /**
     * virtual function
     */
    public void draw(Batch batch, ShapeRenderer renderer) {
    }

    /**
     * x is drawn from [0, screenWidth*4/5 - fx) using integer math, and y from [0, screenHeight -
     * fy). Example: width 1080 and fx 64 gives a range of 864-64 = 800; a range that goes negative
     * gives a non-positive result.
     */
    public static Vector2 randomPosition(Point screenSize, float fx, float fy) {
        Integer x = (int) (Math.random() * (screenSize.x * 4 / 5 - fx));
        Integer y = (int) (Math.random() * (screenSize.y - fy));
        return new Vector2(x, y);
    }

    /**
     * Each pass lowers scale by 0.05 and multiplies w and h by the new scale, so the shrink
     * compounds. The value returned is the last scale minus 0.1. Example: screen 1080x1920
     * (width/10 = 108) and w=200: w goes 190, 171, 145.35, 116.28, 87.21, and the loop stops at
     * scale 0.75, so 0.65 is returned. If nothing needs shrinking, 0.9 is returned.
     */
    public static float fitScale(Point screenSize, float w, float h) {
        float scale = 1;
        while (w > screenSize.x - 250 || h > screenSize.y - 250 || w > screenSize.x / 10 || h > screenSize.y / 10) {
            scale -= 0.05;
            w = w * scale;
            h = h * scale;
        }
        return scale - 0.1f;
    }

    /**
     * Returns vertex 2, the corner at the left, top end of the local box in y-up stage
     * coordinates.
     */
    public Vector2 getBottomLeftCorner() {
        float[] vertices = computeVertices();
        return new Vector2(vertices[SpriteBatch.X2], vertices[SpriteBatch.Y2]);
    }

    /**
     * Returns vertex 1, the corner at the left, bottom end of the local box.
     */
    public Vector2 getTopLeftCorner() {
        float[] vertices = computeVertices();
        return new Vector2(vertices[SpriteBatch.X1], vertices[SpriteBatch.Y1]);
    }

    public List<Vector2[]> getPolygons() {
        return polygons;
    }

    protected float[] computeVertices() {

        // Uses the actor's current origin, size, position, scale and rotation.
        return computeTransformedVertices(actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(),
                actor.getX(), actor.getY(),
                actor.getScaleX(), actor.getScaleY(),
                actor.getRotation());
    }

    /**
     * Uses SpriteBatch vertex slots but fills only the position entries. Vertex 1 is left-bottom,
     * 2 is left-top, 3 is right-top and 4 is right-bottom, relative to the origin. Scale is
     * applied about the origin, then rotation in degrees about the world origin. Example with no
     * rotation: origin (0,0), size 100x50, position (10,20) and scale 2 give (10,20), (10,120),
     * (210,120) and (210,20).
     */
    protected float[] computeTransformedVertices(float originX, float originY,
                                                 float width, float height,
                                                 float x, float y,
                                                 float scaleX, float scaleY,
                                                 float rotation) {
        float[] vertices = new float[5 * 4 - 1];
        // bottom left and top right corner points relative to origin
        float localX = -originX;
        float localY = -originY;
        float localX2 = localX + width;
        float localY2 = localY + height;
        // The world origin is the actor position plus the origin offset.
        float worldOriginX = x - localX;
        float worldOriginY = y - localY;

        // scale
        if (scaleX != 1 || scaleY != 1) {
            localX *= scaleX;
            localY *= scaleY;
            localX2 *= scaleX;
            localY2 *= scaleY;
        }

        // rotate
        if (rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);

            float localXCos = localX * cos;
            float localXSin = localX * sin;
            float localY2Cos = cos * localY2;
            float localY2Sin = localY2 * sin;

            float x1 = localXCos - localY * sin + worldOriginX;
            float y1 = localY * cos + localXSin + worldOriginY;
            vertices[SpriteBatch.X1] = x1;
            vertices[SpriteBatch.Y1] = y1;

            float x2 = localXCos - localY2Sin + worldOriginX;
            float y2 = localXSin + localY2Cos + worldOriginY;
            vertices[SpriteBatch.X2] = x2;
            vertices[SpriteBatch.Y2] = y2;

            float x3 = localX2 * cos - localY2Sin + worldOriginX;
            float y3 = localX2 * sin + localY2Cos + worldOriginY;
            vertices[SpriteBatch.X3] = x3;
            vertices[SpriteBatch.Y3] = y3;

            // The fourth corner completes the parallelogram from the other three, so no more
            // trigonometry is needed.
            vertices[SpriteBatch.X4] = x3 - x2 + x1;
            vertices[SpriteBatch.Y4] = y3 - (y2 - y1);
        } else {
            // translate to the final position
            float x1 = localX + worldOriginX;
            float y1 = localY + worldOriginY;
            float x2 = localX2 + worldOriginX;
            float y2 = localY2 + worldOriginY;

            vertices[SpriteBatch.X1] = x1;
            vertices[SpriteBatch.Y1] = y1;

            vertices[SpriteBatch.X2] = x1;
            vertices[SpriteBatch.Y2] = y2;

            vertices[SpriteBatch.X3] = x2;
            vertices[SpriteBatch.Y3] = y2;

            vertices[SpriteBatch.X4] = x2;
            vertices[SpriteBatch.Y4] = y1;
        }
        return vertices;
    }

    public void startCommonAction(SubCommonActionType type) {

        // Ignored while editing, so a started edit cannot be restarted over itself.
        if (!this.isEditing()) {
            this.setSelected(false);
            // capture snapshot
            captureSnapshot(getActor());
            CommonActionPresenter.performAction(this, type);
            commonActionType = type;
            notifyDragged();

            // The flags are cleared so that the new action is treated as neither confirmed nor
            // cancelled.
            actionFinished = false;
            actionCancelled = false;
        }
    }

    /**
     * Records position, scale, size and alpha. For a RegionActor that has a region, it also
     * records the region's pixel size.
     */
    public void captureSnapshot(Actor actor) {
        snapshot.position.set(actor.getX(), actor.getY());
        snapshot.scale.set(actor.getScaleX(), actor.getScaleY());
        snapshot.size.set(actor.getWidth(), actor.getHeight());
        snapshot.alpha = actor.getColor().a;
        TextureRegion region = null;
        if (actor instanceof RegionActor) {
            region = ((RegionActor) actor).getRegion();
        }
        if (region != null) {
            snapshot.regionSize.set(region.getRegionWidth(), region.getRegionHeight());
        }
        snapshotSaved = true;
    }

    /**
     * Has effect only after captureSnapshot. The flag is always cleared, so a second call does
     * nothing. The region is reset to start at 0,0 with the saved size, and size is set before
     * scale.
     */
    public void restoreSnapshot(Actor actor) {
        if (snapshotSaved) {
            actor.setPosition(snapshot.position.x, snapshot.position.y);
            Color color = actor.getColor();
            color.a = snapshot.alpha;
            actor.setColor(color);
            TextureRegion region = null;
            if (actor instanceof RegionActor) {
                region = ((RegionActor) actor).getRegion();
            }
            if (region != null) {
                region.setRegion(0, 0, snapshot.regionSize.x, snapshot.regionSize.y);
            }
            actor.setSize(snapshot.size.x, snapshot.size.y);
            actor.setScale(snapshot.scale.x, snapshot.scale.y);
        }
        snapshotSaved = false;
    }

    public SubCommonActionType getCommonActionType() {
        return commonActionType;
    }

    @Override
    public void onComplete() {

        // For a move that was not opened through applyAction, the drag source is shown again.
        if (!this.editing && commonActionType == SubCommonActionType.move) {
            DragGestureHelper.getInstance().showSource();
        }

        if (!actionFinished && !actionCancelled) {
            this.notifyTouchedIfNotFinished();
        }

        // Ends an applyAction edit and returns the element to its normal state. actionPending is
        // cleared in every case.
        if (editing) {
            editing = false;
            snapshotSaved = false;
            // 设置为常规状态
            this.setStatus(ACTOR_STATUS.NORMAL_Initial);
            commonActionType = null;
        }

        actionPending = false;
    }

    /**
     * Requires actionRunner to be set. It fills the runner's model for its sub type and fetches it
     * for elementId. If pendingAction is empty, that model becomes pendingAction; if pendingAction
     * is a DesignActionPublicModel, the seven motion fields are copied onto it. In both cases
     * result is the same object as pendingAction, so the later targetDot and scale writes show in
     * the returned model. Later steps cast pendingAction to DesignActionPublicModel.
     */
    public DesignActionModel confirmAction() {
        actionFinished = true;
        if (commonActionType == SubCommonActionType.move) {
            DragGestureHelper.getInstance().resetDrag();
        }
        actionRunner.fillActionModel(actionRunner.getSubType());

        DesignActionModel m = actionRunner.getActionModel(elementId);
        DesignActionModel result = m;

        // 合并进场出场方式
        if (pendingAction == null) {
            pendingAction = m;
        } else if (pendingAction instanceof DesignActionPublicModel) {
            ((DesignActionPublicModel) pendingAction).motionType = ((DesignActionPublicModel) m).motionType;
            ((DesignActionPublicModel) pendingAction).dir = ((DesignActionPublicModel) m).dir;
            ((DesignActionPublicModel) pendingAction).originalDot = ((DesignActionPublicModel) m).originalDot;
            ((DesignActionPublicModel) pendingAction).targetDot = ((DesignActionPublicModel) m).targetDot;
            ((DesignActionPublicModel) pendingAction).originalScale = ((DesignActionPublicModel) m).originalScale;
            ((DesignActionPublicModel) pendingAction).targetScale = ((DesignActionPublicModel) m).targetScale;
            ((DesignActionPublicModel) pendingAction).runtime = ((DesignActionPublicModel) m).runtime;
            result = pendingAction;
        }
        LogUtil.e("TextFO", "onActionConfirm() 1 oriDot:" + ((DesignActionPublicModel) pendingAction).originalDot + " targetDot:" + ((DesignActionPublicModel) pendingAction).targetDot);

        // For a move, the actor is put back at moveTarget and that point becomes the stored
        // target dot. A fly-in with a saved snapshot takes the pre-action snapshot position
        // instead.
        if (commonActionType == SubCommonActionType.move) {
            if (actor instanceof RegionActor) {
                actor.setPosition(moveTarget.x, moveTarget.y);
                Vector2 dot = getDotPosition();
                ((DesignActionPublicModel) pendingAction).targetDot = dot.x + "," + dot.y;
            }

        } else if (commonActionType.isFlyInMotion() && snapshotSaved) {
            // 自由进场方式需提前修改为原始位置信息
            actor.setPosition(snapshot.position.x, snapshot.position.y);
            Vector2 dot = getDotPosition();
            ((DesignActionPublicModel) pendingAction).targetDot = dot.x + "," + dot.y;
        }
        // The runner is released before its end state is applied to the actor.
        actionRunner.destroy();


        // 应用进场模式中设定的目标数据
        applyActionInternal(pendingAction, true);
        // A TextFO stores "1,1" for both scales, then zeroes one of them by type. Example: a
        // motion that changes the original scale stores originalScale "0,0" and targetScale "1,1".
        if (this instanceof TextFO) {

            ((DesignActionPublicModel) pendingAction).originalScale = "1,1";
            ((DesignActionPublicModel) pendingAction).targetScale = "1,1";

            if (commonActionType.isMotionChangeOriScale()) {
                ((DesignActionPublicModel) pendingAction).originalScale = "0,0";
            } else if (commonActionType.isMotionChangeTargetScale()) {
                ((DesignActionPublicModel) pendingAction).targetScale = "0,0";
            }
        }
        actionRunner.refresh();
        // All action state is cleared; result was already captured, so clearing pendingAction does
        // not affect the returned model.
        pendingAction = null;
        snapshotSaved = false;
        commonActionType = null;
        actionPending = false;
        editingAction = null;
        this.setStatus(ACTOR_STATUS.NORMAL_Initial);
        LogUtil.e("TextFO", "onActionConfirm() 2 oriDot:" + ((DesignActionPublicModel) result).originalDot + " targetDot:" + ((DesignActionPublicModel) result).targetDot);

        // When nothing is queued and the confirmed motion is an appearing one, the element model's
        // alpha is set to "0".
        if (queuedActions.isEmpty() && isAppearMotion(result) && elementModel != null) {
            elementModel.alpha = "0";
        }
        return result;
    }

    public boolean isAppearPending() {
        // Only the first queued action is checked.
        if (!queuedActions.isEmpty()) {
            DesignActionModel m = queuedActions.get(0);
            if (m instanceof DesignActionPublicModel) {
                return isAppearMotion(m);
            }
        }
        return false;
    }

    private boolean isAppearMotion(DesignActionModel m) {
        // Casts without checking, so the model has to be a DesignActionPublicModel.
        return SubCommonActionType.isAppearMotion(((DesignActionPublicModel) m).motionType);
    }

    /**
     * Releases the runner, restores the snapshot and returns lastAction, which may be null. For a
     * move, the actor is then placed again at editingAction's target dot, after the snapshot
     * restore. editing and editingAction are left unchanged here.
     */
    public DesignActionModel cancelAction() {
        actionCancelled = true;
        actionRunner.destroy();
        restoreSnapshot(getActor());
        DesignActionModel result = lastAction;
        if (commonActionType == SubCommonActionType.move) {
            DragGestureHelper.getInstance().resetDrag();
            if (editingAction != null) {
                computeTargetPosition(editingAction);
            }

        }
        pendingAction = null;
        commonActionType = null;
        actionPending = false;

        this.setStatus(ACTOR_STATUS.NORMAL_Initial);
        return result;
    }

    public void flushPendingAction() {
        // Works only during an applyAction edit. editingAction is re-applied with animation set,
        // and onComplete then clears editing and the status.
        if (editing) {
            actionRunner.destroy();
            if (editingAction != null) {
                applyActionInternal(editingAction, true);
            }

            onComplete();
        }
    }

    public void applyAction(DesignActionModel action) {
        // Ignored for null or while editing. The action is cast to DesignActionPublicModel.
        if (action != null && !this.isEditing()) {
            DesignActionPublicModel m = (DesignActionPublicModel) action;
            editingAction = action;
            SubCommonActionType type = m.toSubCommonActionType();

            this.setStatus(ACTOR_STATUS.NORMAL_Initial);
            if (type == SubCommonActionType.move) {

                // moveTarget records where the actor stands after placement at the target dot,
                // before moving to the origin. confirmAction writes it back as the target dot.
                computeTargetPosition(m);
                moveTarget.set(actor.getX(), actor.getY());
                // Places the actor at the origin dot, where the move starts.
                applyPositionsFor(m, true);
                this.setStatus(ACTOR_STATUS.ACT_EDIT);
            } else if (SubCommonActionType.isFlyInMotion(m.motionType)) {
                applyPositionsFor(m, false);
            } else {
                applyPositionsFor(m, true);
            }
            startCommonAction(type);
            // Set after startCommonAction, which does nothing while editing is true; the snapshot
            // it takes is the placement made above.
            editing = true;
        }
    }


    /**
     * Parses originalDot ("x,y" with y from the top), flips y, shifts by the scaled height through
     * offsetByRotation, and pushes the result to a RegionActor. Example: "100,300", screen height
     * 1920, height 200, no rotation gives (100,1420). Other models return a zero vector and move
     * nothing.
     */
    private Vector2 computeOriginPosition(DesignActionModel action) {
        Vector2 p = new Vector2();
        if (action != null && action instanceof DesignActionPublicModel) {

            String originalDot[] = ((DesignActionPublicModel) action).originalDot.split(",");
            p = new Vector2(Float.parseFloat(originalDot[0]), screenSize.y - Float.parseFloat(originalDot[1]));
            p = offsetByRotation(p, actor.getRotation(), actor.getScaleY(), actor.getHeight());
            if (actor instanceof RegionActor) {
                ((RegionActor) actor).setOffset(p);
            }
        }
        return p;
    }


    /**
     * Same as computeOriginPosition, but reads targetDot.
     */
    private Vector2 computeTargetPosition(DesignActionModel action) {
        Vector2 p = new Vector2();
        if (action != null && action instanceof DesignActionPublicModel) {

            String targetDot[] = ((DesignActionPublicModel) action).targetDot.split(",");
            p = new Vector2(Float.parseFloat(targetDot[0]), screenSize.y - Float.parseFloat(targetDot[1]));
            p = offsetByRotation(p, actor.getRotation(), actor.getScaleY(), actor.getHeight());
            if (actor instanceof RegionActor) {
                ((RegionActor) actor).setOffset(p);
            }
        }
        return p;
    }

    public void startAction(DesignActionModel action) {
        if (action != null) {
            // Any open applyAction edit is closed first.
            flushPendingAction();
            // Applies without animation, so a TextFO keeps its scale.
            applyActionPositions(action);

            this.setStatus(ACTOR_STATUS.NORMAL_Initial);
            actionPending = true;
            pendingAction = action;
            lastAction = action;

            if (action instanceof DesignActionPublicModel) {
                // A "move_ys" records its start point from the origin dot and begins a drag with
                // the linked actor synced. That call also moves the actor to the origin before the
                // target placement below.
                if (((DesignActionPublicModel) action).motionType.equals("move_ys")) {
                    Vector2 source = computeOriginPosition(action);
                    moveStart.set(source.x, source.y);
                    DragGestureHelper.getInstance().startDrag(this, false, syncLinkedActor());
                }

                // "out_fly" ends at its origin dot; every other motion ends at its target dot,
                // which overrides the origin placement above.
                if ("out_fly".equals(((DesignActionPublicModel) action).motionType)) {
                    computeOriginPosition(action);
                } else {
                    computeTargetPosition(action);
                }
                commonActionType = ((DesignActionPublicModel) action).toSubCommonActionType();
            }
            actionFinished = false;
            actionCancelled = false;

        }
    }

    /**
     * true places the actor at the origin dot, false at the target dot.
     */
    protected void applyPositionsFor(DesignActionPublicModel m, boolean radical) {
        if (radical) {
            computeOriginPosition(m);
        } else {
            computeTargetPosition(m);
        }
    }

    /**
     * Copies scale, position, rotation and size onto the linked actor. Returns it, which may be
     * null.
     */
    public Actor syncLinkedActor() {
        if (linkedActor != null) {
            linkedActor.setScale(actor.getScaleX(), actor.getScaleY());
            linkedActor.setPosition(actor.getX(), actor.getY());
            linkedActor.setRotation(actor.getRotation());
            linkedActor.setWidth(actor.getWidth());
            linkedActor.setHeight(actor.getHeight());
        }
        return linkedActor;
    }

    public void enqueueAction(DesignActionModel action) {
        // Duplicates are found with equals and skipped.
        if (action != null && !queuedActions.contains(action)) {
            queuedActions.add(action);
        }
    }

    public void dequeueAction(DesignActionModel action) {
        // remove(Object) drops the first equal entry.
        if (action != null && queuedActions.contains(action)) {
            queuedActions.remove(action);
        }
    }

    public boolean hasQueuedActions() {
        return !queuedActions.isEmpty();
    }

    public List<DesignActionModel> getQueuedActions() {
        return queuedActions;
    }

    public float getScaledWidth() {
        // abs keeps the size positive when the scale is negative.
        return Math.abs(actor.getWidth() * actor.getScaleX());
    }

    public float getScaledHeight() {
        return Math.abs(actor.getHeight() * actor.getScaleY());
    }

    public void centerInParent() {
        centerHorizontally();
        centerVertically();
    }

    /**
     * Requires actor to be a RegionActor and moves it through setOffset. Width uses integer
     * halving: width 1080 and scaled width 200 give x = 540-100 = 440.
     */
    public void centerHorizontally() {
        float x = screenSize.x / 2 - getScaledWidth() / 2;
        ((RegionActor) actor).setOffset(new Vector2(x, actor.getY()));
    }

    public void centerVertically() {
        // Unlike centerHorizontally, this sets the position directly.
        float y = screenSize.y / 2 - getScaledHeight() / 2;
        actor.setPosition(actor.getX(), y);
    }

    public float getInverseY() {
        // Distance from the top of the screen to the unrotated top edge. Example: screen 1920, y
        // 1420, scaled height 200 gives 300.
        return screenSize.y - actor.getY() - getScaledHeight();
    }

    protected double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public Vector2 getHandlePosition() {
        float[] vertices = computeVertices();
        float rotation = actor.getRotation();
        // The vertices used depend on whether |rotation| is under 90 and on the sign of rotation.
        // Half the scaled height is added to the chosen y.
        if (Math.abs(rotation) < 90) {

            if (rotation < 0) {
                anchorPoint.set(vertices[SpriteBatch.X1], vertices[SpriteBatch.Y4] + getScaledHeight() / 2);
            } else {
                anchorPoint.set(vertices[SpriteBatch.X1], vertices[SpriteBatch.Y1] + getScaledHeight() / 2);
            }
        } else {
            if (rotation < 0) {
                anchorPoint.set(vertices[SpriteBatch.X4], vertices[SpriteBatch.Y3] + getScaledHeight() / 2);
            } else {
                anchorPoint.set(vertices[SpriteBatch.X3], vertices[SpriteBatch.Y2] + getScaledHeight() / 2);
            }
        }

        return anchorPoint;
    }

    /**
     * Vertex 2 with y flipped to top-down; this is the format written to targetDot. Example with
     * no rotation: y 1420 and height 200 put vertex 2 at 1620, so the dot is (x,300), which
     * computeTargetPosition maps back to y 1420.
     */
    public Vector2 getDotPosition() {
        float[] vertices = computeVertices();
        dotPosition.set(vertices[SpriteBatch.X2], screenSize.y - vertices[SpriteBatch.Y2]);
        return dotPosition;
    }

    /**
     * Moves a point along the rotated height axis by the scaled height and returns a new vector;
     * the input is not changed. Example: rotation 90 and height 100 give x+100 with y unchanged.
     * Rotation 0 gives y-height.
     */
    public static Vector2 offsetByRotation(Vector2 position, float rotation, float scaleY, float height) {
        float y = position.y;
        float x = position.x;
        height *= scaleY;
        if (rotation != 0) {
            float sin = MathUtils.sinDeg(rotation);
            float cos = MathUtils.cosDeg(rotation);

            x += (sin * height);
            y -= (cos * height);
        } else {
            y -= height;
        }
        return new Vector2(x, y);
    }

    public void switchAction(DesignActionModel oldModel, DesignActionModel newModel) {
        // With no new model, the old model's end state comes back. "out_fly" returns to its origin
        // dot and others to their target dot. For non-TextFO elements, "out_scale" and "out_bomb"
        // take originalScale and other motions take targetScale.
        if (newModel == null) {

            if (oldModel != null && oldModel instanceof DesignActionPublicModel) {
                if (((DesignActionPublicModel) oldModel).motionType.equals("out_fly")) {

                    computeOriginPosition(oldModel);
                } else {

                    computeTargetPosition(oldModel);
                }
                if (!(this instanceof TextFO)) {
                    String scale[];
                    if (((DesignActionPublicModel) oldModel).motionType.equals("out_scale") || ((DesignActionPublicModel) oldModel).motionType.equals("out_bomb")) {
                        scale = ((DesignActionPublicModel) oldModel).originalScale.split(",");
                    } else {
                        scale = ((DesignActionPublicModel) oldModel).targetScale.split(",");
                    }
                    // 设置当前横向缩放比例
                    float scaleX = Float.parseFloat(scale[0]);
                    // 设置当前纵向缩放比例
                    float scaleY = Float.parseFloat(scale[1]);
                    actor.setScale(scaleX, scaleY);
                }
            }
        } else {
            this.applyActionPositions(newModel);
        }
        this.getElementModel();

        // The current action type is cleared in both branches.
        commonActionType = null;
    }

    public void applyActionPositions(DesignActionModel action) {
        applyActionInternal(action, false);
    }

    /**
     * Null and non-public models are ignored. "out_scale" and "out_bomb" take originalScale, and
     * other motions take targetScale. A TextFO's scale changes only when animation is true.
     * Position follows the same origin-or-target rule as switchAction.
     */
    public void applyActionInternal(DesignActionModel action, boolean animation) {

        if (action != null && action instanceof DesignActionPublicModel) {
            String scale[];
            if (((DesignActionPublicModel) action).motionType.equals("out_scale") || ((DesignActionPublicModel) action).motionType.equals("out_bomb")) {
                scale = ((DesignActionPublicModel) action).originalScale.split(",");
            } else {
                scale = ((DesignActionPublicModel) action).targetScale.split(",");
            }
            // 设置当前横向缩放比例
            float scaleX = Float.parseFloat(scale[0]);
            // 设置当前纵向缩放比例
            float scaleY = Float.parseFloat(scale[1]);

            if (animation || !(this instanceof TextFO)) {
                actor.setScale(scaleX, scaleY);
            }

            if (((DesignActionPublicModel) action).motionType.equals("out_fly")) {

                computeOriginPosition(action);
            } else {

                computeTargetPosition(action);
            }
        }
    }

    public boolean isMoveAction() {
        return commonActionType == SubCommonActionType.move;
    }

    /**
     * Of these values, the code here only ever assigns NORMAL_Initial and ACT_EDIT.
     */
    public enum ACTOR_STATUS {
        NORMAL_Initial(), NORMAL_Middle(), NORMAL_Last(), ACT_EDIT(), ACT_PREVIEW();
    }

    /**
     * Receives the events sent by the notify methods; getHandler is passed through by
     * BaseActorFO.getHandler.
     */
    public interface ActorListener {

        void onSelectionChanged(boolean isSelected, BaseActorFO current);

        void onFocusGained(BaseActorFO current);

        void onFocusLost(BaseActorFO current);

        void onTextChanged(String text);

        void onMoved(BaseActorFO current);

        void onResized(BaseActorFO current);

        void onDragged(BaseActorFO current);

        void onTouched(BaseActorFO current);

        void onRefresh();

        void onEditFinished(BaseActorFO current);

        Handler getHandler();

        void onActionChanged(BaseActorFO current);
    }

    /**
     * Inner class holding one captured state. regionSize is an int Point, so region sizes are
     * stored as whole numbers; alpha defaults to 1.
     */
    public class Snapshot {
        public Vector2 position = new Vector2(0, 0);
        public Vector2 scale = new Vector2(0, 0);
        public Vector2 size = new Vector2(0, 0);
        public Point regionSize = new Point(0, 0);
        public float alpha = 1;
    }
}
