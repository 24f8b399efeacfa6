package com.lorravio.omsdk.gdx.dragonbones.textures;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean of a DragonBones texture atlas JSON. An untrimmed sub-texture has no frame size, so
 * its frame is its own size.
 */
public class TextureJsonModel {
    private String name;
    private String imagePath;
    @SerializedName("SubTexture")
    private List<SubTextureBean> subTexture;

    public String getName() { return name; }
    public String getImagePath() { return imagePath; }
    public List<SubTextureBean> getSubTexture() { return subTexture; }

    public static class SubTextureBean {
        private String name;
        private float x, y, width, height, frameWidth, frameHeight;

        public String getName() { return name; }
        public float getX() { return x; }
        public float getY() { return y; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
        public float getFrameWidth() { return frameWidth == 0 ? width : frameWidth; }
        public float getFrameHeight() { return frameHeight == 0 ? height : frameHeight; }
    }
}
