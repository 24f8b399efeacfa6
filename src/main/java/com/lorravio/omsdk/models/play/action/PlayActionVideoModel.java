/*
 * Video clip action: which video, its play duration, crop window, volume, subtitles, and whether
 * it is a draft.
 */
package com.lorravio.omsdk.models.play.action;

import com.lorravio.omsdk.models.VideoSubtitleModel;

import java.util.List;

public class PlayActionVideoModel extends PlayActionModel {

    public String videoID;
    public String content;
    public String duration;//视频播放的时长
    public String uploadTpye;
    public boolean draft;
    public String cropStartTime;
    public String cropEndTime;
    public String videoVolume;
    public List<VideoSubtitleModel> subtitleList;

    public PlayActionVideoModel(String actionID, String videoID, String runtime, List<VideoSubtitleModel> subtitleList, String cropStartTime,
                                String cropEndTime, String videoVolume, boolean draft) {
        this.actionID = actionID;
        this.videoID = videoID;
        this.runtime = runtime;
        // duration copies runtime, while the crop times are stored as given, independent of
        // duration. subtitleList is kept by reference.
        this.duration = runtime;
        actionType = "video";
        // Always starts as "0", since the constructor takes no argument for it.
        uploadTpye = "0";
        this.subtitleList = subtitleList;
        this.cropEndTime = cropEndTime;
        this.cropStartTime = cropStartTime;
        this.videoVolume = videoVolume;
        this.draft = draft;
    }
}
