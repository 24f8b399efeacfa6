/*
 * Screen that lists a draft's voice-overs, plays the draft in YyPlayer and shows the voice-over
 * blocks on a timeline. The draft read from the intent is the shared state: the adapter's list
 * edits, the add screen's results and the presenter all work on draft.voiceOver, and after each
 * change the timeline, empty tip and player are refreshed from it. Selection is kept in step
 * between the list and the timeline by selectVoiceOver, with -1 meaning none.
 */
package com.lorravio.omsdk.modules.videomovie.voiceover.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoVoiceOverAdapter;
import com.lorravio.omsdk.modules.videomovie.voiceover.VoiceOverPresenter;
import com.lorravio.omsdk.modules.videomovie.voiceover.VoiceOverView;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.VideoVoiceOverTimeView;
import com.lorravio.omsdk.views.YyPlayer;

import java.util.List;

/**
 * 视频旁白: the voice-over list and timeline of one draft. Add and edit open
 * VideoVoiceOverAddActivity; done returns the draft under "data".
 */
public class VideoVoiceOverMainActivity extends BaseActivity implements VoiceOverView {
    /**
     * onActivityResult does not check the request code, so both are handled the same way.
     */
    static final int REQUEST_ADD = 1;
    static final int REQUEST_EDIT = 2;

    YyPlayer player;
    SeekBar seekBar;
    TextView cursorText;
    Button playButton;
    TextView totalTimeText;
    View tipView;
    RecyclerView voiceOverList;
    VideoVoiceOverTimeView statusBar;

