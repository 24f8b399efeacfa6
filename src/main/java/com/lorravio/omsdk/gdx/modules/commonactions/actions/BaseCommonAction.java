/*
 * Shared base of the common actions: each holds its action type, a duration that defaults to 2 and
 * a loop count of 1.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 公共动作基类
 */

public abstract class BaseCommonAction {
	protected CommonActionType actionType;
	protected float duration = 2;
	protected int loops = 1;

	public float getDuration() {
		return duration;
	}
}
