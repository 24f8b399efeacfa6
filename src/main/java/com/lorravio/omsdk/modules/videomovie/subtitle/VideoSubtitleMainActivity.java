/*
 * Edits the subtitles of a draft passed in under "draftData", using a player, a seek bar, a
 * timeline of subtitle blocks and a horizontal subtitle list. Adding a subtitle first opens the
 * font edit activity. Its result is forwarded to the time set activity, and that result is added
 * to or replaced in the list, the timeline, the draft and the player. Tapping done returns the
 * changed draft with RESULT_OK. While the player runs, the seek bar listener is detached so that
 * progress updates do not feed back into seeks, and it is attached again when playback pauses.
 */
package com.lorravio.omsdk.modules.videomovie.subtitle;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.SubtitleAdapter;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.VideoSubtitleTimeView;
import com.lorravio.omsdk.views.YyPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频字幕编辑入口
 */
public class VideoSubtitleMainActivity extends BaseActivity {

    /**
     * The position in ms used instead of zero wherever the player is reloaded or reset: on a
     * background tap, on completion and on a draft reload.
     */
    private static final int HACK_OFFSET_MS = 1;
    /**
     * Both request codes are told apart in onActivityResult. A font edit result always leads on to
     * a time set request.
     */
    private static final int REQUEST_FONT_EDIT_ACTIVITY = 10111;
    private static final int REQUEST_TIME_SET_ACTIVITY = 10112;

    RecyclerView subtitleList;

    YyPlayer player;
    Button playButton;
    SeekBar seekBar;

    VideoSubtitleTimeView timeView;

    LinearLayout addButtonLayout;

    View tipView;

    TextView cursorTime;

    TextView totalTime;

    private SubtitleAdapter adapter;
    /**
     * Read from the intent in initViews and changed in place as subtitles change. This same object
     * is returned when done is tapped.
     */
    private DidianDraftModel draft;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                Intent intent = new Intent();
                intent.putExtra("draftData", draft);
                setResult(RESULT_OK, intent);

