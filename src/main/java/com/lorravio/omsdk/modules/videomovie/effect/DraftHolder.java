/*
 * Gives access to the draft under edit, with replacement and an empty-effects check.
 */
package com.lorravio.omsdk.modules.videomovie.effect;

import com.lorravio.omsdk.models.draft.DidianDraftModel;

public interface DraftHolder {

    DidianDraftModel getDraft();

    boolean hasNoEffects();

    void setDraft(DidianDraftModel draft);

}
