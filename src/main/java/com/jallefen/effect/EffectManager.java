/*
 * Keeps one process-wide list of VideoEffectMeta objects. clear stops every effect before emptying
 * the list, and getAllEffects returns the live list rather than a copy.
 */
package com.jallefen.effect;

import java.util.ArrayList;
import java.util.List;

public class EffectManager {
	private static EffectManager mEffectManager;
	private List<VideoEffectMeta> mAllEffects = new ArrayList<VideoEffectMeta>();

	private EffectManager() {
	}

	public static EffectManager getInstance() {
		if (mEffectManager == null) {
			mEffectManager = new EffectManager();
		}
		return mEffectManager;
	}

	public void clear() {
		for (VideoEffectMeta vem : mAllEffects) {
			vem.stop();
		}
		mAllEffects.clear();
	}

	public void add(VideoEffectMeta effectMeta) {
		mAllEffects.add(effectMeta);
	}

	public List<VideoEffectMeta> getAllEffects() {
		return mAllEffects;
	}
}
