/*
 * Holds the draft and a pointer to the selected video part, and routes every filter and beauty
 * read or write to that part. setPosition moves the pointer, and setFilter stores the filter on
 * the part and then notifies the listener.
 */
package com.lorravio.omsdk.modules.videomovie.filter;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoFilterDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

import java.util.List;

public class VideoFilterModelImpl implements VideoFilterModel{
    private DidianDraftModel draft;
    private VideoPartDraftModel curPart;
    /**
     * 选中的位置
     */
    private int position = 0;
    private FilterChangeListener filterListener;

    public VideoFilterModelImpl(FilterChangeListener filterListener, DidianDraftModel draft) {
        this.filterListener = filterListener;
        this.draft = draft;
        // The draft needs at least one part; an empty videos list makes List.get throw here.
        curPart = draft.videos.get(0);
    }


    @Override
    public List<VideoFilterDraftModel> getFilters() {
        return VideoFilterDraftModel.getAllFilters();
    }

    @Override
    public DidianDraftModel getDraft() {
        return draft;
    }

    @Override
    public void setFilter(VideoFilterDraftModel filter) {
        curPart.filter = filter;
        // The part is updated before the listener runs, so onFilterSelected already sees the new
        // filter through getCurrentPart.
        filterListener.onFilterSelected(filter.mEYyFilter);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        curPart = draft.videos.get(position);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public VideoPartDraftModel getCurrentPart() {
        return curPart;
    }

    @Override
    public boolean isBeautyEnabled() {
        // Beauty is stored per part, so this value changes when setPosition selects another part.
        return curPart.useBeauty;
    }

    @Override
    public void setBeautyEnabled(boolean enabled) {
        curPart.useBeauty = enabled;
    }
}
