/*
 * Records a narration clip over a video draft, optionally applies a voice effect to it, and
 * returns the clip model to the caller. initViews reads the clip being edited and the whole draft
 * from the intent. It removes that clip from the draft, so overlap checks and the time bar ignore
 * it, and builds the presenter around the draft. The seek bar and time bar are set up only once
 * the player reports its duration. The play/stop button cycles through startRecording, the
 * stop-mode listener and the seek bar's onStop. tempoChange, pitchSemi and rateChange are set by
 * the voice radio group and read when Done processes the recording.
 */
package com.lorravio.omsdk.modules.videomovie.voiceover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.modules.videomovie.voiceover.VoiceOverManager;
import com.lorravio.omsdk.modules.videomovie.voiceover.VoiceOverPresenter;
import com.lorravio.omsdk.modules.videomovie.voiceover.VoiceOverView;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.views.VideoVoiceOverSeekBar;
import com.lorravio.omsdk.views.VideoVoiceOverTimeView;
import com.lorravio.omsdk.views.YyPlayer;
import com.smp.soundtouchandroid.SoundStreamFileWriter;

import java.io.File;
import java.io.IOException;

/**
 * Implements VoiceOverView so the presenter built in initViews can call back into the activity;
 * setEmptyViewVisible does nothing here.
 */
public class VideoVoiceOverAddActivity extends BaseActivity implements VoiceOverView {

    /**
     * View fields stay null until findViews runs inside initViews, so no listener or lifecycle
     * method may touch them before that.
     */
    VideoVoiceOverSeekBar voiceOverSeekBar;
    YyPlayer player;
    Button playStopButton;
    TextView timeText;
    LinearLayout pointTipLayout;
    TextView totalTimeText;
    TextView recordTimeText;
    Button testPlayButton;
    LinearLayout testPlayLayout;
    TextView tipsText;
    VideoVoiceOverTimeView timeBar;
    LinearLayout recordLayout;
    ScrollView changeScrollView;
    ImageView deleteImage;

