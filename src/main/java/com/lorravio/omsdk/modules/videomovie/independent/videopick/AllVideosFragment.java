/*
 * Shows the full list of local videos in a seven-column vertical grid. The owner must call
 * setDataSource before the view is built, because onCreateView creates the adapter and at once
 * pulls the list from that provider. Each cell gets equal padding on all four sides, and the last
 * cell gets a much larger bottom gap. getAdapter lets the presenter change check marks on cells
 * that are already shown.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;

public class AllVideosFragment extends Fragment {

    private Context context;
    VideoPickAdapter adapter;
    RecyclerView recyclerView;

    private VideoDaySource.VideoDayProvider dataSource;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.om_fragment_local_music, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_local_music);


        ButterKnife.bind(this, view);
        setupRecycler();
        return view;

    }

    private void setupRecycler() {
        // hot_space sets the padding that GridSpaceDecoration applies around every cell.
        int space = getResources().getDimensionPixelSize(R.dimen.hot_space);
        adapter = new VideoPickAdapter(context);
        // Seven cells per row; with the vertical orientation the grid scrolls downward.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpaceDecoration(space));
        recyclerView.setAdapter(adapter);

        loadData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setDataSource(VideoDaySource.VideoDayProvider dataSource){
        this.dataSource = dataSource;
    }

    /**
     * Hands the provider's list straight to the adapter, so a dataSource that is still null at
     * this point throws; setDataSource has to run before onCreateView.
     */
    private void loadData(){
        adapter.setData(dataSource.getVideos());
    }

    public VideoPickAdapter getAdapter() {
        return adapter;
    }

    public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public GridSpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);

            outRect.top = space;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Only the final position gets the enlarged bottom gap, e.g. a 4px space gives 120px
            // below the last cell so it can scroll clear of the bottom edge.
            if ((itemPosition + 1) == adapter.getItemCount()) {
                outRect.bottom = space * 30;
            }

        }

    }

}
