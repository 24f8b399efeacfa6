/*
 * Builds a half-size panel of tabbed pages taken from LocalDataManager.getVSCutoutViewPageModel.
 * The constructor inflates the layout and calls initViews. initViews links the TabLayout and
 * ViewPager in both directions, so a swipe moves the tab and a tab tap changes the page. It then
 * builds an adapter over the page list using the activity's support fragment manager and starts on
 * the first page.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class VsCutoutInsertView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPageAdapter pagerAdapter;
    private List<ViewpageModel> pageModels;

    public VsCutoutInsertView(FragmentActivity activity) {
        this.activity = activity;
        // Inflated with a null parent; getView returns the detached root for the host to add.
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_video_vs_cutout, null);
        initViews(rootView);
    }

    private void initViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tly_type);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_data);
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // Swiping the pager moves the tab indicator; the tab listener below handles tab taps.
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

        // The page list is read once at construction; later changes to what LocalDataManager
        // returns do not reach this pager.
        pageModels = LocalDataManager.getInstance().getVSCutoutViewPageModel();
        pagerAdapter = new ViewPageAdapter(activity.getSupportFragmentManager(), pageModels);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter, so this must come after setAdapter.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }



    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {

    }
}
