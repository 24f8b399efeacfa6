/*
 * Shows the user's custom prop photos, stored in preferences under "Pic", in a three-column grid.
 * Taps go to a callback supplied from outside. onCreateView finds the views, builds the grid, asks
 * for the camera permission and loads the photos in that order. setPhotoCallback works before or
 * after the adapter exists, and refresh reloads the list once the view is built.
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
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.ScenePhotoAdapter;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class CustomPropFragment extends Fragment {
    private RecyclerView recyclerView;
    TextView emptyView;

    private GridLayoutManager layoutManager;
    private ScenePhotoAdapter adapter;

    /**
     * May still be null when initRecyclerView runs; setPhotoCallback attaches it to the adapter
     * later.
     */
    OnItemClickListener2<Photo> photoCallback;

    public static CustomPropFragment newInstance(String type) {
        CustomPropFragment fragment = new CustomPropFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_custom_prop_right, container, false);
        recyclerView = view.findViewById(R.id.rlv_custom_scene);
        emptyView = view.findViewById(R.id.tv_no_data_view);

        initRecyclerView();

        requestCameraPermission();

        loadPhotos();
        return view;
    }

    boolean firstLoad = true;

    /**
     * Does nothing before onCreateView has created the list and adapter. Clearing first leaves the
     * adapter empty when the stored list has since become empty.
     */
    public void refresh() {
        if (recyclerView != null && adapter != null) {
            adapter.clearPhotos();
            loadPhotos();
        }
    }

    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item takes the whole row
                return position + 1 == adapter.getItemCount() ? 3 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ScenePhotoAdapter(getActivity());
        // Passes whatever callback was set before the view existed, which may be null.
        adapter.setOnItemClickListener(photoCallback);
        recyclerView.setAdapter(adapter);
        // All photos come from one preference read, so the load-more footer stays hidden.
        adapter.setLoadMoreVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    private void loadPhotos() {
        // refresh is public and can be called while the fragment is detached; getActivity is then
        // null and nothing is read.
        if (getActivity() == null) {
            return;
        }

        List<Photo> photoList = SpUtils.readPhotoDataFromSp(getActivity(), "Pic");
        // A null list and an empty list both show the empty view. INVISIBLE keeps the hidden
        // view's space in the layout.
        if (photoList != null && photoList.size() != 0) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setPhotos(photoList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the callback for an adapter not yet created and also applies it at once to an adapter
     * that already exists.
     */
    public void setPhotoCallback(OnItemClickListener2<Photo> callback) {
        this.photoCallback = callback;
        if (adapter != null) {
            adapter.setOnItemClickListener(this.photoCallback);
        }
    }
}
