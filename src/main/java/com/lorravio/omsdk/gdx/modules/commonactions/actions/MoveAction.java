/*
 * Move action: tagged move, and it shortens the duration from the base default of 2 to 1.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 移动
 */

public class MoveAction extends BaseCommonAction {
	public MoveAction() {
		this.actionType = CommonActionType.move;
		duration = 1;
	}

	@Override
	public float getDuration() {
		return duration;
	}
}
