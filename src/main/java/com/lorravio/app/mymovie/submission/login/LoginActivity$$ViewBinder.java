/*
 * Wires a LoginActivity to its layout. bind looks up seven views by id in source, casts each into
 * the matching field of target, and attaches listeners that forward clicks and text edits to
 * target's methods. tvBack, btnSignIn and ivLoginClear all route clicks to setClick, while edtName
 * and edtPassword forward onTextChanged to onEdtNameChanged and onEdtPasswordChanged. unbind drops
 * the field references afterwards.
 */
package com.lorravio.app.mymovie.submission.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.R;

public class LoginActivity$$ViewBinder<T extends com.lorravio.app.mymovie.submission.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from this description when the id is absent, so
    // every view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'setClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // DebouncingOnClickListener drops clicks that follow the first too closely, so a quick double
    // tap reaches setClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName' and method 'onEdtNameChanged'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEdtNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onEdtPasswordChanged'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The password handler receives all four onTextChanged arguments, matching its
        // four-parameter signature.
        target.onEdtPasswordChanged(p0,p1,p2,p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'setClick'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_clear, "field 'ivLoginClear' and method 'setClick'");
    target.ivLoginClear = finder.castView(view, R.id.iv_login_clear, "field 'ivLoginClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setClick(p0);
      }
    });
    // The logo and name views only get field references, with no listener attached.
    view = finder.findRequiredView(source, R.id.sdv_radio_logo, "field 'sdvRadioLogo'");
    target.sdvRadioLogo = finder.castView(view, R.id.sdv_radio_logo, "field 'sdvRadioLogo'");
    view = finder.findRequiredView(source, R.id.tv_radio_name, "field 'tvRadioName'");
    target.tvRadioName = finder.castView(view, R.id.tv_radio_name, "field 'tvRadioName'");
  }

  /**
   * Nulls the seven fields that bind assigned, releasing the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.edtName = null;
    target.edtPassword = null;
    target.btnSignIn = null;
    target.ivLoginClear = null;
    target.sdvRadioLogo = null;
    target.tvRadioName = null;
  }
}
