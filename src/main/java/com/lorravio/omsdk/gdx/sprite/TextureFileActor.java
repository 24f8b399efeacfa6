package com.lorravio.omsdk.gdx.sprite;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.base.RegionActor;

/**
 * An image file drawn as an actor of the image's own size, with its scale, rotation and alpha.
 */
public class TextureFileActor extends RegionActor {
    private Texture texture;
    private final TextureRegion region = new TextureRegion();

    public TextureFileActor(BaseActorFO owner, FileHandle file) {
        super(owner);
        reloadTexture(file);
    }

    /** Shows another file (the old texture is disposed) and takes its size. */
    public void reloadTexture(FileHandle file) {
        Texture old = texture;
        texture = new Texture(file);
        region.setRegion(texture);
        if (old != null) old.dispose();
        syncBounds();
    }

    /** Sizes the actor to the part of the image it shows. */
    public void syncBounds() {
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public TextureRegion getRegion() {
        return region;
    }

    @Override
    public void setOffset(Vector2 position) {
        setPosition(position.x, position.y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawRegion(this, region, batch, parentAlpha);
    }

    static void drawRegion(RegionActor a, TextureRegion r, Batch batch, float parentAlpha) {
        Color c = a.getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(r, a.getX(), a.getY(), a.getOriginX(), a.getOriginY(), a.getWidth(), a.getHeight(),
                a.getScaleX(), a.getScaleY(), a.getRotation());
    }
}
