/*
 * Shows the photos from the "data" extra in a vertical list through SubtitleAdapter. Once
 * setupDoneButton has armed the done text, a tap returns the adapter's current photo list as the
 * "data" result with RESULT_OK. initViews binds the views before it configures the list, and it
 * builds an AlbumMovieScenePresenter, passing this activity, which implements AlbumMovieListener;
 * both of those callbacks are ignored here. The exit control finishes without setting a result.
 */
package com.lorravio.omsdk.modules.albummovie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.adapter.SubtitleAdapter;
import com.lorravio.omsdk.modules.albummovie.biz.AlbumMovieView;
import com.lorravio.omsdk.modules.albummovie.presenter.AlbumMovieScenePresenter;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieListener;

import java.io.Serializable;
import java.util.List;

public class AlbumSubtitleActivity extends BaseActivity implements AlbumMovieListener {

    RecyclerView recyclerView;
    TextView doneView;

    private AlbumMovieView presenter;
    private SubtitleAdapter adapter;

    private List<Photo> photos;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_album_subtitle;
    }

    @Override
    public void initViews() {
        // Must run first, because the RecyclerView and done view fields stay null until it binds
        // them.
        findViews();
        presenter = new AlbumMovieScenePresenter(this);
        photos = (List<Photo>) getIntent().getSerializableExtra("data");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Puts space above every row, the first included, sized in pixels from a dimension
        // resource.
        recyclerView.addItemDecoration(new TopSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.item_divier_my_radio_station)));
        adapter = new SubtitleAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter is attached before it gets data; photos is null if the starting intent has
        // no "data" extra.
        adapter.setPhotos(photos);
    }

    private void findViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rlv_album_subtitle);
        this.doneView = (TextView) findViewById(R.id.tv_done);

        findViewById(R.id.lly_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Gives each item the same top offset and does not touch the other sides of the rect.
     */
    public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public TopSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.top = spacing;
        }
    }

    @Override
    public void onSoundsLoaded(String bgMusicUrl, String voiceOverUrl) {
        // Do nothing
    }

    @Override
    public void onPhotosLoaded(String photosJson, String effectMode, String switchTime) {
        // Do nothing
    }

    /**
     * Colors the done text white and installs its click handler; until this is called, tapping
     * done runs nothing from this class. The list is read from the adapter at click time, not when
     * the handler is installed.
     */
    public void setupDoneButton(boolean enable) {
        doneView.setTextColor(Color.parseColor("#ffffff"));
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) adapter.getPhotos());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    static class NoOpClickListener implements View.OnClickListener {
        final AlbumSubtitleActivity activity;

        NoOpClickListener(AlbumSubtitleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
