/*
 * Shows a single-page pager holding a FigureFragment where the user picks a theme for the opening
 * or the closing, and returns the choice to the caller. onCreate binds the views, then creates the
 * adapter in setupViewPager before setupTitleAndPages reads the extras and fills it, so the
 * adapter exists when pages are set. The topOrEnd field, read from the intent, chooses the title
 * prefix and the fragment mode and is sent back. The done button logs an analytics event and
 * returns the fragment's theme with RESULT_OK.
 */
package com.lorravio.omsdk.modules.cartoonmovie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.FigureFragment;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GdxTopEndThemeActivity extends FragmentActivity {

    TextView titleView;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Starts as "top" but is overwritten from the intent in setupTitleAndPages. isTop compares it
     * exactly, while the done handler ignores case.
     */
    String topOrEnd = "top";

    List<ViewpageModel> pages = new ArrayList<>();

    ViewPageAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.om_activity_theme_manage);
        initViews();
        //修改padding
        viewPager.setPadding(0, DisplayUtil.dip2px(this, 24), 0, 0);
        setupViewPager();
        setupTitleAndPages();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tabLayout = (TabLayout) findViewById(R.id.tl_type);
        viewPager = (ViewPager) findViewById(R.id.vp_data);

        // The tab strip is hidden because there is one page, though it stays wired to the pager.
        tabLayout.setVisibility(View.GONE);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty value other than "top", ignoring case, is logged as the
                // closing-theme event.
                if (!StringUtils.isEmpty(topOrEnd)) {
                    if (topOrEnd.equalsIgnoreCase("top")) {
                        TalkingDataConstants.onEvent(GdxTopEndThemeActivity.this, "点击片头主题风格完成", "");
                    } else {
                        TalkingDataConstants.onEvent(GdxTopEndThemeActivity.this, "点击片尾主题风格完成", "");
                    }
                }
                // The first page is the FigureFragment built in setupTitleAndPages, and its
                // current theme becomes the effectMode extra.
                FigureFragment figureFragment = (FigureFragment) pages.get(0).fragment;

                Intent intent = new Intent();
                intent.putExtra("effectMode", figureFragment.getTheme());
                intent.putExtra("topOrEnd", topOrEnd);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private boolean isTop() {
        return "top".equals(topOrEnd);
    }

    private void setupTitleAndPages() {
        String effectMode = getIntent().getStringExtra("effectMode");
        topOrEnd = getIntent().getStringExtra("topOrEnd");

        if (isTop()) {
            // Prefixes the layout's existing title text with the opening or closing label.
            titleView.setText("片头" + titleView.getText().toString());
        } else {
            titleView.setText("片尾" + titleView.getText().toString());
        }

        // Pages are built only while the list is empty; the local list shadows the field and is
        // then assigned to it.
        if (pages.size() == 0) {
            List<ViewpageModel> pages = new ArrayList<>();
            pages.add(new ViewpageModel("主题", FigureFragment.newInstance(effectMode, isTop())));
            this.pages = pages;
        }
        pagerAdapter.setPages(this.pages);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    /**
     * Links the pager and tabs both ways: swipes select the tab and tab taps move the pager. The
     * adapter is created here but filled later by setupTitleAndPages.
     */
    private void setupViewPager() {
        // 当页面滑动的时候改变菜单状态
        TabLayout.TabLayoutOnPageChangeListener pagerListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pagerListener);

        // 当tab点击的时候主动切换页面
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
        pagerAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

}
