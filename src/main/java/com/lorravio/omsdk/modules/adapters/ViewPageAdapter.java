/*
 * Feeds a FragmentPagerAdapter from a list of ViewpageModel entries, each supplying one page's
 * fragment and title. Because getItemPosition always returns POSITION_NONE, each
 * notifyDataSetChanged, including the one in setPages, makes the pager re-query every page.
 */
package com.lorravio.omsdk.modules.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorravio.omsdk.models.ViewpageModel;

import java.util.Iterator;
import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<ViewpageModel> pages;

    public ViewPageAdapter(FragmentManager fm, List<ViewpageModel> pages) {
        super(fm);
        fragmentManager = fm;
        this.pages = pages;
    }

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setPages(List<ViewpageModel> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Page ids come from each model's hashCode, so a different model at a position yields a
        // new id and a fresh getItem call instead of a reused cached fragment.
        return pages.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    /**
     * Drops the fragment references but keeps the models, so getItem returns null for them
     * afterwards; pages must be non-null here.
     */
    public void clearFragments() {
        Iterator<ViewpageModel> iterator = pages.iterator();
        while (iterator.hasNext()) {
            // 清掉对fragment的引用
            ViewpageModel viewpageModel = iterator.next();
            viewpageModel.fragment = null;
        }
    }
}
