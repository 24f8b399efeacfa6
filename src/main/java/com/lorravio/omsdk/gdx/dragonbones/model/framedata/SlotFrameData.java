/*
 * Slot key frame: a display index (default 0), an untyped colour, and the slot it drives as set by
 * SlotFrame.setSlot.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.framedata;

import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlot;

public class SlotFrameData extends FrameData {
	public int displayIndex = 0;
	public Object color;
	public GdxSlot slot;
	public String toString() {
		return super.toString() + " displayIndex:" + displayIndex+ " slot name:" + (slot == null?"null":slot.name);
	}
}
