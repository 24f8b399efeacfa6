package com.jallefen.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import org.wysaid.view.VideoPlayerGLSurfaceView;

public class JalleFenVideoPlayerGLSurfaceView extends VideoPlayerGLSurfaceView {
    public JalleFenVideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 设置画面是否完全显示
     * @param fitFullView false:裁剪,画面完全填充屏幕   true:内容完全显示
     */
    @Override
    public void setFitFullView(boolean fitFullView) {
        super.setFitFullView(fitFullView);
    }
    /***
     * 设置mp4的播放音量
     * @param left
     */
    public void setMp4Volume(float left) {
        setVolume(left);
    }
    @Override
    public void release() {
        super.release();
    }
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
    }
    /**
     * JalleFenVideoPlayView reads this on every 100 ms tick and then adds its offset.
     */
    public int getCurrentPosition() {
        return getCurrentProgress();
    }
}
