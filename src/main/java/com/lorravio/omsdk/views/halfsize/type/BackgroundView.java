/*
 * Builds the background panel: a tab strip over a ViewPager whose pages come from
 * LocalDataManager, plus buttons that hand background changes or a scene download screen to the
 * hosting activity. The tabs and the pager are synced both ways, and the first page loads its
 * scenes during construction. refreshFragments() reloads every page when HalfSizeManager reuses
 * the cached panel. Item selections made on these pages never reach a listener passed to
 * setItemClickListener().
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundRightFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.SolidColorFragment;
import com.lorravio.omsdk.modules.sourcematerial.scene.SceneDownLandscapeActivity;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class BackgroundView  extends HalfSizeBaseView {
    /**
     * Must implement ChangeBackground, because the two photo buttons cast it to that interface.
     */
    private FragmentActivity activity;
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<ViewpageModel> pageModels;
    private ViewPageAdapter pagerAdapter;
    private TextView photoButton;
    private TextView photographButton;

    public BackgroundView(FragmentActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_background_img, null);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tly_type);
        viewPager = view.findViewById(R.id.vp_data);
        photoButton = view.findViewById(R.id.imgv_photo);
        photographButton = view.findViewById(R.id.imgv_photograph);

        // Pager swipes move the tab indicator, and the tab listener below moves the pager, which
        // keeps the two in step.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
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

        pageModels = LocalDataManager.getInstance().getBgViewPageModel();
        // Pages are backed by the activity's support FragmentManager, so their fragments belong to
        // that activity.
        pagerAdapter = new ViewPageAdapter(activity.getSupportFragmentManager(), pageModels);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        LogUtil.d("BackgroundRightFragment", "BackgroundImg setCurrentItem(0)");

        // When there is at least one page, the first page's fragment must be a
        // BackgroundRightFragment, or the cast throws. An empty list skips this eager load.
        if (pageModels.size() > 0) {
            BackgroundRightFragment fragment = (BackgroundRightFragment) pageModels.get(0).fragment;
            fragment.loadScenes();
        }

        bindActions();

        View tvScene = view.findViewById(R.id.tv_sc_landscape);
        tvScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through the activity's onActivityResult under request code
                // 113.
                activity.startActivityForResult(new Intent(activity, SceneDownLandscapeActivity.class).putExtra("down_type", "SFL001"), 113);
            }
        });
    }

    /**
     * Called when the cached panel is reused. Each page is reloaded through the method its
     * fragment class offers, and fragments of any other class are left alone.
     */
    public void refreshFragments() {
        for (ViewpageModel pageModel : pageModels) {
            if (pageModel.fragment instanceof BackgroundFragment) {
                ((BackgroundFragment) pageModel.fragment).refresh();
            } else if (pageModel.fragment instanceof SolidColorFragment) {
                ((SolidColorFragment) pageModel.fragment).reload();
            } else if (pageModel.fragment instanceof BackgroundRightFragment){
                ((BackgroundRightFragment) pageModel.fragment).loadScenes();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Does nothing. The listener is not stored, so no item clicks from this panel reach it.
     */
    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
    }

    /**
     * Both buttons call the same activity method with null arguments. Only the last argument
     * differs: -1 for photoButton and -2 for photographButton.
     */
    private void bindActions(){
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChangeBackground) activity).onChangeBackground(null, null, -1);
            }
        });
        photographButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChangeBackground) activity).onChangeBackground(null, null, -2);
            }
        });
    }
}
