/*
 * Shows the user agreement, packaged as a local HTML asset, in a full-screen WebView. Tapping the
 * back area closes the screen. onCreate sets the layout, binds the views, and only then sets up
 * the WebView, since that setup uses the bound wvUserAgreement.
 */
package com.lorravio.app.mymovie.shareyoya.register;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravio.app.R;

/**
 * 用户协议页面
 */
public class UserAgreementActivity extends Activity {

    @Bind(R.id.wv_user_agreement)
    WebView wvUserAgreement;
    @Bind(R.id.ll_back)
    LinearLayout llBack;

    /**
     * Tapping the back area simply finishes this activity, returning to the registration screen
     * that opened it.
     */
    @OnClick({R.id.ll_back})
    void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = wvUserAgreement.getSettings();
        settings.setSupportZoom(false);
        // A wide viewport together with overview mode scales the page so its full width fits the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wvUserAgreement.setHorizontalScrollBarEnabled(false);
        wvUserAgreement.setVerticalScrollBarEnabled(false);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        wvUserAgreement.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The background is set on the view before loading, behind the page.
        wvUserAgreement.setBackgroundColor(Color.parseColor("#ebebeb"));
        // Loads from the app's assets folder, so no network is needed.
        wvUserAgreement.loadUrl("file:///android_asset/user_agreement.html");
    }
}
