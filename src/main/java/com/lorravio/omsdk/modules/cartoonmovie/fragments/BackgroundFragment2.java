/*
 * Shows the props of one catalog from the local prop database in a three-column grid, and treats
 * the adapter's last position as a full-width footer. The catalog comes in through the "type"
 * argument of newInstance and is captured in the overridden setArguments. onCreateView builds the
 * grid, and onResume reloads the whole catalog from LocalDataManager. Scrolling to the last
 * position shows the footer and reloads once; after that hasMore stays false. The click callback
 * can be set before or after the view exists, because both initViews and setCallback pass it to
 * the adapter.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.PropAdapter;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment2 extends Fragment {

    private String catalog;
    /**
     * Cleared and refilled by every loadData call, so it holds one full snapshot of the catalog,
     * not pages added together.
     */
    public List<PropScModel> models = new ArrayList<>();

    private GridLayoutManager layoutManager;
    private PropAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;

    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts true and is set false by the first scroll to the end. Nothing here sets it back, so
     * only that first scroll starts an extra load.
     */
    boolean hasMore = true;

    private int spanCount = 3;
    private OnItemClickListener2<PropScModel> callback;

    public static BackgroundFragment2 newInstance(String catalog) {
        BackgroundFragment2 fragment = new BackgroundFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("type", catalog);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridden so catalog is set as soon as arguments are attached, before any view exists.
     * Arguments without "type" leave catalog unchanged.
     */
    public void setArguments(Bundle arguments) {
        if (arguments != null && arguments.containsKey("type")) {
            catalog = arguments.getString("type");
        }
        super.setArguments(arguments);
    }



    public void setCallback(OnItemClickListener2<PropScModel> click) {
        callback = click;
        // adapter is null until onCreateView has run. In that case the listener is only stored,
        // and initViews applies it later.
        if (adapter != null) {
            adapter.setOnItemClickListener(click);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_background, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up props added while the fragment was hidden.
        loadData();
    }

    public void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_backgroud);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data_view);
        int spacing = getResources().getDimensionPixelSize(R.dimen.hot_space);

        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        // the last item (footer) spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the last position takes all spanCount columns. For example, with a count of
                // 7, positions 0 to 5 fill two rows and position 6 takes a full row.
                return (position + 1 == adapter.getItemCount()) ? spanCount : 1;
            }
        });

        adapter = new PropAdapter(getActivity());
        adapter.setOnItemClickListener(callback);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) BackgroundFragment2.this.recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Runs when the last adapter position is visible, which happens on every scroll
                // event while it stays in view.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (hasMore()) {
                        hasMore = false;
                        // The footer is shown before the reload, and loadData hides it again when
                        // data is found.
                        adapter.setVisible(true);
                        adapter.notifyDataSetChanged();
                        loadData();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    private boolean hasMore() {
        return hasMore;
    }

    private void showContent(boolean isHasData) {
        if (isHasData) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        models.clear();
        List<PropScModel> prop = LocalDataManager.getInstance().getPropDao().getModelsByCatalog(catalog);
        // A null list and an empty list both show the empty view. In that case the adapter is not
        // updated.
        if (prop != null && prop.size() != 0) {
            showContent(true);
            models.addAll(prop);
            adapter.setItems(models);
            adapter.setVisible(false);
        } else {
            showContent(false);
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
            // Every cell gets double spacing on top, and its column comes from itemPosition % 3.
            // With spacing s, column 0 gets s on both sides and columns 1 and 2 get s on the right
            // only, so the left edge, both gaps between cells and the right edge are each s.
            outRect.top = spacing * 2;
            switch (itemPosition % 3) {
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
