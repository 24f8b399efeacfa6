/*
 * Builds a panel of tabbed prop pages whose list comes from LocalDataManager, plus two photo
 * buttons and a link that opens SceneDownLandscapeActivity. setItemClickListener stores the
 * listener for the buttons. It also hands the listener to every page whose fragment is a
 * BackgroundFragment2, CustomPropFragment or BackgroundRightFragment2, each through that type's
 * own setter. refreshCartoonFragments asks only the CustomPropFragment pages to refresh. The
 * listener must be set before either photo button is tapped.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundRightFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.CustomPropFragment;
import com.lorravio.omsdk.modules.sourcematerial.scene.SceneDownLandscapeActivity;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class InsertPropView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPageAdapter pagerAdapter;
    private List<ViewpageModel> pageModels;
    /**
     * Used by the two photo buttons; it stays null until setItemClickListener runs.
     */
    private OnItemClickListener2 callback;

    public InsertPropView(FragmentActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert_prop, null);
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
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The pages come from LocalDataManager at construction time; later calls reach only these
        // page objects.
        pageModels = LocalDataManager.getInstance().getPropViewPageModel();
        pagerAdapter = new ViewPageAdapter(activity.getSupportFragmentManager(), pageModels);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter, so this must come after setAdapter.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        rootView.findViewById(R.id.imgv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here imgv_photo reports position -2, the reverse of InsertPictureView, where
                // imgv_photo reports -1.
                callback.onItemClick(null, -2, null);
            }
        });

        rootView.findViewById(R.id.imgv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here imgv_photograph reports position -1.
                callback.onItemClick(null, -1, null);
            }
        });

        rootView.findViewById(R.id.tv_sc_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SceneDownLandscapeActivity.class);
                // The launched activity receives the "down_type" extra with this fixed value.
                intent.putExtra("down_type", "SFL003");
                // The result reaches the hosting activity's onActivityResult under request code
                // 114.
                activity.startActivityForResult(intent, 114);
            }
        });
    }

    public void refreshCartoonFragments() {
        // Only CustomPropFragment pages refresh; the other page types are left alone.
        for (ViewpageModel model : pageModels) {
            if (model.fragment instanceof CustomPropFragment){
                ((CustomPropFragment) model.fragment).refresh();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {

        this.callback = listener;

        for (ViewpageModel model : pageModels) {
            // Because this is an if-else chain, each page fragment receives at most one setter.
            // Pages of any other type do not receive the listener.
            if (model.fragment instanceof BackgroundFragment2) {
                ((BackgroundFragment2) model.fragment).setCallback(listener);
            } else if (model.fragment instanceof CustomPropFragment) {
                ((CustomPropFragment) model.fragment).setPhotoCallback(listener);
            } else if (model.fragment instanceof BackgroundRightFragment2) {
                ((BackgroundRightFragment2) model.fragment).setRightCallback(listener);
            }

        }


    }
}
