/*
 * Builds a half-size panel of tabbed pages, each page backed by a fragment. It also lets a caller
 * push a selected role, an actor and a click listener into every BehaviorFragment page. The
 * constructor inflates the layout and calls initViews, which takes the page list either from
 * Constants or from the locally stored action types. initViews then links the TabLayout and
 * ViewPager so that swiping moves the tab and tapping a tab moves the pager. bindRole and
 * setItemClickListener both walk the same pageModels list, so they reach only the pages built
 * during construction.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.ActionTypeModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.models.ViewpageModel;
import com.lorravio.omsdk.modules.adapters.ViewPageAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BehaviorFragment;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class BehaviorTypeView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPageAdapter pagerAdapter;
    private List<ViewpageModel> pageModels;
    /**
     * Set by the constructor before initViews runs, because initViews reads it to choose where the
     * pages come from.
     */
    private boolean useLocalTypes = false;

    public BehaviorTypeView(FragmentActivity activity, boolean useLocalTypes) {
        this.activity = activity;
        this.useLocalTypes = useLocalTypes;
        // Inflated with a null parent, so the view stays detached until whoever calls getView adds
        // it somewhere.
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_behavior_type, null);
        initViews(rootView);
    }

    /**
     * Uses the page list from Constants rather than the local action types.
     */
    public BehaviorTypeView(FragmentActivity activity) {
        this(activity, false);
    }

    private void initViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tly_type);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_data);
        // Moves the tab indicator when the user swipes the pager; the tab listener below handles
        // the opposite direction.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab position equals a pager page index because both are built from the same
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

        if (!useLocalTypes) {
            pageModels = Constants.getBehaviorTypeList();
        } else {
            // 使用本地动作、行为类型数据
            ActionTypeModel actionTypeModel = LocalDataManager.getInstance().getmActionTypeModel();
            // If no local model exists, this list stays empty, so the pager shows no pages and the
            // loops in bindRole and setItemClickListener do nothing.
            pageModels = new ArrayList<>();
            if (actionTypeModel != null) {
                // Each local type yields one page whose tab title is the type name; the same name
                // and the flag true are passed to BehaviorFragment.newInstance.
                for (ActionTypeModel.TypesBean bean : actionTypeModel.getTypes()) {
                    pageModels.add(new ViewpageModel(bean.getTypeName(), BehaviorFragment.newInstance(bean.getTypeName(), true)));
                }
            }
        }
        // The adapter works through the activity's support fragment manager, so the page fragments
        // are managed by that activity.
        pagerAdapter = new ViewPageAdapter(activity.getSupportFragmentManager(), pageModels);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's pages, so this call must come after the adapter has
        // been built.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * 绑定角色，角色信息
     */
    public void bindRole(RoleScModel selectedRole, BaseActorFO actorFO) {

        // Pages whose fragment is not a BehaviorFragment are skipped. Each matching fragment
        // receives the role and actor and then refreshes, so it shows them at once.
        for (ViewpageModel pageModel : pageModels) {
            if (pageModel.fragment instanceof BehaviorFragment) {
                BehaviorFragment fragment = (BehaviorFragment) pageModel.fragment;
                fragment.setRoleAndActor(selectedRole, actorFO);
                fragment.refresh();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {

        // Replaces the callback on each BehaviorFragment page; pages of any other type keep
        // whatever callback they had.
        for (ViewpageModel model : pageModels) {
            if (model.fragment instanceof BehaviorFragment) {
                ((BehaviorFragment) model.fragment).setCallback(listener);
            }
        }

    }
}
