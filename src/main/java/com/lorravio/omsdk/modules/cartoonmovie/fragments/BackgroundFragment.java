/*
 * Lists saved background photos in a three-column grid and, when one is tapped, turns it into a
 * background scene model for the hosting activity. The photos come from the shared-preference list
 * stored under "Bg". onCreateView builds the grid, which loads that list once, and then asks for
 * the camera permission. refresh empties the adapter and reads the list again. The click path
 * hands the activity the source file at once and copies it into PNG_PATH on a separate thread, so
 * the copy may still be running when the activity receives the model.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.BackgroundPhotoAdapter;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.io.File;
import java.util.List;

/**
 * Its view fields are only set by initViews, so refresh does nothing until onCreateView has run.
 */
public class BackgroundFragment extends Fragment {
    RecyclerView recyclerView;
    TextView emptyView;

    private GridLayoutManager layoutManager;
    private BackgroundPhotoAdapter adapter;

    /**
     * The type is stored in the arguments under "type", but nothing in this class reads it back.
     */
    public static BackgroundFragment newInstance(String type) {
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_background, container, false);
        initViews(view);

        // The permission is requested after initViews has already filled the list, so the
        // backgrounds appear whatever the user answers. The request code is 1.
        requestCameraPermission();
        return view;
    }

    /**
     * Clearing first matters when the stored list has become empty: loadBackgrounds then never
     * calls setBackgrounds, so without the clear the old entries would stay in the adapter.
     */
    public void refresh() {
        if (recyclerView != null && adapter != null) {
            adapter.clearBackgrounds();
            loadBackgrounds();
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_backgroud);
        emptyView = view.findViewById(R.id.tv_no_data_view);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Example: with an item count of 10, position 9 spans all 3 columns and positions 0 to
            // 8 span 1. The lookup reads the adapter field even though it is assigned further
            // down; that works because spans are only asked for once layout starts, after
            // setAdapter.
            @Override
            public int getSpanSize(int position) {
                // the last item takes the whole row
                return position + 1 == adapter.getItemCount() ? 3 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BackgroundPhotoAdapter(getActivity());
        // The target is PNG_PATH plus the source file's name. The activity is told before the copy
        // runs, so it gets the source file photoFile while the model already points at the target's
        // relative path.
        adapter.setOnBackgroundClickListener(new BackgroundPhotoAdapter.OnBackgroundClickListener() {
            @Override
            public void onItemClick(String bgName,final Photo photo) {
                final File photoFile = new File(photo.getPath());
                final File copyFile = new File(FilePathManager.PNG_PATH + File.separator + photoFile.getName());

                // The same relative path fills both path arguments of the model, and the last two
                // arguments are empty strings. A new background id is generated on every tap, so
                // tapping one photo twice yields two distinct models.
                String relPath = FilePathManager.getRelativiePath(copyFile.getPath());
                final DesignSceneModel bgModel = new DesignSceneModel(Uuid.generateBgPicId(), photoFile.getName(), relPath, relPath, "", "");

                ((ChangeBackground) getActivity()).onChangeBackground(bgModel, photoFile, 1);

                // The analytics event is sent only after the activity has been handed the model.
                TalkingDataConstants.onEvent(getActivity(), "动画场景点击插入背景", "");

                // The copy runs on a bare thread so file I/O stays off the UI thread. Nothing
                // reports when it finishes or whether it failed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If a file with that name already exists in PNG_PATH, it is kept and not
                        // overwritten.
                        if (!copyFile.exists()) {
                            FileUtil.copyFile(photoFile, copyFile);
                        }
                    }
                }).start();
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // The whole list comes from preferences in one read, so there is no further page and the
        // load-more footer stays hidden.
        adapter.setLoadMoreVisible(false);

        loadBackgrounds();
    }

    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request camera permission if we don't have it.
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA}, 1);
        }
    }

    private void loadBackgrounds() {
        List<Photo> photoList = SpUtils.readPhotoDataFromSp(getActivity(), "Bg");

        // A null list and an empty list are handled alike. INVISIBLE rather than GONE keeps each
        // hidden view's space in the layout.
        if (photoList != null && photoList.size() != 0) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setBackgrounds(photoList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }
}
