/*
 * Renders filtered videos through the native CGE/FFmpeg library and builds their soundtracks
 * through queued YyMediaProcessor commands, each on its own worker thread. In the single-clip
 * path, combineVideoWithFilter extracts the clip's audio and starts handleAudio. That thread mixes
 * the sound models while the video renders without sound to a temp file, then waits for
 * mHasFinishCombineVideo and muxes both into the final file. The legacy multi-clip path renders
 * each clip in turn while mHandleAudioRunnable builds one soundtrack, then concatenates and muxes;
 * when mIsUseNew is set the work goes to VideoCombineManager instead. Threads coordinate only
 * through plain boolean flags and sleep-polling of YyMediaProcessor.hasExecCmds(). Progress goes
 * through nativeOnCombineProgress, which scales values by the shared stage fraction
 * mCombineAudioRation.
 */
package com.jallefen;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jallefen.combine.CombineSoundModel;
import com.jallefen.combine.VideoCombineManager;
import com.jallefen.combine.VideoParamManager;
import com.jallefen.filter.StickerManager;
import com.jallefen.filter.StickerMeta;
import com.jallefen.image.YyImageProcessor;
import com.jallefen.media.YyMediaProcessor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.wysaid.b.a;
import org.wysaid.b.c;
import org.wysaid.nativePort.CGEFFmpegNativeLibrary;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.nativePort.CGENativeLibrary;

public class JallefenManager {
    static int index = 0;
    public static final String TAG = "JallefenManager";
    /**
     * Stage fraction shared by every worker thread. It marks how far audio processing has got, and
     * nativeOnCombineProgress multiplies every reported progress value by it, so it only reaches 1
     * once the last step is done.
     */
    private static float mCombineAudioRation = 1f;
    private static float mMultiCombineAudioRation = 1f;
    /**
     * Set once a report reaches its total; later reports are dropped until a report with progress
     * 0 clears it.
     */
    private static boolean sHasInvokeAll = false;
    private static JallefenManager sInstance;
    /**
     * Last total passed to nativeOnCombineProgress; handleAudio reuses it to report completion of
     * a single-clip combine.
     */
    private static int mCombineTotal;
    /**
     * Written by the render thread after generateVideoWithFilter returns; the single-clip audio
     * thread waits on it before muxing, so the video temp file is complete when it is read.
     */
    private static volatile boolean mHasFinishCombineVideo = false;
    private Context mContext;
    private YyImageProcessor mYyImageProcessor;
    private CGEImageHandler mImageHandler;
    /**
     * Sound tracks for a single-clip combine. The render thread inserts the clip's own extracted
     * audio at index 0, and handleAudio drops zero-rate entries and mixes the rest. The legacy
     * multi path moves the contents into mMultiExtraAudioParams.
     */
    private List<CombineSoundModel> mCombineSoundModels = new ArrayList<>();
    private Thread mAudioCombineThread;
    /**
     * Set by cancelCombineGreenVideo and cleared at the start of every render call; wait loops in
     * the worker threads check it and return early.
     */
    private boolean mIsCancelCombine = false;
    private Thread mCancelCallbackThread;
    private OnCancelVideoCombineCallback mOnCancelVideoCombineCallback;
    /**
     * Keeps a second cancel watcher thread from starting while one is still polling.
     */
    private boolean mIsCancelCombineThreadRunning = false;
    /**
     * When true, the legacy multi-clip path deletes every path in deleteFileUrl after the final
     * mux.
     */
    public boolean mIsToDeleteTempFileAfterCombine = true;
    /**
     * Every intermediate file made by the legacy multi-clip pipeline, in creation order; it is
     * emptied only after a completed combine.
     */
    public List<String> deleteFileUrl = new ArrayList<>();
    /**
     * Clips for the legacy multi-clip path, in output order; each entry's position also names its
     * temp render file.
     */
    public List<MultiCombineVideoParam> mMultiCombineVideoParams = new ArrayList<>();

    Thread mMultiVideoCombineThread = null;
    Thread mMultiAudioCombineThread = null;
    boolean mIsMultiVideoCombineThreadRun = false;
    boolean mIsMultiAudioCombineThreadRun = false;
    /**
     * Set by the cancel watcher; both legacy multi-clip threads and ffmpegFinished check it to
     * stop waiting and return.
     */
    boolean mIsCancelMultiVideoCombineThreadRun = false;
    /**
     * True from the moment the legacy multi-clip thread is started until it ends. It makes the
     * render thread skip its own audio handling and makes nativeOnCombineProgress report against
     * the total of all clips.
     */
    boolean mIsMultiVideoCombine = false;
    /**
     * Clip being rendered in the legacy path; the render or audio thread sets its
     * hasFinishCombine, which releases the multi-clip thread's wait.
     */
    MultiCombineVideoParam mCurCombineParam;
    private String mVideoOutputFile;
    /**
     * Where the renderer writes. It equals mVideoOutputFile unless clip audio will be muxed in
     * afterwards, in which case it is outputFile + "temp.mp4".
     */
    private String mTempVideoOutputFile;
    /**
     * Sum of all clip durations, in the milliseconds formatTimeWithMilliSecond2 expects;
     * mMultiVideoCurDuration accumulates the durations of clips already rendered.
     */
    int mMultiVideoDuration = 0;
    int mMultiVideoCurDuration = 0;

    public String mMultiCombineOutputUrl;
    /**
     * Starts as the output path plus ".aac" and is replaced by whichever soundtrack
     * mHandleAudioRunnable produces last.
     */
    public String mMultiCombineAudioOutputUrl;

