/*
 * Holds one animation's timelines and turns its z-order keyframes into draw-order tables for each
 * integer time. Callers fill zOrders first, then call setupZorder with the armature's slot count.
 * For each time below duration, setupZorder finds the active AnimationZOrder with getZorder and
 * stores the table that getDrawIndexs builds and caches for it. When no keyframe covers a time, it
 * stores an identity table instead. getDrawZorder returns the stored table for a time.
 */
package com.lorravio.omsdk.gdx.dragonbones.model;

import android.util.Pair;
import android.util.SparseArray;

import com.lorravio.omsdk.gdx.dragonbones.armature.Armature;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.BoneFrame;
import com.lorravio.omsdk.gdx.dragonbones.model.framedata.SlotFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationData {

	public String name;

	public float duration;

	public int playTimes;

	public float position;

	public int frameCount;

	public float animationTime = 0;

	public Armature _armature;

	public List<BoneFrame> boneFrameDatas = new ArrayList<>();
	public List<SlotFrame> slotFrameDatas = new ArrayList<>();

	public List<AnimationZOrder> zOrders = new ArrayList<>();
	private SparseArray<List<Pair<Integer, Integer>>> mZOrders = new SparseArray<>();
	public List<Object> ffd;
	public List<Object> frame;
	public boolean hasAsynchronyTimeline;
	private int changeZorderTime = 0;

	public void setIsNew(boolean isNew) {
		mIsNew = isNew;
	}

	private boolean mIsNew = false;

	/**
	 * Linear search by name; returns the first matching slot timeline, or null when none matches.
	 */
	public SlotFrame getSlotFrme(String name) {
		for (SlotFrame frame : slotFrameDatas) {
			if (frame.name.equals(name)) {
				return frame;
			}
		}
		return null;
	}

	boolean hasInitDefault = false;
	SparseArray<Integer> mDefaultDrawIndex = new SparseArray<Integer>();

	/**
	 * Builds the identity table (position i draws slot i) once, so its size stays at the slotSize
	 * of the first setupZorder call.
	 */
	private void initDefaultDrawIndex() {
		if (!hasInitDefault) {
			for (int i = 0; i < slotSize; i++) {
				mDefaultDrawIndex.put(i, i);
			}
			hasInitDefault = true;
		}
	}

	/**
	 * Keyed by AnimationZOrder instance, since that class does not override equals or hashCode, so
	 * each keyframe's table is built once.
	 */
	Map<AnimationZOrder, SparseArray<Integer>> zOrderToIndexs = new HashMap<>();

	/**
	 * Each pair moves the slot at index first to position second, and unmoved slots fill the free
	 * positions in their original order. Example with 4 slots and pair (0,2): positions start
	 * [-1,-1,0,-1], then slots 1, 2 and 3 fill the gaps, giving [1,2,0,3].
	 */
	private SparseArray<Integer> getDrawIndexs(AnimationZOrder zOrder) {
		SparseArray<Integer> value;
		if (zOrderToIndexs.containsKey(zOrder)) {
			value = zOrderToIndexs.get(zOrder);
		} else {
			value = new SparseArray<Integer>(slotSize);

			List<IndexValue> maps = new ArrayList<IndexValue>();
			// 将变化的zorder从原始值对应到变化后值
			for (int i = 0; i < slotSize; i++) {
				IndexValue v = new IndexValue();
				v.oriValue = i;
				maps.add(v);
			}

			for (Pair<Integer, Integer> p : zOrder.getChangeOrder()) {
				if (p.second >= maps.size()) {
					continue;
				}
				IndexValue src = maps.get(p.first);
				IndexValue target = maps.get(p.second);
				target.afterValue = src.oriValue;
				target.afterIndex = p.second;
				// Marks the source as moved so the fill pass below does not place it again.
				src.oriValue = -1;
			}

			int[] changedIndexs = new int[slotSize];
			for (int i = 0; i < changedIndexs.length; i++) {
				changedIndexs[i] = -1;
			}

			// 设置改过顺序的值
			for (int i = 0; i < slotSize; i++) {
				if (maps.get(i).afterValue != -1) {
					changedIndexs[maps.get(i).afterIndex] = maps.get(i).afterValue;
				}
			}

			int nIndex = 0;
			for (int i = 0; i < slotSize; i++) {
				if (maps.get(i).oriValue != -1) {
					for (int j = nIndex; j < slotSize; j++) {
						if (changedIndexs[j] != -1) {
							continue;
						} else {
							nIndex = j;
							break;
						}
					}

					changedIndexs[nIndex++] = maps.get(i).oriValue;
				}
			}

			for (int i = 0; i < maps.size(); i++) {
				value.put(i, changedIndexs[i]);
			}
			zOrderToIndexs.put(zOrder, value);
		}

		return value;
	}

	/**
	 * Durations add up: with keyframe durations 5 and 3, times 0 to 5 give the first keyframe, 6
	 * to 8 the second, and later times give null.
	 */
	private AnimationZOrder getZorder(int duration) {
		int t = 0;
		for (int i = 0; i < zOrders.size(); i++) {
			t += zOrders.get(i).getDuration();
			if (duration <= t) {
				return zOrders.get(i);
			}
		}
		return null;
	}

	// parse the zorder to real zorder
	private int slotSize;

	/**
	 * Times run from 0 up to but not including duration, so a duration of 4.5 fills times 0 to 4;
	 * getDrawZorder returns null for any other time.
	 */
	public void setupZorder(int slotSize) {
		this.slotSize = slotSize;

		if (zOrders != null) {
			initDefaultDrawIndex();
			for (int i = 0; i < duration; i++) {
				AnimationZOrder zorder = getZorder(i);
				if (zorder == null) {
					mDurationToDrawIndexs.put(i, mDefaultDrawIndex);
				} else {
					mDurationToDrawIndexs.put(i, getDrawIndexs(zorder));
				}
			}
		}
	}

	public SparseArray<Integer> getDrawZorder(int time) {
		return mDurationToDrawIndexs.get(time);
	}

	// int is duration, sparsearray<key,value>: key is index,value is index after
	// change
	SparseArray<SparseArray<Integer>> mDurationToDrawIndexs = new SparseArray<SparseArray<Integer>>();

	/**
	 * oriValue is the slot still at its own position, or -1 once it has moved away; afterValue is
	 * the slot moved into this position, or -1; afterIndex is that position.
	 */
	class IndexValue {
		public int oriValue;
		public int afterValue = -1;
		public int afterIndex = 0;
	}

}
