/*
 * Lets the user pick the time range in which a subtitle shows over a video, and set its placement,
 * then returns the result as a new subtitle draft. initViews reads the whole-video draft and the
 * edited subtitle from the intent and rebuilds the subtitle as a TextEffect on the MovableView. It
 * also drops the matching subtitle from the draft, loads the draft into the player and sets up the
 * two-handle seek bar through showDuration. The play/stop button swaps between startClickListener
 * and stopClickListener. Start plays from the left handle with the right handle hidden, and stop
 * fixes the region end at the playing position, while onProgress moves the play marker and pauses
 * at the region end. Tapping the subtitle opens the font editor; its result rebuilds the subtitle,
 * and the done button sends the region, text and transform back with setResult.
 */
package com.lorravio.omsdk.modules.videomovie.subtitle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoCombineUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.VideoSubtitleTimeView;
import com.lorravio.omsdk.views.VideoTimeSetSeekBar;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.yytext.movable.Movable;
import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.base.TextEffect;

import java.util.List;

/**
 * 添加字幕activity
 */
public class VideoSubtitleTimeSetActivity extends BaseActivity {
    /**
     * Every seek, play and pause goes through the player, and its listener callbacks drive the
     * seek bar and duration text.
     */
    YyPlayer player;
    VideoSubtitleTimeView statusBar;
    VideoTimeSetSeekBar timeSetSeekBar;
    Button playStopButton;
    TextView tipsStartEnd;
    TextView timeText;
    LinearLayout pointTipLayout;
    TextView totalTimeText;
    MovableView subtitleView;
    TextView subtitleDurationText;
    /**
     * Whole-video draft from the "draftData" extra. The subtitle being edited is removed from its
     * subtitle list before it is loaded, and it is passed on to the font editor.
     */
    private DidianDraftModel didianDraft;

    /**
     * Subtitle being edited, from the "editModel" extra, and replaced by the font editor's result.
     * The done handler copies color, style and typeface from it.
     */
    private VideoSubtitleDraftModel subtitleDraft;
    /**
     * Movable whose angle, scale and mapped center the done handler saves. It is set when the
     * subtitle is built, clicked or rebuilt, and stays null if the subtitle text was empty.
     */
    private Movable currentMovable;

    /**
     * True during the recording phase begun by the start listener. onProgress hides the right
     * handle while it is true and shows it while it is false.
     */
    private boolean playing = true;
    /**
     * Minimum subtitle length in ms that the stop listener enforces.
     */
    private int defaultDuration = 1000;

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {

        @Override
        public void onStart() {
            LogUtil.d("VideoSubtitleTimeSetActivity=====onStart");
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("VideoSubtitleTimeSetActivity=====onStop");
            // On pause the play marker on the seek bar is hidden.
            timeSetSeekBar.setPlaySeekBarVisable(false);
        }

        @Override
        public void onProgress(long position) {
            LogUtil.d("VideoSubtitleTimeSetActivity=====onPlaying");
            // Position is in ms and is converted from long to int through a string.
            // elapsed is the offset from the left handle, so for 5000 with start 2000 it
            // shows 3000. Positions before the left handle are ignored.
            int elapsed = Integer.valueOf(position + "") - timeSetSeekBar.getStartProgress();
            if (elapsed < 0) {
                return;
            }
            timeSetSeekBar.setPlayProgress(Integer.valueOf(position + ""));
            subtitleDurationText.setText(TimeUtils.formatTimeWithMilliSecond(elapsed));
            boolean rightVisiable = timeSetSeekBar.getRightSeekBarVisiable() == View.VISIBLE;
            // When the right handle is showing, playback pauses once the position reaches
            // getEndProgress().
            if (rightVisiable && position >= timeSetSeekBar.getEndProgress()) {
                pausePlayback();
                timeSetSeekBar.setPlaySeekBarVisable(false);
            }
            // This runs on every progress tick, so the right handle follows the recording phase
            // even after a handle drag.
            if (playing) {
                timeSetSeekBar.hideRightSeekBar();
            } else {
                timeSetSeekBar.showRightSeekBar();
            }
        }

        @Override
        public void onComplete() {
            LogUtil.d("VideoSubtitleTimeSetActivity=====playComplete");
            // If playback reaches the video end while recording (right handle hidden), the stop
            // listener runs so the region ends at the last playing position.
            playing = false;
            boolean rightVisiable = timeSetSeekBar.getRightSeekBarVisiable() == View.VISIBLE;
            if (!rightVisiable) {
                stopClickListener.onClick(null);
            }
        }
    };


