/*
 * Hosts the album-movie scene editor: a WebView loads a local HTML page picked by effect mode, and
 * after each load the current photo data string is passed in through a JavaScript call. Header
 * buttons, taps and the guide all talk to the host through opListener, which must be set before
 * onCreateView when the guide is shown, and before any click. The editing screens (photos,
 * background music, voiceover, subtitles, theme) are started for result with codes 1021 to 1025,
 * and onActivityResult passes what they return to the presenter. The presenter is built with this
 * fragment as its listener, so its results come back through onPhotosLoaded and onSoundsLoaded. A
 * two-image guide overlay appears until it is dismissed once, and a shared-preference flag then
 * keeps it hidden.
 */
package com.lorravio.omsdk.modules.albummovie;

import android.app.Activity;
import android.content.Intent;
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
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.modules.activity.BgMusicActivity;
import com.lorravio.omsdk.modules.activity.RecordingActivity;
import com.lorravio.omsdk.modules.albummovie.activity.AlbumSubtitleActivity;
import com.lorravio.omsdk.modules.albummovie.activity.PhotoManageActivity;
import com.lorravio.omsdk.modules.albummovie.activity.ThemeManageActivity;
import com.lorravio.omsdk.modules.albummovie.biz.AlbumMovieView;
import com.lorravio.omsdk.modules.albummovie.presenter.AlbumMovieScenePresenter;
import com.lorravio.omsdk.modules.albummovie.view.AlbumMovieListener;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class AlbumMovieFragment extends Fragment implements ILorraVioFragment, AlbumMovieListener {

    /**
     * Set to null in onDestroy; onPhotosLoaded checks for that and does nothing afterwards.
     */
    WebView webView;
    View guideView;
    View editView;
    LinearLayout headLayout;
    private ILorraVioFragmentOpListener opListener;
    private long resumeTime;
    /**
     * initData is the string given to the page's initData function after every load. effectMode
     * names the asset page index_<effectMode>.html and goes, with time, to the theme screen. time
     * starts as "3000" until onPhotosLoaded sets it.
     */
    private String initData = "", effectMode = "", time = "3000";
    /**
     * Created when the field is initialised, so it already exists when configureWebView asks it
     * for location data during onCreateView.
     */
    private AlbumMovieView presenter = new AlbumMovieScenePresenter(this);

    /**
     * Called on every touch release over the WebView, and hidden again when the edit button itself
     * is tapped.
     */
    public void showEditButton() {
        editView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the movie id and the presenter's current photo list; the edited list comes back
     * through onActivityResult.
     */
    public void openPhotoManage() {
        Intent intent = new Intent(getActivity(), PhotoManageActivity.class);
        intent.putExtra("movie_id", opListener.getMovieId());
        intent.putExtra("data", (Serializable) presenter.getPhotos());
        startActivityForResult(intent, 1021);
    }

    public void openBgMusic() {
        Intent intent = new Intent(getActivity(), BgMusicActivity.class);
        // The result arrives under request code 1022, where RESULT_OK saves the track and result
        // code 5 removes the given action.
        intent.putExtra("action_id", "album_bgmusic_6898");
        intent.putExtra("from", "video");
        startActivityForResult(intent, 1022);
    }

    public void openVoiceover() {
        // With no saved voiceover info, only the caller, type and element id are sent, so the
        // recorder gets no previous action, URL or length.
        AlbumMovieView.SubtitleInfo info = presenter.getVoiceOverInfo();
        Intent intent = new Intent(getActivity(), RecordingActivity.class);

        intent.putExtra("caller", "AlbumFragment");
        intent.putExtra("type", "voiceover");
        intent.putExtra("element_id", "tiprole");

        if (info != null) {
            intent.putExtra("action_id", info.actionId);
            intent.putExtra("url", info.url);
            intent.putExtra("time", info.time);
        }
        startActivityForResult(intent, 1023);
    }

    public void openSubtitle() {
        Intent intent = new Intent(getActivity(), AlbumSubtitleActivity.class);
        intent.putExtra("data", (Serializable) presenter.getPhotos());
        startActivityForResult(intent, 1024);
    }

    public void openThemeManage() {
        Intent intent = new Intent(getActivity(), ThemeManageActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("effectMode", effectMode);
        startActivityForResult(intent, 1025);
    }

    @Override
    public void setFragmentOperationListener(ILorraVioFragmentOpListener listener) {
        this.opListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent container, so layout params from a parent are not applied.
        View view = inflater.inflate(R.layout.om_fragment_album, null);
        bindViews(view);
        // Must follow bindViews, because it works on the webView field that bindViews fills in.
        configureWebView();
        // The guide shows only while the "guide"/"photo" preference is empty; hideGuide writes a
        // non-empty value there.
        if (StringUtils.isEmpty(SpUtils.readData(getContext(), "guide", "photo"))) {
            showGuide();
        }
        return view;
    }

    private void bindViews(View views) {
        webView = (WebView) views.findViewById(R.id.webview);
        guideView = views.findViewById(R.id.view_guide);
        editView = views.findViewById(R.id.tv_album_edit);
        headLayout = (LinearLayout) views.findViewById(R.id.ll_album_head);
        views.findViewById(R.id.iv_add_didian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops before the scene-type dialog opens. Each of the four options
                // passes its own type string ("gdx", "fm", "album", "video") to onAddScene.
                opListener.stopMusic();
                new AddSceneDialog(getContext(), new AddSceneDialog.OnViewClickListener() {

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
                }).show();
            }
        });
        views.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the scene fragment and resets the host's UI switch to the empty
                // state.
                opListener.changeFragment("scene");
                opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
            }
        });
        views.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opListener.doPlay();
            }
        });
        views.findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide();
            }
        });
        views.findViewById(R.id.tv_album_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button stays hidden while the right-hand album edit panel is open, and
                // the next WebView touch shows it again.
                editView.setVisibility(View.INVISIBLE);
                opListener.showRightView(HalfSizeType.albumEdit);
            }
        });
    }

    /**
     * 通知WebView改变
     */
    @Override
    public void onPhotosLoaded(String data, String effectMode, String time) {
        if (webView != null) {
            initData = data;
            this.effectMode = effectMode;
            this.time = time;
            LogUtil.d("reloadWebView===" + data);
            webView.loadUrl("file:///android_asset/album/index_" + effectMode + ".html");
        }
    }

    /**
     * 将地点数据转成文本数据
     *
     * @param model DidianModel
     * @return 文本数据
     */
    @Override
    public String loadDidian(DesignDiDianModel model) {

        // Passes straight to the presenter, which turns the location model into text.
        return presenter.loadDidian(model);
    }

    /**
     * 从presenter中获取地点数据
     *
     * @return DidianModel
     */
    @Override
    public DesignDiDianModel getmDidianModel() {
        // The presenter holds the location data; this fragment keeps no copy.
        return presenter.getDiDian();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("album===onActivityResult===requestCode:" + requestCode + ";resultCode:" + resultCode);
        // After photo management, clearCache(false) empties only the in-memory cache before the
        // new list goes to the presenter.
        if (resultCode == 1021) {
            webView.clearCache(false);
            ArrayList info = (ArrayList) data.getSerializableExtra("data");
            presenter.setPhotos(info);
        }
        // Background music: the chosen file is copied into VOICE_PATH under the same name, and
        // skipped if that name already exists there, so a file /a/song.mp3 becomes
        // VOICE_PATH/song.mp3. The presenter then stores the relative path together with the
        // duration and ids.
        if (requestCode == 1022) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("fileUrl");
                String time = data.getStringExtra("run_time");
                String actionId = data.getStringExtra("action_id");
                String fileId = data.getStringExtra("file_id");
                String fileName = data.getStringExtra("file_name");

                File file = new File(path);
                File copyFile = new File(FilePathManager.VOICE_PATH + File.separator + file.getName());
                if (!copyFile.exists()) {
                    FileUtil.copyFile(file, copyFile);
                }
                String url = FilePathManager.getRelativiePath(copyFile.getPath());
                presenter.saveBgMusic(url, time, actionId, fileId, fileName);
            } else if (resultCode == 5) {
                // Result code 5 from the music screen removes the named action, but only when an
                // action id came back.
                if (!StringUtils.isEmpty(data.getStringExtra("action_id"))) {
                    presenter.removeAction(data.getStringExtra("action_id"));
                }
            }
        }
        // Voiceover result: type, element id, recorded file path, length and action id go to the
        // presenter as returned.
        if (resultCode == Activity.RESULT_OK && requestCode == 1023) {
            String type = data.getStringExtra("type");
            String elementId = data.getStringExtra("elementId");
            String url = data.getStringExtra("path");
            String mp3Time = data.getStringExtra("mp3_time");
            String actionId = data.getStringExtra("action_id");
            presenter.saveVoiceOver(type, elementId, url, mp3Time, actionId);
        }
        // The subtitle screen returns the whole photo list with its edited captions, which
        // replaces the presenter's list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            ArrayList info = (ArrayList) data.getSerializableExtra("data");
            presenter.setPhotos(info);
        }
        // A new effect mode and interval go to the presenter. The page itself changes only when
        // the presenter calls onPhotosLoaded with the new mode.
        if (resultCode == Activity.RESULT_OK && requestCode == 1025) {
            String effect = data.getStringExtra("effectMode");
            String time = data.getStringExtra("time");
            presenter.setTheme(effect, time);
        }
    }

    /**
     * 对WebView进行设置
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Text without a declared charset is read as GBK.
        settings.setDefaultTextEncodingName("GBK");
        //设置此属性，可任意比例缩放。大视图模式
        settings.setUseWideViewPort(true);
        // 适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 on, cached resources are used even when stale, and the network is tried
            // only on a cache miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("Url", "Url-->" + url);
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
                // 转义后再拼进脚本的字符串字面量
                String escaped = String.valueOf(initData).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Runs after every page load, including reloads from onPhotosLoaded.
                // Backslashes are escaped first so the ones added for quotes are not doubled: a'b
                // becomes initData('a\'b'). String.valueOf turns a null initData into "null".
                webView.loadUrl("javascript:initData('" + escaped + "')");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e("Url", "Url-->onReceivedError:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Consuming the long press stops the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each finger lift the edit button reappears and the host switches to the album
                // state. Returning false lets the WebView still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showEditButton();
                    opListener.showUiSwitch(LorraVioUiSwitch.Album_Movie_State.value);
                }
                return false;
            }
        });
        // If the presenter already has location data, it is loaded again once the WebView is set
        // up.
        if (presenter.getDiDian() != null) {
            presenter.loadDidian(presenter.getDiDian());
        }
    }

    /**
     * 传递FILMDESIGN数据
     *
     * @param filmDesignSceneBiz 数据
     */
    @Override
    public void setFilmDesignSceneBiz(FilmDesignSceneBiz filmDesignSceneBiz) {
        // Scene data goes straight to the presenter.
        presenter.setFilmScene(filmDesignSceneBiz);
    }

    /**
     * Step 1 shows the first image, and a tap moves to the second image (step 2); the next tap
     * calls hideGuide. guideStep++ runs after that, so it ends at 2, but showGuide sets it back to
     * 1.
     */
    private int guideStep = 1;

    /**
     * 显示引导信息
     */
    @Override
    public void showGuide() {
        // The WebView is hidden while the guide covers the screen, and the UI switch is cleared.
        opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
        webView.setVisibility(View.INVISIBLE);
        guideView.setVisibility(View.VISIBLE);
        guideStep = 1;
        guideView.setBackgroundResource(R.mipmap.om_album_movie_guide_01);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (guideStep) {
                    case 1:
                        guideView.setBackgroundResource(R.mipmap.om_album_movie_guide_02);
                        break;
                    case 2:
                        hideGuide();
                        break;
                }
                guideStep++;
            }
        });
    }

    /**
     * 隐藏引导并记录标示
     */
    @Override
    public void hideGuide() {
        guideStep = 1;
        // Restores the album state and the WebView that showGuide hid.
        opListener.showUiSwitch(LorraVioUiSwitch.Album_Movie_State.value);
        guideView.setTag(0);
        guideView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Stores a non-empty marker so that later onCreateView calls skip the guide.
        SpUtils.writeData(getContext(), "guide", "photo", "photo");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // resumeTimers and pauseTimers act on JavaScript timers for all WebViews in the process,
        // not only this one.
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback from opListener stops whenever the fragment pauses.
        stopMusic();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the clients detached before destroy, so no callback reaches this
        // fragment afterwards. Nulling the field turns onPhotosLoaded into a no-op.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    @Override
    public void onSoundsLoaded(String bgMusicUrl, String voiceOverUrl) {
        // The presenter has resolved both audio URLs; the host plays them.
        opListener.playMusic(bgMusicUrl, voiceOverUrl);
    }

    public void stopMusic() {
        opListener.stopMusic();
    }

    @Override
    public void onRightViewShow() {
        // The null check covers calls that arrive before onCreateView has bound the header.
        if (headLayout != null) {
            headLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRightViewDismiss() {
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
