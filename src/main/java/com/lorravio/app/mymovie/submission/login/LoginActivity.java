/*
 * Shows a sign-in form for the entry named by the radioId extra, displaying the logo and name
 * passed in the localUrl and radioName extras, and hands the typed credentials to a
 * LoginPresenterImpl. Text watchers keep the sign-in button disabled until both fields hold text,
 * and any edit to the name empties the password. On success the token and user_id are written with
 * SpUtils under radioId, and the activity finishes with RESULT_OK and an intent that echoes the
 * three extras.
 */
package com.lorravio.app.mymovie.submission.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.R;
import com.lorravio.app.net.bean.UserInfoBean;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.DeviceUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements LoginContract.LoginView{

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.edt_password)
    EditText edtPassword;
    @Bind(R.id.btn_sign_in)
    Button btnSignIn;
    @Bind(R.id.iv_login_clear)
    ImageView ivLoginClear;
    @Bind(R.id.sdv_radio_logo)
    SimpleDraweeView sdvRadioLogo;
    @Bind(R.id.tv_radio_name)
    TextView tvRadioName;
    private LoginContract.LoginPresenter presenter;
    private String radioId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ActivityManager.getInstance().addActivity(this);
        // bind must follow setContentView, because it looks the views up in the inflated layout;
        // the bound fields are null before this line.
        ButterKnife.bind(this);
        presenter = new LoginPresenterImpl(this);
        radioId = getIntent().getStringExtra("radioId");
        FrescoLoader.loadImage(this,"file://"+getIntent().getStringExtra("localUrl"),sdvRadioLogo,null);
        tvRadioName.setText(getIntent().getStringExtra("radioName"));
        // Starts disabled; onEdtPasswordChanged is the only code that enables it.
        btnSignIn.setEnabled(false);

    }

    @OnClick({R.id.iv_login_clear, R.id.tv_back, R.id.btn_sign_in})
    void setClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                // DeviceUtil is initialised with this activity before getImei is read, on every
                // press.
                DeviceUtil.getInstance().init(LoginActivity.this);
                String imei = DeviceUtil.getInstance().getImei();
                // Both fields are trimmed, so a name made only of spaces reaches the presenter as
                // empty and is rejected there.
                presenter.login(edtName.getText().toString().trim(),edtPassword.getText().toString().trim(),imei);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_login_clear:
                // Emptying the name first clears the password through onEdtNameChanged; the second
                // call repeats the empty state, so the button ends disabled.
                edtName.setText("");
                edtPassword.setText("");
                break;
        }
    }

    @OnTextChanged(R.id.edt_name)
    void onEdtNameChanged(CharSequence text) {
        // Any name change, including one made by iv_login_clear, empties the password; that fires
        // onEdtPasswordChanged, which disables btnSignIn until a password is typed again.
        edtPassword.setText("");
        if(StringUtils.isEmpty(text.toString())){
            ivLoginClear.setVisibility(View.INVISIBLE);
        }else{
            ivLoginClear.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.edt_password)
    void onEdtPasswordChanged(CharSequence text, int start, int before, int cout) {
        if(StringUtils.isEmpty(text.toString())){
            btnSignIn.setBackgroundResource(R.drawable.round_borther_gray_bg);
            btnSignIn.setEnabled(false);
        }else{
            // Example: typing password 'a' while the name is empty leaves the button as it was,
            // which is disabled, because emptying the name already cleared the password.
            if(!StringUtils.isEmpty(edtName.getText().toString())){
                btnSignIn.setBackgroundResource(R.drawable.round_borther_login_btn);
                btnSignIn.setEnabled(true);
            }
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(UserInfoBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("token", bean.data.token);
        map.put("user_id", bean.data.user_id);
        // The stored name is the trimmed text still in edtName, the same value that was sent to
        // the presenter.
        map.put("name", edtName.getText().toString().trim());
        SpUtils.writeData(this,radioId,map);
        Intent intent  = new Intent();
        intent.putExtra("radioId",radioId);
        intent.putExtra("radioName", getIntent().getStringExtra("radioName"));
        intent.putExtra("localUrl", getIntent().getStringExtra("localUrl"));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public String getRadioId() {
        return radioId;
    }
}
