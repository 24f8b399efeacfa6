/*
 * Screen listing the user's saved movies in a scaling list, acting as the view side of a
 * MovieListPresenter. The presenter decides what to load, upload, publish or share and calls back
 * into these methods, which mostly post to the UI thread and show lists, dialogs or other screens.
 * onCreate binds views and builds the presenter and adapter, and onResume reloads the movies
 * focused on the last enlarged item. All upload flows share one progressDialog field, replaced on
 * each start; dismissing it disables the running uploader. Station login, column picker and Yoya
 * login screens return through onActivityResult with request codes 0, 1 and 2, each chaining into
 * the next step of publishing.
 */
package com.lorravio.app.mymovie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.lorravio.app.R;
import com.lorravio.app.favorite.contract.OnPositionListener;
import com.lorravio.app.mymovie.contract.MovieListPresenter;
import com.lorravio.app.mymovie.presenter.MovieListPresenterImpl;
import com.lorravio.app.mymovie.shareyoya.VideoUploader;
import com.lorravio.app.mymovie.shareyoya.YoyaUploader;
import com.lorravio.app.mymovie.shareyoya.login.YoyaLoginActivity;
import com.lorravio.app.mymovie.submission.login.LoginActivity;
import com.lorravio.app.mymovie.submission.treeview.ColumnListActivity;
import com.lorravio.app.mymovie.view.MovieShareView;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.Share2YoyaIsApproved;
import com.lorravio.app.views.dialog.MovieUploadSucessDialog;
import com.lorravio.app.views.dialog.RadioListDialog;
import com.lorravio.app.views.dialog.RadioNullDialog;
import com.lorravio.app.views.dialog.ShareDialog;
import com.lorravio.app.views.dialog.UpdateLinkingDialog;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.OnProgressListener;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.ItemScaleListView;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.ProgressDialog;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.jallefen.JallefenManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Callbacks from background work are routed through runOnUiThread, and many of them check
 * isActivityAlive first so no dialog is attached to a screen that is no longer running.
 */
public class MyMovieActivity extends Activity implements MovieShareView {

    @Bind(R.id.rlv_my_movie)
    ItemScaleListView rlvMyMovie;
    @Bind(R.id.ll_nodata)
    View llNoDataView;
    @Bind(R.id.iv_tips)
    ImageView ivTips;
    @Bind(R.id.iv_bg)
    ImageView ivBg;
    @Bind(R.id.iv_conver)
    ImageView ivCover;
    @Bind(R.id.tv_my_movie_title)
    TextView tvTitle;
    private Dialog loadingDialog;
    private MovieListPresenter presenter;

    private MyMovieAdapter movieAdapter;
    /**
     * Index of the item last enlarged by the list; -1 until the first onScaleBig, in which case
     * onResume loads from 0. It also lets onScaleBig skip re-blurring the background when the same
     * item grows again.
     */
    private int currentPosition = -1;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    private Dialog radioNullDialog;
    private Dialog radioListDialog;
    /**
     * Shared by every upload flow and replaced on each start; the callbacks read this field rather
     * than a local copy, so they act on whichever dialog was built last.
     */
    ProgressDialog progressDialog;
    /**
     * Fully qualified because the imported short name VideoUploader refers to the class in the
     * shareyoya package, which startYoyaVideoUpload uses.
     */
    com.lorravio.app.mymovie.VideoUploader shareTask;
    /**
     * Held so the progress dialog's dismiss listener in startUpload can disable it.
     */
    com.lorravio.app.mymovie.MovieZipUploader uploadTask;

