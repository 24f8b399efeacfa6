/*
 * Lists downloadable music for a category code in one column, loading results page by page through
 * the presenter and passing them to MusicListAdapter. Scrolling to the footer requests the next
 * page once, guarded by hasMore, which onDataReceived sets again when a page brings items and
 * clears when a page comes back empty. A use tap returns the item id to the calling activity,
 * either at once in select mode or after a play order is chosen in MusicInsertOrderDialog.
 * Previews stop when the fragment pauses or stopPlaying is called.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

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
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SourceMaterialPresenterImpl;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.views.dialog.MusicInsertOrderDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneDownFragment extends Fragment implements SearchContract.SearchDataListener {

    RecyclerView recyclerView;

    /**
     * Read from the arguments in onCreate and sent with every search request.
     */
    private String code;
    private GridLayoutManager layoutManager;
    private MusicListAdapter adapter;
    private List<SearchScBean.DataListBean> dataList;
    /**
     * The next page number to request. It starts at 1 and goes up after each page that brings
     * items.
     */
    private int page = 1;
    /**
     * onScrolled sets this false before each request, so repeated scroll events at the end send
     * only one request until a response arrives.
     */
    private boolean hasMore = true;
    private SearchContract.SearchItemListener presenter;
    /**
     * Read when a use tap happens. True finishes with the id only; false shows the play-order
     * dialog first.
     */
    private boolean selectMode = false;       //选择模式

    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    public SceneDownFragment() {
        // Required empty public constructor
    }


    /**
     * The code goes into the arguments bundle, which survives fragment recreation; onCreate reads
     * it back under "code".
     */
    public static SceneDownFragment newInstance(String code) {
        SceneDownFragment fragment = new SceneDownFragment();
        Bundle args = new Bundle();
        args.putString("code",code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            code = getArguments().getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.om_fragment_scene_down, container, false);

        initView(view);

        return view;
    }

    /**
     * Runs on every onCreateView. It resets page and clears any list kept from an earlier view, so
     * the first search starts at page 1 and results are not doubled.
     */
    private void initView(View view){
        recyclerView = (RecyclerView)view.findViewById(R.id.rlv_scene);
        page = 1;
        if (dataList != null){
            dataList.clear();
        }

        layoutManager = new GridLayoutManager(getContext(),1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Item变化的时候，保持Item的大小固定，提高效率
        recyclerView.setHasFixedSize(true);
        adapter = new MusicListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Results arrive in onDataReceived and failures in onSearchFailed, which does nothing.
        presenter = new SourceMaterialPresenterImpl(this);
        presenter.setShowUse(true);
        presenter.search(code,null,"ptvip",page);

        // The grid has a single span and every position returns 1, so each row, footer included,
        // takes the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 底部加载更多的Item占一列，其他的占一列
                return position + 1 == adapter.getItemCount() ? 1 : 1;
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
                // 判断显示的映像的最后一个Item
                LinearLayoutManager manager = (LinearLayoutManager)(SceneDownFragment.this.recyclerView.getLayoutManager());
                // The last visible position equals count minus one only when the footer is on
                // screen. For example, with 20 items the count is 21 and position 20 is the
                // footer.
                int visibleItemName = manager.findLastVisibleItemPosition();
                if (visibleItemName + 1 == adapter.getItemCount()){
                    if (hasMore){
                        hasMore = false;
                        adapter.setShowFooter(true);
                        adapter.notifyDataSetChanged();
                        presenter.search(code,null,"ptvip",page);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        adapter.setItemListener(new MusicListAdapter.MusicItemListener() {
            @Override
            public void onDownload(View holderView,int position) {
                // dataList is the same object the adapter holds, so the layout position indexes
                // the tapped item.
                presenter.download(holderView,dataList.get(position),true);
            }

            @Override
            public void onUse(View holderView, int position) {
                final String id = dataList.get(position).id;

                final Intent intent = new Intent();
                // The result always carries "id". The dialog adds "play_order" as "start" or
                // "order", and its cancel leaves the activity open.
                intent.putExtra("id",id);

                if (selectMode){
                    SceneDownFragment.this.getActivity().setResult(Activity.RESULT_OK,intent);
                    SceneDownFragment.this.getActivity().finish();
                }else{
                    MusicInsertOrderDialog multiChooseDialog = new MusicInsertOrderDialog(getContext(),
                            new MusicInsertOrderDialog.OnViewClickListner() {
                                @Override
                                public void onPlayFromStart() {
                                    intent.putExtra("play_order","start");
                                    SceneDownFragment.this.getActivity().setResult(Activity.RESULT_OK,intent);
                                    SceneDownFragment.this.getActivity().finish();
                                }

                                @Override
                                public void onPlayOrder() {
                                    intent.putExtra("play_order","order");
                                    SceneDownFragment.this.getActivity().setResult(Activity.RESULT_OK,intent);
                                    SceneDownFragment.this.getActivity().finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    multiChooseDialog.show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the preview player so audio and the progress timer stop while the fragment is
        // not in front.
        adapter.stopPlaying();
    }

    public void stopPlaying(){
        adapter.stopPlaying();
    }

    @Override
    public void onDataReceived(SearchScBean.DataBean responseData) {
        // Created on the first response and reused, so later pages append to it; responseData
        // itself must not be null.
        if (dataList == null){
            dataList = new ArrayList<>();
        }

        if (responseData.list != null && responseData.list.size() > 0){
            dataList.addAll(responseData.list);
            adapter.setDataList(dataList);
            page++;
            hasMore = true;
        }else{
            // An empty page leaves hasMore false, so later scrolls to the footer only redraw the
            // list and send no request.
            hasMore = false;
        }

        // Hides the footer after every response, whether or not items came back.
        adapter.setShowFooter(false);
    }

    @Override
    public void onSearchFailed() {

    }


}
