/*
 * Runs the login screen. It sets up a full-screen layout, binds views with ButterKnife, and hands
 * the trimmed account, the password and the device IMEI to LoginPresenterImpl when sign-in is
 * tapped. The presenter calls back either showError, which shows a toast, or onLoginSuccess, which
 * writes the session values through SpUtils and returns a result to the caller. The activity
 * registers itself with ActivityManager on create and removes itself on destroy.
 */
package com.lorravio.app.mymovie.shareyoya.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lorravio.app.R;
import com.lorravio.app.mymovie.shareyoya.register.RegisterYoyaActivity;
import com.lorravio.app.net.bean.YoyaUserBean;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.DeviceUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class YoyaLoginActivity extends Activity implements LoginContract.LoginView {

    @Bind(R.id.ic_close)
    ImageView icClose;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.imgv_name)
    ImageView imgvName;
    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.rly_login_name)
    LinearLayout rlyLoginName;
    @Bind(R.id.imgv_psw)
    ImageView imgvPsw;
    @Bind(R.id.edt_password)
    EditText edtPassword;
    @Bind(R.id.rly_login_psw)
    LinearLayout rlyLoginPsw;
    @Bind(R.id.btn_sign_in)
    Button btnSignIn;
    @Bind(R.id.lly_data)
    LinearLayout llyData;
    @Bind(R.id.tv_register)
    TextView tvRegister;

    private LoginContract.LoginPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made with addActivity in onCreate.
        ActivityManager.getInstance().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_yoya);

        ActivityManager.getInstance().addActivity(this);

        // Binding must follow setContentView, because every view lookup is required and the layout
        // has to exist first.
        ButterKnife.bind(this);

        presenter = new LoginPresenterImpl(this);
    }

    @OnClick({R.id.ic_close, R.id.tv_register, R.id.btn_sign_in})
    void setClick(View view) {
        switch (view.getId()) {
            case R.id.ic_close:
                finish();
                break;
            case R.id.tv_register:
                // Clearing the name here also fires onEdtNameChanged, which clears the password a
                // second time.
                edtName.setText("");
                edtPassword.setText("");
                startActivity(new Intent(this, RegisterYoyaActivity.class));
                break;
            case R.id.btn_sign_in:
                // DeviceUtil is initialised with this activity before getImei is read.
                DeviceUtil.getInstance().init(this);
                final String imei = DeviceUtil.getInstance().getImei();
                presenter.login(edtName.getText().toString().trim(), edtPassword.getText().toString().trim(), imei);
                break;
        }
    }

    @OnTextChanged(R.id.edt_name)
    void onEdtNameChanged(CharSequence s) {
        // Any edit to the account name wipes the password, so a password typed for one account is
        // not kept for a different one.
        edtPassword.setText("");
    }

    @Override
    public void showError(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(YoyaUserBean result) {

        Map<String, String> map = new HashMap<>();
        // Stores the user id, the two session cookie values, a pseudo client id and the trimmed
        // name under the "yoya_radio_station" key.
        map.put("user_id", result.data.user_id);
        map.put("SESSIONID_COOKIE_NAME", result.data.sso_info.SESSIONID_COOKIE_NAME);
        map.put("SSO_COOKIE", result.data.sso_info.SSO_COOKIE);
        map.put("ck_ClientId", Uuid.getUniquePsuedoID());
        map.put("name",edtName.getText().toString().trim() );
        SpUtils.writeData(this, "yoya_radio_station", map);
        Intent intent = new Intent();
        // Passes back the movieId and isSubmission extras the caller started this screen with,
        // defaulting isSubmission to false, alongside RESULT_OK.
        intent.putExtra("movieId", getIntent().getStringExtra("movieId"));
        intent.putExtra("isSubmission", getIntent().getBooleanExtra("isSubmission", false));
        setResult(RESULT_OK, intent);
        finish();
    }
}