    /**
     * Handles the exit, done, guide background and guide icon views by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {
                Intent intent = new Intent();
                // region holds start and end in ms. A span under 1000 ms is rejected with a toast
                // and the activity stays open; for example 2000 to 2800 gives 800 and is refused.
                int[] region = timeSetSeekBar.getTimeRegion();
                if (region[1] - region[0] < 1000) {
                    ToastUtils.shortShow(VideoSubtitleTimeSetActivity.this, "字幕时长过小");
                    return;
                }
                String text = "";
                if (currentMovable instanceof TextEffect) {
                    TextEffect subtitle = (TextEffect) currentMovable;
                    text = subtitle.getText().trim();
                }

                // The new model keeps the edited subtitle's id when it has one. Otherwise id keeps
                // the model's own default.
                VideoSubtitleDraftModel draft = new VideoSubtitleDraftModel();
                if (subtitleDraft != null && !StringUtils.isEmpty(subtitleDraft.id)) {
                    draft.id = subtitleDraft.id;
                }
                // Start and end are stored as decimal ms strings, for example "2000" and "5000".
                draft.start = region[0] + "";
                draft.end = region[1] + "";
                draft.text = text;
                draft.color = subtitleDraft.color;
                draft.rotation = currentMovable.getCurrentAngle();
                draft.scale = currentMovable.getCurrentScale();
                PointF pointf = currentMovable.getMappedCenterPoint();
                LogUtil.e("VideoSubtitle1", "VideoSubtitleTimeSetActivity" + "onDone location x:" + pointf.x + ",y:" + pointf.y + ",rotation:" + draft.rotation + ", scale:" + draft.scale);
                // Center is stored as "x,y", the same form that initViews and onActivityResult
                // split on the comma.
                draft.midPointF = pointf.x + "," + pointf.y;
                draft.subtitleStyle = subtitleDraft.subtitleStyle;
                draft.subtitleTypeface = subtitleDraft.subtitleTypeface;
                // The model goes back under the "data" key with RESULT_OK.
                intent.putExtra("data", draft);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.view_bg) {
                hideGuide();
            } else if (id == R.id.iv_guide) {
                showGuide();
            }
        }
    };

    /**
     * Reacts to the seek bar handles: dragging pauses and scrubs, and releasing starts playback.
     */
    private VideoTimeSetSeekBar.TimeSetCallback seekBarCallback = new VideoTimeSetSeekBar.TimeSetCallback() {
        @Override
        public void onLeftStopTracking(int leftProgress) {
            // On left release with the region fixed (right handle visible), play restarts from the
            // new left value. Otherwise the start listener restarts recording from it.
            timeSetSeekBar.setPlaySeekBarVisable(true);
            boolean rightVisiable = timeSetSeekBar.getRightSeekBarVisiable() == View.VISIBLE;
            if (rightVisiable) {
                seekPlayerTo(leftProgress);
            } else {
                startClickListener.onClick(null);
            }
        }

        @Override
        public void onRightStopTracking(int rightProgress) {
            // Plays the last 3000 ms before the right handle, clamped at 0, so onProgress pauses
            // at the end. For example, right 8000 plays from 5000, and right 2000 plays from 0.
            int progress = rightProgress - 3000;
            if (progress < 0) {
                progress = 0;
            }
            seekPlayerTo(progress);
            timeSetSeekBar.setPlaySeekBarVisable(true);
        }

        @Override
        public void onLeftProgressChanged(int leftProgress, SeekBar seekBar) {
            // Pausing before the seek keeps the frame on the handle while it moves instead of
            // playing on.
            pausePlayback();
            player.seekToPosition(leftProgress);
        }

        @Override
        public void onRightProgressChanged(int rightProgress, SeekBar seekBar) {
            pausePlayback();
            player.seekToPosition(rightProgress);
        }
    };

