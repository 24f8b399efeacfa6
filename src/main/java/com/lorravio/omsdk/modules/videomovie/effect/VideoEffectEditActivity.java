/*
 * Lets the user choose the time range over which one selected effect applies to a draft video,
 * then returns the updated draft as the activity result. initViews reads the draft, an optional
 * start and end, and the chosen effect from the intent. It previews that effect across the whole
 * video and sets the seek bar's selectable region. The play button alternates between
 * startClickListener and stopClickListener. The playing flag and the right handle's visibility
 * together record whether a range is being captured: while capturing, the right handle is hidden
 * and stopping sets the end at the current playback position. The done button runs
 * saveEffectRange, which writes the range into the draft and finishes with the draft under
 * "draft_data".
 */
package com.lorravio.omsdk.modules.videomovie.effect;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.VideoEffectTimeView;
import com.lorravio.omsdk.views.VideoTimeSetSeekBar;
import com.lorravio.omsdk.views.YyPlayer;
import com.jallefen.effect.VideoEffectMeta;

/**
 * Edit effect page
 * 编辑特效页面
 */

public class VideoEffectEditActivity extends BaseActivity implements EffectEditHost {
    TextView tvTotalTime;
    VideoEffectTimeView timeView;
    VideoTimeSetSeekBar seekBar;
    TextView tvTime;
    LinearLayout pointTipLayout;
    Button playStopButton;
    TextView tipsText;
    YyPlayer player;
    TextView effectTimeText;

    /**
     * Built in initViews from the intent's draft; saveEffectRange later reads and changes the
     * draft through it.
     */
    private DraftHolder draftHolder;

