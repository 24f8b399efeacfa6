/*
 * Keeps the editing state for one draft's list of video parts: a selected part and its index,
 * which volume and rotation edits act on, plus inserting and deleting parts. setDraft must come
 * first, because it selects part 0 and the other methods read the draft or the selected part.
 * After a deletion, the view is handed the changed draft if one is set.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoClipPresenterImpl implements IVideoClipPresenter {
    private DidianDraftModel draft;
    private VideoClipView view;
    private int index = 0;
    private VideoPartDraftModel videoPart;
    private FilmVideoBiz filmBiz;

    public VideoClipPresenterImpl(VideoClipView view) {
        this.view = view;
    }

    @Override
    public void setFilmVideoBiz(FilmVideoBiz filmBiz) {
        this.filmBiz = filmBiz;
    }

    @Override
    public FilmVideoBiz buildFilmVideoBiz() {
        // Replaces the biz's whole didianList with a single entry, the result of draft.deepCopy(),
        // and returns the same biz object; setFilmVideoBiz must have been called first.
        DidianDraftModel model = (DidianDraftModel)(draft.deepCopy());
        filmBiz.getMetadataDraftModel().didianList.clear();
        filmBiz.getMetadataDraftModel().didianList.add(model);
        return filmBiz;
    }

    @Override
    public void setDraft(DidianDraftModel draft) {
        this.draft = draft;
        selectVideoPart(0);
    }

    @Override
    public DidianDraftModel getDraft() {
        return draft;
    }

    @Override
    public void selectVideoPart(int index) {
        this.index = index;
        videoPart = draft.videos.get(index);
    }

    @Override
    public VideoPartDraftModel getSelectedVideoPart() {
        return videoPart;
    }

    @Override
    public int getVolumeProgress() {
        // Volume is stored as a fraction and shown as 0–100; the cast truncates, so 0.755 gives
        // 75.
        return (int)(videoPart.videoVolume * 100);
    }

    @Override
    public void setVolumeProgress(int progress) {
        videoPart.videoVolume = (progress / 100f);
    }

    @Override
    public void deleteVideoPart(int index) {
        if (index < draft.videos.size()) {
            // 删除本地文件
            VideoPartDraftModel clipdraft = draft.videos.get(index);
            FileUtil.deleteFile(new File(clipdraft.videoUrl));
            draft.videos.remove(index);
            // Selects the part before the removed one, or the first part when index 0 was removed;
            // for example, removing index 2 selects 1.
            this.index = index - 1;
            if (this.index < 0) {
                this.index = 0;
            }

            selectVideoPart(this.index);

            if (view != null) {
                view.setDraft(draft);
            }
        }
    }

    @Override
    public DidianDraftModel addVideos(List<VideoModel> videoModels, AddDirection direction, int index) {
        List<VideoPartDraftModel> videoParts = new ArrayList<>();
        for (VideoModel videoModel : videoModels) {
            videoParts.add(new VideoPartDraftModel(videoModel));
        }
        // left inserts before the part at index and right inserts after it; with three parts and
        // index 2, right gives nextIndex 3 and appends. The selection is not changed.
        switch (direction) {
            case left:
                draft.videos.addAll(index, videoParts);
                break;
            case right:
                int nextIndex = index + 1;
                nextIndex = nextIndex > draft.videos.size() ? draft.videos.size() : nextIndex;
                draft.videos.addAll(nextIndex, videoParts);
                break;
            default:
                break;
        }
        return draft;
    }

    @Override
    public int getSelectedIndex() {
        return index;
    }

    @Override
    public int rotateVideoPart() {
        // Each call turns 90 degrees the other way, and for 0, 90, 180 or 270 the result stays in
        // that set: 0 gives 270, 90 gives 0, 270 gives 180.
        int newRotation = videoPart.rotation % 360 - 90;
        newRotation = newRotation < 0 ? (newRotation + 360) : newRotation;
        videoPart.rotation = newRotation;
        return newRotation;
    }
}
