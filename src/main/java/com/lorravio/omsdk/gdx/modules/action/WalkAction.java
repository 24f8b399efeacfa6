/*
 * Moves an actor in a straight line while playing its walk animation. startWalk stores the start
 * point and velocity, resets timing and posts a load of the "walk" motion onto the render thread.
 * Each renderWalking call then advances the animation time and the position by velocity times the
 * frame delta, and draws at that position. checkCollision tests against the same moving position,
 * so it reflects where the walker was last drawn.
 */
package com.lorravio.omsdk.gdx.modules.action;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.utils.PositionDirectionHelper;
import com.lorravio.omsdk.utils.LogUtil;

/**
 * 行走行为类型的组件
 *
 */
public class WalkAction extends MotionAction {
    /**
     * Copied component-wise in startWalk, so later changes to the caller's vector do not change
     * the walk; it is multiplied by the delta time, so it is in units per second.
     */
    private Vector2 velocity = new Vector2();   // 当前速度

    /**
     * Walk position, kept apart from the actor's own coordinates and used both for drawing and for
     * collision checks.
     */
    private float walkX = 0;  // 当前X轴位置
    private float walkY = 0;  // 当前Y轴位置


    public WalkAction(ActorFO actor) {
        super(actor);
    }

    public void startWalk(Vector2 fromPosition, final PositionDirectionHelper.DIRECTION direction, Vector2
            velocity) {
        // Timing restarts here as well as in updateMotionAnimation, because that runs only later
        // on the render thread.
        stateTime = 0f;
        this.walkX = fromPosition.x;
        this.walkY = fromPosition.y;

        this.velocity.x = velocity.x;
        this.velocity.y = velocity.y;

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateMotionAnimation("walk", direction);
            }
        });
        Gdx.graphics.getDeltaTime();
    }


    public void renderWalking(SpriteBatch batch, TextureRegion stillFrame, float width, float height) {
        stateTime = stateTime + Gdx.graphics.getDeltaTime();

        if (motionAnimation == null) {
            LogUtil.d("renderWalking():  motionAnimation is null.");
            currentFrame = stillFrame;
        } else {
            currentFrame = motionAnimation.getKeyFrame(stateTime, true);
        }

        // Position moves by velocity times frame delta, e.g. velocity.x 120 at a delta of 0.016 s
        // moves walkX by 1.92.
        walkX = walkX + velocity.x * Gdx.graphics.getDeltaTime();
        walkY = walkY + velocity.y * Gdx.graphics.getDeltaTime();

        if (currentFrame == null) {
            LogUtil.d("renderWalking():  currentFrame is null.");
            currentFrame = stillFrame;
        }

        // The batch is begun only when needed but always ended after drawing, so callers must
        // begin again for later draws.
        if (!batch.isDrawing()) {
            batch.begin();
        }
        // Draws at the walking position, not the actor's motion draw position.
        batch.draw(currentFrame, walkX, walkY, width, height);
        if (batch.isDrawing()) {
            batch.end();
        }
    }

    /**
     * 根据中心点碰撞检测
     *
     * @param point 目标元素中心点
     * @return 是否碰撞
     */
    public boolean checkCollision(Vector2 point, float grid_width) {
        // Uses Manhattan distance against 20 grid widths. With grid_width 2 the limit is 40, so a
        // point 30 across and 5 up from (walkX, walkY) sums to 35 and counts as a collision.
        float distMin = 20 * grid_width;
        if ((Math.abs(point.x - walkX) + Math.abs
                (point.y - walkY) < distMin)) {
            LogUtil.d("checkCollisionByCenter(): distMin=" + distMin);
            return true;
        }
        return false;
    }


}
