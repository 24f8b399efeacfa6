/*
 * Holds one subtitle of a draft: its time range, text, color, typeface, style and transform. The
 * two static builders make sample lists for pickers, each entry carrying only a style or only a
 * typeface with every other field left at its default. toVideoSubtitleModel converts a draft entry
 * into the runtime VideoSubtitleModel.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.VideoSubtitleModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.utils.Uuid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频字幕模型
 */
public class VideoSubtitleDraftModel implements Serializable {
    public String start;  //字幕显示的开始时间
    public String end;  //字幕显示的结束时间
    public String text;  //字幕的文本
    public String color = "#000000";  //字体的颜色
    public ETypeface subtitleTypeface;  //字体的样式
    public EVideoSubtitleStyle subtitleStyle;
    public float scale = 1;
    public float rotation = 0;
    public String midPointF = null;
    public String id = Uuid.getUuid();

    /**
     * Keeps only the enum values whose names match style0 to style4 or style6, compared
     * case-insensitively, in enum order; every other style is left out.
     */
    public static List<VideoSubtitleDraftModel> getAllSubtitleSytle() {
        List<VideoSubtitleDraftModel> list = new ArrayList<>();
        for (EVideoSubtitleStyle style : EVideoSubtitleStyle.values()) {
            if (style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style0.getName())
                    || style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style1.getName())
                    || style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style2.getName())
                    || style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style3.getName())
                    || style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style4.getName())
                    || style.getName().equalsIgnoreCase(EVideoSubtitleStyle.style6.getName())) {
                // Each entry keeps default color "#000000", scale 1, rotation 0, a null typeface
                // and an id of its own.
                VideoSubtitleDraftModel subtitleDraftModel = new VideoSubtitleDraftModel();
                subtitleDraftModel.subtitleStyle = style;
                list.add(subtitleDraftModel);
            }
        }
        return list;
    }

    /**
     * Makes one entry for each ETypeface value, in declaration order, with subtitleStyle left
     * null.
     */
    public static List<VideoSubtitleDraftModel> getAllSubtitleTypeface() {
        List<VideoSubtitleDraftModel> list = new ArrayList<>();
        for (ETypeface typeface : ETypeface.values()) {
            VideoSubtitleDraftModel subtitleDraftModel = new VideoSubtitleDraftModel();
            subtitleDraftModel.subtitleTypeface = typeface;
            list.add(subtitleDraftModel);
        }
        return list;
    }

    /**
     * Copies id, time range, text, style and color; subtitleTypeface, scale, rotation and
     * midPointF are not carried over.
     */
    public VideoSubtitleModel toVideoSubtitleModel() {
        VideoSubtitleModel mSubtitle = new VideoSubtitleModel();
        mSubtitle.id = id;
        mSubtitle.showStart = start;
        mSubtitle.showEnd = end;
        mSubtitle.subtitle = text;
        mSubtitle.subtitleStyle = subtitleStyle;
        mSubtitle.color = this.color;
        return mSubtitle;
    }
}
