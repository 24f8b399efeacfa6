/*
 * Groups the picker's two contracts: VideoDayProvider is the presenter side that fragments and the
 * activity call for lists, saving, tab switching and unchecking, and VideoPickView is the activity
 * side that supplies lists and swaps fragments.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.support.v4.app.Fragment;

import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.Refreshable;

import java.util.List;

public class VideoDaySource {

    interface VideoDayProvider extends Refreshable {
        List<VideoInDays> getDays();
        List<VideoModel> getVideos();
        boolean saveVideos(List<VideoModel> videos, String movieId);
        void switchTab(String type);
        void uncheckVideo(VideoModel videoModel);
    }

    interface VideoPickView {
         List<VideoInDays> getDays();
         List<VideoModel> getVideos();
         void showFragment(Fragment fragment, Fragment lastFragment);
    }
}
