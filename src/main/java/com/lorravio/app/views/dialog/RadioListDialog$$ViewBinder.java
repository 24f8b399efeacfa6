/*
 * Butter Knife binder for RadioListDialog. bind looks up the cancel view and the RecyclerView in
 * the source, stores them in the dialog's fields, and routes cancel clicks to setClick through a
 * debouncing listener; unbind clears both fields.
 */
package com.lorravio.app.views.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class RadioListDialog$$ViewBinder<T extends RadioListDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'setClick'");
    target.ivCancel = finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setClick(v);
      }
    });
    target.rlvRadio = finder.castView(finder.findRequiredView(source, R.id.rlv_radio, "field 'rlvRadio'"), R.id.rlv_radio, "field 'rlvRadio'");
  }

  @Override
  public void unbind(T target) {
    target.ivCancel = null;

    target.rlvRadio = null;
  }
}
