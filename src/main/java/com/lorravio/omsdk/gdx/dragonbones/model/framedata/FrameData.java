/*
 * Base key frame: a duration and an easing code, with the duration shown by toString.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.framedata;

public class FrameData{
	public int duration;//该帧占用播放次数
	public int tweenEasing = 0;
	public String toString(){
		return "duration:"+duration;
	}
}
