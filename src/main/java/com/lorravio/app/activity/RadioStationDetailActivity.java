/*
 * Shows a full-screen WebView that plays a radio station page. onCreate reads a RadioStationModel,
 * or failing that a plain radioName, from the launching intent to set the title. It then calls
 * initWebView, which sets up caching, JavaScript and file access, installs the clients and a
 * JavaScript bridge, and loads the data_url extra. If that extra is missing, initWebView finishes
 * the activity instead. The back key and the back button step through the WebView's history before
 * closing, and the more button opens a share dialog. File-chooser requests from the page are held
 * in filePathCallback until onActivityResult answers them.
 */
package com.lorravio.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.lorravio.app.R;
import com.lorravio.app.utils.DeviceCodeBridge;
import com.lorravio.app.views.dialog.ShareUrlDialog;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.util.Map;

/**
 * 广播播放页
 */
public class RadioStationDetailActivity extends Activity {

    @Bind(R.id.wv_play)
    WebView mWebView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.lly_go_back)
    LinearLayout llyGoBack;
    @Bind(R.id.tv_close)
    TextView tvClose;
    @Bind(R.id.btn_h5_more)
    ImageView btnH5More;
    /**
     * Pending file-chooser callback on Lollipop and later. onShowFileChooser sets it, and it is
     * cleared once onActivityResult answers request code 100 or the chooser fails to launch.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Consumed and cleared by the request-code-2 branch of onActivityResult, which runs only below
     * Lollipop.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Station from the "data" extra. It is null when the activity was started with a radioName
     * instead, and in that case onCreate hides the more button, which is the one path that reads
     * this field.
     */
    private RadioStationModel radioStation;

    /**
     * Single handler for the back, close and more views, reached through the ViewBinder's
     * listeners; it dispatches on the view id.
     */
    @OnClick({R.id.tv_back, R.id.tv_close, R.id.btn_h5_more})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_h5_more:
                String url = mWebView.getUrl();
                Bitmap bitmap;
                LogUtil.d("mModel.getLocalUrl():" + radioStation.getLocalUrl());
                // Falls back to the bundled logo when the station has no local image path or no
                // file exists at that path; otherwise the station's own image file is decoded for
                // the share dialog.
                if (StringUtils.isEmpty(radioStation.getLocalUrl()) || !new File(radioStation.getLocalUrl()).exists()) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.om_lorravio_logo);
                } else {
                    bitmap = BitmapFactory.decodeFile(radioStation.getLocalUrl());
                }
                // The dialog receives the page URL currently shown, which may differ from data_url
                // after the user has navigated inside the WebView.
                ShareUrlDialog dialog = new ShareUrlDialog(this,url,radioStation.getName(),bitmap,radioStation.getLocalUrl());
                dialog.show();

                break;

            case R.id.tv_back:
                // Back walks the WebView history first and closes the activity only when there is
                // no earlier page, the same rule onKeyDown applies to the hardware back key.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                // 关闭浏览器
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is laid out in a window
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_radio_station_detail);
        // Binding must come before the title and button are touched below; until it runs, every
        // @Bind field is null.
        ButterKnife.bind(this);
        // 数据
        radioStation = (RadioStationModel) this.getIntent().getSerializableExtra("data");

        // With a station, its name becomes the title. Without one, a non-empty radioName is used
        // instead and the more button is hidden.
        if (radioStation != null) {
            tvTitle.setText(radioStation.getName());
        } else {
            String radioName = this.getIntent().getStringExtra("radioName");
            if (!StringUtils.isEmpty(radioName)) {
                tvTitle.setText(radioName);
                btnH5More.setVisibility(View.INVISIBLE);
            }
        }
        // initWebView may call finish() when no data_url extra is present; onCreate still goes on
        // to initialise the share SDK afterwards.
        initWebView();

        ShareSDK.initSDK(this);

    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {

        // Passing true also removes the disk cache files, so each opening starts without
        // previously cached resources.
        mWebView.clearCache(true);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSavePassword(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setDomStorageEnabled(true);
        // 设置缓存的最大尺寸
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 将缓存存到本地的硬盘
        mWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // 设置WebView 可访问文件
        mWebSettings.setAllowFileAccess(true);
        // 开启Application Caches 功能
        mWebSettings.setAppCacheEnabled(true);

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("GBK"); //设置字符编码

        // A wide viewport together with overview mode lets the page use its own viewport width and
        // start zoomed out to fit the screen.
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setLoadWithOverviewMode(true);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version guard; the
        // KitKat and Lollipop blocks below guard their calls the same way.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Nullable
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // The request is checked for null before its headers are read. Headers are only
                // logged, and the default response is returned so the WebView loads the resource
                // itself.
                if (null != request) {
                    Map<String, String> headers = request.getRequestHeaders();
                    for (String key : headers.keySet()) {
                        LogUtil.e("Url", "Url-->shouldInterceptRequest: key:" + key + " value:" + headers.get(key));
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("Url", "Url-->" + url);
                // Returning false lets the WebView load each link in place instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("Url", "Url-->onReceivedError:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                LogUtil.e("Url", "Url-->onReceivedSslError:" + error.toString());
                // 证书无效时不继续加载
                handler.cancel();
            }
        });

        // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If none exists,
        // the ActivityNotFoundException is logged and the download is dropped.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("Url", "Url-->onDownloadStart:" + e.toString());
                }
            }
        });
        // 防止页面链接被长按选中
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own selection and
                // context handling does not start.
                return true;
            }
        });
        // chromeClient is a field initialiser, so it already exists when initWebView runs from
        // onCreate.
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        DeviceCodeBridge deviceBridge = new DeviceCodeBridge(this);
        // The bridge object becomes callable from the page's JavaScript under the name yoyaApp.
        mWebView.addJavascriptInterface(deviceBridge, "yoyaApp");
        // Without a URL there is nothing to play, so a toast is shown and the activity closes.
        String data_url = getIntent().getStringExtra("data_url");
        if (!StringUtils.isEmpty(data_url)) {
            mWebView.loadUrl(data_url);
        } else {
            ToastUtils.shortShow(this, "无法加载该电台");
            finish();
        }

    }

    /**
     * Logs loading progress and routes the page's file-chooser requests through
     * startActivityForResult with request code 100.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.e("Url-->progress:" + newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier callback that is still pending is answered with null first, because the
            // WebView expects every chooser callback to be completed before it is replaced.
            if (RadioStationDetailActivity.this.filePathCallback != null) {
                RadioStationDetailActivity.this.filePathCallback.onReceiveValue(null);
                RadioStationDetailActivity.this.filePathCallback = null;
            }
            RadioStationDetailActivity.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();

            try {
                // Request code 100 links the result to the Lollipop branch of onActivityResult.
                startActivityForResult(intent, 100);

            } catch (ActivityNotFoundException e) {
                RadioStationDetailActivity.this.filePathCallback = null;
                Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // The callback is cleared and false returned, which tells the WebView no chooser
                // was shown, so it does not wait for a value.
                return false;
            }

            // Returning true means this activity now owns the callback and must complete it in
            // onActivityResult.
            return true;
        }

    };

    /**
     * 重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a key-down of BACK is consumed here; every other key returns false, reporting it as
        // not handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView timers are shared by every WebView in the process, so they are resumed here and
        // paused again in onPause together with this view.
        mWebView.onResume();

        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // destroy releases the WebView's native resources; the view must not be used after this
        // call.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and later only request code 100 is handled. parseResult turns the result
        // code and intent into a Uri array, or null when cancelled, and the callback is cleared so
        // it is answered once. Below Lollipop, request code 2 delivers a single Uri, and any other
        // code shows a failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    filePathCallback = null;
                }
            }
        } else if (requestCode == 2) {
            if (uploadMessage != null) {
                // For example, a RESULT_CANCELED result gives null even when an intent with data
                // is present.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }
}
