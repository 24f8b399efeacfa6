/*
 * Lets the user place stickers on a draft video. A player previews the draft, while a seek bar and
 * a time view show the position and sticker spans. Adding a sticker goes through a chooser
 * (REQUEST_CHOSE) and then an editor (REQUEST_EDIT); the editor's returned sticker list replaces
 * the draft's and is pushed to the list, the time view and the player. The seek listener is
 * detached while playback reports progress and reattached on pause. Done returns the draft held by
 * draftStore.
 */
package com.lorravio.omsdk.modules.videomovie.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.StickerAdapter;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.VideoStickerTimeView;
import com.lorravio.omsdk.views.YyPlayer;

import java.util.List;

/**
 * 视频贴纸
 */
public class VideoStickerActivity extends FragmentActivity implements StickerEditContract {

    /**
     * Request codes that tell onActivityResult which screen returned: the sticker chooser or the
     * sticker editor.
     */
    final static int REQUEST_CHOSE = 1001;
    final static int REQUEST_EDIT = 1002;

    //预览区域
    YyPlayer player;
    //进度条
    SeekBar seekBar;
    TextView cursorText;
    Button playButton;
    TextView totalTimeText;
    View tipView;
    RecyclerView stickerList;
    VideoStickerTimeView statusBar;

    DraftHost draftStore;

