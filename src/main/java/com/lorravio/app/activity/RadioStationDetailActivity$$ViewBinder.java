/*
 * Binds the radio station detail activity's views through a ButterKnife Finder. bind looks up each
 * required view by id and casts it into the matching target field. For the back, close and more
 * views it also attaches a debounced click listener that forwards to target.onViewClick. unbind
 * sets the same six fields back to null. bind has to run before the activity reads any of these
 * fields.
 */
package com.lorravio.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class RadioStationDetailActivity$$ViewBinder<T extends com.lorravio.app.activity.RadioStationDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_play, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_play, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The description names both the field and the click method, so an error for a missing view
    // reports both uses of that id.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClick(clickedView);
      }
    });
    // lly_go_back is bound as a field only; no click listener is attached to it.
    view = finder.findRequiredView(source, R.id.lly_go_back, "field 'llyGoBack'");
    target.llyGoBack = finder.castView(view, R.id.lly_go_back, "field 'llyGoBack'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClick'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_h5_more, "field 'btnH5More' and method 'onViewClick'");
    target.btnH5More = finder.castView(view, R.id.btn_h5_more, "field 'btnH5More'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClick(clickedView);
      }
    });
  }

  /**
   * unbind only clears the view fields; it leaves the listeners set in bind on the views.
   */
  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.tvTitle = null;
    target.tvBack = null;
    target.llyGoBack = null;
    target.tvClose = null;
    target.btnH5More = null;
  }
}
