package com.lorravio.omsdk.modules.albummovie.activity;

import android.view.View;

/**
 * Click listener that holds the activity; its onClick does nothing.
 */
class AlbumSubtitleActivity$3 implements View.OnClickListener {
    final AlbumSubtitleActivity activity;

    AlbumSubtitleActivity$3(AlbumSubtitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
