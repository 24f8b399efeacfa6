/*
 * Binds ColumnListActivity's back text, column list and column button by resource id, and routes
 * clicks on the back text and the button to its setClick method. The fields are set in bind and
 * set back to null in unbind. findRequiredView throws if an id is absent from the inflated layout,
 * and the quoted descriptions name the field in that error.
 */
package com.lorravio.app.mymovie.submission.treeview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class ColumnListActivity$$ViewBinder<T extends ColumnListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'setClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap calls setClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setClick(p0);
      }
    });
    target.lvColumn = finder.castView(finder.findRequiredView(source, R.id.lv_column, "field 'lvColumn'"), R.id.lv_column, "field 'lvColumn'");
    view = finder.findRequiredView(source, R.id.btn_column, "field 'btnColumn' and method 'setClick'");
    target.btnColumn = finder.castView(view, R.id.btn_column, "field 'btnColumn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.lvColumn = null;
    target.btnColumn = null;
  }
}
