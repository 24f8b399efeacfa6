/*
 * Describes a texture atlas image and keeps its regions by name. Subclasses supply the concrete
 * TextureData and the lookup by name.
 */
package com.lorravio.omsdk.gdx.dragonbones.textures;

import com.lorravio.omsdk.gdx.dragonbones.core.DragonBones;
import com.lorravio.omsdk.gdx.dragonbones.geom.Rectangle2;

import java.util.HashMap;
import java.util.Map;

public abstract class TextureAtlasData {
	public DragonBones.TextureFormat format;
	public String name;
	public String imagePath;
	public float scale;
	public boolean autoSearch;

	protected Map<String, TextureData> textures;

	/**
	 * The map is created on the first add. A null entry is skipped, and a repeated name replaces
	 * the earlier texture.
	 */
	public void addTexture(TextureData textureData) {
		if (this.textures == null) {
			this.textures = new HashMap<String, TextureData>();
		}

		if (textureData != null) {
			this.textures.put(textureData.name, textureData);
		}
	}

	public abstract TextureData newTextureData();
	
	public abstract TextureData getTexture(String textureName);

	/**
	 * An inner, non-static class, so each instance needs an enclosing atlas, which newTextureData
	 * in a subclass can supply.
	 */
	public class TextureData {
		public TextureAtlasData parent;
		public Rectangle2 region = new Rectangle2();
		public Rectangle2 frame = new Rectangle2();
		public boolean rotated;
		public String name;

		public TextureData() {
		}
	}
}
