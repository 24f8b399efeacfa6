/*
 * Lists the particle effects VideoEffectMeta can play, each with a display name string.
 */
package com.jallefen.effect;

public enum EYyVideoEffect {
	stars("星星"), dust("烟雾"), love("爱心"), fallLeaf("落叶"), rain("下雨"), snow("下雪");

	private String mName;

	EYyVideoEffect(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
