/*
 * A video-preview widget that plays an edit draft made of several video parts on a GL surface,
 * with timed subtitles, effects, stickers, looping background music and voice-overs layered on
 * top. loadDraft or loadDraftPosition must run first: it stores the draft, picks the current part,
 * rebuilds the subtitle, effect and sticker state, and queues either every part or, in single-part
 * mode, only the current one. startPlayback then starts a 10 ms Timer whose ProgressTask posts
 * messages to the handler, which reports progress and starts the voice-over covering the current
 * draft time. Pausing, ending and release stop the timer and the audio players, and release also
 * drops the handler.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoCombineUtils;
import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.base.TextEffect;
import com.jallefen.effect.EffectManager;
import com.jallefen.effect.VideoEffectMeta;
import com.jallefen.filter.EYyFilter;
import com.jallefen.filter.StickerManager;
import com.jallefen.media.player.JalleFenVideoPlayView;
import com.jallefen.media.player.JalleFenVideoPlayerGLSurfaceView;
import com.jallefen.utils.FileLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * 自定义滤镜播放器
 */
public class YyPlayer extends FrameLayout implements SurfaceHolder.Callback{

    /*================================配置数据区start====================================*/
    protected Display display;
    /**
     * Renders the queued parts and is the source of position, progress and playing state for
     * everything else here; it is taken from playView after inflation.
     */
    private JalleFenVideoPlayerGLSurfaceView glSurfaceView;
    /**
     * Owning view of glSurfaceView; it receives seeks in draft time, while glSurfaceView receives
     * them in the time of what is loaded.
     */
    private JalleFenVideoPlayView playView;
    /**
     * Created by playBgMusic and set to null by stopBgMusic, by its completion listener and on a
     * failed start, so a null value means that no music player is held.
     */
    private MediaPlayer bgMusicPlayer;
    private MediaPlayer voiceOverPlayer;
    /**
     * Set once a voice-over has been prepared and sought, and cleared on stop, completion or
     * failure; while it is true, handler message 2 does not start another voice-over every 10 ms
     * tick.
     */
    private boolean voiceOverPlaying = false;    //默认关闭配音的播放

    /**
     * Set by loadDraftPosition; most methods dereference it without a null check, so they need a
     * draft to have been loaded first.
     */
    private DidianDraftModel draft;
    private float bgMusicVolume = 1.0f;     //　默认的音量

    private float mp4Volume = 1.0F;   //初始化为１

    /**
     * The part whose volume, beauty flag and rotation are applied; in single-part mode its videoID
     * is also the reference for converting local positions to draft positions.
     */
    private VideoPartDraftModel currentPart;
    /**
     * Reapplied by startPlayback on each start; changeCurVideoPart overwrites it with the new
     * part's useBeauty.
     */
    private boolean beautyEnabled = false;
    /*================================配置数据区end======================================*/
    private boolean muteAble = false;
    /**
     * Cleared by loadDraftPosition and set by the prepared callback; fetchDuration polls it before
     * reading the duration.
     */
    private boolean playbackPrepared = false;

    /**
     * When true, only the current part is queued on the surface, so positions passed to the
     * surface are local to that part and must be shifted by the lengths of the earlier parts to
     * get draft time.
     */
    private boolean playSinglePart = false;
    /**
     * Set 500 ms after the surface reports it is ready to render, and cleared by onPause.
     */
    private boolean renderReady = false;
    /**
     * Shared by ProgressTask.run and release, so that the timer thread cannot send a message
     * between release's null check and the moment it sets handler to null.
     */
    private Object lock = new Object();

    /*================================主要逻辑控制区start====================================*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 refreshes the subtitles and reports progress, message 2 starts the
            // voice-over for the current time, and message 3 forwards the prepared event. Messages
            // 1 and 2 come from ProgressTask and message 3 from the prepared callback, and each is
            // handled on the handler's thread.
            switch (msg.what) {
                case 1:
                    if (glSurfaceView.isPlaying() && glSurfaceView.isGloablPlaying()) {

                        if (subtitleView != null){
                            subtitleView.postInvalidate();
                        }
                        if (playerListener != null){
                            playerListener.onProgress(glSurfaceView.getCurrentProgress());
                        }
                    }
                    break;
                case 2:
                    if (glSurfaceView.isPlaying()) {
                        // ProgressTask puts glSurfaceView.getCurrentPosition() in obj. Voice-over
                        // start and end values are draft times, so in single-part mode the local
                        // position is shifted first. For example, with part durations 3000 and
                        // 5000 and the second part loaded, a local 1200 becomes 4200.
                        int currentProgress = (int) msg.obj;
                        if (playSinglePart)
                            currentProgress = toGlobalPosition(currentProgress);

                        VideoVoiceOverDraftModel voice = findVoiceOverAt(currentProgress);
                        if (voice != null && !voiceOverPlaying){
                            // The offset into the voice-over file is the time since its start.
                            // With a voice-over starting at 4000 and a current time of 4200,
                            // playback begins 200 ms into the file.
                            int startAt = Integer.valueOf(voice.start);
                            int offset = currentProgress - startAt;

                            playVoiceOver(voice.url, offset);
                        }
                    }
                    break;

                case 3:
                    // Sent 100 ms after playback is prepared, so the listener runs on the
                    // handler's thread rather than inside the surface's callback.
                    if (prepareListener != null)
                        prepareListener.onPrepared();
                    break;
            }
        }
    };
    /*================================主要逻辑控制区end==========================================*/


