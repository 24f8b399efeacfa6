/*
 * Connects MyRadioStationFragment to its layout. bind looks up the refresh layout, the empty-state
 * container and the list, casting each to its field type. It then routes the menu and follow
 * buttons to onBtnClick through debounced listeners. unbind clears the three fields and leaves the
 * click listeners on the views.
 */
package com.lorravio.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class MyRadioStationFragment$$ViewBinder<T extends MyRadioStationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.srl_data, "field 'srlData'");
    // castView checks the found view against the field type, so a different widget under this id
    // makes binding fail.
    target.srlData = (SwipeRefreshLayout) finder.castView(view, R.id.srl_data, "field 'srlData'");
    view = (View) finder.findRequiredView(source, R.id.ll_nodata, "field 'noDataView'");
    target.noDataView = (LinearLayout) finder.castView(view, R.id.ll_nodata, "field 'noDataView'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    // Both buttons call the same onBtnClick, which tells them apart by view id.
    view = (View) finder.findRequiredView(source, R.id.iv_menu, "method 'onBtnClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View clickedView
          ) {
            target.onBtnClick(clickedView);
          }
        });
    view = (View) finder.findRequiredView(source, R.id.iv_follow, "method 'onBtnClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View clickedView
          ) {
            target.onBtnClick(clickedView);
          }
        });
  }

  /**
   * Clearing the fields lets the fragment release the destroyed view tree.
   */
  @Override public void unbind(T target) {
    target.srlData = null;
    target.noDataView = null;
    target.mRecyclerView = null;
  }
}
