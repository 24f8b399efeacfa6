/*
 * Shows an FM scene as a local HTML page in a WebView and passes it the scene's cover, sound and
 * duration. loadDidian turns the scene's first action into a JSON config string and reloads the
 * page. When the page finishes loading, the WebViewClient passes that string to the page's
 * initData JavaScript function. Touches on the page, the header buttons and the add-scene dialog
 * all report to the ILorraVioFragmentOpListener, which is used without a null check and so must be
 * set before the user can interact. The header is hidden while the right-hand panel is shown and
 * restored when the panel goes away.
 */
package com.lorravio.omsdk.modules.campusfm;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.FMhtmlData;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.action.DesignActionFMModel;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

public class FmSceneFragment extends Fragment implements ILorraVioFragment {
    LinearLayout head;

    WebView webView;

    private DesignDiDianModel didianModel;

    private ILorraVioFragmentOpListener opListener;

    /**
     * JSON built by loadDidian from the scene's cover, sound and duration; it stays null until
     * then, and onPageFinished skips initData while it is empty.
     */
    private String configString;

    private void bindViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.wv_fm);
        head = (LinearLayout) rootView.findViewById(R.id.ll_fm_head);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.om_fragment_fm, container, false);
        bindViews(rootView);
        bindClickListeners(rootView);
        // Runs after bindViews because it uses the webView field that bindViews fills in.
        setupWebView();
        // The help button keeps its click listener but is hidden, so showGuide is not reached from
        // it.
        rootView.findViewById(R.id.iv_help).setVisibility(View.INVISIBLE);
        return rootView;
    }

    /**
     * 设置WebView基本信息
     */
    private void setupWebView() {
        // The same asset page is loaded again by loadDidian; the scene data reaches it only
        // through onPageFinished, never through the URL.
        webView.loadUrl("file:///android_asset/theme_01/index.html");
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false); // 取消记住密码
        settings.setSaveFormData(false); // 取消自动填充表单数据
        settings.setDomStorageEnabled(true);           // 开启 DOM storage API 功能

        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // getActivity() is non-null here because setupWebView is only called from onCreateView,
        // while the fragment is attached.
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("GBK");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setPluginState(WebSettings.PluginState.ON);

        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            settings.setAllowFileAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("Url", "Url-->" + url);
                // Every navigation is loaded in this same WebView, and returning true tells the
                // WebView the URL was handled here rather than handed to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("Url", "Url-->onPageStarted:" + url);
                // Runs after every page load, including reloads from reloadWeb and loadDidian, so
                // the page is given the current config again each time.
                if (!StringUtils.isEmpty(configString)) {
                    LogUtil.d("onPageFinished=================javascript:initData('" + configString + "')");
                    if (webView != null)
                        webView.loadUrl("javascript:initData('" + configString + "')");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("Url", "Url-->onReceivedError:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the UI switches to the FM state and the fmBtnMenu right panel
                // opens; returning false still lets the WebView handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    opListener.showUiSwitch(LorraVioUiSwitch.Fm_State.value);
                    opListener.showRightView(HalfSizeType.fmBtnMenu);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause; pauseTimers and resumeTimers affect all WebViews in the process,
        // not only this one.
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String loadDidian(DesignDiDianModel didian) {
        this.didianModel = didian;
        // The scene's action list must hold a DesignActionFMModel at index 0; an empty list or
        // another action type throws here.
        DesignActionFMModel actionModel = (DesignActionFMModel) didian.action.get(0);
        // The stored cover and sound URLs are turned into absolute paths with FilePathManager
        // before being serialized into configString.
        FMhtmlData fMhtmlData = new FMhtmlData(FilePathManager.getAbsolutelyPath(actionModel.coverObj.url), FilePathManager.getAbsolutelyPath(actionModel.soundObj.url), Integer.valueOf(actionModel.soundObj.duration));
        configString = GsonUtils.toJson(fMhtmlData);
        LogUtil.d("mConfigString===========" + configString);
        // Before onCreateView there is no view, and the string waits for the first load started in
        // setupWebView.
        if (webView != null) webView.loadUrl("file:///android_asset/theme_01/index.html");
        return didian.didianID;
    }

    @Override
    public DesignDiDianModel getmDidianModel() {
        return didianModel;
    }

    @Override
    public void setFragmentOperationListener(ILorraVioFragmentOpListener opListener) {
        this.opListener = opListener;
    }

    @Override
    public void setFilmDesignSceneBiz(FilmDesignSceneBiz biz) {

    }

    //展示引导
    @Override
    public void showGuide() {

    }

    //隐藏引导
    @Override
    public void hideGuide() {

    }

    @Override
    public void onRightViewShow() {
        // head is null until onCreateView has bound the views, hence the check here and in
        // onRightViewDismiss.
        if (head!=null) {

            head.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRightViewDismiss() {
        if (head!=null) {

            head.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_add_didian) {
                AddSceneDialog dialog = new AddSceneDialog(getContext(), new AddSceneDialog.OnViewClickListener() {
                    @Override
                    public void onGdxScene() {
                        opListener.onAddScene("gdx");
                    }

                    @Override
                    public void onFmScene() {
                        opListener.onAddScene("fm");
                    }

                    @Override
                    public void onAlbumScene() {
                        opListener.onAddScene("album");
                    }

                    @Override
                    public void onVideoScene() {
                        opListener.onAddScene("video");
                    }
                });
                dialog.show();
            } else if (id == R.id.iv_back) {
                opListener.changeFragment("scene");
                opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
            } else if (id == R.id.iv_play) {
                opListener.doPlay();
            } else if (id == R.id.iv_help) {
                showGuide();
            }
            // Runs after every click, including back and play, so the page reloads and
            // onPageFinished sends configString to it again.
            reloadWeb();
        }
    };

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_play).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_help).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_add_didian).setOnClickListener(clickListener);
    }

    public void reloadWeb() {
        webView.reload();
    }

    /**
     * Stops the page's sound, e.g. before the scene is recorded again.
     */
    public void stopPlaying() {
        // Calls the page's stopPlaying function; does nothing before the view has been created.
        if (webView != null) webView.loadUrl("javascript:stopPlaying()");
    }

}
