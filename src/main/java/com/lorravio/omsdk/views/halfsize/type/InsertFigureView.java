/*
 * Builds a half-size panel of tabbed pages taken from Constants.getPersonRightList, plus a link
 * that opens RenwuDownLandscapeActivity. The TabLayout and ViewPager are linked both ways, so
 * swiping and tapping a tab stay in step, and the pager starts on its first page. The launched
 * activity is started for a result through the hosting activity. Its result therefore reaches that
 * activity's onActivityResult under request code 112, not this view.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.sourcematerial.renwu.RenwuDownLandscapeActivity;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class InsertFigureView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPageAdapter pagerAdapter;
    private List<ViewpageModel> pageModels;

    public InsertFigureView(FragmentActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert_figure, null);
        initViews(rootView);
    }

    private void initViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tly_type);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_data);
        // Swiping the pager moves the tab indicator; the tab listener below handles tab taps.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab position equals a page index because the tabs are built from the same
                // adapter.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The page fragments come from Constants and are managed through the activity's support
        // fragment manager.
        pageModels = Constants.getPersonRightList();

        pagerAdapter = new ViewPageAdapter(activity.getSupportFragmentManager(), pageModels);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter, so this must come after setAdapter.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        rootView.findViewById(R.id.tv_sc_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RenwuDownLandscapeActivity.class);
                // The result is delivered to the activity's onActivityResult with request code
                // 112.
                activity.startActivityForResult(intent, 112);
            }
        });

    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {

    }
}