    /**
     * Shortest effect length in milliseconds; stopClickListener stretches any shorter selection up
     * to this value.
     */
    private int minDuration = 1000;
    /**
     * True while a range is being captured after the start tap; onProgress hides the right handle
     * while true and shows it while false.
     */
    private boolean playing = true;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_done:
                    saveEffectRange();
                    break;
                case R.id.lly_exit:
                    finish();
                    break;
            }
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            seekBar.setPlaySeekBarVisable(false);

        }

        @Override
        public void onProgress(long currentPosition) {
            LogUtil.d("=====onPlaying");
            // Positions are in milliseconds and converted to int through a string, so a position
            // beyond the int range throws. elapsedInRange is time elapsed since the selection start,
            // and a negative value means playback is still before the start.
            int elapsedInRange = Integer.valueOf("" + currentPosition) - seekBar.getStartProgress();
            if (elapsedInRange < 0) {
                return;
            }
            seekBar.setPlayProgress(Integer.valueOf("" + currentPosition));
            effectTimeText.setText(TimeUtils.formatTimeWithMilliSecond(elapsedInRange));

            // A pause at the range end happens only once the right handle is visible, meaning a
            // range is already chosen. Example: start 2000 and end 5000 with position 5000 give
            // elapsed 3000 >= 3000, so playback pauses.
            if (seekBar.getRightSeekBarVisiable() == View.VISIBLE) {
                if (elapsedInRange >= seekBar.getEndProgress() - seekBar.getStartProgress()) {
                    pausePlayer();
                    seekBar.setPlaySeekBarVisable(false);
                }
            }
            if (playing) {
                seekBar.hideRightSeekBar();
            } else {
                seekBar.showRightSeekBar();
            }
        }

        @Override
        public void onComplete() {
            LogUtil.d("=====playComplete");
            // If playback reaches the end while still capturing, the range is closed by running
            // the stop handler with a null view.
            playing = false;
            if (seekBar.getRightSeekBarVisiable() != View.VISIBLE) {
                stopClickListener.onClick(null);
            }
        }
    };


    /**
     * Starts capturing at the selection start, hides the done button until stop, and swaps the
     * button's listener to stopClickListener.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            seekPlayer(seekBar.getStartProgress());
            seekBar.hideRightSeekBar();
            seekBar.setPlaySeekBarVisable(true);
            tipsText.setText("点击结束");
            findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            playStopButton.setBackgroundResource(R.drawable.om_btn_end_red);
            playStopButton.setOnClickListener(stopClickListener);
            playing = true;
        }
    };


    /**
     * Also invoked with a null view from onComplete and onPause, so the view argument must not be
     * used.
     */
    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only while capturing does the current playback position become the range end; an
            // already chosen range is kept as is.
            if (seekBar.getRightSeekBarVisiable() != View.VISIBLE) {
                seekBar.setTimeRegion(seekBar.getStartProgress(), seekBar.getPlayingProgress());
            }
            seekBar.showRightSeekBar();
            tipsText.setText("点击开始");
            // The done button appears for ranges longer than 50 ms, although saveEffectRange still
            // rejects ranges under 1000 ms.
            if (isRangeValid()) {
                findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            }
            player.setSubtitleVisiable(false);
            playStopButton.setBackgroundResource(R.drawable.om_btn_start_green);
            pausePlayer();
            playStopButton.setOnClickListener(startClickListener);
            seekBar.dismissPopup();
            playing = false;
            // Enforce the minimum effect length
            if (seekBar.getSelectedRange() < minDuration) {
                // Example with minDuration 1000: start 2000 gives end 3000. With start 9500 in a
                // 10000 ms video, 10500 overruns, so end becomes the video end (10000) and start
                // 9000.
                int start = seekBar.getStartProgress();
                int end = seekBar.getStartProgress() + minDuration;
                if (end > player.getDuration()) {
                    end = player.getDuration();
                    start = end - minDuration;
                }
                seekBar.setTimeRegion(start, end);
                effectTimeText.setText(TimeUtils.formatTimeWithMilliSecond(minDuration));
            }
        }
    };


    /**
     * Dragging either handle pauses playback and seeks, so the preview frame follows the handle.
     */
    private VideoTimeSetSeekBar.TimeSetCallback seekBarCallback = new VideoTimeSetSeekBar.TimeSetCallback() {
        @Override
        public void onLeftProgressChanged(int progress, SeekBar seekBar) {
            pausePlayer();
            player.seekToPosition(progress);
        }

        @Override
        public void onLeftStopTracking(int progress) {
            VideoEffectEditActivity.this.seekBar.setPlaySeekBarVisable(true);
            // Releasing the left handle while capturing restarts capture from the new start;
            // otherwise playback resumes from that point.
            if (VideoEffectEditActivity.this.seekBar.getRightSeekBarVisiable() != View.VISIBLE) {
                startClickListener.onClick(null);
            } else {
                seekPlayer(progress);
            }
        }

        @Override
        public void onRightProgressChanged(int progress, SeekBar seekBar) {
            pausePlayer();
            player.seekToPosition(progress);
        }

        @Override
        public void onRightStopTracking(int progress) {
            // Replays from 3 seconds before the right handle so the approach to the range end is
            // visible, clamped at 0. Examples: 5000 gives 2000, and 1200 gives 0.
            int showProgress = (progress - 3000) < 0 ? 0 : (progress - 3000);
            seekPlayer(showProgress);
            VideoEffectEditActivity.this.seekBar.setPlaySeekBarVisable(true);
        }
    };


    /**
     * Must run before any field is used, which is why initViews calls it first.
     */
    private void findViews() {
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        timeView = (VideoEffectTimeView) findViewById(R.id.staus_bar);
        seekBar = (VideoTimeSetSeekBar) findViewById(R.id.vtss_bar);
        tvTime = (TextView) findViewById(R.id.tv_time);
        pointTipLayout = (LinearLayout) findViewById(R.id.ll_point_tip);
        playStopButton = (Button) findViewById(R.id.btn_play_stop);
        tipsText = (TextView) findViewById(R.id.tv_tips_start_end);
        player = (YyPlayer) findViewById(R.id.yy_player);
        effectTimeText = (TextView) findViewById(R.id.tv_sticker_time);
    }

    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_effect_edit;
    }

    @Override
    public void initViews() {
        findViews();
        bindClickListeners();
        DidianDraftModel draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        // Defaults are start 1 and end 0; an end of 0 means no earlier range, so the region runs
        // to the video end.
        int start = getIntent().getIntExtra("start", 1);
        int end = getIntent().getIntExtra("end", 0);
        VideoEffectDraftModel effectModel = (VideoEffectDraftModel) getIntent().getSerializableExtra("selectModel");
        draftHolder = new DefaultDraftHolder(this, draft);

        //初始化播放器
        player.setIsPauseAfterDraw(true);
        // The duration is read only after loadDraft, and the seek bar and time view are sized from
        // it.
        player.loadDraft(draft,start);
        int duration = player.getDuration();
        player.seekToPosition(start);
        // The effect is previewed over the whole video, not only over the selection. The
        // selectModel extra is required here because it is dereferenced.
        player.addEffect(new VideoEffectMeta(0, duration, effectModel.mEVideoEffect));
        player.setOnYyPlayerListener(playerListener);

        seekBar.setDuration(duration);
        seekBar.setActivity(this);
        seekBar.setTimeRegion(start, duration);
        seekBar.setOnVideoTimeSetSeekBarCallBack(seekBarCallback);

        initPlayback();

        // A nonzero end means an already placed effect is being edited, so the screen opens
        // stopped, with the right handle and the done button shown.
        if (end != 0) {
            playing = false;
            seekBar.showRightSeekBar();
            seekBar.setTimeRegion(start, end);
            findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
        }

        playStopButton.setOnClickListener(startClickListener);

        timeView.setDuration(duration);
        if (draft.effects != null) {
            timeView.setBlocks(draft.effects);
            timeView.setHighlightIndex(-1);
        }
        tvTotalTime.setText("视频时长 " + TimeUtils.formatTimeWithMilliSecond(duration));

        // A loading dialog stays up for a fixed 1500 ms. After that, the player is stopped if it
        // still exists and the dialog is dismissed.
        LoadingManager.getInstance().showDialog(this, "加载中");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.onPlaybackEnded();
                }
                LoadingManager.getInstance().dismissDialog();
            }
        }, 1500);
    }

    /**
     * Does nothing when the player is null or not playing, so it can be called freely before
     * seeking.
     */
    private void pausePlayer() {
        if (player != null && player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    private void seekPlayer(int progress) {
        pausePlayer();
        player.startPlayback(progress);
    }

    /**
     * timeRegion holds start and end in milliseconds; the range must exceed 50 ms.
     */
    public boolean isRangeValid() {
        int[] timeRegion = seekBar.getTimeRegion();
        int effectDuration = timeRegion[1] - timeRegion[0];
        return effectDuration > 50;
    }

    private void initPlayback() {
    }

    @Override
    protected void onPause() {
        // Closes an open capture before the player pauses, so leaving the screen keeps the range
        // captured up to that point.
        if (player.isPlayingNow()) {
            stopClickListener.onClick(null);
        }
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
        // Releases the player before the base class tears the activity down.
        player.release();
        super.onDestroy();
    }

    public void saveEffectRange() {
        int[] timeRegion = seekBar.getTimeRegion();
        // Ranges under 1000 ms only show a toast, and the screen stays open.
        if ((timeRegion[1] - timeRegion[0]) < 1000) {
            ToastUtils.shortShow(this, "特效时长不能小于1s");
        } else {
            // Reads the selected effect again from the intent and stores the range on it as
            // strings.
            VideoEffectDraftModel selectModel = (VideoEffectDraftModel) getIntent().getSerializableExtra("selectModel");
            selectModel.start = timeRegion[0] + "";
            selectModel.end = timeRegion[1] + "";
            boolean isAnimAdd = false;
            // Requires draft.effects to be non-null, unlike hasNoEffects. Every entry whose id
            // matches without regard to case is updated, not only the first.
            for (VideoEffectDraftModel model : draftHolder.getDraft().effects) {
                if (model.id.equalsIgnoreCase(selectModel.id)) {
                    model.start = selectModel.start;
                    model.end = selectModel.end;
                    isAnimAdd = true;
                }
            }

            // An effect with no match in the draft is appended as a new entry.
            if (!isAnimAdd) {
                draftHolder.getDraft().effects.add(selectModel);
            }
            Intent intent = new Intent();
            intent.putExtra("draft_data", draftHolder.getDraft());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
