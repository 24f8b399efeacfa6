/*
 * Landscape screen for background music that loads the categories for type "SFL012" and shows one
 * SceneDownFragment page per category under a TabLayout. The "isFromVideo" intent extra is passed
 * to every page as its select mode. The title is set in code, the search text is hidden, and the
 * close button finishes the screen. Presenter callbacks, tab switching with a playback stop, and
 * network-checked retry follow the same pattern as the portrait music screen.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchTypeContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchTypePresenterImpl;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐横向界面
 */

public class MusicDownLandscapeActivity extends FragmentActivity implements SearchTypeContract.SearchTypeView {

    ImageView closeButton;

    TextView titleText;

    TextView searchText;

    TabLayout tabLayout;

    ViewPager viewPager;

    RelativeLayout dataLayout;

    TextView emptyText;

    Button retryButton;

    RelativeLayout failLayout;

    private MDLoadingDialog loadingDialog;
    private SearchTypeContract.SearchTypePresenter presenter;
    private List<ViewpageModel> pageModels;
    private ViewPageAdapter pagerAdapter;
    /**
     * Holds the page of the last selected tab, or null until one is selected. Switching tabs calls
     * stopPlaying on it.
     */
    private SceneDownFragment currentFragment;
    /**
     * This is read once in onCreate and applied to each page built in showTypes.
     */
    private boolean isFromVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //关联布局
        setContentView(R.layout.om_activity_scene_down_landscape);
        //是否是视频标记
        isFromVideo = getIntent().getBooleanExtra("isFromVideo", false);
        //加载控件事件
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) this.findViewById(R.id.imgv_close);
        titleText = (TextView) this.findViewById(R.id.tv_title);
        searchText = (TextView) this.findViewById(R.id.tv_search);
        tabLayout = (TabLayout) this.findViewById(R.id.tly_type);
        viewPager = (ViewPager) this.findViewById(R.id.vp_data);
        dataLayout = (RelativeLayout) this.findViewById(R.id.rl_data);
        emptyText = (TextView) this.findViewById(R.id.tv_null);
        retryButton = (Button) this.findViewById(R.id.btn_again);
        failLayout = (RelativeLayout) this.findViewById(R.id.rl_fail);
        //标题text
        titleText.setText("背景音乐");
        presenter = new SearchTypePresenterImpl(this);
        //音乐界面隐藏掉搜索按钮
        searchText.setVisibility(View.INVISIBLE);
        //给tab添加点击页签选中切换事件
        //给ViewPager设置切换监听
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // Page swipes drive the tab selection here, and tab taps move the pager in onTabSelected.
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Playback on the outgoing page is stopped before currentFragment is replaced.
                if (null != currentFragment) {
                    currentFragment.stopPlaying();
                }
                // The tab position indexes pageModels, which is only filled by showTypes. Tabs
                // exist only after that call, so the list is populated by the time a tab is
                // selected.
                currentFragment = (SceneDownFragment) pageModels.get(tab.getPosition()).fragment;

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The load is requested after the tab listener is attached, so the first selection after
        // showTypes is handled.
        presenter.loadTypes("SFL012");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.checkNet(MusicDownLandscapeActivity.this, new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean result) {
                        if (result) {
                            // The categories are reloaded only when the network check reports
                            // true.
                            presenter.loadTypes("SFL012");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MDLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showTypes(List<SearchScTypeBean.DataBean> types) {
        // The list is created once and cleared on each load, so a retry replaces the pages instead
        // of adding to them.
        if (pageModels == null) {
            pageModels = new ArrayList<>();
        }
        pageModels.clear();
        dataLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        for (SearchScTypeBean.DataBean typeBean : types) {
            SceneDownFragment fragment = SceneDownFragment.newInstance(typeBean.type_id);
            // The select mode is set on each page before the pager adds it.
            fragment.setSelectMode(isFromVideo);
            pageModels.add(new ViewpageModel(typeBean.type_name, fragment));
        }
        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), pageModels);
        // The tabs are built from the adapter's page titles, so tab order follows the category
        // order.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showError() {
        // On failure the pager area is replaced by the fail layout with its retry button.
        dataLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }
}
