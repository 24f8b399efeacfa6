/*
 * Shows the presenter's photos in a seven-column grid where every item takes one cell. The host
 * must call setPhotoDataSource before the view is created, because initView makes the presenter
 * the adapter's selection listener and asks it for the photo days. setCropAble only affects an
 * adapter built after it is called. The loaded days reach the adapter on the UI thread. Folder
 * filtering and checked-state refreshes act only while the view exists, because onDestroyView
 * nulls the adapter and those calls then do nothing.
 */
package com.lorravio.omsdk.modules.photopick.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.PhotoFloder;
import com.lorravio.omsdk.modules.albummovie.ListCallback;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.modules.photopick.adapter.AllPhotosAdapter;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.List;

/**
 * APP 所有图片展示列表
 */
public class AllPhotoFragment extends Fragment {

    /**
     * Stored in onAttach and used to build the adapter and the layout manager.
     */
    private Context context;
    RecyclerView photoRecycler;
    private AllPhotosAdapter adapter;
    private PhotoPickView photoPresenter;
    /**
     * Passed to the adapter as its single-choice flag when the view is built.
     */
    private boolean cropAble = false;

    public void setCropAble(boolean cropAble) {
        this.cropAble = cropAble;
    }

    /**
     * 更新照片列表
     */
    public void filterByFolder(PhotoFloder folder) {
        // With no view, the adapter is null, and the filter is dropped rather than kept for later.
        if (null != adapter) {
            adapter.setPhotos(folder.getPhotoList());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setPhotoDataSource(PhotoPickView photoPresenter) {
        this.photoPresenter = photoPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_photo_pick_all, null);
        initView(view);
        return view;
    }

    public void refreshAdapter() {
        if (null != adapter) {
            adapter.refreshCheckedState();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.e("photopick=====onDestroyView=====AllFragment");
        // Clearing the adapter makes late load results, filters and refreshes skip it after the
        // view is gone.
        adapter = null;
        System.gc();
        super.onDestroyView();
    }

    private void initView(View view) {
        photoRecycler = (RecyclerView) view.findViewById(R.id.rlv_all_photos);
        // The spacing unit in pixels, used by the item decoration.
        int spaceLevel = getResources().getDimensionPixelSize(R.dimen.hot_space);
        adapter = new AllPhotosAdapter(context);
        adapter.setSingleChoice(cropAble);
        adapter.setSelectionListener(photoPresenter);
        // Seven columns. The span lookup returns 1 for every position, so each item fills exactly
        // one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        photoRecycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.addItemDecoration(new AllPhotoSpacingDecoration(spaceLevel));
        photoRecycler.setAdapter(adapter);
        // The callback may arrive after the fragment has left its activity or lost its view. Both
        // cases are checked before the days are set on the UI thread.
        photoPresenter.loadPhotoDays(new ListCallback() {
            @Override
            public void onListLoaded(final List photos) {
                Activity activity = getActivity();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != adapter) {
                                adapter.setPhotosByDay(photos);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * getItemOffsets reads the adapter field, so it depends on the view still existing.
     */
    public class AllPhotoSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public AllPhotoSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // 只有类型为 2 的条目加左右和底部间距
            if (adapter.getItemViewType(itemPosition) == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                // The last item gets 30 spacing units below it. For example, a spacing of 4 px
                // gives a 120 px bottom offset.
                if ((itemPosition + 1) == adapter.getItemCount()) {
                     outRect.bottom = spacing * 30;
                } else {
                    outRect.bottom = spacing;
                }
            }
            // Every item gets top spacing, whatever its view type.
            outRect.top = spacing;
        }
    }
}
