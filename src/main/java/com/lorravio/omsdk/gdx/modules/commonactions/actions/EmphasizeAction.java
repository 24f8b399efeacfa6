/*
 * Emphasize action: sets only the emphasize type and inherits duration and getDuration unchanged.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.actions;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionType;

/**
 * 突出强调动作
 */

public class EmphasizeAction extends BaseCommonAction {

	public EmphasizeAction() {
		super();
		actionType = CommonActionType.emphasize;
	}
}
