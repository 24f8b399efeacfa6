package com.lorravio.omsdk.gdx.modules.commonactions.enums;

/**
 * 公用动作类型
 */

public enum CommonActionType {
	/** 显示 */ appear,
	/** 离开 */ dismiss,
	/** 移动 */ move,
	/** 强调 */ emphasize;
}