    /**
     * The voice preset buttons are matched by id in voiceChangeListener; only the group itself
     * gets a listener.
     */
    RadioButton originalRadio;
    RadioButton girlRadio;
    RadioButton fatRadio;
    RadioButton childRadio;
    RadioButton uncleRadio;
    RadioButton netRadio;
    RadioButton fastRadio;
    RadioButton funnyRadio;
    RadioGroup voiceGroup;
    //旁白模型在数据列表中的下标，默认为-1 表示没数据
    private int voiceOverIndex = -1;
    //用于恢复的数据
    private VideoVoiceOverDraftModel editingDraft;
    /**
     * Built in initViews from the draft after the edited clip was removed from it; used for the
     * overlap, free-time and gap checks and to restore the clip on exit.
     */
    private VoiceOverManager controller;
    /**
     * Stays null until onDuration fires; onRecordProgress uses it as the right-hand side of the
     * "position/total" label.
     */
    private String totalTimeString;
    /**
     * One listener serves the exit, Done and delete views and branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.lly_exit) {
                // For an edited clip, the saved copy goes back into the presenter's draft at its
                // old index, undoing the removal made in initViews; a new clip has no copy and
                // nothing is put back.
                if(editingDraft != null){
                    controller.getDraft().voiceOver.add(voiceOverIndex,editingDraft);
                }
                // finish() only schedules the activity's end, so the stop and pause calls after it
                // still run in this click.
                finish();
                voiceOverSeekBar.stopAudition();
                voiceOverSeekBar.stopRecording();
                player.onPause();
            } else if (v.getId() == R.id.tv_done) {
                // The recorded length must be strictly greater than the presenter's default
                // duration; a recording exactly that long is also rejected with a toast.
                if(voiceOverSeekBar.getHasRecordTime() <= controller.getDefaultDuration()){
                    ToastUtils.shortShow(VideoVoiceOverAddActivity.this,"旁白时长太短了");
                }else{
                    // An edited clip keeps the model, and so the id, it came with; a new clip gets
                    // a fresh model.
                    VideoVoiceOverDraftModel model = (VideoVoiceOverDraftModel) getIntent().getSerializableExtra("VideoVoiceOverDraftModel");
                    if (model==null) {
                        model = new VideoVoiceOverDraftModel();
                    }
                    model.url = voiceOverSeekBar.getVoiceOverUrl();
                    // Cursor positions are stored as decimal strings; initViews turns them back
                    // into ints with Integer.valueOf when the clip is edited again.
                    model.start = voiceOverSeekBar.getStartCursor() + "";
                    model.end =  voiceOverSeekBar.getEndCursor()  + "";
                    // The range is checked against the other clips in the presenter's draft, with
                    // the model's id passed along with it.
                    if(controller.overlapsOthers(model.id,model)){
                        ToastUtils.shortShow(VideoVoiceOverAddActivity.this,"视频旁白不能重叠");
                    }else{
                        // The "original" preset values (tempo 0, pitch 0, rate 1) skip processing,
                        // and the recording file is returned untouched.
                        if(tempoChange == 0
                                && pitchSemi == 0
                                && rateChange == 1){
                            LogUtil.d("=======原声不处理");
                        }else{
                            SoundStreamFileWriter fileWriter = null;
                            try {
                                // The writer reads the recording at the seek bar's url and writes
                                // the processed audio to changeVoicePath.
                                fileWriter = new SoundStreamFileWriter(0, voiceOverSeekBar.getVoiceOverUrl(), changeVoicePath, tempoChange, pitchSemi, rateChange);
                                fileWriter.setFileWritingListener(new SoundStreamFileWriter.FileWritingListener() {
                                    @Override
                                    public void onFinishedWriting(boolean success) {
                                        LogUtil.d(" onFinishedWriting === " + success);
                                        // The processed file is only copied over the recording on
                                        // success, so model.url keeps its path but now holds the
                                        // changed voice; on failure the original recording stays.
                                        if(success){
                                            FileUtil.copyFile(new File(changeVoicePath),new File(voiceOverSeekBar.getVoiceOverUrl()));
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int track, double currentPercentage, long position) {
                                        LogUtil.d(" onProgressChanged ===track " + track + " currentPercentage " + currentPercentage + " position " + position);

                                    }

                                    @Override
                                    public void onTrackEnd(int track) {
                                        LogUtil.d(" onTrackEnd === " + track);
                                    }

                                    @Override
                                    public void onExceptionThrown(String message) {
                                        LogUtil.d(" onExceptionThrown === " + message);
                                    }
                                });
                                // Mono output, then the same three effect values are set again
                                // through the setters.
                                fileWriter.setChannels(1);
                                fileWriter.setRateChange(rateChange);
                                fileWriter.setTempoChange(tempoChange);
                                fileWriter.setPitchSemi(pitchSemi);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // If the constructor threw IOException, fileWriter is still null and
                            // the unprocessed recording is returned.
                            if (fileWriter != null) {
                                // The writer runs on its own thread, and join blocks this click
                                // handler until it has finished.
                                Thread writerThread = new Thread(fileWriter);
                                writerThread.start();
                                fileWriter.start();
                                try {
                                    writerThread.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The result is returned and the activity finishes once the writer thread
                        // has ended. By then the copy over model.url has happened, when
                        // onFinishedWriting reported success.
                        Intent intent = new Intent();
                        intent.putExtra("data", model);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }
            } else if (v.getId() == R.id.imgv_del) {
                // Delete throws away the current take. Any audition is stopped first, and the UI
                // goes back to the record state.
                if (voiceOverSeekBar.isAuditioning()) {
                    voiceOverSeekBar.stopAudition();
                }
                changeScrollView.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.INVISIBLE);
                tipsText.setText("开始录音");
                // The range is reset to a zero length at the current start cursor, with a fresh
                // uuid file path in the same layout initViews uses, so the next take does not
                // write over the deleted one.
                voiceOverSeekBar.setVoiceOverRange(voiceOverSeekBar.getStartCursor(), 0, FilePathManager.DRAFT_VIDEO_VOICE + File.separator + controller.getDraft().didianID + File.separator + Uuid.getUuid() + ".mp3");
                recordTimeText.setVisibility(View.VISIBLE);
                testPlayLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Binds every view field by id; this must run before bindListeners and before any field is
     * read.
     */
    private void findViews() {
        voiceOverSeekBar = (VideoVoiceOverSeekBar) findViewById(R.id.tssb_bar);
        player = (YyPlayer) findViewById(R.id.yy_player);
        playStopButton = (Button) findViewById(R.id.btn_play_stop);
        timeText = (TextView) findViewById(R.id.tv_time);
        pointTipLayout = (LinearLayout) findViewById(R.id.ll_point_tip);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        recordTimeText = (TextView) findViewById(R.id.tv_record_time);
        testPlayButton = (Button) findViewById(R.id.btn_test_play);
        testPlayLayout = (LinearLayout) findViewById(R.id.ll_test_play);
        tipsText = (TextView) findViewById(R.id.tv_tips_start_end);
        timeBar = (VideoVoiceOverTimeView) findViewById(R.id.staus_bar);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        changeScrollView = (ScrollView) findViewById(R.id.sv_change);
        deleteImage = (ImageView) findViewById(R.id.imgv_del);

        originalRadio = ((RadioButton) findViewById(R.id.rbtn_original));
        girlRadio = ((RadioButton) findViewById(R.id.rbtn_girl));
        fatRadio = ((RadioButton) findViewById(R.id.rbtn_fat));
        childRadio = ((RadioButton) findViewById(R.id.rbtn_children));
        uncleRadio = ((RadioButton) findViewById(R.id.rbtn_uncle));
        netRadio = ((RadioButton) findViewById(R.id.rbtn_net_work));
        fastRadio = ((RadioButton) findViewById(R.id.rbtn_fast));
        funnyRadio = ((RadioButton) findViewById(R.id.rbtn_tirck));
        voiceGroup = ((RadioGroup) findViewById(R.id.rg_change_voice));
        // Checked before bindListeners attaches voiceChangeListener, so the default selection does
        // not start an audition at startup.
        originalRadio.setChecked(true);
    }

