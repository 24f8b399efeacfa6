/*
 * Connects each view in the feedback layout to the matching field of a FeedBackFragment and
 * forwards the view's events to the fragment's handler methods. bind finds every id in source
 * through the finder, casts the view to the field's type and stores it. It then attaches
 * listeners: debounced click listeners call setOnClick, focus listeners call setOnFocusChange, a
 * text watcher calls setOnTextChanged and a checked-change listener calls onTypeCheckedChanged.
 * unbind sets the same eleven fields back to null, so the fragment keeps no views once its view is
 * gone.
 */
package com.lorravio.app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class FeedBackFragment$$ViewBinder<T extends FeedBackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for each lookup, so every listener is attached to the view
   * just found. The description string passed to findRequiredView names the field and methods in
   * the failure ButterKnife reports when an id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'setOnClick'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous click has
    // been dispatched. A fast double tap therefore reaches setOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    // The feedback box gets two listeners, a focus listener and a text watcher, and both forward
    // to the fragment.
    view = finder.findRequiredView(source, R.id.et_feed_back, "field 'etFeedBack', method 'setOnFocusChange', and method 'setOnTextChanged'");
    target.etFeedBack = finder.castView(view, R.id.et_feed_back, "field 'etFeedBack'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View focusedView, boolean hasFocus) {
        target.setOnFocusChange(focusedView, hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards anything, because the fragment's handler takes just the new
      // text. The other two TextWatcher callbacks are left empty.
      @Override public void afterTextChanged(Editable editable) {
      }

      @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
        // This fires on every change, including programmatic ones such as setText("") in
        // clearInput.
        target.setOnTextChanged(text);
      }
    });
    // tvCount is bound as a field only and gets no listener.
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.et_contact, "field 'etContact' and method 'setOnFocusChange'");
    target.etContact = finder.castView(view, R.id.et_contact, "field 'etContact'");
    // etContact shares setOnFocusChange with etFeedBack, and the focused view is passed along so
    // the handler could tell the two apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View focusedView, boolean hasFocus) {
        target.setOnFocusChange(focusedView, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'setOnClick'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel' and method 'setOnClick'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feed_back, "field 'rlFeedBack' and method 'setOnClick'");
    target.rlFeedBack = finder.castView(view, R.id.rl_feed_back, "field 'rlFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_to_home, "field 'btnToHome' and method 'setOnClick'");
    target.btnToHome = finder.castView(view, R.id.btn_to_home, "field 'btnToHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feed_back_suc, "field 'rlFeedBackSuc'");
    target.rlFeedBackSuc = finder.castView(view, R.id.rl_feed_back_suc, "field 'rlFeedBackSuc'");
    view = finder.findRequiredView(source, R.id.cb_type, "field 'cbType' and method 'onTypeCheckedChanged'");
    target.cbType = finder.castView(view, R.id.cb_type, "field 'cbType'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Only the new checked state is passed on; the button argument is dropped.
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTypeCheckedChanged(isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_feed_back_type, "field 'lvFeedBackType'");
    target.lvFeedBackType = finder.castView(view, R.id.lv_feed_back_type, "field 'lvFeedBackType'");
  }

  /**
   * Clears every field that bind filled, in the same order. The listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.etFeedBack = null;
    target.tvCount = null;
    target.etContact = null;
    target.btnSubmit = null;
    target.tvTel = null;
    target.rlFeedBack = null;
    target.btnToHome = null;
    target.rlFeedBackSuc = null;
    target.cbType = null;
    target.lvFeedBackType = null;
  }
}
