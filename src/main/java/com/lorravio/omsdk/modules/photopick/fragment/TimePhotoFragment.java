/*
 * Shows the presenter's photo days in a seven-column grid where view-type 1 items fill a whole row
 * and other items take one cell. The host must call setPhotoDataSource before the view is created,
 * and should call setCropAble before then for it to affect the new adapter. setShowHeader also
 * updates and redraws an adapter that already exists. The days list is loaded through the
 * presenter and set on the UI thread. onDestroyView nulls the adapter, so late results, refreshes
 * and header changes skip it.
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
import com.lorravio.omsdk.modules.albummovie.ListCallback;
import com.lorravio.omsdk.modules.albummovie.biz.PhotoPickView;
import com.lorravio.omsdk.modules.photopick.adapter.TimelineAdapter;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.List;

/**
 * APP 所有图片展示列表
 */
public class TimePhotoFragment extends Fragment {

    RecyclerView photoRecycler;
    private Context context;
    /**
     * Defaults to true. setShowHeader can change it before or after the view exists.
     */
    private boolean showHeader = true;
    private PhotoPickView photoPresenter;
    private TimelineAdapter timeAdapter;
    /**
     * Passed to the adapter as its single-choice flag when the view is built.
     */
    private boolean cropAble = false;


    public void setCropAble(boolean cropAble) {
        this.cropAble = cropAble;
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
        if (timeAdapter != null) {
            timeAdapter.refreshCheckedState();
        }
    }


    private void initView(View view) {
        photoRecycler = (RecyclerView) view.findViewById(R.id.rlv_all_photos);
        // The spacing unit in pixels, used by the item decoration.
        int spaceLevel = getResources().getDimensionPixelSize(R.dimen.hot_space);
        timeAdapter = new TimelineAdapter(context);
        timeAdapter.setSingleChoice(cropAble);
        // Uses whatever showHeader holds when the view is built, so an earlier
        // setShowHeader(false) takes effect here.
        timeAdapter.setGroupedByDay(showHeader);
        timeAdapter.setSelectionListener(photoPresenter);
        // Seven columns. Through the span lookup, a type-1 item always starts a new full row. For
        // example, a type-1 item followed by nine photos lays out as one full row, a row of seven
        // and a row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为 1 的条目占满一整行（7 列）
                return TimePhotoFragment.this.timeAdapter != null
                        && TimePhotoFragment.this.timeAdapter.getItemViewType(position) == 1 ? 7 : 1;
            }
        });
        photoRecycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.addItemDecoration(new TimePhotoSpacingDecoration(spaceLevel));
        photoRecycler.setAdapter(timeAdapter);
        // Days may be delivered after the fragment has detached or lost its view. The activity and
        // adapter are both checked before setting them on the UI thread.
        photoPresenter.loadPhotoDays(new ListCallback() {
            @Override
            public void onListLoaded(final List days) {
                Activity activity = getActivity();
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeAdapter != null)
                                timeAdapter.setDays(days);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        LogUtil.e("photopick=====onDestroyView=====TimeFragement");
        // Clearing the adapter makes later callbacks, refreshes and span lookups fall back to
        // their null-adapter paths.
        timeAdapter = null;
        System.gc();
        super.onDestroyView();

    }

    /**
     * The flag is always stored. A live adapter is also regrouped and redrawn at once.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        if (timeAdapter != null) {
            this.timeAdapter.setGroupedByDay(showHeader);
            this.timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getItemOffsets reads timeAdapter, so it depends on the view still existing.
     */
    public class TimePhotoSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public TimePhotoSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // 只有类型为 2 的条目加左右和底部间距
            if (timeAdapter.getItemViewType(itemPosition) == 2) {
                outRect.left = spacing;
                outRect.right = spacing;
                // The last item gets 30 spacing units below it. For example, a spacing of 4 px
                // gives a 120 px bottom offset.
                if ((itemPosition + 1) == timeAdapter.getItemCount())
                    outRect.bottom = spacing * 30;
                else
                    outRect.bottom = spacing;
            }
            // Top spacing applies to every item, including full-row type-1 items.
            outRect.top = spacing;
        }
    }
}