    /**
     * Exit, Done and delete share clickListener; the voice group gets voiceChangeListener.
     */
    private void bindListeners() {
        this.findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        this.findViewById(R.id.tv_done).setOnClickListener(clickListener);
        deleteImage.setOnClickListener(clickListener);
        voiceGroup.setOnCheckedChangeListener(voiceChangeListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_voiceover_add;
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {

    }

    /**
     * One fixed output file for voice processing, reused by every Done.
     */
    private String changeVoicePath;
    @Override
    public void initViews() {

        // findViews has to come first, because bindListeners uses the fields it fills.
        findViews();
        bindListeners();

        //变声文件路径
        changeVoicePath = FilePathManager.DRAFT_VIDEO_VOICE + File.separator  + "change_voice.mp3";

        File file = new File(changeVoicePath);
        // A leftover processed file from an earlier session is removed before anything can write
        // to it.
        if(file.exists()){
            file.delete();
        }
        // Intent extras: "VideoVoiceOverDraftModel" is the clip being edited (null for a new one),
        // "draftData" is the whole draft, and "start" is the initial cursor read in onDuration.
        VideoVoiceOverDraftModel model = (VideoVoiceOverDraftModel) getIntent().getSerializableExtra("VideoVoiceOverDraftModel");
        DidianDraftModel draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");

        //从当前草稿数据中寻找旁白映射数据
        if(model != null) {
            // The clip's position in the draft is found by case-insensitive id match; the first
            // match wins, and voiceOverIndex stays -1 when none matches.
            for (int i = 0; i < draft.voiceOver.size(); i++) {
                VideoVoiceOverDraftModel draftModel = draft.voiceOver.get(i);
                if (draftModel.id.equalsIgnoreCase(model.id)) {
                    voiceOverIndex = i;
                    break;
                }
            }
        }

        // A deep copy is kept before removal so exit can restore the clip unchanged; removing it
        // keeps it out of the time bar blocks and out of its own overlap checks.
        if (voiceOverIndex != -1) {
            //暂存原来的数据，删除相应的旁白数据
            editingDraft = (VideoVoiceOverDraftModel) draft.voiceOver.get(voiceOverIndex).deepCopy();
            draft.voiceOver.remove(voiceOverIndex);
        }


        controller = new VoiceOverPresenter(this, draft);
        // The path used for a brand-new recording: the voice draft folder, then the draft's
        // didianID, then a uuid file name.
        final String voiceOverPath = FilePathManager.DRAFT_VIDEO_VOICE + File.separator + draft.didianID + File.separator + Uuid.getUuid() + ".mp3";

        player.setIsPauseAfterDraw(true);
        player.loadDraft(draft, 1);
        // Everything that needs the video length is set up in this callback. That covers the seek
        // bar binding, the time bar units and blocks, and the total time label.
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (voiceOverSeekBar != null) {
                    int startTime = getIntent().getIntExtra("start", 0);
                    totalTimeString = TimeUtils.formatTimeWithMilliSecond(duration);
                    voiceOverSeekBar.bindPlayer(player, duration, voiceOverPath);
                    timeBar.setUnits(duration, 0, duration);
                    timeBar.setBlocks(draft.voiceOver);
                    voiceOverSeekBar.setOnVideoVoiceOverSeekBarListener(seekBarListener);
                    totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond(duration));
                    voiceOverSeekBar.seekTo(startTime);
                    // An edited clip restores its stored range and url and shows test play and
                    // Done right away; a new clip starts with a zero-length range at the "start"
                    // extra (default 0).
                    if (model != null) {
                        voiceOverSeekBar.setVoiceOverRange(Integer.valueOf(model.start), Integer.valueOf(model.end), model.url);
                        setTestPlayVisible(true);

                        tipsText.setText("重新录音");
                        findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
                    } else {
                        tipsText.setText("开始录音");
                        voiceOverSeekBar.setVoiceOverRange(startTime, 0, voiceOverPath);
                    }
                    voiceOverSeekBar.setOnVideoVoiceOverSeekBarListener(seekBarListener);
                    setTimeVisible(false);
                }
            }
        });

        playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        testPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTestVoice();
            }
        });

        // Runs after setup; without audio permission it shows a toast and finishes the activity.
        checkAudioPermission();

        // A loading dialog covers the first 1500 ms. After that the player is told playback ended,
        // if it still exists, and the dialog is dismissed.
        LoadingManager.getInstance().showDialog(this,"加载中");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(player != null){
                    player.onPlaybackEnded();
                }
                LoadingManager.getInstance().dismissDialog();
            }
        },1500);
    }

    public void checkAudioPermission() {
        if (!MPermissionsManager.isHasAudioPermission(this)) {
            ToastUtils.shortShow(this, "录音权限被禁止");
            finish();
        }
    }

    /**
     * The test-play controls and the record time label share one slot: exactly one of them is
     * visible.
     */
    private void setTestPlayVisible(boolean visible) {
        if (visible) {
            testPlayLayout.setVisibility(View.VISIBLE);
            recordTimeText.setVisibility(View.INVISIBLE);
        } else {
            testPlayLayout.setVisibility(View.INVISIBLE);
            recordTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the cursor time label and its pointer tip together.
     */
    private void setTimeVisible(boolean visible) {
        if (visible) {
            timeText.setVisibility(View.VISIBLE);
            pointTipLayout.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.INVISIBLE);
            pointTipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the clip id the same way Done does, so an edited clip's id goes along with the
     * free-time check on its start cursor.
     */
    private void startRecording() {
        VideoVoiceOverDraftModel model = (VideoVoiceOverDraftModel) getIntent().getSerializableExtra("VideoVoiceOverDraftModel");
        if (model==null) {
            model = new VideoVoiceOverDraftModel();
        }

        if(!controller.isTimeFree(model.id,voiceOverSeekBar.getStartCursor())){
            ToastUtils.shortShow(VideoVoiceOverAddActivity.this,"视频旁白不能重叠");
        }else{
            // The recording is capped at the presenter's distance from the start cursor to the
            // next clip, so a take cannot run into it.
            int distance = controller.getDistanceToNext(voiceOverSeekBar.getStartCursor());
            voiceOverSeekBar.setMaxRecordingDuration(distance);
            if (voiceOverSeekBar.isAuditioning()) {
                voiceOverSeekBar.stopAudition();
            }
            // The player gets mute-able true while recording; playTestVoice sets it back to false
            // for audition.
            player.setMuteAble(true);
            voiceOverSeekBar.startRecording();
            // Called with a null view; its onClick never reads the view, it only switches the UI
            // into stop mode.
            recordClickListener.onClick(null);
        }
    }

    /**
     * Hides the test-play slot and lifts the cap set by startRecording to Integer.MAX_VALUE before
     * the seek bar auditions the take.
     */
    private void playTestVoice() {
        setTestPlayVisible(false);
        player.setMuteAble(false);
        voiceOverSeekBar.setMaxRecordingDuration(Integer.MAX_VALUE);
        voiceOverSeekBar.startAudition();
    }

    /**
     * Created on the UI thread; used to post scroll requests after visibility changes.
     */
    private Handler handler = new Handler();
    /**
     * Puts the play/stop button into stop mode and swaps its listener. The stop click ends the
     * recording and shows the voice panel, and onStop later puts back the startRecording listener.
     */
    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tipsText.setText("结束录音");
            findViewById(R.id.tv_done).setVisibility(View.INVISIBLE);
            playStopButton.setBackgroundResource(R.mipmap.om_btn_v_stop_record_n);
            testPlayLayout.setVisibility(View.INVISIBLE);
            recordTimeText.setVisibility(View.VISIBLE);
            playStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voiceOverSeekBar.stopRecording();
                    changeScrollView.setVisibility(View.VISIBLE);
                    recordLayout.setVisibility(View.INVISIBLE);
                    deleteImage.setVisibility(View.VISIBLE);

                    // The scroll is posted rather than run at once, so it runs after the
                    // visibility changes above have been handled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
        }

    };

    private VideoVoiceOverSeekBar.OnVoiceOverSeekListener seekBarListener = new VideoVoiceOverSeekBar.OnVoiceOverSeekListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            // Stops of an audition are ignored here; only the end of a recording resets the
            // button, shows Done and picks the tip text.
            if (!voiceOverSeekBar.isAuditioning()) {
                LogUtil.d("VideoVoiceOverSeekBar======onStop：mVideoVoiceOverSeekBar.getHasRecordTime()：" + voiceOverSeekBar.getHasRecordTime());
                if (voiceOverSeekBar.getHasRecordTime() > 0) {
                    tipsText.setText("重新录音");
                } else {
                    tipsText.setText("开始录音");
                }
                findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
                playStopButton.setBackgroundResource(R.drawable.om_btn_video_record);
                playStopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRecording();
                    }
                });
                // Test play is offered only when something was recorded; with zero recorded time
                // the record time label stays instead.
                if (voiceOverSeekBar.getHasRecordTime() > 0) {
                    setTestPlayVisible(true);
                } else {
                    setTestPlayVisible(false);
                }
            }
        }

        @Override
        public void onSeek(int position, int absPosition) {
            LogUtil.d("VideoVoiceOverSeekBar======onScroll");
            totalTimeText.setVisibility(View.VISIBLE);
            // Moving the cursor shows the cursor time label, and onSeekEnd hides it again.
            updateCursorTime();
        }

        @Override
        public void onRecordProgress(int position, int absPosition) {
            if (totalTimeText != null) {
                // absPosition is clamped to the video length for the label; for example, with a
                // 10000 duration a reported 10200 shows as 10000.
                if (absPosition > player.getDuration()) {
                    absPosition = player.getDuration();
                }
                totalTimeText.setText(TimeUtils.formatTimeWithMilliSecond(position) + "/" + totalTimeString);
                recordTimeText.setText(TimeUtils.formatTimeWithMilliSecond(absPosition));
            }
        }

        @Override
        public void onRecordStopped() {
            // Does the same panel switch as the manual stop button, for when the seek bar ends the
            // recording itself.
            changeScrollView.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.INVISIBLE);
            deleteImage.setVisibility(View.VISIBLE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        @Override
        public void onSeekEnd() {
            setTimeVisible(false);
        }
    };

    private void updateCursorTime() {
        setTimeVisible(true);
        // The time label and pointer tip are placed by left padding: the seek bar's own left
        // padding plus a fixed dp offset each.
        timeText.setPadding(voiceOverSeekBar.getPaddingLeft() + DisplayUtil.dip2px(VideoVoiceOverAddActivity.this, 82), 0, 0, 0);
        timeText.setText(voiceOverSeekBar.getStartTimeString());
        pointTipLayout.setPadding(voiceOverSeekBar.getPaddingLeft() + DisplayUtil.dip2px(VideoVoiceOverAddActivity.this, 105), 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the seek bar cursor back at the start cursor position when the activity returns,
        // before the player resumes.
        voiceOverSeekBar.updateCursorPosition(voiceOverSeekBar.getStartCursor());
        player.onResume();
    }

    @Override
    protected void onPause() {
        // Only one of audition or recording is stopped: stopRecording is called whenever no
        // audition is running.
        if (voiceOverSeekBar.isAuditioning()) {
            voiceOverSeekBar.stopAudition();
        } else {
            voiceOverSeekBar.stopRecording();
        }
        player.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player before the base class's teardown runs.
        player.release();
        super.onDestroy();
    }

    /**
     * Effect values shared by the preset listener, the seek bar audition and Done; the defaults
     * equal the "original" preset.
     */
    private float tempoChange = 0;
    private float pitchSemi = 0;
    private float rateChange = 1;
    RadioGroup.OnCheckedChangeListener voiceChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Each preset sets all three values, so nothing carries over from the previous choice;
            // an id that matches no preset leaves them as they were.
            if(checkedId == originalRadio.getId()){
                LogUtil.d(" == 原声");
                tempoChange = 0;
                pitchSemi = 0;
                rateChange = 1;
            }else if(checkedId == girlRadio.getId()){
                LogUtil.d(" == 女声");
                tempoChange = 0;
                pitchSemi = 8;
                rateChange = 1;
            }else if(checkedId == fatRadio.getId()){
                LogUtil.d(" == 低沉");
                tempoChange = 0;
                pitchSemi = -5;
                rateChange = 1;
            }else if(checkedId == childRadio.getId()){
                LogUtil.d(" == 儿童");
                tempoChange = 0;
                pitchSemi = 6;
                rateChange = 1;
            }else if(checkedId == uncleRadio.getId()){
                LogUtil.d(" == 叔叔");
                tempoChange = 0;
                pitchSemi = -3;
                rateChange = 1;
            }else if(checkedId == netRadio.getId()){
                LogUtil.d(" == 网红");
                tempoChange = 0;
                pitchSemi = 3;
                rateChange = 60;
            }else if(checkedId == fastRadio.getId()){
                LogUtil.d(" == 快速");
                tempoChange = 100;
                pitchSemi = 0;
                rateChange = 1;
            }else if(checkedId == funnyRadio.getId()){
                LogUtil.d(" == 搞怪");
                tempoChange = 0;
                pitchSemi = 1;
                rateChange = 50;
            }

            // The values are pushed to the seek bar so the audition uses them, and a new choice
            // auditions right away unless one is already playing.
            voiceOverSeekBar.setTempoChange(tempoChange);
            voiceOverSeekBar.setPitchSemi(pitchSemi);
            voiceOverSeekBar.setRateChange(rateChange);
            if(!voiceOverSeekBar.isAuditioning()){
                playTestVoice();
            }
        }
    };
}
