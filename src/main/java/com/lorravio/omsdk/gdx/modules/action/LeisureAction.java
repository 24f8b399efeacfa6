/*
 * Drives a leisure pose for one actor. prepareAnimation posts the shared updateMotionAnimation
 * onto the render thread; renderMotion is then called on each render pass to advance stateTime and
 * draw the looping frame; createActionModel records the pose as a design action. The animation,
 * current frame and stateTime live in the MotionAction base, so each prepareAnimation call resets
 * timing and swaps the animation that later renderMotion calls draw. renderMotion relies on the
 * caller's default frame until loading finishes or when no sheet file exists.
 */
package com.lorravio.omsdk.gdx.modules.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.models.design.action.DesignActionLeisureModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 休闲行为类型组件
 *
 */
public class LeisureAction extends MotionAction {

    /**
     * The base class keeps the actor and logs a null one without stopping, while the methods here
     * read its draw position, motion data and element id, so they expect a non-null actor.
     */
    public LeisureAction(ActorFO actor) {
        super(actor);
    }


    /**
     * 预加载资源
     *
     * @param targetMotionType 动作类型
     */
    public void prepareAnimation(final PositionDirectionHelper.DIRECTION direction, final String targetMotionType) {
        LogUtil.d("onPrepareAnimation(): targetMotionType = " + targetMotionType);
        // Loading creates Textures, so it runs on the render thread. Until it runs,
        // motionAnimation is null and renderMotion draws the default frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Direction and motion type are captured as finals because this runs later on the
                // render thread, not during prepareAnimation.
                updateMotionAnimation(targetMotionType, direction);
            }
        });
    }

    /**
     * Advances stateTime by the frame delta and loops the animation. It draws at the actor's motion
     * draw position, with the given width and height.
     */
    public void renderMotion(SpriteBatch batch,
                              TextureRegion defaultSpriteFrame,
                              float width, float height) {
        // stateTime counts seconds since updateMotionAnimation last reset it, and looping wraps
        // the frame index: with 6 frames of 0.1 s, stateTime 0.85 gives step 8, which loops to
        // frame 2.
        stateTime = stateTime + Gdx.graphics.getDeltaTime();

        if (motionAnimation == null) {
            LogUtil.d("renderMotion():  motionAnimation is null. defaultSpriteFrame="
                    + defaultSpriteFrame);
            currentFrame = defaultSpriteFrame;
        } else {
            currentFrame = motionAnimation.getKeyFrame(stateTime, true);
        }

        // A null key frame also falls back to the default frame, so the draw below gets the
        // default whenever the animation supplies nothing.
        if (currentFrame == null) {
            LogUtil.d("renderMotion():  currentFrame is null.");
            currentFrame = defaultSpriteFrame;
        }

        // The batch is begun only if the caller had not begun it, but it is ended after the draw
        // either way, so a caller drawing inside an open batch must begin again for later draws.
        if (!batch.isDrawing()) {
            batch.begin();
        }
        batch.draw(currentFrame,
                actor.getMotionDrawPosition().x,
                actor.getMotionDrawPosition().y,
                width,
                height);
        if (batch.isDrawing()) {
            batch.end();
        }
    }

    /**
     * Builds a leisure design action at the actor's current position, with node type "after",
     * delay "0", and "3000" for actime, runtime and playTime, and an empty next action id.
     */
    public DesignActionModel createActionModel(final PositionDirectionHelper.DIRECTION direction, final String targetMotionType) {
        LogUtil.d("targetMotionType = " + targetMotionType + "; direction = " + direction.name());
        DesignActionLeisureModel leisureModel = new DesignActionLeisureModel();
        leisureModel.actionType = "leisure";
        leisureModel.actionName = "姿势";
        leisureModel.nodeType = "after";
        leisureModel.delay = "0";
        leisureModel.actime = "3000";
        leisureModel.runtime = "3000";
        leisureModel.nextActionID = "";
        leisureModel.targetMotionType = targetMotionType;
        leisureModel.renwuID = actor.getElementId();
        // Direction is stored as its enum ordinal in string form, so the order of DIRECTION
        // constants decides the saved value.
        leisureModel.originalDirection = direction.ordinal() + "";
        leisureModel.x = "" + actor.getActor().getX();
        // x comes from the actor's raw getX, while y uses getInverseY rather than the raw Y.
        leisureModel.y = "" + actor.getInverseY();
        leisureModel.playTime = "3000";
        return leisureModel;

    }
}
