package com.lorravio.app.mymovie.view;

import android.app.Activity;

import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;
import java.util.Map;

/**
 * Contract a screen implements so the export, upload and share steps for a movie can report
 * status, progress, lists, tips and errors back to it.
 */
public interface MovieShareView {
    void setStatus(int status);

    void startExport(FilmDesignSceneBiz filmDesignSceneBiz, MovieModel movie, boolean exportToLocal);

    void startShare(MovieModel movie, String userId, String publishStatus, String sessionId);

    void startUpload(MovieModel movie, String userId, String publishStatus, String sessionId);

    void setShareOption(String url, String title, boolean isSave);

    void dismissDialog2();

    void showLoading(String movie_export_wo_wait, boolean b);

    void checkUploadPermission(NetworkUtils.canUpLoadListener listener);

    Map<String, String> getParams(String userId);

    void showToast(String movie_export_exporting);

    void showShareDialog(String s, String path, String name, String url, boolean show_moop);

    void showRadioStations(List<RadioStationModel> data);

    void showMovies(List<MovieModel> movies, int pageNum);

    void showMovieDetail(MovieModel movie);

    void showMovie(MovieModel movie);

    void showUploadInfo(String shareUrl, String moopTitle, String zipPath);

    void showShareInfo(String share_url, String title, String download_filepath);

    void showTips(String tip, TipsDialog.TipsDialogListener listener);

    void showError(String msg);

    /**
     * Gives the host Activity for callers that need an Activity rather than this view.
     */
    Activity getActivity();

    void showSuccess();

    void showTitle(String title);

    void onRetry();

    void finishView();
}