    StickerAdapter stickerAdapter;

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Tapping the background clears the selection and shows the seek bar again; exit
            // closes without setting a result.
            if (id == R.id.view_bg) {
                hideEditor();
            } else if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.ll_add) {
                Intent intent = new Intent(VideoStickerActivity.this, VideoStickerChoseActivity.class);
                // The movie id this screen received is passed on to the chooser.
                intent.putExtra("movie_id",getIntent().getStringExtra("movie_id"));
                startActivityForResult(intent, REQUEST_CHOSE);
            } else if (id == R.id.tv_done) {
                Intent intent = new Intent();
                // Done returns the current draft under "data" with RESULT_OK.
                intent.putExtra("data", draftStore.getDraft());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * 播放事件
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the player cannot render yet, a tap only shows a short toast.
            if (!player.isRenderReady()) {
                ToastUtils.shortShow(getApplicationContext(), "亲，点太快了");
            } else if (player.isPlayingNow()) {
                pausePlayback();
            } else {
                // With a sticker selected, playback starts at its start time, parsed from a string
                // field; a non-numeric value throws NumberFormatException. Without a selection,
                // playback starts at the seek bar position.
                VideoStickerDraftModel model = stickerAdapter.getSelectedSticker();
                if (model == null) {
                    playFrom(seekBar.getProgress());
                } else {
                    playFrom(Integer.valueOf(model.start));
                }
            }
        }
    };
    /**
     * 进度条事件
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Runs for user drags and also for programmatic setProgress calls while attached, so
            // each change moves the player. The player listener detaches it so that its own
            // progress reports do not seek back.
            cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(i));
            player.seekToPosition(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // startSeek and finishSeek bracket a drag, and the final position is passed at the
            // end.
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.finishSeek(seekBar.getProgress());
        }
    };

    /**
     * 播放监听
     */
    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {

        @Override
        public void onStart() {
            if (seekBar != null) {
                // Detached while playing so that progress updates from playback do not trigger
                // seeks.
                seekBar.setOnSeekBarChangeListener(null);
            }
        }

        @Override
        public void onPausePlayback() {
            if (seekBar != null) {
                // Reattached on pause so that user drags seek again.
                seekBar.setOnSeekBarChangeListener(seekListener);
            }
        }

        @Override
        public void onProgress(long progress) {
            if (seekBar != null) {
                // Detached again before each update in case a pause reattached it. The long
                // progress reaches int through its string form, so a value above Integer.MAX_VALUE
                // would throw.
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setProgress(Integer.valueOf("" + progress));
                cursorText.setText(TimeUtils.formatTimeWithMilliSecond3(progress));
            }
        }

        @Override
        public void onComplete() {
            if (seekBar != null) {
                playButton.setBackgroundResource(R.drawable.om_btn_play_green);
                seekBar.setProgress(1);
            }
        }
    };

    private void bindClicks() {
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.ll_add).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
    }

    private void findViews() {
        player = (YyPlayer) findViewById(R.id.yy_player);
        seekBar = (SeekBar) findViewById(R.id.sb_subtitle);
        cursorText = (TextView) findViewById(R.id.tv_cursor);
        playButton = (Button) findViewById(R.id.btn_play);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        tipView = findViewById(R.id.fl_tip);
        stickerList = (RecyclerView) findViewById(R.id.rlv_video_subtitle);
        statusBar = (VideoStickerTimeView) findViewById(R.id.staus_bar);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏效果
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_video_sticker_main);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the views are unbound.
        player.release();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    public void init() {
        findViews();
        bindClicks();
        // The draft must arrive as the "draftData" extra. It is captured by the listeners below,
        // which replace its sticker list in place.
        final DidianDraftModel draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        draftStore = new DidianStickerEditor(this, draft);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);

        stickerAdapter = new StickerAdapter(this);
        stickerList.setAdapter(stickerAdapter);

        /**
         * 重新播放视频
         */
        player.loadDraft(draft, 1);

        player.setOnYyPlayerListener(playerListener);
        /**
         * 播放按钮事件
         */
        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // The duration arrives by callback and sets the seek bar range and the time view's span.
        // The callback then clears any selection, which also hides the seek bar until playback or
        // hideEditor shows it.
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (seekBar != null) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(0);
                    statusBar.setDuration(duration, 0, 0);
                    statusBar.setBlocks(draft.getValidStickerList());
                    totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond3(duration));
                    selectSticker(-1);
                }
            }
        });

        // With no sticker list, or no valid sticker, the tip is shown instead of filling the list.
        if (draft.sticker == null || draft.getValidStickerList().size() == 0) {
            showTip();
        } else {
            stickerAdapter.setStickers(draft.getValidStickerList());
        }

        stickerAdapter.setListener(new StickerAdapter.StickerListener() {
            @Override
            public void onStickersChanged(int position, List<VideoStickerDraftModel> stickers) {
                // An emptied list brings the tip back; a non-empty list does not hide it here.
                if (stickers == null || stickers.size() == 0) {
                    showTip();
                }
                statusBar.setBlocks(stickers);
                selectSticker(-1);
                // The new list is written into the captured draft, and the player reloads it with
                // 1 as the second argument, as on first load.
                draft.sticker = stickers;
                player.loadDraft(draft, 1);
            }

            @Override
            public void onStickerSelected(int position, VideoStickerDraftModel sticker) {
                // Selecting a sticker pauses playback and moves the preview to the sticker's
                // start.
                selectSticker(position);
                pausePlayback();
                player.seekToPosition(Integer.valueOf(sticker.start));
            }

            @Override
            public void onStickerEdited(int position, VideoStickerDraftModel sticker) {
                VideoStickerDraftModel selectedSticker = stickerAdapter.getSelectedSticker();
                Intent intent = new Intent(VideoStickerActivity.this, VideoStickerEditActivity.class);
                // The editor always gets the current draft. The sticker model and its bounds are
                // sent only when a sticker is selected, with start and end parsed as integers.
                intent.putExtra("draftData", draftStore.getDraft());
                if (selectedSticker != null) {
                    intent.putExtra("VideoStickerDraftModel", selectedSticker);
                    intent.putExtra("start", Integer.valueOf(selectedSticker.start));
                    intent.putExtra("end", Integer.valueOf(selectedSticker.end));
                }
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public void pausePlayback() {
        if (player.isPlayingNow()) {
            // Does nothing unless playback is running; onPlaybackEnded is the call that stops it.
            player.onPlaybackEnded();
            playButton.setBackgroundResource(R.drawable.om_btn_play_green);
        }
    }

    public void playFrom(int from) {
        // Stops any current playback first, then starts at the given position. The seek bar is
        // made visible after selectSticker(-1), because selectSticker always hides it.
        if (player.isPlayingNow()) {
            pausePlayback();
        }
        player.startPlayback(from);
        playButton.setBackgroundResource(R.drawable.om_btn_stop_green);
        selectSticker(-1);
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a sticker is chosen, the editor opens at the current seek bar position with the
        // chosen sticker and the current draft.
        if (requestCode == REQUEST_CHOSE && resultCode == Activity.RESULT_OK) {
            Intent editIntent = new Intent(VideoStickerActivity.this, VideoStickerEditActivity.class);
            editIntent.putExtra("start", seekBar.getProgress());
            editIntent.putExtra("draftData", draftStore.getDraft());
            editIntent.putExtra("selectStickerModel", intent.getSerializableExtra("data"));
            startActivityForResult(editIntent, REQUEST_EDIT);
        } else if (requestCode == REQUEST_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the sticker list of the returned draft is copied into the stored draft.
                DidianDraftModel data = (DidianDraftModel) intent.getSerializableExtra("draft_data");
                draftStore.getDraft().sticker = data.sticker;
                stickerAdapter.setStickers(draftStore.getDraft().getValidStickerList());
                statusBar.setBlocks(data.getValidStickerList());
                selectSticker(-1);
                hideTip();
                // The returned draft must have at least one valid sticker; with an empty list this
                // index is -1 and the call throws. The player reloads at the last valid sticker's
                // start.
                VideoStickerDraftModel lastSticker = data.getValidStickerList().get(data.getValidStickerList().size() - 1);
                player.loadDraft(data, Integer.valueOf(lastSticker.start));
                // After one second the preview moves to the selected sticker's start, but only if
                // a sticker is selected when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerAdapter.getSelectedSticker() != null) {
                            player.seekToPosition(Integer.valueOf(stickerAdapter.getSelectedSticker().start));
                        }
                    }
                }, 1000);
            } else {
                // A cancelled edit clears the selection and reloads the stored draft unchanged.
                selectSticker(-1);
                player.loadDraft(draftStore.getDraft(), 1);
            }
        }
    }

    /**
     * Passing -1 clears the highlight in both the time view and the list. Every call hides the
     * seek bar, so callers that need it visible must show it afterwards.
     */
    public void selectSticker(int position) {
        statusBar.setBlocksHidden(false);
        statusBar.setHighlightIndex(position);
        stickerAdapter.setSelectedPosition(position);
        seekBar.setVisibility(View.INVISIBLE);
    }

    public void hideEditor() {
        selectSticker(-1);
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Playback is stopped before the player itself is paused.
        pausePlayback();
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        player.onResume();
        super.onResume();
    }
}
