package com.lorravio.omsdk.modules.videomovie.clip;

import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

import java.util.List;

public interface IVideoClipPresenter {

    /**
     * Which side new videos are added on. It is passed, together with the video list and a start
     * position, to addVideos.
     */
    enum AddDirection{
        left,
        right
    }

    DidianDraftModel getDraft();

    DidianDraftModel addVideos(List<VideoModel> videoList, AddDirection addDirection, int startPosition);

    void selectVideoPart(int position);
    int getSelectedIndex();

    VideoPartDraftModel getSelectedVideoPart();

    void setVolumeProgress(int progress);
    void deleteVideoPart(int position);

    int getVolumeProgress();

    int rotateVideoPart();

    FilmVideoBiz buildFilmVideoBiz();

    void setFilmVideoBiz(FilmVideoBiz biz);

    void setDraft(DidianDraftModel didianDraftModel);
}