    /**
     * Read from the intent in initViews; every later step assumes it is not null.
     */
    private DidianDraftModel draft;
    private VoiceOverPresenter presenter;
    private VideoVoiceOverAdapter adapter;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.view_bg) {
                // Tapping the background clears the selection.
                selectVoiceOver(-1);
            } else if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.ll_add) {
                // Playback is paused before leaving, and the add screen starts at the seek bar's
                // current position.
                pausePlayback();
                Intent intent = new Intent(VideoVoiceOverMainActivity.this, VideoVoiceOverAddActivity.class);
                intent.putExtra("draftData", draft);
                intent.putExtra("start", seekBar.getProgress());
                startActivityForResult(intent, REQUEST_ADD);
            } else if (id == R.id.tv_done) {
                Intent intent = new Intent();
                intent.putExtra("data", draft);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Until the player's renderer is ready, taps only show a toast.
            if (!player.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
            } else if (player.isPlayingNow()) {
                pausePlayback();
            } else {
                VideoVoiceOverDraftModel model = adapter.getSelectedVoiceOver();
                // Playback starts at the selected voice-over's start, parsed from its string
                // field, or else at the seek position; Integer.valueOf throws on a non-numeric
                // start.
                player.startPlayback(model == null ? seekBar.getProgress() : Integer.valueOf(model.start));
                playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
                selectVoiceOver(-1);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            // Only user drags move the player, so progress set from onProgress does not seek back
            // into the player.
            if (fromUser) {
                player.seekToPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // startSeek and finishSeek bracket a user drag, and finishSeek gets the final
            // position.
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.finishSeek(seekBar.getProgress());
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long progress) {
            // Player progress drives the bar and, through onProgressChanged, the cursor text.
            seekBar.setProgress((int) progress);
        }

        @Override
        public void onPausePlayback() {
            // The button shows play again however playback was paused.
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
        }

        @Override
        public void onComplete() {
            seekBar.setProgress(1);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_voiceover_main;
    }

    @Override
    public void initViews() {
        player = (YyPlayer) findViewById(R.id.yy_player);
        seekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        cursorText = (TextView) findViewById(R.id.tv_cursor);
        playButton = (Button) findViewById(R.id.btn_play);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        tipView = findViewById(R.id.fl_tip);
        voiceOverList = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
        statusBar = (VideoVoiceOverTimeView) findViewById(R.id.staus_bar);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.ll_add).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);

        // Built-in draft for the whole screen; a missing extra would fail at draft.voiceOver
        // below.
        draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        presenter = new VoiceOverPresenter(this, draft);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Voice-over items scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voiceOverList.setLayoutManager(layoutManager);
        adapter = new VideoVoiceOverAdapter(this);
        adapter.setVoiceOvers(draft.voiceOver);
        // The screen opens with no voice-over selected.
        adapter.setSelectedIndex(-1);
        voiceOverList.setAdapter(adapter);
        adapter.setOnVoiceOverActionListener(new VideoVoiceOverAdapter.OnVoiceOverActionListener() {
            @Override
            public void onItemTapped(int position) {
                selectVoiceOver(position);
                pausePlayback();
                // A tap selects the item, pauses and moves the player to that voice-over's start.
                player.seekToPosition(Integer.valueOf(draft.voiceOver.get(position).start));
            }

            @Override
            public void onItemSelected(int position, VideoVoiceOverDraftModel voiceOver) {
                // Selecting an item opens the add screen in edit mode with the voice-over and its
                // start.
                pausePlayback();
                Intent intent = new Intent(VideoVoiceOverMainActivity.this, VideoVoiceOverAddActivity.class);
                intent.putExtra("draftData", draft);
                intent.putExtra("start", Integer.valueOf(voiceOver.start));
                intent.putExtra("VideoVoiceOverDraftModel", voiceOver);
                startActivityForResult(intent, REQUEST_EDIT);
            }

            @Override
            public void onListChanged(int position, List<VideoVoiceOverDraftModel> voiceOvers) {
                // The adapter's list becomes the draft's, then the timeline, selection, empty tip
                // and player are rebuilt from it.
                draft.voiceOver = voiceOvers;
                statusBar.setBlocks(voiceOvers);
                selectVoiceOver(-1);
                presenter.refreshEmptyState();
                player.loadDraft(draft, 1);
            }
        });
        // Shows or hides the empty tip for the starting list; the presenter reports through
        // setEmptyViewVisible.
        presenter.refreshEmptyState();

        // Loads with 1 as the second argument, the same form onActivityResult fills with a
        // voice-over's start.
        player.loadDraft(draft, 1);
        player.setOnYyPlayerListener(playerListener);
        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Seek bar range, timeline units and total time are set only when the duration arrives,
        // using the same units as the player's progress.
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                seekBar.setMax(duration);
                seekBar.setProgress(0);
                statusBar.setUnits(duration, 0, duration);
                statusBar.setBlocks(draft.voiceOver);
                totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
            }
        });
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the list selection and the timeline highlight the same; -1 clears both.
     */
    private void selectVoiceOver(int position) {
        adapter.setSelectedIndex(position);
        statusBar.setHighlightIndex(position);
    }

    private void pausePlayback() {
        // Ends playback only when it is running, so calling this repeatedly is harmless.
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    /**
     * The add screen returns the new or edited voice-over under "data"; it replaces the entry
     * with the same id, or is appended.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Assumes the result carries a "data" extra whenever the result is OK.
            VideoVoiceOverDraftModel model = (VideoVoiceOverDraftModel) intent.getSerializableExtra("data");
            int index = -1;
            for (int i = 0; i < draft.voiceOver.size(); i++) {
                // Ids are compared ignoring case. Example: ids a and b with a result of B replace
                // index 1; an unknown id is appended.
                if (draft.voiceOver.get(i).id.equalsIgnoreCase(model.id)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                draft.voiceOver.add(model);
            } else {
                draft.voiceOver.set(index, model);
            }
            adapter.setVoiceOvers(draft.voiceOver);
            statusBar.setBlocks(draft.voiceOver);
            presenter.refreshEmptyState();
            // The player reloads the edited draft at the new or changed voice-over's start.
            player.loadDraft(draft, Integer.valueOf(model.start));
        }
        // The selection is cleared on every return, including cancel.
        selectVoiceOver(-1);
    }

    @Override
    protected void onPause() {
        // Playback is paused before the player's own onPause.
        pausePlayback();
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
        // The player is released before the activity is torn down.
        player.release();
        super.onDestroy();
    }
}
