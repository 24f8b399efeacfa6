/*
 * Portrait screen that fetches the music categories for type "SFL012" and shows one MusicFragment
 * page per category in a ViewPager driven by a TabLayout. SearchTypePresenterImpl calls back
 * through showLoading, hideLoading, showTypes and showError. Selecting a tab stops playback in the
 * fragment of the tab selected before it. The retry button reloads the categories after a network
 * check, and the manage text opens ManageMusicActivity.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.content.Intent;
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
 * 音乐下载界面
 */
public class MusicDownActivity extends FragmentActivity implements SearchTypeContract.SearchTypeView {

    ImageView backButton;

    TextView manageText;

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
     * Holds the fragment of the last selected tab, or null until a tab is first selected. The next
     * selection uses it to stop that fragment's playback.
     */
    private MusicFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_music_down);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        manageText = (TextView) this.findViewById(R.id.tv_manage);
        tabLayout = (TabLayout) this.findViewById(R.id.tly_type);
        viewPager = (ViewPager) this.findViewById(R.id.vp_data);
        dataLayout = (RelativeLayout) this.findViewById(R.id.rl_data);
        emptyText = (TextView) this.findViewById(R.id.tv_null);
        retryButton = (Button) this.findViewById(R.id.btn_again);
        failLayout = (RelativeLayout) this.findViewById(R.id.rl_fail);
        presenter = new SearchTypePresenterImpl(this);
        // The tab and page listeners are installed before the categories are requested, so they
        // are in place when showTypes fills the pager.
        initTabs();
        presenter.loadTypes("SFL012");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The categories are reloaded only when the network check reports true. Otherwise
                // the tap does nothing.
                NetworkUtils.checkNet(MusicDownActivity.this, new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean result) {
                        if (result) {
                            presenter.loadTypes("SFL012");
                        }
                    }
                });
            }
        });
        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MusicDownActivity.this, ManageMusicActivity.class));
            }
        });
    }

    private void initTabs() {
        // Swiping pages updates the selected tab through this listener. Tapping a tab moves the
        // pager in onTabSelected, so both inputs end in the same handler.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The previously selected fragment is stopped before currentFragment moves on, so
                // only one page can be left playing.
                if (null != currentFragment) {
                    currentFragment.stopPlayback();
                }
                // The tab position indexes pageModels, which showTypes builds in the same order as
                // the tabs. This depends on showTypes having run before any tab is selected.
                currentFragment = (MusicFragment) pageModels.get(tab.getPosition()).fragment;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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
        // The page list is reused and cleared before refilling, so a retry does not keep the pages
        // of an earlier load.
        if (pageModels == null) {
            pageModels = new ArrayList<>();
        }
        pageModels.clear();
        dataLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        for (SearchScTypeBean.DataBean typeBean : types) {
            // Each category becomes one page, with type_name as the tab label and type_id passed
            // to its fragment.
            pageModels.add(new ViewpageModel(typeBean.type_name, MusicFragment.newInstance(typeBean.type_id)));
        }
        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), pageModels);
        // The tabs are created from the adapter's page titles, so tab i always matches page i.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showError() {
        // On failure the pager area is hidden and the fail layout with its retry button is shown.
        dataLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }
}
