package com.lorravio.omsdk.views.coverflowviewpager;

public interface OnPageSelectListener {
    void onPageSelected(int position);

    /**
     * The pages are moving (dragged or animating to another page).
     */
    void onPageScrolled();

    void onPageScrollStateChanged(int state);
}
