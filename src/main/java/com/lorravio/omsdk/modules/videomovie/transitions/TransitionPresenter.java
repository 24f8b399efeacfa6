/*
 * Contract through which the transitions screen reads the draft film and tracks which video part
 * is current, and where that part starts.
 */
package com.lorravio.omsdk.modules.videomovie.transitions;

import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

public interface TransitionPresenter {
    FilmVideoBiz getFilmVideoBiz();

    void setCurrentPart(VideoPartDraftModel part);

    VideoPartDraftModel getCurrentPart();

    int getCurrentPosition();
}
