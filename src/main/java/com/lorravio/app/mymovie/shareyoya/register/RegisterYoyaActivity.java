/*
 * Registration screen that serves as the view side of a RegisterContract. It collects a phone
 * number, image captcha, SMS code and password, hands them to a RegisterPresenter, and receives
 * results back through the show* callbacks and onRegisterSuccess. Text-change handlers turn the
 * SMS and register buttons green or gray as fields fill. Clicks re-check the same fields and the
 * network before calling the presenter. An error is shown by writing its message in red into the
 * input field itself; focusing that field wipes it, and red text blocks submission. A 60-second
 * SmsCountDown relabels the SMS button, and the label "获取验证码" acts as the flag that a new code may
 * be requested.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.lorravio.app.R;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

/**
 * 注册页面
 */
public class RegisterYoyaActivity extends Activity implements RegisterContract.View2 {

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are not usable before it.
     */
    @Bind(R.id.ic_close)
    ImageView icClose;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edt_phone_number)
    EditText edtPhoneNumber;
    @Bind(R.id.edt_image_verify_code)
    EditText edtImageVerifyCode;
    @Bind(R.id.iv_verify_code)
    ImageView ivVerifyCode;
    @Bind(R.id.edt_sms_verify_code)
    EditText edtSmsVerifyCode;
    @Bind(R.id.tv_sms_verify_code)
    TextView tvSmsVerifyCode;
    @Bind(R.id.edt_psw)
    EditText edtPsw;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.tv_agreement)
    TextView tvAgreement;
    @Bind(R.id.edt_hide)
    EditText edtHide;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    /**
     * Holds the running countdown. It stays null until the first startCountdown and is replaced on
     * every restart.
     */
    private SmsCountDown smsTimer;
    /**
     * Created in initView with this activity as its view; every server call goes through it.
     */
    RegisterContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register_yoya);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout. initView must come after binding because it uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The captcha is requested at once; the image arrives later through showCaptcha.
        presenter = new RegisterPresenter(this);
        presenter.loadCaptcha();
        // fromHtml lets one TextView show two colours: gray for the lead-in and green for the link
        // text.
        tvAgreement.setText(Html.fromHtml("<font color=\"#999999\">同意</font><font color=\"#55be50\">《星禾服务协议》</font>"));
        tvLogin.setText(Html.fromHtml("<font color=\"#ffffff\">已有账号？</font><font color=\"#55be50\"> 登录</font>"));

    }

    /**
     * One handler serves six ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_register, R.id.ic_close, R.id.iv_verify_code, R.id.tv_agreement, R.id.tv_sms_verify_code, R.id.tv_login})
    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register: //注册
                // Register runs only when all four fields are non-empty; otherwise the click does
                // nothing. A submitted field still showing a red error message does not count as filled.
                if (!StringUtils.isEmpty(edtPhoneNumber.getText().toString()) && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString())
                        && !StringUtils.isEmpty(edtSmsVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtPsw.getText().toString())
                        && edtPhoneNumber.getCurrentTextColor() != Color.RED && edtSmsVerifyCode.getCurrentTextColor() != Color.RED
                        && edtPsw.getCurrentTextColor() != Color.RED) {
                    // The network is checked only after the fields pass. With no connection, a
                    // dialog with no-op callbacks is shown and the presenter is not called.
                    if (NetworkUtils.getNetworkType(RegisterYoyaActivity.this) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) { //无网络情况
                        new TipsDialog(this, "温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                        return;
                    }
                    // The image captcha is not sent here; registration passes only the phone, SMS
                    // code and password.
                    presenter.register(edtPhoneNumber.getText().toString(), edtSmsVerifyCode.getText().toString(), edtPsw.getText().toString());
                    // Moving focus away from the inputs makes the next tap on a field a fresh
                    // focus gain, which onFocusChanged needs in order to clear an error shown
                    // there.
                    edtHide.requestFocus();
                }
                break;
            case R.id.tv_agreement: //用户协议
                startActivity(new Intent(RegisterYoyaActivity.this, UserAgreementActivity.class));
                break;
            // The close icon and the login link both just finish the activity.
            case R.id.ic_close:
            case R.id.tv_login: //已有账号，登录
                finish();
                break;
            case R.id.iv_verify_code: //验证码
                presenter.loadCaptcha();
                break;
            case R.id.tv_sms_verify_code://短信验证码
                // While the countdown shows a label such as "30s后获取", this check fails and the tap
                // is ignored.
                if (tvSmsVerifyCode.getText().toString().equalsIgnoreCase("获取验证码")) {
                    // Sending a code needs only the phone and captcha, each non-empty and not
                    // showing a red error; the SMS code and password are not checked.
                    if (!StringUtils.isEmpty(edtPhoneNumber.getText().toString()) && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString())
                            && edtPhoneNumber.getCurrentTextColor() != Color.RED && edtImageVerifyCode.getCurrentTextColor() != Color.RED) {
                        if (NetworkUtils.getNetworkType(RegisterYoyaActivity.this) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) { //无网络情况
                            new TipsDialog(this, "温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                            return;
                        }
                        // The countdown does not start here; it starts only when the presenter
                        // calls back startCountdown.
                        presenter.sendCode(edtPhoneNumber.getText().toString(), edtImageVerifyCode.getText().toString());
                        edtHide.requestFocus();
                    }
                }
                break;
        }
    }

    /**
     * 验证码和手机号均有输入判断
     */
    @OnTextChanged(R.id.edt_phone_number)
    void setOnPhoneNumberChanged(CharSequence s, int start, int before, int count) {
        // The arguments are ignored and all fields are read directly. With phone and captcha
        // filled, the SMS button turns green only if its label is the default, and the register
        // button only if the SMS code and password are filled too. An error message written into a
        // field counts as filled here.
        if (!StringUtils.isEmpty(edtPhoneNumber.getText().toString()) && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString())) {
            //验证码是否可用
            if ("获取验证码".equalsIgnoreCase(tvSmsVerifyCode.getText().toString().trim())) {
                tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_green);
            } else {
                tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_gray);
            }
            //注册按钮是否可用
            if (!StringUtils.isEmpty(edtSmsVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtPsw.getText().toString())) {
                btnRegister.setBackgroundResource(R.drawable.round_register_green);
            } else {
                btnRegister.setBackgroundResource(R.drawable.round_register_gray);
            }
        } else {
            tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_gray);
            btnRegister.setBackgroundResource(R.drawable.round_register_gray);
        }
    }

    /**
     * Uses the same logic as the phone handler, so editing either field gives the same colours.
     */
    @OnTextChanged(R.id.edt_image_verify_code)
    void setOnVerifyCodeChanged(CharSequence s, int start, int before, int count) {
        if (!StringUtils.isEmpty(edtPhoneNumber.getText().toString()) && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString())) {
            if ("获取验证码".equalsIgnoreCase(tvSmsVerifyCode.getText().toString().trim())) {
                tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_green);
            } else {
                tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_gray);
            }
            if (!StringUtils.isEmpty(edtSmsVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtPsw.getText().toString())) {
                btnRegister.setBackgroundResource(R.drawable.round_register_green);
            } else {
                btnRegister.setBackgroundResource(R.drawable.round_register_gray);
            }
        } else {
            tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_gray);
            btnRegister.setBackgroundResource(R.drawable.round_register_gray);
        }
    }

    /**
     * 注册按钮的颜色修改
     */
    @OnTextChanged(R.id.edt_sms_verify_code)
    void setOnSmsVerifyCodeChanged(CharSequence s, int start, int before, int count) {
        // Only the register button is recoloured here; the SMS button keeps its current
        // background.
        if (!StringUtils.isEmpty(edtSmsVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtPhoneNumber.getText().toString())
                && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtPsw.getText().toString())) {
            btnRegister.setBackgroundResource(R.drawable.round_register_green);
        } else {
            btnRegister.setBackgroundResource(R.drawable.round_register_gray);
        }
    }

    /**
     * Needs the same four fields as the SMS-code handler, so either edit leads to the same
     * register colour.
     */
    @OnTextChanged(R.id.edt_psw)
    void setOnPSWChanged(CharSequence s, int start, int before, int count) {
        if (!StringUtils.isEmpty(edtPsw.getText().toString()) && !StringUtils.isEmpty(edtPhoneNumber.getText().toString())
                && !StringUtils.isEmpty(edtImageVerifyCode.getText().toString()) && !StringUtils.isEmpty(edtSmsVerifyCode.getText().toString())) {
            btnRegister.setBackgroundResource(R.drawable.round_register_green);
        } else {
            btnRegister.setBackgroundResource(R.drawable.round_register_gray);
        }
    }

    /**
     * 错误提示修改
     */
    @OnFocusChange({R.id.edt_phone_number, R.id.edt_image_verify_code, R.id.edt_sms_verify_code, R.id.edt_psw})
    void onFocusChanged(View view, boolean hasFocus) {
        // Each case clears a red error only when its field gains focus; losing focus does nothing.
        // The setText("") call fires that field's text handler, which turns the buttons back to
        // gray.
        switch (view.getId()) {
            case R.id.edt_psw:
                LogUtil.d("psw == " + hasFocus);
                // This also restores single-line input and password masking, reversing what
                // showAccountError changed.
                if (hasFocus && edtPsw.getCurrentTextColor() == Color.RED) {
                    edtPsw.setText("");
                    edtPsw.setSingleLine(true);
                    edtPsw.setTextColor(Color.parseColor("#666666"));
                    edtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.edt_image_verify_code:
                LogUtil.d("image == " + hasFocus);
                if (hasFocus && edtImageVerifyCode.getCurrentTextColor() == Color.RED) {
                    edtImageVerifyCode.setText("");
                    edtImageVerifyCode.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.edt_phone_number:
                LogUtil.d("phone == " + hasFocus);
                if (hasFocus && edtPhoneNumber.getCurrentTextColor() == Color.RED) {
                    edtPhoneNumber.setText("");
                    edtPhoneNumber.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.edt_sms_verify_code:
                LogUtil.d("sms == " + hasFocus);
                if (hasFocus && edtSmsVerifyCode.getCurrentTextColor() == Color.RED) {
                    edtSmsVerifyCode.setText("");
                    edtSmsVerifyCode.setTextColor(Color.parseColor("#666666"));
                }
                break;
        }
    }


    /**
     * 显示Toast信息
     */
    @Override
    public void showToast(String toast) {
        // Shows a short toast through the shared utility.
        ToastUtils.shortShow(RegisterYoyaActivity.this, toast);
    }

    /**
     * 手机号错误提示
     */
    @Override
    public void showFieldError(String error) {
        // setText fires setOnPhoneNumberChanged, and the red colour is what setOnClick and
        // onFocusChanged test for.
        edtPhoneNumber.setText(error);
        edtPhoneNumber.setTextColor(Color.RED);
    }

    /**
     * 验证码错误提示
     */
    @Override
    public void showCaptchaError(String error) {
        // A red captcha error blocks the SMS send, but setOnClick's register check does not test
        // this field's colour.
        edtImageVerifyCode.setText(error);
        edtImageVerifyCode.setTextColor(Color.RED);
    }

    /**
     * 短信验证码错误提示
     */
    @Override
    public void showCodeError(String error) {
        // Focusing the field clears the message again through onFocusChanged.
        edtSmsVerifyCode.setText(error);
        edtSmsVerifyCode.setTextColor(Color.RED);
    }

    /**
     * 密码错误提示
     */
    @Override
    public void showAccountError(String error) {
        // The message is shown unmasked and allowed to wrap, because a masked password field would
        // hide it.
        edtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        edtPsw.setSingleLine(false);
        edtPsw.setText(error);
        edtPsw.setTextColor(Color.RED);
    }

    /**
     * 验证码
     */
    @Override
    public void showCaptcha(Bitmap bitmap) {
        // The bitmap comes from the presenter, either at start-up or after a tap on the image.
        ivVerifyCode.setImageBitmap(bitmap);
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountdown() {
        // Called by the presenter after an SMS code request goes through.
        startSmsCountDown();
    }

    @Override
    public void onRegisterSuccess() {
        // On success the screen closes right away, returning to whatever opened it.
        showToast("注册成功，请登录");
        finish();
    }

    /**
     * 60秒后获取
     */
    private void startSmsCountDown() {
        // The old timer is cancelled first so that two timers never write to the label.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        // The button is grayed at once; ticks then replace the label so clicks are ignored.
        tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_gray);
        // A 60,000 ms total with 1,000 ms ticks.
        smsTimer = new SmsCountDown(60 * 1000, 1000);
        smsTimer.start();
    }

    /**
     * This is an inner class rather than a static one because it writes to the activity's
     * tvSmsVerifyCode.
     */
    public class SmsCountDown extends CountDownTimer {
        //millisInFuture--总计时长  countDownInterval--时间间隔
        public SmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms remaining shows as "59s后获取".
            tvSmsVerifyCode.setText(millisUntilFinished / 1000 + "s后获取");
            LogUtil.d("onTick", "millisUntilFinished-->" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Restoring this exact label makes the SMS button clickable again and lets the text
            // handlers show it green.
            tvSmsVerifyCode.setText("获取验证码");
            tvSmsVerifyCode.setBackgroundResource(R.drawable.round_register_green);
        }
    }

}
