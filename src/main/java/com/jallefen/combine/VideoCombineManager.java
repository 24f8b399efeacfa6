/*
 * Combines a list of video clips into one output file: a native engine renders the picture, while
 * the sound is built separately through queued YyMediaProcessor commands. Callers add clips and
 * extra sounds to the shared instance, then call combine, which sums the clip durations and starts
 * a video thread and, unless muted, an audio thread. The audio thread builds one audio file and
 * publishes its path in a volatile field; the video thread renders, polls that field, then muxes
 * picture and sound into the output. Native progress comes back through jniInfoUpdate, which
 * redraws the sticker bitmap and forwards progress to the registered callback.
 */
package com.jallefen.combine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.Log;

import com.jallefen.JallefenManager;
import com.jallefen.filter.StickerManager;
import com.jallefen.media.YyMediaProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.c.a;
import org.wysaid.nativePort.NativeLibraryLoader;
import org.wysaid.view.b;

public class VideoCombineManager {

    public static final String TAG = "VideoCombineManager";

    /**
     * Handle returned by nativeCreateManager in the constructor; every native call takes it as its
     * first argument.
     */
    protected long mNativeAddress;

    /**
     * Both statics are shared by all sticker redraws: the paint is created on first use, and the
     * canvas is rebuilt whenever the sticker bitmap's size changes.
     */
    static Paint sResetPaint = null;
    static Canvas sStickerCanvas;
    private static VideoCombineManager sVideoCombineManager;
    private List<VideoCombineParam> mCombineVideos;

    /**
     * Extra sounds mixed over the clip audio; handleAudio rewrites each model's url and duration
     * in place as it processes them, and removes the zero-rate models from this list.
     */
    private List<CombineSoundModel> mCombineSoundModels;//背景音乐 配音等，混合时需要考虑起始位置的设置
    /**
     * Per-clip audio entries built by handleAudio, in clip order; their final urls are
     * concatenated into one track.
     */
    private List<MultiCombineAudioParam> mCombineVideoAudioModels;

    private JallefenManager.OnVideoCombineCallback mOnVideoCombineCallback;

    /**
     * Volatile because the audio thread sets it to true when no clip yields audio, and the video
     * thread's polling loop reads it to stop waiting and skip the audio mix.
     */
    private volatile boolean mIsMute = false;//是否静音，是否舍弃视频原音
    /**
     * Copied into each clip as it is added, so it must be set before addCombineVideo; the video
     * thread sets it back to true after each combine.
     */
    private boolean mOpenBlur = true;
    String testFilter = "@adjust sharpen 10 1.5";
    private boolean mVideoThreadRunning = false;
    /**
     * Sum of the clip durations, computed in combine before either thread starts; handleAudio
     * formats it as milliseconds when cutting background sound.
     */
    private int mFinalDuration = 0;
    /**
     * Gate for clearTempFile: while false, intermediate files stay on disk and mDeleteFileUrl
     * keeps growing until reset.
     */
    private boolean mToDeleteTempFile = false;
    private VideoCombineManager() {
        // The native library has to be loaded before nativeCreateManager can be called on the next
        // lines.
        NativeLibraryLoader.load();
        mCombineVideos = new ArrayList<>();
        mCombineSoundModels = new ArrayList<>();
        mCombineVideoAudioModels = new ArrayList<>();
        mNativeAddress = nativeCreateManager();
    }

    /**
     * Lazily creates the single instance that the static jniInfoUpdate also reaches.
     */
    public static VideoCombineManager getInstance() {
        if (sVideoCombineManager == null) {
            sVideoCombineManager = new VideoCombineManager();
        }
        return sVideoCombineManager;
    }


    /**
     * 视频原始声音静音
     *
     * @param mute
     */
    public void setMute(boolean mute) {
        mIsMute = mute;
    }

    /**
     * Clears the clip and sound lists and the per-run flags so a new combine starts from an empty
     * job; mOpenBlur and the callback are kept.
     */
    public void reset() {
        mCombineVideos.clear();
        mCombineSoundModels.clear();
        mCombineVideoAudioModels.clear();
        mDeleteFileUrl.clear();
        mIsCancelCombine = false;
        mIsMute = false;
        mFinalOutputAudioUrl = null;
    }

    public void setOpenBlur(boolean openBlur) {
        mOpenBlur = openBlur;
    }

