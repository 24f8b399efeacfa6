// Stand-in for SlidingMenu: the layout's children are the content; setMenu lays the menu over them and toggle shows or hides it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View menu;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the menu with a new one from the layout, keeping whether it is shown. */
    public void setMenu(int layoutResId) {
        boolean showing = menu != null && menu.getVisibility() == VISIBLE;
        if (menu != null) removeView(menu);
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(showing ? VISIBLE : GONE);
        addView(menu);
    }

    /** The stand-in has no drag gestures, so the touch mode changes nothing. */
    public void setTouchModeAbove(int mode) {
    }

    public void toggle(boolean animate) {
        if (menu != null) menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
