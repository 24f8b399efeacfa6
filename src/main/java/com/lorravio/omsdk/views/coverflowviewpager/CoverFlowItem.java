package com.lorravio.omsdk.views.coverflowviewpager;

import android.view.View;

/**
 * One page of a CoverFlowViewPager: its view and the image shown in the view's sdv_cover.
 */
public class CoverFlowItem {
    public View view;
    public String imagePath;

    public CoverFlowItem(View view, String imagePath) {
        this.view = view;
        this.imagePath = imagePath;
    }
}
