/*
 * Records a voice clip to an MP3 file, lets the user preview it through a pitch, tempo and rate
 * preset, and on confirm writes the processed audio over the same file and returns its relative
 * path through setResult. The launching intent picks the mode: without a "url" extra a fresh file
 * is created and audio permission is checked; with one, the existing clip opens ready to play and
 * may first be backed up to a temporary copy. Recording, playback, volume polling and the file
 * writer work off the UI thread and hand UI work back through a Handler or runOnUiThread. The
 * fields tempo, pitchSemi and rate are shared by preview playback and the final write, so the same
 * values drive both. Close and back copy the backup over the clip, while confirm keeps the current
 * file and drops the backup.
 */
package com.lorravio.omsdk.modules.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.czt.mp3recorder.MP3Recorder;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;
import com.smp.soundtouchandroid.SoundStreamFileWriter;

import java.io.File;
import java.io.IOException;

import org.wysaid.view.b;

/**
 * Implements Runnable only for the volume-polling loop in run(), which is started on a new thread
 * each time recording begins.
 */
public class RecordingActivity extends Activity implements Runnable {

    private MP3Recorder recorder;

    private File audioFile;

    /**
     * Set true the first time a recording starts and never cleared here; while true, choosing a
     * preset restarts playback so the change is heard at once.
     */
    private boolean recordingStarted = false;
    /**
     * Volatile because the UI thread clears it while the polling thread in run() reads it;
     * clearing it ends that loop within about 100 ms.
     */
    private volatile boolean keepUpdatingVolume = true;
    private boolean isPlaying = false;
    /**
     * Time of the last accepted play press, used to ignore presses less than 300 ms apart.
     */
    private long lastPlayClickTime;

    /**
     * The clip file that is recorded into, played, processed and returned to the caller as a
     * relative path; it holds an absolute path after loadIntentData.
     */
    private String outputPath;

    /**
     * Fixed scratch file that the voice writer renders into before it is copied over outputPath;
     * every render reuses the same name.
     */
    private String changeVoicePath;

    private String actionId = null;
    private String outputType = null;
    private String elementId = null;

    /**
     * Chronometer text captured when a clip becomes available, reused as the total shown during
     * playback and as the stop condition of its tick listener.
     */
    private String durationText;

    /**
     * String passed back as mp3_time; refreshed after each recording and after a processed write.
     */
    private String mp3Time;

    ImageView closeButton;
    TextView okButton;
    CheckBox recordButton;
    CheckBox playButton;
    ImageView deleteButton;
    Chronometer timeChronometer;
    TextView startStopText;
    VoiceLineView voiceLineView;
    TextView titleText;


    /**
     * Backup of an existing clip, made only when needGenerateTempFile is true; close and back copy
     * it back, and confirm deletes it.
     */
    private String tempFilePath = "";
    private boolean needTempFile = false;

    RadioButton originalRadio;
    RadioButton girlRadio;
    RadioButton deepRadio;
    RadioButton childRadio;
    RadioButton uncleRadio;
    RadioButton netRadio;
    RadioButton fastRadio;
    RadioButton funnyRadio;
    RadioGroup voiceGroup;

