/*
 * Browsing screen for downloadable resources of one kind, given by the "down_type" intent extra.
 * SearchTypePresenterImpl loads the categories for that kind and calls back showTypes or
 * showError. Each category becomes one ViewPager page holding a SceneDownFragment and one
 * TabLayout tab, and the same list fills a 4-column category panel that slides in place of the tab
 * strip. Tab, page and panel selections are kept on the same index. Search and manage open
 * SearchScActivity and ManageSceneActivity, passing the same down_type through, and retry reloads
 * the categories after a network check.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.MyGridLayoutManager;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchTypeContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchTypePresenterImpl;
import com.lorravio.omsdk.modules.sourcematerial.search.SearchScActivity;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneDownActivity extends FragmentActivity implements SearchTypeContract.SearchTypeView {
    ImageView backButton;
    TextView searchText;
    LinearLayout searchBar;
    LinearLayout moreButton;
    TabLayout tabLayout;
    RelativeLayout typeContainer;
    ViewPager viewPager;
    RecyclerView typeRecycler;
    ImageView moreUpButton;
    LinearLayout typePanel;
    TextView titleText;
    RelativeLayout dataView;
    TextView emptyText;
    Button retryButton;
    RelativeLayout failView;
    TextView manageText;

    private MDLoadingDialog loadingDialog;
    /**
     * Holds a MyGridLayoutManager for the category panel.
     */
    private GridLayoutManager layoutManager;

    private SceneTypeAdapter typeAdapter;
    private SearchTypeContract.SearchTypePresenter presenter;

    /**
     * Page models for the ViewPager, rebuilt in showTypes. Their order matches the category panel,
     * so a panel position is also a page index.
     */
    private List<ViewpageModel> types;
    private ViewPageAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_scene_down);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //回到前台时，收起筛选框
        typeContainer.setVisibility(View.VISIBLE);
        typePanel.setVisibility(View.GONE);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchBar = (LinearLayout) findViewById(R.id.ll_search);
        moreButton = (LinearLayout) findViewById(R.id.ll_more);
        tabLayout = (TabLayout) findViewById(R.id.tly_type);
        typeContainer = (RelativeLayout) findViewById(R.id.rl_type);
        viewPager = (ViewPager) findViewById(R.id.vp_data);
        typeRecycler = (RecyclerView) findViewById(R.id.rlv_type);
        moreUpButton = (ImageView) findViewById(R.id.iv_more_up);
        typePanel = (LinearLayout) findViewById(R.id.rl_more_type);
        titleText = (TextView) findViewById(R.id.tv_title);
        dataView = (RelativeLayout) findViewById(R.id.rl_data);
        emptyText = (TextView) findViewById(R.id.tv_null);
        retryButton = (Button) findViewById(R.id.btn_again);
        failView = (RelativeLayout) findViewById(R.id.rl_fail);
        manageText = (TextView) findViewById(R.id.tv_manage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SceneDownActivity.this, SearchScActivity.class)
                        .putExtra("down_type", getIntent().getStringExtra("down_type")));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the tab strip's space in the layout while the
                // category panel is open.
                typeContainer.setVisibility(View.INVISIBLE);
                typePanel.setVisibility(View.VISIBLE);
            }
        });

        moreUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeContainer.setVisibility(View.VISIBLE);
                typePanel.setVisibility(View.GONE);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.checkNet(SceneDownActivity.this, new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean can) {
                        // The categories are reloaded only when the network check reports a usable
                        // connection; otherwise the retry does nothing.
                        if (can) {
                            presenter.loadTypes(getIntent().getStringExtra("down_type"));
                        }
                    }
                });
            }
        });

        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SceneDownActivity.this, ManageSceneActivity.class)
                        .putExtra("down_type", getIntent().getStringExtra("down_type")));
            }
        });

        String type = getIntent().getStringExtra("down_type");
        // The extra is required here as well: a missing value makes equalsIgnoreCase throw. Types
        // other than the two checked keep the layout's title.
        if (type.equalsIgnoreCase("SFL001")) {
            titleText.setText("场景");
        } else if (type.equalsIgnoreCase("SFL003")) {
            titleText.setText("道具");
        }

        layoutManager = new MyGridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        typeRecycler.setLayoutManager(layoutManager);
        // The spacing 20 is passed directly here, with no dip2px conversion.
        typeRecycler.addItemDecoration(new GridSpacingDecoration(4, 20, true));
        // not fixed-size: MyGridLayoutManager measures from the item count, which a fixed-size RecyclerView leaves stale

        typeAdapter = new SceneTypeAdapter(this);

        typeRecycler.setAdapter(typeAdapter);

        // typeAdapter is created and attached above before the load starts, because showTypes
        // writes into it.
        presenter = new SearchTypePresenterImpl(this);
        presenter.loadTypes(type);

        typeAdapter.setOnTypeClickListener(new SceneTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The panel position equals the page index because showTypes fills both from the
                // same list in the same order. The tab follows through the page listener set in
                // initTabs.
                viewPager.setCurrentItem(position);
                typeContainer.setVisibility(View.VISIBLE);
                typePanel.setVisibility(View.GONE);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

        initTabs();
    }

    private void initTabs() {
        // Syncs in both directions: swiping the pager moves the selected tab, and tapping a tab
        // moves the pager.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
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
        // The page list is reused across reloads and cleared, so a retry replaces the pages
        // instead of adding to them.
        if (this.types == null) {
            this.types = new ArrayList<>();
        }
        this.types.clear();
        // A successful load after an error hides the fail view again.
        dataView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);

        for (SearchScTypeBean.DataBean type : types) {
            // Each reload creates new fragments, keyed by the category's type_id, and titled with
            // type_name.
            this.types.add(new ViewpageModel(type.type_name, SceneDownFragment.newInstance(type.type_id)));
        }
        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), this.types);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are rebuilt from the new pager adapter so that tab count and order match the pages.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        typeAdapter.setData(types);
        // With fewer than 4 categories the more button is hidden, and with 4 or more it is shown;
        // for example, 3 categories hide it and 4 show it.
        if (types.size() < 4) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
        // The data area is replaced by the fail view, whose retry button reloads the categories.
        dataView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

}
