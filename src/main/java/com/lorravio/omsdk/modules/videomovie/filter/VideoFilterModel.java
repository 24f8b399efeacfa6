package com.lorravio.omsdk.modules.videomovie.filter;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoFilterDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;

import java.util.List;

/**
 * 针对滤镜操作处理的接口
 */

public interface VideoFilterModel {
    /**
     * 获取草稿对象
     * @return
     */
    DidianDraftModel getDraft();

    /**
     * 获取所有的滤镜
     * @return
     */
    List<VideoFilterDraftModel> getFilters();

    /**
     * 选择对应的滤镜
     * @param filter
     */
    void setFilter(VideoFilterDraftModel filter);

    /**
     * 设置选中的视频片段
     */
    void setPosition(int position);

    /**
     * 获取当前选中的
     * @return
     */
    int getPosition();
    /**
     * 获取当前集
     *
     * @return
     */
    VideoPartDraftModel getCurrentPart();

    /**
     * 是否开启美颜
     * @return
     */
    boolean isBeautyEnabled();

    /**
     * 设置是否开启美颜
     * @param enabled 是否开启
     */
    void setBeautyEnabled(boolean enabled);

}
