/*
 * Four edge directions; EraseAction reads them to choose which side to crop.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.enums;

/**
 * 动作方向
 */

public enum CommonActionDirection {

	top, bottom, left, right
}
