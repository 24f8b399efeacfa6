/*
 * Callbacks for starting a draft video by segment id and reporting that it has finished.
 */
package com.lorravio.omsdk.modules.localplayer;

public interface PlayListener {
    void playDraftVideo(String didianId);
    void onPlayedDraftVideo();
}