                TalkingDataConstants.onEvent(VideoSubtitleMainActivity.this, "视频场景插入字幕", "");
                finish();
            } else if (id == R.id.view_bg) {
                // Clears any selection, shows the seek bar and player subtitles again, and moves
                // the player to the offset position.
                showSubtitleBar();
                player.seekToPosition(HACK_OFFSET_MS);
            } else if (id == R.id.ll_add) {
                // Playback is paused before the font editor opens, so the seek bar position read
                // when its result comes back is where the user stopped.
                pausePlayback();

                // Launch to font editing activity
                Intent addIntent = new Intent(VideoSubtitleMainActivity.this, VideoFontEditActivity.class);
                addIntent.putExtra("draftData", draft);

                startActivityForResult(addIntent, REQUEST_FONT_EDIT_ACTIVITY);
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps that arrive before the player can render only show a short toast.
            if (!player.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
                return;
            }

            if (player.isPlayingNow()) {
                pausePlayback();
            } else {
                // 如果有选中, 从该条字幕开始播放
                VideoSubtitleDraftModel selected = adapter.getSelectedSubtitle();
                int progress = seekBar.getProgress();
                // A selected subtitle wins over the seek bar. For example, if the selected start
                // is "2500" and the bar is at 8000, playback starts at 2500. start is a string, so
                // a non-numeric value throws NumberFormatException.
                int start = selected != null ? Integer.valueOf(selected.start) : progress;

                // Order matters here. selectSubtitle(-1) hides the seek bar and playFrom shows it
                // again; the other way round, the bar would stay hidden during playback.
                selectSubtitle(-1);
                playFrom(start);
            }
        }
    };

    /**
     * The last progress that actually caused a seek. Only the seek listener updates it.
     */
    int lastProgress = 0;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");

            // only seek the player once the progress moved more than a second
            if (Math.abs(progress - lastProgress) > 1000) {
                player.seekToPosition(progress);
                lastProgress = progress;

                cursorTime.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging pauses the player. On release the player loads its content at the final bar
            // position.
            player.pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.loadPartAtTime(seekBar.getProgress());
        }
    };

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            // Detached while playing so that setProgress calls in onProgress are not treated as
            // user seeks.
            seekBar.setOnSeekBarChangeListener(null);
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");

            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
            // Reattached on pause so that user drags seek again. The button goes back to the play
            // icon.
            seekBar.setOnSeekBarChangeListener(seekListener);
        }

        @Override
        public void onProgress(long progress) {
            LogUtil.d("=====onPlaying");
            if (seekBar != null && cursorTime != null) {
                seekBar.setOnSeekBarChangeListener(null);
                // The long is converted through a string, so a value beyond the int range would
                // throw NumberFormatException.
                seekBar.setProgress(Integer.valueOf("" + progress));
                cursorTime.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onComplete() {
            Log.e("test", "=====playComplete");
            // On completion both the bar and the player go back to the offset position, ready to
            // play again.
            seekBar.setProgress(HACK_OFFSET_MS);
            player.seekToPosition(HACK_OFFSET_MS);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_subtitle_main;
    }

    @Override
    public void initViews() {
        bindViews();
        setClickListeners();

        // The draft must be present, because later steps read draft.subtitle without a null check.
        // The seek bar stays hidden until showSubtitleBar runs at the end of this method.
        draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        seekBar.setVisibility(View.INVISIBLE);

        // init adapter
        adapter = new SubtitleAdapter(this);
        adapter.setListener(new SubtitleAdapter.SubtitleListener() {
            @Override
            public void onSubtitlesChanged(int removedIndex, List<VideoSubtitleDraftModel> subtitles) {
                // update timeBar, selected item, draft and player
                List<VideoSubtitleDraftModel> resultList = new ArrayList<VideoSubtitleDraftModel>();
                resultList.addAll(subtitles);

                timeView.setBlocks(resultList);
                timeView.setHighlightIndex(-1);

                if (resultList.size() == 0) {
                    showEmptyTip();
                }
                // dump to draft and player
                draft.subtitle = subtitles;
                // The player reloads the whole draft so that added or removed subtitles show up at
                // once.
                player.loadDraft(draft, HACK_OFFSET_MS);
            }

            @Override
            public void onSubtitleSelected(int selectedIndex) {
                // Pauses playback, moves the cursor and player to the subtitle's start, and hides
                // the player's own subtitle drawing while one is selected.
                VideoSubtitleDraftModel subtitle = adapter.getSubtitle(selectedIndex);
                selectSubtitle(selectedIndex);
                cursorTime.setText(TimeUtils.formatTimeWithMilliSecond3(Integer.valueOf(subtitle.start)));
                pausePlayback();

                player.seekToPosition(Integer.valueOf(subtitle.start));
                player.setSubtitleVisiable(false);
            }

            @Override
            public void onSubtitleEdit(int selectedIndex, VideoSubtitleDraftModel subtitle) {
                Intent intent = new Intent(VideoSubtitleMainActivity.this, VideoSubtitleTimeSetActivity.class);
                // The current list is passed along so the time page can see the existing
                // subtitles. editModel, start and end are added only for an existing subtitle, so
                // a null subtitle opens the page for a new one.
                intent.putExtra("hasSetSubtitle", (Serializable) adapter.getSubtitles());
                intent.putExtra("draftData", draft);

                if (subtitle != null) {
                    intent.putExtra("editModel", subtitle);
                    intent.putExtra("start", Integer.valueOf(subtitle.start));
                    intent.putExtra("end", Integer.valueOf(subtitle.end));
                }

                startActivityForResult(intent, REQUEST_TIME_SET_ACTIVITY);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        subtitleList.setLayoutManager(manager);
        subtitleList.addItemDecoration(new SubtitleSpacingDecoration(0));
        subtitleList.setAdapter(adapter);

        // Load init data
        if (draft.subtitle != null) {
            adapter.setSubtitles(draft.getValidSubtitleList());
        }

        if (draft.subtitle == null || draft.getValidSubtitleList().size() == 0) {
            showEmptyTip();
        }

        // Set player
        setupPlayer();
        showSubtitleBar();
    }

    private void setupPlayer() {
        // The duration callback sets the timeline length, draws the valid blocks and sizes the
        // seek bar, but only while timeView is not null.
        player.setIsPauseAfterDraw(true);
        player.loadDraft(draft, HACK_OFFSET_MS);
        player.setOnYyPlayerListener(playerListener);

        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);

        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (timeView != null) {
                    timeView.setDuration(duration);
                    timeView.setBlocks(draft.getValidSubtitleList());

                    seekBar.setMax(duration);
                    seekBar.setProgress(0);
                    totalTime.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
                }
            }
        });
    }

    /**
     * Any running playback is paused before starting again at start. The seek bar and player
     * subtitles become visible, and the button shows the stop icon.
     */
    private void playFrom(int start) {
        if (player.isPlayingNow()) {
            pausePlayback();
        }

        player.startPlayback(start);

        seekBar.setVisibility(View.VISIBLE);
        player.setSubtitleVisiable(true);

        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
    }

    /**
     * Does nothing unless the player is playing. Playback is stopped through onPlaybackEnded.
     */
    private void pausePlayback() {
        if (player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    /**
     * 从时间设置页面 或者 插入字幕回来
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned subtitle is matched by id against the adapter's list. That index is then
        // applied to a copy of the timeline's blocks, so both lists must share one order. For
        // example, with three subtitles, a match at index 1 is replaced in place. A new id is
        // added at the end and becomes selected index 3.
        if (RESULT_OK == resultCode && requestCode == REQUEST_TIME_SET_ACTIVITY) {
            // Subtitle returned from the time setting page
            VideoSubtitleDraftModel subtitle = (VideoSubtitleDraftModel) data.getSerializableExtra("data");

            // Update subtitle list
            List<VideoSubtitleDraftModel> existedSubtitle = new ArrayList<VideoSubtitleDraftModel>();
            existedSubtitle.addAll(timeView.getBlocksList());

            int index = findSubtitleIndex(subtitle.id);

            if (index == -1) {
                existedSubtitle.add(subtitle);
            } else {
                existedSubtitle.remove(index);
                existedSubtitle.add(index, subtitle);
            }

            // draft.subtitle must already be non-null here. The list object is kept, and its
            // contents are swapped out.
            draft.subtitle.clear();
            draft.subtitle.addAll(existedSubtitle);

            timeView.setBlocks(draft.getValidSubtitleList());

            // Update UI
            adapter.setSubtitles(draft.getValidSubtitleList());
            player.addOrUpdateSubtitle(subtitle);

            selectSubtitle(index == -1 ? existedSubtitle.size() - 1 : index);
            hideEmptyTip();

            // Save the change to draft
            draft.subtitle.clear();
            draft.subtitle.addAll(existedSubtitle);

            // After one second the player moves to the start of whatever subtitle is selected at
            // that moment, if any is still selected.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getSelectedSubtitle() != null) {
                        player.seekToPosition(Integer.valueOf(adapter.getSelectedSubtitle().start));
                    }
                }
            }, 1000);

        } else if (RESULT_OK == resultCode && requestCode == REQUEST_FONT_EDIT_ACTIVITY) {
            // A font edit result is forwarded to the time set page, starting at the current seek
            // bar position and carrying the existing subtitles.
            VideoSubtitleDraftModel model = (VideoSubtitleDraftModel) data.getSerializableExtra("data");

            Intent getTimeIntent = new Intent(this, VideoSubtitleTimeSetActivity.class);
            getTimeIntent.putExtra("start", seekBar.getProgress());
            getTimeIntent.putExtra("editModel", model);
            getTimeIntent.putExtra("draftData", draft);
            getTimeIntent.putExtra("hasSetSubtitle", (Serializable) adapter.getSubtitles());

            startActivityForResult(getTimeIntent, REQUEST_TIME_SET_ACTIVITY);
        }
    }

    /**
     * An index of -1 clears the highlight and selection. Every call shows the timeline blocks and
     * hides the seek bar.
     */
    public void selectSubtitle(int index) {
        timeView.setBlocksHidden(false);
        timeView.setHighlightIndex(index);
        adapter.setSelectedIndex(index);

        seekBar.setVisibility(View.INVISIBLE);
    }

    public void showSubtitleBar() {
        // Selection must be cleared first, because selectSubtitle hides the seek bar, which is
        // then shown again below.
        selectSubtitle(-1);
        player.setSubtitleVisiable(true);

        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first subtitle whose trimmed id matches, ignoring case, or -1 if none does. The
     * argument itself is not trimmed, and a null id throws NullPointerException.
     */
    private int findSubtitleIndex(String id) {
        int ret = -1;
        List<VideoSubtitleDraftModel> models = adapter.getSubtitles();

        for (int i = 0; i < models.size(); i++) {
            if (id.equalsIgnoreCase(models.get(i).id.trim())) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    @Override
    protected void onResume() {
        // The player resumes before the base class's onResume runs.
        player.onResume();
        super.onResume();
    }

    private void bindViews() {
        subtitleList = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
        player = (YyPlayer) findViewById(R.id.yy_player);
        playButton = (Button) findViewById(R.id.btn_play);
        seekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        timeView = (VideoSubtitleTimeView) findViewById(R.id.staus_bar);
        addButtonLayout = (LinearLayout) findViewById(R.id.ll_add);
        tipView = findViewById(R.id.fl_tip);
        cursorTime = (TextView) findViewById(R.id.tv_cursor);
        totalTime = (TextView) findViewById(R.id.tv_total_time);
    }

    private void setClickListeners() {
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.ll_add).setOnClickListener(clickListener);
    }

    public void showEmptyTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyTip() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Playback is paused before the player's own onPause.
        pausePlayback();
        player.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public class SubtitleSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SubtitleSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Only the top offset is set. The list uses 0, which adds no gap.
            outRect.top = spacing;
        }
    }
}
