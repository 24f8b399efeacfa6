/*
 * Declares one playback callback that receives three int values: an offset, a time and a type.
 */
package com.jallefen.callback;

public interface OnVideoPlayerCallback {

	void onPlay(int playOffset, int playTime, int playType);
}
