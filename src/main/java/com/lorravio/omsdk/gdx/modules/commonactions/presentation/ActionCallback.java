/*
 * Single hook that is invoked once an action has completed.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.presentation;

/**
 * 动作回调
 */

public interface ActionCallback {
	void onComplete();
}
