/*
 * Records an audio track in takes and lets the user play it back, trim it and hand it on. Each
 * take is written by MP3Recorder to curPath. When recording stops, the first take is copied to
 * filePath; for each later take, filePath is moved aside to prePath and an FFmpeg concat command
 * joins prePath and curPath back into filePath. durationMs and timeText carry the running length
 * across takes, so the chronometer continues from where it stopped. initData picks the three paths
 * and edit mode from the intent. The OK button either returns the length, plus the path for a new
 * track, to the caller, or starts LorraVioActivity with them.
 */
package com.lorravio.omsdk.modules.campusfm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FFmpegUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * des：新建编辑有声读物录音Activity
 */

public class RecordingSoundActivity extends Activity {

    ImageView closeImage;
    TextView okText;
    CheckBox recordCheckBox;
    TextView starStopText;
    CheckBox playCheckBox;
    ImageView cutImage;
    Chronometer timeChronometer;
    ImageView leftWave;
    ImageView rightWave;

    MDLoadingDialog loadingDialog;

    private AnimationDrawable recordAnim;
    private AnimationDrawable leftWaveAnim;
    private AnimationDrawable rightWaveAnim;

    /**
     * A new recorder is created for each take in the record listener; it is null until the first
     * take starts.
     */
    private MP3Recorder recorder;
    private MediaPlayer mediaPlayer;
    private String movieId;
    /**
     * curPath holds the latest take, prePath a copy of the recording made before that take, and
     * filePath the joined recording that is played, trimmed and returned.
     */
    private String curPath;
    private String prePath;
    private String filePath;
    /**
     * Built once in initData from the three paths, so the same files are reused for every take.
     */
    private String concatCommand;
    private String fromActivity;
    /**
     * Chronometer text at the last stop or trim, shown as the total length during playback.
     */
    private String timeText;


