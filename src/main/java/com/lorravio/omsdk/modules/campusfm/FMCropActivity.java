/*
 * Lets the user pick a sub-range of the audio file named by the "file_path" extra, preview it, and
 * overwrite that file with just the chosen range. The range bar's handles drive preview playback
 * through the play checkbox, whose listener seeks the MediaPlayer and starts a polling thread.
 * That thread posts ticks to progressHandler, which moves the play cursor and pauses at the right
 * handle. Confirming builds one ffmpeg command from the range, runs it into a temporary file,
 * copies the result over the source and returns the selected length as the activity result.
 */
package com.lorravio.omsdk.modules.campusfm;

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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.FFmpegUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.MyRangeSeekBar;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FMCropActivity extends Activity {

    /**
     * Created in initPlayer and released and nulled in onDestroy; the handler's null check covers
     * ticks that arrive after release.
     */
    private MediaPlayer mediaPlayer;

    ImageView closeImage;
    TextView okText;
    MyRangeSeekBar rangeSeekBar;
    /**
     * Works inverted: checked means paused and unchecked means playing, and code pauses or starts
     * playback by setting it so that its change listener does the work.
     */
    CheckBox playCheckBox;
    TextView durationText;
    private MDLoadingDialog loadingDialog;

    LinearLayout volumeLayout;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imgv_close){
                finish();
            }else if (R.id.imgv_ok == view.getId()){
                // The dialog stays up while ffmpeg runs; executeCrop's callback dismisses it.
                loadingDialog = new MDLoadingDialog(FMCropActivity.this, "数据处理中");
                loadingDialog.show();
                // Both values come from the range bar in milliseconds and are formatted into the
                // strings passed to ffmpeg's -ss and -t.
                String startTime = TimeUtils.formatTimeWithMilliSecond2(rangeSeekBar.getStartProgress());
                String length = TimeUtils.formatTimeWithMilliSecond2(rangeSeekBar.getSelectedRange());
                String executeCmd = buildCropCommand(startTime, length);
                executeCrop(executeCmd);
            }
        }
    };
    /**
     * Fixed temporary output; each crop overwrites it, and it is deleted once copied over the
     * source.
     */
    private String cutFilePath = FilePathManager.ROOT_DIRECTORY_PATH + "/cut.mp3";
    private String filePath;
    /**
     * Set by the handler when the cursor reaches the right handle, which ends the polling loop.
     */
    private boolean playbackEnded = false;
    /**
     * Set by whichever handle was dragged last: true replays from the left handle, false previews
     * the tail before the right handle.
     */
    private boolean playFromStart = true;
    /**
     * Volatile so the polling loop sees reassignments made on the main thread; replacing or
     * nulling it stops the running loop at its next check.
     */
    private volatile Thread pollingThread;

    private MyRangeSeekBar.RangeSeekBarCallback rangeListener = new MyRangeSeekBar.RangeSeekBarCallback() {
        @Override
        public void onLeftProgressChanged(int currentProgress, SeekBar seekBar) {
            durationText.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(rangeSeekBar.getSelectedRange()));
        }

        @Override
        public void onLeftTrackingStopped(int progress) {
            playFromStart = true;
            // CompoundButton fires its listener only on a real change, so when playing, the first
            // call pauses and the second then restarts from the left handle.
            if (mediaPlayer.isPlaying()){
                playCheckBox.setChecked(true);
            }
            playCheckBox.setChecked(false);
        }

        @Override
        public void onRightProgressChanged(int currentProgress, SeekBar seekBar) {
            durationText.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(rangeSeekBar.getSelectedRange()));
        }

        @Override
        public void onRightTrackingStopped(int progress) {
            // Same restart as the left handle, but the preview begins near the right handle.
            playFromStart = false;
            if (mediaPlayer.isPlaying()){
                playCheckBox.setChecked(true);
            }
            playCheckBox.setChecked(false);
        }
    };
    /**
     * Built without a Looper argument during activity construction, so it runs on the main thread
     * and can touch views for ticks posted from the polling thread.
     */
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mediaPlayer != null){
                        int cursor = mediaPlayer.getCurrentPosition();
                        // Reaching the right handle pauses through the checkbox and sets
                        // playbackEnded so the polling loop exits.
                        if (cursor >= rangeSeekBar.getEndProgress()){
                            playCheckBox.setChecked(true);
                            playbackEnded = true;
                        }
                        rangeSeekBar.setPlayProgress(cursor);
                        break;
                    }
            }
        }
    };

    /**
     * Must run before initPlayer, which writes to durationText and rangeSeekBar.
     */
    private void initViews() {
        closeImage = findViewById(R.id.imgv_close);
        okText = findViewById(R.id.imgv_ok);
        rangeSeekBar = findViewById(R.id.mrsb_crop);
        playCheckBox = findViewById(R.id.cb_play);
        durationText = findViewById(R.id.tv_duration);
        volumeLayout = findViewById(R.id.lly_volum);

        findViewById(R.id.imgv_close).setOnClickListener(clickListener);
        findViewById(R.id.imgv_ok).setOnClickListener(clickListener);
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //播放功能
                if (b){//暂停
                    // Clearing the reference makes the running loop's identity check fail, so it
                    // stops.
                    pollingThread = null;
                    mediaPlayer.pause();
                    rangeSeekBar.setPlaySeekBarVisable(false);
                }else{//开始播放
                    try {
                        if (playFromStart){
                            // seekTo is asynchronous; playback starts in onSeekComplete, not here.
                            mediaPlayer.seekTo(rangeSeekBar.getStartProgress());
                            rangeSeekBar.setPlayProgress(rangeSeekBar.getStartProgress());
                        }else {
                            // Previews at most the last 3000 ms: start 10000, end 20000 gives
                            // 17000; start 18500, end 20000 gives 18500.
                            int previewStart = Math.max(rangeSeekBar.getStartProgress(), rangeSeekBar.getEndProgress() - 3000);
                            mediaPlayer.seekTo(previewStart);
                            rangeSeekBar.setPlayProgress(previewStart);
                        }

                        rangeSeekBar.setPlaySeekBarVisable(true);
                        playbackEnded = false;
                        // Posts a tick every 100 ms until playbackEnded is set by the handler, or
                        // until playback is paused or started again.
                        pollingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (!playbackEnded && pollingThread == Thread.currentThread()) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    progressHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        pollingThread.start();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_music_crop);
        // Views must be bound before initPlayer uses them.
        initViews();
        initPlayer();
    }
    private void initPlayer() {
        volumeLayout.setVisibility(View.GONE);

        filePath = getIntent().getStringExtra("file_path");
        // The same path is later overwritten by the cropped file.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.w("=========onCompletion");
                // Reaching the end of the file pauses through the checkbox, hiding the play
                // cursor.
                playCheckBox.setChecked(true);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                LogUtil.w("=========onSeekComplete");
                // Every completed seek starts playback, which is how the checkbox listener's
                // seekTo begins the preview.
                mediaPlayer.start();
            }
        });
        // Length in milliseconds; setRange below selects the whole file at first.
        int duration = mediaPlayer.getDuration();
        LogUtil.w("===mp3 duration " + duration);
        LogUtil.w("===mp3 filePath " + filePath);
        durationText.setText("音频时长" + DateTimeUtils.coverMilliSecondToTimeShort(duration));

        rangeSeekBar.setDuration(duration);
        rangeSeekBar.setRange(0, duration);
        rangeSeekBar.setOnMyRangeSeekBarCallBack(rangeListener);
        rangeSeekBar.updateFocusLayout();
        rangeSeekBar.setActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses through the checkbox, which also stops the polling loop.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            playCheckBox.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before the player is released.
        pollingThread = null;
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void executeCrop(String command) {
        List<String> commands = new ArrayList<>();
        commands.add(command);
        FFmpegUtil.executeBatchCommand(commands, new FFmpegUtil.ExecuteCommandListener() {
            @Override
            public void onDone(boolean isSuccess) {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (isSuccess){
                    // On success the cropped file replaces the source at filePath and the
                    // temporary file is removed before returning.
                    FileUtil.copyFile(cutFilePath, filePath);
                    FileUtil.deleteFile(cutFilePath);
                    loadingDialog.dismiss();
                    Intent intent = new Intent();
                    // "duration" is the selected range in milliseconds.
                    intent.putExtra("duration", rangeSeekBar.getSelectedRange());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    loadingDialog.dismiss();
                    ToastUtils.shortShow(FMCropActivity.this, "数据处理失败");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Builds one ffmpeg command string. The times are formatted by TimeUtils.
     */
    private String buildCropCommand(String startTIme, String length){
        // Produces "ffmpeg -i filePath -ss start -t length -acodec copy cutFilePath"; -acodec copy
        // copies the audio stream without re-encoding.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ffmpeg ");
        stringBuilder.append("-i ");
        stringBuilder.append(filePath);
        stringBuilder.append(" ");
        stringBuilder.append("-ss ");
        stringBuilder.append(startTIme);
        stringBuilder.append(" ");
        stringBuilder.append("-t ");
        stringBuilder.append(length);
        stringBuilder.append(" ");
        stringBuilder.append("-acodec copy ");
        stringBuilder.append(cutFilePath);

        return stringBuilder.toString();
    }

}