    /**
     * Soundtrack pipeline for the legacy multi-clip path, run on its own thread while clips
     * render. Each stage queues commands, writes to a file named by adding a suffix to the current
     * url, then points the url at the new file, so each stage reads the one before it. Every new
     * file goes into deleteFileUrl. The steps are: normalise the clip tracks, pad delayed extras,
     * crop long background tracks, adjust volumes, mix talk tracks into their clips, concatenate
     * the clips, and do a final mix with the remaining extras.
     */
    Runnable mHandleAudioRunnable = new Runnable() {
        @Override
        public void run() {
            mIsMultiAudioCombineThreadRun = true;
            List<CombineSoundModel> tempList = new ArrayList<>();

            // Iterates a copy so that removing zero-rate tracks from mMultiExtraAudioParams does
            // not disturb the loop; tracks at volume 0 are dropped rather than mixed.
            tempList.addAll(mMultiExtraAudioParams);
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).soundRate == 0) {
                    mMultiExtraAudioParams.remove(tempList.get(i));
                }
            }
            tempList.clear();
            //先预处理声音
            mCombineAudioRation = 0.2f;
            for (MultiCombineAudioParam param : mMultiAudioParams) {
                // Brings each clip's extracted track to a common format before the concat and mix
                // steps.
                YyMediaProcessor.uniformAudio(param.url, param.url + ".uniform.aac");
                param.url = param.url + ".uniform.aac";
                deleteFileUrl.add(param.url);
            }
            // Blocks until the queued commands have drained, so the next stage only reads finished
            // files.
            ffmpegFinished();

            mCombineAudioRation = 0.4f;
            for (CombineSoundModel model : mMultiExtraAudioParams) {
                if (model.hasDelay()) {
                    // Pads the track with silence up to its start position, so its time now runs
                    // from the timeline origin. Its duration therefore grows by startPosition(),
                    // which the crop checks below depend on.
                    YyMediaProcessor.fillSilentAudio(model.url, model.startPos, model.url + ".delay.aac");
                    model.duration += model.startPosition();
                    model.url = model.url + ".delay.aac";
                    deleteFileUrl.add(model.url);
                }
            }
            ffmpegFinished();

            mCombineAudioRation = 0.5f;
            for (CombineSoundModel model : mMultiExtraAudioParams) {
                // Only background tracks longer than the whole video are cut. For example, clips
                // of 4000 and 6000 ms give mMultiVideoDuration 10000, and the track is cropped
                // with the times "00:00:00" and "00:00:10".
                if (model.isBgSound && model.duration > mMultiVideoDuration) {
                    //裁剪duration
                    File file = new File(model.url);
                    String output = YyMediaProcessor.TEMP_SILENT_FILE_PATH + file.getName() + ".crop.aac";
                    YyMediaProcessor.cropAudio("00:00:00", formatTimeWithMilliSecond2(mMultiVideoDuration), model.url, output);
                    model.url = output;
                    deleteFileUrl.add(model.url);
                }

            }
            ffmpegFinished();

            mCombineAudioRation = 0.75f;

            if (mIsCancelMultiVideoCombineThreadRun) {
                mIsMultiAudioCombineThreadRun = false;
                return;
            }
            for (MultiCombineAudioParam param : mMultiAudioParams) {
                // Clip tracks go through isNeedAdjustVolume and getSoundRate, so a rate of 0
                // becomes 0.001 here; extra tracks use their own hasAdjustVolume and raw
                // soundRate.
                if (param.isNeedAdjustVolume()) {
                    YyMediaProcessor.adjustAudioSound(param.url, param.getSoundRate(), param.url + ".soundRate.aac");
                    param.url = param.url + ".soundRate.aac";
                    deleteFileUrl.add(param.url);
                }
            }

            for (CombineSoundModel model : mMultiExtraAudioParams) {
                if (model.hasAdjustVolume()) {
                    YyMediaProcessor.adjustAudioSound(model.url, model.soundRate, model.url + ".soundRate.aac");
                    model.url = model.url + ".soundRate.aac";
                    deleteFileUrl.add(model.url);
                }
            }
            ffmpegFinished();

            //处理人声部分
            mCombineAudioRation = 0.8f;
            // For clip i, talk tracks whose startVideoAudioIndex is i either fit inside the clip
            // and are mixed whole, or are cut at the clip boundary with the rest carried to clip
            // i+1. Background tracks are skipped and left for the final mix.
            List<String> audioMixSourceList = new ArrayList<>();
            List<CombineSoundModel> tempModelList = new ArrayList<>();
            for (int i = 0; i < mMultiAudioParams.size(); i++) {
                MultiCombineAudioParam param = mMultiAudioParams.get(i);
                audioMixSourceList.clear();
                tempModelList.clear();
                for (CombineSoundModel tempModel : mMultiExtraAudioParams) {
                    if (tempModel.startVideoAudioIndex == i) {
                        if (tempModel.isBgSound) {
                            continue;
                        }
                        // Cut case. The crop passes startVideoAudioDuration and min(track, clip)
                        // as its two times, then moves the track on to the next clip. Example: a
                        // 7000 ms talk track on a 4000 ms clip 0 is cropped with 00:00:00 and
                        // 00:00:04, leaving index 1, offset 4000 and duration 3000. On a 6000 ms
                        // clip 1, shouldCrop sends it here again with 00:00:04 and 00:00:03. Whole
                        // seconds only, because the formatter drops the sub-second part.
                        if (tempModel.shouldCrop || param.duration <= tempModel.duration) {
                            File file = new File(tempModel.url);
                            String output = tempModel.url + file.getName() + ".talkcrop.aac";
                            int cropDuration = Math.min(tempModel.duration, param.duration);
                            YyMediaProcessor.cropAudio(formatTimeWithMilliSecond2(tempModel.startVideoAudioDuration), formatTimeWithMilliSecond2(cropDuration), tempModel.url, output);
                            ffmpegFinished();
                            deleteFileUrl.add(output);
                            audioMixSourceList.add(output);
                            tempModel.startVideoAudioIndex = i + 1;
                            tempModel.shouldCrop = true;
                            tempModel.startVideoAudioDuration += param.duration;
                            tempModel.duration -= param.duration;

                        } else {
                            // Fits inside the clip: mixed as is and collected so it can be removed
                            // below and not mixed a second time in the final step.
                            audioMixSourceList.add(tempModel.url);
                            tempModelList.add(tempModel);
                        }
                    }
                }

                if (!audioMixSourceList.isEmpty()) {
                    // The clip's own track goes first in the mix list, ahead of its talk tracks.
                    audioMixSourceList.add(0, param.url);
                    String output = param.url + ".talk.mix.aac";
                    YyMediaProcessor.mixAudio(audioMixSourceList, output);
                    ffmpegFinished();
                    param.url = output;
                    deleteFileUrl.add(param.url);
                }
                for (CombineSoundModel mixedModel : tempModelList) {
                    mMultiExtraAudioParams.remove(mixedModel);
                }
            }

            //拼接背景声音
            audioMixSourceList.clear();
            // Joins the per-clip tracks in clip order into one soundtrack as long as the video.
            for (MultiCombineAudioParam param : mMultiAudioParams) {
                audioMixSourceList.add(param.url);
            }
            String audioConcatPath = YyMediaProcessor.TEMP_SILENT_FILE_PATH + "audioConcat.aac";
            YyMediaProcessor.concatCopyAudio(audioMixSourceList, audioConcatPath);
            deleteFileUrl.add(audioConcatPath);
            ffmpegFinished();
            mMultiCombineAudioOutputUrl = audioConcatPath;

            mCombineAudioRation = 0.85f;
            if (mIsCancelMultiVideoCombineThreadRun) {
                mIsMultiAudioCombineThreadRun = false;
                return;
            }

            // Whatever remains in mMultiExtraAudioParams, such as background tracks and talk
            // tracks that were cut, is mixed over the joined track. The output URL then moves to
            // the mixed file.
            if (!mMultiExtraAudioParams.isEmpty()) {
                String[] finalAudioParams = new String[mMultiExtraAudioParams.size() + 1];
                finalAudioParams[0] = audioConcatPath;
                int index = 1;
                for (CombineSoundModel soundModel : mMultiExtraAudioParams) {
                    finalAudioParams[index] = soundModel.url;
                    index++;
                }
                String outputFinalPath = audioConcatPath + ".mix.aac";
                YyMediaProcessor.mixAudio(finalAudioParams, outputFinalPath);
                deleteFileUrl.add(outputFinalPath);
                ffmpegFinished();
                mMultiCombineAudioOutputUrl = outputFinalPath;
                mCombineAudioRation = 0.95f;
            }
            // Clearing this releases the multi-clip thread, which waits on it before concatenating
            // the video.
            mIsMultiAudioCombineThreadRun = false;
        }
    };
    private List<MultiCombineAudioParam> mMultiAudioParams = new ArrayList<>();
    private List<CombineSoundModel> mMultiExtraAudioParams = new ArrayList<>();
    boolean mIsUseNew = true;
    /**
     * Serves images that the native filter library requests by name, reading them from the app's
     * assets. It needs init to have set mContext, and it returns null if the asset cannot be
     * opened.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = mContext.getAssets();
            InputStream is = null;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("JalleFen", "Can not open file " + name);
                return null;
            }
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed whether or not decoding succeeded.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
        }
    };

    /**
     * Only getsInstance constructs the manager, so one image processor serves the whole process.
     */
    private JallefenManager() {
        mYyImageProcessor = new YyImageProcessor();

    }

    /**
     * Creates the instance lazily on the first call and returns the same object after that.
     */
    public static JallefenManager getsInstance() {

        if (sInstance == null) {
            sInstance = new JallefenManager();
        }

        return sInstance;
    }

    /**
     * Forwards to VideoParamManager.
     */
    public void onAddVideo(String sourcePath, String targetPath) {
        VideoParamManager.getInstance().onAddVideo(sourcePath, targetPath);
    }

    /**
     * The listener is kept here for nativeOnCombineProgress and also passed to
     * VideoCombineManager, so both combine paths report to the same listener.
     */
    public void setmOnVideoCombineCallback(OnVideoCombineCallback mOnVideoCombineCallback) {
        this.mOnVideoCombineCallback = mOnVideoCombineCallback;
        VideoCombineManager.getInstance().setmOnVideoCombineCallback(mOnVideoCombineCallback);
    }

    public OnVideoCombineCallback getmOnVideoCombineCallback() {
        return mOnVideoCombineCallback;
    }

    public void setOnCancelVideoCombineCallback(OnCancelVideoCombineCallback cancelCallback) {
        this.mOnCancelVideoCombineCallback = cancelCallback;
    }

    public OnCancelVideoCombineCallback getOnCancelVideoCombineCallback() {
        return mOnCancelVideoCombineCallback;
    }

    private OnVideoCombineCallback mOnVideoCombineCallback;

    /**
     * Progress is dropped when no listener is set.
     */
    public void notifyCombineUpdate(int total, int curProgress) {
        if (mOnVideoCombineCallback != null) {
            mOnVideoCombineCallback.onProgress(total, curProgress);
        }
    }

    /**
     * Must run before any filter that loads images, because loadImageCallback reads assets through
     * mContext.
     */
    public void init(Context context) {
        mContext = context;
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }

    /**
     * 执行处理
     *
     * @param bitmap 要处理的Bitmap
     */
    public void handleBitmap(final Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG to res/test/1.jpg on external storage,
        // overwriting it on every call; failures are printed and swallowed.
        try {
            Calendar mCal = Calendar.getInstance();
            String imgFileName = String.valueOf(1);

            File resDir = new File(Environment.getExternalStorageDirectory() + "/res/test/");
            if (!resDir.exists()) {
                resDir.mkdirs();
            }

            File saveFile = new File(Environment.getExternalStorageDirectory() + "/res/test/" + imgFileName + ".jpg");
            FileOutputStream fos = new FileOutputStream(saveFile);
            BufferedOutputStream out = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Clears both this class's list and VideoCombineManager's list.
     */
    public void clearCombineSoundModels() {
        mCombineSoundModels.clear();
        VideoCombineManager.getInstance().clearCombineSoundModels();
    }

    /**
     * Adds only to VideoCombineManager; mCombineSoundModels is filled by the render thread, not by
     * this method.
     */
    public void addCombineSoundModel(CombineSoundModel model) {
        VideoCombineManager.getInstance().addCombineSoundModel(model);
    }

    /**
     * With no sound models this only sets mCombineAudioRation to 1; otherwise it starts the audio
     * thread.
     */
    public void testHandleAudio() {
        handleAudio();
    }

    /**
     * Asks VideoCombineManager to cancel, then a watcher thread polls every 50 ms until it reports
     * success, releases its native resources and fires onCanceled from that thread.
     */
    public void cancelCombineVideo() {
        VideoCombineManager.getInstance().cancelCombine();
        if (!mIsCancelCombineThreadRunning) {
            mCancelCallbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsCancelCombineThreadRunning = true;
                    //保证其他线程执行不在执行
                    while (!VideoCombineManager.getInstance().getIsCancelCombineSuccess()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //取消完毕后，开始释放资源
                    VideoCombineManager.getInstance().nativeRelease();
                    if (mOnCancelVideoCombineCallback != null) {
                        mOnCancelVideoCombineCallback.onCanceled();
                    }
                    mIsCancelCombineThreadRunning = false;
                }
            });
            mCancelCallbackThread.start();
        }

    }

    /**
     * Cancels this class's own pipelines. It sets the flags polled by the wait loops, stops native
     * rendering and stops YyMediaProcessor. A watcher then waits until all four running flags
     * clear and fires onCanceled.
     */
    public void cancelCombineGreenVideo() {
        mIsCancelCombine = true;
        CGEFFmpegNativeLibrary.cancelGenerateVideo();
        YyMediaProcessor.setCancel(true);
        if (!mIsCancelCombineThreadRunning) {
            mCancelCallbackThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsCancelCombineThreadRunning = true;
                    //保证其他线程执行不在执行
                    mIsCancelMultiVideoCombineThreadRun = true;
                    while (mIsCombineThreadRun || mIsAudioCombineThreadRunning || mIsMultiVideoCombineThreadRun || mIsMultiAudioCombineThreadRun) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (mOnCancelVideoCombineCallback != null) {
                        mOnCancelVideoCombineCallback.onCanceled();
                    }
                    mIsCancelCombineThreadRunning = false;
                }
            });
            mCancelCallbackThread.start();
        }

    }

    /**
     * True when none of the single-clip render, single-clip audio or legacy multi-clip threads is
     * marked running.
     */
    public boolean canExecCombine() {
        return !mIsAudioCombineThreadRunning && !mIsCombineThreadRun && !mIsMultiVideoCombineThreadRun;
    }

    /**
     * Formats milliseconds as HH:MM:SS for crop offsets, dropping the sub-second part. Example:
     * 75500 gives 00:01:15. The minute value counts minutes within the hour.
     */
    public String formatTimeWithMilliSecond2(long lengthOfTime) {
        // Hours are neither wrapped nor capped: 3,600,000 ms gives "01:00:00" and 100 hours gives
        // "100:00:00".
        long hour = (lengthOfTime / (1000 * 60 * 60)); // 小时
        long minute = (lengthOfTime / (1000 * 60)) % 60; // 分钟
        long second = (lengthOfTime % (1000 * 60)) / 1000;
        long millisecond = (lengthOfTime % 1000) / 10;

        String minuteStr = minute < 10 ? "0" + minute : minute + "";
        String hourStr = hour < 10 ? "0" + hour : hour + "";
        String secondStr = second < 10 ? "0" + second : second + "";
        String millisecondStr = millisecond < 10 ? "0" + millisecond : millisecond + "";
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    /**
     * Prepares the sticker manager and VideoCombineManager for a new clip list and clears the
     * YyMediaProcessor cancel flag left by an earlier cancel.
     */
    public void resetMultiCombineVideoParams() {
        StickerManager.getInstance().startAddSticker();
        VideoCombineManager.getInstance().reset();
        YyMediaProcessor.setCancel(false);
    }

    /**
     * Queues a clip for the legacy multi-clip path at volume 1 with no stickers.
     */
    public void addMultiCombineVideoparams(String inputPath, String config, int rotation, int duration, boolean useBeauty) {
        mMultiCombineVideoParams.add(new MultiCombineVideoParam(inputPath, config, rotation, duration, 1f, null, null, useBeauty));
    }

    public void addMultiCombineVideoparams(String inputPath, String config, int rotation, int duration, List<StickerMeta> stickerMetas, List<StickerMeta> gifStickerMetas, boolean useBeauty) {
        mMultiCombineVideoParams.add(new MultiCombineVideoParam(inputPath, config, rotation, duration, 1f, stickerMetas, gifStickerMetas, useBeauty));
    }

    /**
     * Used with mIsUseNew: registers the clip's stickers and the clip itself directly with
     * VideoCombineManager instead of mMultiCombineVideoParams.
     */
    public void addMultiCombineVideoparams(String inputPath, String config, int rotation, int duration, float soundRate, List<StickerMeta> stickerMetas, List<StickerMeta> gifStickerMetas, boolean useBeauty, int transitionType) {
        StickerManager.getInstance().addSticker(stickerMetas);
        StickerManager.getInstance().addGifSticker(gifStickerMetas);
        VideoCombineManager.getInstance().addCombineVideo(inputPath, config, rotation, useBeauty, transitionType, soundRate);
    }

    /**
     * Polls every 100 ms until YyMediaProcessor has no queued commands. It returns at once on a
     * multi-clip cancel, and on mIsCancelCombine it also clears the single-clip audio running
     * flag.
     */
    private void ffmpegFinished() {
        while (YyMediaProcessor.hasExecCmds() && !mIsCancelMultiVideoCombineThreadRun) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mIsCancelCombine) {
                mIsAudioCombineThreadRunning = false;
                break;
            }
        }
    }

    public boolean isMultiVideoCombine() {
        return mIsMultiVideoCombine;
    }

    public int getmMultiVideoDuration() {
        return mMultiVideoDuration;
    }

    public int getmMultiVideoCurDuration() {
        return mMultiVideoCurDuration;
    }

    /**
     * With mIsUseNew (true by default) the whole job goes to VideoCombineManager; the code below
     * is the legacy path and refuses to start while its thread is still running.
     */
    public void multiVideoStartCombine(final String outputPath) {
        if (mIsUseNew) {
            VideoCombineManager.getInstance().combine(outputPath);
            return;
        }
        if (mIsMultiVideoCombineThreadRun) {
            Log.e("MultiVideoCombine", "start combine return because of thread is running");
            return;
        }

        mMultiCombineOutputUrl = outputPath;
        mMultiCombineAudioOutputUrl = mMultiCombineOutputUrl + ".aac";
        // Clears cancel state left by an earlier cancel, since every wait loop below checks it.
        mIsCancelMultiVideoCombineThreadRun = false;
        YyMediaProcessor.setCancel(false);
        // Nothing starts and no callback fires when no clips are queued.
        if (!mMultiCombineVideoParams.isEmpty()) {
            mMultiVideoCombineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsMultiVideoCombineThreadRun = true;
                    mMultiVideoCurDuration = mMultiVideoDuration = 0;
                    mCombineAudioRation = 0.1f;
                    mMultiAudioParams.clear();
                    mMultiExtraAudioParams.clear();
                    // Moves pending sound models to the multi-clip extra list. mCombineSoundModels
                    // is left empty, so each render call skips audio and marks its clip finished
                    // itself.
                    mMultiExtraAudioParams.addAll(mCombineSoundModels);
                    mCombineSoundModels.clear();
                    // Sums the total duration and extracts each clip's audio into the temp folder
                    // as file name + ".aac", which mHandleAudioRunnable then processes.
                    for (MultiCombineVideoParam param : mMultiCombineVideoParams) {
                        mMultiVideoDuration += param.duration;
                        MultiCombineAudioParam audioParam = new MultiCombineAudioParam();
                        File file = new File(param.inputUrl);
                        audioParam.url = param.inputUrl;
                        audioParam.soundRate = param.soundRate;
                        audioParam.outputBaseUrl = YyMediaProcessor.TEMP_SILENT_FILE_PATH;
                        audioParam.outputName = file.getName() + ".aac";
                        audioParam.duration = param.duration;
                        YyMediaProcessor.splitMediaAudio(audioParam.url, audioParam.outputBaseUrl + audioParam.outputName);
                        audioParam.url = audioParam.outputBaseUrl + audioParam.outputName;
                        deleteFileUrl.add(audioParam.url);
                        mMultiAudioParams.add(audioParam);
                    }
                    while (YyMediaProcessor.hasExecCmds() && !mIsCancelMultiVideoCombineThreadRun) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The soundtrack is built on a second thread while clips render below.
                    mMultiAudioCombineThread = new Thread(mHandleAudioRunnable);
                    mMultiAudioCombineThread.start();
                    while (!mIsCancelMultiVideoCombineThreadRun) {
                        mCurCombineParam = null;
                        // Each pass renders the first clip not yet finished, so clips render
                        // strictly in list order, one at a time.
                        for (int i = 0; i < mMultiCombineVideoParams.size(); i++) {
                            if (!mMultiCombineVideoParams.get(i).hasFinishCombine) {
                                mCurCombineParam = mMultiCombineVideoParams.get(i);
                                break;
                            }
                        }

                        if (mCurCombineParam != null) {
                            // Sticker state is rebuilt for each clip, so one clip's stickers do
                            // not carry into the next render.
                            StickerManager.getInstance().startAddSticker();
                            StickerManager.getInstance().addSticker(mCurCombineParam.normalStickerMetas);
                            StickerManager.getInstance().addGifSticker(mCurCombineParam.gifStickerMetas);
                            // Renders to the clip's temp file, e.g. temp/0.mp4 for the first clip;
                            // mIsMultiVideoCombine makes the render thread skip audio.
                            combineVideoWithFilter(mCurCombineParam.useBeauty, mCurCombineParam.generalOutputUrl, mCurCombineParam.inputUrl, mCurCombineParam.filterConfig, mCurCombineParam.rotation);
                            deleteFileUrl.add(mCurCombineParam.generalOutputUrl);
                            // Waits until the render or audio thread marks this clip finished, or
                            // a cancel arrives.
                            while (!mCurCombineParam.hasFinishCombine && !mIsCancelMultiVideoCombineThreadRun) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            mMultiVideoCurDuration += mCurCombineParam.duration;
                            if (mIsCancelMultiVideoCombineThreadRun) {
                                break;
                            }
                        } else {
                            // Every clip is rendered. While the soundtrack finishes, progress
                            // creeps up by 0.005 every 700 ms within the 0.85 to 0.95 band so the
                            // bar keeps moving.
                            while (mIsMultiAudioCombineThreadRun) {
                                if (mIsCancelCombine) {
                                    mIsMultiVideoCombineThreadRun = false;
                                    return;
                                }
                                if (mCombineAudioRation >= 0.85f && mCombineAudioRation + 0.005 < 0.95f) {
                                    mCombineAudioRation += 0.005;
                                    nativeOnCombineProgress(mMultiVideoDuration, (int) (mMultiVideoCurDuration * mCombineAudioRation));
                                }

                                try {
                                    Thread.sleep(700);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }

                            mMultiVideoCurDuration = (int) (mMultiVideoCurDuration * mCombineAudioRation);
                            nativeOnCombineProgress(mMultiVideoDuration, mMultiVideoCurDuration);
                            StringBuilder builder = new StringBuilder();
                            // Builds a list in FFmpeg concat-demuxer form, one "file 'path'" line
                            // per rendered clip, in clip order.
                            for (MultiCombineVideoParam param : mMultiCombineVideoParams) {
                                builder.append("file '" + param.generalOutputUrl + "'\n");
                            }
                            final String videoListFileName = YyMediaProcessor.TEMP_SILENT_FILE_PATH + "filelist.txt";
                            File fileVideoList = new File(videoListFileName);
                            if (fileVideoList.exists()) {
                                fileVideoList.delete();
                            }
                            FileOutputStream outputStream = null;
                            try {
                                outputStream = new FileOutputStream(new File(videoListFileName));
                                outputStream.write(builder.toString().getBytes());
                                outputStream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // mVideoOutputFile still holds the last rendered clip's path and is
                            // only used here to name the joined video.
                            File tempOutputFile = new File(mVideoOutputFile);
                            String audioTempFile = YyMediaProcessor.TEMP_SILENT_FILE_PATH + tempOutputFile.getName() + ".audio.mp4";
                            YyMediaProcessor.concatVideo(videoListFileName, audioTempFile);

                            deleteFileUrl.add(videoListFileName);
                            deleteFileUrl.add(audioTempFile);
                            while (YyMediaProcessor.hasExecCmds()) {
                                if (mIsCancelCombine) {
                                    mIsMultiVideoCombineThreadRun = false;
                                    return;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Scaling by 0.99 keeps the bar short of full until the final mux
                            // ends. If the value still equals the total, 1% is taken off: a total
                            // of 10000 would report 9900.
                            mCombineAudioRation = 0.99f;
                            mMultiVideoCurDuration = (int) (mMultiVideoCurDuration * mCombineAudioRation);
                            if(mMultiVideoDuration == mMultiVideoCurDuration){
                                mMultiVideoCurDuration -= mMultiVideoDuration * 0.01;
                            }
                            nativeOnCombineProgress(mMultiVideoDuration, mMultiVideoCurDuration);
                            // Muxes the joined video with the soundtrack URL that the audio thread
                            // set last.
                            YyMediaProcessor.mixVideoAudio(audioTempFile, mMultiCombineAudioOutputUrl, mMultiCombineOutputUrl);
                            File finalTargetFile = new File(mMultiCombineOutputUrl);
                            Log.e("BugProgress", "mixVideoAudio curProgress:" + mMultiVideoCurDuration);
                            Log.e("BugProgress", "mCombineAudioRation:" + mCombineAudioRation + " finalTargetFile exist:" + finalTargetFile.exists());
                            while (YyMediaProcessor.hasExecCmds()) {
                                if (mIsCancelCombine) {
                                    mIsMultiVideoCombineThreadRun = false;
                                    return;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }


                            Log.e("BugProgress", "mCombineAudioRation:" + mCombineAudioRation + " finalTargetFile exist:" + finalTargetFile.exists());

                            // Reports full progress only after the mux has drained; temp files are
                            // deleted only if mIsToDeleteTempFileAfterCombine is set.
                            mCombineAudioRation = 1.0f;
                            nativeOnCombineProgress(mMultiVideoDuration, mMultiVideoDuration);
                            if (mIsToDeleteTempFileAfterCombine) {
                                for (String url : deleteFileUrl) {
                                    File file = new File(url);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }

                            }
                            deleteFileUrl.clear();
                            break;

                        }
                    }

                    // Resets the state so a new legacy combine can start.
                    mIsMultiVideoCombineThreadRun = false;
                    mMultiVideoCombineThread = null;
                    mIsMultiVideoCombine = false;
                }
            });
            // Set before the thread starts, so render calls made from it already take the
            // multi-clip branch.
            mIsMultiVideoCombine = true;
            mMultiVideoCombineThread.start();

        }

    }

    /**
     * Filtered render with the current sticker overlay, keeping sound and with no rotation or
     * beauty filter.
     */
    public void combineVideoWithFilter(String outputFilename,
                                       String inputFileName,
                                       String config) {
        YyMediaProcessor.setCancel(false);
        combineVideoWithFilter(outputFilename, inputFileName, config, 1f, StickerManager.getInstance().getStickerBitmap(), CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, false, 0, false, false);
    }

    public void combineVideoWithFilter(boolean useBeauty, String outputFilename,
                                       String inputFileName,
                                       String config, int rotation) {
        YyMediaProcessor.setCancel(false);
        combineVideoWithFilter(outputFilename, inputFileName, config, 1f, StickerManager.getInstance().getStickerBitmap(), CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, false, rotation, false, useBeauty);
    }

    /**
     * True only if the file exists and the native library accepts it as video.
     */
    public static boolean isSupportEncodeVideo(String path) {
        File file = new File(path);
        return file.exists() && CGEFFmpegNativeLibrary.isSupportVideo(path);
    }

    /**
     * Green-filter render: empty config, no overlay bitmap, sound kept.
     */
    public void combineVideoWithGreenFilter(String outputFilename,
                                            String inputFileName, int rotation) {
        YyMediaProcessor.setCancel(false);
        combineVideoWithFilter(outputFilename, inputFileName, "", 1f, null, CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, false, rotation, true, false);
    }


    public void combineVideoWithFilter(
            String outputFilename,
            String inputFileName,
            String config,
            int rotation,
            boolean mute) {
        YyMediaProcessor.setCancel(false);
        combineVideoWithFilter(outputFilename, inputFileName, config, 1f, StickerManager.getInstance().getStickerBitmap(), CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, mute, rotation, false, false);
    }

    /**
     * Renders through combineVideoWithFilterOri, so no separate audio processing or muxing
     * happens.
     */
    public void combineVideoWithFilterOri(String outputFilename,
                                          String inputFileName,
                                          String config) {
        YyMediaProcessor.setCancel(false);
        combineVideoWithFilterOri(outputFilename, inputFileName, config, 1f, StickerManager.getInstance().getStickerBitmap(), CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV, 1.0f, false);
    }

    Thread mCombineThread;
    /**
     * Running flag for the render thread; both render methods refuse to start while it is set.
     */
    boolean mIsCombineThreadRun = false;

    /**
     * One-step render: the native call handles sound itself according to mute, with rotation 0 and
     * no green or beauty filter. It waits for nothing afterwards.
     */
    public void combineVideoWithFilterOri(String outputFilename,
                                          String inputFileName,
                                          String config, final float aspectRatio,
                                          final Bitmap overlayBitmap, final CGENativeLibrary.TextureBlendMode blendMode, final float shaderIntensity, final boolean mute
    ) {
        mHasFinishCombineVideo = false;
        mIsCancelCombine = false;
        if (mIsCombineThreadRun) {
            Log.e("CombineTag", "combine thread is running");
            return;
        }
        if (mCombineThread == null) {
            final String filterConfig = config;
            final String outputFile = outputFilename;
            final String inputFile = inputFileName;
            final boolean isMute = mute;
            mCombineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsCombineThreadRun = true;
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(outputFile, inputFile, filterConfig, aspectRatio, overlayBitmap, blendMode, shaderIntensity, isMute, 0, false, false);
                    mIsCombineThreadRun = false;
                    mHasFinishCombineVideo = true;
                }
            });
        }
        // The reference is dropped after starting, so the next call builds a fresh thread.
        mCombineThread.start();
        mCombineThread = null;
    }

    /**
     * Main render. The video is always encoded without sound; the soundtrack comes from
     * handleAudio, which muxes it in after the render sets mHasFinishCombineVideo. The running
     * flag is set before the thread starts, so a second call made meanwhile returns at once.
     */
    public void combineVideoWithFilter(String outputFilename,
                                       String inputFileName,
                                       String config, final float aspectRatio,
                                       final Bitmap overlayBitmap, final CGENativeLibrary.TextureBlendMode blendMode, final float shaderIntensity, final boolean mute,
                                       final int rotation, final boolean isGreenFilter, final boolean useBeauty) {
        mHasFinishCombineVideo = false;
        mIsCancelCombine = false;
        if (mIsCombineThreadRun) {
            Log.e("CombineTag", "combine thread is running");
            return;
        }
        mIsCombineThreadRun = true;
        if (mCombineThread == null) {
            final String filterConfig = config;
            final String outputFile = outputFilename;
            final String inputFile = inputFileName;
            final boolean isMute = mute;
            mCombineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsCombineThreadRun = true;
                    mVideoOutputFile = outputFile;
                    mTempVideoOutputFile = mVideoOutputFile;
                    //先预处理mp3
                    if (!mIsMultiVideoCombine) {
                        if (!isMute) {
                            CombineSoundModel model = new CombineSoundModel();
                            model.url = YyMediaProcessor.TEMP_SILENT_FILE_PATH + "audio.aac";
                            YyMediaProcessor.splitMediaAudio(inputFile, model.url);
                            mCombineSoundModels.add(0, model);
                            while (YyMediaProcessor.hasExecCmds()) {
                                if (mIsCancelCombine) {
                                    mIsCombineThreadRun = false;
                                    return;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            mTempVideoOutputFile = outputFile + "temp.mp4";
                        }
                        handleAudio();
                    }
                    // Sound is always off here; audio arrives through the later mux, or in the
                    // multi-clip path through the final concat and mux.
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(mTempVideoOutputFile, inputFile, filterConfig, aspectRatio, overlayBitmap, blendMode, shaderIntensity, true, rotation, isGreenFilter, useBeauty);
                    mIsCombineThreadRun = false;
                    mHasFinishCombineVideo = true;

                    // With no sound models no audio thread will finish the clip, so the render
                    // thread marks it done for the multi-clip loop.
                    if (mCombineSoundModels.isEmpty()) {
                        if (isMultiVideoCombine()) {
                            nativeOnCombineProgress(mCurCombineParam.duration, mCurCombineParam.duration);
                            if (mCurCombineParam != null) {
                                mCurCombineParam.hasFinishCombine = true;
                            }
                        }
                    }
                }
            });
        }
        mCombineThread.start();
        mCombineThread = null;
    }

    private boolean mIsStopAudioCombineThread = false;
    private boolean mIsAudioCombineThreadRunning = false;

    //处理音频
    private void handleAudio() {
        if (mCombineSoundModels.isEmpty()) {
            mCombineAudioRation = 1.0f;
            return;
        }

        mCombineAudioRation = 0.1f;
        if (mAudioCombineThread == null) {
            mAudioCombineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mIsAudioCombineThreadRunning = true;
                    List<CombineSoundModel> tempList = new ArrayList<>();
                    tempList.addAll(mCombineSoundModels);
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).soundRate == 0) {
                            mCombineSoundModels.remove(tempList.get(i));
                        }
                    }
                    tempList.clear();
                    if (!mCombineSoundModels.isEmpty()) {
                        String finalAudioUrl;
                        // Drops any commands still queued, so the waits below track only this
                        // thread's work.
                        YyMediaProcessor.clearCmds();
                        if (mCombineSoundModels.size() > 1) {
                            String[] mixSources = new String[mCombineSoundModels.size()];
                            for (int i = 0; i < mCombineSoundModels.size(); i++) {
                                CombineSoundModel model = mCombineSoundModels.get(i);
                                mixSources[i] = model.url;
                                // Delayed models are padded with silence first. Any volume step
                                // then reads the padded file, so a padded and adjusted model ends
                                // up named "...output.mp3output.mp3". Models flagged
                                // isReadyToCombine are mixed as they are.
                                if (!model.isReadyToCombine && model.hasDelay()) {
                                    model.outputUrl = model.url + "output.mp3";
                                    YyMediaProcessor.fillSilentAudio(model.url, model.startPos, model.outputUrl);
                                    model.url = model.outputUrl;
                                    mixSources[i] = model.outputUrl;
                                }
                            }
                            mCombineAudioRation = 0.35f;
                            for (int i = 0; i < mCombineSoundModels.size(); i++) {
                                CombineSoundModel model = mCombineSoundModels.get(i);
                                if (!model.isReadyToCombine && model.hasAdjustVolume()) {
                                    model.outputUrl = model.url + "output.mp3";
                                    YyMediaProcessor.adjustAudioSound(model.url, model.soundRate, model.outputUrl);
                                    // The adjusted file replaces only the mix source; model.url
                                    // keeps the pre-volume path.
                                    mixSources[i] = model.outputUrl;
                                }
                            }
                            mCombineAudioRation = 0.4f;
                            // Waits for padding and volume commands to drain unless told to stop
                            // or cancelled.
                            while (true) {
                                if (mIsCancelCombine) {
                                    mIsAudioCombineThreadRunning = false;
                                    return;
                                }
                                if (mIsStopAudioCombineThread || !YyMediaProcessor.hasExecCmds()) {
                                    break;
                                }


                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            mCombineAudioRation = 0.65f;
                            String outputPath = YyMediaProcessor.TEMP_SILENT_FILE_PATH + "finalTempFile.aac";
                            if (!mIsStopAudioCombineThread) {
                                YyMediaProcessor.mixAudio(mixSources, outputPath);
                            }
                            mCombineAudioRation = 0.75f;
                            while (YyMediaProcessor.hasExecCmds()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (mIsCancelCombine) {
                                    mIsAudioCombineThreadRunning = false;
                                    return;
                                }

                            }
                            finalAudioUrl = outputPath;

                        } else {
                            // A single model is used directly, without mixing.
                            finalAudioUrl = mCombineSoundModels.get(0).url;
                        }
                        // Set during a legacy multi-clip combine: the track is normalised and the
                        // unnormalised file deleted.
                        if (mIsMultiVideoCombine) {
                            mCombineAudioRation = 0.78f;
                            String outputPath = finalAudioUrl + ".aac";
                            YyMediaProcessor.uniformAudio(finalAudioUrl, outputPath);
                            while (YyMediaProcessor.hasExecCmds()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (mIsCancelCombine) {
                                    mIsAudioCombineThreadRunning = false;
                                    return;
                                }

                            }
                            File thisFile = new File(finalAudioUrl);
                            thisFile.delete();
                            finalAudioUrl = outputPath;
                        }
                        mCombineAudioRation = 0.8f;
                        // Loops until the render thread sets mHasFinishCombineVideo or a cancel
                        // arrives; only then does the mux read the temp video.
                        while (true) {
                            if (mHasFinishCombineVideo) {
                                mCombineAudioRation = 0.85f;
                                mCombineAudioRation = 0.90f;
                                YyMediaProcessor.mixVideoAudio(mTempVideoOutputFile, finalAudioUrl, mVideoOutputFile);
                                while (YyMediaProcessor.hasExecCmds()) {
                                    // The fraction creeps up by 0.01 every 500 ms, staying below
                                    // 0.98. Reporting total against total lets
                                    // nativeOnCombineProgress scale it: a total of 1000 at 0.92
                                    // shows 920.
                                    if (mCombineAudioRation + 0.01 < 0.98) {
                                        mCombineAudioRation += 0.01;
                                    }
                                    if (mIsCancelCombine) {
                                        mIsAudioCombineThreadRunning = false;
                                        return;
                                    }
                                    if (mCombineAudioRation < 0.98) {
                                        nativeOnCombineProgress(mCombineTotal, mCombineTotal);
                                    }
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The sound-free render is deleted once its content is in the
                                // final file.
                                File tempDeleteFile = new File(mTempVideoOutputFile);
                                if (tempDeleteFile.exists()) {
                                    tempDeleteFile.delete();
                                }
                                // Reset before the last report, so the next render can start its
                                // own audio thread.
                                mAudioCombineThread = null;
                                mIsStopAudioCombineThread = false;
                                mCombineAudioRation = 1.0f;
                                mIsAudioCombineThreadRunning = false;
                                if (isMultiVideoCombine()) {
                                    nativeOnCombineProgress(mCurCombineParam.duration, mCurCombineParam.duration);
                                    if (mCurCombineParam != null) {
                                        mCurCombineParam.hasFinishCombine = true;
                                    }
                                } else {
                                    nativeOnCombineProgress(mCombineTotal, mCombineTotal);
                                }
                                break;
                            }
                            if (mIsCancelCombine) {
                                mIsAudioCombineThreadRunning = false;
                                return;
                            }
                        }
                    } else {
                        mIsAudioCombineThreadRunning = false;
                    }
                }
            });
        }

        mAudioCombineThread.start();
        mAudioCombineThread = null;
    }

    public Bitmap filterBitmap(Bitmap sourceBitmap, String configFile, boolean useBeauty) {
        // Shorthand that always recycles the source bitmap.
        return filterBitmap(sourceBitmap, configFile, true, useBeauty);
    }

    /**
     * Applies the green filter with toGreenBitmap as its texture and returns a new bitmap. Both
     * inputs are recycled, so callers must not reuse them. A missing texture bitmap becomes a
     * 10x10 blank ARGB bitmap; a null source is returned as is.
     */
    public Bitmap greenBitmap(Bitmap sourceBitmap, Bitmap toGreenBitmap) {
        if (sourceBitmap != null) {
            c helperNative = c.a();
            helperNative.c();

            CGEImageHandler imageHandler = new CGEImageHandler();
            imageHandler.initWidthBitmap(sourceBitmap);
            if (toGreenBitmap == null) {
                toGreenBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
            int texture = a.a(toGreenBitmap);
            imageHandler.setFilterGreen(texture);
            imageHandler.processingFilters();
            Bitmap bitmap = imageHandler.getResultBitmap();
            a.a(texture);
            sourceBitmap.recycle();
            toGreenBitmap.recycle();
            helperNative.b();
            sourceBitmap = bitmap;
        }
        return sourceBitmap;
    }

    /**
     * A usable source with a non-empty config gets the optional beauty filter followed by the
     * config filter. Otherwise, if useBeauty is set, only the beauty filter runs. In every other
     * case the source comes back unchanged and is not recycled.
     */
    public Bitmap filterBitmap(Bitmap sourceBitmap, String configFile, boolean recycle, boolean useBeauty) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && !TextUtils.isEmpty(configFile)) {
            c helperNative = c.a();
            helperNative.c();

            CGEImageHandler imageHandler = new CGEImageHandler();
            imageHandler.initWidthBitmap(sourceBitmap);
            if (useBeauty) {
                imageHandler.setFilterBeauty(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }
            imageHandler.setFilterWithConfig(configFile);
            imageHandler.processingFilters();
            Bitmap bitmap = imageHandler.getResultBitmap();
            if (recycle) {
                sourceBitmap.recycle();
            }
            helperNative.b();
            sourceBitmap = bitmap;
        } else if (useBeauty) {
            c helperNative = c.a();
            helperNative.c();

            CGEImageHandler imageHandler = new CGEImageHandler();
            imageHandler.initWidthBitmap(sourceBitmap);
            imageHandler.setFilterBeauty(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageHandler.processingFilters();
            Bitmap bitmap = imageHandler.getResultBitmap();
            if (recycle) {
                sourceBitmap.recycle();
            }
            helperNative.b();
            sourceBitmap = bitmap;
        }
        return sourceBitmap;
    }

    /**
     * Central progress reporter. The raw progress is scaled by mCombineAudioRation. In multi-clip
     * mode the total becomes the sum of all clips and the already-rendered duration is added,
     * capped at that total. A value at the total is pulled back 1% while the fraction is below 1.
     * Example: with total 10000, 4000 done and 6000 in progress, a fraction of 1 gives 10000, and
     * a fraction of 0.8 gives 8800 after the cap.
     */
    public static void nativeOnCombineProgress(int total, int curProgress) {
        int tempProgress = (int) (curProgress * mCombineAudioRation);
        if (curProgress == 0) {
            sHasInvokeAll = false;
        }

        mCombineTotal = total;
        boolean isMulti = getsInstance().isMultiVideoCombine();
        if (isMulti) {
            total = getsInstance().getmMultiVideoDuration();
            tempProgress += getsInstance().getmMultiVideoCurDuration();
            if (tempProgress > total) {
                tempProgress = total;
            }

            // Example: a multi-clip total of 10000 capped at 10000 with the fraction at 0.9 is
            // reported as 9900, so full progress appears only at the final stage.
            if (mCombineAudioRation * 100 < 100 && tempProgress == total) {
                tempProgress -= total * 0.01;
            }
        } else if (!getsInstance().isMultiVideoCombine()) {
            if (mCombineAudioRation * 100 < 100 && tempProgress == total) {
                tempProgress -= total * 0.01;
            }
        }

        if (!sHasInvokeAll) {
            getsInstance().notifyCombineUpdate(total, tempProgress);
        }

        // After one full report, later reports are muted until a progress of 0 starts a new run.
        if (total == tempProgress) {
            sHasInvokeAll = true;
        }
    }

    enum AudioType {
        eVideoAudio, eBgAudio, eTalkAudio
    }

    /**
     * Per-clip settings for the legacy path. The temp output name comes from the list size at
     * construction, so the object must be created just before it is added: the first clip gets
     * temp/0.mp4, the second temp/1.mp4.
     */
    private class MultiCombineVideoParam {
        public String inputUrl;
        public String filterConfig;
        public int rotation;
        public int duration;
        public String generalOutputUrl;
        public float soundRate;
        public List<StickerMeta> normalStickerMetas;
        public List<StickerMeta> gifStickerMetas;
        public boolean hasFinishCombine;
        public boolean useBeauty;

        public MultiCombineVideoParam(String inputUrl, String config, int rotation, int duration, float soundRate, List<StickerMeta> stickerMetas, List<StickerMeta> gifStickerMetas, boolean useBeauty) {
            this.inputUrl = inputUrl;
            File file = new File(inputUrl);
            this.generalOutputUrl = YyMediaProcessor.TEMP_SILENT_FILE_PATH + mMultiCombineVideoParams.size() + ".mp4";
            this.filterConfig = config;
            this.rotation = rotation;
            this.duration = duration;
            this.soundRate = soundRate;
            this.normalStickerMetas = stickerMetas;
            this.gifStickerMetas = gifStickerMetas;
            this.useBeauty = useBeauty;
        }

    }

    /**
     * Per-clip soundtrack state for mHandleAudioRunnable; url moves from the extracted track
     * through each processed file.
     */
    class MultiCombineAudioParam {
        public String url;
        public float soundRate;
        public String outputBaseUrl;
        public String outputName;
        public int duration;
        public AudioType audioType = AudioType.eVideoAudio;


        @Override
        public String toString() {
            return "soundRate:" + soundRate + "  outputUrl" + outputBaseUrl + outputName;
        }

        /**
         * Rates 0.5 and 0 need adjusting, while 1 and any negative rate do not.
         */
        public boolean isNeedAdjustVolume() {
            return soundRate >= 0 && soundRate != 1;
        }

        /**
         * A rate of 0 becomes 0.001, so a muted clip is still processed with a small positive
         * volume.
         */
        public float getSoundRate() {
            return soundRate == 0 ? 0.001f : soundRate;
        }
    }

    /**
     * Called from the cancel watcher thread, not the caller's thread.
     */
    public interface OnCancelVideoCombineCallback {
        void onCanceled();
    }

    /**
     * onProgress is called from whichever worker thread reports progress, so listeners must hand
     * UI work to the main thread themselves.
     */
    public interface OnVideoCombineCallback {
        void onProgress(int total, int progress);

        void onError(int errorCode);

        void onStart();
    }
}
