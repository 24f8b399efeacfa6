/*
 * Wires the login activity's views and handlers. bind looks up each required view in the source by
 * id, casts it into the matching activity field, and attaches listeners that forward events to the
 * activity; unbind later clears those fields. The close icon, sign-in button and register link all
 * share one click handler, setClick, which tells them apart by view id. The name field forwards
 * its text changes to onEdtNameChanged. bind must run after the layout is set, since every lookup
 * is required.
 */
package com.lorravio.app.mymovie.shareyoya.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorravio.app.R;

public class YoyaLoginActivity$$ViewBinder<T extends YoyaLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The looked-up view is kept in a local so that a view bound to both a field and a method
        // is found only once and used for both.
        view = finder.findRequiredView(source, R.id.ic_close, "field 'icClose' and method 'setClick'");
        target.icClose = finder.castView(view, R.id.ic_close, "field 'icClose'");
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled, so a quick double tap does not call setClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClick(p0);
            }
        });
        target.ivLogo = finder.castView(finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'"), R.id.iv_logo, "field 'ivLogo'");
        target.imgvName = finder.castView(finder.findRequiredView(source, R.id.imgv_name, "field 'imgvName'"), R.id.imgv_name, "field 'imgvName'");
        view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName' and method 'onEdtNameChanged'");
        // Only onTextChanged is forwarded, passing the new text; the before and after callbacks
        // are left empty.
        target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
        ((TextView) view ).addTextChangedListener(new TextWatcher() {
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
        target.rlyLoginName = finder.castView(finder.findRequiredView(source, R.id.rly_login_name, "field 'rlyLoginName'"), R.id.rly_login_name, "field 'rlyLoginName'");
        target.imgvPsw = finder.castView(finder.findRequiredView(source, R.id.imgv_psw, "field 'imgvPsw'"), R.id.imgv_psw, "field 'imgvPsw'");
        target.edtPassword = finder.castView(finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'"), R.id.edt_password, "field 'edtPassword'");
        target.rlyLoginPsw = finder.castView(finder.findRequiredView(source, R.id.rly_login_psw, "field 'rlyLoginPsw'"), R.id.rly_login_psw, "field 'rlyLoginPsw'");
        // Sign-in reuses setClick with the button as its argument, so the handler branches on the
        // button's id.
        view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'setClick'");
        target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClick(p0);
            }
        });
        target.llyData = finder.castView(finder.findRequiredView(source, R.id.lly_data, "field 'llyData'"), R.id.lly_data, "field 'llyData'");
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'setClick'");
        target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls all eleven view fields assigned in bind, so after unbind the activity no longer
        // references its views.
        target.icClose = null;
        target.ivLogo = null;
        target.imgvName = null;
        target.edtName = null;
        target.rlyLoginName = null;
        target.imgvPsw = null;
        target.edtPassword = null;
        target.rlyLoginPsw = null;
        target.btnSignIn = null;
        target.llyData = null;
        target.tvRegister = null;
    }
}
