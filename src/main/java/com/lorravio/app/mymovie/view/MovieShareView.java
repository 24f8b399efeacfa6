/*
 * Declares what a movie-sharing screen must offer to the code that drives it: showing movies,
 * stations and dialogs, starting export, share and upload flows, opening logins, and giving access
 * to its Activity. The interface holds only signatures, so all behaviour lies in its
 * implementations.
 */
package com.lorravio.app.mymovie.view;

import android.app.Activity;

import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;
import java.util.Map;

public interface MovieShareView {
    void focusItem(int position);

    void startExport(FilmDesignSceneBiz filmDesignSceneBiz, MovieModel movie, boolean isShare);

    void startShare(MovieModel movie, String radioId, String columnId, String contributeUrl);

    void startUpload(MovieModel movie, String radioId, String columnId, String contributeUrl);

    void startYoyaZipUpload(String movieId, String movieCode, boolean isSubmission);

    void dismissLoadingDialog();

    void openYoyaLogin(String movieId, boolean isSubmission);

    /**
     * The answer comes back through the listener rather than a return value, so it may arrive
     * later.
     */
    void checkUploadPermission(NetworkUtils.canUpLoadListener listener);

    /**
     * Returns string pairs read under the given preferences name.
     */
    Map<String, String> getParams(String spName);

    void showLoadingDialog(String message);

    void startYoyaVideoUpload(String videoPath, String coverPath, String movieId, String movieTitle, boolean isSubmission);

    void showRadioStations(List<RadioStationModel> data);

    void showMovies(List<MovieModel> movies, int position);

    void shareIfPublished(MovieModel movie);

    void askRelinkAndReupload(MovieModel movie);

    void openColumnList(String radioId, String radioName, String localUrl);

    void openStationLogin(String radioId, String radioName, String localUrl);

    void showTips(String tip, TipsDialog.TipsDialogListener listener);

    void showError(String msg);

    /**
     * Lets callers reach the hosting Activity, for example to build dialogs or start screens.
     */
    Activity getActivity();

    void showNoMovies();

    void finishForEdit(String movieId);

    void showUploadProcessingDialog();

    void showNoUploadStationDialog();
}