    private boolean recording = false;
    /**
     * True when an existing file is being continued; closeAndCleanUp then leaves the movie folder
     * in place.
     */
    private boolean editMode = false;
    /**
     * Total recorded length in milliseconds, used to shift the chronometer base so that a new take
     * continues the count.
     */
    private long durationMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity为全屏模式
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.om_activity_recording_sound);

        initViews();
        initListeners();
        initData();
        // Runs after initData, so when permission is missing the activity still finishes after the
        // views and paths are set up.
        checkAudioPermission();
        TalkingDataConstants.onPageStart(this,"有声读物录音页面");
    }

    public void checkAudioPermission() {
        if (!MPermissionsManager.isHasAudioPermission(this)) {
            ToastUtils.shortShow(this, "录音权限被禁止");
            finish();
        }
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.imgv_close);
        okText = (TextView) findViewById(R.id.imgv_ok);
        recordCheckBox = (CheckBox) findViewById(R.id.cb_recording);
        starStopText = (TextView) findViewById(R.id.tv_star_stop);
        playCheckBox = (CheckBox) findViewById(R.id.cb_play);
        cutImage = (ImageView) findViewById(R.id.imgv_cut);
        timeChronometer = (Chronometer) findViewById(R.id.tv_time);
        leftWave = (ImageView) findViewById(R.id.iv_sound_lft);
        rightWave = (ImageView) findViewById(R.id.iv_sound_right);

    }

    private void initListeners() {

        findViewById(R.id.imgv_close).setOnClickListener(clickListener);
        findViewById(R.id.imgv_cut).setOnClickListener(clickListener);
        findViewById(R.id.imgv_ok).setOnClickListener(clickListener);
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked play box means playback is stopped; unchecking it plays filePath from
                // the start.
                if (b) {
                    mediaPlayer.stop();
                    timeChronometer.stop();
                    timeChronometer.setText(timeText);
                    stopWaveAnimation();
                } else {
                    try {
                        // reset is needed before setDataSource can be called again after an
                        // earlier play, stop or prepare.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Shows elapsed time over the total, for example "00:05 / " followed by
                        // timeText.
                        timeChronometer.setFormat("%s / " + timeText);
                        timeChronometer.setBase(SystemClock.elapsedRealtime());
                        timeChronometer.start();
                        startWaveAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked record box means recording is stopped; unchecking it starts a new
                // take.
                if (b) {
                    loadingDialog.show();
                    timeChronometer.stop();
                    recording = true;
                    showStoppedRecordingUi();
                    if (recording) {
                        starStopText.setText("继续录音");
                    }
                    recorder.stop();
                    // The base was set to the take's start time minus the previous durationMs, so
                    // this gives the total length. For example, with 10000 ms already recorded and
                    // a 5000 ms take, the base is t0 - 10000 and at the stop the result is 15000.
                    durationMs = SystemClock.elapsedRealtime() - timeChronometer.getBase();
                    timeText = timeChronometer.getText().toString();
                    // An existing filePath means earlier takes exist, so they are moved to prePath
                    // and joined with the new take. Otherwise the first take becomes both the
                    // recording and prePath.
                    if (new File(filePath).exists()) {
                        FileUtil.copyFile(filePath, prePath);
                        FileUtil.deleteFile(filePath);
                        // concatAudio returns before FFmpeg finishes, so the dismiss below runs at
                        // once; onDone dismisses the dialog again only if it is still showing.
                        concatAudio(concatCommand);
                    } else {
                        FileUtil.copyFile(curPath, filePath);
                        FileUtil.copyFile(curPath, prePath);
                    }
                    loadingDialog.dismiss();
                } else {
                    // Checking the play box fires its listener, which stops playback before the
                    // microphone is used.
                    if (mediaPlayer.isPlaying()) {
                        playCheckBox.setChecked(true);
                    }
                    showRecordingUi();
                    starStopText.setText("停止录音");
                    // Each take overwrites curPath; the earlier material is kept only in filePath
                    // and prePath.
                    recorder = new MP3Recorder(new File(curPath));
                    try {
                        recorder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    timeChronometer.setFormat("%s");
                    // Shifting the base back by durationMs makes the display continue from the
                    // total rather than from zero.
                    timeChronometer.setBase(SystemClock.elapsedRealtime() - durationMs);
                    LogUtil.w("========== aLong " + durationMs);
                    timeChronometer.start();
                    recordCheckBox.setClickable(false);

                    timeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            // The elapsed time counts from the shifted base, so on a later take it
                            // already exceeds 3000 ms. For example, with durationMs at 10000 the
                            // button becomes clickable on the first tick; only the first take
                            // waits three seconds.
                            if ((SystemClock.elapsedRealtime() - chronometer.getBase()) > 3000) {
                                recordCheckBox.setClickable(true);
                            }
                        }
                    });
                    recordCheckBox.setClickable(false);
                }
            }
        });


    }

    private void initData() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Checking the play box here also runs its listener, which resets the chronometer
                // text and stops the wave animation.
                timeChronometer.stop();
                playCheckBox.setChecked(true);
                mediaPlayer.stop();
            }
        });
        movieId = getIntent().getStringExtra("movie_id");
        fromActivity = getIntent().getStringExtra("from");
        // From LorraVioActivity, a new FM gets fresh uuid-based paths; otherwise the existing file
        // at file_path is continued in edit mode.
        if ("LorraVioActivity".equals(fromActivity)) {
            if (getIntent().getBooleanExtra("isNewFM", false)) {
                String uuid = Uuid.getUuid();
                curPath = FilePathManager.VOICE_PATH + File.separator + uuid + "_cur" + ".mp3";
                prePath = FilePathManager.VOICE_PATH + File.separator + uuid + "_pre" + ".mp3";
                filePath = FilePathManager.VOICE_PATH + File.separator + uuid + ".mp3";
            } else {
                editMode = true;
                durationMs = getIntent().getLongExtra("duration",0);
                String strTime = DateTimeUtils.coverMilliSecondToTimeShort(getIntent().getLongExtra("duration", 0));
                timeText = strTime;
                LogUtil.w("======strTime " + strTime);
                timeChronometer.setText(strTime);
                starStopText.setText("继续录音");
                playCheckBox.setVisibility(View.VISIBLE);
                okText.setVisibility(View.VISIBLE);
                cutImage.setVisibility(View.VISIBLE);
                filePath = FilePathManager.getAbsolutelyPath(getIntent().getStringExtra("file_path"));
                // The take and backup paths come from the file name; for example "a.mp3" gives
                // "a_cur.mp3" and "a_pre.mp3". String.replace changes every ".mp3" in the path.
                curPath = filePath.replace(".mp3", "_cur" + ".mp3");
                prePath = filePath.replace(".mp3", "_pre" + ".mp3");
            }
        } else {
            FileUtil.creatLorraVioFile(movieId);
            String uuid = Uuid.getUuid();
            curPath = FilePathManager.VOICE_PATH + File.separator + uuid + "_cur" + ".mp3";
            prePath = FilePathManager.VOICE_PATH + File.separator + uuid + "_pre" + ".mp3";
            filePath = FilePathManager.VOICE_PATH + File.separator + uuid + ".mp3";
        }
        // FFmpeg's concat protocol reads prePath then curPath as one input, and -acodec copy
        // writes the audio stream to filePath without re-encoding.
        concatCommand = "ffmpeg -i concat:" + prePath + "|" + curPath + " -acodec copy " + filePath;
        loadingDialog = new MDLoadingDialog(this, "数据处理中");


    }

    private void showStoppedRecordingUi() {
        // recordAnim is set in showRecordingUi, so this must only run after a take has started.
        recordAnim.stop();
        recordCheckBox.setBackgroundResource(R.mipmap.om_icon_recording_star);
        playCheckBox.setVisibility(View.VISIBLE);
        okText.setVisibility(View.VISIBLE);
        cutImage.setVisibility(View.VISIBLE);
        stopWaveAnimation();
    }

    private void stopWaveAnimation() {
        // The wave animation fields are set in startWaveAnimation, which has to have run first.
        leftWaveAnim.stop();
        rightWaveAnim.stop();
        leftWave.setVisibility(View.INVISIBLE);
        rightWave.setVisibility(View.INVISIBLE);
    }

    private void showRecordingUi() {
        recordCheckBox.setBackgroundResource(R.drawable.om_music_list);
        // Setting this resource as background is what makes the cast to AnimationDrawable hold.
        recordAnim = (AnimationDrawable) recordCheckBox.getBackground();
        recordAnim.start();
        startWaveAnimation();
        playCheckBox.setVisibility(View.INVISIBLE);
        okText.setVisibility(View.INVISIBLE);
        cutImage.setVisibility(View.INVISIBLE);
    }

    private void startWaveAnimation() {
        leftWave.setVisibility(View.VISIBLE);
        rightWave.setVisibility(View.VISIBLE);
        leftWaveAnim = (AnimationDrawable) leftWave.getBackground();
        rightWaveAnim = (AnimationDrawable) rightWave.getBackground();
        leftWaveAnim.start();
        rightWaveAnim.start();
    }

    private void closeAndCleanUp() {
        // Ends a take that is still running so the microphone is released before finishing.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        recorder = null;
        // For a new recording the movie folder is deleted on a background thread; in edit mode it
        // is kept.
        if (!editMode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(FilePathManager.MOVIE_PATH + File.separator + movieId);
                    if (file.exists()) {
                        FileUtil.deleteDir(file);
                    }
                }
            }).start();
        }
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imgv_close) {
                closeAndCleanUp();
            } else if (id == R.id.imgv_ok) {
                try {
                    // The file is prepared only so getDuration can report the recording's length
                    // in milliseconds.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.w(" === mediaPlayer.getDuration()" + mediaPlayer.getDuration());
                if ("LorraVioActivity".equalsIgnoreCase(fromActivity)) {
                    Intent intent = new Intent();
                    intent.putExtra("duration", mediaPlayer.getDuration());

                    //如果是新音频返回path，编辑返回空
                    if (getIntent().getBooleanExtra("isNewFM", false)) {
                        intent.putExtra("url", filePath);
                    }
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(RecordingSoundActivity.this, LorraVioActivity.class);
                    intent.putExtra("lorraVioType", "fm");
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("url", filePath);
                    intent.putExtra("duration", mediaPlayer.getDuration());
                    startActivity(intent);
                }
                finish();
            } else if (id == R.id.imgv_cut) {
                Intent intent = new Intent(RecordingSoundActivity.this, FMCropActivity.class)
                        .putExtra("file_path", filePath);
                // Request code 0 is the one onActivityResult checks for the trimmed result.
                startActivityForResult(intent, 0);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The trimmed length in milliseconds; it defaults to 1 when the extra is missing.
            durationMs = data.getIntExtra("duration", 1);
            String s = DateTimeUtils.coverMilliSecond2TimeShort(durationMs);
            // The first three characters of the formatted time are dropped before it is shown and
            // kept as the total.
            timeText = s.substring(3, s.length());
            timeChronometer.setText(timeText);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Checking the play box runs its listener, which stops playback while the activity is
            // paused.
            playCheckBox.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by back during a take ends it, so the microphone is let go.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }).start();
        TalkingDataConstants.onPageEnd(this,"有声读物录音页面");
    }

    private void concatAudio(String concatCommand) {
        // The whole command is passed as a single list entry to FFmpegUtil.executeBatchCommand.
        List<String> cmdList = new ArrayList<>();
        cmdList.add(concatCommand);
        FFmpegUtil.executeBatchCommand(cmdList, new FFmpegUtil.ExecuteCommandListener() {
            @Override
            public void onDone(boolean success) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!success) {
                    // The recording so far was moved aside to prePath before the join; it is put
                    // back, so the next take is joined to it again.
                    FileUtil.copyFile(prePath, filePath);
                    // This runs on FFmpegUtil's thread, where a toast cannot be made.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.shortShow(RecordingSoundActivity.this, "数据处理失败");
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // onDone(false) follows and tells the user.
            }
        });
    }
}
