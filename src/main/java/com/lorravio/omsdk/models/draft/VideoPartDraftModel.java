/*
 * One clip in a scene: source path, duration in milliseconds read from the file, transition,
 * volume, rotation, beauty flag, filter and green-screen background. Both constructors set the
 * transition to style0 and read the duration only for a non-empty path.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.jallefen.filter.EYyFilter;

import java.io.Serializable;

public class VideoPartDraftModel implements Serializable {
    /**
     * DidianDraftModel finds clips by this UUID, comparing without case.
     */
    public String videoID=Uuid.getUuid();
    public String videoUrl;
    public EVideoTransitions transitions;
    public int duration;//ms
    public float videoVolume = 1.0f;
    public int rotation = 0;
    public boolean useBeauty = false;

    public VideoFilterDraftModel filter = new VideoFilterDraftModel();
    public VideoGSBgDraftModel greenScreenBg = new VideoGSBgDraftModel();
    public String thumbnailUrl;

    public VideoPartDraftModel(String videoUrl) {
        this.videoUrl = videoUrl;
        // For an empty path, duration stays 0, so the clip adds nothing to the scene total or the
        // 600000 ms cap checks.
        if (!StringUtils.isEmpty(videoUrl)) {
            duration = VideoUtils.getVideoDuration(videoUrl);
        }
        transitions = EVideoTransitions.style0;

    }

    public VideoPartDraftModel(VideoModel videoModel) {
        // A null videoModel throws NullPointerException here.
        videoUrl = videoModel.getPathInProject();
        if (!StringUtils.isEmpty(videoModel.getPathInProject())) {
            duration = VideoUtils.getVideoDuration(videoModel.getPathInProject());
        }
        thumbnailUrl = videoModel.getLocalThumbnailPath();
        transitions = EVideoTransitions.style0;
    }

    /**
     * Falls back to eNull's config when no filter object is set.
     */
    public String getFilterConfig() {
        return (filter != null ? filter.getFilterConfig() : EYyFilter.eNull.getConfig());
    }
}
