/*
 * Full-screen activity that plays a locally stored movie. It checks the movie id from the intent,
 * then loads a bundled HTML player into a WebView with the movie folder as a query parameter, and
 * exposes a JsHandler to page scripts. Through the PlayListener callbacks a PlayerFragment is
 * swapped into the play container and the WebView hidden; when playback ends, the fragment is
 * removed and the page is told through a JavaScript callback. Resume, pause and destroy are
 * forwarded to both the WebView and the JsHandler, and the activity registers and removes itself
 * with ActivityManager.
 */
package com.lorravio.omsdk.modules.localplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.JsHandler;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class LocalPlayerActivity extends FragmentActivity implements PlayListener {
    /**
     * Intent extra holding the name of a folder directly under the movie root.
     */
    public static final String INTENT_TAG_MOVIE_ID = "movie_id";
    WebView webView;
    FrameLayout playContainer;
    private JsHandler jsHandler;
    /**
     * Stays empty unless the id passes validation; the navigation filter then allows no
     * movie-folder URLs.
     */
    private String moviePath = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_play);

        webView = (WebView) findViewById(R.id.wv_play);
        playContainer = (FrameLayout) findViewById(R.id.fly_play);
        findViewById(R.id.lly_exit_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // finish() does not return from onCreate, so when the id is missing or invalid,
        // setupWebView still runs and loads the player page with an empty movieroot.
        if (getIntent() == null || getIntent().getStringExtra(INTENT_TAG_MOVIE_ID) == null) {
            ToastUtils.shortShow(this, "参数错误");
            finish();
        } else if (!isMovieFolderName(getIntent().getStringExtra(INTENT_TAG_MOVIE_ID))) {
            ToastUtils.shortShow(this, "参数错误");
            finish();
        } else {
            movieId = getIntent().getStringExtra(INTENT_TAG_MOVIE_ID);
            moviePath = FilePathManager.MOVIE_PATH + File.separator + movieId + File.separator;
        }

        // Page-start analytics event, paired with onPageEnd in onDestroy.
        TalkingDataConstants.onPageStart(this,"影片播放页面");
        setupWebView();
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * Accepts the id only when the canonical form of root plus id has the canonical movie root as
     * its parent. For example "abc" passes, while "../x", "a/b", "." and "" fail because their
     * canonical parents are not the root. An IOException counts as a rejection.
     */
    private static boolean isMovieFolderName(String id) {
        try {
            File base = new File(FilePathManager.MOVIE_PATH + File.separator).getCanonicalFile();
            File dir = new File(FilePathManager.MOVIE_PATH + File.separator + id).getCanonicalFile();
            return base.equals(dir.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Clears the WebView cache, including files on disk, before anything is loaded.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        // The application cache is given an 8 MB limit (1024*1024*8 bytes) and the app cache
        // directory, but it is disabled a few lines below, so these values take effect only if it
        // is turned on.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // Needed for the file: URLs of both the bundled player and the movie folder.
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        // GBK is used for pages that declare no charset.
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // On API 16 and above, scripts in file: pages may read other file: URLs, such as files
        // under the movie folder.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                LogUtil.e("Url", "Url-->" + url);
                // Only local asset or movie pages load in this WebView; any other navigation is
                // dropped and is not handed to another app.
                boolean local = url != null && !url.contains("..")
                        && (url.startsWith("file:///android_asset/")
                        || (!moviePath.isEmpty() && url.startsWith("file://" + moviePath)));
                return !local;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                LogUtil.e("Url", "Url-->onReceivedError:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Downloads are not handled inside the page; the URL is sent to the system as an
        // ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Consuming every long press keeps the WebView's default long-press handling, such as text
        // selection, from starting.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Created in every onCreate, including when the id was rejected, because onResume, onPause
        // and onDestroy call it without a null check. Page scripts reach it under the name
        // "JsHandler".
        jsHandler = new JsHandler(this, webView);
        webView.addJavascriptInterface(jsHandler, "JsHandler");
        LogUtil.d("==== file:///android_asset/h5player/mLocalization.html?movieroot=");
        // moviePath is URI-encoded with '/' kept literal, so a space in a folder name becomes %20
        // while path separators stay readable.
        webView.loadUrl("file:///android_asset/h5player/mLocalization.html?movieroot=" + Uri.encode(moviePath, "/"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        webView.resumeTimers();
        jsHandler.onResumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
        jsHandler.onPausePlayer();
    }

    private PlayerFragment playFragment;
    private String movieId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the clients are detached before destroy; webView is then set to
        // null, which makes onPlayedDraftVideo ignore calls that arrive afterwards.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        jsHandler.destoryMediaPlayer();
        TalkingDataConstants.onPageEnd(this,"影片播放页面");
        ActivityManager.getInstance().killActivity(this);
    }


    @Override
    public void playDraftVideo(final String didianId) {
        LogUtil.d("LocalPlayerActivity======onPlayDraftVideo");
        // Posted to the UI thread because fragment transactions and view visibility must change
        // there, and this method may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // open() returns the one shared PlayerFragment, reloaded with this movie id and
                // segment id.
                playFragment = PlayerFragment.open(movieId, didianId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fly_play, playFragment);
                fragmentTransaction.commit();
                // INVISIBLE rather than GONE, so the WebView keeps its place in the layout while
                // the fragment plays.
                webView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onPlayedDraftVideo() {
        LogUtil.d("LocalPlayerActivity======onPlayedDraftVideo");
        if (webView != null) {
            // Notifies the page script that playback has ended, passing an empty string.
            webView.loadUrl("javascript:playVideoFinishedCallBack('')");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(playFragment);
            fragmentTransaction.commit();
            webView.setVisibility(View.VISIBLE);
        }
    }
}