    /**
     * Tempo 0, pitchSemi 0 and rate 1 mean the original voice, which confirm treats as needing no
     * processing.
     */
    private float tempo = 0f;
    private float pitchSemi = 0f;
    private float rate = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_recording);
        // Views and listeners must be bound before loadIntentData, which writes to the views and
        // checks a radio button.
        bindViews();

        loadIntentData();
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.imgv_close);
        okButton = (TextView) findViewById(R.id.imgv_ok);
        recordButton = (CheckBox) findViewById(R.id.cb_recording);
        playButton = (CheckBox) findViewById(R.id.cb_play);
        deleteButton = (ImageView) findViewById(R.id.imgv_del);
        timeChronometer = (Chronometer) findViewById(R.id.tv_time);
        startStopText = (TextView) findViewById(R.id.tv_star_stop);
        voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
        titleText = (TextView) findViewById(R.id.tv_title);

        originalRadio = (RadioButton) findViewById(R.id.rbtn_original);
        girlRadio = (RadioButton) findViewById(R.id.rbtn_girl);
        deepRadio = (RadioButton) findViewById(R.id.rbtn_fat);
        childRadio = (RadioButton) findViewById(R.id.rbtn_children);
        uncleRadio = (RadioButton) findViewById(R.id.rbtn_uncle);
        netRadio = (RadioButton) findViewById(R.id.rbtn_net_work);
        fastRadio = (RadioButton) findViewById(R.id.rbtn_fast);
        funnyRadio = (RadioButton) findViewById(R.id.rbtn_tirck);
        voiceGroup = (RadioGroup) findViewById(R.id.rg_change_voice);

        closeButton.setOnClickListener(closeClickListener);
        okButton.setOnClickListener(okClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        recordButton.setOnCheckedChangeListener(recordCheckedListener);
        playButton.setOnCheckedChangeListener(playCheckedListener);
        voiceGroup.setOnCheckedChangeListener(voiceChangeListener);

    }

    /**
     * Puts the backup in the same directory as the clip under a new UUID name, so the input path
     * must have a parent directory.
     */
    private void copyToTempFile(File inFile) {
        tempFilePath = inFile.getParentFile().getAbsolutePath() + File.separator + Uuid.getUuid() + ".mp3";
        FileUtil.copyFile(inFile, new File(tempFilePath));
    }

    private void copyTempToOutput() {
        // Overwrites outputPath with the backup, undoing any re-recording or delete; does nothing
        // when no backup was requested.
        if (needTempFile) {
            FileUtil.copyFile(new File(tempFilePath), new File(outputPath));
        }
    }

    /**
     * Stops playback and any recording in progress, then puts back the original audio when a
     * backup exists. Close and the back key both leave the screen this way.
     */
    private void stopAndRestore() {
        // Unchecking play runs the stop branch of playCheckedListener, which stops and drops the
        // player.
        if (isPlaying) {
            playButton.setChecked(false);
        }
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        // Ends the volume-polling loop even if no recording was active.
        keepUpdatingVolume = false;
        copyTempToOutput();
    }

    /**
     * Without a url, a new clip path is made and only the recorder is prepared. With a url, the
     * path is made absolute, the "time" extra (milliseconds as a decimal string, parsed with
     * Long.parseLong, so it must be present and numeric) is formatted into the chronometer, and
     * the screen opens in the re-record state with play and delete shown.
     */
    private void loadIntentData() {
        LogUtil.d("url=== " + getIntent().getStringExtra("url"));
        outputPath = getIntent().getStringExtra("url");
        needTempFile = getIntent().getBooleanExtra("needGenerateTempFile", false);
        changeVoicePath = FilePathManager.VOICE_PATH + File.separator + "change_voice.mp3";
        if (StringUtils.isEmpty(outputPath)) {
            // A new clip gets a UUID-named file under VOICE_PATH; the recorder is created before
            // the permission check, which may finish the activity.
            outputPath = FilePathManager.VOICE_PATH + File.separator + Uuid.getUuid() + ".mp3";
            audioFile = new File(outputPath);
            recorder = new MP3Recorder(audioFile);
            checkAudioPermission();
        } else {
            outputPath = FilePathManager.getAbsolutelyPath(outputPath);
            // For an existing clip, mp3_time is taken from the file at outputPath rather than from
            // the "time" extra.
            mp3Time = b.a().a(outputPath) + "";
            audioFile = new File(outputPath);
            // The backup is taken before anything can overwrite the file, so close and back can
            // put the original back.
            if (needTempFile) {
                copyToTempFile(audioFile);
            }
            LogUtil.d("======== " + getIntent().getStringExtra("time"));
            LogUtil.d("mp3 file path ==== " + audioFile.getPath());
            timeChronometer.setVisibility(View.VISIBLE);
            timeChronometer.setBase(SystemClock.elapsedRealtime());
            timeChronometer.setFormat("%s");
            timeChronometer.setText(DateTimeUtils.coverMilliSecondToTimeShort(Long.parseLong(getIntent().getStringExtra("time"))));
            playButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            startStopText.setText("重新录音");
            // Captures the formatted time so playback can show it as the total.
            durationText = timeChronometer.getText().toString();
            recorder = new MP3Recorder(audioFile);
        }

        actionId = getIntent().getStringExtra("action_id");
        outputType = getIntent().getStringExtra("type");
        elementId = getIntent().getStringExtra("element_id");

        // The "type" extra must be present; its value is also returned as type on confirm.
        if (outputType.equalsIgnoreCase("voiceover")) {
            titleText.setText("旁白");
        }
        // Confirm starts hidden for callers other than AlbumFragment; stopping a recording shows
        // it again for every caller.
        if (!"AlbumFragment".equalsIgnoreCase(getIntent().getStringExtra("caller"))) {
            okButton.setVisibility(View.GONE);
        }
        // Starts on the original preset, which matches the field defaults.
        originalRadio.setChecked(true);
    }

    /**
     * Only new recordings reach this check; without audio permission it shows a toast and
     * finishes.
     */
    public void checkAudioPermission() {
        if (!MPermissionsManager.isHasAudioPermission(RecordingActivity.this)) {
            ToastUtils.shortShow(RecordingActivity.this, "录音权限被禁止");
            finish();
        }
    }

    @Override
    public void run() {
        // Posts one volume update to the UI thread every 100 ms until the flag is cleared; an
        // interrupt is logged and the loop keeps going.
        while (keepUpdatingVolume) {
            volumeHandler.sendEmptyMessage(0);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Created on the UI thread during construction, so its messages run there and may touch
     * voiceLineView.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Worked numbers: a reading of 1000 gives ratio 10 and 20 * log10(10) = 20; readings
            // of 100 or less leave db at 0, since log10 of a ratio up to 1 would be zero or
            // negative.
            double ratio = (double) recorder.getVolume() / 100.0;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            voiceLineView.setVolume((int) db);
        }

    };

    /**
     * Leaves without keeping changes: restore the clip, then return RESULT_CANCELED carrying only
     * elementId.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopAndRestore();
            Intent intent = new Intent();
            intent.putExtra("elementId", elementId);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    };

    /**
     * Three outcomes: the clip file is gone, the original preset needs no processing, or the clip
     * is rendered through the preset into changeVoicePath and copied back; each success returns
     * the same extras with RESULT_OK.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.d("========mp3_time " + mp3Time);
            if (isPlaying) {
                playButton.setChecked(false);
            }
            // The backup is no longer needed when the clip was deleted or left unprocessed,
            // because confirming keeps the current file as it is.
            if (needTempFile && (!audioFile.exists() || (tempo == 0 && pitchSemi == 0 && rate == 1))) {
                FileUtil.deleteFileSafe(new File(tempFilePath));
            }
            // A deleted clip still returns RESULT_OK with the old relative path and mp3_time.
            if (!audioFile.exists()) {
                // Disabled first so a second tap cannot finish again.
                okButton.setEnabled(false);
                Intent intent = new Intent();
                intent.putExtra("type", outputType);
                intent.putExtra("elementId", elementId);
                intent.putExtra("path", FilePathManager.getRelativiePath(outputPath));
                intent.putExtra("mp3_time", mp3Time);
                intent.putExtra("action_id", actionId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (tempo == 0 && pitchSemi == 0 && rate == 1) {
                LogUtil.d("=======原声不处理 ");
                okButton.setEnabled(false);
                Intent intent = new Intent();
                intent.putExtra("type", outputType);
                intent.putExtra("elementId", elementId);
                intent.putExtra("path", FilePathManager.getRelativiePath(outputPath));
                intent.putExtra("mp3_time", mp3Time);
                intent.putExtra("action_id", actionId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                SoundStreamFileWriter writer = null;
                // Stays disabled for the whole render and is re-enabled only on failure.
                okButton.setEnabled(false);
                try {
                    // Renders from outputPath into the scratch file; outputPath itself is replaced
                    // only after the writer reports completion.
                    writer = new SoundStreamFileWriter(0, outputPath, changeVoicePath,
                            tempo, pitchSemi, rate);
                    writer.setFileWritingListener(new SoundStreamFileWriter.FileWritingListener() {

                        @Override
                        public void onProgressChanged(int track, double currentPercentage, long millis) {
                            LogUtil.d(" onProgressChanged ===" + "track " + track + " currentPercentage " + currentPercentage + " position " + millis);
                        }

                        @Override
                        public void onTrackEnd(int track) {
                            LogUtil.d(" onTrackEnd === " + track);
                        }

                        @Override
                        public void onExceptionThrown(String error) {
                            LogUtil.d(" onExceptionThrown === " + error);
                        }

                        @Override
                        public void onFinishedWriting(boolean isWritingComplete) {
                            LogUtil.d(" onFinishedWriting === " + isWritingComplete);
                            if (isWritingComplete) {
                                // The old clip is deleted before the copy so outFile ends up
                                // holding only the processed audio.
                                File outFile = new File(outputPath);
                                if (outFile.exists()) {
                                    outFile.delete();
                                }
                                FileUtil.copyFile(new File(changeVoicePath), outFile);
                                if (needTempFile) {
                                    FileUtil.deleteFileSafe(new File(tempFilePath));
                                }
                                // A preset can change the length (tempo/rate), so the result reports the new file's
                                mp3Time = b.a().a(outputPath) + "";

                                // Result and finish are posted to the UI thread because this
                                // callback may come from the writer's thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        okButton.setEnabled(false);
                                        Intent intent = new Intent();
                                        intent.putExtra("type", outputType);
                                        intent.putExtra("elementId", elementId);
                                        intent.putExtra("path", FilePathManager.getRelativiePath(outputPath));
                                        intent.putExtra("mp3_time", mp3Time);
                                        intent.putExtra("action_id", actionId);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });


                            } else {
                                // On an incomplete write the clip is left untouched and confirm is
                                // re-enabled so the user can try again.
                                ToastUtils.shortShow(RecordingActivity.this, "变声失败");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        okButton.setEnabled(true);
                                    }
                                });
                            }
                        }

                    });
                    // Mono and the current preset values are applied before the writer thread
                    // starts.
                    writer.setChannels(1);
                    writer.setRateChange(rate);
                    writer.setTempoChange(tempo);
                    writer.setPitchSemi(pitchSemi);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.shortShow(RecordingActivity.this, "变声失败");
                    okButton.setEnabled(true);
                    return;
                }

                new Thread(writer).start();
                writer.start();
            }
        }
    };

    /**
     * Stops playback, hides the playback controls and deletes the clip file; a confirm afterwards
     * takes the file-gone branch of okClickListener.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                playButton.setChecked(false);
            }
            playButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            // For AlbumFragment callers confirm stays visible after a delete.
            if (!"AlbumFragment".equalsIgnoreCase(getIntent().getStringExtra("caller"))) {
                okButton.setVisibility(View.INVISIBLE);
            }
            timeChronometer.setVisibility(View.INVISIBLE);
            if (audioFile.exists()) {
                audioFile.delete();
            }

        }
    };

    /**
     * Checked starts a take into outputPath, and unchecked stops it and shows the clip controls.
     */
    private CompoundButton.OnCheckedChangeListener recordCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isActivity) {
            if (isActivity) {
                // Playback stops before recording starts on the same file.
                if (isPlaying) {
                    playButton.setChecked(false);
                }
                try {
                    recorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The listener is removed while unchecking so the rollback does not run the
                    // stop branch and call recorder.stop() on a recorder that never started.
                    recordButton.setOnCheckedChangeListener(null);
                    recordButton.setChecked(false);
                    recordButton.setOnCheckedChangeListener(this);
                    return;
                }

                recordButton.setBackgroundResource(R.mipmap.om_icon_stop_rec);
                startStopText.setText("停止录音");
                playButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.INVISIBLE);
                timeChronometer.setVisibility(View.VISIBLE);
                // The chronometer restarts from zero to time the new take.
                timeChronometer.setBase(SystemClock.elapsedRealtime());
                timeChronometer.setFormat("%s");
                timeChronometer.start();
                // Set before starting the thread, so the loop does not exit at once after an
                // earlier stop cleared the flag.
                keepUpdatingVolume = true;
                new Thread(RecordingActivity.this).start();

                // Record is locked for 1 second so a quick second tap cannot stop a take that just
                // began; the finally block re-enables it even if the sleep is interrupted.
                recordButton.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordButton.setEnabled(true);
                                }
                            });
                        }
                    }
                }).start();
                recordingStarted = true;
            } else {
                recordButton.setBackgroundResource(R.mipmap.om_icon_record);
                startStopText.setText("重新录音");
                playButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                playButton.setChecked(false);
                recorder.stop();
                timeChronometer.stop();
                // Chronometer text at stop, for example 00:07, becomes the total shown during
                // playback.
                durationText = timeChronometer.getText().toString();
                // mp3_time is refreshed from the newly written file.
                mp3Time = b.a().a(outputPath) + "";
                keepUpdatingVolume = false;
                // Presets become available only after a take has been recorded.
                voiceGroup.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Preview player; it is null when stopped, so each play reopens outputPath with the current
     * values.
     */
    private SoundStreamAudioPlayer audioPlayer;
    private CompoundButton.OnCheckedChangeListener playCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isActivity) {
            if (isActivity) {
                // A press within 300 ms of the last accepted one only shows a toast and starts
                // nothing.
                if (System.currentTimeMillis() - lastPlayClickTime < 300) {
                    ToastUtils.shortShow(RecordingActivity.this, "你点太快了");
                    return;
                }
                lastPlayClickTime = System.currentTimeMillis();
                isPlaying = true;
                playButton.setBackgroundResource(R.mipmap.om_icon_pause);
                if (audioPlayer == null) {
                    try {
                        // The constructor takes tempo and pitch; channels and rate are applied
                        // below on every start.
                        audioPlayer = new SoundStreamAudioPlayer(0, outputPath,
                                tempo, pitchSemi);
                        audioPlayer.setOnProgressChangedListener(new OnProgressChangedListener() {
                            @Override
                            public void onProgressChanged(int aTrackId, double reportedInSeconds, long reportInMillisec) {
                                LogUtil.d("==== onProgressChanged " + aTrackId + " " + reportedInSeconds + " " + reportInMillisec);
                            }

                            @Override
                            public void onTrackEnd(int aTrackId) {
                                LogUtil.d("==== onTrackEnd " + aTrackId);
                                // At the end of the track, unchecking play runs the stop branch,
                                // which stops the player and clears it.
                                timeChronometer.stop();
                                playButton.setChecked(false);
                                isPlaying = false;
                            }

                            @Override
                            public void onExceptionThrown(String error) {
                                LogUtil.d("==== onExceptionThrown " + error);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the file cannot be opened, the state and icon are reset and the box
                        // is unchecked; the stop branch then runs with a null player, which it
                        // checks for.
                        isPlaying = false;
                        playButton.setBackgroundResource(R.mipmap.om_icon_play);
                        buttonView.setChecked(false);
                        return;
                    }
                }
                audioPlayer.setChannels(1);
                audioPlayer.setTempoChange(tempo);
                audioPlayer.setPitchSemi(pitchSemi);
                audioPlayer.setRateChange(rate);

                new Thread(audioPlayer).start();
                audioPlayer.start();

                // Elapsed time restarts from zero for each play.
                timeChronometer.setBase(SystemClock.elapsedRealtime());
                timeChronometer.setFormat("%s / " + durationText);
                timeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // With durationText 00:05 the display reads "00:05 / 00:05" at the end,
                        // and the chronometer stops on that tick.
                        if (timeChronometer.getText().toString().equals(durationText + " / " + durationText)) {
                            timeChronometer.stop();
                        }
                    }
                });
                timeChronometer.start();
            } else {
                isPlaying = false;
                playButton.setBackgroundResource(R.mipmap.om_icon_play);
                timeChronometer.stop();
                try {
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    // Dropped so the next play builds a new player, picking up a re-recorded file
                    // and new preset values.
                    audioPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps each preset button to tempo, pitchSemi and rate; an id that matches no button leaves
     * the values unchanged.
     */
    RadioGroup.OnCheckedChangeListener voiceChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, @IdRes int checkId) {
            if (checkId == originalRadio.getId()) {
                LogUtil.d(" == 原声");
                tempo = 0;
                pitchSemi = 0;
                rate = 1;

            } else if (checkId == girlRadio.getId()) {
                LogUtil.d(" == 女声");

                tempo = 0;
                pitchSemi = 8;
                rate = 1;


            } else if (checkId == deepRadio.getId()) {
                LogUtil.d(" == 低沉");

                tempo = 0;
                pitchSemi = -5;
                rate = 1;


            } else if (checkId == childRadio.getId()) {
                LogUtil.d(" == 儿童");

                tempo = 0;
                pitchSemi = 6;
                rate = 1;


            } else if (checkId == uncleRadio.getId()) {
                LogUtil.d(" == 叔叔");

                tempo = 0;
                pitchSemi = -3;
                rate = 1;


            } else if (checkId == netRadio.getId()) {
                LogUtil.d(" == 网红");

                tempo = 0;
                pitchSemi = 3;
                rate = 60;


            } else if (checkId == fastRadio.getId()) {
                LogUtil.d(" == 快速");

                tempo = 100;
                pitchSemi = 0;
                rate = 1;


            } else if (checkId == funnyRadio.getId()) {
                LogUtil.d(" == 搞怪");

                tempo = 0;
                pitchSemi = 1;
                rate = 50;


            }
            // Once a take exists, toggling play off and then on restarts the preview from the
            // start; the stop clears audioPlayer, so the new player is built with the new values.
            if (recordingStarted) {
                playButton.setChecked(false);
                playButton.setChecked(true);
            }

            // Applies the values to any live player, including one just created by the restart
            // above.
            if (audioPlayer != null) {
                LogUtil.d("tempo == " + tempo);
                LogUtil.d("pitchSemi == " + pitchSemi);
                LogUtil.d("rate == " + rate);

                audioPlayer.setTempoChange(tempo);
                audioPlayer.setPitchSemi(pitchSemi);
                audioPlayer.setRateChange(rate);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back restores the backup like close does but sets no result, so the caller gets the
        // default RESULT_CANCELED without elementId.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAndRestore();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Nothing is stopped on pause; recording and playback go on until a control, close or back
        // stops them.
        super.onPause();
    }
}
