/*
 * No-argument callback that ISetting's setter stores and its getter returns.
 */
package com.lorravio.omsdk;

/**
 * 影片创作过程中, 点击分享到朋友圈回调
 */
public interface OnShareWechatMomentsListener {
	void onShareWechatMoments();
}
