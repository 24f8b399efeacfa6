/*
 * Screen where the user picks local videos for a movie, either for itself or for a LorraVio
 * caller. On create it binds views, builds a VideoPickPresenter and loads local MP4 files in a
 * background task; when that task finishes, the presenter shows the all-videos grid. Tapping a
 * thumbnail reaches onModelReady, which sends the clip to the crop screen, and each cropped result
 * is appended to the bottom strip of picked videos. The OK button saves that strip through the
 * presenter off the main thread, then either returns the list to the caller or opens the clip
 * editor on the stored draft.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.videomovie.VideoRecorderBeautyActivity;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoPickerAdapter;
import com.lorravio.omsdk.modules.videomovie.ar.VideoARActivity;
import com.lorravio.omsdk.modules.videomovie.clip.VideoClipActivity;
import com.lorravio.omsdk.modules.videomovie.clip.VideoCropActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoModelCallback;
import com.lorravio.omsdk.modules.videomovie.studio.VideoVirtualStudioActivity;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.UriUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPickActivity extends FragmentActivity implements VideoModelCallback, VideoDaySource.VideoPickView {

    /**
     * Set in initData when the from extra names LorraVioActivity; it decides whether this screen
     * creates and deletes the movie folder, and whether OK returns a result or opens the clip
     * editor.
     */
    boolean fromLorraVio = false;
    public int maxSelectCount = 5;

    LinearLayout back;
    TextView okText;
    RecyclerView bottomRecycler;
    TextView recorderText;
    ImageView guideImage;
    TextView guideText;
    RadioButton allRadio;
    RadioButton timeRadio;

    private VideoDaySource.VideoDayProvider viewProvider;
    private MDLoadingDialog loadingDialog;
    private VideoPickerAdapter bottomAdapter;
    /**
     * Written on a worker thread by loadLocalVideos and read through getVideos and getDays; it
     * stays null until that task ends.
     */
    private List<VideoModel> videos;
    /**
     * Kept until initData reads the movie_id extra; it names the folder under MOVIE_PATH and the
     * draft that filmVideoBiz handles.
     */
    private String movieId = "-1";
    private FilmVideoBiz filmVideoBiz;
    private Context context;

    private void bindViews() {
        this.back = (LinearLayout) findViewById(R.id.lly_exit);
        this.okText = (TextView) findViewById(R.id.tv_video_ok);
        this.bottomRecycler = (RecyclerView) findViewById(R.id.rlv_video_pick_bottom);
        this.recorderText = (TextView) findViewById(R.id.iv_video_recorder);
        this.guideImage = (ImageView) findViewById(R.id.iv_gaide);
        this.guideText = (TextView) findViewById(R.id.tv_guide);
        this.allRadio = (RadioButton) findViewById(R.id.rbtn_all);
        this.timeRadio = (RadioButton) findViewById(R.id.rbtn_time);
    }

    /**
     * Adds up the durations of every video already in the bottom strip plus the haspickDuration
     * extra; for example, picks of 3000 and 5000 ms with an extra of 2000 give 10000. That total
     * goes to the crop screen together with a one-part draft holding the tapped video. Request
     * code 2 routes the cropped result back to onActivityResult, which appends it to the strip.
     */
    @Override
    public void onModelReady(VideoModel model) {

        DidianDraftModel metadataDraftModel = new DidianDraftModel();
        int duration = 0;

        for (VideoModel videoModel : bottomAdapter.getVideos()) {
            duration += videoModel.getDuration();
        }

        duration += getIntent().getIntExtra("haspickDuration", 0);

        VideoPartDraftModel newVideoPartDraftModel = new VideoPartDraftModel(model.getOriginalPath());
        metadataDraftModel.videos.add(newVideoPartDraftModel);

        Intent intent = new Intent(this, VideoCropActivity.class);
        intent.putExtra("draftData", metadataDraftModel);
        intent.putExtra("videoPart", newVideoPartDraftModel);
        intent.putExtra("isFromVideoPick", true);
        intent.putExtra("haspickDuration", duration);
        startActivityForResult(intent, 2);
    }

    /**
     * Every plain button shares clickListener, which branches on the view id; the two radio
     * buttons get their own listeners so that a tab switch happens only when a button becomes
     * checked.
     */
    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_video_ok).setOnClickListener(clickListener);
        findViewById(R.id.iv_video_recorder).setOnClickListener(clickListener);
        findViewById(R.id.iv_gaide).setOnClickListener(clickListener);
        findViewById(R.id.tv_guide).setOnClickListener(clickListener);
        findViewById(R.id.iv_virtual_studio).setOnClickListener(clickListener);
        findViewById(R.id.iv_ar_entertainment).setOnClickListener(clickListener);
        //全部
        allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button asks the presenter to switch tabs; the button
                // losing its check just changes its text color.
                if (b) {
                    allRadio.setTextColor(Color.parseColor("#3a4444"));
                    viewProvider.switchTab("all");

                } else {
                    allRadio.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        //时间线
        timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as the all tab, with the value time selecting the presenter's time
                // fragment.
                if (b) {
                    timeRadio.setTextColor(Color.parseColor("#3a4444"));
                    viewProvider.switchTab("time");

                } else {
                    timeRadio.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means no saved fragment state is restored; the
        // presenter adds the grid again once loading finishes.
        super.onCreate(null);
        // Paired with the killActivity call in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_video_pock);
        // Order matters: views must be bound before listeners go onto the radio buttons, and
        // initData needs bottomRecycler to be already bound.
        bindViews();
        bindClickListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().killActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs the same exit cleanup as the exit button, then falls through to the default
        // key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If this screen created the movie folder, it deletes that folder on a background thread. A
     * LorraVio caller owns its folder, so it is left alone. finish() does not wait for the delete.
     */
    private void handleExit() {
        if (!fromLorraVio) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File movieFile = new File(FilePathManager.MOVIE_PATH + File.separator + movieId);
                    if (movieFile.exists()) {
                        FileUtil.deleteDir(movieFile);
                    }
                }
            }).start();
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        context = this;
        viewProvider = new VideoPickPresenter(this);
        // movie_id names both the draft and the folder, so it is read before FilmVideoBiz is built
        // from it.
        movieId = getIntent().getStringExtra("movie_id");
        filmVideoBiz = new FilmVideoBiz(movieId);

        // Only a launch that is not from LorraVio creates the movie folder here, which matches the
        // delete in handleExit.
        if ("LorraVioActivity".equals(getIntent().getStringExtra("from"))) {
            fromLorraVio = true;
        } else {
            FileUtil.creatLorraVioFile(movieId);
        }

        // The bottom strip scrolls horizontally, and every item gets a top gap taken from the
        // space dimension.
        int space = getResources().getDimensionPixelSize(R.dimen.space);

        bottomAdapter = new VideoPickerAdapter(context);
        LinearLayoutManager bottomLayout = new LinearLayoutManager(context);
        bottomLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecycler.setLayoutManager(bottomLayout);
        bottomRecycler.addItemDecoration(new ListItemDecoration(space));
        bottomRecycler.setAdapter(bottomAdapter);
        // Removing a video from the strip clears its check mark, through the presenter, in
        // whichever grid fragments exist.
        bottomAdapter.setOnVideoRemovedListener(new VideoPickerAdapter.OnVideoRemovedListener() {
            @Override
            public void onVideoRemoved(VideoModel videoModel) {
                viewProvider.uncheckVideo(videoModel);
            }
        });

        loadLocalVideos();

        Intent intent = getIntent();
        // With a data URI in the launch intent, picking is skipped and that video goes straight to
        // the crop screen with a prior duration of 0; its result lands in the strip like a grid
        // pick.
        if (intent != null && intent.getData() != null) {
            String videoPath = UriUtil.getPath(this, intent.getData());

            DidianDraftModel metadataDraftModel = new DidianDraftModel();
            final VideoPartDraftModel newVideoPartDraftModel = new VideoPartDraftModel(videoPath);
            metadataDraftModel.videos.add(newVideoPartDraftModel);
            Intent inten = new Intent(this, VideoCropActivity.class);
            inten.putExtra("draftData", metadataDraftModel);
            inten.putExtra("videoPart", newVideoPartDraftModel);
            inten.putExtra("isFromVideoPick", true);
            inten.putExtra("haspickDuration", 0);
            startActivityForResult(inten, 2);
        }
    }

    private void loadLocalVideos() {
        // The query runs off the main thread and only sets the videos field. onPreRun shows the
        // loading dialog and both onDone and onError dismiss it, but only onDone calls refresh, so
        // the grid appears only after a load that completes.
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
                                    @Override
                                    public Object run() {
                                        videos = VideoUtils.getLocalMp4(VideoPickActivity.this);
                                        return null;
                                    }
                                }, new RxAndroidUtils.AsyncTaskCallBack() {
                                    @Override
                                    public void onPreRun() {
                                        showLoading("数据加载中");
                                    }

                                    @Override
                                    public void onDone(Object obj) {

                                        hideLoading();
                                        viewProvider.refresh();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        hideLoading();
                                    }
                                }

        );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result routes. The recorder (code 1) replies with result code 1011 and the virtual
        // studio (code 3) with RESULT_OK; both carry a VideoModel under data, which goes on to the
        // crop screen. The crop screen (code 2) returns a draft whose first part becomes a new
        // strip entry.
        if (requestCode == 1 && resultCode == 1011)
            handleSelectedVideo(data);
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Only the first part of the returned draft is used, and its duration is read again
            // from the file rather than taken from the draft.
            DidianDraftModel metadataDraftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
            VideoPartDraftModel videoPartDraftModel = metadataDraftModel.videos.get(0);
            VideoModel videoModel = new VideoModel(videoPartDraftModel.videoUrl);
            videoModel.setLocalThumbnailPath(videoPartDraftModel.thumbnailUrl);
            int duration = VideoUtils.getVideoDuration(videoModel.getOriginalPath());
            videoModel.setDuration(duration);
            List<VideoModel> videoModels = new ArrayList<>();
            videoModels.add(videoModel);
            bottomAdapter.addVideos(videoModels);
        }else if(requestCode == 3 && resultCode == RESULT_OK){
            handleSelectedVideo(data);
        }

    }

    /**
     * A null intent or a missing data extra is ignored, so no crop screen opens.
     */
    private void handleSelectedVideo(Intent data) {
        if (data != null) {
            VideoModel videoModel = (VideoModel) data.getSerializableExtra("data");
            if (videoModel != null) {
                onModelReady(videoModel);
            }
        }
    }

    @Override
    public void showFragment(Fragment fragment, Fragment lastFragment) {
        // The previous tab's fragment is removed before the replace, and the new fragment is
        // tagged with its simple class name. commitAllowingStateLoss lets the swap go through even
        // after state is saved, at the cost of that state.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        if (lastFragment != null) {
            trans.remove(lastFragment);
        }
        trans.replace(R.id.fly_video, fragment, fragment.getClass().getSimpleName());
        trans.commitAllowingStateLoss();
    }

    /**
     * The strip adapter's list is what counts as picked, both for the OK check and for saving.
     */
    public List<VideoModel> getSelectedVideos() {
        return bottomAdapter.getVideos();
    }

    /**
     * Each call builds a new dialog, and hideLoading dismisses only the most recent one, so calls
     * must come in show and hide pairs.
     */
    public void showLoading(String message) {
        loadingDialog = new MDLoadingDialog(this, message);
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Regroups the loaded list through VideoUtils on every call; nothing is cached.
     */
    @Override
    public List<VideoInDays> getDays() {
        return VideoUtils.getVideoInDaysByList(videos);
    }

    @Override
    public List<VideoModel> getVideos() {
        return videos;
    }

    // 添加全部Item的Decoration
    public class ListItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public ListItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);

            outRect.top = space;
        }
    }


    /**
     * One listener for all the buttons, dispatched by view id. The camera-based entries (AR,
     * virtual studio and recorder) first check camera access and show a toast when it is denied.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.lly_exit) {
                handleExit();

            } else if (viewId == R.id.iv_ar_entertainment) {
                if (MPermissionsManager.isCameraCanUse()) {
                    Intent intent=new Intent(VideoPickActivity.this,VideoARActivity.class);
                    intent.putExtra("movie_id",movieId);
                    startActivityForResult(intent,4);
                } else {
                    ToastUtils.shortShow(VideoPickActivity.this,"摄像头权限被禁用");
                }

            } else if (viewId == R.id.iv_virtual_studio) {
                if (MPermissionsManager.isCameraCanUse()) {
                    Intent intent=new Intent(VideoPickActivity.this,VideoVirtualStudioActivity.class);
                    intent.putExtra("movie_id",movieId);
                    startActivityForResult(intent,3);
                } else {
                    ToastUtils.shortShow(VideoPickActivity.this,"摄像头权限被禁用");
                }

            } else if (viewId == R.id.tv_video_ok) {
                // An empty strip only shows a toast. Otherwise saving runs on a plain thread while
                // the loading dialog is up.
                if (getSelectedVideos().size() == 0) {
                    Toast.makeText(VideoPickActivity.this, "请选择视频", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading("数据处理中");
                    // The strip's list is captured before the thread starts; that same list is
                    // later returned to the caller or written into the draft.
                    final List<VideoModel> selected = getSelectedVideos();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // saveVideos and the draft write both touch storage, so they stay off
                            // the main thread, and the outcome reaches the UI thread through
                            // runOnUiThread.
                            final boolean resutl = viewProvider.saveVideos(selected, movieId);
                            if (!fromLorraVio) {
                                // When this screen owns the movie, the picked videos are added to
                                // the draft under a fresh id and the draft is written out before
                                // the editor opens.
                                filmVideoBiz.getMetadataDraftModel().addNewVideo(Uuid.getUuid(), selected);
                                filmVideoBiz.storeDraftDataToSdCard();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if (!resutl) {
                                        ToastUtils.shortShow(VideoPickActivity.this, "您可能选择我们不能处理的视频，请重新选择");
                                    } else {
                                        // A LorraVio caller gets the picked list back as a result.
                                        // Otherwise the clip editor opens with the first location
                                        // of the stored draft.
                                        if (fromLorraVio) {
                                            Intent intent = new Intent();
                                            intent.putExtra("data", (Serializable) selected);
                                            setResult(RESULT_OK, intent);
                                        } else {
                                            Intent intent = new Intent(VideoPickActivity.this, VideoClipActivity.class);
                                            intent.putExtra("movie_id", movieId);
                                            intent.putExtra("isFromVideoPick", true);
                                            // Reads didianList index 0, which relies on the draft
                                            // holding at least one entry after the addNewVideo
                                            // call above.
                                            intent.putExtra("draftData", filmVideoBiz.getMetadataDraftModel().didianList.get(0));
                                            startActivity(intent);
                                        }

                                        // Both success paths close this screen; on failure the
                                        // user stays here to change the pick.
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                }

            } else if (viewId == R.id.iv_video_recorder) {
                if (MPermissionsManager.isCameraCanUse()) {
                    startActivityForResult(new Intent(VideoPickActivity.this, VideoRecorderBeautyActivity.class), 1);
                } else {
                    ToastUtils.shortShow(VideoPickActivity.this,"摄像头权限被禁用");
                }

            } else if (viewId == R.id.iv_gaide) {
                //关闭使用引导并记录已看过
                guideImage.setVisibility(View.GONE);
                // Stores a flag so the guide can be treated as already seen; tapping the guide
                // text shows it again.
                SpUtils.writeData(VideoPickActivity.this, "guide", "video_pick", "video_pick");

            } else if (viewId == R.id.tv_guide) {
                //显示使用引导
                guideImage.setVisibility(View.VISIBLE);
            }
        }
    };
}
