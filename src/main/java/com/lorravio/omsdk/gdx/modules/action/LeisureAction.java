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
        // motionAnimation is null and renderMotion2 draws the default frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateMotionAnimation2(targetMotionType, direction);
            }
        });
    }

    /**
     * Advances stateTime by the frame delta and loops the animation. It draws at the actor's start
     * position, using renderX and renderY as width and height.
     */
    public void renderMotion2(SpriteBatch batch,
                              TextureRegion defaultSpriteFrame,
                              float renderX, float renderY) {
        stateTime = stateTime + Gdx.graphics.getDeltaTime();

        if (motionAnimation == null) {
            LogUtil.d("renderMotion():  motionAnimation is null. defaultSpriteFrame="
                    + defaultSpriteFrame);
            currentFrame = defaultSpriteFrame;
        } else {
            currentFrame = motionAnimation.getKeyFrame(stateTime, true);
        }

        if (currentFrame == null) {
            LogUtil.d("renderMotion():  currentFrame is null.");
            currentFrame = defaultSpriteFrame;
        }

        // Begins the batch if needed and always ends it, so a batch the caller had begun is ended
        // here too.
        if (!batch.isDrawing()) {
            batch.begin();
        }
        batch.draw(currentFrame,
                actor.getStartPosition2().x,
                actor.getStartPosition2().y,
                renderX,
                renderY);
        if (batch.isDrawing()) {
            batch.end();
        }
    }

    /**
     * direction must be non-null. Timings are fixed at 3000 ms, the direction is stored as its
     * ordinal string, and y is the actor's inverse Y.
     */
    public DesignActionModel createActionModel(final PositionDirectionHelper.DIRECTION direction, final String targetMotionType) {
        LogUtil.d("targetMotionType = " + targetMotionType + "; direction = " + direction.name());
        DesignActionLeisureModel DesignActionLeisureModel = new DesignActionLeisureModel();
        DesignActionLeisureModel.actionType = "leisure";
        DesignActionLeisureModel.actionName = "姿势";
        DesignActionLeisureModel.nodeType = "after";
        DesignActionLeisureModel.delay = "0";
        DesignActionLeisureModel.actime = "3000";
        DesignActionLeisureModel.runtime = "3000";
        DesignActionLeisureModel.nextActionID = "";
        DesignActionLeisureModel.targetMotionType = targetMotionType;
        DesignActionLeisureModel.renwuID = actor.getElementId();
        DesignActionLeisureModel.originalDirection = direction.ordinal() + "";
        DesignActionLeisureModel.x = "" + actor.getActor().getX();
        DesignActionLeisureModel.y = "" + actor.getInverseY();
        DesignActionLeisureModel.playTime = "3000";
        return DesignActionLeisureModel;

    }
}
