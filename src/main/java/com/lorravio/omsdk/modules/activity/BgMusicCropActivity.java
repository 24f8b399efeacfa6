/*
 * Plays an audio file with MediaPlayer and lets the user choose a range with a two-thumb seek bar
 * and a volume level, then produces the clip. The play checkbox drives playback: unchecking seeks
 * to the start thumb, or to three seconds before the end thumb, and play begins once the seek
 * completes. A background thread meanwhile ticks progressHandler every 100 ms to move the marker
 * and pause at the end thumb. Confirm either copies the whole file and returns result code 1, or
 * runs an ffmpeg cut and returns RESULT_OK with duration, path, volume and a new id. The player is
 * released in onDestroy.
 */
package com.lorravio.omsdk.modules.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FFmpegUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.views.MyRangeSeekBar;
import com.lorravio.omsdk.views.VerticalSeekBar;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgMusicCropActivity extends Activity {

    ImageView closeIcon;
    TextView okView;
    MyRangeSeekBar cropSeekBar;
    CheckBox playCheckBox;
    TextView durationView;
    VerticalSeekBar volumeBar;
    ImageView volumeIcon;
    TextView volumeText;

    /**
     * Track length in ms from MediaPlayer and the initial right end of the range; OK compares the
     * end thumb with it to detect a full selection.
     */
    private int duration;
    /**
     * Stop flag for the polling loop; it is set on pause, at the end of the range, and in onPause
     * and onDestroy.
     */
    private boolean playbackEnded = false;
    /** The polling thread that is currently allowed to run; older ones exit on their next pass. */
    private volatile Thread pollThread;
    /**
     * Chooses where preview restarts: true after the left thumb is released (start of range),
     * false after the right (last three seconds).
     */
    private boolean startAtBegin = true;
    private MediaPlayer mediaPlayer;
    private String fileUrl;
    private String outputPath;

    private MDLoadingDialog loadingDialog;

    private MyRangeSeekBar.RangeSeekBarCallback rangeListener = new MyRangeSeekBar.RangeSeekBarCallback() {
        @Override
        public void onLeftProgressChanged(int progress, SeekBar seekBar) {
            // Moving either thumb updates the shown selected length in ms, formatted as text.
            durationView.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(cropSeekBar.getSelectedRange()));
        }

        @Override
        public void onLeftTrackingStopped(int progress) {
            startAtBegin = true;
            // Setting true then false makes playCheckListener pause and then play again from the
            // new position when audio is playing.
            if (mediaPlayer.isPlaying()) playCheckBox.setChecked(true);
            playCheckBox.setChecked(false);
        }

        @Override
        public void onRightProgressChanged(int progress, SeekBar seekBar) {
            durationView.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(cropSeekBar.getSelectedRange()));
        }

        @Override
        public void onRightTrackingStopped(int progress) {
            startAtBegin = false;
            if (mediaPlayer.isPlaying()) playCheckBox.setChecked(true);
            playCheckBox.setChecked(false);
        }
    };

    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0-100 maps to MediaPlayer's 0.0-1.0 scale, so 35 becomes 0.35, and it is
            // applied live while dragging.
            volumeText.setText(seekBar.getProgress() + "%");
            mediaPlayer.setVolume(volumeBar.getProgress() / 100f, volumeBar.getProgress() / 100f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the bar switches the icon to mute at 0, applies the volume again and hides
            // the bar.
            if (seekBar.getProgress() == 0) volumeIcon.setBackgroundResource(R.drawable.om_btn_silencer);
            else volumeIcon.setBackgroundResource(R.drawable.om_btn_volume);
            mediaPlayer.setVolume(volumeBar.getProgress() / 100f, volumeBar.getProgress() / 100f);
            volumeBar.setVisibility(View.GONE);
        }
    };

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the tick posted by the polling thread; the Handler is created in a
            // field initializer on the main thread, so it may touch views here.
            switch (msg.what) {
                case 0:
                    if (mediaPlayer != null) {
                        int currentMilliSecond = mediaPlayer.getCurrentPosition(); // 最小单位毫秒
                        // Reaching the end thumb checks the box, which pauses, and stops the loop;
                        // for example, an end thumb of 42000 ms and a position of 42010 end the
                        // preview.
                        if (currentMilliSecond >= cropSeekBar.getEndProgress()) {
                            playCheckBox.setChecked(true);
                            playbackEnded = true;
                        }
                        cropSeekBar.setPlayProgress(currentMilliSecond);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_music_crop);
        initViews();
        // initPlayer reads views bound in initViews, so this order is required.
        initPlayer();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.imgv_close);
        okView = (TextView) findViewById(R.id.imgv_ok);
        cropSeekBar = (MyRangeSeekBar) findViewById(R.id.mrsb_crop);
        playCheckBox = (CheckBox) findViewById(R.id.cb_play);
        durationView = (TextView) findViewById(R.id.tv_duration);
        volumeBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        volumeIcon = (ImageView) findViewById(R.id.iv_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);

        closeIcon.setOnClickListener(closeListener);
        okView.setOnClickListener(okListener);
        volumeIcon.setOnClickListener(volumeToggleListener);
        playCheckBox.setOnCheckedChangeListener(playCheckListener);
    }

    private void initPlayer() {
        fileUrl = getIntent().getStringExtra("fileUrl");
        // MediaPlayer.create returns a prepared player, so getDuration below can be read at once.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(fileUrl));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Track end checks the box, the paused state, so the next uncheck restarts
                // preview.
                playCheckBox.setChecked(true);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Every seek starts playback; this is how playCheckListener begins playing after
                // seekTo.
                mediaPlayer.start();
            }
        });
        duration = mediaPlayer.getDuration();
        durationView.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(duration));
        // The bar spans the whole track and starts with the full range selected, the case that OK
        // handles as a copy instead of a cut.
        cropSeekBar.setDuration(duration);
        cropSeekBar.setRange(0, duration);
        cropSeekBar.setOnMyRangeSeekBarCallBack(rangeListener);
        cropSeekBar.dismissPopup();
        cropSeekBar.setActivity(this);

        volumeBar.setOnSeekBarChangeListener(volumeListener);
        // Player volume starts at half, the same as the 0.5 fallback in BgMusicActivity; the label
        // shows whatever progress the bar has.
        mediaPlayer.setVolume(0.5f, 0.5f);
        volumeText.setText(volumeBar.getProgress() + "%");
    }

    @Override
    protected void onPause() {
        // Setting the flag first stops the polling loop; a playing preview is then paused through
        // the checkbox.
        playbackEnded = true;
        super.onPause();
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            playCheckBox.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        playbackEnded = true;
        super.onDestroy();
        if (mediaPlayer != null) {
            // Nulling after release makes the null checks in progressHandler and onPause skip the
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs the single ffmpeg command. On success onDone returns the selected length in ms as
     * duration, the new path, the 0-1 volume and a fresh file id under RESULT_OK; on failure a
     * toast is shown and the screen stays open.
     */
    private void executeCrop(String cmd) {
        List<String> commandsList = new ArrayList<>();
        commandsList.add(cmd);
        // buildCropCommand joins the tokens with "&", and the same "&" is passed as the last
        // argument here.
        FFmpegUtil.executeBatchCommand(commandsList, new FFmpegUtil.ExecuteCommandListener() {
            @Override
            public void onDone(boolean success) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                if (success) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("duration", cropSeekBar.getSelectedRange() + "");
                    resultIntent.putExtra("fileUrl", outputPath);
                    resultIntent.putExtra("volume", volumeBar.getProgress() / 100f);
                    resultIntent.putExtra("file_id", Uuid.generateBgMusicId());
                    BgMusicCropActivity.this.setResult(RESULT_OK, resultIntent);
                    BgMusicCropActivity.this.finish();
                } else {
                    ToastUtils.shortShow(BgMusicCropActivity.this, "数据处理失败");
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        }, "&");
    }

    // "-t" takes the length of the clip, not its end time
    private String buildCropCommand(String start, String length) {
        // Each cut goes to a new uuid-named mp3 under VOICE_PATH, kept in outputPath for onDone;
        // missing parent folders are created first.
        outputPath = FilePathManager.VOICE_PATH + File.separator + Uuid.getUuid() + ".mp3";
        if (!new File(outputPath).getParentFile().exists()) new File(outputPath).getParentFile().mkdirs();
        // -ss sets the start offset, and -acodec copy writes the audio stream without re-encoding.
        return "ffmpeg&" +
                "-i&" + fileUrl + "&" +
                "-ss&" + start + "&" +
                "-t&" + length + "&" +
                "-acodec&copy&" + outputPath;
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingDialog = new MDLoadingDialog(BgMusicCropActivity.this, "数据处理中");
            loadingDialog.show();
            // Full range means a start thumb at 0 and an end thumb exactly at duration, for
            // example 0 and 185000 for a 185 s track.
            if (cropSeekBar.getStartProgress() == 0 && cropSeekBar.getEndProgress() == duration) {
                // whole track selected: copy it instead of cutting
                File source = new File(fileUrl);
                File target = new File(FilePathManager.VOICE_PATH + File.separator + Uuid.generateBgMusicId() + ".mp3");
                // An existing target is left as it is; each press gets a new id, so the name
                // differs every time.
                if (!target.exists()) FileUtil.copyFile(source, target);
                Intent intent = new Intent();
                intent.putExtra("fileUrl", target.getPath());
                intent.putExtra("volume", volumeBar.getProgress() / 100f);
                // Result code 1 carries no duration or file id; BgMusicActivity fills those in
                // itself.
                setResult(1, intent);
                loadingDialog.dismiss();
                finish();
            } else {
                // Start and length are in ms before formatting: thumbs at 12000 and 42000 give a
                // start of 12000 and a length of 30000.
                String srart = TimeUtils.formatTimeWithMilliSecond2(cropSeekBar.getStartProgress());
                String length = TimeUtils.formatTimeWithMilliSecond2(
                        cropSeekBar.getEndProgress() - cropSeekBar.getStartProgress());
                executeCrop(buildCropCommand(srart, length));
            }
        }
    };

    private View.OnClickListener volumeToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label stays visible in both states; only the bar toggles, and reopening it
            // refreshes the label.
            if (volumeBar.isShown()) {
                volumeBar.setVisibility(View.GONE);
                volumeText.setVisibility(View.VISIBLE);
            } else {
                volumeBar.setVisibility(View.VISIBLE);
                volumeText.setVisibility(View.VISIBLE);
                volumeText.setText(volumeBar.getProgress() + "%");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener playCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means paused: the polling loop stops, the player pauses and the play marker
            // is hidden.
            if (isChecked) {
                playbackEnded = true;
                mediaPlayer.pause();
                cropSeekBar.setPlaySeekBarVisable(false);
            } else {
                // Unchecked means play: seekTo only positions the player, and playback starts from
                // onSeekComplete.
                try {
                    if (startAtBegin) {
                        mediaPlayer.seekTo(cropSeekBar.getStartProgress());
                        cropSeekBar.setPlayProgress(cropSeekBar.getStartProgress());
                    } else {
                        // This previews the last three seconds up to the end thumb, starting no
                        // earlier than the start thumb.
                        int previewStart = Math.max(cropSeekBar.getStartProgress(), cropSeekBar.getEndProgress() - 3000);
                        mediaPlayer.seekTo(previewStart);
                        cropSeekBar.setPlayProgress(previewStart);
                    }
                    cropSeekBar.setPlaySeekBarVisable(true);
                    // The flag is cleared before the thread starts so the new loop runs, and
                    // assigning pollThread makes any older loop see it is no longer current and
                    // exit.
                    playbackEnded = false;
                    pollThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!playbackEnded && Thread.currentThread() == pollThread) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The tick is posted in finally, so an interrupted sleep still
                                    // updates the marker.
                                    progressHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    });
                    pollThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
