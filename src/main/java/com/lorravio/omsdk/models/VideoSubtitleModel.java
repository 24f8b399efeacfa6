/*
 * Holds one subtitle with its text, start and end as strings, a style, a color that defaults to
 * "#000000", and an id that the constructor takes from Uuid.getUuid(). toVideoSubtitleDraftModel
 * copies all six fields into a new draft, renaming subtitle to text and showStart and showEnd to
 * start and end.
 */
package com.lorravio.omsdk.models;

import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.utils.Uuid;

import java.io.Serializable;

public class VideoSubtitleModel implements Serializable {//单个字幕信息
    public String id;
    public String subtitle;
    public String showStart;
    public String showEnd;
    public EVideoSubtitleStyle subtitleStyle;
    public String color = "#000000";

    public VideoSubtitleModel() {
        id = Uuid.getUuid();
    }

    /**
     * The draft keeps the same id, so a subtitle and the drafts made from it can be matched by id.
     * The style and strings are shared references, not copies.
     */
    public VideoSubtitleDraftModel toVideoSubtitleDraftModel() {
        VideoSubtitleDraftModel videoSubtitleDraftModel = new VideoSubtitleDraftModel();
        videoSubtitleDraftModel.id = id;
        videoSubtitleDraftModel.start = showStart;
        videoSubtitleDraftModel.end = showEnd;
        videoSubtitleDraftModel.text = subtitle;
        videoSubtitleDraftModel.subtitleStyle = subtitleStyle;
        videoSubtitleDraftModel.color = color;
        return videoSubtitleDraftModel;
    }
}
