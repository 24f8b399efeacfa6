/*
 * Full-screen screen that lists material categories as tabs over a ViewPager, for the "down_type"
 * extra of the launching Intent. A presenter loads the categories and calls back showLoading,
 * hideLoading, showTypes or showError. showTypes builds one SceneChooseFragment page per category
 * and the tabs from the same adapter; showError swaps the data area for a retry area. The search
 * button opens SearchScLandscapeActivity with the same type, and an id it returns is passed
 * straight back to this screen's caller before finishing.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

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
import com.lorravio.omsdk.modules.sourcematerial.search.SearchScLandscapeActivity;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景素材本地下载页面
 */
public class SceneDownLandscapeActivity extends FragmentActivity implements SearchTypeContract.SearchTypeView {

    ImageView closeImage;//关闭页面
    TextView searchView;//搜索按钮
    TabLayout typeTabLayout;//类型tab
    ViewPager dataPager;//子页面加载
    RelativeLayout dataLayout;//数据加载区域
    TextView emptyText;//空文本
    Button retryButton;//重试按钮
    RelativeLayout failLayout;//错误区域
    TextView titleText;//标题

    /**
     * Created at the end of initViews, after every listener it may trigger through callbacks is in
     * place.
     */
    private SearchTypeContract.SearchTypePresenter presenter;
    private MDLoadingDialog loadingDialog;

    private List<ViewpageModel> pageModels;//viewpager的数据
    private ViewPageAdapter pagerAdapter;

    /**
     * The two request codes mark which type opened the search; onActivityResult treats a
     * successful result from either the same way.
     */
    public final int requestCodeSfl001 = 0x101;
    public final int requestCodeSfl003 = 0x102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_scene_down_landscape);

        initViews();
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.imgv_close);
        searchView = (TextView) findViewById(R.id.tv_search);
        typeTabLayout = (TabLayout) findViewById(R.id.tly_type);
        dataPager = (ViewPager) findViewById(R.id.vp_data);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_data);
        emptyText = (TextView) findViewById(R.id.tv_null);
        retryButton = (Button) findViewById(R.id.btn_again);
        failLayout = (RelativeLayout) findViewById(R.id.rl_fail);
        titleText = (TextView) findViewById(R.id.tv_title);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索页面
                String downType = getIntent().getStringExtra("down_type");
                // Only "SFL001" and "SFL003" open the search; any other type makes the button do
                // nothing.
                if (downType.equalsIgnoreCase("SFL001")) {
                    startActivityForResult(new Intent(SceneDownLandscapeActivity.this, SearchScLandscapeActivity.class).putExtra("down_type",
                            getIntent().getStringExtra("down_type")), requestCodeSfl001);
                } else if (downType.equalsIgnoreCase("SFL003")) {
                    startActivityForResult(new Intent(SceneDownLandscapeActivity.this, SearchScLandscapeActivity.class).putExtra("down_type",
                            getIntent().getStringExtra("down_type")), requestCodeSfl003);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The types are fetched again only when checkNet reports the upload can go ahead;
                // otherwise the error area stays.
                NetworkUtils.checkNet(SceneDownLandscapeActivity.this, new NetworkUtils.canUpLoadListener() {
                    @Override
                    public void onCanUpLoad(boolean canUpLoad) {
                        if (canUpLoad) {
                            presenter.loadTypes(getIntent().getStringExtra("down_type"));
                        }
                    }
                });
            }
        });

        // The "down_type" extra is required, because equalsIgnoreCase is called on it directly.
        String downType = getIntent().getStringExtra("down_type");
        if (downType.equalsIgnoreCase("SFL001")) {
            titleText.setText("场景素材");
        } else if (downType.equalsIgnoreCase("SFL003")) {
            titleText.setText("道具素材");
        }

        // Syncs both ways: swiping pages updates the selected tab through this listener, and
        // tapping a tab moves the pager below.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(typeTabLayout);
        dataPager.addOnPageChangeListener(listener);
        typeTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dataPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        presenter = new SearchTypePresenterImpl(this);
        presenter.loadTypes(downType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so cancelling the search leaves this screen
        // open.
        if (requestCode == requestCodeSfl003 && resultCode == RESULT_OK) {
            returnSelectedId(data);
        } else if (requestCode == requestCodeSfl001 && resultCode == RESULT_OK) {
            returnSelectedId(data);
        }
    }

    //返回选中item的id
    private void returnSelectedId(Intent data) {
        // The chosen id is forwarded unchanged as this screen's own result.
        String id = data.getStringExtra("id");

        Intent intent = new Intent();
        intent.putExtra("id", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused for later loads.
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
    public void showTypes(List<SearchScTypeBean.DataBean> typeList) {
        // The page list is reused and cleared, and a new adapter is set on each call, so a reload
        // after retry replaces every page.
        if (pageModels == null) {
            pageModels = new ArrayList<ViewpageModel>();
        }

        pageModels.clear();

        dataLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);

        for (SearchScTypeBean.DataBean typeBean : typeList) {
            pageModels.add(new ViewpageModel(typeBean.type_name, SceneChooseFragment.newInstance(typeBean.type_id)));
        }

        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager(), pageModels);
        dataPager.setAdapter(pagerAdapter);

        // Tabs are built from the adapter's page titles, so tab i always matches page i.
        typeTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        dataPager.setCurrentItem(0);
    }

    @Override
    public void showError() {
        // Hides the pager area and shows the retry area; showTypes reverses this.
        dataLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

}