    /**
     * Starts recording: playback from the left handle, right handle hidden, done hidden, and the
     * button set to stop.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            seekPlayerTo(timeSetSeekBar.getStartProgress());
            timeSetSeekBar.hideRightSeekBar();
            timeSetSeekBar.setPlaySeekBarVisable(true);
            tipsStartEnd.setText("点击结束");
            findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            playStopButton.setBackgroundResource(R.drawable.om_btn_end_red);
            // The button's listener is swapped each time, so the same button alternates between
            // start and stop.
            playStopButton.setOnClickListener(stopClickListener);
            playing = true;
        }
    };

    /**
     * Ends recording or fixes the region. Beyond that it shows the right handle, pauses, and sets
     * the button back to start.
     */
    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean rightVisiable = timeSetSeekBar.getRightSeekBarVisiable() == View.VISIBLE;
            // Only in the recording phase is the end taken from the playing position. When the
            // region is already fixed it is left as set.
            if (!rightVisiable) {
                timeSetSeekBar.setTimeRegion(timeSetSeekBar.getStartProgress(), timeSetSeekBar.getPlayingProgress());
            }
            timeSetSeekBar.showRightSeekBar();
            tipsStartEnd.setText("点击开始");
            player.setSubtitleVisiable(false);
            playStopButton.setBackgroundResource(R.drawable.om_btn_start_green);
            pausePlayback();
            playStopButton.setOnClickListener(startClickListener);
            timeSetSeekBar.dismissPopup();
            playing = false;
            // getSelectedRange is read after the region is set above, so it measures the new
            // range.
            int currentMillisecondsRange = timeSetSeekBar.getSelectedRange();
            // Short selections become start to start + 1000. If that passes the video duration,
            // the region is shifted back to end at the video end. For example, with start 9500
            // and duration 10000, 10500 overflows, so the region becomes 9000 to 10000.
            if (currentMillisecondsRange < defaultDuration) {
                int nextMillisecondsStart = timeSetSeekBar.getStartProgress();
                int nextMillisecondsEnd = timeSetSeekBar.getStartProgress() + defaultDuration;
                if (nextMillisecondsEnd > player.getDuration()) {
                    nextMillisecondsEnd = player.getDuration();
                    nextMillisecondsStart = nextMillisecondsEnd - defaultDuration;
                }
                timeSetSeekBar.setTimeRegion(nextMillisecondsStart, nextMillisecondsEnd);
                subtitleDurationText.setText(TimeUtils.formatTimeWithMilliSecond(defaultDuration));
            }
            // Done is shown again only after stop, which keeps it unavailable while recording.
            findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Looks up the views by id; it must run before any other method touches these fields.
     */
    private void bindViews() {
        player = (YyPlayer) findViewById(R.id.yy_player);
        statusBar = (VideoSubtitleTimeView) findViewById(R.id.staus_bar);
        timeSetSeekBar = (VideoTimeSetSeekBar) findViewById(R.id.vtss_bar);
        playStopButton = (Button) findViewById(R.id.btn_play_stop);
        tipsStartEnd = (TextView) findViewById(R.id.tv_tips_start_end);
        timeText = (TextView) findViewById(R.id.tv_time);
        pointTipLayout = (LinearLayout) findViewById(R.id.ll_point_tip);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        subtitleView = (MovableView) findViewById(R.id.fl_subtitle);
        subtitleDurationText = (TextView) findViewById(R.id.tv_subtitle_duration);
    }

