/*
 * Edits the video parts of one draft. The parts are shown as covers in a cover-flow pager, and the
 * selected part plays in a single YyPlayer with a progress bar and a per-part volume. Other
 * screens handle adding, cropping, reordering, dividing and green screen, and their results
 * replace the draft and redraw the screen. The presenter holds the draft and the selected index,
 * and the activity reads the selected part back from it after every change. Rotation takes three
 * steps: the player rotates, a worker thread waits, then two handler messages save a new
 * thumbnail, reload the covers and resume playback.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.videomovie.greenscreen.VideoGreenScreenActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoActivity;
import com.lorravio.omsdk.modules.videomovie.independent.videopick.VideoPickActivity;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.SelectTransitionVideoActivity;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowItem;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowViewPager;
import com.lorravio.omsdk.views.coverflowviewpager.OnPageSelectListener;
import com.lorravio.omsdk.views.dialog.AddvideoDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VideoClipView so the presenter can push a draft back through setDraft, which redraws
 * the whole screen through showDraft.
 */
public class VideoClipActivity extends BaseActivity implements VideoClipView {

    CoverFlowViewPager coverFlow;

    TextView volumeButton;

    LinearLayout volumeLayout;

    SeekBar volumeSeekBar;

    TextView volumeText;

    ImageView volumeIcon;

    /**
     * One player serves every cover; loadDraft and loadDraftPosition choose which part of the
     * draft it shows.
     */
    YyPlayer player;

    TextView totalTimeText;
    TextView cursorTimeText;
    SeekBar progressSeekBar;

    RelativeLayout coverLayout;

    private IVideoClipPresenter presenter;

    /**
     * Set to true only in preparedListener. Until then, scrolling the pager leaves the player, the
     * volume panel and the cover overlay untouched.
     */
    private boolean playerReady = false;

    private String movieId;

    /**
     * Holds one entry per draft video and is rebuilt by each showDraft. Index i matches
     * drafts.videos index i and the position captured by the button listeners in
     * bindClickListeners.
     */
    private List<CoverFlowItem> coverItems = new ArrayList<>();

    /**
     * Read from the launching intent. It decides whether finishEditing stores a fresh FilmVideoBiz
     * and opens VideoActivity, or returns the draft as a result.
     */
    private boolean fromVideoPick = false;

