/*
 * Wires the complaint fragment's layout to its fields and event methods. bind looks up each id in
 * the source through the finder, casts it to the field's widget type, stores it on the target, and
 * adds listeners that forward clicks, focus changes, text changes and check changes to the
 * fragment's annotated methods. unbind clears the view fields when the fragment's view is
 * destroyed.
 */
package com.lorravio.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class ComplaintsReportFragment$$ViewBinder<T extends ComplaintsReportFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each view that needs both a field and a listener. Views that only
    // fill a field are looked up and cast inline instead.
    View view;
    // findRequiredView fails if the id is absent from the source. The quoted description names the
    // field and method in that error. castView does the same for a wrong widget type.
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'setOnClick'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick. Every
    // click-bound view here forwards to the same setOnClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    // This edit text gets two listeners: a focus listener and a text watcher.
    view = (View) finder.findRequiredView(source, R.id.et_feed_back, "field 'etFeedBack', method 'setOnFocusChange', and method 'setOnTextChanged'");
    target.etFeedBack = (EditText) finder.castView(view, R.id.et_feed_back, "field 'etFeedBack'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.setOnFocusChange(v, hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards anything, and it passes just the current text. The other two
        // TextWatcher callbacks are left empty.
        target.setOnTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The counter label has no listener, so it is found and cast in a single expression.
    target.tvCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    view = (View) finder.findRequiredView(source, R.id.et_contact, "field 'etContact' and method 'setOnFocusChange'");
    target.etContact = (EditText) finder.castView(view, R.id.et_contact, "field 'etContact'");
    // The contact field shares setOnFocusChange with the feedback field, so focusing either one
    // runs the same handler.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.setOnFocusChange(v, hasFocus);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'setOnClick'");
    target.btnSubmit = (TextView) finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel' and method 'setOnClick'");
    target.tvTel = (TextView) finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_feed_back, "field 'rlFeedBack' and method 'setOnClick'");
    target.rlFeedBack = (RelativeLayout) finder.castView(view, R.id.rl_feed_back, "field 'rlFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_to_home, "field 'btnToHome' and method 'setOnClick'");
    target.btnToHome = (TextView) finder.castView(view, R.id.btn_to_home, "field 'btnToHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setOnClick(v);
      }
    });
    target.rlFeedBackSuc = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_feed_back_suc, "field 'rlFeedBackSuc'"), R.id.rl_feed_back_suc, "field 'rlFeedBackSuc'");
    // The checkbox's check state drives the type list's visibility through onTypeCheckedChanged.
    // Only the boolean is forwarded.
    view = (View) finder.findRequiredView(source, R.id.cb_type, "field 'cbType' and method 'onTypeCheckedChanged'");
    target.cbType = (CheckBox) finder.castView(view, R.id.cb_type, "field 'cbType'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onTypeCheckedChanged(isChecked);
      }
    });
    // The type list and photo grid are plain field bindings. Their adapters and click handling are
    // set up by the fragment itself.
    target.lvFeedBackType = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_feed_back_type, "field 'lvFeedBackType'"), R.id.lv_feed_back_type, "field 'lvFeedBackType'");
    target.rvPhoto = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_photo, "field 'rvPhoto'"), R.id.rv_photo, "field 'rvPhoto'");
  }

  /**
   * Only the fields are set to null. Listeners added in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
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
    target.rvPhoto = null;
  }
}
