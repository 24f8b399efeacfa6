/*
 * Receives a Context when creation finishes; ISetting stores the registered instance and returns
 * it.
 */
package com.lorravio.omsdk;

import android.content.Context;

/**
 * 影片创作过程中, 点击创作完成回调
 */
public interface OnFinishMoviSaveListener {
	void onFinishMoviSave(Context application);
}
