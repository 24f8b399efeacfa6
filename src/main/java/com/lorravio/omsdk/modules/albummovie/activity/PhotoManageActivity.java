/*
 * Lets the user work with a movie's photos in a draggable grid and returns them to the caller.
 * Photos arrive in the "data" extra. Tapping a cell opens ImgEditActivity on that photo's project
 * path, and the add callback opens PhotoPickActivity with the current photos and movie id. Each
 * result handler rebuilds or refreshes the adapter. Confirming sends back every adapter entry but
 * the last under result code 1021, and only when at least three are present.
 */
package com.lorravio.omsdk.modules.albummovie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.adapter.PhotoGridAdapter;
import com.lorravio.omsdk.modules.imgprocess.ImgEditActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.draggridview.DragGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoManageActivity extends Activity {

    DragGridView gridView;
    PhotoGridAdapter adapter;
    LinearLayout closeBgSoundLayout;
    /**
     * initData replaces this default with the "movie_id" extra, which is null when the intent
     * lacks that extra.
     */
    private String movieId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.om_activity_photo_manage);
        initViews();
        initData();
    }

    private void initViews() {
        gridView = (DragGridView) this.findViewById(R.id.drag_grid_view);
        closeBgSoundLayout = (LinearLayout) this.findViewById(R.id.lly_close_bgsound);
        findViewById(R.id.lly_close_bgsound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_bgsound_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Photo> photos = new ArrayList<>();
                // Copies every adapter entry except the last. With 4 entries, indexes 0 to 2 are
                // copied, giving 3 photos, which passes the check below. An empty adapter gives a
                // bound of -1, so nothing is copied and the toast shows.
                for (int i = 0; i < adapter.getPhotos().size() - 1; i++) {
                    photos.add(adapter.getPhotos().get(i));
                }
                if (photos.size() < 3) {
                    Toast.makeText(PhotoManageActivity.this, "至少选择3张照片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) photos);
                    // 1021 is a custom result code, not RESULT_OK, so the caller has to test for
                    // this value.
                    setResult(1021, intent);
                    finish();
                }
            }
        });
    }


    private void initData() {
        movieId = getIntent().getStringExtra("movie_id");
        List<Photo> photos = (List<Photo>) getIntent().getSerializableExtra("data");

        // A null extra is swapped for an empty list, so both branches hand the adapter a list.
        if (photos == null) {
            LogUtil.d("==data is null");
            photos = new ArrayList<>();
            adapter = new PhotoGridAdapter(this, photos);
            gridView.setAdapter(adapter);
        } else {
            adapter = new PhotoGridAdapter(this, photos);
            gridView.setAdapter(adapter);
            LogUtil.d("==data size is " + photos.size());
        }

        // Must be set again on every new adapter; onActivityResult does so after it rebuilds one.
        adapter.setAddListener(adapterListener);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(PhotoManageActivity.this, ImgEditActivity.class);
                intent.putExtra("img_path", adapter.getPhotos().get(position).getPathInProject());
                // Request code 1021 is matched in onActivityResult to refresh the grid after an
                // edit.
                startActivityForResult(intent, 1021);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the answer from PhotoPickActivity: whatever the result code, the returned list
        // replaces the grid's adapter. A null intent leaves the grid unchanged.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            List<Photo> photos = (List<Photo>) data.getSerializableExtra("data");

            if (photos == null) {
                LogUtil.d("data is null");
                photos = new ArrayList<>();
                adapter = new PhotoGridAdapter(this, photos);
                gridView.setAdapter(adapter);
            } else {
                adapter = new PhotoGridAdapter(this, photos);
                gridView.setAdapter(adapter);
                LogUtil.d("data size is " + photos.size());
            }

            adapter.setAddListener(adapterListener);
        }

        //照片编辑返回
        if (requestCode == 1021 && Activity.RESULT_OK == resultCode) {
            for (Photo p : adapter.getPhotos()) {
                FrescoLoader.removeCacheByUri("file:///" + p.getPathInProject());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private PhotoGridAdapter.AddClickListener adapterListener = new PhotoGridAdapter.AddClickListener() {
        @Override
        public void onAddClick() {
            Intent intent = new Intent(PhotoManageActivity.this, PhotoPickActivity.class);
            List<Photo> photos = new ArrayList<>();
            // Same rule as the confirm button: the last adapter entry is left out of the list
            // handed to the picker.
            for (int i = 0; i < adapter.getPhotos().size() - 1; i++) {
                photos.add(adapter.getPhotos().get(i));
            }
            intent.putExtra("data", (Serializable) photos);
            intent.putExtra("from", "PhotoManageActivity");
            intent.putExtra("movie_id", movieId);
            // Request code 1 sends the picker's answer to the first branch of onActivityResult.
            startActivityForResult(intent, 1);
        }
    };
}
