/*
 * Plays a talking animation for one actor. prepareAnimation posts the shared updateMotionAnimation
 * onto the render thread, and renderTalking is then called on each render pass to advance
 * stateTime, pick the looping key frame and draw it at the actor's motion draw position. Until
 * loading finishes, or when no sheet exists, the caller's stillFrame is drawn instead.
 */
package com.lorravio.omsdk.gdx.modules.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 说话行为组件
 */
public class TalkAction extends MotionAction {



    public TalkAction(ActorFO actor) {
        super(actor);
    }


    /**
     * 说话动画，预加载资源
     *
     * @param targetMotionType 动作类型
     */
    public void prepareAnimation(final PositionDirectionHelper.DIRECTION direction, final String targetMotionType) {
        LogUtil.d("ActionTalkImpl.onPrepareAnimation(): ...");
        // The animation is built on the render thread. renderTalking shows stillFrame until it is
        // ready.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateMotionAnimation(targetMotionType, direction);
            }
        });
    }

    public void renderTalking(SpriteBatch batch, TextureRegion stillFrame,  float width, float height) {
        stateTime = stateTime + Gdx.graphics.getDeltaTime();

        if (motionAnimation == null) {
            LogUtil.d("renderTalking():  motionAnimation is null.");
            currentFrame = stillFrame;
        } else {
            // Looping true wraps stateTime past the last frame back to the first.
            currentFrame = motionAnimation.getKeyFrame(stateTime, true);
        }

        if (currentFrame == null) {
            LogUtil.d("renderTalking():  currentFrame is null.");
            currentFrame = stillFrame;
        }

        // The batch is begun only when needed but always ended after drawing, so a caller that had
        // begun it must begin again for later draws.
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


}
