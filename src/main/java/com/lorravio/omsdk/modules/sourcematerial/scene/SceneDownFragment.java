/*
 * Shows a paged grid of downloadable materials, where tapping an item starts its download. The
 * down_type extra from the host activity's intent sets 2 columns, or 3 for SFL003, and is also
 * passed to SceneDownAdapter. SourceMaterialPresenterImpl fetches each page for sourceCode;
 * onDataReceived appends it to sceneList, advances page and sets hasMore, and the scroll listener
 * requests the next page once the last row is visible while hasMore is true. Unlike
 * SceneChooseFragment, it returns no result to the activity, and long presses do nothing.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SourceMaterialPresenterImpl;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材中心 - 场景下载
 */
public class SceneDownFragment extends Fragment implements SearchContract.SearchDataListener {

    RecyclerView recyclerView;

    private GridLayoutManager           layoutManager;
    private SceneDownAdapter            adapter;
    private List<SearchScBean.DataListBean> sceneList;

    private SearchContract.SearchItemListener presenter;

    /**
     * Page for the next request; begins at 1 and advances only after a page with items arrives.
     */
    private int     page          = 1;
    /**
     * False while a request is pending and after an empty page, which stops further loading.
     */
    private boolean hasMore       = true;
    private String  sourceCode;
    /**
     * 2 by default, and SFL003 raises it to 3; the column count also feeds the spacing decoration
     * and the last row's span.
     */
    private int     spanCount     = 2;

    public static SceneDownFragment newInstance(String code) {
        SceneDownFragment fragment = new SceneDownFragment();
        Bundle            bundle   = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceCode = getArguments().getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_scene_down, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_scene);

        // A rebuilt view restarts from page 1, because the list and page outlive the view in this
        // fragment instance.
        page = 1;
        if (sceneList != null) {
            sceneList.clear();
        }

        // down_type must be present on the host intent, since equalsIgnoreCase is called on it.
        String downType = getActivity().getIntent().getStringExtra("down_type");
        int    margin   = DisplayUtil.dip2px(getContext(), 20);
        if (downType.equalsIgnoreCase("SFL001")) {
            spanCount = 2;
        } else if (downType.equalsIgnoreCase("SFL003")) {
            spanCount = 3;
        }
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, margin, true));
        recyclerView.setHasFixedSize(true);

        adapter = new SceneDownAdapter(getContext(), downType);
        recyclerView.setAdapter(adapter);

        presenter = new SourceMaterialPresenterImpl(this);
        // The first page is requested before the scroll listener is attached; its results come to
        // onDataReceived.
        presenter.search(sourceCode, null, "ptvip", page);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last position takes the full row: with 2 columns, if the adapter reports 6
                // rows, position 5 spans both columns.
                return position + 1 == adapter.getItemCount() ? spanCount : 1;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (hasMore) {
                        // Cleared first so that each page is requested once, however many scroll
                        // events fire before it arrives.
                        hasMore = false;

                        adapter.setShowFooter(true);
                        adapter.notifyDataSetChanged();

                        presenter.search(sourceCode, null, "ptvip", page);
                    } else {
                        // With nothing more to load, rebinding lets the adapter apply the footer
                        // state set by onDataReceived.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        adapter.setItemListener(new SceneDownAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes sceneList, the same list handed to the adapter through setData.
                presenter.download(itemView, sceneList.get(position), false);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDataReceived(SearchScBean.DataBean dataBean) {
        if (sceneList == null) {
            sceneList = new ArrayList<>();
        }
        // An empty or missing list leaves page as it is and hasMore false, which ends the paging.
        if (dataBean.list != null && dataBean.list.size() > 0) {
            sceneList.addAll(dataBean.list);
            adapter.setData(sceneList);
            page += 1;

            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.setShowFooter(false);
    }

    @Override
    public void onSearchFailed() {

    }
}
