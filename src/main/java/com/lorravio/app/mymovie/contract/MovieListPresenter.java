/*
 * Declares what a movie list screen asks of its presenter: loading, renaming, deleting, editing
 * and playing local movies, blurring a background, and exporting, sharing, uploading, saving or
 * publishing a movie. Every method returns void, so results reach the screen by other means than
 * return values.
 */
package com.lorravio.app.mymovie.contract;

import android.content.Context;
import android.view.View;

import com.lorravio.omsdk.db.model.MovieModel;

public interface MovieListPresenter {
    //加载数据，由index决定回到第几片
    void loadMovies(int index);

    //重命名某部片子
    void renameMovie(MovieModel model, String newName, int index);

    //删除某部片子
    void deleteMovie(MovieModel model, int index);

    //编辑某部片子
    void editMovie(String movieId);

    //播放某部片子
    void playMovie(MovieModel model);

    void refreshMovieItem(int index);

    void blurBackground(Context context, String iconUrl, View newBg);

    void uploadMovie(MovieModel model);

    void uploadToRadioStation(int index);

    void shareMovie(MovieModel model);

    void combineAndShare(MovieModel model);

    void combineAndUpload(MovieModel model);

    void saveToAlbum(MovieModel model);

    void publishMovie(String radioId,String columnId,String contributeUrl);

    void publishMovieDraft(String movieId,String movieCode,boolean isSubmission);
}
