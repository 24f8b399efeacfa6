/*
 * Defines the queries a voice-over editor makes on a draft: overlap and free-time checks, the gap
 * to the next clip, and refreshing the empty state.
 */
package com.lorravio.omsdk.modules.videomovie.voiceover;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;

public interface VoiceOverManager {
    boolean overlapsOthers(String id, VideoVoiceOverDraftModel model);

    int getDistanceToNext(int time);

    boolean isTimeFree(String id, int time);

    DidianDraftModel getDraft();

    void refreshEmptyState();

    int getDefaultDuration();
}
