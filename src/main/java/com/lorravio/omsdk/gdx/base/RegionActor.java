/*
 * Base actor for elements drawn from a TextureRegion, keeping its owning BaseActorFO. Unless a
 * subclass overrides them, setOffset does nothing and getPivot returns a zero vector.
 */
package com.lorravio.omsdk.gdx.base;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class RegionActor extends Actor {
    protected BaseActorFO owner;

    public RegionActor(BaseActorFO owner) {
        this.owner = owner;
    }


    public abstract TextureRegion getRegion();

    public void setOffset(Vector2 position) {
    }

    public Vector2 getPivot() {
        return new Vector2();
    }
}
