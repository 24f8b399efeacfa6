/*
 * Hosts a video voice-over control: a start-position seek bar over the bound video, and a second
 * bar laid out from that position onward that fills as a clip is recorded or auditioned.
 * bindPlayer must come first, because it sets the time range in milliseconds and registers the
 * playback listener. Recording plays the video from the seek position while an MP3 recorder runs.
 * Audition plays the same video without the recorder and plays the saved file through a player
 * with adjustable tempo, pitch and rate. The video's progress callback drives both modes through a
 * Handler, which moves the cursor bar, reports progress and stops the session at the recorded
 * length or at maxRecordingDuration.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class VideoVoiceOverSeekBar extends FrameLayout {
    private Context context;

    private SeekBar seekBar;
    private YyPlayer player;//处理画面内容的关键类
    private MP3Recorder recorder;
    private TextView timeText;
    private OnVoiceOverSeekListener listener;
    /**
     * Length of the bound video in ms. It is the start bar's range and the divisor for every pixel
     * mapping; the 10000 default applies only until bindPlayer.
     */
    private int maxDuration = 10000; //文件最大时长
    /**
     * Cap on one recording or audition in ms. At the default 0, the first progress callback with a
     * non-negative offset stops the session, so it must be set before starting.
     */
    private int maxRecordingDuration=0; //本次待录音的总时长
    private boolean recording = false;
    /**
     * Length of the recorded clip in ms, measured from the start bar's position; it is refreshed
     * from the cursor bar whenever stopRecording runs.
     */
    private int recordedTime = 0;
    private Timer timer = new Timer();

    private boolean started = false;
    private float tempoChange = 0;
    private float pitchSemi = 0;
    private float rateChange = 1;

    private boolean auditioning = false;//是否正在试听
    private View bgView;
    private LinearLayout tipLayout;

    private String voiceOverPath;
    private SoundStreamAudioPlayer audioPlayer;
    private SeekBar playCursorBar;

    public VideoVoiceOverSeekBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoVoiceOverSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoVoiceOverSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            if (listener != null) {
                listener.onSeekEnd();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
            // Any progress change, including ones made by setProgress in code, first ends a
            // running session and copies the cursor bar's progress into recordedTime.
            stopRecording();

            int maxPos = arg0.getProgress();
            // Keeps the recorded clip inside the video. With maxDuration 10000 and recordedTime
            // 3000, dragging to 8000 snaps back to 7000, and that setProgress re-enters this
            // listener with an allowed value.
            if (maxDuration - maxPos < recordedTime) {
                seekBar.setProgress(maxDuration - recordedTime);
            } else {
                updateCursorPosition(maxPos);
                // The seek goes through the handler as message 1 rather than straight to the
                // player.
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                handler.sendMessage(message);

                if (listener != null) {
                    listener.onSeek(progress, arg0.getMax());
                }
            }
        }
    };

    /**
     * Created without a Looper, so messages run on the looper of the thread that builds the view.
     * Message 1 seeks the video, 2 reports the offset from the start position and 3 ends an
     * audition; nothing is handled while no player is bound.
     */
    private Handler handler = new Handler() {
        private int lastSeekPosition = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (player != null) {
                if (msg.what == 1) {
                    int pos = msg.arg1;
                    // Skips seeks within 85 ms of the last one performed. lastSeekPosition changes
                    // only when a seek is issued, so small drag steps accumulate until the gap
                    // exceeds 85.
                    if(Math.abs(pos - lastSeekPosition)>85) { //控制画面与音乐同步精度
                        player.seekToPosition(pos);
                        lastSeekPosition = pos;
                    }

                } else if (msg.what == 2) {
                    int pos = msg.arg1;
                    //录制不能超过试听时长
                    if(pos<maxRecordingDuration){
                        playCursorBar.setProgress(pos);
                    }

                    if (listener != null) {
                        listener.onRecordProgress(pos, seekBar.getProgress()+pos);
                    }
                }else if(msg.what==3){
                    stopAudition();
                }
            }
        }
    };

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.om_time_set_seekbar, null);
        seekBar = (SeekBar) root.findViewById(R.id.seekbar);
        playCursorBar=(SeekBar) root.findViewById(R.id.seekbar_play);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        bgView = root.findViewById(R.id.bg);
        tipLayout = (LinearLayout) root.findViewById(R.id.ll_point_tip);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        addView(root);

        //改为录音进度条用于绘制
        seekBar.setMax(maxDuration);
        playCursorBar.setMax(maxDuration);
        // The 3000 is replaced at the first updateCursorPosition, which sets progress to
        // recordedTime.
        playCursorBar.setProgress(3000);
        // The seek bar becomes visible only through setVoiceOverRange; the cursor bar also through
        // recording or setProgressCursorVisibility.
        seekBar.setVisibility(View.INVISIBLE);
        playCursorBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Restores an existing clip, where progress is its start and recorded its end, both in ms:
     * start 2000 and end 5000 give recordedTime 3000.
     */
    public void setVoiceOverRange(int progress, int recorded, String path) {
        seekBar.setProgress(progress);
        // Assigned after setProgress, because that progress change can run stopRecording, which
        // overwrites recordedTime with the cursor bar's old progress.
        recordedTime = recorded - progress;
        updateCursorPosition(progress);
        voiceOverPath = path;
        seekBar.setVisibility(View.VISIBLE);
        if(recorded==0){ //没录音的情况，则不显示进度条，以免误导
            playCursorBar.setVisibility(INVISIBLE);
        }else {
            playCursorBar.setVisibility(View.VISIBLE);
        }
    }

    public void setMaxRecordingDuration(int maxDuration){
        this.maxRecordingDuration=maxDuration;
    }

    /**
     * Stored for the next audio player and applied at once to one that is playing; setPitchSemi
     * and setRateChange follow the same rule.
     */
    public void setTempoChange(float tempoChange) {
        this.tempoChange = tempoChange;
        if (audioPlayer != null) {
            audioPlayer.setTempoChange(tempoChange);
        }
    }

    public void setPitchSemi(float pitchSemi) {
        this.pitchSemi = pitchSemi;
        if (audioPlayer != null) {
            audioPlayer.setPitchSemi(pitchSemi);
        }
    }

    /**
     * setRateChange
     *
     * @param rateChange 1.0: default rate
     */
    public void setRateChange(float rateChange) {
        this.rateChange = rateChange;
        if (audioPlayer != null) {
            audioPlayer.setRateChange(rateChange);
        }
    }

    /**
     * 更新游标位置
     *
     * @param maxPos 录音起点
     */
    public void updateCursorPosition(int maxPos) {
        //游标初始化位置
        int width = bgView.getWidth();
        // Pixel position of the start time on the background strip, shifted left by 1dp; the long
        // cast keeps width * maxPos from overflowing. With width 1000 px, maxPos 2500, maxDuration
        // 10000 and density 2, leftOffset is 250 - 2 = 248. Before layout the width is 0, so the
        // offset is only -1dp.
        int leftOffset =(int) ((long) width * maxPos / maxDuration)-dpToPx(context, 1.0f);
        LayoutParams params = (LayoutParams) playCursorBar.getLayoutParams();
        // The cursor bar spans from the offset to the right end plus 30dp. Its range becomes the
        // time left after maxPos, so its progress shows recordedTime on the same scale as the
        // strip.
        params.width = width-leftOffset+dpToPx(context,30.0f);
        params.setMargins(leftOffset, 0, 0, 0);
        playCursorBar.setLayoutParams(params);
        playCursorBar.setProgress(recordedTime);
        playCursorBar.setMax(maxDuration-maxPos);
    }

    private void startAudioPlayer() {
        // Releasing any current player leaves audioPlayer null, which the check below needs before
        // it creates a new one.
        stopAudioPlayer();
        if (!StringUtils.isEmpty(voiceOverPath) && audioPlayer == null) {
            try {
                LogUtil.d("====== " + voiceOverPath);
                audioPlayer = new SoundStreamAudioPlayer(0, voiceOverPath, tempoChange, pitchSemi);

                audioPlayer.setOnProgressChangedListener(new OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int trackId, double timePlayed, long bufferSizeMs) {
                        LogUtil.d("==== onProgressChanged " + trackId + " " + timePlayed + " " + bufferSizeMs);
                    }

                    @Override
                    public void onTrackEnd(int trackId) {
                        LogUtil.d("==== onTrackEnd " + trackId);
                        // When the file ends, the reference is dropped so a later start builds a
                        // fresh player.
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                        audioPlayer = null;
                    }

                    @Override
                    public void onExceptionThrown(String msg) {
                        LogUtil.d("==== onExceptionThrown " + msg);
                    }
                });

                // Mono output and the stored effect values are applied before playback; the
                // player's run loop goes on a new thread before start() is called.
                audioPlayer.setChannels(1);
                audioPlayer.setTempoChange(tempoChange);
                audioPlayer.setPitchSemi(pitchSemi);
                audioPlayer.setRateChange(rateChange);

                (new Thread(audioPlayer)).start();
                audioPlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopAudioPlayer() {
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            audioPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPaddingLeft() {
        // Reports the start thumb's pixel position instead of real padding, as progress scaled to
        // the bar width less 32dp. With width 664 px, density 2 (64 px) and progress 5000 of
        // 10000, it returns 600 * 5000 / 10000 = 300.
        int progress = seekBar.getProgress();
        int width = seekBar.getWidth() - dpToPx(context, 32.0f);
        dpToPx(context, 32.0f);
        return (int) ((long) progress * width / maxDuration);
    }

    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 30dp at density 2.75 is 82.5 + 0.5, truncated to 83.
        return (int) (dpValue * density + 0.5f);
    }

    public String getStartTimeString() {
        int maxPos = seekBar.getProgress();
        // Formats the start position as mm:ss:cc, with the last field in hundredths. For 75430 ms,
        // cc = 430 / 10 = 43 and s = 75, which gives m 1 and s 15, so 01:15:43; minutes above 99
        // just get more digits.
        int ms = maxPos % 1000 / 10;
        int s = maxPos / 1000;
        int m = s / 60;
        s = s % 60;

        String ms_str = "";
        if (ms <= 9) {
            ms_str = "0" + ms;
        } else {
            ms_str += ms;
        }

        String s_str = "";
        if (s <= 9) {
            s_str = "0" + s;
        } else {
            s_str += s;
        }

        String m_str = "";
        if (m <= 9) {
            m_str = "0" + m;
        } else {
            m_str += m;
        }

        return m_str + ":" + s_str + ":" + ms_str;
    }


    /**
     * Must run before startRecording or startAudition, which use the player directly. It resets
     * the clip to empty and creates the parent folder of the output path.
     */
    public void bindPlayer(YyPlayer player, int duration, String voiceOverPath) {
        this.player=player;
        this.maxDuration = duration;
        seekBar.setMax(duration);
        // Cleared before updateCursorPosition, so the cursor bar starts at 0 on the new scale.
        this.recordedTime = 0;
        updateCursorPosition(0);
        this.voiceOverPath = voiceOverPath;
        File file = new File(voiceOverPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        this.player.setOnYyPlayerListener(playerListener);
    }

    public void seekTo(int seek) {
        if (this.player != null) {
            this.player.seekToPosition(seek);
            this.seekBar.setProgress(seek);
            timeText.setText(getStartTimeString());
        }
    }

    private YyPlayer.PlayerListener playerListener = new YyPlayer.PlayerListener() {
        @Override
        public void onStart() {
            LogUtil.d("=====onStart");
            if(listener!=null){
                listener.onStart();
            }
        }

        @Override
        public void onPausePlayback() {
            LogUtil.d("=====onStop");
            if(listener!=null){
                listener.onStop();
            }
        }

        @Override
        public void onProgress(long presentationTime) {
            //试听和录音都处理统一的播放进度回调
            if (auditioning||recording) {
                LogUtil.d("=====onPlaying:"+presentationTime);
                // Converted to int through a string, so a time beyond int range makes
                // Integer.valueOf throw NumberFormatException.
                int currentPos = Integer.valueOf(presentationTime + "");
                // Time since the start position; callbacks before it are ignored.
                int offset=currentPos-seekBar.getProgress();
                if(offset>=0){
                    // Progress messages are sent only while an outer listener is set. Without one,
                    // the cursor bar stays at 0 and the next stopRecording stores 0.
                    if (listener != null) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = offset;
                        message.arg2 = offset;
                        handler.sendMessage(message);
                    }

                    // An audition ends once the video has played the recorded length: start 2000
                    // with recordedTime 3000 ends at presentation time 5000. Message 3 runs
                    // stopAudition on the handler's thread.
                    if (offset >= recordedTime&&auditioning) {//如果达到试听的长度，则试听结束
                        LogUtil.d("=====onPlaying:试听结束");
                        auditioning=false;
                        handler.sendEmptyMessage(3);
                    }else if(offset >= maxRecordingDuration){
                        LogUtil.d("=====onPlaying:录音达到最大限制停止");
                        if (auditioning) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopRecording();
                                }
                            });
                        }
                    }
                }
            }
        }

        //预览结束，若还在录音，则停止录音
        @Override
        public void onComplete() {
            // Also ends an audition, since stopRecording releases the audio player too.
            stopRecording();
        }
    };

    public boolean isAuditioning() {
        return auditioning;
    }

    /**
     * 试听已录制的配音
     */
    public void startAudition() {
       // The flag is set first so startRecording plays only the video, not the recorder, while the
       // voice file plays over it.
       auditioning = true;
        startRecording();
        startAudioPlayer();
    }

    public void stopAudition() {
        auditioning = false;
        // stopRecording sets recordedTime to the cursor bar's progress, which followed playback
        // during the audition, so the clip length is saved and restored around that call.
        int hasRecordedTime=recordedTime;
        stopRecording();
        stopAudioPlayer();
        recordedTime=hasRecordedTime;
        // The cursor is reset 100 ms later, after any progress messages already queued on the
        // handler, which would otherwise leave it at the audition position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCursorBar.setProgress(recordedTime);
            }
        },100);
    }


    /**
     * 录音
     */
    public void startRecording() {
        startRecordingAt(seekBar.getProgress());
    }
    public void startRecordingAt(int start) { //定位录音的起点
        // A second call during a session does nothing.
        if (!recording) {
            recording = true;
            playCursorBar.setVisibility(View.VISIBLE);

            //定位录音的支点坐标
            updateCursorPosition(start);

            //对齐录音起点
            player.setIsPauseAfterDraw(false);
            player.startPlayback(start);

            //边播放边录音
            if(!auditioning){ //试听模式下，不进行录音
                startRecorder();
                // startRecorder calls stopRecording on failure, which clears recording; the start
                // is then abandoned without onStart.
                if (!recording) {
                    return;
                }
            }

            // The cursor bar restarts at 0 and climbs from progress messages.
            playCursorBar.setProgress(0);

            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Runs on every stop path, including each seek bar change, so it tolerates a missing
        // recorder, player or audio player.
        recording = false;
        stopRecorder();
        if (player != null) {
            player.onPlaybackEnded();
        }
        stopAudioPlayer();

        // The clip length is whatever the cursor bar last showed, which the handler keeps below
        // maxRecordingDuration.
        recordedTime = playCursorBar.getProgress();

        if (listener != null) {
            listener.onStop();
        }
    }

    public void setProgressCursorVisibility(boolean isShow){
        if(isShow){
            playCursorBar.setVisibility(View.VISIBLE);
        }else {
            playCursorBar.setVisibility(View.INVISIBLE);
        }

    }

    public void startRecorder() {
        // Each recording builds a new recorder on voiceOverPath, the same file the audition plays.
        recorder=new MP3Recorder(new File(voiceOverPath));
            try {
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                stopRecording();
            }
    }

    public String getVoiceOverUrl() {
        return voiceOverPath;
    }

    public int getStartCursor() {
        return seekBar.getProgress();
    }

    /**
     * End time in ms of the clip on the video timeline.
     */
    public int getEndCursor() {
        return seekBar.getProgress() + recordedTime;
    }

    public void stopRecorder() {
        // onRecordStopped fires only when a recorder was actually recording; the reference is
        // cleared either way.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();

            if (listener != null) {
                listener.onRecordStopped();
            }
        }
        recorder = null;
    }

    /**
     * 配音已录制的时长，单位为毫秒（ms）
     */
    public int getHasRecordTime() {
        return recordedTime;
    }

    /**
     * Callbacks come from the seek bar listener, the handler and the player listener. onStop can
     * arrive more than once per session, since stopRecording and the player's pause callback both
     * send it.
     */
    public interface OnVoiceOverSeekListener {
        public void onSeek(int position, int total);

        public void onSeekEnd();

        public void onRecordProgress(int position, int total);

        public void onStart();

        public void onStop();

        public void onRecordStopped();

    }

    public void setOnVideoVoiceOverSeekBarListener(OnVoiceOverSeekListener listener) {
        this.listener = listener;
    }

}