    /**
     * The play/stop button is not wired here; showDuration gives it startClickListener.
     */
    private void setListeners() {
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.iv_guide).setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_subtitle_time_set;
    }

    /**
     * The order matters: views are bound first, the drafts are read, the subtitle is built, the
     * draft is filtered and loaded, and only then is the seek bar configured in showDuration.
     */
    @Override
    public void initViews() {
        bindViews();
        setListeners();

        //加载草稿
        didianDraft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        //初始化字幕视图
        subtitleDraft = (VideoSubtitleDraftModel) getIntent().getSerializableExtra("editModel");
        // subtitleDraft is read without a null check here, so the "editModel" extra has to be
        // present.
        String subtitleText = subtitleDraft.text;

        // With empty text no movable is added, and currentMovable stays null.
        if (!StringUtils.isEmpty(subtitleText)) {
            // The effect type is mapped from subtitleStyle, then initialised with the default text
            // size.
            TextEffect textEffect = TextEffect.genEffectText(VideoCombineUtils.getTextEffectType(subtitleDraft.subtitleStyle));
            textEffect.init(subtitleText, TextEffect.DEFAULT_TEXT_SIZE, getApplicationContext());

            float currentScale = subtitleDraft.scale;
            float currentAngle = subtitleDraft.rotation;
            if (subtitleDraft.subtitleTypeface != null)
                textEffect.setTypeFace(subtitleDraft.subtitleTypeface.getPath());

            LogUtil.e("SubtitleStyle", "VideoSubtitleTimeSetActivity" + "addMovable init() textEffect:" + textEffect);
            // With no saved center, the movable is added with a null point and done stays hidden.
            // With a saved center, done shows only if both start and end are set.
            if (subtitleDraft.midPointF == null) {
                subtitleView.addMovable(textEffect, currentScale, currentAngle, null, false);
                findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            } else {
                // The "x,y" center string is split on the comma and each half parsed as a float.
                float x = Float.valueOf(subtitleDraft.midPointF.split(",")[0]);
                float y = Float.valueOf(subtitleDraft.midPointF.split(",")[1]);
                LogUtil.e("VideoSubtitle1", "VideoSubtitleTimeSetActivity" + "original location x:" + x + ",y:" + y + ";scale:" + currentScale + ";rotation:" + currentAngle + ";text:" + subtitleDraft.text);
                subtitleView.addMovable(textEffect, currentScale, currentAngle, new PointF(x, y), false);
                if (subtitleDraft.start != null && subtitleDraft.end != null)
                    findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            }
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            textEffect.setTextColor(Color.parseColor(subtitleDraft.color));

            currentMovable = textEffect;
        }

        //过滤草稿：判断id相同就直接删除
        if(subtitleDraft==null || StringUtils.isEmpty(subtitleDraft.id) ){
        }else {
            // Finds the first draft subtitle whose id equals the edited one, ignoring case, and
            // removes only that entry; the loop stops at the first match.
            int removePos = -1;
            for(int i=0;i<didianDraft.subtitle.size();i++){
                if(subtitleDraft.id.equalsIgnoreCase(didianDraft.subtitle.get(i).id)){
                    removePos = i;
                    break;
                }
            }
            if(removePos!=-1)
                didianDraft.subtitle.remove(removePos);
        }

        //加载数据到播放器
        player.loadDraft(didianDraft, 1);

        // Runs after loadDraft, so getDuration comes from the loaded draft.
        showDuration(player.getDuration());
        player.setOnYyPlayerListener(playerListener);

        //设置操作监听
        subtitleView.setOnMovableOperationListener(new MovableView.OnMovableOperationListener() {
            @Override
            public void onMovableZoomFinished(Movable movable) {
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableZoomFinished");
            }

            @Override
            public void onMovableFlipped(Movable movable) {
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableFlipped");
            }

            @Override
            public void onMovableDragFinished(Movable movable) {
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableDragFinished");
            }

            @Override
            public void onMovableDoubleTapped(Movable movable) {
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableDoubleTapped");
            }

            @Override
            public void onMovableDeleted(Movable movable) {
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableDeleted");
            }

            // Stops recording if playing, then saves the current angle, scale and "x,y" center
            // into subtitleDraft. It then opens VideoFontEditActivity with request code 20111,
            // which onActivityResult handles.
            @Override
            public void onMovableClicked(Movable movable) {
                if (player.isPlayingNow())
                    stopClickListener.onClick(null);
                currentMovable = movable;
                Intent intent = new Intent(VideoSubtitleTimeSetActivity.this, VideoFontEditActivity.class);
                String currentText = "";
                if (subtitleView.getCurrentMovable() instanceof TextEffect) {
                    TextEffect subtitle = (TextEffect) subtitleView.getCurrentMovable();
                    currentText = subtitle.getText();
                }
                if (currentText.equalsIgnoreCase("请输入字幕")) {
                }

                subtitleDraft.rotation = subtitleView.getCurrentMovable().getCurrentAngle();
                subtitleDraft.scale = subtitleView.getCurrentMovable().getCurrentScale();
                PointF pointf = subtitleView.getCurrentMovable().getMappedCenterPoint();
                LogUtil.e("VideoSubtitleTimeSetActivity" + "location x:" + pointf.x + ",y:" + pointf.y + ",rotation:" + subtitleDraft.rotation);
                subtitleDraft.midPointF = pointf.x + "," + pointf.y;

                intent.putExtra("editModel", subtitleDraft);
                intent.putExtra("draftData", didianDraft);
                startActivityForResult(intent, 20111);
                LogUtil.d("VideoSubtitleTimeSetActivity" + "setOnMovableOperationListener:::::onMovableClicked");
            }
        });

        LoadingManager.getInstance().showDialog(VideoSubtitleTimeSetActivity.this, "加载中");
        // A loading dialog covers the first 1500 ms. After that the player is paused with
        // onPlaybackEnded and the dialog is dismissed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (player != null)
                    player.onPlaybackEnded();
                LoadingManager.getInstance().dismissDialog();
            }
        }, 1500);
    }

    /**
     * onPlaybackEnded is called only when the player exists and is playing now, so calling this
     * while paused does nothing.
     */
    private void pausePlayback() {
        if (player != null && player.isPlayingNow()) {
            player.onPlaybackEnded();
        }
    }

    /**
     * Pauses first, then starts playback at progress ms and replays the current TextEffect's text
     * animation.
     */
    private void seekPlayerTo(int progress) {
        pausePlayback();
        player.startPlayback(progress);
        Movable movable = subtitleView.getCurrentMovable();
        if (movable != null && movable instanceof TextEffect) {
            TextEffect textEffect = (TextEffect) movable;
            textEffect.animateText(textEffect.getText());
        }
    }

    private void noOp() {
    }

    /**
     * Sets the total time text and the seek bar duration, then sets the region from the "start"
     * and "end" ms extras, which default to 0. It also fills the status bar blocks and shows the
     * guide on first use.
     */
    private void showDuration(int totalDuration) {
        totalTimeText.setText("视频时长 " + TimeUtils.formatTimeWithMilliSecond(totalDuration));
        player.loadDraft(didianDraft, 1);
        timeSetSeekBar.setDuration(totalDuration);
        int start = getIntent().getIntExtra("start", 0);
        int end = getIntent().getIntExtra("end", 0);
        List hasSetSubtitle = (List) getIntent().getSerializableExtra("hasSetSubtitle");
        noOp();
        // A nonzero end gives a fixed region with the right handle shown, as after stop. With end
        // 0 the region runs from start to the video end; for example start 2000 and duration 10000
        // give 2000 to 10000.
        if (end != 0) {
            playing = false;
            timeSetSeekBar.showRightSeekBar();
            timeSetSeekBar.setTimeRegion(start, end);
        } else {
            timeSetSeekBar.setTimeRegion(start, totalDuration);
        }
        timeSetSeekBar.setOnVideoTimeSetSeekBarCallBack(seekBarCallback);
        playStopButton.setOnClickListener(startClickListener);
        statusBar.setDuration(totalDuration);

        timeSetSeekBar.setActivity(this);

        // Subtitles already placed are drawn as blocks, with highlight index -1.
        if (hasSetSubtitle != null) {
            statusBar.setBlocks(hasSetSubtitle);
            statusBar.setHighlightIndex(-1);
        }

        // The guide shows while this preference is empty. hideGuide writes it, so the guide
        // appears until the background view is tapped once.
        String guide = SpUtils.readData(this, "guide", "video_subtitle_edit");
        if (StringUtils.isEmpty(guide)) {
            showGuide();
        }
    }

    /**
     * Only a RESULT_OK from request 20111 is handled. subtitleDraft is replaced and the one
     * movable is rebuilt from the returned style, text, scale, angle, center and color.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20111:
                    subtitleDraft = (VideoSubtitleDraftModel) data.getSerializableExtra("data");

                    // All movables are cleared before adding, so only the rebuilt subtitle
                    // remains.
                    subtitleView.removeAllMovables();

                    LogUtil.e("SubtitleStyle", "VideoSubtitleTimeSetActivity" + "onActivityResult mCurVideoSubtitleDraftModel.subtitleStyle:" + subtitleDraft.subtitleStyle.getName());
                    TextEffect textEffect = TextEffect.genEffectText(VideoCombineUtils.getTextEffectType(subtitleDraft.subtitleStyle));
                    textEffect.init(subtitleDraft.text, TextEffect.DEFAULT_TEXT_SIZE, getApplicationContext());

                    float currentScale = subtitleDraft.scale;
                    float currentAngle = subtitleDraft.rotation;
                    float x = Float.valueOf(subtitleDraft.midPointF.split(",")[0]);
                    float y = Float.valueOf(subtitleDraft.midPointF.split(",")[1]);
                    LogUtil.e("original location x:" + x + ",y:" + y + ";scale:" + currentScale + ";rotation:" + currentAngle + ";text:" + subtitleDraft.text);
                    LogUtil.e("SubtitleStyle", "VideoSubtitleTimeSetActivity" + "addMovable onActivityResult() textEffect:" + textEffect);
                    subtitleView.addMovable(textEffect, currentScale, currentAngle, new PointF(x, y), true);

                    ((TextEffect) subtitleView.getCurrentMovable()).setTextColor(Color.parseColor(subtitleDraft.color));

                    // currentMovable points at the rebuilt effect, so done saves its transform.
                    currentMovable = subtitleView.getCurrentMovable();
                    break;
            }
        }

    }

    /**
     * Shows the guide prompt and the start/end tip.
     */
    private void showGuide() {
        timeText.setText("滑动选择字幕起始");
        tipsStartEnd.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tip and stores the preference that stops the guide from appearing at the next
     * showDuration.
     */
    private void hideGuide() {
        tipsStartEnd.setVisibility(View.INVISIBLE);
        SpUtils.writeData(this, "guide", "video_subtitle_edit", "video_subtitle_edit");
    }

    @Override
    protected void onResume() {
        // The player resumes before the base activity's onResume.
        player.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the player before the activity is torn down.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // If playing when the activity pauses, the stop listener runs first, so the region is
        // fixed just as after a stop tap.
        if (player.isPlayingNow()) {
            stopClickListener.onClick(null);
        }
        player.onPause();
        super.onPause();
    }

}
