/*
 * Starts, pauses and stops video effects according to the playback position. On each progress
 * update, every effect from the shared EffectManager whose range holds the position is attached to
 * this view and played, or paused when playback is stopped; all other effects are stopped. An
 * effect set through alwaysPlayOneEffect is also played or paused on every update, whatever the
 * position. Seeking runs as onStartSeek, then any number of onSeek calls, then onStopSeek; between
 * the first and last of these, progress updates are ignored, so only the seek position drives the
 * effects.
 */
package com.jallefen.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.jallefen.effect.EffectManager;
import com.jallefen.effect.VideoEffectMeta;

import java.util.List;

public class JalleFenVideoEffectView extends FrameLayout {

    public JalleFenVideoEffectView(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    public JalleFenVideoEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JalleFenVideoEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int mCurProgress;

    private boolean mIsPlaying = false;
    private VideoEffectMeta mVideoEffectMeta;

    public void setIsPlaying(boolean playing) {
        mIsPlaying = playing;
    }

    public void alwaysPlayOneEffect(VideoEffectMeta effectMeta) {
        mVideoEffectMeta = effectMeta;
        alwaysPlayOneEffect = true;
    }

    /**
     * Once set to true it stays true, and the stored effect stays pinned; nothing here clears
     * either.
     */
    private boolean alwaysPlayOneEffect = false;

    public void setCurrentProgress(int progress) {
        // While seeking, the whole update is dropped, including mCurProgress, which keeps its last
        // pre-seek value until onStopSeek clears the flag.
        if (!mIsOnSeek) {
            mCurProgress = progress;
            if (alwaysPlayOneEffect && mIsPlaying) {
                mVideoEffectMeta.setParentView(this);
                mVideoEffectMeta.play();
            } else if (alwaysPlayOneEffect && !mIsPlaying) {
                mVideoEffectMeta.pause();
            }

            List<VideoEffectMeta> list = EffectManager.getInstance().getAllEffects();
            for (VideoEffectMeta meta : list) {
                // The range is inclusive at both ends: with start 1000 and end 3000, position 3000
                // still plays and 3001 stops.
                if (mCurProgress >= meta.start && mCurProgress <= meta.end) {
                    if (mIsPlaying) {
                        meta.setParentView(this);
                        meta.play();
                    } else {
                        meta.pause();
                    }
                } else {
                    meta.stop();
                }
            }
        }
    }

    private boolean mIsOnSeek = false;
    public void onStartSeek() {
        mIsOnSeek = true;
    }

    /**
     * Unlike setCurrentProgress, this plays matching effects whatever the playing flag, so
     * dragging shows the effect at the seek position.
     */
    public void onSeek(int progress) {
        Log.e("JalleFenVideoEffectA", "onSeek=======:"+progress);
        List<VideoEffectMeta> effects = EffectManager.getInstance().getAllEffects();
        for (VideoEffectMeta meta: effects) {
            if (progress >= meta.start && progress <= meta.end) { //命中效果区间
                meta.setParentView(this);
                Log.e("JalleFenVideoEffectA", "onSeek=======:"+progress+":play status:"+meta.isPlaying);
                meta.play();

            } else {
                meta.stop();
            }
        }
    }

    public void onStopSeek(int progress) {
        Log.e("JalleFenVideoEffectA", "onStopSeek=======:"+progress);
        List<VideoEffectMeta> effects = EffectManager.getInstance().getAllEffects();
        for (VideoEffectMeta meta: effects) {
            if (progress >= meta.start && progress <= meta.end) { //命中效果区间
                meta.setParentView(this);
                meta.play();

            } else {
                meta.stop();
            }
        }

        // The flag is cleared only after the final position has been applied, so timer updates
        // take over again from here.
        mIsOnSeek = false;
    }
}
