/*
 * Declares what the sticker editor needs from its draft holder: the current draft, and a new draft
 * built from one placed, timed sticker.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.graphics.PointF;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;

public interface DraftHost {
    DidianDraftModel getDraft();
    DidianDraftModel buildDraft(VideoStickerDraftModel sticker, PointF pos, float scale, float rotation, String url, String start, String end);
}