    /**
     * Finishes rotation on the thread that created the activity. Message 1 stops playback, seeks,
     * captures a frame and overwrites the selected part's thumbnail. Message 2, sent only after a
     * successful capture, reloads covers, resumes playback and closes the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Playback is stopped and the player moved to position 1 before the
                    // screenshot, so the captured frame comes from that position rather than from
                    // wherever playback had reached.
                    player.onPlaybackEnded();
                    player.seekToPosition(1);
                    player.takeScreenshot(new YyPlayer.BitmapCaptureListener() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            // If the capture yields null, message 2 is never sent, so covers are
                            // not reloaded, playback does not resume and the rotation dialog stays
                            // open.
                            if (bitmap != null) {
                                // The old file is deleted and the new bitmap saved at the same
                                // path. Cover items keep that path, so they show the new image
                                // after reloadCoverImages clears the memory cache.
                                FileUtil.deleteFile(presenter.getSelectedVideoPart().thumbnailUrl);
                                PictureUtil.saveBitmap(presenter.getSelectedVideoPart().thumbnailUrl, bitmap);
                                // UI work is not done inside the capture callback; it is handed
                                // back to the handler as message 2.
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    break;
                case 2:
                    // Playback resumes from the seek bar's current value, and the dialog opened by
                    // the rotate button is dismissed here.
                    reloadCoverImages();
                    player.startPlayback(progressSeekBar.getProgress());
                    LoadingManager.getInstance().dismissDialog();
                    break;
            }
        }
    };

    /**
     * Must run before anything touches the view fields; initViews calls it first.
     */
    private void bindViews() {
        coverFlow = (CoverFlowViewPager) findViewById(R.id.cover);
        volumeButton = (TextView) findViewById(R.id.btn_set_vol);
        volumeLayout = (LinearLayout) findViewById(R.id.btn_set_vol_view);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        volumeText = (TextView) findViewById(R.id.tv_volume);
        volumeIcon = (ImageView) findViewById(R.id.iv_view_volum);
        player = (YyPlayer) findViewById(R.id.yy_player);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        cursorTimeText = (TextView) findViewById(R.id.tv_cursor);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_main);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_clip;
    }

    /**
     * Order matters. The presenter must hold the draft before showDraft runs, because showDraft
     * reads presenter.getSelectedVideoPart() for the bar length.
     */
    @Override
    public void initViews() {
        bindViews();
        presenter = new VideoClipPresenterImpl(this);
        // isFromVideoPick defaults to false, so callers that omit it get the return-a-result path
        // in finishEditing.
        fromVideoPick = getIntent().getBooleanExtra("isFromVideoPick", false);
        FilmVideoBiz filmVideoBiz = (FilmVideoBiz) getIntent().getSerializableExtra("filmVideoBiz");
        presenter.setFilmVideoBiz(filmVideoBiz);
        DidianDraftModel draftModel = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        movieId = getIntent().getStringExtra("movie_id");
        presenter.setDraft(draftModel);
        showDraft(draftModel);
        TalkingDataConstants.onPageStart(this, "视频剪辑页面");
    }


    /**
     * Rebuilds the screen for a draft: it loads the draft into the player in single-part mode,
     * sizes the progress bar to the selected part, recreates one cover per video and rebinds all
     * listeners. It is called at start and after every result through setDraft.
     */
    public void showDraft(DidianDraftModel drafts) {
        player.setIsPlaySingPart(true);
        player.loadDraft(drafts, 1);
        // The bar's max uses the same unit as the part's duration and the player's progress
        // callbacks. For example, a duration of 6500 gives a bar of 0 to 6500 and a total label
        // formatted from 6500.
        int totalDuration = presenter.getSelectedVideoPart().duration;
        progressSeekBar.setMax(totalDuration);
        totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(totalDuration));

        // Below API 21 the player gets a fixed size of 405 by 218 dp and a top margin of -4 dp.
        // The cast requires the player's parent to be a FrameLayout. Newer versions keep the
        // layout's own size.
        if (Build.VERSION.SDK_INT < 21) {
            int w = DisplayUtil.dip2px(this, 405);
            int h = DisplayUtil.dip2px(this, 218);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            int top = DisplayUtil.dip2px(this, -4);
            layoutParams.setMargins(0, top, 0, 0);
            player.setLayoutParams(layoutParams);
        }


        LayoutInflater inflater = LayoutInflater.from(this);
        // Cleared first so repeated calls do not append covers. Views are inflated with no parent,
        // so the layout root's own layout_ attributes are not applied.
        coverItems.clear();
        for (int i = 0; i < drafts.videos.size(); i++) {
            VideoPartDraftModel cover = drafts.videos.get(i);
            View view = inflater.inflate(R.layout.om_video_cover, null);
            CoverFlowItem item = new CoverFlowItem(view, cover.thumbnailUrl);
            coverItems.add(item);
        }
        coverFlow.setViewList(coverItems);
        coverFlow.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int selectedPosition) {
                // A settled page becomes the selection for the presenter, the player and both seek
                // bars.
                LogUtil.d("mCover stauts :select");
                selectCover(selectedPosition);
            }

            @Override
            public void onPageScrolled() {
                LogUtil.d("mCover stauts :onScroll");

                // 在准备好的状态下拖动才停止播放
                if (playerReady) {
                    // Checking first keeps repeated scroll events from re-stopping the player or
                    // resetting views that are already hidden.
                    if (player.isPlayingNow()) {
                        player.onPlaybackEnded();
                    }
                    if (player.getVisibility() == View.VISIBLE) {
                        player.setVisibility(View.GONE);
                    }
                    showVolumeSetting(false);
                    if (coverLayout.getVisibility() == View.VISIBLE) {
                        coverLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int selectedPosition) {
                LogUtil.d("mCover stauts :onStopTouchScroll:selectecPosition:" + selectedPosition);
            }
        });

        // The volume shown belongs to the selected part. The bar is set after the label, and its
        // change listener is attached later in bindClickListeners.
        updateVolumeText(presenter.getVolumeProgress());
        volumeSeekBar.setProgress(presenter.getVolumeProgress());
        // Must follow the cover rebuild, because the play and delete buttons live inside the newly
        // inflated cover views.
        bindClickListeners();
    }

    /**
     * The presenter's selection is set first, so the getVolumeProgress and getSelectedVideoPart calls below
     * read the newly selected part. Progress restarts at 0 for that part.
     */
    private void selectCover(int selectedPosition) {
        presenter.selectVideoPart(selectedPosition);
        updateVolumeText(presenter.getVolumeProgress());
        volumeSeekBar.setProgress(presenter.getVolumeProgress());
        progressSeekBar.setMax(presenter.getSelectedVideoPart().duration);
        progressSeekBar.setProgress(0);
        player.loadDraftPosition(presenter.getDraft(), selectedPosition, 1);
        totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(presenter.getSelectedVideoPart().duration));
        // Keeps the activity's own copy of the index. onActivityResult uses it to put the pager
        // back on the same cover after the draft is redrawn.
        this.selection = selectedPosition;
    }

    /**
     * Mirrors the presenter's selected index for reselection after a redraw. The right-add result
     * moves it one place right.
     */
    private int selection = 0;

    /**
     * One listener serves every screen button and dispatches on the view id. Each screen it
     * launches uses its own request code, from 1001 to 1006, which onActivityResult matches.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_set_vol) {
                showVolumeSetting(true);
            } else if (id == R.id.iv_view_volum) {
                showVolumeSetting(false);
            } else if (id == R.id.lly_exit || id == R.id.tv_done) {
                finishEditing();
            } else if (id == R.id.iv_add_left) {
                // Adding is refused while the draft reports it is over its duration limit.
                // Otherwise the dialog offers a transition video or a local video. Left add uses
                // request 1001, and onActivityResult tells left from right only by that code.
                if (presenter.getDraft().isOverLimitedDuration()) {
                    ToastUtils.shortShow(VideoClipActivity.this, "视频总时长超过10分钟啦！");
                } else {
                    new AddvideoDialog(VideoClipActivity.this, new AddvideoDialog.OnAddVideoClickListner() {
                        @Override
                        public void onTransitionVideo() {
                            Intent intent = new Intent(VideoClipActivity.this, SelectTransitionVideoActivity.class);
                            intent.putExtra("movie_id", movieId);
                            startActivityForResult(intent, 1001);
                        }

                        @Override
                        public void onLocVideo() {
                            Intent intent = new Intent(VideoClipActivity.this, VideoPickActivity.class);
                            intent.putExtra("from", "LorraVioActivity");
                            intent.putExtra("movie_id", movieId);
                            // Passes the draft's current total video duration as haspickDuration
                            // along with the movie id.
                            intent.putExtra("haspickDuration", presenter.getDraft().getTotalVideoDuration());
                            startActivityForResult(intent, 1001);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            } else if (id == R.id.iv_add_right) {
                // Same as the left branch except for request code 1002, which makes
                // onActivityResult insert on the right of the selected part.
                if (presenter.getDraft().isOverLimitedDuration()) {
                    ToastUtils.shortShow(VideoClipActivity.this, "视频总时长超过10分钟啦！");
                } else {
                    new AddvideoDialog(VideoClipActivity.this, new AddvideoDialog.OnAddVideoClickListner() {
                        @Override
                        public void onTransitionVideo() {
                            Intent intent = new Intent(VideoClipActivity.this, SelectTransitionVideoActivity.class);
                            intent.putExtra("movie_id", movieId);
                            startActivityForResult(intent, 1002);
                        }

                        @Override
                        public void onLocVideo() {
                            Intent intent = new Intent(VideoClipActivity.this, VideoPickActivity.class);
                            intent.putExtra("from", "LorraVioActivity");
                            intent.putExtra("movie_id", movieId);
                            intent.putExtra("haspickDuration", presenter.getDraft().getTotalVideoDuration());
                            startActivityForResult(intent, 1002);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            } else if (id == R.id.btn_crop) {
                // Sends the whole draft and the selected part. The crop result comes back as a
                // full draft under draftData, with request 1003.
                Intent intent = new Intent(VideoClipActivity.this, VideoCropActivity.class);
                intent.putExtra("draftData", presenter.getDraft());
                intent.putExtra("videoPart", presenter.getSelectedVideoPart());
                startActivityForResult(intent, 1003);

            } else if (id == R.id.lly_order) {
                // The reorder screen gets the whole draft and returns a reordered draft under
                // draftData, with request 1004.
                Intent orderIntent = new Intent(VideoClipActivity.this, VideoClipOrdeerActivity.class);
                orderIntent.putExtra("draftData", presenter.getDraft());
                startActivityForResult(orderIntent, 1004);
            } else if (id == R.id.btn_divide) {
                // Only parts longer than 6000, in the duration's unit, can be divided. 6000 itself
                // is refused and 6001 is accepted.
                if (presenter.getSelectedVideoPart().duration <= 6000) {
                    ToastUtils.shortShow(VideoClipActivity.this, "大于6s的视频才能分割");
                } else {
                    Intent divideIntent = new Intent(VideoClipActivity.this, VideoClipDivideActivity.class);
                    divideIntent.putExtra("videoPart", presenter.getSelectedVideoPart());
                    divideIntent.putExtra("draftData", presenter.getDraft());
                    startActivityForResult(divideIntent, 1005);
                }
            } else if (id == R.id.btn_green_screen) {
                // The volume panel is closed first. The selected index is passed so the
                // green-screen screen works on the same part, with request 1006.
                showVolumeSetting(false);
                Intent intentScreen = new Intent(VideoClipActivity.this, VideoGreenScreenActivity.class);
                intentScreen.putExtra("movieId", movieId);
                intentScreen.putExtra("draftData", presenter.getDraft());
                intentScreen.putExtra("selectVideoPos", presenter.getSelectedIndex());
                startActivityForResult(intentScreen, 1006);
            } else if (id == R.id.btn_rotate) {
                // Playback is started if stopped, and the value returned by
                // presenter.rotateVideoPart() goes to rotatePlayer. A worker thread then waits
                // 1000 ms before message 1 finishes the job on the handler.
                LoadingManager.getInstance().showDialog(VideoClipActivity.this, "旋转中");
                if (!player.isPlayingNow()) {
                    player.startPlayback(progressSeekBar.getProgress());
                }
                player.rotatePlayer(presenter.rotateVideoPart());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If the sleep is interrupted, the catch returns, but finally still sends
                        // message 1, so the thumbnail step runs either way.
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            return;
                        } finally {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Saves the draft and leaves. When the screen was opened from the video picker, a new
     * FilmVideoBiz for movieId gets this draft as its only didian entry, is stored, and
     * VideoActivity opens. Otherwise the draft goes back as the result, and the presenter's
     * FilmVideoBiz is stored when the caller passed one (VideoActivity; VideoMovieFragment stores
     * the returned draft in its own scene biz).
     */
    private void finishEditing() {
        LogUtil.e("VideoClipActivity = onDone=========");
        Intent intent = new Intent();
        if (fromVideoPick) {
            FilmVideoBiz filmVideoBiz = new FilmVideoBiz(this.movieId);
            filmVideoBiz.getMetadataDraftModel().didianList.clear();
            filmVideoBiz.getMetadataDraftModel().didianList.add(presenter.getDraft());
            // Stored before VideoActivity starts, and VideoActivity receives only the movie id.
            filmVideoBiz.storeDraftDataToSdCard();
            intent.setClass(this, VideoActivity.class);
            intent.putExtra("movie_id", this.movieId);
            startActivity(intent);
            finish();
        } else {
            // The check reads the launching intent, not the presenter, so only callers that passed
            // a filmVideoBiz get it written to storage.
            if (getIntent().getSerializableExtra("filmVideoBiz") != null) {
                presenter.buildFilmVideoBiz().storeDraftDataToSdCard();
            }
            intent.putExtra("draftData", presenter.getDraft());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back goes through finishEditing, so leaving by the back key also saves and returns the
     * draft. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("VideoClipActivity onKeyDown=====");
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishEditing();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Wires the play and delete buttons of each cover, then the shared seek bars, the player
     * callbacks and the screen buttons. It runs after each cover rebuild in showDraft, so
     * listeners always match the current coverItems.
     */
    public void bindClickListeners() {
        for (int i = 0; i < coverItems.size(); i++) {

            ImageView playbtn = (ImageView) coverItems.get(i).view.findViewById(R.id.btn_play);
            ImageView deletebtn = (ImageView) coverItems.get(i).view.findViewById(R.id.iv_video_del);

            // Each closure keeps the index the cover had at bind time; the next rebuild replaces
            // these listeners.
            final int position = i;
            playbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /*避免狂点时的问题*/
                    if (player.isRenderReady()) {
                        // Only the selected cover's play button toggles playback. Taps on other
                        // covers are ignored here.
                        int tempSelect = presenter.getSelectedIndex();
                        LogUtil.d("mCoverViewList======tempSelect:" + tempSelect + ";pos:" + position);
                        if (tempSelect == position) {
                            LogUtil.d("mCoverViewList======onclick");
                            if (player.isPlayingNow()) {
                                player.onPlaybackEnded();
                            } else {
                                player.startPlayback(progressSeekBar.getProgress());
                            }
                            // For 550 ms after a tap, coverTapped stops onProgress from showing
                            // the player; the delayed runnable then shows it and clears the flag.
                            // Rapid taps each post their own runnable, and the first one to run
                            // clears the flag.
                            coverTapped = true;
                            Log.d("DropFrame", "post delay");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (player != null) {
                                        player.setVisibility(View.VISIBLE);
                                    }
                                    coverTapped = false;
                                }
                            }, 550);
                        }
                    } else {
                        ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
                    }

                }
            });

            deletebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tempSelect = presenter.getSelectedIndex();
                    LogUtil.d("mCoverViewList======tempSelect:" + tempSelect + ";pos:" + position);
                    // Deletion works only on the selected cover while playback is stopped, and
                    // never for the last remaining video.
                    if (tempSelect == position && !player.isPlayingNow()) {
                        if (presenter.getDraft().videos.size() == 1) {
                            ToastUtils.shortShow(VideoClipActivity.this, "至少需要一个视频");
                        } else {
                            TipsDialog dialog = new TipsDialog(VideoClipActivity.this, "温馨提示", "确认删除该视频", new TipsDialog.TipsDialogListener() {
                                @Override
                                public void onConfirm() {
                                    // After deletion, the presenter's selected index is read back
                                    // and applied both to the player and bars through selectCover
                                    // and to the pager through setCoverSelected.
                                    presenter.deleteVideoPart(position);
                                    selection = presenter.getSelectedIndex();
                                    selectCover(selection);
                                    setCoverSelected(selection);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }
                    }
                }
            });
        }
        // These reassign the same listener objects on every call, so repeated showDraft calls do
        // not stack listeners on these views.
        player.setOnYyPlayerListener(playerListener);
        progressSeekBar.setOnSeekBarChangeListener(progressListener);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);
        player.setOnYyPlayerPrepareListener(preparedListener);
        findViewById(R.id.btn_set_vol).setOnClickListener(clickListener);
        findViewById(R.id.iv_view_volum).setOnClickListener(clickListener);
        findViewById(R.id.iv_add_left).setOnClickListener(clickListener);
        findViewById(R.id.iv_add_right).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.btn_crop).setOnClickListener(clickListener);
        findViewById(R.id.lly_order).setOnClickListener(clickListener);
        findViewById(R.id.btn_divide).setOnClickListener(clickListener);
        findViewById(R.id.btn_rotate).setOnClickListener(clickListener);
        findViewById(R.id.btn_green_screen).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);

    }

    /**
     * fromUser is not checked, so setProgress calls from onProgress, selectCover and onComplete
     * also update the time label and seek the player. startSeek and loadPartAtTime bracket a user
     * drag.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            player.seekToPosition(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.loadPartAtTime(seekBar.getProgress());
        }
    };

    /**
     * Each change is stored per part in the presenter and divided by 100 for the player. For
     * example, a progress of 40 gives a volume of 0.4f.
     */
    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateVolumeText(progress);
            presenter.setVolumeProgress(progress);
            player.setMp4Volume((float) progress / 100f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * The memory cache is cleared first because thumbnails are rewritten at unchanged paths, so a
     * cached image for the same file URI would otherwise be shown. The loop reads each item's path
     * through a file URI.
     */
    public void reloadCoverImages() {
        FrescoLoader.clearMemeryCache();
        for (CoverFlowItem coverItem : coverItems) {
            SimpleDraweeView sdvPic = (SimpleDraweeView) coverItem.view.findViewById(R.id.sdv_cover);
            FrescoLoader.loadImage(this, "file:///" + coverItem.imagePath, sdvPic, null);
        }
    }

    /**
     * True during the 550 ms window after a play tap; while it is set, onProgress leaves the
     * player's visibility alone.
     */
    private boolean coverTapped = false;

    /**
     * Marks the player ready and hides it, so the cover image shows until onProgress makes the
     * player visible.
     */
    private YyPlayer.PrepareListener preparedListener = new YyPlayer.PrepareListener() {


        @Override
        public void onPrepared() {
            playerReady = true;
            player.setVisibility(View.GONE);
        }
    };

    /**
     * Player callbacks: start hides the cover overlay, pause shows it, progress drives the bar and
     * the label, and completion resets to the cover.
     */
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            coverLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPausePlayback() {
            coverLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long progress) {

            if (!coverTapped) {
                player.setVisibility(View.VISIBLE);
            }
            // The long progress is converted to an Integer through its string form before the bar
            // is set.
            progressSeekBar.setProgress(Integer.valueOf("" + progress));
            cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
        }

        @Override
        public void onComplete() {
            // Through progressListener, resetting the bar also updates the time label and seeks
            // the player to 0.
            progressSeekBar.setProgress(0);
            player.setVisibility(View.INVISIBLE);
            coverLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Exactly one of the volume button and the volume panel is visible after each call.
     */
    private void showVolumeSetting(boolean show) {
        if (show) {
            volumeButton.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.VISIBLE);
        } else {
            volumeButton.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the value with a percent sign. A value of 0 switches the button's top drawable and the
     * panel icon to the muted images; any other value switches them to the normal ones.
     */
    private void updateVolumeText(int progressVal) {
        volumeText.setText("音量 " + progressVal + "%");
        if (progressVal == 0) {
            Drawable volumeDrawable = getResources().getDrawable(R.drawable.om_btn_video_clip_no_vol);
            volumeButton.setCompoundDrawablesWithIntrinsicBounds(null, volumeDrawable, null, null);
            volumeIcon.setBackgroundResource(R.mipmap.om_btn_vol_silent);
        } else {
            Drawable volumeDrawable = getResources().getDrawable(R.drawable.om_btn_video_clip_vol);
            volumeButton.setCompoundDrawablesWithIntrinsicBounds(null, volumeDrawable, null, null);
            volumeIcon.setBackgroundResource(R.mipmap.om_btn_vol_no_silent);
        }
    }

    /**
     * Playback is stopped before the player itself is paused. onResume later resumes the player
     * without restarting playback.
     */
    @Override
    protected void onPause() {
        LogUtil.e("VideoClipActivity onPause==================");
        super.onPause();
        player.onPlaybackEnded();

        player.onPause();
    }

    @Override
    protected void onStart() {
        LogUtil.e("VideoClipActivity onStart==================");
        super.onStart();

    }

    @Override
    protected void onRestart() {
        LogUtil.e("VideoClipActivity onRestart==================");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtil.e("VideoClipActivity onResume==================");
        super.onResume();
        player.onResume();
    }

    /**
     * The player is released before super.onDestroy(). onPageEnd pairs with the onPageStart call
     * in initViews.
     */
    @Override
    public void onDestroy() {
        LogUtil.e("VideoClipActivity onDestroy==================");
        player.release();
        TalkingDataConstants.onPageEnd(this, "视频剪辑页面");
        super.onDestroy();
    }

    /**
     * Presenter callback that only redraws. It does not store the draft in the presenter, so
     * result branches holding a new draft call presenter.setDraft first.
     */
    @Override
    public void setDraft(DidianDraftModel draft) {
        showDraft(draft);
    }

    /**
     * Moves the pager to the given index without running selectCover, so it is used after the
     * presenter already holds the selection.
     */
    private void setCoverSelected(final int index) {
        coverFlow.setSelected(index);
    }

    /**
     * Each branch requires RESULT_OK; any other result leaves the draft unchanged. After showDraft
     * rebuilds the pager, setCoverSelected moves it back to the stored selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("VideoClipActivity onActivityResult==================");
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode && resultCode == RESULT_OK) {

            ArrayList videoBizs = (ArrayList) data.getSerializableExtra("data");
            // Inserts on the left of the presenter's selected index. The presenter is then
            // reselected at the unchanged selection value before showDraft reads the selected
            // part.
            DidianDraftModel draftDataModel = presenter.addVideos(videoBizs, IVideoClipPresenter.AddDirection.left, presenter.getSelectedIndex());
            presenter.selectVideoPart(selection);
            setDraft(draftDataModel);
            setCoverSelected(selection);
            LogUtil.e("onActivityResult==================REQUEST_CODE_LEFT_ADD  mCurSelection:" + selection);
        } else if (1002 == requestCode && resultCode == RESULT_OK) {
            ArrayList videoBizs = (ArrayList) data.getSerializableExtra("data");
            // Inserts on the right, then moves selection one place right after the redraw, for
            // example from 2 to 3, and the pager follows.
            DidianDraftModel draftModel = presenter.addVideos(videoBizs, IVideoClipPresenter.AddDirection.right, presenter.getSelectedIndex());
            setDraft(draftModel);
            selection++;
            setCoverSelected(selection);
            LogUtil.e("onActivityResult==================REQUEST_CODE_RIGHT_ADD");
        } else if (1003 == requestCode && resultCode == RESULT_OK) {
            // Crop returns a complete draft, which replaces the presenter's draft before the
            // screen is redrawn.
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
            presenter.setDraft(draftModel);
            setDraft(draftModel);
            setCoverSelected(selection);
        } else if (1004 == requestCode && resultCode == RESULT_OK) {
            DidianDraftModel draftModel = (DidianDraftModel) data.getSerializableExtra("draftData");
            presenter.setDraft(draftModel);
            setDraft(draftModel);
        } else if (1005 == requestCode && resultCode == RESULT_OK) {
            // Divide returns its draft under the key data, unlike crop and reorder, which use
            // draftData.
            DidianDraftModel draftData = (DidianDraftModel) data.getSerializableExtra("data");
            presenter.setDraft(draftData);
            setDraft(draftData);
            setCoverSelected(selection);
        } else if (requestCode == 1006 && resultCode == RESULT_OK) {
            // After green screen, the render and the selected part's rotation are both set to 0 so
            // they agree. The screen is then redrawn from the presenter's own draft rather than
            // from the result intent.
            player.resetRender();
            player.setRenderRotation(0);
            presenter.getSelectedVideoPart().rotation = 0;
            setDraft(presenter.getDraft());
            setCoverSelected(selection);
        }
    }

}
