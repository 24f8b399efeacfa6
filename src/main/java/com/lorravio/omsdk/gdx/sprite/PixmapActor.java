package com.lorravio.omsdk.gdx.sprite;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.base.RegionActor;

import java.nio.ByteBuffer;

/**
 * Draws a Pixmap (a rendered text) as an actor of the pixmap's size.
 */
public class PixmapActor extends RegionActor {
    private Texture texture;
    private final TextureRegion region = new TextureRegion();

    public PixmapActor(BaseActorFO owner) {
        super(owner);
    }

    /** Replaces the picture and resizes the actor to it; the pixmap and the old texture are disposed. */
    public void setPixmap(Pixmap pixmap) {
        Texture old = texture;
        texture = new Texture(pixmap);
        region.setRegion(texture);
        if (old != null) old.dispose();
        setSize(pixmap.getWidth(), pixmap.getHeight());
        pixmap.dispose();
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
        if (texture != null) TextureFileActor.drawRegion(this, region, batch, parentAlpha);
    }

    /** An ARGB Bitmap copied into a new RGBA8888 Pixmap. */
    public static Pixmap toPixmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer buf = pixmap.getPixels();
        buf.position(0);
        for (int c : argb) {
            buf.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        buf.position(0);
        return pixmap;
    }
}
