package com.lorravio.omsdk.modules.videomovie.clip;

import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

import java.util.List;

public interface IVideoClipPresenter {

    /**
     * Which side new videos are added on. It is passed, together with the video list and a start
     * position, to the three-argument a.
     */
    enum AddDirection{
        left,
        right
    }

    DidianDraftModel a();

    DidianDraftModel a(List<VideoModel> videoList, AddDirection addDirection, int startPosition);

    void a(int position);
    int c();

    VideoPartDraftModel b();

    void b(int position);
    void c(int position);

    int d();

    int e();

    FilmVideoBiz f();

    void a(FilmVideoBiz biz);

    void a(DidianDraftModel didianDraftModel);
}
