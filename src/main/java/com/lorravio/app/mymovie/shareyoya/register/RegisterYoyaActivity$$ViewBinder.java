/*
 * Wires each view of the registration layout to the matching field of a RegisterYoyaActivity and
 * sends that view's events to the activity's handlers. For each id, bind looks the view up through
 * the Finder, casts it into the field, and then attaches listeners. The six clickable views all go
 * to setOnClick. The four input fields send focus changes to the shared onFocusChanged and text
 * edits to their own handler. bind needs the activity's layout to be in place already, and unbind
 * clears the same twelve fields bind set while leaving the listeners on the views.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class RegisterYoyaActivity$$ViewBinder<T extends com.lorravio.app.mymovie.shareyoya.register.RegisterYoyaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below is attached to the view found
    // just before it.
    View view;
    // findRequiredView fails rather than returning null when the id is absent; the description
    // string names the field and method that needed the view, for the error text.
    view = finder.findRequiredView(source, R.id.ic_close, "field 'icClose' and method 'setOnClick'");
    target.icClose = finder.castView(view, R.id.ic_close, "field 'icClose'");
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a double tap does not run setOnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // This one view serves three bindings at once: the field, the focus handler and the
    // text-change handler.
    view = finder.findRequiredView(source, R.id.edt_phone_number, "field 'edtPhoneNumber', method 'onFocusChanged', and method 'setOnPhoneNumberChanged'");
    target.edtPhoneNumber = finder.castView(view, R.id.edt_phone_number, "field 'edtPhoneNumber'");
    // All four input fields share the activity's onFocusChanged, which tells them apart by view
    // id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged is forwarded. It also fires when the activity itself calls setText,
        // for example when an error message is written into the field, so the button colours are
        // recomputed then too.
        target.setOnPhoneNumberChanged(s, start, before, count);
      }

      // Left empty; the activity has no handler for the before-change event.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The image-captcha field is bound the same way as the phone field, with its own text handler.
    view = finder.findRequiredView(source, R.id.edt_image_verify_code, "field 'edtImageVerifyCode', method 'onFocusChanged', and method 'setOnVerifyCodeChanged'");
    target.edtImageVerifyCode = finder.castView(view, R.id.edt_image_verify_code, "field 'edtImageVerifyCode'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.setOnVerifyCodeChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // A tap on the captcha image reaches setOnClick, which asks the presenter for a new captcha.
    view = finder.findRequiredView(source, R.id.iv_verify_code, "field 'ivVerifyCode' and method 'setOnClick'");
    target.ivVerifyCode = finder.castView(view, R.id.iv_verify_code, "field 'ivVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // The SMS-code field follows the same pattern: shared focus handler, own text handler.
    view = finder.findRequiredView(source, R.id.edt_sms_verify_code, "field 'edtSmsVerifyCode', method 'onFocusChanged', and method 'setOnSmsVerifyCodeChanged'");
    target.edtSmsVerifyCode = finder.castView(view, R.id.edt_sms_verify_code, "field 'edtSmsVerifyCode'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.setOnSmsVerifyCodeChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // The SMS-code button label also serves as its state; setOnClick checks the label before
    // sending.
    view = finder.findRequiredView(source, R.id.tv_sms_verify_code, "field 'tvSmsVerifyCode' and method 'setOnClick'");
    target.tvSmsVerifyCode = finder.castView(view, R.id.tv_sms_verify_code, "field 'tvSmsVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // The password field forwards its edits to setOnPSWChanged.
    view = finder.findRequiredView(source, R.id.edt_psw, "field 'edtPsw', method 'onFocusChanged', and method 'setOnPSWChanged'");
    target.edtPsw = finder.castView(view, R.id.edt_psw, "field 'edtPsw'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.setOnPSWChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    // A tap on the register button reaches the validation in setOnClick; there is no separate
    // handler for it.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'setOnClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'setOnClick'");
    target.tvAgreement = finder.castView(view, R.id.tv_agreement, "field 'tvAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // This field gets no listeners. It is bound only so the activity can move focus onto it after
    // a submit.
    view = finder.findRequiredView(source, R.id.edt_hide, "field 'edtHide'");
    target.edtHide = finder.castView(view, R.id.edt_hide, "field 'edtHide'");
    // The login link shares setOnClick, where it closes the screen just like the close icon.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'setOnClick'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  /**
   * Clearing the fields lets the activity drop its view references; the anonymous listeners are
   * not detached from the views.
   */
  @Override
  public void unbind(T target) {
    // The twelve fields nulled here are exactly the twelve assigned in bind.
    target.icClose = null;
    target.tvTitle = null;
    target.edtPhoneNumber = null;
    target.edtImageVerifyCode = null;
    target.ivVerifyCode = null;
    target.edtSmsVerifyCode = null;
    target.tvSmsVerifyCode = null;
    target.edtPsw = null;
    target.btnRegister = null;
    target.tvAgreement = null;
    target.edtHide = null;
    target.tvLogin = null;
  }
}
