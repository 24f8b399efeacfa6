/*
 * Dismiss action: a BaseCommonAction tagged dismiss, keeping the default duration of 2 from the
 * base class.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 离开
 */

public class DismissAction extends BaseCommonAction {

	public DismissAction() {
		this.actionType = CommonActionType.dismiss;
	}

	@Override
	public float getDuration() {
		return duration;
	}

}
