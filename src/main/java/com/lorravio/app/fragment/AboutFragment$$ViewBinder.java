/*
 * Connects the about screen's views to an AboutFragment instance and routes their clicks. bind
 * looks up each required view by id and casts it into the matching target field. For the four
 * clickable views it also attaches a debouncing listener that forwards the click to
 * target.setOnClick. unbind nulls the same five fields, so the fragment keeps no references to the
 * views once they are released. bind must run before any of those fields are read, and unbind
 * after the views are no longer needed.
 */
package com.lorravio.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class AboutFragment$$ViewBinder<T extends com.lorravio.app.fragment.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text only
    // labels that error.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.btn_check_new, "field 'btnCheckNew' and method 'setOnClick'");
    target.btnCheckNew = finder.castView(view, R.id.btn_check_new, "field 'btnCheckNew'");
    // The debouncing listener ignores clicks that come too soon after an earlier one, so a fast
    // double tap reaches setOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'setOnClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_chare, "field 'btnChare' and method 'setOnClick'");
    target.btnChare = finder.castView(view, R.id.btn_chare, "field 'btnChare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'setOnClick'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the five fields that bind set.
    target.tvVersion = null;
    target.btnCheckNew = null;
    target.ivBack = null;
    target.btnChare = null;
    target.ivLogo = null;
  }
}
