/*
 * Stacks the video surface, the sticker overlay and the effect view from one inflated layout, and
 * keeps both overlays in step with the player. Once the player reports it is prepared, a timer
 * fires every 100 ms and posts a message to a Handler. The handler reads the player's playing
 * state and position, adds mOffset, and pushes both to the two overlays. onPause and release stop
 * the timer; onResume restarts it only after preparation. Outside seek calls are forwarded to the
 * overlays, with onStartSeek and onStopSeekTo bracketing seekTo.
 */
package com.jallefen.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jallefen.R;
import com.jallefen.effect.VideoEffectMeta;

import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.view.VideoPlayerGLSurfaceView;

public class JalleFenVideoPlayView extends FrameLayout {
    public JalleFenVideoPlayView(Context context) {
        super(context);
        init();
    }

    public JalleFenVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JalleFenVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private JalleFenVideoEffectView mJalleFenVideoEffectView;

    private JalleFenVideoPlayerGLSurfaceView mYyGLSurfaceView;

    private JalleFenStickerView mYyStickerView;

    private Timer mVideoTimer;

    private TimerTask mVideoTimerTask;

    //播放偏移量，会加到播放器的当前位置上
    private int mOffset = 0;

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void onStartSeek(){
        mJalleFenVideoEffectView.onStartSeek();
    }

    public void seekTo(int progress) {
        mYyStickerView.seekTo(progress);
        mJalleFenVideoEffectView.onSeek(progress);
    }

    public void onStopSeekTo(int progress) {
        mJalleFenVideoEffectView.onStopSeek(progress);
    }

    public void alwaysPlayOneEffect(VideoEffectMeta effectMeta) {
        mJalleFenVideoEffectView.alwaysPlayOneEffect(effectMeta);
    }


    public void onPause() {
        stopTimer();
    }

    public void release() {
        stopTimer();
    }

    public void onResume() {
        if (mHasPrepared) {
            startTimer();
        }
        if (null != mYyStickerView)
            mYyStickerView.invalidateView();
    }


    private void startTimer() {
        // Cancels any running timer first, so repeated prepares or resumes never leave two timers
        // posting updates.
        stopTimer();
        mVideoTimer = new Timer();
        mVideoTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; sending a message moves the view
                // updates onto the Handler's thread.
                mHandler.sendEmptyMessage(TIME_UPDATE);
            }
        };
        // The first tick fires at once and then every 100 ms, so the overlays trail the player by
        // up to about one interval.
        mVideoTimer.schedule(mVideoTimerTask, 0, 100);
    }

    public void stopTimer() {
        if (null != mVideoTimer) {
            mVideoTimer.cancel();
            mVideoTimer = null;
        }
        if (null != mVideoTimerTask) {
            mVideoTimerTask.cancel();
            mVideoTimerTask = null;
        }
    }


    /**
     * Built during construction, so it binds to the looper of the thread that creates the view;
     * every message is handled the same way, whatever its what value.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isPlaying = mYyGLSurfaceView.isPlaying();

            int progress = mYyGLSurfaceView.getCurrentPosition();
            // Example: the player at 2500 with an offset of 1000 gives 3500 to both overlays.
            progress += mOffset;

            mYyStickerView.setmIsPlaying(isPlaying); //设置播放状态
            mYyStickerView.setCurrentProgress(progress);

            mJalleFenVideoEffectView.setIsPlaying(isPlaying);
            mJalleFenVideoEffectView.setCurrentProgress(progress);
            // Returning false lets Handler fall through to its own handleMessage, which the base
            // class leaves empty.
            return false;
        }
    });

    private static final int TIME_UPDATE = 768;

    private void init() {
        // Inflated without a parent and then added as this frame's only child; the three ids
        // looked up below must exist in that layout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_jallefen_video_play_view, null);
        mYyGLSurfaceView = v.findViewById(R.id.surfaceview);
        mYyStickerView = v.findViewById(R.id.stickerView);
        mJalleFenVideoEffectView = v.findViewById(R.id.effedt_view);
        addView(v);

        mYyGLSurfaceView.addStickerOnPreparedCallback(mOnVideoPreparedCallback);
    }

    public JalleFenVideoPlayerGLSurfaceView getmYyGLSurfaceView() {
        return mYyGLSurfaceView;
    }

    public JalleFenStickerView getmYyStickerView() {
        return mYyStickerView;
    }

    public void notifyStickerChange() {
        mYyStickerView.invalidateView();
    }


    private boolean mHasPrepared = false;

    private VideoPlayerGLSurfaceView.g mOnVideoPreparedCallback
            = new VideoPlayerGLSurfaceView.g() {

        @Override
        public void playPrepared(MediaPlayer mediaPlayer) {

            // Set before the timer starts so that a later onResume may restart it; nothing shown
            // resets it.
            mHasPrepared = true;
            startTimer();
        }
    };
}
