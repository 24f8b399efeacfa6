/*
 * Binds the required view with id sm_menu to HomeActivity's mSlidingMenu field, letting the finder
 * fail if that view is missing, and sets the field back to null on unbind.
 */
package com.lorravio.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorravio.app.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sm_menu, "field 'mSlidingMenu'");
    target.mSlidingMenu = finder.castView(view, R.id.sm_menu, "field 'mSlidingMenu'");
  }

  @Override public void unbind(T target) {
    target.mSlidingMenu = null;
  }
}
