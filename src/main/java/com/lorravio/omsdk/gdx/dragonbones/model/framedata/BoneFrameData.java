/*
 * Bone key frame: the inherited duration plus the bone's transform at it.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.framedata;

import com.lorravio.omsdk.gdx.dragonbones.geom.Transform;

public class BoneFrameData extends FrameData{
	public Transform transform;
}
