/*
 * Shows the day-grouped video list in a seven-column grid. onAttach keeps the context,
 * onCreateView inflates the layout and sets up the recycler, and setupRecycler fills the adapter
 * at once from the data source. setDataSource must therefore be called before the view is created,
 * because loadData reads the source without a check. The span lookup and the item decoration both
 * ask the shared adapter for each position's view type, so header rows fill a whole row and video
 * cells get side gaps.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;

public class LocalMusicFragment extends Fragment {

    /**
     * Kept from onAttach and used to build the adapter and the grid layout manager.
     */
    private Context context;

    private VideoDaySource.VideoDayProvider dataSource;

    RecyclerView recyclerView;

    VideoPickByDayAdapter adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_local_music, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_local_music);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }


    private void setupRecycler() {
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        int hotSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);

        adapter = new VideoPickByDayAdapter(context);

        // Each row has seven columns: a header (view type 1) takes all seven and each video cell
        // takes one, so a row holds up to seven thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // date headers span the whole row
                return adapter.getItemViewType(pos) == 1 ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(hotSpace));
        recyclerView.setAdapter(adapter);


        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setDataSource(VideoDaySource.VideoDayProvider dataSource) {
        this.dataSource = dataSource;
    }

    private void loadData() {
        adapter.setData(dataSource.getDays());
    }

    public VideoPickByDayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Inner, not static, so it can read the fragment's adapter field; it is built with the
     * hot_space size.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Only video cells (view type 2) get side gaps; header rows stay flush with the edges.
            if (adapter.getItemViewType(itemPosition) == 2) {
                outRect.left = space;
                outRect.right = space;
            }

            outRect.top = space;

            // The last item gets thirty times the gap below it, e.g. a 4 px gap leaves 120 px of
            // empty space after the final row.
            if (itemPosition + 1 == adapter.getItemCount()) {
                outRect.bottom = space * 30;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