    public void addCombineVideo(String videoUrl) {
        addCombineVideo(videoUrl, "");
    }

    public void addCombineVideo(String videoUrl, String filterConfig) {
        addCombineVideo(videoUrl, filterConfig, 0);
    }

    public void addCombineVideo(String videoUrl, String filterConfig, int rotation) {
        addCombineVideo(videoUrl, filterConfig, rotation, false);
    }

    /**
     * The overloads fill defaults down to this chain's end: empty filter, rotation 0, no beauty,
     * transition type 1 and sound rate 1.0.
     */
    public void addCombineVideo(String videoUrl, String filterConfig, int rotation, boolean openBeauty) {
        addCombineVideo(videoUrl, filterConfig, rotation, openBeauty, 1, 1.0f);
    }

    /**
     * Rejects an empty url or a missing file. A url that is already present is updated in place
     * and keeps its position in the list, so adding it twice does not repeat the clip. Example:
     * adding a.mp4, b.mp4 and then a.mp4 again with a new filter leaves the order a, b, with a
     * carrying the new filter.
     */
    public void addCombineVideo(String videoUrl, String filterConfig, int rotation, boolean openBeauty, int transitionType, float soundRate) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Logs only the file name, the part after the last separator.
        Log.e(TAG, "addCombineVideo transitionType:" + transitionType + " openBeauty:" + openBeauty + " rotation:" + rotation + " filterConfig:" + filterConfig + " url:" + videoUrl.substring(videoUrl.lastIndexOf(File.separator) + 1));

        File videoFile = new File(videoUrl);
        if (!videoFile.exists()) {
            Log.e(TAG, "url 2 file not exist url:" + videoUrl);
            return;
        }
        VideoCombineParam videoCombineParam = null;
        for (int i = 0; i < mCombineVideos.size(); i++) {
            if (videoUrl.equals(mCombineVideos.get(i).url)) {
                videoCombineParam = mCombineVideos.get(i);
                break;
            }
        }
        if (videoCombineParam != null) {
            Log.e(TAG, "url already exist url:" + videoUrl);
        } else {
            videoCombineParam = new VideoCombineParam();
            mCombineVideos.add(videoCombineParam);
        }


        videoCombineParam.url = videoUrl;
        videoCombineParam.filterConfig = filterConfig;
        videoCombineParam.rotation = rotation;
        videoCombineParam.openBeauty = openBeauty;
        videoCombineParam.transitionType = transitionType;
        videoCombineParam.soundRate = soundRate;
        // The clip keeps the blur setting in force when it is added, not the one in force when
        // combine runs.
        videoCombineParam.openBlur = mOpenBlur;

