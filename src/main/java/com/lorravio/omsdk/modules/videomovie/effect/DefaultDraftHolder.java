/*
 * Holds one replaceable draft model and reports whether it carries any valid effects.
 */
package com.lorravio.omsdk.modules.videomovie.effect;

import com.lorravio.omsdk.models.draft.DidianDraftModel;

public class DefaultDraftHolder implements DraftHolder {
    private EffectEditHost host;
    private DidianDraftModel draft;

    public DefaultDraftHolder(EffectEditHost host, DidianDraftModel model) {
        this.host = host;
        this.draft = model;

    }

    @Override
    public DidianDraftModel getDraft() {
        return draft;
    }

    @Override
    public boolean hasNoEffects() {
        // A null effects list counts as empty, so getValidEffectList is only called once the raw
        // list exists.
        return draft.effects == null || draft.getValidEffectList().size() == 0;
    }

    @Override
    public void setDraft(DidianDraftModel draft) {
        this.draft = draft;
    }
}