    /**
     * Reached through the binder's debounced listener on the back image.
     */
    @OnClick(R.id.iv_back)
    void onViewClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the page tracking begun in onCreate and removes this activity from the
        // ActivityManager list it joined there.
        super.onDestroy();
        TalkingDataConstants.onPageEnd(MyMovieActivity.this, "我的影片页面");
        ActivityManager.getInstance().killActivity(MyMovieActivity.this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_movie);
        // Binding must follow setContentView, which creates the views, and precede initViews,
        // which reads the bound fields.
        ButterKnife.bind(MyMovieActivity.this);
        initViews();
        TalkingDataConstants.onPageStart(MyMovieActivity.this, "我的影片页面");
        ActivityManager.getInstance()
                .addActivity(MyMovieActivity.this);
        JallefenManager.getsInstance()
                .init(MyMovieActivity.this.getApplicationContext());

    }

    public void initViews() {
        // The cast requires my_movie_up_tip to be an animation drawable; calling stop before start
        // makes the animation restart from its first frame, since start alone does nothing on one
        // already running.
        ivTips.setBackgroundResource(R.drawable.my_movie_up_tip);
        AnimationDrawable animDrawable = (AnimationDrawable) ivTips.getBackground();
        animDrawable.stop();
        animDrawable.start();

        // The presenter gets this activity as its view, and the adapter shares the same presenter
        // so item actions reach it.
        presenter = new MovieListPresenterImpl(MyMovieActivity.this);
        movieAdapter = new MyMovieAdapter(MyMovieActivity.this, presenter);
        // Twenty times the platform scroll friction makes flings stop much sooner; with the
        // default 0.015 the list uses 0.3.
        rlvMyMovie.setFriction(ViewConfiguration.getScrollFriction() * 20);
        // scaleListener is a field initializer, so it already exists when initViews runs from
        // onCreate.
        rlvMyMovie.setOnItemScaleListner(scaleListener);
        rlvMyMovie.setAdapter(movieAdapter);
        ShareSDK.initSDK(MyMovieActivity.this);
    }

    /**
     * Setting the field to null makes the next showLoadingDialog build a new dialog with its own message.
     */
    @Override
    public void dismissLoadingDialog() {
        // Posted to the UI thread because the presenter may call it from background work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });

    }

    /**
     * Shows the loading dialog with the given text. A dialog is built only when none is held, so
     * an existing one keeps its old message until dismissLoadingDialog clears it.
     */
    @Override
    public void showLoadingDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    if (loadingDialog == null) {
                        loadingDialog = new MDLoadingDialog(MyMovieActivity.this, message);
                    }
                    loadingDialog.show();
                }
            }
        });

    }

    @Override
    public void showError(String message) {
        if (isActivityAlive()) ToastUtils.shortShow(this, message);
    }

    @Override
    public void showMovies(final List<MovieModel> movies, final int position) {

        // The adapter gets its data before focusItem, so the requested position exists in the list
        // when it is focused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlvMyMovie.setVisibility(View.VISIBLE);
                llNoDataView.setVisibility(View.GONE);
                movieAdapter.setMovies(movies);
                rlvMyMovie.focusItem(position);
            }
        });
    }

    @Override
    public void showNoMovies() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    // Switches to the empty state: hides the list, tip arrow and cover, and swaps
                    // the background, title colour and back icon for the empty-screen versions.
                    rlvMyMovie.setVisibility(View.GONE);
                    llNoDataView.setVisibility(View.VISIBLE);
                    ivTips.setVisibility(View.GONE);
                    ivBg.setImageResource(R.mipmap.om_bg_my_movie);
                    ivCover.setVisibility(View.GONE);
                    tvTitle.setTextColor(Color.parseColor("#666666"));
                    ivBack.setImageResource(R.mipmap.icon_my_movie_btn_back);
                }
            }
        });

    }

    @Override
    public void focusItem(int position) {
        // Called directly on the caller's thread, unlike showMovies which posts to the UI thread.
        rlvMyMovie.focusItem(position);
    }

    /**
     * 判断Activity是否在运行当中
     *
     * @return activity 是/否 true/false
     */
    private boolean isActivityAlive() {
        return ActivityManager.isActivityRunning(this, "com.lorravio.app.mymovie.MyMovieActivity");
    }

    @Override
    public void showRadioStations(final List<RadioStationModel> stations) {//上传至电台接口
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    radioListDialog = new RadioListDialog(MyMovieActivity.this, stations, new OnPositionListener() {
                        @Override
                        public void onPositionChanged(int position) {
                            RadioStationModel station = stations.get(position);
                            // A station whose getIs_sj or getStatus is "0" is rejected with a
                            // toast and the dialog stays open; any other station starts the upload
                            // and closes the dialog.
                            if ("0".equalsIgnoreCase(station.getIs_sj()) || "0".equalsIgnoreCase(station.getStatus())) {
                                showError("抱歉，电台已失效");
                            } else {
                                presenter.uploadToRadioStation(position);
                                radioListDialog.dismiss();
                            }
                        }
                    });
                    radioListDialog.show();
                }
            }
        });
    }


    @Override
    public void showNoUploadStationDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    // Built once and reused on later calls, so it is never recreated while the
                    // field holds it.
                    if (radioNullDialog == null) radioNullDialog = new RadioNullDialog(MyMovieActivity.this);
                    radioNullDialog.show();
                }
            }
        });
    }

    @Override
    public void openColumnList(String radioId, String radioName, String localUrl) {
        Intent intent = new Intent(MyMovieActivity.this, ColumnListActivity.class);
        intent.putExtra("radioId", radioId);
        intent.putExtra("radioName", radioName);
        intent.putExtra("localUrl", localUrl);
        // Request code 1: onActivityResult publishes on RESULT_OK with the returned radio, column
        // and url, or reopens station login when the column list returns 11.
        startActivityForResult(intent, 1);
    }

    @Override
    public void openStationLogin(String radioId, String radioName, String localUrl) {
        Intent intent = new Intent(MyMovieActivity.this, LoginActivity.class);
        intent.putExtra("radioId", radioId);
        intent.putExtra("radioName", radioName);
        intent.putExtra("localUrl", localUrl);
        // Request code 0: on RESULT_OK onActivityResult takes the returned station data on to the
        // column list.
        startActivityForResult(intent, 0);
    }

    @Override
    public Map<String, String> getParams(String param) {
        // Unchecked cast: the object stored under the given key must be a map of strings for
        // callers to use it.
        return (Map<String, String>) SpUtils.readData(MyMovieActivity.this, param);
    }

    @Override
    public void checkUploadPermission(final NetworkUtils.canUpLoadListener listener) {
        // Wi-Fi reports true at once; no network shows a tip and reports false whichever button is
        // pressed; both mobile types ask the user and pass the choice on. A type matching none of
        // the cases leaves the listener uncalled.
        switch (NetworkUtils.getNetworkType(this)) {
            case NetworkMonitorService.OnNetworkListener.NETTYPE_NONE:
                LogUtil.w("==========没有网络");
                new TipsDialog(this, " 温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(false);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;
            case NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI:
                LogUtil.w("==========WIFI网络");
                listener.onCanUpLoad(true);
                break;
            case NetworkMonitorService.OnNetworkListener.NETTYPE_CMWAP:
                LogUtil.w("==========WAP网络");
                new TipsDialog(this, " 温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(true);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;

            // Handled exactly like NETTYPE_CMWAP: confirm allows the upload over mobile data,
            // cancel refuses it.
            case NetworkMonitorService.OnNetworkListener.NETTYPE_CMNET:
                LogUtil.w("==========NET网络");
                new TipsDialog(this, " 温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.onCanUpLoad(true);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCanUpLoad(false);
                    }
                }).show();
                break;
        }

    }

    @Override
    public void openYoyaLogin(final String movieId, final boolean isSubmission) {
        // Posted to the UI thread since it is reached from upload progress callbacks. Request code
        // 2 carries movieId and isSubmission to the login screen, and onActivityResult reads them
        // back to retry publishing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyMovieActivity.this, YoyaLoginActivity.class);
                intent.putExtra("movieId", movieId);
                intent.putExtra("isSubmission", isSubmission);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public void startYoyaVideoUpload(final String videoPath, final String coverPath, final String movieId, final String movieTitle, final boolean isSubmission) {
        if (!isActivityAlive()) {
            LogUtil.e("======== mymovieactivity is not Running");
            return;
        }
        // Built on the calling thread but shown through runOnUiThread, so the callbacks below can
        // reference it immediately.
        progressDialog = new ProgressDialog(MyMovieActivity.this);

        MyMovieActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        // Progress of (-1, -1) is the uploader's signal that login is needed: the Yoya login opens
        // and the dialog closes; any other pair updates the bar, for example (512, 2048) shows a
        // quarter. The listener handed to the uploader closes the dialog and any tips dialog on
        // it, and for non-submission uploads looks up the movie again to check whether it can be
        // shared.
        final VideoUploader Uploader = new VideoUploader(videoPath, coverPath, this, movieId, movieTitle, isSubmission, new OnProgressListener() {
            @Override
            public void onProgress(final long currentSize, final long maxSize) {
                MyMovieActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentSize == -1 && maxSize == -1) {
                            openYoyaLogin(movieId, isSubmission);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.setProgress(currentSize, maxSize);
                        }
                    }
                });
            }
        }, new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                progressDialog.dismiss();
                if (progressDialog.mTipsDialog != null && progressDialog.mTipsDialog.isShowing()) {
                    progressDialog.mTipsDialog.dismiss();
                }
                if (!isSubmission) {
                    MovieModel model = LorraVioSDK.newInstance().movi.queryMovieByID(movieId);
                    shareIfPublished(model);
                }
            }
        });

        // Set separately from the uploader's listener: when the dialog itself is dismissed the
        // uploader is disabled, which is how an upload gets cancelled.
        progressDialog.setDialogShowListener(new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                Uploader.setEnabled(false);
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void startYoyaZipUpload(final String movieId, final String movieCode, final boolean isSubmission) {

        if (!isActivityAlive()) return;
        progressDialog = new ProgressDialog(MyMovieActivity.this);

        MyMovieActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });


        // Same flow as startYoyaVideoUpload, but without opening the share status when done.
        final YoyaUploader Uploader = new YoyaUploader(this, movieId, movieCode, isSubmission, new OnProgressListener() {
            @Override
            public void onProgress(final long currentSize, final long maxSize) {
                MyMovieActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same (-1, -1) login signal as the video upload; after login,
                        // onActivityResult resumes through publishMovieDraft.
                        if (currentSize == -1 && maxSize == -1) {
                            openYoyaLogin(movieId, isSubmission);
                            progressDialog.dismiss();
                        } else {
                            progressDialog.setProgress(currentSize, maxSize);
                        }
                    }
                });
            }
        }, new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                progressDialog.dismiss();
                if (progressDialog.mTipsDialog != null && progressDialog.mTipsDialog.isShowing()) {
                    progressDialog.mTipsDialog.dismiss();
                }
            }
        });

        progressDialog.setDialogShowListener(new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                // Disabling the zip uploader on dialog dismiss cancels it the same way as the
                // video flow.
                Uploader.setEnabled(false);
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void askRelinkAndReupload(final MovieModel model) {
        if (!isActivityAlive()) return;
        // Both choices delete the local zip before uploading again as a non-submission; confirm
        // passes the movie id as the movie code, while cancel uploads under a newly generated id.
        new UpdateLinkingDialog(this, new UpdateLinkingDialog.Callback() {
            @Override
            public void onConfirm() {
                //重新上传
                deleteZipFile(model);
                startYoyaZipUpload(model.getMovieId(), model.getMovieId(), false);
            }

            @Override
            public void onCancel() {
                deleteZipFile(model);
                startYoyaZipUpload(model.getMovieId(), Uuid.generateMovieId(), false);
            }
        }).show();
    }

    private void deleteZipFile(MovieModel model) {
        // Example: a movie id abc gives MOVIE_ZIP_PATH/abc.zip. A missing file is skipped.
        String moviePath = FilePathManager.MOVIE_ZIP_PATH + File.separator + model.getMovieId() + ".zip";
        if (new File(moviePath).exists()) {
            new File(moviePath).delete();
        }
    }

    @Override
    public void shareIfPublished(final MovieModel model) {
        if (!isActivityAlive()) return;
        // Reads the three session values saved under yoya_radio_station; the map and each key must
        // be present, since their values are used without null checks.
        Map map = SpUtils.readData(this, "yoya_radio_station");
        String cookie = map.get("SESSIONID_COOKIE_NAME").toString();
        String ssoCookie = map.get("SSO_COOKIE").toString();
        String clientId = map.get("ck_ClientId").toString();

        // The share id falls back from the id stored for this movie under onemovie to the movie id
        // itself, and mp4 movies replace both with their share URL.
        String movieBySharedId = SpUtils.readData(this, "onemovie", model.getMovieId());
        String shareId = movieBySharedId;
        if (TextUtils.isEmpty(shareId)) shareId = model.getMovieId();

        // mp4 影片使用其分享地址
        if (model.getType() != null && model.getType().equalsIgnoreCase("mp4")) {
            shareId = model.getShareUrl();
        }

        // A loading dialog covers the request. Code 200 opens the share dialog with the returned
        // URL, 902 and 903 toast that review is pending or has failed, any other code shows the
        // server's message, and a request error shows its message.
        ApiManager.getInstance().checkPublishStatus(ssoCookie, clientId, cookie, shareId, new NetTaskCallBack() {
            @Override
            public void onPre() {
                LoadingManager.getInstance().showDialog(MyMovieActivity.this, "分享中");
            }

            @Override
            public void onDone(Object result, Throwable error) {
                LoadingManager.getInstance().dismissDialog();
                if (error == null) {
                    Share2YoyaIsApproved checkPublishStatus = (Share2YoyaIsApproved) result;
                    if (200 == checkPublishStatus.code) {
                        new ShareDialog(MyMovieActivity.this, model.getMovieId(), model.getMovieName(), checkPublishStatus.data.url).show();
                    } else if (902 == checkPublishStatus.code) {
                        ToastUtils.shortShow(MyMovieActivity.this, "影片待审核中");
                    } else if (903 == checkPublishStatus.code) {
                        ToastUtils.shortShow(MyMovieActivity.this, "影片审核失败");
                    } else {
                        ToastUtils.shortShow(MyMovieActivity.this, checkPublishStatus.msg);
                    }
                } else
                    ToastUtils.shortShow(MyMovieActivity.this, error.getMessage());
            }

        });
    }

    @Override
    public void showUploadProcessingDialog() {
        // The dialog is only shown while the activity is running.
        if (isActivityAlive()) new MovieUploadSucessDialog(MyMovieActivity.this).show();
    }

    @Override
    public void finishForEdit(String movieId) {
        MyMovieActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the login and upload screens, so the list
        // refreshes and refocuses the last enlarged item, or the first when none has been enlarged
        // yet.
        if (currentPosition != -1) presenter.loadMovies(currentPosition);
        else presenter.loadMovies(0);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The started screens must return data with RESULT_OK, since data is read
        // without a null check.
        switch (requestCode) {
            case 0:
                // Station login succeeded: continue to column selection with the same station and
                // local file.
                if (RESULT_OK == resultCode) {
                    LogUtil.w("====radioId " + data.getStringExtra("radioId"));
                    openColumnList(data.getStringExtra("radioId"), data.getStringExtra("radioName"), data.getStringExtra("localUrl"));
                }
                break;
            case 1:
                if (RESULT_OK == resultCode) {
                    presenter.publishMovie(data.getStringExtra("radioId"), data.getStringExtra("columnId"), data.getStringExtra("url"));
                } else if (resultCode == 11) {
                    openStationLogin(data.getStringExtra("radioId"), data.getStringExtra("radioName"), data.getStringExtra("localUrl"));
                }
                break;
            case 2:
                if (RESULT_OK == resultCode) {
                    // Publishing is posted 500 ms after the Yoya login returns; the movieId extra
                    // is passed for both id arguments.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            presenter.publishMovieDraft(data.getStringExtra("movieId"), data.getStringExtra("movieId"), data.getBooleanExtra("isSubmission", false));
                        }
                    }, 500);

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void startExport(final FilmDesignSceneBiz sceneBiz, final MovieModel movieModel, final boolean isShare) {
        if (isActivityAlive()) {
            TalkingDataConstants.onEvent(this, "视频场景合成视频", "");
            // Not cancelable, so the user cannot dismiss it while synthesis runs; onFailed and
            // onCancel take no action here.
            final SynthesisVideoDialog synthesisVideoDialog = new SynthesisVideoDialog(this);
            synthesisVideoDialog.setCancelable(false);
            synthesisVideoDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
                @Override
                public void onSuccess() {
                    // On success the scene data is written to storage first, then the presenter
                    // combines the movie and either shares or uploads it depending on isShare.
                    sceneBiz.storeDataToSdCard();
                    if (isShare)
                        presenter.combineAndShare(movieModel);
                    else
                        presenter.combineAndUpload(movieModel);
                }

                @Override
                public void onFailed(int failCount) {

                }

                @Override
                public void onCancel() {

                }
            });
            synthesisVideoDialog.show();
            FilmVideoBiz filmVideoBiz = new FilmVideoBiz(movieModel.getMovieId());
            // Synthesis starts after the dialog is shown, using this movie's FilmVideoBiz and the
            // draft's didianList.
            synthesisVideoDialog.startSynthesis(filmVideoBiz, sceneBiz.getMetadataDraftModel().didianList);
        }
    }

    @Override
    public Activity getActivity() {
        return MyMovieActivity.this;
    }

    @Override
    public void showTips(String text, TipsDialog.TipsDialogListener listener) {
        if (isActivityAlive()) new TipsDialog(this, "温馨提示", text, listener).show();
    }

    @Override
    public void startUpload(final MovieModel movieModel, String radioId, String columnId, final String contributeUrl) {
        // Unlike the Yoya flows this shows the dialog without runOnUiThread or an alive check, so
        // callers must be on the UI thread; progress here has no login signal.
        progressDialog = new ProgressDialog(MyMovieActivity.this);

        progressDialog.show();


        // The uploader's listener closes the dialog and any tips dialog on it.
        uploadTask = new MovieZipUploader(this, movieModel, radioId, columnId, contributeUrl, new OnProgressListener() {
            @Override
            public void onProgress(final long currentSize, final long maxSize) {
                MyMovieActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(currentSize, maxSize);
                    }
                });
            }
        }, new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                progressDialog.dismiss();
                if (progressDialog.mTipsDialog != null && progressDialog.mTipsDialog.isShowing()) {
                    progressDialog.mTipsDialog.dismiss();
                }
            }
        });

        progressDialog.setDialogShowListener(new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                // Dismissing the dialog cancels the zip upload through setUploadEnabled(false).
                uploadTask.setUploadEnabled(false);
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void startShare(MovieModel model, String radioId, String columnId, final String contributeUrl) {
        progressDialog = new ProgressDialog(MyMovieActivity.this);

        progressDialog.show();

        // Same dialog pattern as startUpload, with the video uploader kept in shareTask.
        shareTask = new com.lorravio.app.mymovie.VideoUploader(this, model, radioId, columnId, contributeUrl, new OnProgressListener() {
            @Override
            public void onProgress(final long currentSize, final long maxSize) {
                MyMovieActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(currentSize, maxSize);
                    }
                });
            }
        }, new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                progressDialog.dismiss();
                if (progressDialog.mTipsDialog != null && progressDialog.mTipsDialog.isShowing()) {
                    progressDialog.mTipsDialog.dismiss();
                }
            }
        });

        progressDialog.setDialogShowListener(new ProgressDialog.DialogShowListener() {
            @Override
            public void onDismiss() {
                // Dismissing the dialog stops the share upload through setRunning(false).
                shareTask.setRunning(false);
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Driven by ItemScaleListView as items grow, shrink and scroll.
     */
    private ItemScaleListView.OnItemScaleListner scaleListener = new ItemScaleListView.OnItemScaleListner() {
        @Override
        public void onScaleBig(View view, int postion) {
            LogUtil.d("onScaleBig-postion:" + postion);
            // The background blur runs only when the enlarged item changes, using that movie's
            // icon file; the item's normal and enlarged layouts are swapped on every call.
            if (currentPosition != postion) {
                currentPosition = postion;
                LogUtil.d("onScaleBig-blur:");
                MovieModel model = movieAdapter.getMovie(postion);
                presenter.blurBackground(MyMovieActivity.this, FilePathManager.getMoviIconPath(model.getMovieId()), ivBg);
            }
            View normalView = view.findViewById(R.id.iv_normal_view);
            View scaleBigView = view.findViewById(R.id.ll_scale_big_view);
            if (normalView != null)
                normalView.setVisibility(View.GONE);
            if (scaleBigView != null)
                scaleBigView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScaleNormal(View view) {
            // Reverses onScaleBig's swap; null checks cover rows that lack either child view.
            View normalView = view.findViewById(R.id.iv_normal_view);
            View scaleBigView = view.findViewById(R.id.ll_scale_big_view);
            if (normalView != null)
                normalView.setVisibility(View.VISIBLE);
            if (scaleBigView != null)
                scaleBigView.setVisibility(View.GONE);
        }

        @Override
        public void onScrollDistance(int distance) {
            // The tip arrow shows while the scroll distance is at most 200 and more than two
            // movies exist, and the title hides past 200. Example: distance 150 with three movies
            // shows both, 250 hides both; INVISIBLE keeps the arrow's space in the layout.
            if (distance <= 200 && movieAdapter.getCount() > 2)
                ivTips.setVisibility(View.VISIBLE);
            else
                ivTips.setVisibility(View.INVISIBLE);
            if (distance > 200)
                findViewById(R.id.tv_my_movie_title).setVisibility(View.GONE);
            else
                findViewById(R.id.tv_my_movie_title).setVisibility(View.VISIBLE);
        }
    };
}
