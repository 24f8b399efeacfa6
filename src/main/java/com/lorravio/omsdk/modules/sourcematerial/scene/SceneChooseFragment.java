/*
 * Shows a paged grid of materials for picking one, and returns the picked item's id to the calling
 * activity. The column count comes from the host activity's down_type extra, and
 * SourceMaterialPresenterImpl fetches each page for sourceCode. Results arrive in onDataReceived,
 * which appends them, advances page and sets hasMore, and the scroll listener asks for the next
 * page once the footer row is visible while hasMore is true. Tapping an item's download button
 * hands it to the presenter; tapping its use button finishes the activity with RESULT_OK and the
 * id in the "id" extra.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.app.Activity;
import android.content.Intent;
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
 * 素材中心 - 场景选择，选中后返回素材 id
 */

public class SceneChooseFragment extends Fragment implements SearchContract.SearchDataListener {

    RecyclerView recyclerView;

    private GridLayoutManager               layoutManager;
    private SceneAdapter                    adapter;
    private List<SearchScBean.DataListBean> sceneList;

    private SearchContract.SearchItemListener presenter;

    /**
     * Next page to request; starts at 1 and rises by one only after a non-empty page arrives.
     */
    private int     page          = 1;
    /**
     * Guards against repeat requests: it is cleared as a request is sent and set again only when a
     * page with items comes back.
     */
    private boolean hasMore       = true;
    private String  sourceCode;
    /**
     * Stays at 4 unless down_type is SFL003, which gives 5; the value also sizes the spacing
     * decoration and the footer span.
     */
    private int     spanCount     = 4;

    /**
     * The code argument becomes sourceCode in onCreate and is sent with every search.
     */
    public static SceneChooseFragment newInstance(String code) {
        SceneChooseFragment fragment = new SceneChooseFragment();
        Bundle              bundle   = new Bundle();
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

        // A recreated view starts paging over, because the fragment instance keeps its old list
        // and page.
        page = 1;
        if (sceneList != null) {
            sceneList.clear();
        }

        // The host activity's intent must carry down_type, since equalsIgnoreCase is called on it.
        String downType = getActivity().getIntent().getStringExtra("down_type");
        int    margin   = DisplayUtil.dip2px(getContext(), 20);
        if (downType.equalsIgnoreCase("SFL001")) {
            spanCount = 4;
        } else if (downType.equalsIgnoreCase("SFL003")) {
            spanCount = 5;
        }
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, margin, true));
        recyclerView.setHasFixedSize(true);

        adapter = new SceneAdapter(getContext(), downType);
        // Lets items that are downloaded and up to date show the use button that returns their id.
        adapter.setShowUseTag(true);
        recyclerView.setAdapter(adapter);

        presenter = new SourceMaterialPresenterImpl(this);
        presenter.setShowUse(true);
        // Requests page 1 right away; the results come back through onDataReceived.
        presenter.search(sourceCode, null, "ptvip", page);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer fills the whole row: with 4 columns and 9 items the count is 10, and
                // position 9 spans all 4 columns.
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
                // True when the footer row, the adapter's last position, is on screen.
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (hasMore) {
                        // Cleared before the request so that further scroll events do not send the
                        // same page again while it loads.
                        hasMore = false;

                        adapter.setShowFooter(true);
                        adapter.notifyDataSetChanged();

                        presenter.search(sourceCode, null, "ptvip", page);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new SceneAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes sceneList directly, since the adapter holds this same list and
                // the footer comes after it.
                presenter.download(itemView, sceneList.get(position), false);
            }

            // Long presses on the download button are ignored.
            @Override
            public void onItemLongClick(View itemView, int position) {

            }

            @Override
            public void onButtonClick(View rootView, int position) {
                Intent intent = new Intent();
                intent.putExtra("id", sceneList.get(position).id);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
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
        // An empty or missing list leaves page unchanged and hasMore false, so scrolling stops
        // requesting more pages.
        if (dataBean.list != null && dataBean.list.size() > 0) {
            sceneList.addAll(dataBean.list);
            adapter.setData(sceneList);
            page += 1;

            hasMore = true;
        } else {
            hasMore = false;
        }
        // Takes effect when the footer is next bound.
        adapter.setShowFooter(false);
    }

    @Override
    public void onSearchFailed() {

    }
}
