/*
 * Screen for choosing a transition effect for each video part of a draft film and previewing it.
 * The draft arrives as the "filmVideoBiz" intent extra, and a presenter tracks the current part. A
 * horizontal list picks the part; a vertical list picks the transition type. Choosing either one
 * sets the part's transitions field, seeks the player to just before that part ends, and plays the
 * effect. The seek bar and the player drive each other, with its listener detached while playing
 * and reattached on pause. Done writes the edited parts back and returns the film as the "data"
 * result extra.
 */
package com.lorravio.omsdk.modules.videomovie.transitions;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoTransitionAdapter;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.views.YyPlayer;
import com.jallefen.utils.FileLog;

import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * 视频转场
 */
public class VideoTransitionsActivity extends BaseActivity implements TransitionsView {
    private TransitionPresenter presenter;

    RecyclerView transitionsList;
    RecyclerView transitionTypeList;

    SeekBar seekBar;

    TextView cursorTimeText;
    TextView totalTimeText;

    YyPlayer player;
    FrameLayout playButtonLayout;
    private VideoTransitionAdapter partAdapter;
    private TransitionTypeAdapter typeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_transitions;
    }

    @Override
    public void initViews() {
        // Views must be looked up before setListeners runs, since it attaches listeners to player
        // and playButtonLayout.
        findViews();
        setListeners();

        // The extra must carry a film whose first didian entry has at least one video part, or the
        // presenter constructor throws.
        FilmVideoBiz filmVideoBiz = (FilmVideoBiz) getIntent().getSerializableExtra("filmVideoBiz");
        presenter = new TransitionPresenterImpl(filmVideoBiz, this);

        partAdapter = new VideoTransitionAdapter(this);

        final int space = getResources().getDimensionPixelSize(R.dimen.hot_space_6);

        // 片断
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transitionsList.setLayoutManager(layoutManager);
        transitionsList.addItemDecoration(new SpaceItemDecoration(space));
        transitionsList.setAdapter(partAdapter);
        partAdapter.setFilm(filmVideoBiz);

        // 过渡类型
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(this);
        typeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        transitionTypeList.setLayoutManager(typeLayoutManager);
        transitionTypeList.addItemDecoration(new SpaceItemDecoration(space));
        typeAdapter = new TransitionTypeAdapter(this);
        typeAdapter.setTypeListener(typeSelectListener);
        // The type adapter has to exist before updateTypeSelection below, which highlights the
        // first part's type. That matches the presenter's initial current part.
        typeAdapter.setTransitions(EVideoTransitions.getAllEVideoTransitions());
        transitionTypeList.setAdapter(typeAdapter);

        setupPlayer();
        updateTypeSelection(filmVideoBiz.getMetadataDraftModel().didianList.get(0).videos.get(0).transitions);
        // Registered last, after the player and the type highlight are set up for the first part.
        partAdapter.setOnTransitionSelectListener(partSelectListener);
    }

    private TransitionTypeAdapter.OnTypeSelectedListener typeSelectListener = new TransitionTypeAdapter.OnTypeSelectedListener() {
        // Applies the chosen type to the part list and to the current part, and previews it at
        // once.
        @Override
        public void onTransitionSelected(EVideoTransitions transitionType) {
            partAdapter.setTransition(transitionType);
            applyTransition(transitionType);
        }
    };
    private VideoTransitionAdapter.OnTransitionSelectListener partSelectListener = new VideoTransitionAdapter.OnTransitionSelectListener() {
        @Override
        public void onTransitionSelected(VideoPartDraftModel part) {
            presenter.setCurrentPart(part);
            updateTypeSelection(part.transitions);
            applyTransition(part.transitions);
        }
    };

    private void setupPlayer() {
        // Loads only the first didian entry; all offsets on this screen are measured within it.
        player.loadDraft(presenter.getFilmVideoBiz().getMetadataDraftModel().didianList.get(0), 1);
        player.setOnYyPlayerListener(playerListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int dur) {
                // The seek bar range is the whole film's duration, so its progress is in the same
                // units as getCurrentPosition.
                seekBar.setMax(dur);
                seekBar.setProgress(0);
                totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(dur));
            }
        });
    }

    private void findViews() {
        transitionTypeList = (RecyclerView) findViewById(R.id.rlv_transition_type);
        player = (YyPlayer) findViewById(R.id.yy_player);
        cursorTimeText = (TextView) findViewById(R.id.tv_cursor);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        transitionsList = (RecyclerView) findViewById(R.id.rlv_video_transitions);
        playButtonLayout = (FrameLayout) findViewById(R.id.fl_btn_play);
    }

    private void setListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        playButtonLayout.setOnClickListener(clickListener);
        player.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Exit leaves without a result, so the caller keeps its draft unchanged.
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                TalkingDataConstants.onEvent(VideoTransitionsActivity.this, "视频场景插入转场效果", "");
                Intent data = new Intent();
                // Replaces the first entry's parts with the adapter's list and marks the entry as
                // not exported with an empty video url before returning it.
                presenter.getFilmVideoBiz().getMetadataDraftModel().didianList.get(0).videos = partAdapter.getVideoParts();
                presenter.getFilmVideoBiz().getMetadataDraftModel().didianList.get(0).generateVideoUrl = "";
                presenter.getFilmVideoBiz().getMetadataDraftModel().didianList.get(0).hasExportVideo = false;
                data.putExtra("data", presenter.getFilmVideoBiz());
                setResult(RESULT_OK, data);
                finish();
            } else if (id == R.id.fl_btn_play) {
                togglePlay();
            } else if (id == R.id.yy_player) {
                togglePlay();
            }
        }
    };

    /**
     * 过渡开始执行的时间, 特效的开始时间应该是当前过渡片断的结束时间减过渡时长
     */
    private final int transitionDuration = 1500;

    /**
     * 对该执行片断的过渡效果
     */
    private void applyTransition(EVideoTransitions transitionType) {
        FileLog.i("VideoTransitionsActivity handleCurVideoTransitionType mYyPlayer.isPlaying():" + player.isPlayingNow()
                + " transitionType:" + transitionType);
        // Pauses first so the new start position and effect take hold from a stopped state.
        if (player.isPlayingNow()) {
            player.pausePlayback();
        }
        VideoPartDraftModel curPart = presenter.getCurrentPart();
        // Starts the preview transitionDuration before the current part ends. For example, offset
        // 4000 and duration 3000 give 5500; a first part of duration 1000 gives -500, clamped to
        // 0.
        int curPos = presenter.getCurrentPosition() + curPart.duration - transitionDuration;
        if (curPos < 0) {
            curPos = 0;
        }

        // 开始播放
        curPart.transitions = transitionType;
        FileLog.i("VideoTransitionsActivity handleCurVideoTransitionType mYyPlayer.start(curPos);" + curPos);
        player.startPlayback(curPos);
        player.setVideoTransitionType(transitionType);
        seekBar.setProgress(curPos);
        // Registered on every apply; the listener clears itself after its first call.
        player.setOnCurVideoPlayFinishCallback(playFinishListener);
    }

    private void updateTypeSelection(EVideoTransitions transitionType) {
        typeAdapter.setSelectedTransition(transitionType);
    }

    /**
     * 点击播放或暂停
     */
    private void togglePlay() {
        if (player.isPlayingNow()) {
            player.pausePlayback();
        } else {
            LogUtil.d("MediaPlayerStart", "playOrStop() mSeekBar.getProgress():" + seekBar.getProgress());
            // Resumes from wherever the seek bar points, which applyTransition and user drags both
            // update.
            player.startPlayback(seekBar.getProgress());
        }
    }

    /**
     * Last position this listener seeked to; the 1000 threshold is measured from it, not from the
     * bar's latest value.
     */
    int currentProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // Seeks only on jumps of more than 1000 from the last seek. From 2000, a move to 3500
            // seeks but 2800 does not, which limits seek calls during a drag.
            if (Math.abs(progress - currentProgress) > 1000) {
                player.seekToPosition(progress);
                currentProgress = progress;
                cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the player loads the part at the final bar position, whether or not the
            // 1000 threshold was crossed.
            player.loadPartAtTime(seekBar.getProgress());
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            // Detached while playing so that progress updates from the player do not trigger seeks
            // back into it.
            seekBar.setOnSeekBarChangeListener(null);
            playButtonLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            // Reattached on pause so user drags seek the player again.
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            playButtonLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long progress) {
            if (seekBar != null && cursorTimeText != null) {
                // Detached on each update as well, so setting the progress here never reaches
                // seekBarListener.
                seekBar.setOnSeekBarChangeListener(null);
                // Converts the long through a string; Integer.valueOf throws if the value does not
                // fit in an int.
                seekBar.setProgress(Integer.valueOf(progress + ""));
                cursorTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onComplete() {
            seekBar.setProgress(1);
        }
    };

    private VideoPlayerGLSurfaceView.b playFinishListener = new VideoPlayerGLSurfaceView.b() {
        @Override
        public void a() {
            // The player's end handling is posted to the UI thread, while the callback is cleared
            // right away on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    player.onPlaybackEnded();
                }
            });
            player.setOnCurVideoPlayFinishCallback(null);
        }
    };

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Adds spacing above and on both sides of each item; bottom stays 0 because the base
            // call clears the rect first.
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    @Override
    protected void onPause() {
        // Stops playback before the player pauses itself, so onPausePlayback can restore the seek
        // bar listener and play button.
        player.pausePlayback();
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the activity's own teardown and is not used again.
        player.release();
    }
}