        // Runs only when width or height is still 0.
        videoCombineParam.init();
    }


    public void addCombineSoundModel(CombineSoundModel combineSoundModel) {
        mCombineSoundModels.add(combineSoundModel);
    }

    public void clearCombineSoundModels() {
        mCombineSoundModels.clear();
    }


    private boolean mIsAudioCombineRunning = false;

    /**
     * Per-clip settings handed to the native engine in list order. The transition type also
     * controls audio cropping in handleAudio: a clip that follows one with transitionType above 0
     * has its audio cropped.
     */
    public static class VideoCombineParam {
        public String url;
        public String filterConfig = "";
        public int rotation;
        public boolean openBeauty;
        public int duration;
        public int videoWidth;
        public int videoHeight;
        int transitionType;
        float soundRate;
        public boolean openBlur = true;
        public boolean hasSticker = true;
        public void init() {
            if (videoWidth == 0 || videoHeight == 0) {
                b.a().a(this);
            }
        }
    }


    /**
     * Tracks one clip's audio through the pipeline; url is replaced by each step's output path, so
     * it always names the latest file.
     */
    class MultiCombineAudioParam {
        public String outputBaseUrl;//output,存放分离的原始音频的这个模块生产的音频，公用一个路径
        public String outputName;
        public String url;//更换末尾 每一步骤获得不同，记录音频最终的url,分离好的音频名称末尾+".audio" 或者 ".audio.crop"
        public float soundRate;
        public int duration;//视频音频的时长
        public boolean hasExtractedAudio = true;//是否链接到音频，是否分离出了音频
        public boolean hasVideoTransition;//是否有转场 有转场的话 要多包含前面的时长


        @Override
        public String toString() {
            return "soundRate:" + soundRate + "  outputUrl" + outputBaseUrl + outputName;
        }


        /**
         * Volume is changed only for rates of 0 or more that differ from 1. Example: 1 is skipped,
         * 0.5 and 0 are adjusted, and -1 is skipped.
         */
        public boolean isNeedAdjustVolume() {
            return (soundRate >= 0) && (soundRate != 1f);
        }

        /**
         * A rate of 0 is passed on as 0.001, so a muted clip still produces a near-silent track of
         * the same length rather than a zero-gain one.
         */
        public float getSoundRate() {
            if (soundRate == 0) {
                return 0.001f;
            }
            return soundRate;
        }
    }


    protected native long nativeCreateManager();

    protected native void nativeCombine(long manager, String outputUrl);

    protected native void nativeCancelCombine(long manager);

    protected native void nativeRelease(long manager);

    protected native void nativeReset(long manager);

    protected native void nativeAddVideoParam(long manager, String url, String filterConfig,
                                              int rotation, boolean flip, int transitionType, int duration, boolean openBlur, boolean hasSticker);

    /**
     * Returns at once while a previous video or audio run is still busy. Otherwise it resets the
     * finish flag, sums the clip durations into mFinalDuration and starts the threads. Example:
     * clips of 3000 and 4500 give 7500.
     */
    public void combine(final String outputUrl) {
        if (mVideoThreadRunning || mIsAudioCombineRunning) {
            Log.e(TAG, "combine is running returned or nothing to combine or audio combine thread running");
            return;
        }
        mFinalDuration = 0;
        mHasFinishCombine = false;
        mVideoThreadRunning = true;
        Log.e("CombineDuration", "start here");
        for (VideoCombineParam videoCombineParam : mCombineVideos) {
            mFinalDuration += videoCombineParam.duration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoThreadRunning = true;
                // The native list is rebuilt from mCombineVideos on every run, so edits made
                // between runs take effect.
                nativeReset(mNativeAddress);
                for (VideoCombineManager.VideoCombineParam videoCombineParam : mCombineVideos) {
                    nativeAddVideoParam(mNativeAddress, videoCombineParam.url, videoCombineParam.filterConfig,
                            videoCombineParam.rotation, videoCombineParam.openBeauty, videoCombineParam.transitionType, videoCombineParam.duration, videoCombineParam.openBlur, videoCombineParam.hasSticker);
                }

                // The native engine writes picture only to this side file; the requested outputUrl
                // is produced afterwards, either by the audio mux or by a.a.
                String videoOutputUrl = outputUrl + ".video.mp4";

                File file = new File(videoOutputUrl);
                File fileParent = new File(file.getParent());
                // Creates the output directory so the native writer has somewhere to put the file.
                if (!fileParent.exists() || !fileParent.isDirectory()) {
                    fileParent.mkdirs();
                }
                nativeCombine(mNativeAddress, videoOutputUrl);
                mDeleteFileUrl.add(videoOutputUrl);
                if (!mIsMute) {
                    // 等待音频线程给出最终音频路径 (or its finding that no clip has audio)
                    while (mFinalOutputAudioUrl == null && !mIsMute) {
                        try {
                            Thread.sleep(100);
                            if (mIsCancelCombine) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if (mIsCancelCombine) {
                                break;
                            }
                        } catch (Throwable e) {
                            if (mIsCancelCombine) {
                                break;
                            }
                            // Any other error is rethrown unless a cancel is in progress.
                            throw (e);
                        }
                    }
                }
                if (!mIsMute) {
                    // Muxes the rendered picture with the published audio into outputUrl, then
                    // waits for the queued commands to finish.
                    YyMediaProcessor.mixVideoAudio(videoOutputUrl, mFinalOutputAudioUrl, outputUrl);
                    ffmpegFinished();
                } else {
                    a.a(videoOutputUrl, outputUrl);
                }
                mOpenBlur = true;
                // The cancel path marks the run finished and reports success through
                // getIsCancelCombineSuccess. Unlike the normal path, it sends no final progress
                // update.
                if (mIsCancelCombine) {
                    mVideoThreadRunning = false;
                    mHasFinishCombine = true;
                    mIsCancelCombineSucessed = true;
                    StickerManager.getInstance().releaseStickerTexID();
                    clearTempFile();
                } else {
                    Log.e("CombineDuration", "finish here videoOutputUrl:" + videoOutputUrl);
                    Log.e("CombineDuration", "finish here mFinalOutputAudioUrl:" + mFinalOutputAudioUrl);
                    Log.e("CombineDuration", "finish here outputUrl:" + outputUrl);
                    mVideoThreadRunning = false;
                    mHasFinishCombine = true;
                    // Reports curProgress equal to duration after mHasFinishCombine is true.
                    // jniInfoUpdate therefore passes a full 100% to the callback and releases the
                    // sticker texture.
                    jniInfoUpdate(mCombineVideos.size()-1, mFinalDuration, mFinalDuration, StickerManager.getInstance().getStickerTexID());
                    Log.e("CombineDuration", "finish here");
                    clearTempFile();
                }

            }
        }).start();
        // Clears the processor's cancel state before the audio thread queues new commands. In mute
        // mode no audio thread starts and the video thread copies the picture file as the output.
        YyMediaProcessor.setCancel(false);
        if (!mIsMute) {
            mIsAudioCombineRunning = true;
            new Thread(mAudioCombineRunnable).start();
        }
    }

    /**
     * Deletes every recorded intermediate that still exists and empties the list, but only while
     * mToDeleteTempFile is true.
     */
    private void clearTempFile() {
        if (mToDeleteTempFile) {
            for (int i = 0; i < mDeleteFileUrl.size(); i++) {
                File file = new File(mDeleteFileUrl.get(i));
                if (file.exists()) {
                    file.delete();
                    Log.e(TAG, "clearTempFile url:" + mDeleteFileUrl.get(i));
                }
            }
            mDeleteFileUrl.clear();
        }

    }

    /**
     * Written only by the audio thread after its last step and read by the video thread's wait
     * loop, hence volatile; reset sets it back to null.
     */
    private volatile String mFinalOutputAudioUrl = null;

    private Runnable mAudioCombineRunnable = new Runnable() {
        @Override
        public void run() {
            handleAudio();
            // A cancel leaves the rest of this job's commands queued; they must not run ahead of the next job's.
            if (mIsCancelCombine) {
                YyMediaProcessor.clearCmds();
            }
        }
    };

    /**
     * Set by the video thread at the end of either the cancel path or the normal path;
     * jniInfoUpdate reads it to hold progress below 100% until then.
     */
    private boolean mHasFinishCombine = false;

    public boolean hasFinishImageCombine() {
        return mHasFinishCombine;
    }

    private volatile boolean mIsCancelCombine = false;
    private boolean mIsCancelCombineSucessed = false;
    /**
     * Intermediate paths recorded by both threads, in the order each step creates them.
     */
    List<String> mDeleteFileUrl = new ArrayList<>();

    /**
     * Flags the cancel for both threads and stops the native render. Success is reported later,
     * when the video thread reaches its cancel branch.
     */
    public void cancelCombine() {
        mIsCancelCombine = true;
        mIsCancelCombineSucessed = false;
        nativeCancelCombine(mNativeAddress);
    }

    public boolean getIsCancelCombineSuccess() {
        return mIsCancelCombineSucessed;
    }

    public void nativeRelease() {

    }

    /**
     * Blocks, polling every 100 ms, until the processor has no queued commands. A cancel ends the
     * wait early, while an interrupt is logged and the wait goes on.
     */
    private void ffmpegFinished() {
        while (YyMediaProcessor.hasExecCmds()) {
            if (mIsCancelCombine) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mIsCancelCombine) {
                break;
            }
        }
    }

    public void setmOnVideoCombineCallback(JallefenManager.OnVideoCombineCallback onVideoCombineCallback) {
        this.mOnVideoCombineCallback = onVideoCombineCallback;
    }

    public void notifyCombineUpdate(int sumTime, int curTime) {
        if (mOnVideoCombineCallback != null) {
            mOnVideoCombineCallback.onProgress(sumTime, curTime);
        }
    }


    /**
     * Called with the clip index, progress, total duration and sticker texture id. A progress of
     * -1 skips the sticker redraw but is still forwarded. Example: with duration 10000, progress
     * 10000 before the combine is finished becomes 9900, so the callback sees 99% and the texture
     * is not yet released.
     */
    public static void jniInfoUpdate(int videoIndex, int curProgress, int duration, int stickerTexID) {
        Log.e("JniInfoUpdate", "jniInfoUpdate videoIndex:" + videoIndex + " curProgress:" + curProgress + " duration:" + duration + " stickerTexID:" + stickerTexID);
        if (curProgress != -1) {
            VideoCombineManager.getInstance().updateStickerTexture(stickerTexID, curProgress);
        }

        if (curProgress == duration && !VideoCombineManager.getInstance().hasFinishImageCombine()) {
            curProgress = (int) (duration * 0.99);
        }

        VideoCombineManager.getInstance().notifyCombineUpdate(duration, curProgress);
        // Compares after the clamp above, so release happens only once the combine has really
        // finished.
        if (duration == curProgress) {
            StickerManager.getInstance().releaseStickerTexID();
        }
    }



    /**
     * Draws the stickers for timeStamp into the sticker bitmap through the shared canvas, then
     * hands the texture id and bitmap to org.wysaid.b.a.a; that call happens even when there is no
     * bitmap.
     */
    public void updateStickerTexture(int stickerTexID, int timeStamp) {
        //生成一个画布
        Bitmap bitmap = StickerManager.getInstance().getStickerBitmap();
        if (bitmap != null) {
            if (sStickerCanvas != null) {
                // A canvas is bound to the bitmap it was made from, so a size change means the
                // bitmap was replaced and the canvas must be rebuilt.
                if (sStickerCanvas.getWidth() != bitmap.getWidth() || sStickerCanvas.getHeight() != bitmap.getHeight()) {
                    sStickerCanvas = null;
                }
            }
            if (sStickerCanvas == null) {
                sStickerCanvas = new Canvas(bitmap);
            }
            // Wipes the previous frame's stickers before this timestamp is drawn.
            resetCanvas(sStickerCanvas);

            StickerManager.getInstance().onDraw(sStickerCanvas, timeStamp);
            StickerManager.getInstance().combineOnProgressUpdate(timeStamp, sStickerCanvas);
        }
        org.wysaid.b.a.a(stickerTexID, bitmap);
    }

    /**
     * Clears every pixel to transparent, then restores the paint's previous transfer mode so the
     * shared paint is left as it was found.
     */
    private static void resetCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (sResetPaint == null) {
            sResetPaint = new Paint();
        }
        Xfermode oldXfermode = sResetPaint.getXfermode();
        sResetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // 清除画布
        canvas.drawPaint(sResetPaint);
        sResetPaint.setXfermode(oldXfermode);
    }

    public static int getStickerTexID() {
        return StickerManager.getInstance().getStickerTexID();
    }

    /**
     * Drops the sub-second part. handleAudio uses it for crop times; for example, 4400 ms gives
     * "00:00:04".
     */
    public String formatTimeWithMilliSecond2(long nowtime) {
        return formatTimeWithMilliSecond(nowtime, false);
    }

    /**
     * Worked example: 83450 ms gives m=1, s=23, hundredths=45, so the result is "00:01:23", or
     * "00:01:23:045" with isFormat. The last field is the leftover milliseconds divided by 10,
     * padded to three digits.
     */
    public String formatTimeWithMilliSecond(long nowtime, boolean isFormat) {
        String hour, min, sec, ms;
        // Hours are not wrapped: 90000000 ms gives h=25, printed as "25".
        long h = nowtime / (60 * 60 * 1000);
        long m = nowtime % (60 * 60 * 1000) / (60 * 1000);
        long s = nowtime % (60 * 1000) / 1000;

        long hundredths = nowtime % 1000 / 10;


        if (m < 10) {
            min = "0" + m;
        } else {
            min = "" + m;
        }

        if (h < 10) {
            hour = "0" + h;
        } else {
            hour = "" + h;
        }

        if (s < 10) {
            sec = "0" + s;
        } else {
            sec = "" + s;
        }

        if (hundredths < 10) {
            ms = "00" + hundredths;
        } else if (hundredths < 100) {
            ms = "0" + hundredths;
        } else {
            ms = "" + hundredths;
        }
        if (!isFormat) {
            return hour + ":" + min + ":" + sec;
        }
        return hour + ":" + min + ":" + sec + ":" + ms;

    }

    /**
     * Runs on the audio thread. Each step queues processor commands, points each url at the step's
     * output, records that file for deletion, waits in ffmpegFinished and then checks for a
     * cancel. On success it publishes the final path; if no clip yields audio it sets mIsMute
     * instead.
     */
    private void handleAudio() {
        mIsAudioCombineRunning = true;
        Log.i("VideoCombineAudio", " run audio combine thread....");
        VideoCombineParam videoCombineParam = null;

        // 先处理视频，视频分离音频，然后再截取音频
        VideoCombineParam previousVideoCombineParam = null;
        VideoCombineParam emptyVideoCombineParam = null;//没分离成功处理

        //1.处理视频 分离音频并调整 起始位置
        for (int i = 0; i < mCombineVideos.size(); i++) {
            videoCombineParam = mCombineVideos.get(i);
            MultiCombineAudioParam multiCombineAudioParam = new MultiCombineAudioParam();
            // A cached audio track for the clip, when VideoParamManager has one, skips extraction.
            VideoParamManager.VideoParts videoPartsInfo = VideoParamManager.getInstance().getVideoParts(videoCombineParam.url);
            multiCombineAudioParam.outputBaseUrl = VideoParamManager.getInstance().getTempPath();
            if ((null != videoPartsInfo) && (null != videoPartsInfo.audioUrl)) {

                multiCombineAudioParam.url = videoPartsInfo.audioUrl;
            } else {
                File file = new File(videoCombineParam.url);
                multiCombineAudioParam.url = multiCombineAudioParam.outputBaseUrl + file.getName() + ".audio.aac";
                YyMediaProcessor.splitMediaAudio(videoCombineParam.url, multiCombineAudioParam.url);
                ffmpegFinished();
                // A missing output file means extraction failed. The clip is remembered, so that
                // the next clip's audio can be padded with silence, and it is not added to
                // mCombineVideoAudioModels.
                if (!new File(multiCombineAudioParam.url).exists()) {
                    emptyVideoCombineParam = videoCombineParam;
                }
                if (!new File(multiCombineAudioParam.url).exists()) {
                    multiCombineAudioParam.hasExtractedAudio = false;
                }
                mDeleteFileUrl.add(multiCombineAudioParam.url);
            }
            //处理没提取出来音频的
            if (emptyVideoCombineParam != null && emptyVideoCombineParam != videoCombineParam) {
                if (previousVideoCombineParam != null) {
                    YyMediaProcessor.fillSilentAudio(multiCombineAudioParam.url, "00:00:00:" + previousVideoCombineParam.duration, multiCombineAudioParam.url + ".silent.aac");
                    multiCombineAudioParam.url = multiCombineAudioParam.url + ".silent.aac";
                    mDeleteFileUrl.add(multiCombineAudioParam.url);
                    ffmpegFinished();
                    if (emptyVideoCombineParam != null) {
                        emptyVideoCombineParam = null;
                    }
                }
            }
            multiCombineAudioParam.soundRate = videoCombineParam.soundRate;
            multiCombineAudioParam.duration = videoCombineParam.duration;
            multiCombineAudioParam.hasVideoTransition = false;

            // The clip after a transition overlaps the previous clip by the transition, so its
            // audio is cropped in step 3.
            if ((previousVideoCombineParam != null) && (previousVideoCombineParam.transitionType > 0)) {
                multiCombineAudioParam.hasVideoTransition = true;
            }

            Log.i("VideoCombineAudio", " 得到视频对应的分离的音频 audioParam.url:" + multiCombineAudioParam.url
            );
            if (emptyVideoCombineParam == null) {
                mCombineVideoAudioModels.add(multiCombineAudioParam);
            }
            previousVideoCombineParam = videoCombineParam;

        }

        List<MultiCombineAudioParam> extractedAudioParams = new ArrayList<>();
        for (int i = 0; i < mCombineVideoAudioModels.size(); i++) {
            if (mCombineVideoAudioModels.get(i).hasExtractedAudio) {
                extractedAudioParams.add(mCombineVideoAudioModels.get(i));
            }
        }
        // With no usable clip audio, setting mIsMute releases the video thread's wait and makes it
        // skip the audio mux; no final audio path is published.
        if (extractedAudioParams.isEmpty()) {
            mIsMute = true;
            mIsAudioCombineRunning = false;
        } else {
            Log.i("VideoCombineAudio", " 有 " + mCombineVideos.size() + " 个视频的音频");
            //2.复制mCombineSoundModels 用于音频去掉速率为0的处理
            List<CombineSoundModel> combineSoundModels = new ArrayList<CombineSoundModel>();
            combineSoundModels.addAll(mCombineSoundModels);
            //2.1 去除 声音为0的 声音
            Log.i("VideoCombineAudio", " 去除 声音为0的 声音 去除之前有：" + mCombineSoundModels.size() + " 个额外音频");
            // Iterates over a copy so that removing from mCombineSoundModels does not disturb the
            // loop; the zero-rate models are removed from the manager's own list, not only for
            // this run.
            for (int i = 0; i < combineSoundModels.size(); i++) {
                if (combineSoundModels.get(i).soundRate == 0) {
                    mCombineSoundModels.remove(combineSoundModels.get(i));
                }
            }
            combineSoundModels.clear();
            Log.i("VideoCombineAudio", " 去除 去除之后有：" + mCombineSoundModels.size() + " 个额外音频");

            //3.视频对应的音频 进行截取 把有转场的音频裁剪掉一秒
            for (MultiCombineAudioParam audioParam : mCombineVideoAudioModels) {
                Log.i("VideoCombineAudio", " 完裁剪有转场的音频 videoCombineParam.hasVideoTransition:" + audioParam.hasVideoTransition);
                if (audioParam.hasVideoTransition) {
                    // Starts the clip's audio one second in. Example: duration 5400 gives
                    // "00:00:01" and "00:00:04" as the crop times.
                    YyMediaProcessor.cropAudio("00:00:01", formatTimeWithMilliSecond2(audioParam.duration - 1000),
                            audioParam.url, audioParam.url + ".crop.aac");
                    audioParam.url = audioParam.url + ".crop.aac";
                    mDeleteFileUrl.add(audioParam.url);
                    Log.i("VideoCombine", " crop video:" + audioParam.url);
                }
            }
            ffmpegFinished();
            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }
            Log.i("VideoCombineAudio", " 完成 裁剪有转场的音频");

            //4.所有视频对应的音频 统一格式 处理( 音频统一编码格式,因为之后要拼接)
            Log.i("VideoCombineAudio", " 视频对应的音频 统一格式 videoAudioSize:" + mCombineVideoAudioModels.size());

            for (int i = 0; i < mCombineVideoAudioModels.size(); i++) {
                String inUrl = mCombineVideoAudioModels.get(i).url;
                Log.i("VideoCombine", " uniform url:" + inUrl);
                MultiCombineAudioParam audioParam = mCombineVideoAudioModels.get(i);
                // Every clip's audio is re-encoded to one format, since step 7 joins the files by
                // copying streams.
                YyMediaProcessor.uniformAudio(audioParam.url, audioParam.url + ".uniform.aac");
                audioParam.url = audioParam.url + ".uniform.aac";
                mDeleteFileUrl.add(audioParam.url);
            }
            ffmpegFinished();

            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }
            Log.i("VideoCombineAudio", " 完成  视频对应的音频 统一格式");

            //5.对额外声音 延迟处理

            Log.i("VideoCombineAudio", " 对额外声音 延迟处理");
            for (CombineSoundModel soundModel : mCombineSoundModels) {
                if (soundModel.hasDelay()) {
                    // Prepends silence of length startPos, so the sound begins at its start
                    // position in the mix; its duration grows to match, which step 5.2 then
                    // compares with mFinalDuration.
                    YyMediaProcessor.fillSilentAudio(soundModel.url, soundModel.startPos, soundModel.url + ".delay.aac");
                    soundModel.duration += soundModel.startPosition();
                    soundModel.url = soundModel.url + ".delay.aac";
                    mDeleteFileUrl.add(soundModel.url);
                }
            }
            ffmpegFinished();
            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }
            Log.i("VideoCombineAudio", " 完成 对额外深远 延迟处理");

            //5.2 处理背景音乐长度大于视频的 处理
            for (CombineSoundModel soundModel : mCombineSoundModels) {
                if (soundModel.isBgSound) {
                    // A background track longer than the whole video is cut to mFinalDuration, in
                    // whole seconds, and written under the processor's temp silent path, into an mp4,
                    // which takes the copied stream whatever its codec (an mp3 cannot go into .aac).
                    if (soundModel.duration > mFinalDuration) {
                        File file = new File(soundModel.url);
                        String bg = YyMediaProcessor.TEMP_SILENT_FILE_PATH + file.getName() + ".crop.mp4";
                        YyMediaProcessor.cropAudio("00:00:00", formatTimeWithMilliSecond2(mFinalDuration), soundModel.url, bg);
                        soundModel.url = bg;
                        mDeleteFileUrl.add(soundModel.url);
                    }
                }
            }

            ffmpegFinished();
            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }
            Log.i("VideoCombineAudio", " 完成 裁剪或者拼接背景音乐");

            //6.对视频音频 和 配音 设置音量 分别生成新的音频
            for (int i = 0; i < mCombineVideoAudioModels.size(); i++) {
                MultiCombineAudioParam audioParam = mCombineVideoAudioModels.get(i);
                // Example: a clip rate of 0.5 yields a ".soundRate.aac" copy at half volume, while
                // rate 1 keeps its current url.
                if (audioParam.isNeedAdjustVolume()) {
                    YyMediaProcessor.adjustAudioSound(audioParam.url,
                            audioParam.getSoundRate(),
                            audioParam.url + ".soundRate.aac");
                    audioParam.url = audioParam.url + ".soundRate.aac";
                    mDeleteFileUrl.add(audioParam.url);
                }
            }
            for (CombineSoundModel model : mCombineSoundModels) {
                if (model.hasAdjustVolume()) {
                    YyMediaProcessor.adjustAudioSound(model.url, model.soundRate, model.url + ".soundRate.aac");
                    model.url = model.url + ".soundRate.aac";
                    mDeleteFileUrl.add(model.url);
                }
            }
            ffmpegFinished();
            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }
            Log.i("VideoCombineAudio", " 完成 调整音频音量 mCombineVideoAudioModels.size:" + mCombineVideoAudioModels.size());
            // 7.音频的混合 videoAudioFiles combineSoundFiles

            List<String> videoAudioFiles = new ArrayList<>();
            List<CombineSoundModel> combineSoundFiles = new ArrayList<>();

            videoAudioFiles.clear();

            for (MultiCombineAudioParam audioParam : mCombineVideoAudioModels) {
                videoAudioFiles.add(audioParam.url);
            }

            String inAudioUrl = VideoParamManager.getInstance().getTempPath() + "audioConcat.aac";
            Log.i("VideoCombineAudio", " 合并视频路径：" + inAudioUrl);

            // Joins the clip tracks in clip order into one track that spans the whole video;
            // mixing starts from this file.
            YyMediaProcessor.concatCopyAudio(videoAudioFiles, inAudioUrl);
            mDeleteFileUrl.add(inAudioUrl);
            String finalAudioUrl = inAudioUrl;

            ffmpegFinished();
            if (mIsCancelCombine) {
                mIsAudioCombineRunning = false;
                return;
            }

            Log.i("VideoCombineAudio", " 得到 视频输出路径：" + finalAudioUrl);

            //7.1 混合额外声音
            combineSoundFiles.clear();
            for (CombineSoundModel sound : mCombineSoundModels) {
                combineSoundFiles.add(sound);
            }
            if (!combineSoundFiles.isEmpty()) {
                //8.3 最终混合分离的音频
                String mixInputs[] = new String[combineSoundFiles.size() + 1];
                mixInputs[0] = inAudioUrl;
                int i = 1;
                for (CombineSoundModel soundModel : combineSoundFiles) {
                    mixInputs[i] = soundModel.url;
                    i++;
                }

                String mixedAudioUrl = inAudioUrl + ".mix.aac";
                YyMediaProcessor.mixAudio(mixInputs, mixedAudioUrl);
                mDeleteFileUrl.add(mixedAudioUrl);
                ffmpegFinished();

                finalAudioUrl = mixedAudioUrl;

            }
            // Publishing this path is what ends the video thread's wait loop and lets it mux.
            mFinalOutputAudioUrl = finalAudioUrl;
            mIsAudioCombineRunning = false;
            Log.i("VideoCombineAudio", "============================== AudioCombine mFinalOutputAudioUrl:" + mFinalOutputAudioUrl);

        }

    }

}
