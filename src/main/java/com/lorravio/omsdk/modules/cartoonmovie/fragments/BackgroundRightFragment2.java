/*
 * Shows a three-column vertical grid of video sticker drafts for one integer type. newInstance
 * puts the type in the arguments bundle, and the setArguments override copies it into a field.
 * onCreateView inflates the layout and builds the grid, then loads the drafts for that type into
 * the adapter. The item click listener may be set before or after the view exists, because it is
 * kept in a field and handed to the adapter when the adapter is built. The inner decoration sets
 * the gaps around each cell by column.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.VideoStickerAdapter;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class BackgroundRightFragment2 extends Fragment {

    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoStickerAdapter adapter;
    /**
     * loadDrafts replaces this list with a new one rather than refilling it, so a reference taken
     * earlier keeps the old contents.
     */
    public List<VideoStickerDraftModel> drafts = new ArrayList<>();
    TextView emptyView;
    /**
     * Holds 0 unless setArguments receives a bundle with a "type" key.
     */
    private int type;
    private OnItemClickListener2 rightCallback;

    /**
     * If the views are not built yet, only the field is set, and initViews later passes it to the
     * adapter it creates.
     */
    public void setRightCallback(OnItemClickListener2 rightCallback){
        this.rightCallback = rightCallback;
        if(adapter != null)
            adapter.setOnItemClickListener(this.rightCallback);
    }

    public static BackgroundRightFragment2 newInstance(int type) {
        BackgroundRightFragment2 mFragment = new BackgroundRightFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Copying the type here means it is already set when onCreateView reaches loadDrafts.
     */
    @Override
    public void setArguments(Bundle args) {
        if(args!=null && args.containsKey("type")){
            this.type = args.getInt("type");
        }
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_background, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BackgroundRightFragment","onAttach");
    }

    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_backgroud);
        emptyView = view.findViewById(R.id.tv_no_data_view);
        // The dimension is read in pixels and used as the base unit for every gap the decoration
        // sets.
        int spacing = getResources().getDimensionPixelSize(R.dimen.dip_10);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        adapter = new VideoStickerAdapter(getActivity());
        adapter.setOnItemClickListener(rightCallback);
        recyclerView.setAdapter(adapter);
        // This runs last because loadDrafts hands the list to the adapter only when an adapter
        // exists.
        loadDrafts();
    }

    public void loadDrafts() {
       // The drafts come only from the model's lookup for the stored type.
       drafts = VideoStickerDraftModel.getGdxPropDraftModel(type);
       if(adapter!=null){
           adapter.setStickers(drafts);
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);

            // Every item, including the first row, gets a top gap of twice the spacing; with
            // spacing 10 that is 20 pixels.
            outRect.top = spacing * 2;

            // Positions are taken in groups of three, one per column. The first of each group gets
            // a doubled left gap and the third a doubled right gap. With spacing 10, position 3
            // gets left 20 and right 10, and position 5 gets left 10 and right 20.
            switch (itemPosition % 3) {
                case 0:
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                    break;
                case 1:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 2:
                    outRect.left = spacing;
                    outRect.right = spacing * 2;
                    break;
            }
        }
    }
}
