/*
 * Plays the animation for an actor being turned and records it as a design action.
 * prepareAnimation posts the shared updateMotionAnimation onto the render thread. renderMotion
 * advances stateTime on each render pass and draws the looping frame, or the caller's default
 * frame until loading finishes. createActionModel builds a "turned" action at the actor's current
 * position. The base class holds the animation and timing, so each prepare call restarts it.
 */
package com.lorravio.omsdk.gdx.modules.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionTurnedModel;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 被转身行为组件
 */
public class TurnedAction extends MotionAction {

    private Vector2 cAS = new Vector2();           //当前位置


    public TurnedAction(ActorFO actor) {
        super(actor);
    }


    public void prepareAnimation(final PositionDirectionHelper.DIRECTION direction,
                                 final String motionType) {
        LogUtil.d("onPrepareAnimation(): ...");
        // The animation is built on the render thread. renderMotion shows defaultSpriteFrame
        // until it is ready.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs later on the render thread, which is why both arguments are captured as
                // finals.
                updateMotionAnimation(motionType, direction);
            }
        });
    }

    /**
     * Draws at the actor's motion draw position with the given width and height. The batch is
     * always ended on return.
     */
    public void renderMotion(SpriteBatch batch,
                              TextureRegion defaultSpriteFrame,
                              float width, float height
    ) {
        stateTime = stateTime + Gdx.graphics.getDeltaTime();
        if (motionAnimation == null) {
            LogUtil.d("renderMotion():  motionAnimation is null.");
            currentFrame = defaultSpriteFrame;
        } else {
            // Looping true makes the key frame wrap once stateTime passes the animation's total
            // length.
            currentFrame = motionAnimation.getKeyFrame(stateTime, true);
        }

        // A null key frame also falls back to the default frame before drawing.
        if (currentFrame == null) {
            LogUtil.d("renderMotion():  currentFrame is null.");
            currentFrame = defaultSpriteFrame;
        }


        // Begin is called only when the batch is not already drawing, so a caller's open batch is
        // reused rather than begun twice.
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
     * Builds a "turned" action with actime and runtime "1000". Types "sit" and "idle", compared
     * case-insensitively, get fixed action names, and any other type leaves actionName unset.
     */
    public DesignActionModel createActionModel(final PositionDirectionHelper.DIRECTION direction,
                                               final String gbztmotionType) {
        DesignActionTurnedModel designActionTurnedModel = new DesignActionTurnedModel();
        designActionTurnedModel.actionType = "turned";

        if ("sit".equalsIgnoreCase(gbztmotionType)) {
            designActionTurnedModel.actionName = "坐下";
        } else if ("idle".equalsIgnoreCase(gbztmotionType)) {
            designActionTurnedModel.actionName = "站起";
        }
        designActionTurnedModel.nodeType = "after";
        designActionTurnedModel.delay = "0";
        designActionTurnedModel.actime = "1000";
        designActionTurnedModel.runtime = "1000";
        designActionTurnedModel.nextActionID = "";
        // One motion type fills both gbztmotionType and targetMotionType, and one direction
        // ordinal fills both original and target direction.
        designActionTurnedModel.gbztmotionType = gbztmotionType;
        designActionTurnedModel.targetMotionType = gbztmotionType;
        designActionTurnedModel.renwuID = actor.getElementId();
        designActionTurnedModel.originalDirection = direction.ordinal() + "";
        designActionTurnedModel.targetDirection = direction.ordinal() + "";
        designActionTurnedModel.x = "" + actor.getActor().getX();
        designActionTurnedModel.y = "" + actor.getInverseY();
        // gbztshow is always "1" for this action.
        designActionTurnedModel.gbztshow = "1";

        return designActionTurnedModel;
    }
}
