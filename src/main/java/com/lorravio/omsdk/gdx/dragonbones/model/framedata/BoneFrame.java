/*
 * Holds one bone's animation track: key frames whose durations lay them end to end, plus the slot
 * tracks attached to the bone. getBoneTransform finds the key frames on either side of a frame
 * index and linearly interpolates position, rotation and scale between them. It caches each answer
 * per frame, so the key frame list must be complete before the first lookup.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.framedata;

import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoneFrame{
	public String name;
	public List<BoneFrameData> boneFrameDatas = new ArrayList<BoneFrameData>();
	public int frameCount;
	public float frameTotalTime;
	/**
	 * Slot tracks by name; the list beside it keeps insertion order, which the map does not.
	 */
	private Map<String,SlotFrame> mSlotFrameMap = new HashMap<String,SlotFrame>();
	private List<String> mSlotFrameNames = new ArrayList<String>();
	/**
	 * Per-frame cache of lookups: exact key frames are stored by reference, interpolated ones as
	 * copies.
	 */
	private Map<Integer,Transform> mTransformMap = new HashMap<Integer,Transform>();
	private BoneFrameData lastBoneFrameData = null;
	/**
	 * Scratch transform that every interpolating lookup reuses.
	 */
	private Transform curTransform = new Transform();
	
	public void  addSlotFrame(String slotName, SlotFrame slotFrame){
		// A duplicate slot name is ignored, so the first track added for a name wins.
		if(!mSlotFrameMap.containsKey(slotName)){
			mSlotFrameMap.put(slotName, slotFrame);
			mSlotFrameNames.add(slotName);
		}
	}
	
	public SlotFrame getSlotFrame(String slotName){
		return mSlotFrameMap.get(slotName);
	}
	
	public List<String>getSlotFrameNames(){
		return mSlotFrameNames;
	}
	
	/**
	 * Rounds frameCount times percent, e.g. 30 frames at 0.5 gives 15.
	 */
	public int getFrameIndexAt(float percent){
		return Math.round(frameCount * percent);
	}
	
	/**
	 * Returns null for a negative frame or one after the start of the last key frame, and null
	 * results are not cached. An interpolated result is curTransform itself, which the next
	 * interpolating call overwrites.
	 */
	public Transform getBoneTransform(int frame){
		if(!mTransformMap.containsKey(frame)){
			int startFrame = 0;
			lastBoneFrameData = null;
			for(BoneFrameData bfd:boneFrameDatas){
				if(startFrame == frame){
					mTransformMap.put(frame, bfd.transform);
					return bfd.transform;
				}else if(startFrame > frame){
					if(lastBoneFrameData != null){
						// interpolate between the previous key frame and this one
						curTransform.copyFrom(lastBoneFrameData.transform);
						// Frames elapsed since the previous key frame began. E.g. previous at 0
						// lasting 10, this one at 10 and frame 4 give 4; x going from 0 to 100
						// then gives distance -100, step -40 and x 40.
						int prevFrame = lastBoneFrameData.duration - (startFrame - frame);
						if(lastBoneFrameData.transform.x != bfd.transform.x){
							float distance = lastBoneFrameData.transform.x - bfd.transform.x;
							float moveDistance = distance / lastBoneFrameData.duration * prevFrame;
							curTransform.x -= moveDistance;
						}
						if(lastBoneFrameData.transform.y != bfd.transform.y){
							float distance = lastBoneFrameData.transform.y - bfd.transform.y;
							float moveDistance = distance / lastBoneFrameData.duration * prevFrame;
							curTransform.y -= moveDistance;
						}
						if(lastBoneFrameData.transform.rotation != bfd.transform.rotation){
							float distance = lastBoneFrameData.transform.rotation - bfd.transform.rotation;
							// Wraps the difference into -180..180 so the turn goes the short way.
							// E.g. 350 to 10 gives -20, so at 4 of 10 frames the rotation becomes
							// 358.
							if(distance > 180){
								distance -= 360;
							}else if(distance < -180){
								distance += 360;
							}
							float rotate =  distance/ lastBoneFrameData.duration * prevFrame;
							curTransform.rotation -= rotate;
						}
						if(lastBoneFrameData.transform.scaleX != bfd.transform.scaleX){
							float distance = lastBoneFrameData.transform.scaleX - bfd.transform.scaleX;
							float moveDistance = distance / lastBoneFrameData.duration * prevFrame;
							curTransform.scaleX -= moveDistance;
						}
						if(lastBoneFrameData.transform.scaleY != bfd.transform.scaleY){
							float distance = lastBoneFrameData.transform.scaleY - bfd.transform.scaleY;
							float moveDistance = distance / lastBoneFrameData.duration * prevFrame;
							curTransform.scaleY -= moveDistance;
						}
						mTransformMap.put(frame, curTransform.copy());
						return curTransform;
					}
				}else{
					// Each key frame starting before the target becomes the interpolation's start
					// point.
					lastBoneFrameData = bfd;
				}
				startFrame += bfd.duration;
			}
		}else{
			return mTransformMap.get(frame);
		}
		return null;
	}
}
