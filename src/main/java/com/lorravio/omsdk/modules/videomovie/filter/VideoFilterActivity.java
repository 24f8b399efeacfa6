/*
 * Lets the user choose a filter and a beauty setting for each video part of a draft taken from the
 * intent, previews the result in a YyPlayer, and returns the edited draft. A cover-flow pager
 * selects the part, and VideoFilterModelImpl tracks that part as the current part; the filter list
 * and beauty button write into it. A filter choice arrives through onFilterSelected. That method
 * plays with the filter, waits one second on a background thread, then uses handler messages 1 and
 * 2 to capture a screenshot as the part's new thumbnail and refresh the covers. The listeners read
 * filterModel and the views bound in initViews, so they work only after it has run.
 */
package com.lorravio.omsdk.modules.videomovie.filter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoFilterAdapter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowItem;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowViewPager;
import com.lorravio.omsdk.views.coverflowviewpager.OnPageSelectListener;
import com.jallefen.filter.EYyFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFilterActivity extends BaseActivity implements FilterChangeListener {
    /**
     * rlv_video_subtitle : recyclerView列表
     * yy_player         ：播放器
     * btn_play          : 播放、暂停按钮
     * sb_subtitle       : 进度条
     * tv_total_time     : 总时间
     * tv_cursor         : 游标时间
     * cover             : 视频列表
     * rl_cover          : 某些操作时现行显示在视频列表之上
     * btn_beauty        : 美颜切换
     * tv_beauty         : 美颜文字
     */
    RecyclerView filterList;
    YyPlayer player;
    Button playButton;
    SeekBar progressSeekBar;
    TextView totalTimeText, cursorTimeText;
    CoverFlowViewPager coverFlow;
    ImageView beautyButton;
    RelativeLayout coverLayout;
    TextView beautyLabel;


    /**
     * 和操作相关的监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: exit finishes without setting a result, done goes through
            // saveAndFinish, and the beauty button flips the current part's flag.
            int id = v.getId();
            if (R.id.lly_exit == id) {
                finish();
            } else if (R.id.tv_done == id) {
                saveAndFinish();
            } else if (R.id.btn_beauty == id) {
                // The flag is stored on the current part, so toggling affects only the part
                // selected in the cover flow; the player is set to the same value.
                if (filterModel.isBeautyEnabled()) {
                    filterModel.setBeautyEnabled(false);
                    player.setBeautyEnabled(false);
                } else {
                    filterModel.setBeautyEnabled(true);
                    player.setBeautyEnabled(true);
                }
                // A paused preview is restarted at the seek bar's current progress, then the
                // part's stored filter is reapplied and the button redrawn.
                if (!player.isPlayingNow()) {
                    startPlayback(progressSeekBar.getProgress());
                }
                player.applyFilter(filterModel.getCurrentPart().filter.mEYyFilter);
                updateBeautyButton();
            }
        }
    };

    /**
     * Model层接口
     */
    private VideoFilterModel filterModel;

    /**
     * 滤镜列表适配器
     */
    private VideoFilterAdapter adapter;

    /**
     * 视图列表
     */
    private List<CoverFlowItem> coverItems = new ArrayList<>();

    /**
     * 播放器状态
     */
    private boolean playerPrepared = false;

    /**
     * 播放器准备完成监听
     */
    private YyPlayer.PrepareListener prepareListener = new YyPlayer.PrepareListener() {
        @Override
        public void onPrepared() {
            // Marks the player ready, which makes cover-flow scrolling start pausing it. The
            // player is hidden until startPlayback, onProgress or the cover-tap timer makes it
            // visible again.
            playerPrepared = true;
            player.setVisibility(View.GONE);
        }
    };

    /**
     * 选择滤镜的回调
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 arrives about one second after onFilterSelected. What 2 is sent only from the
            // screenshot callback, with or without a bitmap.
            switch (msg.what) {
                case 1:

                    // Stops playback and seeks to position 1, so the screenshot is taken at that
                    // position with the chosen filter applied, not at where the user was.
                    player.onPlaybackEnded();
                    player.seekToPosition(1);
                    player.applyFilter(currentFilter);
                    player.takeScreenshot(new YyPlayer.BitmapCaptureListener() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            // A null bitmap leaves the part's thumbnailUrl unchanged, but message
                            // 2 is still sent, so the covers reload, playback resumes and the
                            // dialog closes either way.
                            if (bitmap != null) {
                                // Each capture writes a new file named by a fresh Uuid, so earlier
                                // thumbnails are not overwritten; the path is set on the current
                                // part before the bitmap is saved.
                                String imagePath = FilePathManager.VIDEO_PATH + File.separator + Uuid.getUuid() + ".jpg";
                                filterModel.getCurrentPart().thumbnailUrl = imagePath;
                                PictureUtil.saveBitmap(imagePath, bitmap);
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    });
                    break;
                case 2:
                    // Refreshes all covers from the draft, then resumes at the seek bar progress;
                    // the filter is applied after startPlayback, the same order onFilterSelected
                    // uses.
                    reloadThumbnails();
                    player.startPlayback(progressSeekBar.getProgress());
                    player.applyFilter(currentFilter);
                    LoadingManager.getInstance().dismissDialog();
                    break;
            }
        }
    };

    /**
     * 选择滤镜后。黑帧处理
     */
    private boolean dropFrame = false;

    /**
     * 点击视图播放器监听
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through the activity's own pause/start helpers so the play button icon follows
            // the state; resuming starts from the seek bar's current progress.
            if (player.isPlayingNow()) {
                pausePlayback();
            } else {
                startPlayback(progressSeekBar.getProgress());
            }
        }
    };

    /**
     * Progress of the last seek actually sent to the player; onProgressChanged compares against it
     * to skip small moves.
     */
    int lastProgress = 0;

    /**
     * 拖动游标，播放器拖动监听
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // Only moves of more than 1000 from the last seek are forwarded. For example, with
            // lastProgress 0, progress 800 does nothing, while 1500 seeks, updates the cursor text
            // and sets lastProgress to 1500.
            if (Math.abs(progress - lastProgress) > 1000) {
                player.seekToPosition(progress);
                lastProgress = progress;
                cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Seeking is bracketed: startSeek on touch down, and on release loadPartAtTime at the
            // final progress. That final value may lie within 1000 of lastProgress and so never
            // reach seekToPosition.
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.loadPartAtTime(seekBar.getProgress());
        }
    };

    /**
     * 播放器监听
     */
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {

        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            // The seek listener is detached while playing, so setProgress calls from onProgress
            // are not fed back as seeks; onPausePlayback reattaches it.
            progressSeekBar.setOnSeekBarChangeListener(null);
            coverLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            progressSeekBar.setOnSeekBarChangeListener(seekListener);
            // The cover overlay is hidden while playing and shown again on pause.
            coverLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long position) {
            // While dropFrame is set, during the 550 ms after a cover tap, progress ticks do not
            // reveal the player; otherwise every tick makes it visible.
            if (!dropFrame) {
                player.setVisibility(View.VISIBLE);
            }
            LogUtil.d("=====onPlaying");
            if (progressSeekBar == null || cursorTimeText == null) {
                return;
            }
            // Detached before setProgress on every tick so the update cannot reach seekListener
            // even if onPausePlayback reattached it.
            progressSeekBar.setOnSeekBarChangeListener(null);
            // position must fit in an int, otherwise Integer.valueOf throws
            // NumberFormatException.
            progressSeekBar.setProgress(Integer.valueOf("" + position));
            cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(position));
        }

        @Override
        public void onComplete() {
            // On completion the icon returns to play and progress is set to 1, not 0.
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
            progressSeekBar.setProgress(1);
        }
    };

    /**
     * 当前滤镜
     */
    private EYyFilter currentFilter = EYyFilter.eNull;

    /**
     * Looks up every view field from the layout named by getLayoutId; nothing may touch these
     * fields before this runs.
     */
    private void bindViews() {
        filterList = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
        player = (YyPlayer) findViewById(R.id.yy_player);
        playButton = (Button) findViewById(R.id.btn_play);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        cursorTimeText = (TextView) findViewById(R.id.tv_cursor);
        coverFlow = (CoverFlowViewPager) findViewById(R.id.cover);
        beautyButton = (ImageView) findViewById(R.id.btn_beauty);
        coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
        beautyLabel = (TextView) findViewById(R.id.tv_beauty);
    }

    /**
     * Only exit, done and beauty share clickListener; the play button and the cover play buttons
     * get their own listeners.
     */
    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.btn_beauty).setOnClickListener(clickListener);
    }

    /**
     * 美颜按钮设置
     */
    private void updateBeautyButton() {
        // Reflects the current part's beauty flag, so it is called again whenever the selected
        // part or the flag changes.
        if (filterModel.isBeautyEnabled()) {
            beautyButton.setImageResource(R.drawable.om_btn_beauty_on);
            beautyLabel.setTextColor(Color.parseColor("#55be50"));
        } else {
            beautyButton.setImageResource(R.drawable.om_btn_beauty_off);
            beautyLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 完成并返回草稿
     */
    private void saveAndFinish() {
        // Pauses the preview and logs one event. A background task then logs a beauty event per
        // part with useBeauty set and clears Fresco's memory cache before the result is returned.
        pausePlayback();
        TalkingDataConstants.onEvent(this, "视频场景插入滤镜", "");
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                // Each part with beauty on produces its own event, so three such parts give three
                // events.
                for (VideoPartDraftModel videoModel : filterModel.getDraft().videos) {
                    if (videoModel.useBeauty) {
                        TalkingDataConstants.onEvent(VideoFilterActivity.this, "视频场景开启美颜", "");
                    }
                }
                FrescoLoader.clearMemeryCache();
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(VideoFilterActivity.this, "数据处理中", false);
            }

            @Override
            public void onDone(Object data) {
                LoadingManager.getInstance().dismissDialog();
                Intent intent = new Intent();
                // The whole draft goes back under the "data" extra with RESULT_OK, including the
                // filters, beauty flags and thumbnail paths written into its parts.
                intent.putExtra("data", filterModel.getDraft());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the dialog closes and a toast is shown; the activity stays open with
                // no result set.
                LoadingManager.getInstance().dismissDialog();
                ToastUtils.shortShow(VideoFilterActivity.this, "数据处理失败");
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_filter;
    }

    @Override
    public void initViews() {
        // Views are bound first because initCoverFlow and the player setup below use them.
        bindViews();
        bindClickListeners();

        // The draft comes from the "draftData" extra and needs at least one video part, because
        // draft.videos.get(0) below and the model constructor both read the first part.
        DidianDraftModel draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");

        // The cover flow is built before filterModel exists. Its callbacks read filterModel, which
        // works only because they fire after this method has finished.
        initCoverFlow(draft);

        // The activity passes itself as the FilterChangeListener, so the model's setFilter ends in
        // onFilterSelected here.
        filterModel = new VideoFilterModelImpl(this, draft);

        adapter = new VideoFilterAdapter(this, filterModel);

        // The dip_10 dimension becomes the gap used by SpaceItemDecoration.
        int space = getResources().getDimensionPixelSize(R.dimen.dip_10);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterList.setLayoutManager(linearLayoutManager);
        filterList.addItemDecoration(new SpaceItemDecoration(space));
        adapter.setFilters(filterModel.getFilters());
        filterList.setAdapter(adapter);
        // The list starts with the first part's filter highlighted, matching the model's initial
        // position 0.
        adapter.setSelectedFilter(draft.videos.get(0).filter.mEYyFilter);
        // Single-part playback is switched on before the draft is loaded.
        player.setIsPlaySingPart(true);
        player.loadDraft(draft, 1);
        player.setOnYyPlayerListener(playerListener);
        player.setOnYyPlayerPrepareListener(prepareListener);
        playButton.setOnClickListener(playClickListener);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        // The reported duration becomes the seek bar maximum, so seek bar progress and player
        // positions share one scale; the null check covers a callback that comes when the bar is
        // gone.
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (progressSeekBar != null) {
                    progressSeekBar.setMax(duration);
                    progressSeekBar.setProgress(0);
                    totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
                }
            }
        });
        coverFlow.setAddVisiable(false);
        updateBeautyButton();
    }

    /**
     * 视频视图滑动
     *
     * @param draft
     */
    private void initCoverFlow(final DidianDraftModel draft) {
        // Only below API 21 is the player resized to 360x209 dp with a -4 dp top margin; newer
        // versions keep the layout's own size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int width = DisplayUtil.dip2px(this, 360);
            int height = DisplayUtil.dip2px(this, 209);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(0, DisplayUtil.dip2px(this, -4), 0, 0);
            player.setLayoutParams(layoutParams);
        }
        // The cover pager's width is set to 355 dp on every API level.
        coverFlow.setViewPagerWith(DisplayUtil.dip2px(this, 355));
        LayoutInflater inflater = LayoutInflater.from(this);
        // Cover items are rebuilt in draft order, so coverItems index i belongs to draft.videos
        // index i; reloadThumbnails relies on this.
        coverItems.clear();
        for (int index = 0; index < draft.videos.size(); index++) {
            VideoPartDraftModel part = draft.videos.get(index);
            View coverView = inflater.inflate(R.layout.om_video_cover, null);
            CoverFlowItem item = new CoverFlowItem(coverView, part.thumbnailUrl);
            coverItems.add(item);
        }
        coverFlow.setViewList(coverItems);

        coverFlow.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page moves the model to that part, then syncs everything derived
                // from it. That covers beauty on the player and button, the seek bar range reset
                // to 0, the player's loaded part, the total time and the highlighted filter.
                filterModel.setPosition(position);
                player.setBeautyEnabled(filterModel.getCurrentPart().useBeauty);
                updateBeautyButton();
                VideoPartDraftModel part = filterModel.getCurrentPart();
                progressSeekBar.setMax(part.duration);
                progressSeekBar.setProgress(0);
                player.loadDraftPosition(draft, position, 1);
                totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(part.duration));
                adapter.setSelectedFilter(part.filter.mEYyFilter);
            }

            @Override
            public void onPageScrolled() {
                // Scrolling before the player is prepared does nothing; after that, any scroll
                // pauses and hides both the player and the cover overlay.
                if (playerPrepared) {
                    LogUtil.d("mCover=======onScroll");
                    //滑动 将视频停掉
                    pausePlayback();
                    player.setVisibility(View.GONE);
                    coverLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        for (int i = 0; i < coverItems.size(); i++) {
            ImageView coverPlayButton = (ImageView) coverItems.get(i).view.findViewById(R.id.btn_play);
            ImageView coverDeleteButton = (ImageView) coverItems.get(i).view.findViewById(R.id.iv_video_del);
            ImageView mIvPlay = (ImageView) coverItems.get(i).view.findViewById(R.id.btn_play);
            //隐藏删除按钮
            coverDeleteButton.setVisibility(View.GONE);

            // Copied to a final local so each click handler keeps its own cover index.
            final int index = i;
            coverPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the renderer is ready only show a toast.
                    if (!player.isRenderReady()) {
                        ToastUtils.shortShow(getApplicationContext(),
                                           "亲，点太快了");
                    } else {
                        int tempSelect = filterModel.getPosition();
                        LogUtil.d("mCoverViewList======tempSelect:" + tempSelect + ";pos:" + index);
                        // Only the cover of the currently selected part toggles playback; taps on
                        // other covers are ignored. Unlike pausePlayback and startPlayback, this
                        // calls the player directly, so the play button icon is not updated.
                        if (tempSelect == index) {
                            if (player.isPlayingNow()) {
                                player.onPlaybackEnded();
                            } else {
                                player.startPlayback(progressSeekBar.getProgress());
                            }
                            player.applyFilter(filterModel.getCurrentPart().filter.mEYyFilter);

                            // dropFrame keeps onProgress from revealing the player; after 550 ms
                            // the delayed runnable shows it and clears the flag, so the first
                            // frames after the tap stay hidden.
                            dropFrame = true;
                            Log.d("DropFrame", "post delay");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (player != null) {
                                        player.setVisibility(View.VISIBLE);
                                    }
                                    dropFrame = false;
                                }
                            }, 550);
                        }
                    }
                }
            });
        }
    }


    public void reloadThumbnails() {
        DidianDraftModel draft = filterModel.getDraft();
        for (int i = 0; i < draft.videos.size(); i++) {
            coverItems.get(i).imagePath = draft.videos.get(i).thumbnailUrl;
            LogUtil.d("reloadThumbnail:::" + coverItems.get(i).imagePath);
        }
        for (CoverFlowItem item : coverItems) {
            SimpleDraweeView view = (SimpleDraweeView) item.view.findViewById(R.id.sdv_cover);
            FrescoLoader.loadImage(this, ("file:///" + item.imagePath), view, null);
        }
    }


    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Does nothing when already paused, so the play icon changes only on a real stop.
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
        }
    }

    /**
     * 开始播放
     *
     * @param position
     */
    public void startPlayback(int position) {
        // The player is made visible before starting, undoing the hiding done on prepare or during
        // cover scrolling.
        player.setVisibility(View.VISIBLE);
        // A running preview is stopped first, so calling this while playing restarts at the given
        // position instead of continuing.
        if (player.isPlayingNow()) {
            pausePlayback();
        }
        player.startPlayback(position);
        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
    }

    @Override
    public void onFilterSelected(final EYyFilter filter) {
        // Playback restarts at the seek bar position with the new filter, and currentFilter keeps
        // it for the handler steps that reapply it around the screenshot.
        startPlayback(progressSeekBar.getProgress());
        player.applyFilter(filter);
        currentFilter = filter;

        LoadingManager.getInstance().showDialog(this, "渲染中");
        // A plain thread waits one second and then sends message 1; the finally block sends it
        // even if the sleep is interrupted, so the capture step still runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                } finally {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is ended and the player paused whenever the activity leaves the foreground; the
        // null check covers a pause before the views were bound.
        if (player != null) {
            player.onPlaybackEnded();
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume, the reverse of the order in onPause.
        player.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the player before super.onDestroy; nothing else in this class releases it.
        player.release();
        super.onDestroy();
    }

    /**
     * Horizontal gaps between items of the filter list.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            //除第一个外都设左边间距，所有格子都设右边间距
            if (itemPosition == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
            // With spacing 10, item 0 gets left 0 and right 10, and item 1 gets left 10 and right
            // 10, so neighbours end up 20 apart and the first item sits flush with the start.
            outRect.right = spacing;
        }
    }
}
