package com.lorravio.omsdk.gdx.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.base.RegionActor;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.utils.gif.GifFrame;

/**
 * Plays a decoded GIF: each frame's Bitmap becomes a texture (built on the GL thread, where the
 * actor is made) and shows for its delay, over and over. The textures go when it leaves the stage.
 */
public class GifSpriteActor extends RegionActor {
    private final Texture[] textures;
    private final float[] delays;
    private final TextureRegion region = new TextureRegion();
    private int frame;
    private float elapsed;

    public GifSpriteActor(BaseActorFO owner, GifDecoder decoder) {
        super(owner);
        int n = decoder.getFrameCount();
        textures = new Texture[n];
        delays = new float[n];
        for (int i = 0; i < n; i++) {
            GifFrame f = decoder.getFrame(i);
            Pixmap pixmap = PixmapActor.toPixmap(f.image);
            textures[i] = new Texture(pixmap);
            pixmap.dispose();
            // a delay of 0 shows as 0.1 s, as browsers do
            delays[i] = (f.delay > 0 ? f.delay : 100) / 1000f;
        }
        region.setRegion(textures[0]);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        int last = frame;
        while (elapsed >= delays[frame]) {
            elapsed -= delays[frame];
            frame = (frame + 1) % textures.length;
        }
        if (frame != last) {
            // keep the shown part (an erase action crops it) while swapping the picture
            region.setTexture(textures[frame]);
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Taken off the stage (the element removed, the scene cleared), the frames are freed on
        // the GL thread; bringing it to the front puts it back at once, so they stay.
        if (stage == null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (getStage() == null) {
                        for (Texture texture : textures) {
                            texture.dispose();
                        }
                    }
                }
            });
        }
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
        TextureFileActor.drawRegion(this, region, batch, parentAlpha);
    }
}
