/*
 * Contract for holding a draft and choosing one of its video parts by index.
 */
package com.lorravio.omsdk.modules.videomovie.greenscreen;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

public interface GreenScreenModel {
    DidianDraftModel getDraftModel();
    void selectPart(int pos);
    VideoPartDraftModel getCurrentPart();
}
