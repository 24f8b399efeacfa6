/*
 * Shows a list of saved radio stations with pull-to-refresh, acting as the view side of a
 * favorites presenter. The presenter loads stations on every resume and syncs them on pull-down.
 * It reports back through showStations, onStationRemoved and the loading methods, which update the
 * list, the empty-state view and a progress dialog. Tapping a station checks the network and opens
 * either an installed app through the station's URI or a detail screen. Long-pressing asks for
 * confirmation and then passes the removal to the presenter.
 */
package com.lorravio.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravio.app.R;
import com.lorravio.app.activity.RadioStationDetailActivity;
import com.lorravio.app.favorite.contract.FavoritePresenter;
import com.lorravio.app.favorite.contract.RadioListView;
import com.lorravio.app.favorite.presenter.FavoritePresenterImpl;
import com.lorravio.app.radio.MyRadioStationAdapter;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;

/**
 * 常用电台界面
 */
public class MyRadioStationFragment extends Fragment implements RadioListView, IMenuFragment {

    @Bind(R.id.srl_data)
    SwipeRefreshLayout srlData;
    @Bind(R.id.ll_nodata)
    LinearLayout noDataView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Holds the single loading dialog; a new message replaces any dialog still showing.
     */
    private Dialog loadingDialog;
    private MyRadioStationAdapter adapter;
    private IMainOpListener mainOpListener;
    /**
     * Reads the row position from the view's tag, which must be an Integer or the cast fails. The
     * position is captured at the long press and reused when the user confirms.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final int position = (Integer) view.getTag();
            final TipsDialog dialog = new TipsDialog(getActivity(), "温馨提示", "确定取消关注该电台？", new TipsDialog.TipsDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // The station is looked up by that position at confirm time; the removal
                    // itself is left to the presenter.
                    presenter.removeAt(adapter.getStation(position), position);
                }
            });
            dialog.show();
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            // Nothing happens unless the network check reports that it can proceed.
            NetworkUtils.checkNet(getActivity(), new NetworkUtils.canUpLoadListener() {
                @Override
                public void onCanUpLoad(boolean canUpLoad) {
                    if (canUpLoad) {
                        final RadioStationModel station = adapter.getStations().get(position);
                        // A station whose is_sj or status equals "0" is treated as no longer valid
                        // and is not opened.
                        if ("0".equalsIgnoreCase(station.getIs_sj()) || "0".equalsIgnoreCase(station.getStatus())) {
                            ToastUtils.shortShow(getContext(), "抱歉，该电台已失效");
                        } else {
                            //有 app 跳转地址 且 本机有能打开它的应用，则直接跳转 app 应用
                            if (!StringUtils.isEmpty(station.getAppSchema()) && canOpenUri(station.getAppSchema())){
                                // Reached only when some installed activity resolves the URI. If
                                // starting it still fails, the code shows a toast and a log entry
                                // and does not fall back to the detail page.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(station.getAppSchema()));
                                try{
                                    startActivity(intent);
                                }catch (Exception e){
                                    ToastUtils.shortShow(getContext(), "数据不存在");
                                    LogUtil.e("打开电台失败：" +e.getMessage());
                                }
                            }else {
                                // Without a usable URI, the detail activity receives the station's
                                // detail URL and the model itself as extras.
                                Intent intent = new Intent(getActivity(), RadioStationDetailActivity.class);
                                intent.putExtra("data_url", station.getDetailUrl());
                                intent.putExtra("data", station);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Created together with the fragment, passing this as the view the presenter reports to.
     */
    private FavoritePresenter presenter = new FavoritePresenterImpl(this);

    /**
     * Both buttons call the host listener without a null check, so setIMainOpListener has to run
     * before the user can tap them.
     */
    @OnClick({R.id.iv_menu,R.id.iv_follow})
    void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                mainOpListener.togleMenu();
                break;
            case R.id.iv_follow:
                mainOpListener.startAddRadioSationActivity();
                break;
        }
    }

    public MyRadioStationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_radio_station, container, false);
        ButterKnife.bind(this, rootView);
        // The list and adapter are set up right after binding, since both use the bound views.
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stations each time the fragment becomes active.
        presenter.loadStations();
    }

    private void  initRecyclerView(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets both the tap and the long-press listeners before it is attached.
        adapter = new MyRadioStationAdapter(getActivity());
        adapter.setItemClickListener(itemClickListener);
        adapter.setLongClickListener(longClickListener);
        mRecyclerView.setAdapter(adapter);
        srlData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter to sync; the spinner is stopped in
                // showStations.
                presenter.syncStations();
            }
        });
    }

    @Override
    public void setIMainOpListener(IMainOpListener mainOpListener) {
        this.mainOpListener = mainOpListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showSiteStation() {

    }

    @Override
    public void showHiddenMenu() {

    }

    /**
     * Asks the package manager for activities that handle a VIEW intent for the URI; an empty
     * result means no installed app can open it.
     */
    private boolean canOpenUri(String uri){
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
        return !resolveInfos.isEmpty();
    }

    /**
     * A null or empty list shows the empty view. Otherwise it calls clearStations, which here
     * hides the empty view and shows the list.
     */
    public void refreshEmptyState(List<RadioStationModel> stations) {
        if (stations == null || stations.size() == 0) {
            showNoResult();
        } else {
            clearStations();
        }
    }

    @Override
    public void showStations(final List<RadioStationModel> stations) {
        // Results that arrive while the fragment is not visible are dropped entirely.
        if (isVisible()) {
            srlData.setRefreshing(false);
            refreshEmptyState(stations);
            adapter.setStations(stations);
        }
    }

    @Override
    public void onStationRemoved(RadioStationModel station, int position) {
        // Removes the station by object but notifies by the given position, so the position has to
        // be where that station sat. The SpUtils entry keyed by the station id is removed as well.
        adapter.getStations().remove(station);
        adapter.notifyItemRemoved(position);
        MyRadioStationFragment.this.refreshEmptyState(adapter.getStations());
        SpUtils.destroyData(getContext(), station.getId());
    }

    @Override
    public void hideProgress() {
        // With no activity, the dialog is dismissed on the calling thread; otherwise the work is
        // posted to the UI thread.
        if (getActivity() == null) {
            dismissLoadingDialog();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void showLoadingMessage(final String message) {
        // Uses the same thread rule as hideProgress.
        if (getActivity() == null) {
            showLoadingDialog(message);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(message);
                }
            });
        }

    }

    private void showLoadingDialog(String message) {
        // Any dialog still showing is closed first, so two dialogs never stack.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new MDLoadingDialog(getActivity(), message);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The reference is cleared only when the dialog was showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showNoResult() {
        noDataView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void clearStations() {
        noDataView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDataChanged() {
        // Redraws every row from the adapter's current list.
        adapter.notifyDataSetChanged();
    }

}