    private String currentPartVideoId = "";
    /**
     * Given to the subtitle view by applySubtitles, so each text effect is shown or hidden against
     * the surface's current progress.
     */
    private MovableView.OnGetCurrentProgress progressProvider = new MovableView.OnGetCurrentProgress() {
        @Override
        public int getCurrentProgress() {
            return glSurfaceView.getCurrentProgress();
        }
    };
    boolean unusedFlag = false;
    private boolean unusedFlagTwo = false;
    /**
     * Runs on the Timer's own thread every 10 ms while started. Only the messages it posts touch
     * views and listeners; the audio stops in the else branch run directly on the timer thread
     * once global playback is no longer active.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if (glSurfaceView != null && glSurfaceView.isGloablPlaying()) {
                synchronized (lock) {
                    if (handler != null) {
                        int currentPosition = glSurfaceView.getCurrentPosition();
                        Message message = new Message();
                        message.what = 1;
                        message.obj = currentPosition;
                        handler.sendMessage(message);
                        Message messageVoiceOver = new Message();
                        messageVoiceOver.what = 2;
                        messageVoiceOver.obj = currentPosition;
                        handler.sendMessage(messageVoiceOver);
                    }
                }
            } else {
                stopBgMusic();
                stopVoiceOver();
            }
        }
    }

    /**
     * Callbacks for the playback lifecycle. onPausePlayback fires both on an explicit pause and at
     * the end of playback, and at the end it comes just before onComplete.
     */
    public interface PlayerListener{
        void onStart();
        void onProgress(long pos);
        void onPausePlayback();
        void onComplete();
    }

    private PlayerListener playerListener;

    public void setOnYyPlayerListener(PlayerListener listener){
        this.playerListener = listener;
    }

    public interface PrepareListener{
        void onPrepared();
    }
    private PrepareListener prepareListener;

