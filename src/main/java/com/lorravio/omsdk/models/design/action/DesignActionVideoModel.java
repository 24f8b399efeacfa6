/*
 * Video action holding crop start and end times as integer strings, volume, thumbnail and a
 * subtitle list. Its methods compute the crop length, keep the subtitles that overlap the crop
 * window, and convert subtitles into draft models.
 */
package com.lorravio.omsdk.models.design.action;

import com.lorravio.omsdk.models.VideoSubtitleModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;

import java.util.ArrayList;
import java.util.List;

public class DesignActionVideoModel extends DesignActionModel{
    public boolean draft;
    public String duration;
    public String cropStartTime;
    public String cropEndTime;
    public String content;
    public String carryjson;
    public String thumbnail_url;
    public String isScenePlay;
    public String uploadTpye;
    public float videoVolume;

    public List<VideoSubtitleModel> subtitleList = new ArrayList<>();

    /**
     * Both crop values are parsed with Integer.valueOf, which throws NumberFormatException for
     * null or non-numeric text. For example, start "1000" and end "4000" give 3000.
     */
    public int getCropDuration(){
       return Integer.valueOf(cropEndTime) - Integer.valueOf(cropStartTime);
    }


    public List<VideoSubtitleModel> getValidSubtitleList(){
        if(subtitleList==null){
            // A null list yields null, not an empty list, unlike toVideoSubtitleDraftModelList.
            return null;
        }

        int cropStartTime = Integer.valueOf(this.cropStartTime);
        int cropEndTime = Integer.valueOf(this.cropEndTime);
        List<VideoSubtitleModel> validSubtitleList = new ArrayList<>();
        for(int i=0;i<subtitleList.size();i++){
            VideoSubtitleModel videoSubtitleModel = subtitleList.get(i);
            int showStart = Integer.valueOf(videoSubtitleModel.showStart);
            int showEnd = Integer.valueOf(videoSubtitleModel.showEnd);
            // Keeps any subtitle that overlaps the crop window, with the ends counted as inside.
            // With crop 1000–4000, a subtitle at 3000–5000 and one ending exactly at 1000 are
            // kept, while 4500–6000 is dropped. Times are not clipped.
            if(showStart<=cropEndTime&&showEnd>=cropStartTime){
                validSubtitleList.add(videoSubtitleModel);
            }
        }

        return validSubtitleList;
    }


    public List<VideoSubtitleDraftModel> toVideoSubtitleDraftModelList() {
        List<VideoSubtitleDraftModel> list = new ArrayList<>();
        // A null or empty subtitle list yields a new empty list, never null.
        if (subtitleList == null || subtitleList.size() == 0) {
            return list;
        }
        for (VideoSubtitleModel videoSubtitleModel : subtitleList) {
            VideoSubtitleDraftModel videoSubtitleDraftModel = new VideoSubtitleDraftModel();
            videoSubtitleDraftModel.text = videoSubtitleModel.subtitle;
            // Start and end are copied unchanged. No crop filtering or clipping happens here, so
            // this returns every subtitle.
            videoSubtitleDraftModel.start = videoSubtitleModel.showStart;
            videoSubtitleDraftModel.end = videoSubtitleModel.showEnd;
            list.add(videoSubtitleDraftModel);
        }
        return list;
    }

}
