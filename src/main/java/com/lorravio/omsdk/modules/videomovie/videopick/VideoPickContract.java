/*
 * Declares the two interfaces linking the picker screen and its presenter. The presenter handles
 * tab switching, selection sync and export, and forwards data queries to the view, which holds the
 * scanned video list and hosts the fragments.
 */
package com.lorravio.omsdk.modules.videomovie.videopick;

import android.support.v4.app.Fragment;

import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.Refreshable;

import java.util.List;

public class VideoPickContract {
	interface PickPresenter extends Refreshable {
		void updateSelection(VideoModel videoModel);
		void switchTab(String tab);
		boolean exportVideos(List<VideoModel> models, String movieId);
		List<VideoInDays> getVideoInDays();
		List<VideoModel> getVideoList();
    }

	interface PickView {
		void switchFragment(Fragment active, Fragment inactive);
        List<VideoInDays> getVideoInDays();
        List<VideoModel> getVideoList();
	}
}
