/*
 * Shows the music list for one category code and fetches it page by page through the search
 * presenter. initView builds a one-column list with MusicAdapter2 and requests page 1. Scrolling
 * to the footer row asks for the next page, and canLoadMore stays false until a response arrives,
 * so only one request runs at a time. onDataReceived adds each non-empty page to dataList and
 * moves page forward, while an empty page ends paging. Download taps go to the presenter, and
 * playback stops when the fragment pauses.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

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

public class MusicFragment extends Fragment implements SearchContract.SearchDataListener {


    /**
     * Read from the arguments in onCreate and sent with every search request.
     */
    private String code;

    private SearchContract.SearchItemListener presenter;

    private List<SearchScBean.DataListBean> dataList;
    /**
     * The next page to request; it grows by one only when a response has items.
     */
    private int page = 1;
    /**
     * False while a request is pending or after an empty page, which blocks further page requests.
     */
    private boolean canLoadMore = true;
    private MusicAdapter2 adapter;

    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;


    /**
     * Keeps code in the arguments Bundle so that it is still there when the system recreates the
     * fragment.
     */
    public static MusicFragment newInstance(String code) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    public MusicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            code = getArguments().getString("code");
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
        // The fragment instance and its fields can outlive its view, so the page number and the
        // list are reset before page 1 is fetched again.
        page = 1;
        if (dataList != null) {
            dataList.clear();
        }
        int itemDecorationSpace = DisplayUtil.dip2px(getContext(), 20);
        // A span count of 1 makes the grid behave as a vertical list, with 20 dp spacing added by
        // the decoration.
        layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, itemDecorationSpace, true));
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter2(getContext());
        recyclerView.setAdapter(adapter);
        presenter = new SourceMaterialPresenterImpl(this);

        presenter.search(code, null, "ptvip", page);

        // Every position, the footer included, takes the single span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position + 1 == adapter.getItemCount()) {
                    return 1;
                }
                return 1;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) MusicFragment.this.recyclerView.getLayoutManager();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // Only true when the footer row is on screen, since it is the last position.
                if (lastVisible + 1 == adapter.getItemCount()) {
                    if (canLoadMore) {
                        //判断是否能够加载更多
                        //显示加载到底部的View
                        canLoadMore = false;
                        adapter.setLoadMoreVisible(true);
                        adapter.notifyDataSetChanged();
                        presenter.search(code, null, "ptvip", page);
                    } else {
                        //  重新刷新一下去掉加载到底部的View
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new MusicAdapter2.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is also the index into dataList, because the footer comes
                // after all items.
                presenter.download(view, dataList.get(position), false);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onDataReceived(SearchScBean.DataBean data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A null or empty list marks the end, so later scrolls to the footer only redraw and do
        // not fetch again.
        if (data.list != null && data.list.size() > 0) {
            dataList.addAll(data.list);
            // Passes the same list object each time, so the adapter always shows the full list
            // built up so far.
            adapter.setDataList(dataList);
            page++;
            canLoadMore = true;
        } else {
            canLoadMore = false;
        }
        // The footer is hidden after every response and shown again only when the next load
        // starts.
        adapter.setLoadMoreVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player on pause so that audio does not keep playing while the fragment is
        // in the background.
        adapter.stopPlaying();
    }

    public void stopPlayback() {
        adapter.stopPlaying();
    }
}