    public void setOnYyPlayerPrepareListener(PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    /**
     * Receives the surface position that seekWithCallback delivers through the callback registered
     * in initViews.
     */
    public interface PositionListener{
        void onPosition(int pos);
    }



    public YyPlayer(@NonNull Context context) {
        super(context);
        initViews();
    }

    public YyPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public YyPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Inflates the layout holding the player view and the subtitle view, takes the GL surface from
     * the player view, and registers every surface callback that drives the state flags and
     * listeners. The render-ready and prepared callbacks only act while handler is non-null, so
     * after release they change nothing.
     */
    private void initViews() {

        final View playerView = LayoutInflater.from(getContext()).inflate(R.layout.om_yy_player, null);
        playView = (JalleFenVideoPlayView) playerView.findViewById(R.id.surfaceview);
        glSurfaceView = playView.getmYyGLSurfaceView();
        subtitleView = (MovableView) playerView.findViewById(R.id.mv_subtitle);
        addView(playerView);
        glSurfaceView.getHolder().addCallback(this);

        // Keeping the GL surface behind the window, rather than on top, lets the subtitle view
        // inflated in the same layout draw over the video.
        glSurfaceView.setZOrderOnTop(false);
        glSurfaceView.setZOrderMediaOverlay(true);
        subtitleView.setLocked(true);
        glSurfaceView.setOnSurfaceRenderReady(new VideoPlayerGLSurfaceView.e() {
            @Override
            public void a() {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("YyPlayer onRenderReady==============");
                            // Set only after a further 500 ms delay on the handler, not as soon as
                            // the surface reports it is ready.
                            renderReady = true;
                        }
                    }, 500);
                }
            }
        });

        glSurfaceView.initVideoCallback(new VideoPlayerGLSurfaceView.g() {
            @Override
            public void playPrepared(MediaPlayer mp) {
                if (handler != null) {
                    // Set only while handler is non-null; fetchDuration polls this flag.
                    playbackPrepared = true;
                    handler.sendEmptyMessageDelayed(3, 100);
                }

            }
        }, new VideoPlayerGLSurfaceView.f() {

            @Override
            public boolean a(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void a(MediaPlayer mp) {
                if (playerListener != null && glSurfaceView.isPlaying()) {
                    playerListener.onStart();
                }

            }

            @Override
            public void b(MediaPlayer mp) {
                // onPlaybackEnded pauses, stops the timer and the audio, and sends
                // onPausePlayback; onComplete follows in both single-part and full-draft mode.
                onPlaybackEnded();
                if (!playSinglePart) {
                    if(playerListener != null) {
                        playerListener.onComplete();
                    }

                } else if (playerListener != null){
                    playerListener.onComplete();
                }
            }
        }, new VideoPlayerGLSurfaceView.h() {
            @Override
            public void a(MediaPlayer mp) {
                // This callback redraws the subtitles and passes the surface's current position to
                // seekCallback, the listener last stored by seekWithCallback.
                subtitleView.invalidate();
                if (seekCallback != null){
                    seekCallback.onPosition(glSurfaceView.getCurrentPosition());
                }
            }
        });

        if (progressTask != null){
            progressTask.cancel();
        }
        progressTask = new ProgressTask();

    }


    /**
     * Sum of the durations of the parts before currentPart in single-part mode, and 0 otherwise.
     * With durations 3000, 5000 and 2000 and the third part current, the result is 8000. Parts are
     * matched by videoID, ignoring case, and the first match wins.
     */
    private int getSinglePartOffset(){
        if (playSinglePart){
            int offset = 0;
            for (VideoPartDraftModel part : draft.videos){
                if (part.videoID.equalsIgnoreCase(currentPart.videoID)){
                    break;
                }
                offset += part.duration;
            }
            return offset;
        }
        return 0;
    }

    /**
     * 检测数据模型有无初始化
     */
    private boolean checkDataValid() {
        // Fails, and shows a toast, when there is no draft, no part list, no current part or no
        // URL for the current part; startPlayback starts nothing in that case.
        boolean dataValid = true;
        if (draft == null || draft.videos == null || currentPart == null || StringUtils.isEmpty(currentPart.videoUrl)){
            dataValid = false;
            ToastUtils.shortShow(getContext(), "数据模型为空");
        }
        return dataValid;
    }

    /**
     * Loads the first part whose cumulative end is past progress. For example, with durations 3000
     * and 5000, progress 3000 loads the second part. A progress at or past the total duration
     * loads nothing. In single-part mode progress is local to the loaded part, which stays.
     */
    public void loadPartAtTime(int progress) {
        if (playSinglePart) {
            return;
        }
        int timeLine = 0;
        // draft is dereferenced here without a check. When this runs through startPlayback with no
        // draft loaded, the resulting exception is caught and logged there.
        for (VideoPartDraftModel part : draft.videos){
            timeLine += part.duration;
            if (progress < timeLine){
                //重新载入分镜数据
                changeCurVideoPart(part);
                break;
            }
        }
    }

    /**
     * Set only by the single-part branch of loadDraftPosition.
     */
    private int currentPartIndex = -1;
    public void loadPartAt(int index){
        // Only the upper bound is checked; a negative index is passed on to List.get.
        if (index < draft.videos.size()){
            VideoPartDraftModel part = draft.videos.get(index);
            changeCurVideoPart(part);
        }
    }

    /**
     * Same steps as pausePlayback plus a final requestRender, which asks the surface to draw again
     * after the pause.
     */
    public void onPlaybackEnded(){

        glSurfaceView.pause();
        stopProgressTimer();
        stopBgMusic();
        stopVoiceOver();
        if (this.playerListener != null)
            this.playerListener.onPausePlayback();

        requestRender();

    }

    public boolean isRenderReady() {
        return renderReady;
    }

    public boolean isPlayingNow() {
        return glSurfaceView.isPlaying();
    }


    //seek完成后的位置回调
    private PositionListener seekCallback;

    /**
     * Does nothing while the surface is playing. The surface receives the position unchanged, and
     * playView receives draft time, shifted in single-part mode. The long is turned into an int
     * through a string, so a value outside the int range throws NumberFormatException.
     */
    public void seekWithCallback(long pos, PositionListener callback) {
        if (!glSurfaceView.isPlaying()){
            this.seekCallback = callback;
            glSurfaceView.seekTo((int) pos);
            if (playSinglePart){
                playView.seekTo(toGlobalPosition(Integer.valueOf("" + pos)));

            } else {
                playView.seekTo(Integer.valueOf("" + pos));
            }
        }
    }

    public void requestRender(){
        glSurfaceView.requestRender();
    }

    public void seekToPosition(long pos){
        // Passing null replaces any callback stored by an earlier seekWithCallback call.
        this.seekWithCallback(pos, null);
    }

    public interface BitmapCaptureListener {
        public void onBitmap(Bitmap bitmap);
    }

    /**
     * The view's own bitmap is captured at once; the surface frame arrives later in the callback
     * and is merged with it, frame first. The listener gets null if either capture is null, and a
     * null listener means nothing is captured.
     */
    public void takeScreenshot(final BitmapCaptureListener listener){

        if (listener != null){
            final Bitmap viewBitmap = PictureUtil.getBitmapFromView(YyPlayer.this);

            glSurfaceView.takeShot(new VideoPlayerGLSurfaceView.l() {
                @Override
                public void a(Bitmap bmp) {
                    if (bmp == null) {
                        listener.onBitmap(null);
                    } else {
                        if (viewBitmap == null) {
                            listener.onBitmap(null);
                        } else {
                            //合并上下两部分的bitmap
                            Bitmap bitmap = PictureUtil.mergeBitmap(bmp, viewBitmap);
                            listener.onBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    public void startSeek(){
        playView.onStartSeek();
    }

    /**
     *  @see JalleFenVideoPlayView#onStopSeekTo(int)
     */
    public void finishSeek(long pos) {
        // The position goes through a string to become an int, so values outside the int range
        // throw NumberFormatException.
        playView.onStopSeekTo(Integer.valueOf("" + pos));
    }

    public int getDuration(){
       return glSurfaceView.getDuration();
    }

    public interface DurationListener {
        void onDuration(int duration);
    }

    /**
     * The worker polls playbackPrepared every 50 ms and only reads getDuration once it is set, so
     * a call made right after loading waits for the new draft to be prepared. An error reports 0.
     */
    public void fetchDuration(final DurationListener listener) {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                while (true) {
                    if (playbackPrepared){
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex){

                        }
                    }
                }

                return getDuration();

            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
            }

            @Override
            public void onDone(Object result) {
                listener.onDuration((Integer) result);
            }

            @Override
            public void onError(Throwable error) {
                listener.onDuration(0);
            }
        });
    }

    /**
     * 设置是否静音
     */
    public void setMuteAble(boolean muteAble) {
        // Existing background-music and voice-over players keep their volume; the flag only
        // affects the players created next by playBgMusic and playVoiceOver, while the surface
        // applies it at once.
        this.muteAble = muteAble;
        glSurfaceView.setMuteAble(muteAble);
    }

    public void setOnFirstFrameBitmapCallback(VideoPlayerGLSurfaceView.d callback){
        glSurfaceView.setOnFirstFrameBitmapCallback(callback);
    }

    /**
     * 将当前分镜内的进度换算为整个草稿中的进度
     */
    private int toGlobalPosition(int progress){
        // Same sum as getSinglePartOffset plus the local progress, but without checking
        // single-part mode. If currentPart's videoID matches no part, every duration is added.
        int pos = 0;

        for (VideoPartDraftModel model : draft.videos) {
            if (model.videoID.equalsIgnoreCase(currentPart.videoID)) {
                break;
            }
            pos += model.duration;
        }

        pos += progress;
        return pos;
    }


    public void setBgMusicVolume(float value) {
        // Applied at once to a running music player. changeCurVideoPart overwrites the field with
        // the draft's own music volume when the part changes.
        this.bgMusicVolume = value;
        if (bgMusicPlayer != null) {
            bgMusicPlayer.setVolume(value, value);
        }
    }

    public void rotatePlayer(int val){
        glSurfaceView.rotate(val);
        // Stored on the part so that later addVideo calls in loadDraftPosition queue it with this
        // rotation.
        currentPart.rotation = val;
    }

    //----------------音量调节-----------------------------------------
    public void setMp4Volume(float value) {
        // changeCurVideoPart replaces this value with the new part's videoVolume.
        this.mp4Volume = value;
        glSurfaceView.setMp4Volume(value);

    }

    public float getMp4Volume() {
        return mp4Volume;
    }

    private String getBgMusicUrl(){
        // An empty string is returned when there is no draft, part list or music, and playBgMusic
        // then starts nothing.
        if (draft != null && draft.videos != null && draft.bgMusic != null){
            return draft.bgMusic.url;
        }
        return "";
    }

    /**
     * Returns the first voice-over in list order whose start..end range, both ends included,
     * contains progress, so among overlapping entries the earlier one wins. Entries with an empty
     * start or end are skipped, and a non-numeric bound throws NumberFormatException.
     */
    private VideoVoiceOverDraftModel findVoiceOverAt(long progress) {
        List<VideoVoiceOverDraftModel> voiceOverList = draft.voiceOver;
        if (voiceOverList  != null) {
            for (VideoVoiceOverDraftModel model : voiceOverList) {
                String start = model.start;
                String end = model.end;

                if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end))
                    continue;

                int startTime = Integer.valueOf(start);
                int endTime = Integer.valueOf(end);
                if (progress >= startTime && progress <= endTime) {
                    return model;
                }
            }
        }
        return null;
    }



    private ProgressTask progressTask;
    private Timer progressTimer;
    /**
     * Stops any earlier timer first, so at most one ProgressTask is scheduled. A new task is
     * created each time because a cancelled TimerTask cannot be scheduled again. It runs at once
     * and then every 10 ms.
     */
    private void startProgressTimer(){
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 10);
    }

    private void stopProgressTimer(){
        if (progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null){
            progressTask.cancel();
            progressTask = null;
        }
    }


    /**
     * Any current voice-over is released first. prepare() blocks the calling thread, and playback
     * starts only from the seek-complete listener, so the audio begins at startAt. The volume is
     * either 0 (muted) or 1.0; bgMusicVolume is not used. voiceOverPlaying is set before the seek
     * completes so that the next ticks do not start another voice-over.
     */
    private void playVoiceOver(String url, long startAt){
        stopVoiceOver();
        if (!StringUtils.isEmpty(url)){
            try {
                voiceOverPlayer = null;
                voiceOverPlayer = new MediaPlayer();
                voiceOverPlayer.reset();
                voiceOverPlayer.setDataSource(url);
                voiceOverPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                voiceOverPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Clearing the flag lets a later tick start the voice-over that covers the
                        // current time.
                        voiceOverPlaying = false;
                        if (voiceOverPlayer != null) {
                            voiceOverPlayer.release();
                            voiceOverPlayer = null;
                        }
                    }
                });

                if (muteAble) {
                    LogUtil.e("playVoiceOver======mIsMuteAble");
                    voiceOverPlayer.setVolume(0.0f, 0.0f);   //静音
                } else {
                    LogUtil.e("playVoiceOver======not mIsMuteAble");
                    voiceOverPlayer.setVolume(1.0f, 1.0f);
                }
                voiceOverPlayer.prepare();
                voiceOverPlayer.seekTo(Integer.valueOf("" + startAt));
                voiceOverPlaying = true;
            } catch (Exception ex) {
                voiceOverPlaying = false;
                if (voiceOverPlayer != null) {
                    voiceOverPlayer.release();
                    voiceOverPlayer = null;
                }
                LogUtil.d("test", "playMusic-->" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * 终止所有当前所有播放的配音
     */
    private void stopVoiceOver(){
        // A playing player is paused first, and any player is released. In every case the
        // reference is dropped in finally, and exceptions are ignored.
        voiceOverPlaying = false;
        try{
            if (voiceOverPlayer != null){
                if (voiceOverPlayer.isPlaying())
                    voiceOverPlayer.pause();
                voiceOverPlayer.release();
            }
        } catch (Exception ex){

        } finally {
            voiceOverPlayer = null;
        }
    }

    /**
     * Starts a new player only when none is held or the held one is not playing, and only when
     * there is a music URL. prepare() blocks, and the completion listener releases the player and
     * calls this method again, so the track loops until stopBgMusic drops the reference. Muted
     * playback uses volume 0, otherwise bgMusicVolume.
     */
    private void playBgMusic(){
        String bgMusicUrl = getBgMusicUrl();

        LogUtil.d("playBgMusic--->" + bgMusicUrl);

        if ((bgMusicPlayer == null || !bgMusicPlayer.isPlaying()) && !StringUtils.isEmpty(bgMusicUrl)) {
            try {
                bgMusicPlayer = null;
                bgMusicPlayer = new MediaPlayer();
                bgMusicPlayer.reset();
                bgMusicPlayer.setDataSource(bgMusicUrl);
                bgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (bgMusicPlayer != null) {
                            bgMusicPlayer.release();
                            bgMusicPlayer = null;
                        }
                        playBgMusic();//循环播放背景音
                    }
                });
                if (muteAble) {
                    bgMusicPlayer.setVolume(0.0f, 0.0f);   //静音
                } else {
                    bgMusicPlayer.setVolume(bgMusicVolume, bgMusicVolume);
                }
                bgMusicPlayer.prepare();
                bgMusicPlayer.start();
            } catch (Exception eexp) {
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.release();
                    bgMusicPlayer = null;
                }
                LogUtil.d("test", "playBgMusic-->" + eexp.getMessage());
                eexp.printStackTrace();
            }
        }

    }

    private void stopBgMusic(){
        LogUtil.d("test", "playBgMusic-->stopBgMusic");
        try {
            // Pause and release happen only when the player reports that it is playing; the
            // reference is cleared in finally in every case.
            if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
                bgMusicPlayer.release();
            }
        } catch (Exception exp) {

        } finally {
            bgMusicPlayer = null;
        }
    }

    /**
     * 设置新的模型数据并且进行切换
     * @see DidianDraftModel
     */

    /**
     * Loads the draft at position (ms in the draft): the part holding it (the last part past the
     * end) becomes current. In single-part mode the surface seeks within that part.
     */
    public void loadDraft(DidianDraftModel didianDraftModel, int position){
        int part = 0;
        int partStart = 0;
        // With durations 3000, 5000 and 2000 and position 4000, the loop passes the first part
        // (partStart 3000) and stops at index 1, giving local time 1000. Position 12000 stops at
        // the last index, 2, with partStart 8000, so in single-part mode it seeks to local 4000.
        while (part < didianDraftModel.videos.size() - 1 && position >= partStart + didianDraftModel.videos.get(part).duration) {
            partStart += didianDraftModel.videos.get(part++).duration;
        }
        loadDraftPosition(didianDraftModel, part, playSinglePart ? position - partStart : position);
    }

    /**
     * Makes the next load add the current part to the surface again (its file was re-rendered).
     */
    public void resetRender(){
        currentPartVideoId = "";
    }

    public void recalcViewport(){
        glSurfaceView.recalcViewport();
    }

    public void setRenderRotation(int rotation){
        glSurfaceView.setRotation(rotation);
    }

    /**
     * In single-part mode, pos is local to the part; otherwise it is draft time. In single-part
     * mode a repeat request for the part already loaded, matched by videoID ignoring case, returns
     * early, and resetRender clears that id so the next call reloads. The first call ever also
     * queues all parts and starts the surface once with pause-after-draw on; each call then resets
     * the surface and queues either the current part or every part before seeking.
     */
    public void loadDraftPosition(DidianDraftModel didianDraftModel, int part, int pos){
        if ( (playSinglePart && currentPartVideoId.equalsIgnoreCase(didianDraftModel.videos.get(part).videoID))) {
            return;
        }

        // Cleared before the reload so that fetchDuration waits for the new content to be
        // prepared.
        playbackPrepared = false;
        draft = didianDraftModel;
        // changeCurVideoPart must run before the single-part branch below, because that branch
        // reads currentPart. It also rebuilds subtitles, effects and stickers from this draft.
        VideoPartDraftModel curPart = draft.videos.get(part);
        changeCurVideoPart(curPart);
        resetFitFullView();

        if (!started){
            for (int i = 0; i<draft.videos.size();i++) {
                VideoPartDraftModel partData = draft.videos.get(i);
                glSurfaceView.addVideo(partData.videoUrl, partData.transitions.getInnerTransitionType(), partData.getFilterConfig(), partData.useBeauty, partData.rotation, partData.videoVolume);
            }

            glSurfaceView.start(0);
            glSurfaceView.setIsPauseAfterDraw(true);
            started = true;
        }

        glSurfaceView.reset();

        if (playSinglePart) {
            glSurfaceView.addVideo(currentPart.videoUrl, currentPart.transitions.getInnerTransitionType(), currentPart.getFilterConfig(), currentPart.useBeauty, currentPart.rotation, currentPart.videoVolume);
            glSurfaceView.requestRender();
            currentPartIndex = part;
            currentPartVideoId = didianDraftModel.videos.get(currentPartIndex).videoID;
            glSurfaceView.setDropFrame();
        } else {
            for (int i = 0; i < draft.videos.size(); i++) {
                VideoPartDraftModel partData = draft.videos.get(i);
                glSurfaceView.addVideo(partData.videoUrl, partData.transitions.getInnerTransitionType(), partData.getFilterConfig(), partData.useBeauty, partData.rotation, partData.videoVolume);
            }

        }

        glSurfaceView.seekTo(pos);

    }

    /**
     * 添加字幕,若已有相同id的字幕则更新其内容
     */
    public void addOrUpdateSubtitle(VideoSubtitleDraftModel subtitle){

        // With no subtitles yet, the list is created with this one entry and the method returns
        // before applySubtitles, so the subtitle view is not rebuilt on this path.
        if (draft.subtitle == null || draft.subtitle.size() == 0){
            draft.subtitle = new ArrayList<>();
            draft.subtitle.add(subtitle);
            return;
        }
        VideoSubtitleDraftModel selected = null;
        for (VideoSubtitleDraftModel dm: draft.subtitle){
            if (subtitle.id.equalsIgnoreCase(dm.id)){
                selected = dm;
                break;
            }
        }

        if (selected == null){
            draft.subtitle.add(subtitle);
        } else {
            // Only the text and the timing are copied onto a subtitle with the same id (ignoring
            // case); its style, color, scale, rotation and position keep their old values.
            selected.text = subtitle.text;
            selected.start = subtitle.start;
            selected.end = subtitle.end;
        }

        applySubtitles(draft.getValidSubtitleList());

    }

    /**
     * Set once by the first loadDraftPosition call and never cleared here.
     */
    private boolean started = false;

    public void start(){
        this.startPlayback(0);
    }
    /**
     * 从指定位置开始播放
     */
    public void startPlayback(long position) {

        FileLog.i("YyPlayer start position;" + position);
        try {
            if (!playSinglePart) {
                //载入所在的分镜头数据
                loadPartAtTime(Integer.parseInt("" + position));
            }

            if (this.checkDataValid()){
                startProgressTimer();

                // Both views receive the time of the parts before the current one, which is 0
                // outside single-part mode.
                subtitleView.setVideoDurationOffset(getSinglePartOffset());
                playView.setOffset(getSinglePartOffset());
                glSurfaceView.start((int) position);
                // Reapplies the beauty flag that changeCurVideoPart may have changed for the newly
                // current part.
                setBeautyEnabled(beautyEnabled);
                playBgMusic();
            }
        } catch (Exception ex){
            LogUtil.e("======Exception:" + ex.getMessage());
        }

    }

    public void setOnCurVideoPlayFinishCallback(final VideoPlayerGLSurfaceView.b callback){
        glSurfaceView.setOnCurVideoPlayFinishCallback(callback);
    }

    /**
     * Audio stops only after the timer is cancelled, so no tick can restart a voice-over in
     * between.
     */
    public void pausePlayback(){
        glSurfaceView.pause();
        stopProgressTimer();
        stopBgMusic();
        stopVoiceOver();
        if (this.playerListener != null)
            this.playerListener.onPausePlayback();
    }

    public void setFitFullView(boolean fit) {
        glSurfaceView.setFitFullView(fit);
    }

    public void resetFitFullView(){
        glSurfaceView.setFitFullView(false);
    }

    public void setSubtitleVisiable(boolean flag) {
    }

    public int getCurProgress() {
        return glSurfaceView.getCurrentProgress();
    }

    /**
     * 应用一个滤镜效果
     */
    public void applyFilter(EYyFilter eYyFilter){
        glSurfaceView.setFilterWithConfig(eYyFilter.getConfig());
    }

    public void setBeautyEnabled(boolean value){
        this.beautyEnabled = value;
        if (value){
            glSurfaceView.setFilterBeauty();
        } else {
            glSurfaceView.removeFilterBeauty();
        }
    }

    public void setGreenFilter(Bitmap bitmap){
        glSurfaceView.setFilterGreen(bitmap);
    }
    //----------------------------------------SurfaceHolder.Callback------------------------------------
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stores the default display in the protected field each time the GL surface is created.
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    //------------------------------------------SubtitleNode----------------------------------------
    private MovableView subtitleView;
    /**
     * Clears every movable and adds one text effect per subtitle, built from its style, text,
     * optional typeface, color and start/end. midPointF and position are "x,y" strings; an empty
     * midPointF gives (0,0). Color.parseColor throws IllegalArgumentException on an unparsable
     * color, and a non-numeric start or end throws NumberFormatException. The view is then made
     * non-editable and reads progress from progressProvider.
     */
    private void applySubtitles(List<VideoSubtitleDraftModel> subtitles){
        subtitleView.removeAllMovables();

        for (VideoSubtitleDraftModel subtitle : subtitles){
            TextEffect textEffect = TextEffect.genEffectText(VideoCombineUtils.getTextEffectType(subtitle.subtitleStyle));
            textEffect.init(subtitle.text, TextEffect.DEFAULT_TEXT_SIZE, getContext().getApplicationContext());

            float scale = subtitle.scale;
            float angle = subtitle.rotation;

            if (subtitle.subtitleTypeface!=null){
                //自定义字体
                textEffect.setTypeFace(subtitle.subtitleTypeface.getPath());
            }
            float midPointX = 0f;
            float midPointY = 0f;
            if (!StringUtils.isEmpty(subtitle.midPointF)){
                midPointX = Float.valueOf(subtitle.midPointF.split(",")[0]);
                midPointY = Float.valueOf(subtitle.midPointF.split(",")[1]);
            }
            textEffect.setTextColor(Color.parseColor(subtitle.color));

            textEffect.setStartEnd(Integer.valueOf(subtitle.start), Integer.valueOf(subtitle.end));

            if (subtitle.subtitleStyle != null){
                LogUtil.d("addMovable position======x:"+midPointX+";y:"+midPointY+" style:"+subtitle.subtitleStyle.getName());
            }
            LogUtil.e("SubtitleStyle","addMovable YyPlayer changeCurVideoPart() textEffect:"+textEffect);
            subtitleView.addMovable(textEffect, scale, angle, new PointF(midPointX,midPointY),true );
        }
        subtitleView.setEditAble(false);
        subtitleView.setmOnGetCurrentProgressListener(progressProvider);
    }

    /**
     * 切换分镜头数据,并重新载入字幕、特效和贴纸
     */
    private void changeCurVideoPart(VideoPartDraftModel videoModel){
        // Volume and beauty come from the part and the music volume from the draft, so values set
        // earlier through setMp4Volume, setBgMusicVolume or setBeautyEnabled are replaced here.
        currentPart = videoModel;
        mp4Volume = currentPart.videoVolume;

        if (draft.bgMusic != null){
            bgMusicVolume = draft.bgMusic.volume;
        }
        beautyEnabled = videoModel.useBeauty;

        //------------------------------------------
        applySubtitles(draft.getValidSubtitleList());
        // EffectManager and StickerManager are singletons, so this clear-and-refill replaces
        // effect and sticker state shared with anything else that uses them.
        EffectManager.getInstance().clear();
        for (VideoEffectDraftModel model : draft.getValidEffectList()){
            VideoEffectMeta meta = new VideoEffectMeta(Integer.valueOf(model.start), Integer.valueOf(model.end), model.mEVideoEffect);
            EffectManager.getInstance().add(meta);
        }
        final List<VideoStickerDraftModel> stickerList = draft.getValidStickerList();
        final StickerManager stickerManager = StickerManager.getInstance();
        stickerManager.clearStickers();
        // Stickers are added between startAddSticker and finishAddSticker, and only when the list
        // is non-empty; the clear above runs either way.
        if (null != stickerList && stickerList.size() != 0) {
            stickerManager.startAddSticker();
            for (VideoStickerDraftModel sticker : stickerList)
            {
                int eff_start = Integer.valueOf(sticker.start);
                int eff_end = Integer.valueOf(sticker.end);
                String path = sticker.url;//贴纸地址
                float x = Float.valueOf(sticker.position.split(",")[0]);
                float y =Float.valueOf(sticker.position.split(",")[1]);
                float d = Float.valueOf(sticker.rotate);
                float s = Float.valueOf(sticker.scale);
                // The sc_type (gif or png, ignoring case) and isFromSDcard choose the call and its
                // remote/local flag; a sticker of any other type is skipped.
                if(sticker.sc_type.equalsIgnoreCase("gif")&& !sticker.isFromSDcard)//添加网络上的GIF贴纸
                {
                    stickerManager.addGifSticker(eff_start, eff_end, x,y,d,s, true, path, false);//true 此gif资源来在网络
                } else if (sticker.sc_type.equalsIgnoreCase("gif")&& sticker.isFromSDcard)//添加本地GIF贴纸
                {
                    stickerManager.addGifSticker(eff_start, eff_end, x,y,d,s, false, path, false);//false 此gif资源来在sdcard
                } else if (sticker.sc_type.equalsIgnoreCase("png")&& !sticker.isFromSDcard)//添加网络上的静态png
                {
                    stickerManager.addSticker(eff_start, eff_end, x,y,d,s, true, path);//true 此静态png资源来在网络
                } else if (sticker.sc_type.equalsIgnoreCase("png")&& sticker.isFromSDcard)//添加本地png贴纸
                {
                    stickerManager.addSticker(eff_start, eff_end, x,y,d,s, false, path);//false 此静态png资源来在sdcard
                }
            }
            stickerManager.finishAddSticker();
        }


    }
    //----------------------------------------------------------------------------------------------
    public void setVideoTransitionType(EVideoTransitions transitionType){
        glSurfaceView.setVideoTransitionType(transitionType.getInnerTransitionType());
    }
    //----------------------------------------监听界面生命周期回调----------------------------------------
    public void onPause(){
        // renderReady stays false until the surface next reports that it can render, plus the 500
        // ms delay set in initViews.
        renderReady = false;
        playView.onPause();
        glSurfaceView.onSurfaceDeinit();
    }

    public void onResume(){
        playView.onResume();
        glSurfaceView.onSurfaceInit();
    }

    /**
     * Holding the lock that ProgressTask takes ensures that no message is sent to the handler
     * while it is being cleared. Afterwards handler is null, so the render-ready and prepared
     * callbacks no longer set their flags or post messages.
     */
    public void release() {
        synchronized (lock) {
            glSurfaceView.release();
            playView.release();
            stopProgressTimer();
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    //----------------------------------------------------------------------------------------------


    //-----------------------------------------界面控制部分-----------------------------------------

    public int getVideoViewWidth(){
        return glSurfaceView.getViewWidth();
    }

    public int getVideoViewHeight(){
        return glSurfaceView.getViewHeight();
    }

    /**
     * 设置了glsurfaceView显示一帧没播放状态
     * @param flag
     */
    public void setIsPauseAfterDraw(boolean flag){
        glSurfaceView.setIsPauseAfterDraw(flag);
    }
    public void setIsPlaySingPart(boolean isPlaySingPart) {
        // Must be set before loadDraft, which uses it to decide whether positions are local to the
        // part, and before the draft is loaded, since loadDraftPosition decides which parts to
        // queue.
        this.playSinglePart = isPlaySingPart;
    }

    public void addEffect(VideoEffectMeta meta){
        // Passed straight to playView, separately from the effect list that changeCurVideoPart
        // rebuilds in EffectManager.
        playView.alwaysPlayOneEffect(meta);
    }

    /**
     * 设置字幕筐是否已经锁定
     * @param isLocked
     */
    public void setLocked(boolean isLocked){
        subtitleView.setLocked(isLocked);
    }

}
