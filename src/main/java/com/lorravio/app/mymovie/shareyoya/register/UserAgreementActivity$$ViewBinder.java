/*
 * Binds the agreement screen's WebView and back area into a UserAgreementActivity. bind looks up
 * and casts both views, then routes back-area taps through a debouncing listener to onBackClick;
 * unbind clears the two fields.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class UserAgreementActivity$$ViewBinder<T extends com.lorravio.app.mymovie.shareyoya.register.UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_user_agreement, "field 'wvUserAgreement'");
    target.wvUserAgreement = finder.castView(view, R.id.wv_user_agreement, "field 'wvUserAgreement'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onBackClick'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // Rapid repeated taps are debounced, so onBackClick does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener stays on the view.
    target.wvUserAgreement = null;
    target.llBack = null;
  }
}
