package com.lorravio.app.views.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lorravio.omsdk.utils.FilePathManager;

/**
 * Share sheet for a published movie: its link, titled with the movie name, with the movie icon as
 * the picture.
 */
public class ShareDialog extends ShareUrlDialog {

    public ShareDialog(Context context, String movieId, String movieName, String url) {
        super(context, url, movieName, BitmapFactory.decodeFile(FilePathManager.getMoviIconPath(movieId)),
                FilePathManager.getMoviIconPath(movieId));
    }
}
