/*
 * Shows two theme settings pages as tabs over a ViewPager and returns the chosen effect mode and
 * switch time. The starting intent's "effectMode" and "time" extras seed the pages through
 * Constants.getThemeList. The done button reads the current values back from the first two page
 * fragments and returns them as "effectMode" and "time" extras with RESULT_OK.
 */
package com.lorravio.omsdk.modules.albummovie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.albummovie.FigureFragment;
import com.lorravio.omsdk.modules.albummovie.PhotoIntervalFragment;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeManageActivity extends FragmentActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPageAdapter pagerAdapter;
    List<ViewpageModel> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.om_activity_theme_manage);
        // Order matters: initTabs creates pagerAdapter, which initData then fills, so calling
        // initData first would dereference a null adapter.
        initViews();
        initTabs();
        initData();
    }

    private void initViews() {
        this.tabLayout = (TabLayout) this.findViewById(R.id.tl_type);
        this.viewPager = (ViewPager) this.findViewById(R.id.vp_data);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the list from Constants.getThemeList puts a FigureFragment at index 0
                // and a PhotoIntervalFragment at index 1; any other order makes these casts fail.
                FigureFragment fragmentFigure = (FigureFragment) pages.get(0).fragment;
                PhotoIntervalFragment fragmentInterval = (PhotoIntervalFragment) pages.get(1).fragment;
                Intent intent = new Intent();
                intent.putExtra("effectMode", fragmentFigure.getTheme());
                intent.putExtra("time", fragmentInterval.getTime());

                LogUtil.d("test", "effectMode->" + fragmentFigure.getTheme() + ";time->" + fragmentInterval.getTime());

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        String effectMode = getIntent().getStringExtra("effectMode");
        String time = getIntent().getStringExtra("time");

        // pages starts as an empty list, so a fresh instance always loads here. The incoming
        // values are null when the extras are missing.
        if (pages.size() == 0) {
            pages = Constants.getThemeList(effectMode, time);
        }
        this.pagerAdapter.setPages(this.pages);
        // Tabs are built from the adapter after its pages are set, giving one tab per page.
        this.tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    private void initTabs() {
        // Together with the tab listener below, this keeps tabs and pager in step both ways:
        // swiping selects the tab, and tapping a tab moves the pager.
        final TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        this.viewPager.addOnPageChangeListener(listener);
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        ((TextView) findViewById(R.id.tv_title)).setText("相册主题风格");
    }
}
