/*
 * Runs as a scene2d TemporalAction that, on each update, passes the interpolated fraction of its
 * duration and the stored AnimationData to the actor's applyFrameAt. It does this only when the
 * actor is an ArmatureDisplay, and begin and end do nothing.
 */
package com.lorravio.omsdk.gdx.dragonbones.animation;

import android.util.Log;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.gdx.dragonbones.model.AnimationData;

public class AnimationAction extends TemporalAction {

    private AnimationData animationData;

    public AnimationAction(AnimationData animationData) {
        this.animationData = animationData;
    }

    @Override
    protected void begin() {

    }

    @Override
    protected void update(float percent) {
        // A debug line is logged on every frame of the action.
        Log.d("DragonBoneAction", "update percent:"+percent);
        // Any other actor type makes each update a no-op apart from the log line.
        if (actor instanceof ArmatureDisplay) {
            ((ArmatureDisplay)actor).applyFrameAt(percent,animationData);
        }
    }

    @Override
    protected void end() {

    }
}
