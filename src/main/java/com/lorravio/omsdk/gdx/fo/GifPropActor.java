/*
 * Places a GIF prop on the stage and lets the user select it, drag it, and scale and rotate it
 * from a separate handle. The constructor builds two GifSpriteActor objects from one decoder. It
 * adds both to the stage, hides the second one and scales it to fit the stage. The gesture
 * listener selects the prop on touch, moves it on pan and closes a drag on release. The three
 * onScaleHandle methods share pressCenter, diagonalCos and lastPos, so onScaleHandleDown has to
 * run before onScaleHandleDrag. getElementModel writes the sprite's current position, size, scale,
 * rotation and alpha back into the bound element model.
 */
package com.lorravio.omsdk.gdx.fo;

import android.graphics.Point;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.camera.DragGestureHelper;
import com.lorravio.omsdk.gdx.modules.commonactions.CommonActionPresenter;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.gdx.sprite.GifSpriteActor;
import com.lorravio.omsdk.gdx.sprite.TextureFileActor;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.action.DesignActionPublicModel;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.models.design.element.DesignElementPropModel;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.gif.GifDecoder;

/**
 * Scene actor for a GIF prop. The visible sprite is `actor`; `linkedActor` is a second sprite from
 * the same decoder, kept hidden and scaled to fit the stage. Drag moves the prop, and the scale
 * handle drives onScaleHandleDown, onScaleHandleDrag and onScaleHandleUp.
 */
public class GifPropActor extends BaseActorFO {
    
    /**
     * Angle of the unscaled sprite's diagonal, in radians. onScaleHandleDrag subtracts it, so a
     * pointer lying along that diagonal gives rotation 0.
     */
    private float baseAngle;
    //宽是否大于高
    private boolean isWide = false;
    private float pendingRotation = 0;

    private Vector2 startPos;
    private Vector2 lastPos;
    
    /**
     * Set by the first pan of a drag and cleared by touchUp. It is separate from the listener's
     * own panned flag, which touchDown clears.
     */
    private boolean panning = false;
    
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        boolean panned = false;
        
        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            LogUtil.d("GifPropFO=======touchDown");

