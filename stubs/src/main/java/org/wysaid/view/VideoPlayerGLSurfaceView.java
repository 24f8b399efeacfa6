package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for CGE's GL video player view: a renderer; the clips play one after another through MediaPlayer on
 * this surface, positions counting over the whole list. Filters, beauty, green, rotation and transitions are
 * not drawn.
 */
public class VideoPlayerGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public enum EVideoTransitionType {
        eNull, eAlpha, ePush, eFlashBlack, eCircleIn
    }

    /** One clip of the list finished. */
    public interface b {
        void a();
    }

    public interface d {
        void a(Bitmap firstFrame);
    }

    /** The surface can render. */
    public interface e {
        void a();
    }

    /** Error, start and end of playback. */
    public interface f {
        boolean a(MediaPlayer mp, int what, int extra);

        void a(MediaPlayer mp);

        void b(MediaPlayer mp);
    }

    public interface g {
        void playPrepared(MediaPlayer mp);
    }

    /** A seek completed. */
    public interface h {
        void a(MediaPlayer mp);
    }

    public interface l {
        void a(Bitmap bmp);
    }

    private static class Clip {
        String url;
        int duration;
        float volume;
    }

    private final List<Clip> mClips = new ArrayList<>();
    private final List<g> mStickerPreparedCallbacks = new ArrayList<>();
    private MediaPlayer mPlayer;
    private int mIndex = -1;
    private int mOffset;
    private boolean mPlaying;
    private boolean mMute;
    private float mVolume = 1f;
    private e mRenderReady;
    private g mPrepared;
    private f mPlayback;
    private h mSeek;
    private b mClipFinished;
    private d mFirstFrame;

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) mPlayer.setDisplay(holder);
        if (mRenderReady != null) mRenderReady.a();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) mPlayer.setDisplay(null);
    }

    public void setOnSurfaceRenderReady(e callback) {
        mRenderReady = callback;
    }

    public void initVideoCallback(g prepared, f playback, h seek) {
        mPrepared = prepared;
        mPlayback = playback;
        mSeek = seek;
    }

    public void addStickerOnPreparedCallback(g callback) {
        mStickerPreparedCallbacks.add(callback);
    }

    public void setOnFirstFrameBitmapCallback(d callback) {
        mFirstFrame = callback;
    }

    public void setOnCurVideoPlayFinishCallback(b callback) {
        mClipFinished = callback;
    }

    public void addVideo(String url, EVideoTransitionType transition, String filterConfig, boolean beauty, int rotation, float volume) {
        Clip clip = new Clip();
        clip.url = url;
        clip.duration = org.wysaid.view.b.a().a(url);
        clip.volume = volume;
        mClips.add(clip);
    }

    public void reset() {
        releasePlayer();
        mClips.clear();
        mIndex = -1;
        mOffset = 0;
    }

    public void start(int position) {
        mPlaying = true;
        seekTo(position);
    }

    /** Seeks over the whole list; keeps playing if it was. */
    public void seekTo(int position) {
        int i = 0, offset = 0;
        while (i < mClips.size() - 1 && position >= offset + mClips.get(i).duration) {
            offset += mClips.get(i++).duration;
        }
        if (mClips.isEmpty()) return;
        if (i != mIndex || mPlayer == null) open(i, offset);
        if (mPlayer == null) return;
        mPlayer.seekTo(position - offset);
        if (mPlaying && !mPlayer.isPlaying()) {
            mPlayer.start();
            if (mPlayback != null) mPlayback.a(mPlayer);
        }
    }

    private void open(int index, int offset) {
        releasePlayer();
        mIndex = index;
        mOffset = offset;
        Clip clip = mClips.get(index);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(clip.url);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) player.setDisplay(getHolder());
            player.prepare();
        } catch (Exception ex) {
            Log.e("VideoPlayer", "cannot play " + clip.url, ex);
            if (mPlayback != null) mPlayback.a(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            player.release();
            return;
        }
        mPlayer = player;
        applyVolume();
        player.setOnSeekCompleteListener(mp -> {
            if (mSeek != null) mSeek.a(mp);
        });
        player.setOnCompletionListener(mp -> next());
        if (mPrepared != null) mPrepared.playPrepared(player);
        for (g callback : mStickerPreparedCallbacks) callback.playPrepared(player);
        if (mFirstFrame != null && index == 0) mFirstFrame.a(frame(clip.url, 0));
    }

    private void next() {
        if (mClipFinished != null) mClipFinished.a();
        if (mIndex + 1 < mClips.size()) {
            seekTo(mOffset + mClips.get(mIndex).duration);
        } else {
            mPlaying = false;
            if (mPlayback != null) mPlayback.b(mPlayer);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void applyVolume() {
        if (mPlayer != null) {
            float v = mMute ? 0f : mVolume * mClips.get(mIndex).volume;
            mPlayer.setVolume(v, v);
        }
    }

    private static Bitmap frame(String url, int ms) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            return retriever.getFrameAtTime(ms * 1000L);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void pause() {
        mPlaying = false;
        if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isGloablPlaying() {
        return mPlaying;
    }

    public int getCurrentProgress() {
        return mPlayer == null ? mOffset : mOffset + mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        int sum = 0;
        for (Clip clip : mClips) sum += clip.duration;
        return sum;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        applyVolume();
    }

    public void setMuteAble(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    public void takeShot(l callback) {
        callback.a(mIndex < 0 ? null : frame(mClips.get(mIndex).url, getCurrentProgress() - mOffset));
    }

    /** Keeps the frame shown and stops there. */
    public void setIsPauseAfterDraw(boolean pause) {
        if (pause) pause();
    }

    public void onSurfaceDeinit() {
        pause();
    }

    public void onSurfaceInit() {
    }

    public void release() {
        reset();
        mPlaying = false;
    }

    public void requestRender() {
        invalidate();
    }

    public void recalcViewport() {
        requestLayout();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** Renderer settings: nothing draws them here. */
    public void setFitFullView(boolean fitFullView) {
    }

    public void rotate(int degrees) {
    }

    public void setDropFrame() {
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterBeauty() {
    }

    public void removeFilterBeauty() {
    }

    public void setFilterGreen(Bitmap background) {
    }

    public void setVideoTransitionType(EVideoTransitionType type) {
    }
}
