/*
 * Appear action: a BaseCommonAction tagged appear, keeping the inherited default duration of 2.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 出现动作对象
 */

public class AppearAction extends BaseCommonAction {


	public AppearAction() {
		actionType = CommonActionType.appear;
	}

	@Override
	public float getDuration() {
		return duration;
	}

}