            if (isSelected()) {
                LogUtil.d("GifPropFO=======touchDown===isSelected");
            } else {
                LogUtil.d("GifPropFO=======touchDown===no selected");
                setSelected(true);
                notifyFocusGained();
                // A freshly selected prop jumps to the positions of its last queued action.
                if (!queuedActions.isEmpty()) {
                    applyActionPositions(queuedActions.get(queuedActions.size() - 1));
                }
            }
            panned = false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            LogUtil.d("GifPropFO=======touchUp");
            // Only a drag made in edit status with the move action type finishes the shared drag
            // and starts that action. The result of finishDrag becomes moveTarget before
            // startCommonAction runs.
            if (panned && getStatus() == ACTOR_STATUS.ACT_EDIT  &&
                    commonActionType == SubCommonActionType.move) {
                moveTarget = DragGestureHelper.getInstance().finishDrag();
                startCommonAction(commonActionType);
            }
            notifyResized();
            // Cleared so that the next drag reports moved again on its first pan.
            panning = false;
        }

        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
            LogUtil.d("GifPropFO=======tap");
        }

        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            LogUtil.d("GifPropFO=======pan");
            //有排队动作且不是移动动作时禁止移动
            if (hasQueuedActions() && commonActionType != SubCommonActionType.move) {
                return;
            }
            // Moved is reported once per drag, on its first pan.
            if(!panning){
                notifyMoved();
                panning = true;
            }
            if(isSelected()){
                float tempX = deltaX;
                float tempY = deltaY;
                // The pan delta comes in the actor's rotated local frame, and moveBy works in the
                // parent frame, so the delta is turned back by the rotation. Example: at rotation
                // 90 a local delta of (10, 0) has angle 0, which becomes 90, giving (0, 10).
                if(actor.getRotation() != 0){
                    double angle = Math.toDegrees(MathUtils.atan2(tempY, tempX)) + actor.getRotation();
                    double c = Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2));
                    tempX = (float) (MathUtils.cosDeg((float) angle) * c);
                    tempY = (float) (MathUtils.sinDeg((float) angle) * c);
                }

                actor.moveBy(tempX, tempY);
                panned = true;
                // Outside the move action the model position follows the drag straight away. In
                // move mode the position is settled when touchUp finishes the drag.
                if (commonActionType != SubCommonActionType.move && elementModel != null) {
                    Vector2 dotPos = getDotPosition();
                    elementModel.x = dotPos.x + "";
                    elementModel.y = dotPos.y + "";
                }
            }
        }
    };
    

    public GifPropActor(Stage stageFO, Point screenSize, Vector2 pos, ActorListener listener, GifDecoder gif) {
        super(stageFO, screenSize, listener);
        GifSpriteActor spr = new GifSpriteActor(this, gif);
        linkedActor = new GifSpriteActor(this, gif);
        this.actor = spr;
        if (pos == null) {
            // The random spot uses the sprite's unscaled size.
            pos = randomPosition(this.screenSize, spr.getWidth(), spr.getHeight());
        }
        spr.setPosition(pos.x, pos.y);
        stage.addActor(actor);
        stage.addActor(linkedActor);
        linkedActor.setVisible(false);
        actor.addListener(gestureListener);
        // onScaleHandleDrag tests the unscaled size against the minimum size.
        baseSize.set(actor.getWidth(), actor.getHeight());
        // Example: a 200x100 sprite gives atan2(100, 200) ≈ 0.4636 rad, which is 26.57°.
        baseAngle = MathUtils.atan2(actor.getHeight(), actor.getWidth());
        if (baseSize.x > baseSize.y) {
            isWide = true;
        } else {
            isWide = false;
        }
        actionRunner = new CommonActionPresenter(getActor());
        actionRunner.setCallback(this);

        // The hidden linked sprite is scaled so that it fits inside the stage's size.
        Point maxSize = new Point((int) stage.getWidth(), (int) stage.getHeight());
        float initScale = fitScale(maxSize, actor.getWidth(), actor.getHeight());
        LogUtil.d("initScale:" + initScale);
        linkedActor.setScale(initScale, initScale);
        centerInParent();
    }

    @Override
    public void onUpdate() {
        setSelected(false);
        // The drag is reset while commonActionType still holds its old value, because it is
        // cleared right after.
        if (actionPending || getStatus() == ACTOR_STATUS.ACT_EDIT ||
                commonActionType == SubCommonActionType.move) {
            DragGestureHelper.getInstance().resetDrag();
        }
        commonActionType = null;
        setStatus(ACTOR_STATUS.NORMAL_Initial);
        editing = false;
        actionRunner.destroy();
        // The last queued action wins, so the prop settles where that action puts it.
        if (!queuedActions.isEmpty()) {
            applyActionPositions((DesignActionPublicModel) queuedActions.get(queuedActions.size() - 1));
        }
        actor.setTouchable(Touchable.enabled);
    }

    @Override
    public DesignElementModel getElementModel() {
        if (elementModel != null) {
            // While actions are queued the model keeps its stored x and y. Size, scale and
            // rotation are still refreshed.
            if (queuedActions.isEmpty()) {
                Vector2 dotPos = getDotPosition();
                elementModel.x = dotPos.x + "";
                elementModel.y = dotPos.y + "";
            }

            // Width and height are stored scaled. Example: a width of 200 at scaleX 1.5 gives
            // "300.0".
            elementModel.width = "" + actor.getWidth() * actor.getScaleX();
            elementModel.height = "" + actor.getHeight() * actor.getScaleY();
            elementModel.scale = actor.getScaleX() + "," + actor.getScaleY();
            // The rotation is stored with its sign flipped. Example: actor rotation 30 is saved as
            // "-30.0".
            elementModel.rotation = "" + actor.getRotation()*-1;

            if (isAppearPending()) {
                elementModel.alpha = "0";
            } else {
                elementModel.alpha = "1";
            }
        }

        return elementModel;
    }

    public DesignElementPropModel bindProp(PropScModel model) {
        // The new model replaces any model bound before, and getElementModel fills it from then
        // on.
        DesignElementPropModel elementModel = DesignModelHelper.initPropElementModel(model);
        this.elementModel = elementModel;
        return elementModel;
    }

    @Override
    public Vector2 getZeroOffset() {
        // The 60 px margin is folded into the scale factor. Example: width 200 with a scaled width
        // of 300 gives w = 1.8, a 360 px box with 30 px on each side around the centre.
        float offset = 60;
        float w = (getScaledWidth() + offset) / actor.getWidth();
        float h = (getScaledHeight() + offset) / actor.getHeight();
        float ox = actor.getWidth() / 2;
        float oy = actor.getHeight() / 2;
        final float[] vertices = this.computeTransformedVertices(
                ox, oy,
                actor.getWidth(), actor.getHeight(),
                actor.getX(), actor.getY(), w, h,
                actor.getRotation());
        // Vertex 3 of the rotated, enlarged box is where PropHandleActor centres the scale button.
        return new Vector2(vertices[SpriteBatch.X3], vertices[SpriteBatch.Y3]);
    }

    @Override
    public Vector2 getHitAreaMin() {
        float offset = 60;
        float w = (getScaledWidth() + offset) / actor.getWidth();
        float h = (getScaledHeight() + offset) / actor.getHeight();
        float ox = actor.getWidth() / 2;
        float oy = actor.getHeight() / 2;
        final float[] vertices = this.computeTransformedVertices(
                ox, oy,
                actor.getWidth(), actor.getHeight(),
                actor.getX(), actor.getY(), w, h,
                0);
        return new Vector2(vertices[SpriteBatch.X1], vertices[SpriteBatch.Y1]);
    }

    @Override
    public void onScaleHandleDrag(float x, float y, float deltaX, float deltaY, float handleX, float handleY, float stageX, float stageY) {
        // The centre-to-pointer distance times 2·diagonalCos
        // gives the width. For 200x100, a pointer at the corner is 111.8 away: 111.8·2·0.894 =
        // 200, so sx = 1.
        float w = (float) (distance(pressCenter.x, pressCenter.y, stageX, stageY) * 2.0 * diagonalCos);
        float sx = w / actor.getWidth();
        // The axis tested against the 40 px minimum is the longer side. Example: for a 200x100
        // wide sprite, sx = 0.15 gives 30, which is refused.
        if (isWide) {
            if (baseSize.x * sx > 40 && w < screenSize.x) {
                actor.setScale(sx);
            }
        } else {
            if (baseSize.y * sx > 40 && w < screenSize.x) {
                actor.setScale(sx);
            }
        }
        // A second, independent check: any sx above 0.5 with w under the screen width is applied
        // even if the test above refused it.
        if (sx > 0.5 && w < screenSize.x) {
            actor.setScale(sx);
        }
        // The rotation centre is taken from the actor's current position, while the width uses
        // pressCenter, which was fixed at touch down.
        float cx = actor.getX() + actor.getWidth() / 2;
        float cy = actor.getY() + actor.getHeight() / 2;
        float angle1 = MathUtils.atan2(lastPos.y - cy,
                lastPos.x - cx) - baseAngle;
        float angle2 = MathUtils.atan2(stageY - cy,
                stageX - cx) - baseAngle;
        float dangle1 = (float) Math.toDegrees(angle1);
        float dangle2 = (float) Math.toDegrees(angle2);
        // Snaps within 10° of level to 0 and 75° to 105° to 90. Example: a 200x100 sprite with the
        // pointer at 30° gives 30 − 26.57 = 3.43, which snaps to 0.
        if(dangle2 <= 10 && dangle2 >= -10){
            dangle2 = 0;
        }else if(dangle2 >= 75 && dangle2 <= 105){
            dangle2 = 90;
        }
        actor.setRotation(dangle2);
        LogUtil.e("PropFO", "rotation:" + actor.getRotation());
        lastPos.set(stageX, stageY);
    }

    /**
     * Called on the handle's touch down. It records the start, the diagonal cosine and the centre
     * that onScaleHandleDrag uses.
     */
    @Override
    public void onScaleHandleDown(float handleX, float handleY, float x, float y, float stageX, float stageY) {
        super.onScaleHandleDown(handleX, handleY, x, y, stageX, stageY);
        if (startPos == null) {
            startPos = new Vector2(stageX, stageY);
        } else {
            startPos.set(stageX, y);
        }
        // onScaleHandleDrag reads lastPos, so this must run before any handle drag.
        if (lastPos == null) {
            lastPos = new Vector2(stageX, stageY);
        } else {
            lastPos.set(stageX, stageY);
        }
        // The cosine of the diagonal's angle equals width / diagonal. Example: for 200x100 it is
        // 200 / 223.6 ≈ 0.894.
        diagonalCos = MathUtils.cosDeg((float) Math.toDegrees(MathUtils.atan2(actor.getHeight(), actor.getWidth())));
        pressCenter.set(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
    }

    @Override
    public void onScaleHandleUp(float x, float y) {
        // The final position goes into the model before the base handler runs.
        if (elementModel != null) {
            Vector2 dotPos = getDotPosition();
            elementModel.x = dotPos.x + "";
            elementModel.y = dotPos.y + "";
        }
        super.onScaleHandleUp(x, y);
        if (actor instanceof TextureFileActor) {
            TextureFileActor textureActor = (TextureFileActor) actor;
            textureActor.syncBounds();
        }
    }
}
