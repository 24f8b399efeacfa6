/*
 * Holds a draft and tracks which of its video parts is selected. It starts at the first part,
 * selectPart switches to another part by index, and getCurrentPart returns the chosen one.
 */
package com.lorravio.omsdk.modules.videomovie.greenscreen;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

public class DefaultGreenScreenModel implements GreenScreenModel {

    private DidianDraftModel draftModel;
    private GreenScreenView view;
    private VideoPartDraftModel currentPart;

    public DefaultGreenScreenModel(GreenScreenView view, DidianDraftModel draftModel) {
        this.draftModel = draftModel;
        this.view = view;
        // The draft must hold at least one video part, because index 0 is read here.
        currentPart = draftModel.videos.get(0);
    }

    @Override
    public DidianDraftModel getDraftModel() {
        return draftModel;
    }

    @Override
    public void selectPart(int pos) {
        // pos indexes draftModel.videos directly with no range check, so callers must pass a valid
        // index.
        currentPart = draftModel.videos.get(pos);
    }

    @Override
    public VideoPartDraftModel getCurrentPart() {
        return currentPart;
    }

}
