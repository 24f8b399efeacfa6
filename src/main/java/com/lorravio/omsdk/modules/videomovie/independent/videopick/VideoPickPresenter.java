/*
 * Backs the picker screen. It lazily creates one time-tab fragment and one all-videos fragment,
 * swaps them through the view and hands itself to each as its data source. List requests go
 * straight back to the view. Saving only records each video's absolute path, after making sure the
 * draft video folder exists.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.util.List;

public class VideoPickPresenter implements VideoDaySource.VideoDayProvider {

    private final VideoDaySource.VideoPickView view;
    private LocalMusicFragment timeFragment;
    private AllVideosFragment allFragment;
    private Object lock = new Object();

    public VideoPickPresenter(VideoDaySource.VideoPickView view) {
        this.view = view;
    }

    @Override
    public void switchTab(String type) {
        LogUtil.d(" == " + type);
        // Any type other than time, compared case-insensitively, selects the all-videos grid. The
        // other fragment is passed as lastFragment so that showFragment removes it. setDataSource
        // runs after the commit is queued but before the fragment's view is built.
        if ("time".equalsIgnoreCase(type)) {
            if (timeFragment == null) {
                timeFragment = new LocalMusicFragment();
            }

            view.showFragment(timeFragment, allFragment);
            timeFragment.setDataSource(this);
        } else {
            if (allFragment == null) {
                allFragment = new AllVideosFragment();
            }

            view.showFragment(allFragment, timeFragment);
            allFragment.setDataSource(this);
        }
    }

    @Override
    public void uncheckVideo(VideoModel videoModel) {
        // Clears the check in both grids that exist, since either one may show the removed video.
        if (timeFragment != null) {
            timeFragment.getAdapter().updateCheckState(videoModel, false);
        }
        if (allFragment != null) {
            allFragment.getAdapter().updateCheckState(videoModel, false);
        }
    }

    @Override
    public void refresh() {
        // Always shows the all-videos grid with nothing to remove; the activity calls this once
        // local videos have loaded.
        if (allFragment == null) {
            allFragment = new AllVideosFragment();
        }

        view.showFragment(allFragment, null);
        allFragment.setDataSource(this);
    }

    @Override
    public boolean saveVideos(List<VideoModel> videos, String movieId) {
        boolean isSuccess = false;
        try {
            File videosDir = new File(FilePathManager.DRAFT_VIDEO_PATH);
            if (!videosDir.exists()) {
                videosDir.mkdirs();
            }

            // pathInProject is just the absolute form of the original path, and no file is copied.
            // The method returns false only when an exception is thrown, for example by a video
            // whose original path is null.
            for (VideoModel model : videos) {
                model.setPathInProject(new File(model.getOriginalPath()).getAbsolutePath());
            }
            isSuccess = true;

        } catch (Exception e) {
            LogUtil.d("onCmdSuccess============Exception()" + e.getMessage());
            isSuccess = false;

        }
        return isSuccess;
    }

    @Override
    public List<VideoInDays> getDays() {
        return view.getDays();
    }

    @Override
    public List<VideoModel> getVideos() {
        return view.getVideos();
    }

}
