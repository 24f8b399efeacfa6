/*
 * Shows the scene models of one catalog type from the local database in a three-column grid with
 * custom spacing. The type is taken from the arguments in an overridden setArguments, so it is
 * known before any view exists. loadScenes runs on every onResume and replaces the whole list each
 * time. The scroll listener reacts when the last item becomes visible. The public inner
 * ItemSpaceDecoration is also used by BehaviorFragment.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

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
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.SceneListAdapter;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundRightFragment extends Fragment {
    RecyclerView recyclerView;
    TextView emptyView;

    private GridLayoutManager layoutManager;
    private SceneListAdapter adapter;
    /**
     * Each loadScenes call replaces this list with a fresh query result instead of adding to it.
     */
    public List<SceneScModel> scenes = new ArrayList<>();

    private String type;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts true. The scroll listener clears it the first time the end of the list is reached, so
     * its load branch runs at most once per instance.
     */
    boolean hasMore = true;

    public static BackgroundRightFragment newInstance(String type) {
        BackgroundRightFragment fragment = new BackgroundRightFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Capturing the type here means it is already set when newInstance returns, before onCreate or
     * onCreateView run.
     */
    @Override
    public void setArguments(Bundle args) {
        if (args != null && args.containsKey("type")) {
            type = args.getString("type");
        }
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_background, container, false);
        initViews(view);
        LogUtil.d("BackgroundRightFragment", "onCreateView type:" + type);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up scenes that changed in the database while the
        // fragment was in the background.
        loadScenes();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d("BackgroundRightFragment", "onAttach");
    }

    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_backgroud);
        emptyView = view.findViewById(R.id.tv_no_data_view);
        // The spacing is read in pixels from the hot_space dimension and handed to
        // ItemSpaceDecoration.
        int space = getResources().getDimensionPixelSize(R.dimen.hot_space);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(space));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item takes the whole row
                return position + 1 == adapter.getItemCount() ? 3 : 1;
            }
        });

        adapter = new SceneListAdapter(getActivity());
        adapter.setOnSceneClickListener(new SceneListAdapter.SceneItemEventListener() {
            @Override
            public void onSceneClick(View view, int position) {
            }

            @Override
            public void onSceneLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the grid manager set in initViews is a GridLayoutManager,
                // which extends LinearLayoutManager. The fragment's own recyclerView field is read
                // here, not the callback parameter; both refer to the same view.
                LinearLayoutManager manager = (LinearLayoutManager) BackgroundRightFragment.this.recyclerView.getLayoutManager();
                int lastVisiablePosition = manager.findLastVisibleItemPosition();
                // Example: with 20 items in the adapter, the branch runs only while the last
                // visible position is 19.
                if (lastVisiablePosition + 1 == adapter.getItemCount()) {
                    if (canLoadMore()) {
                        // hasMore is cleared before loading, so later scrolls take the else
                        // branch. The footer is shown here and hidden again by loadScenes, which
                        // does not return until the query is done.
                        hasMore = false;
                        adapter.setFooterVisible(true);
                        adapter.notifyDataSetChanged();
                        loadScenes();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private boolean canLoadMore() {
        return hasMore;
    }

    public void loadScenes() {
        // Every call re-queries the entire catalog; the page and pageSize fields play no part in
        // it.
        scenes = LocalDataManager.getInstance().getSceneDao().getModelsByCatalog(type, true);

        // loadScenes is public and may run before onCreateView, so the adapter and both views can
        // still be null here and each is checked.
        if (adapter != null) {
            adapter.setScenes(scenes);
            adapter.setFooterVisible(false);
        }
        if (scenes.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Offsets assume each item sits in column position % 3. Example with spacing 4: column 0 gets
     * left 4 and right 4, columns 1 and 2 get left 0 and right 4. Every gap between columns is
     * then 4, and so are both outer edges. Every row gets a top offset of 8.
     */
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            super.getItemOffsets(outRect, position, parent);

            outRect.top = spacing * 2;
            switch (position % 3) {
                case 0:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 1:
                    outRect.left = 0;
                    outRect.right = spacing;
                    break;
                case 2:
                    outRect.left = 0;
                    outRect.right = spacing;
                    break;
            }
        }
    }
}
