/*
 * Runs the effect editing screen. It loads the draft passed in under "draftData" into the player,
 * and shows that draft's effects twice: as a horizontal list and as blocks on the timeline view.
 * It keeps the seek bar, the cursor text and the selected effect in step with each other. Adding
 * an effect takes two screens: request 1 opens the chooser, and the model it returns goes to the
 * edit screen as request 2. The draft that request 2 returns replaces the held one. "Done" hands
 * the current draft back under "data".
 */
package com.lorravio.omsdk.modules.videomovie.effect;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoEffectAdapter;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.VideoEffectTimeView;
import com.lorravio.omsdk.views.YyPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectActivity extends BaseActivity implements EffectEditHost {

    /**
     * Picks the action from the tapped view's id. The background view clears any effect selection
     * so that the subtitles and the seek bar come back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_add) {
                Intent intent = new Intent(VideoEffectActivity.this, VideoEffectChoseActivity.class);
                startActivityForResult(intent, 1);
            } else if (id == R.id.tv_done) {
                Intent intent = new Intent();
                // Returns whatever draft the holder has now, so edits adopted from request 2 are
                // included.
                intent.putExtra("data", draftManager.getDraft());
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.view_bg) {
                clearSelection();
            }
        }
    };
    RecyclerView effectList;
    YyPlayer player;
    Button playButton;
    SeekBar progressSeekBar;

    VideoEffectTimeView timeView;

    TextView tipText;
    LinearLayout addLayout;
    View tipView;

    /**
     * Holds the draft shared by every handler below. It is replaced wholesale when an edit result
     * comes back.
     */
    private DraftHolder draftManager;
    TextView cursorText;
    TextView totalTimeText;

    TextView tipsAddedText;

    private void findViews() {
        effectList = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
        player = (YyPlayer) findViewById(R.id.yy_player);
        playButton = (Button) findViewById(R.id.btn_play);
        progressSeekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        timeView = (VideoEffectTimeView) findViewById(R.id.staus_bar);
        tipText = (TextView) findViewById(R.id.tv_subtitle);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        tipView = findViewById(R.id.fl_tip);
        cursorText = (TextView) findViewById(R.id.tv_cursor);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);

        tipsAddedText = (TextView) findViewById(R.id.tv_tips_added);

    }

    private void bindClickListeners() {
        findViewById(R.id.ll_add).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
    }

    private VideoEffectAdapter effectAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_effect_main;
    }

    @Override
    public void initViews() {
        findViews();
        bindClickListeners();

        tipsAddedText.setText("点击添加特效");

        DidianDraftModel original = (DidianDraftModel) getIntent()
                .getSerializableExtra("draftData");
        draftManager = new DefaultDraftHolder(this, original);

        // Stays hidden until playback starts or the selection is cleared, since selecting an
        // effect hides it again.
        progressSeekBar.setVisibility(View.INVISIBLE);

        effectAdapter = new VideoEffectAdapter(this);
        effectAdapter.setListener(new VideoEffectAdapter.EffectListener() {
            @Override
            public void onEffectsRemoved(int position, List<VideoEffectDraftModel> models) {
                // Copies into a fresh list so the draft gets its own list rather than the one the
                // adapter passed in.
                List<VideoEffectDraftModel> realModels = new ArrayList<VideoEffectDraftModel>();
                realModels.addAll(models);
                if (realModels.size() == 0) {
                    showTip();
                }
                draftManager.getDraft().effects = realModels;
                timeView.setBlocks(realModels);
                // -1 is the index this class uses for "no selection", as in selectEffect(-1).
                timeView.setHighlightIndex(-1);
            }

            @Override
            public void onEffectSelected(int position, VideoEffectDraftModel model) {
                // Selecting an effect pauses the player, moves it and the cursor to the effect's
                // start, and hides the subtitle overlay until clearSelection or playFrom shows it
                // again.
                selectEffect(position);
                cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(Integer.valueOf(model.start).intValue()));
                pausePlayer();
                player.seekToPosition(Integer.valueOf(model.start));
                player.setSubtitleVisiable(false);
            }

            @Override
            public void onSelectedEffectClicked(int position, VideoEffectDraftModel model) {
                Intent intent = new Intent(VideoEffectActivity.this, VideoEffectEditActivity.class);
                intent.putExtra("start", progressSeekBar.getProgress());
                intent.putExtra("draftData", draftManager.getDraft());
                intent.putExtra("start", Integer.valueOf(model.start));
                intent.putExtra("end", Integer.valueOf(model.end));
                intent.putExtra("selectModel", model);
                startActivityForResult(intent, 2);
            }
        });

        int spacing = getResources().getDimensionPixelSize(R.dimen.hot_space_6);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(layoutManager);
        effectList.addItemDecoration(new ItemSpaceDecoration(0));
        effectList.setAdapter(effectAdapter);

        // An empty draft shows the tip instead of the list. Otherwise the adapter gets only the
        // draft's valid effects.
        if (draftManager.hasNoEffects()) {
            showTip();
        } else {
            hideTip();
            effectAdapter.setEffects(draftManager.getDraft().getValidEffectList());
        }

        initPlayer();
    }

    /**
     * Callers pass -1 to deselect. The seek bar is always hidden here, which is why playFrom and
     * clearSelection make it visible again afterwards.
     */
    public void selectEffect(int index) {
        timeView.setBlocksHidden(false);
        timeView.setHighlightIndex(index);
        effectAdapter.setSelectedPosition(index);
        progressSeekBar.setVisibility(View.INVISIBLE);
    }

    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    private void initPlayer() {
        int startPosition = 1;
        player.loadDraft(draftManager.getDraft(), startPosition);
        player.setOnYyPlayerListener(playerListener);

        playButton.setOnClickListener(playClickListener);

        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // The duration arrives through a callback. The timeline blocks, the seek bar range and the
        // total time text are only filled in once it does, with the timeline's duration set before
        // its blocks.
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (timeView != null) {
                    timeView.setDuration(duration);
                    timeView.setBlocks(draftManager.getDraft().getValidEffectList());
                    progressSeekBar.setMax(duration);
                    progressSeekBar.setProgress(0);
                    totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(duration));

                }
            }
        });
    }

    /**
     * Pauses any running playback first, then starts from the given position. It also shows the
     * seek bar, swaps the button to its stop image and shows the subtitles.
     */
    public void playFrom(int start) {
        if (player.isPlayingNow()) {
            pausePlayer();
        }
        player.startPlayback(start);
        progressSeekBar.setVisibility(View.VISIBLE);
        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
        player.setSubtitleVisiable(true);
    }

    /**
     * Calls onPlaybackEnded only while the player is playing, so calling this when already stopped
     * does nothing.
     */
    public void pausePlayer() {
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the chooser. Its chosen model, returned under "data", is forwarded as
        // "selectModel" to the edit screen with the current seek position, with no "end" extra.
        if (1 == requestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, VideoEffectEditActivity.class);
            intent.putExtra("start", progressSeekBar.getProgress());
            intent.putExtra("draftData", draftManager.getDraft());
            intent.putExtra("selectModel", data.getSerializableExtra("data"));
            startActivityForResult(intent, 2);
        } else if (2 == requestCode && resultCode == RESULT_OK) {
            // The edit screen returns its draft under "draft_data", a different key from the
            // "draftData" used going out.
            DidianDraftModel model = (DidianDraftModel) data.getSerializableExtra("draft_data");
            draftManager.setDraft(model);
            player.loadDraft(model, 1);
            hideTip();
            effectAdapter.setEffects(model.getValidEffectList());
            // Selects the newest effect, taken as the last valid one. For example, with 3 valid
            // effects the list and the timeline both highlight index 2; with none, the index
            // becomes -1.
            effectAdapter.setSelectedPosition(model.getValidEffectList().size() - 1);
            timeView.setBlocks(model.getValidEffectList());
            timeView.setHighlightIndex(model.getValidEffectList().size() - 1);
        }
    }

    @Override
    protected void onPause() {
        // Stops playback before the player is told to pause, and only then lets the activity
        // pause.
        pausePlayer();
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
        // The player is released after the superclass teardown, and the activity is then removed
        // from the activity manager.
        player.release();
        ActivityManager.getInstance().killActivity(VideoEffectActivity.this);
    }

    /**
     * Last position the seek bar actually seeked to. Starting at 0, a drag to 800 does not seek,
     * while a drag to 1500 seeks and stores 1500.
     */
    int currentProgress = 0;
    private SeekBar.OnSeekBarChangeListener seekBarListener
            = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // Only seek once the position has moved by more than a second
            if (Math.abs(progress - currentProgress) > 1000) {
                player.seekToPosition(progress);
                currentProgress = progress;
                cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touch down tells the player a seek is starting. Release loads the part at the final
            // progress, even when the last move stayed under the one-second threshold.
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.loadPartAtTime(seekBar.getProgress());
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before rendering is ready only show a toast and return.
            if (player.isRenderReady() == false) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
                return;
            }
            if (player.isPlayingNow()) {
                pausePlayer();
            } else {
                // Playback starts at the selected effect's start if there is one, otherwise at the
                // seek bar position. The selection is then cleared so the timeline highlight is
                // removed during playback.
                VideoEffectDraftModel selectedModel = effectAdapter.getSelectedEffect();
                int startPosition = progressSeekBar.getProgress();
                if (selectedModel != null) {
                    startPosition = Integer.valueOf(selectedModel.start);
                }
                selectEffect(-1);
                playFrom(startPosition);
            }
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            // The seek bar listener is detached while playing, so progress set by the player
            // cannot trigger seeks. It is reattached in onPausePlayback.
            progressSeekBar.setOnSeekBarChangeListener(null);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
            progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        @Override
        public void onProgress(long position) {
            LogUtil.d("=====onPlaying");
            if (progressSeekBar == null || cursorText == null) {
                return;
            }

            progressSeekBar.setOnSeekBarChangeListener(null);
            // The long position goes through a string to become an int for the seek bar.
            progressSeekBar.setProgress(Integer.valueOf(position + ""));

            cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(position));
        }

        @Override
        public void onComplete() {
            // When playback completes, both the seek bar and the player go back to position 1, the
            // same start used when loading the draft.
            progressSeekBar.setProgress(1);
            player.seekToPosition(1L);
        }

    };

    /**
     * Sets only the top offset to the given spacing and leaves the other sides as the superclass
     * set them.
     */
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            outRect.top = spacing;
        }
    }

    /**
     * Does the reverse of an effect selection: removes the highlight and shows the subtitles and
     * the seek bar again.
     */
    public void clearSelection() {
        selectEffect(-1);
        player.setSubtitleVisiable(true);
        progressSeekBar.setVisibility(View.VISIBLE);
    }
}
