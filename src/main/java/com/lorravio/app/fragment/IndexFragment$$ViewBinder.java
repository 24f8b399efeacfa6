/*
 * Connects IndexFragment's layout to its fields and its click handler. bind looks up five
 * background views by id and stores them in the fragment's fields. It then hooks three buttons to
 * the one imgBtnClick method through debounced listeners. unbind clears only the five fields and
 * leaves the listeners on the views.
 */
package com.lorravio.app.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class IndexFragment$$ViewBinder<T extends IndexFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without this id makes binding fail; the quoted text
    // names the field in that failure message.
    view = (View) finder.findRequiredView(source, R.id.bg_01, "field 'gbView01'");
    target.gbView01 = view;
    view = (View) finder.findRequiredView(source, R.id.bg_02, "field 'gbView02'");
    target.gbView02 = view;
    view = (View) finder.findRequiredView(source, R.id.bg_03, "field 'gbView03'");
    target.gbView03 = view;
    view = (View) finder.findRequiredView(source, R.id.bg_04, "field 'gbView04'");
    target.gbView04 = view;
    view = (View) finder.findRequiredView(source, R.id.bg_05, "field 'gbView05'");
    target.gbView05 = view;
    // All three clicks go to imgBtnClick, which tells them apart by the clicked view's id. The
    // debouncing listener drops rapid repeat taps.
    view = (View) finder.findRequiredView(source, R.id.btn_create, "method 'imgBtnClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View clickedView
          ) {
            target.imgBtnClick(clickedView);
          }
        });
    view = (View) finder.findRequiredView(source, R.id.btn_my_movie, "method 'imgBtnClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View clickedView
          ) {
            target.imgBtnClick(clickedView);
          }
        });
    view = (View) finder.findRequiredView(source, R.id.iv_menu, "method 'imgBtnClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(
            View clickedView
          ) {
            target.imgBtnClick(clickedView);
          }
        });
  }

  /**
   * Only the field references are cleared, so the fragment stops holding views from a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.gbView01 = null;
    target.gbView02 = null;
    target.gbView03 = null;
    target.gbView04 = null;
    target.gbView05 = null;
  }
}
