/*
 * Puts an image prop on a scene2d stage as an actor that can be moved, scaled and rotated, and
 * keeps its element model in step. The constructor builds a visible TextureFileActor and a hidden
 * twin from the same file, scales both to fit the stage, and attaches a gesture listener that
 * selects the actor on touch and moves it on pan. Handle callbacks from the base class scale and
 * rotate the actor. onScaleHandleDown records the press center, touch point and diagonal cosine
 * that onScaleHandleDrag reads, so a press must come before the first drag. getElementModel, pan
 * and onScaleHandleUp copy the actor's position and transform into the model as strings.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.gdx.sprite.TextureFileActor;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.modules.commonactions.CommonActionPresenter;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementPropModel;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * Prop Actor
 * 贴图Actor
 */
public class PropActor extends BaseActorFO {
    /**
     * Set once in the constructor from the unscaled size and true only when width exceeds height,
     * so a square counts as portrait; it picks which side onScaleHandleDrag tests against the
     * 40-pixel floor.
     */
    private boolean isLandscape = false;
    /**
     * touchPoint holds the last stage point seen by the scale handle and stays null until the
     * first onScaleHandleDown.
     */
    private Vector2 touchPoint, dragOrigin;
    private float diagonalAngle;//初始对角线角度 弧度制
    private float pendingAngle = 0;


    /**
     * True from the first pan event of a gesture until touchUp, so pan calls notifyMoved once per
     * drag; it also tells onUpdate to reset the drag helper.
     */
    private boolean isPanning = false;

    public PropActor(FileHandle file, Stage stage, Point size, Vector2 position, ActorListener listener) {
        super(stage, size, listener);

        // Both actors load the same file; linkedActor is added to the stage but hidden, and
        // loadFile and the initial scale keep it matching the visible one.
        TextureFileActor master = new TextureFileActor(this, file);
        linkedActor = new TextureFileActor(this, file);

        actor = master;

        position = (position == null) ? randomPosition(screenSize, actor.getWidth(), actor.getHeight()) : position;

        master.setPosition(position.x, position.y);
        this.stage.addActor(actor);
        this.stage.addActor(linkedActor);
        linkedActor.setVisible(false);

        actor.addListener(gestureListener);
        // The unscaled size; onScaleHandleDrag uses it for orientation and the 40-pixel floor.
        baseSize.set(actor.getWidth(), actor.getHeight());

        //角度和斜率
        diagonalAngle = MathUtils.atan2(actor.getHeight(), actor.getWidth());
        if (baseSize.x > baseSize.y) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        // The action presenter runs common actions on the visible actor and reports back to this
        // object, which is set as its callback.
        actionRunner = new CommonActionPresenter(getActor());
        actionRunner.setCallback(this);

        //获取缩放比例
        float initScale = fitScale(new Point((int) this.stage.getWidth(), (int) this.stage.getHeight()), master.getWidth(), master.getHeight());
        LogUtil.d("initScale:" + initScale);
        // fitScale's factor goes on both actors so the hidden twin keeps the same on-screen size
        // as the visible one.
        linkedActor.setScale(initScale, initScale);
        master.setScale(initScale, initScale);
        centerInParent();
    }

    /**
     * Swaps the image on both actors so the hidden twin never keeps an old texture; baseSize,
     * diagonalAngle and isLandscape are not recomputed here.
     */
    public void loadFile(FileHandle file) {
        ((TextureFileActor) actor).reloadTexture(file);
        ((TextureFileActor) linkedActor).reloadTexture(file);
    }

    /**
     * Ends an editing session: deselects, drops any drag held for a move action, clears the action
     * type and status, and stops the presenter. When actions are queued it then places the actor
     * by the last one, and finally makes the actor touchable again.
     */
    @Override
    public void onUpdate() {
        setSelected(false);
        if (isPanning || getStatus() == ACTOR_STATUS.ACT_EDIT || commonActionType == SubCommonActionType.move) {
            DragGestureHelper.getInstance().resetDrag();
        }
        commonActionType = null;
        setStatus(ACTOR_STATUS.NORMAL_Initial);
        editing = false;
        actionRunner.destroy();
        if (!queuedActions.isEmpty()) {
            applyActionPositions((DesignActionPublicModel) queuedActions.get(queuedActions.size() - 1));
        }
        actor.setTouchable(Touchable.enabled);
    }

