/*
 * Holds the draft film and the selected video part for the transitions screen, starting with the
 * first part of the first didian entry. getCurrentPosition derives that part's start offset by
 * walking the same videos list, so the current part must be an element of that list.
 */
package com.lorravio.omsdk.modules.videomovie.transitions;

import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

public class TransitionPresenterImpl implements TransitionPresenter {
    private TransitionsView view;
    private FilmVideoBiz filmVideoBiz;
    private VideoPartDraftModel currentPart;

    public TransitionPresenterImpl(FilmVideoBiz filmVideoBiz, TransitionsView view) {
        this.filmVideoBiz = filmVideoBiz;
        this.view = view;

        // Requires didianList and its first videos list to be non-empty, otherwise get(0) throws
        // here.
        currentPart = filmVideoBiz.getMetadataDraftModel().didianList.get(0).videos.get(0);
    }

    @Override
    public int getCurrentPosition() {
        int pos = 0;
        for (int i = 0; i < filmVideoBiz.getMetadataDraftModel().didianList.get(0).videos.size(); i++) {
            VideoPartDraftModel videoPart = filmVideoBiz.getMetadataDraftModel().didianList.get(0).videos.get(i);
            // Matches by reference, so a part missing from the list yields the sum of every
            // duration. For example, durations 2000, 3000 and 4000 with the third part current
            // give 5000.
            if (videoPart == currentPart) {
                break;
            }
            pos += videoPart.duration;
        }
        return pos;
    }

    @Override
    public FilmVideoBiz getFilmVideoBiz() {
        return filmVideoBiz;
    }

    @Override
    public void setCurrentPart(VideoPartDraftModel part) {
        currentPart = part;
    }

    @Override
    public VideoPartDraftModel getCurrentPart() {
        return currentPart;
    }
}
