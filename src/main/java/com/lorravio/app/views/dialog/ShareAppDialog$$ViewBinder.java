/*
 * Butter Knife binder for ShareAppDialog. bind finds each required view by id, stores it in the
 * matching dialog field, and attaches a debouncing click listener to each of the seven image
 * views; unbind nulls all nine fields. The cancel view goes to setClick, while the six share
 * targets all go to onViewClick, which tells them apart by view id. The two LinearLayouts get no
 * listener.
 */
package com.lorravio.app.views.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class ShareAppDialog$$ViewBinder<T extends ShareAppDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused for each clickable lookup, so its listener must be attached before the next
    // lookup overwrites it.
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'setClick'");
    target.ivCancel = finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
    // DebouncingOnClickListener drops a click that comes right after a previous one, so a quick
    // double tap does not start the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onViewClick'");
    target.ivWechat = finder.castView(view, R.id.iv_wechat, "field 'ivWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'onViewClick'");
    target.ivWeibo = finder.castView(view, R.id.iv_weibo, "field 'ivWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onViewClick'");
    target.ivQq = finder.castView(view, R.id.iv_qq, "field 'ivQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qqzone, "field 'ivQqzone' and method 'onViewClick'");
    target.ivQqzone = finder.castView(view, R.id.iv_qqzone, "field 'ivQqzone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_link, "field 'ivLink' and method 'onViewClick'");
    target.ivLink = finder.castView(view, R.id.iv_link, "field 'ivLink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qr, "field 'ivQr' and method 'onViewClick'");
    target.ivQr = finder.castView(view, R.id.iv_qr, "field 'ivQr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // findRequiredView fails the bind when the id is absent, so the dialog's layout must contain
    // ll_qr and ll_tip.
    target.llQr = finder.castView(finder.findRequiredView(source, R.id.ll_qr, "field 'llQr'"), R.id.ll_qr, "field 'llQr'");
    target.llTip = finder.castView(finder.findRequiredView(source, R.id.ll_tip, "field 'llTip'"), R.id.ll_tip, "field 'llTip'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the dialog no longer holds these views, and touching them then throws
    // NullPointerException.
    target.ivCancel = null;

    target.ivWechat = null;

    target.ivWeibo = null;

    target.ivQq = null;

    target.ivQqzone = null;

    target.ivLink = null;

    target.ivQr = null;

    target.llQr = null;

    target.llTip = null;
  }
}