    /**
     * 缩放拖到模式的监听
     */
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        // Set by pan once the actor has moved and reset on every touchDown, so touchUp only
        // finishes a drag made in the current gesture.
        boolean dragged = false;

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only a touch on an unselected actor selects it, reports focus and previews the last
            // queued action; touches on an already selected actor skip this.
            if (!isSelected()) {
                setSelected(true);
                notifyFocusGained();
                if (!queuedActions.isEmpty()) {//设置预览
                    applyActionPositions(queuedActions.get(queuedActions.size() - 1));
                }
            }
            dragged = false;
        }

        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {

        }

        @Override
        public void pan(InputEvent event, float x, float y, float dx, float dy) {
            // Panning works only when no actions are queued or while a move action is being
            // recorded; otherwise drags are ignored.
            if (!hasQueuedActions() || commonActionType == SubCommonActionType.move) {
                if (!isPanning) {
                    notifyMoved();
                    isPanning = true;
                }

                if (isSelected()) {
                    // For a rotated actor the delta is turned by the actor's rotation with its
                    // length kept, e.g. rotation 90 with dx 10 and dy 0 gives degree 90, so dx is
                    // about 0 and dy is 10.
                    if (actor.getRotation() != 0) {
                        double degree = Math.toDegrees(MathUtils.atan2(dy, dx)) + actor.getRotation();
                        double hypotenuse = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                        dx = (float) (MathUtils.cosDeg((float) degree) * hypotenuse);
                        dy = (float) (MathUtils.sinDeg((float) degree) * hypotenuse);
                    }
                    actor.moveBy(dx, dy);
                    dragged = true;
                    // Outside a move action the model position follows the drag at once; during a
                    // move action the model position is left as it is, and the target is taken in
                    // touchUp.
                    if (commonActionType != SubCommonActionType.move&&elementModel!=null) {
                        Vector2 finallyPos = getDotPosition();
                        elementModel.x = finallyPos.x + "";
                        elementModel.y = finallyPos.y + "";
                    }
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (dragged) {
                // A drag in edit mode for a move action ends the drag on the shared helper, keeps
                // its result as moveTarget and starts the move action.
                if (getStatus() == ACTOR_STATUS.ACT_EDIT && commonActionType == SubCommonActionType.move) {
                    moveTarget = DragGestureHelper.getInstance().finishDrag();
                    startCommonAction(commonActionType);
                }
            }
            // Runs on every release, dragged or not, and clears the pan state for the next
            // gesture.
            notifyResized();
            isPanning = false;
        }
    };

    @Override
    public DesignElementModel getElementModel() {
        // Position is refreshed from getDotPosition only while no actions are queued; otherwise
        // the stored x and y are kept.
        if (elementModel != null) {
            if (queuedActions.isEmpty()) {
                Vector2 finallyPos = getDotPosition();
                elementModel.x = finallyPos.x + "";
                elementModel.y = finallyPos.y + "";
            }
            // Size is the unscaled size times scale, e.g. 200 wide at scaleX 1.5 gives "300.0".
            // Scale is stored as "sx,sy", and rotation has its sign flipped, so 30 degrees becomes
            // "-30.0".
            elementModel.width = actor.getWidth() * actor.getScaleX() + "";
            elementModel.height = actor.getHeight() * actor.getScaleY() + "";
            elementModel.scale = actor.getScaleX() + "," + actor.getScaleY();
            elementModel.rotation = actor.getRotation() * -1 + "";
            // A prop still waiting to appear is saved fully transparent.
            if (isAppearPending()) {
                elementModel.alpha = "0";
            } else {
                elementModel.alpha = "1";
            }
        }
        return elementModel;
    }

    /**
     * Builds the prop model and stores it as the element model, so later getElementModel calls
     * write into this same object.
     */
    public DesignElementPropModel createPropModel(PropScModel propScModel) {
        DesignElementPropModel elementModel = DesignModelHelper.initPropElementModel(propScModel);
        this.elementModel = elementModel;
        return elementModel;
    }

    @Override
    public Vector2 getZeroOffset() {
        // Each ratio is the scaled size plus 60 divided by the unscaled size, e.g. a scaled width
        // of 200 on an unscaled 100 gives (200+60)/100 = 2.6.
        float widthRatio = (getScaledWidth() + 60.0f) / actor.getWidth();
        float heightRatio = (getScaledHeight() + 60.0f) / actor.getHeight();
        float[] hitAreaVertices = computeTransformedVertices(
                actor.getWidth() / 2.0f, actor.getHeight() / 2.0f,
                actor.getWidth(), actor.getHeight(),
                actor.getX(), actor.getY(), widthRatio, heightRatio, actor.getRotation());
        // Returns the X3/Y3 vertex of the rotated hit area; getHitAreaMin uses rotation 0 and the
        // X1/Y1 vertex.
        return new Vector2(hitAreaVertices[SpriteBatch.X3], hitAreaVertices[SpriteBatch.Y3]);
    }

    @Override
    public Vector2 getHitAreaMin() {
        float widthRatio = (getScaledWidth() + 60.0f) / actor.getWidth();
        float heightRatio = (getScaledHeight() + 60.0f) / actor.getHeight();
        float[] hitAreaVertices = computeTransformedVertices(
                actor.getWidth() / 2.0f, actor.getHeight() / 2.0f,
                actor.getWidth(), actor.getHeight(),
                actor.getX(), actor.getY(), widthRatio, heightRatio, 0);
        return new Vector2(hitAreaVertices[SpriteBatch.X1], hitAreaVertices[SpriteBatch.Y1]);
    }

    /**
     * 重置元素大小
     */
    @Override
    public void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX, float stageY) {
        // Width the user is dragging to: the center-to-touch distance doubled
        // is the diagonal, and times diagonalCos it becomes a width. E.g.
        // a 300x400 actor has cos 0.6, so a touch 250 from center gives 250*2*0.6 = 300 and
        // scaledRatio 1.0.
        float targetWidth = (float) (distance(pressCenter.x, pressCenter.y, stageX, stageY) * 2.0 * diagonalCos);
        // The ratio is taken against the unscaled width, so it becomes the absolute scale, not a
        // change from the current scale.
        float scaledRatio = targetWidth / actor.getWidth();
        // The scale is set when the longer unscaled side (width if landscape, height otherwise)
        // would exceed 40, e.g. a 300x400 prop at ratio 0.1 gives exactly 40 and fails. Every
        // check also needs the target width to stay below the screen width.
        if (isLandscape) {
            if ((baseSize.x * scaledRatio) > 40 && targetWidth < screenSize.x) {
                actor.setScale(scaledRatio, scaledRatio);
            }
        } else {
            if ((baseSize.y * scaledRatio) > 40 && targetWidth < screenSize.x) {
                actor.setScale(scaledRatio, scaledRatio);
            }
        }
        // A ratio above 0.5 also sets the scale, so passing either this check or the floor above
        // is enough.
        if (scaledRatio > 0.50d && targetWidth < screenSize.x) {
            actor.setScale(scaledRatio, scaledRatio);
        }

        //角度变化
        float centerX = actor.getX() + actor.getWidth() / 2.0f;
        float centerY = actor.getY() + actor.getHeight() / 2.0f;

        // touchPoint is created in onScaleHandleDown, so onScaleHandleDown must run before the first onScaleHandleDrag.
        float startRadians = MathUtils.atan2(touchPoint.y - centerY, touchPoint.x - centerX);
        // The touch's angle from the center minus the diagonal angle becomes the rotation, so a
        // touch on the actor's own diagonal gives 0. E.g. for 300x400 the diagonal is about 53.13
        // degrees, and a touch at 143.13 degrees gives 90.
        float endRadians = MathUtils.atan2(stageY - centerY, stageX - centerX);
        float offsetRadians = (startRadians - diagonalAngle);
        float dstRadians = (endRadians - diagonalAngle);

        float offSetAngle = (float) Math.toDegrees(offsetRadians);
        float newAngle = (float) Math.toDegrees(dstRadians);

        //接近0°或90°时吸附
        if (newAngle <= 10.0f && newAngle >= -10.0f) {
            newAngle = 0.0f;
        } else if (newAngle >= 75.0f && newAngle <= 105.0f) {
            newAngle = 90.0f;
        }
        // Before being applied, angles within 10 degrees of 0 snap to 0, and angles from 75 to 105
        // snap to 90.
        actor.setRotation(newAngle);
        LogUtil.e("PropFO", "rotation:" + actor.getRotation());
        // The current point becomes the start point for the next drag event.
        touchPoint.set(stageX, stageY);
    }

    @Override
    public void onScaleHandleDown(float handleX, float handleY, float x, float y, float stageX, float stageY) {
        super.onScaleHandleDown(handleX, handleY, x, y, stageX, stageY);
        if (dragOrigin == null) {
            dragOrigin = new Vector2(stageX, stageY);
        } else {
            dragOrigin.set(stageX, y);
        }
        if (touchPoint == null) {
            touchPoint = new Vector2(stageX, stageY);
        } else {
            touchPoint.set(stageX, stageY);
        }
        // cos of the diagonal angle equals width/diagonal, e.g. 0.6 for 300x400; onScaleHandleDrag uses
        // it to turn a diagonal back into a width.
        diagonalCos = MathUtils.cosDeg((float) Math.toDegrees(MathUtils.atan2(actor.getHeight(), actor.getWidth())));
        // Center from the unscaled size; onScaleHandleDrag measures touch distances from here.
        pressCenter.set(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
    }

    @Override
    public void onScaleHandleUp(float x, float y) {
        // The model position is captured before super.onScaleHandleUp runs.
        if (elementModel != null) {
            Vector2 finallyPos = getDotPosition();
            elementModel.x = finallyPos.x + "";
            elementModel.y = finallyPos.y + "";
        }
        super.onScaleHandleUp(x, y);
        // After the base class handles the release, syncBounds is called on a texture actor.
        if (actor instanceof TextureFileActor) {
            ((TextureFileActor) actor).syncBounds();
        }
    }
}
