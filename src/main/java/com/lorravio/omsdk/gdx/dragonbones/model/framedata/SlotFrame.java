/*
 * Holds one slot's key frames, laid end to end by duration. Maps a frame index to the key frame
 * showing at that frame and caches each hit.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.framedata;

import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotFrame{
	public String name;
	public List<SlotFrameData> slotFrameDatas = new ArrayList<SlotFrameData>();
	private Map<Integer,SlotFrameData>mSlotFrameDataMap = new HashMap<Integer,SlotFrameData>();
	
	/**
	 * Points every key frame at the same slot.
	 */
	public void setSlot(GdxSlot slot){
		for(SlotFrameData sfd : slotFrameDatas){
			sfd.slot = slot;
		}
	}
	
	/**
	 * Picks the first key frame whose running end passes frame. E.g. with durations 5 and 3, frame
	 * 4 gives the first, 5 to 8 the second, and 9 gives null. The exact end of the last key frame
	 * still maps to it, and misses are not cached.
	 */
	public SlotFrameData getSlotFrameData(int frame){
		SlotFrameData result = null;
		if(!mSlotFrameDataMap.containsKey(frame)){
			int total = 0;
			int frameDataCount = slotFrameDatas.size();
			for(int i = 0;i<frameDataCount;i++){
				SlotFrameData sfd = slotFrameDatas.get(i);
				total += sfd.duration;
				if(total > frame){
					if (i + 1 < frameDataCount) {
						if (total == frame && slotFrameDatas.get(i + 1).duration == 0) {
							result = slotFrameDatas.get(i+1);
							mSlotFrameDataMap.put(i + 1, slotFrameDatas.get(i + 1));
							break;
						}
					}
					result = sfd;
					mSlotFrameDataMap.put(frame, sfd);
					break;
				}else if(total == frame){
					if(i + 1 == frameDataCount){
						result = sfd;
						mSlotFrameDataMap.put(frame, sfd);
						break;
					}
				}
			}
		} else {
			result = mSlotFrameDataMap.get(frame);
		}
		return result;
	}
}
