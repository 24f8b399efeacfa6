/*
 * Shows sticker drafts in a three-column vertical grid and hands taps on them to the hosting
 * activity. Arguments set through newInstance store an integer type, which is copied into a field
 * and given to the StickerAdapter when the view is built. onCreateView finds the views, applies
 * margins and builds the grid and adapter. onResume then reloads the list from
 * VideoStickerDraftModel.getVSProp() each time the fragment comes back. Selecting a sticker or
 * tapping add calls the host, which must implement VirtualStudioCallback, and then clears the
 * adapter's selection.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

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
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment2 extends Fragment {

    RecyclerView recyclerView;

    TextView emptyView;

    /**
     * Replaced with a new list on every loadData rather than changed in place, so outside
     * references to the old list go stale.
     */
    public List<VideoStickerDraftModel> stickerDrafts = new ArrayList<>();

    private GridLayoutManager layoutManager;
    /**
     * Stays 0 unless arguments with a "type" key are set. It is read only when the adapter is
     * created, so it must be set before onCreateView.
     */
    private int type;
    private StickerAdapter adapter;

    public BackgroundFragment2() {
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_backgroud);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data_view);

        // The cast needs the RecyclerView's parent in om_fragment_background to be a FrameLayout,
        // or it throws ClassCastException. 10dp is converted to pixels and applied to all four
        // sides.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        int margin = DisplayUtil.dip2px(getContext(), 10.0F);
        params.setMargins(margin, margin, margin, margin);
        recyclerView.setLayoutParams(params);
    }

    public static BackgroundFragment2 newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);

        BackgroundFragment2 fragment = new BackgroundFragment2();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Copies "type" into the field as soon as arguments arrive. Arguments without that key leave
     * the current value alone.
     */
    @Override
    public void setArguments(Bundle args) {
        if (args != null && args.containsKey("type")) {
            type = args.getInt("type");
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
        View rootView = inflater.inflate(R.layout.om_fragment_background, container, false);

        initViews(rootView);

        setupRecyclerView();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BackgroundRightFragment", "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid shows the latest drafts after returning from
        // another screen.
        loadData();
    }

    /**
     * Relies on initViews having run first, because recyclerView is assigned there.
     */
    public void setupRecyclerView() {
        int space = getResources().getDimensionPixelSize(R.dimen.dip_10);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new BackgroundFragment2.BackgroundSpacingDecoration(space));

        adapter = new StickerAdapter(getActivity(), type);
        adapter.setOnStickerListener(itemListener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * If this runs before onCreateView, adapter is still null and only the list is replaced. The
     * grid is filled by the loadData call from the next onResume.
     */
    public void loadData() {
        stickerDrafts = VideoStickerDraftModel.getVSProp();

        if (adapter != null) {
            adapter.setStickers(stickerDrafts);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both callbacks cast getActivity() to VirtualStudioCallback, so a host without it throws
     * ClassCastException. Selection is then reset to -1 with a full refresh so that no cell stays
     * highlighted.
     */
    private StickerAdapter.OnStickerActionListener itemListener = new StickerAdapter.OnStickerActionListener() {
        @Override
        public void onStickerSelected(View view, int position, VideoStickerDraftModel sticker) {
            // Inform parent activity
            ((VirtualStudioCallback) getActivity()).addSticker(sticker);

            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAddClick() {
            ((VirtualStudioCallback) getActivity()).pickStickerPhoto();

            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    };

    public class BackgroundSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public BackgroundSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Only the top offset is set, at twice the spacing. For example, spacing 20px gives
            // 40px above each cell and leaves the other sides as super set them.
            outRect.top = spacing * 2;
        }
    }
}
