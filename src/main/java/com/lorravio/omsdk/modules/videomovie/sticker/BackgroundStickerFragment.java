/*
 * Shows one category of stickers as a four-column grid and passes taps to a caller-supplied
 * listener through StickerChoseAdapter. The category number comes in through newInstance's
 * arguments and is captured in setArguments. It is then used to build the adapter in onCreateView
 * and to pick the data source in loadStickers. Stickers are reloaded on every onResume. The
 * listener must be set before the view is created, because it is copied into the adapter only
 * once.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.StickerChoseAdapter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类型展示贴纸网格的页面
 */

public class BackgroundStickerFragment extends Fragment {

    /**
     * Both views are looked up in initViews; in the category-4 case loadStickers shows one and
     * hides the other.
     */
    RecyclerView recyclerView;
    TextView noDataView;
    private GridLayoutManager layoutManager;
    private StickerChoseAdapter adapter;
    private int type;
    private StickerChoseAdapter.StickerChoseListener listener;
    /**
     * Current stickers given to the adapter; loadStickers either refills this list in place (type
     * 4) or replaces the list object (other types).
     */
    public List<VideoStickerDraftModel> drafts = new ArrayList<>();

    private void initViews(View v) {
        this.recyclerView = (RecyclerView) v.findViewById(R.id.rlv_backgroud);
        this.noDataView = (TextView) v.findViewById(R.id.tv_no_data_view);
        // The cast assumes the RecyclerView's parent in om_fragment_background is a FrameLayout;
        // any other parent type throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.recyclerView.getLayoutParams();
        // 10dp converted to pixels and applied as an equal margin on all four sides.
        int offset = DisplayUtil.dip2px(getContext(), 10.0F);
        params.setMargins(offset, offset, offset, offset);
        this.recyclerView.setLayoutParams(params);
    }

    /**
     * Call before onCreateView: setupRecyclerView copies the listener into the adapter once, so a
     * later call does not reach the adapter.
     */
    public void setListener(StickerChoseAdapter.StickerChoseListener listener) {
        this.listener = listener;
    }

    public static BackgroundStickerFragment newInstance(int type) {
        BackgroundStickerFragment fragment = new BackgroundStickerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        // Reading the key as the arguments are attached makes type available before onCreate; a
        // missing key leaves type at 0.
        if (args != null) {
            if (args.containsKey("type")) {
                this.type = args.getInt("type");
            }
        }
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.om_fragment_background, container, false);
        this.initViews(v);
        this.setupRecyclerView();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BackgroundRightFragment", "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid is rebuilt from the current data each time the page
        // returns.
        this.loadStickers();
    }

    //初始化RecyclerView
    public void setupRecyclerView() {
        int space = getResources().getDimensionPixelSize(R.dimen.dip_10);
        this.layoutManager = new GridLayoutManager(this.getActivity(), 4);
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // The adapter gets type and listener here, before any data; loadStickers supplies the list
        // later.
        this.adapter = new StickerChoseAdapter(this.getActivity(), this.type);
        this.adapter.setListener(this.listener);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void loadStickers() {
        // Category 4 reads saved props from the local database and converts each one to a draft;
        // only this branch switches to the empty-state view.
        if (this.type == 4) {
            List<PropScModel>  models = LocalDataManager.getInstance().getPropDao().getModelsByCatalog("down");
            // On a null or empty result, drafts keeps its previous contents, and the adapter below
            // is still given that list.
            if (models == null || models.size() == 0 ) {
                this.noDataView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                // Cleared before refilling, so repeated resumes do not append duplicates.
                this.drafts.clear();
                for (PropScModel model:models) {
                    this.drafts.add(model.toVideoStickerDraftModel());
                }
                this.noDataView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (5 == this.type) {
                this.drafts = VideoStickerDraftModel.getVideoStickerDraftModel(this.type);
            } else {
                this.drafts = VideoStickerDraftModel.getVideoStickerDraftModel(this.type);
                // Categories other than 4 and 5 drop the first catalog entry; the list must be
                // non-empty, or remove(0) throws IndexOutOfBoundsException.
                this.drafts.remove(0);
            }
        }
        // The adapter is null if this runs before setupRecyclerView; the loaded list then just
        // waits in drafts.
        if (this.adapter != null) {
            this.adapter.setStickers(this.drafts);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Each cell gets a top gap of twice the spacing, so with spacing 10px every item sits
            // 20px below the one above it or below the grid edge.
            outRect.top = spacing * 2;
            int column = itemPosition % 4;
            LogUtil.d("itemPosition:" + itemPosition + ";left:" + outRect.left + ";right:" + outRect.right);
        }
    }
}
