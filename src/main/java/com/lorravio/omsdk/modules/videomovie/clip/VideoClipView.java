/*
 * Receives the draft from the clip presenter after it changes.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import com.lorravio.omsdk.models.draft.DidianDraftModel;

public interface VideoClipView {
    /**
     * 设置草稿
     */
    void setDraft(DidianDraftModel draft);
}
