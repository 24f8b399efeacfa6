/*
 * Atlas data backed by one libGDX TextureRegion over the whole atlas image, with named
 * sub-textures whose data caches a template sprite.
 */
package com.lorravio.omsdk.gdx.dragonbones.display;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorravio.omsdk.gdx.dragonbones.textures.TextureAtlasData;

public class GdxTextureAtlas extends TextureAtlasData {

    public TextureRegion textureRegion;

    /**
     * Chooses Gdx.files.internal over a plain file handle when the image is loaded.
     */
    public boolean internal = false;

    @Override
    public TextureData getTexture(String name) {
        return this.textures.get(name);
    }

    @Override
    public TextureData newTextureData() {
        return new GdxTextureData();
    }

    /**
     * Non-static, so each instance belongs to its atlas; sprite is built lazily by the factory's
     * getTextureSprite.
     */
    public class GdxTextureData extends TextureAtlasData.TextureData {
        public Sprite sprite;
    }
}
