/*
 * Exports queued drafts one at a time through the shared JallefenManager combiner. pushTask stacks
 * drafts and counts them, and export pops the most recently pushed one. prepareData then resets
 * the combiner's shared parameters, loads the draft's segment effects, subtitles, background
 * music, voice-overs and video segments with stickers, and starts combining into an output path.
 * Progress comes back through the registered combine callback, which turns it into an overall
 * percentage across the whole batch. When a task reaches its total time without a cancel, a
 * background thread waits for the combiner to be free and then calls export again. The chain stops
 * when the stack is empty (onDone(true)), on an error (onDone(false)), or after cancleAllTask.
 */
package com.lorravio.omsdk.utils;

import android.graphics.Color;
import android.util.Log;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.PhotoDayCache;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.jallefen.JallefenManager;
import com.jallefen.combine.CombineSoundModel;
import com.jallefen.effect.VideoEffectMeta;
import com.jallefen.filter.StickerManager;
import com.jallefen.filter.StickerMeta;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 类名:VideoExportManager
 * 描述:导出视频管理器
 * 内容:它采用的是连续执行任务的方式,我们在呢pushTask方法中压入要导出的队列,在export方法中开始执行导出.
 *     在prepareData 中, 我们采样从草稿箱转换的数据格式(每个视频片段以及音轨,特效等)初始化调用
 *     JallefenManager.getsInstance().multiVideoStartCombine(videoPath)方法.
 */
public class VideoExportManager {

    /**
     * Pending drafts. Because this is a Stack, export pops the most recently pushed draft first,
     * so tasks run in reverse push order.
     */
    private Stack<DidianDraftModel> mStack = new Stack<>();
    /**
     * Number of tasks pushed since the last clearTask. It is a float so that getPercent's 100F /
     * mTaskCount divides in floating point, and it sets each task's share of the overall
     * percentage.
     */
    private float mTaskCount = 0;
    /**
     * Incremented on the completion thread just before the next export, so it counts the tasks
     * already finished.
     */
    private float mHasDoneTaskCount = 0;
    private OnVideoExportListener mOnVideoExportListener;
    /**
     * The draft being combined now; the completion thread marks it hasExportVideo once its
     * progress reaches the total.
     */
    private DidianDraftModel mCurDealTask;
    /**
     * Set by cancleAllTask and cleared only by clearTask. While it is set, reaching the total time
     * does not chain to the next task.
     */
    private boolean mCancel = false;
    private static VideoExportManager instance;
    private String outVideoUrl; //视频导出路径
    /**
     * Set true by export, and set false when export finds the stack empty or when a cancel is
     * reported.
     */
    private boolean mIsExportRunning = false; //是否在执行导出

    /**
     * The constructor registers this manager's combine callback once; export repeats the
     * registration before every task.
     */
    private VideoExportManager() {
        mStack.clear();
        JallefenManager.getsInstance().setmOnVideoCombineCallback(mOnVideoCombineCallback);
    }

    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object.
     */
    public static VideoExportManager getInstance() {
        if (instance == null) {
            instance = new VideoExportManager();
        }
        return instance;
    }

    public boolean getIsExportRunning() {
        return mIsExportRunning;
    }

    public void setOutVideoUrl(String outVideoUrl) {
        this.outVideoUrl = outVideoUrl;
    }


    /**
     * 方法名:prepareData
     * 功能: 在这里主要是把草稿箱的数据重新接入导出器
     * 参数: DidianDraftModel model
     */
    private void prepareData(DidianDraftModel model) {
        // generateVideoUrl still holds the output path of any earlier export of this draft. That
        // file is deleted before a new path is chosen, so the old output does not remain next to
        // the new one.
        final File file = new File(model.generateVideoUrl);
        if (file.exists()) { //如果历史数据已经存在改任务,怎么删除旧数据
            FileUtil.deleteFile(file);
        }
        // Once set, outVideoUrl is kept for later calls. Only setOutVideoUrl changes it; otherwise
        // each draft gets its own generated path.
        String videoPath = outVideoUrl;
        if (StringUtils.isEmpty(videoPath)) { //未设置导出路径时生成一个
            videoPath = FilePathManager.VIDEO_PATH + File.separator + Uuid.getUuid() + ".mp4";
        }
        // The chosen path is written back into the draft, so callers can read the output location
        // from it and a later export of the same draft deletes it first.
        model.generateVideoUrl = videoPath;

        //重置videoParams参数
        JallefenManager.getsInstance().resetMultiCombineVideoParams();

        //添加分镜特效
        VideoCombineUtils.getInstance().reset();
        // reset followed by init drops the effects and subtitles of the previous task before this
        // draft's are added.
        VideoCombineUtils.getInstance().init();
        List<VideoEffectDraftModel> lstEffects = model.getValidEffectList();
        for (VideoEffectDraftModel videoEffectDraftModel : lstEffects) {
            // start and end are stored as strings and parsed with Integer.valueOf; a non-numeric
            // value throws NumberFormatException out of prepareData.
            VideoEffectMeta eMeta = new VideoEffectMeta(Integer.valueOf(videoEffectDraftModel.start).intValue(), Integer.valueOf(videoEffectDraftModel.end).intValue(), videoEffectDraftModel.mEVideoEffect);
            eMeta.setContext(LorraVioSDK.ctx);
            VideoCombineUtils.getInstance().addVideoCombineParams(eMeta);
        }

        //添加字幕特效
        List<VideoSubtitleDraftModel> lstSubTitles = model.getValidSubtitleList();
        for (int i = 0; i < lstSubTitles.size(); i++) {
            VideoSubtitleDraftModel itemObj = lstSubTitles.get(i);
            int startTime = Integer.valueOf(itemObj.start).intValue();
            int endTime = Integer.valueOf(itemObj.end).intValue();
            // midPointF holds "x,y" and is split on the comma once for each coordinate. For
            // example, "120.5,300" gives x 120.5 and y 300.
            float x_point = Float.valueOf(itemObj.midPointF.split(",")[0]).floatValue();
            float y_point = Float.valueOf(itemObj.midPointF.split(",")[1]).floatValue();
            float rotation = Float.valueOf(itemObj.rotation).floatValue();
            float scale = Float.valueOf(itemObj.scale).floatValue();
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else.
            int color = Color.parseColor(itemObj.color);
            VideoCombineUtils.getInstance().addVideoCombineParams(startTime, endTime, itemObj.subtitleStyle, itemObj.text, x_point, y_point, rotation, scale, color, LorraVioSDK.ctx, PhotoDayCache.getInstance().getHandler(), itemObj.subtitleTypeface);
        }

        //先清空mSoundModels,再设置bgm
        JallefenManager.getsInstance().clearCombineSoundModels();
        // Background music is added only when a URL is present. Its duration comes from
        // getVideoDuration, which yields 0 if the file cannot be read.
        if (model.bgMusic != null && !StringUtils.isEmpty(model.bgMusic.url)) {
            CombineSoundModel bgSoundModel = new CombineSoundModel();
            bgSoundModel.soundRate = model.bgMusic.volume;
            bgSoundModel.url = model.bgMusic.url;
            bgSoundModel.duration = VideoUtils.getVideoDuration(bgSoundModel.url);
            bgSoundModel.isBgSound = true;
            bgSoundModel.isVoiceOver = false;
            LogUtil.d("duration =======bgSoundModel:" + bgSoundModel.duration);
            JallefenManager.getsInstance().addCombineSoundModel(bgSoundModel);
        }

        //设置配音,同时修正配音的位置
        if (model.voiceOver != null) {
            for (VideoVoiceOverDraftModel voiceOverDraftModel : model.voiceOver) {
                CombineSoundModel soundModel = new CombineSoundModel();
                soundModel.url = voiceOverDraftModel.url;
                // The voice-over start is in ms. TimeUtils formats it, the first five characters
                // are kept, and "00:" is put in front to form startPos.
                soundModel.startPos = "00:" + TimeUtils.formatTimeWithMilliSecond(Integer.valueOf(voiceOverDraftModel.start).intValue()).substring(0, 5);
                soundModel.isBgSound = false;
                soundModel.isVoiceOver = true;
                soundModel.duration = VideoUtils.getVideoDuration(soundModel.url);
                LogUtil.d("duration =======soundModel:" + soundModel.duration);
                JallefenManager.getsInstance().addCombineSoundModel(soundModel);
            }
        }

        /**
         * 上面是添加了各种特效文件及声音文件, 下面是添加一段一段的断断续续的视频文件,并设置各种转场方式,滤镜效果等
         */
        int totalDuration = 0;
        // Each segment adds one entry to the combiner's parameter list in draft order, with j as
        // its position.
        for (int j = 0; j < model.videos.size(); j++) {
            VideoPartDraftModel videoPartDraftModel = model.videos.get(j);
            // 贴纸信息
            List<StickerMeta> totalStriker = new ArrayList<StickerMeta>();
            //构造贴纸信息; 贴纸按整片时间绘制, 只随第一段加入一次
            for (VideoStickerDraftModel stickerDraftModel : model.getValidStickerList()) {
                int startTime = Integer.valueOf(stickerDraftModel.start).intValue();
                int endTime = Integer.valueOf(stickerDraftModel.end).intValue();
                if(startTime >= endTime) { //跳过无效的时间区间
                    continue;
                }
                String stickerUrl = stickerDraftModel.url;
                float stickerX = Float.valueOf(stickerDraftModel.position.split(",")[0]).floatValue();
                float stickerY = Float.valueOf(stickerDraftModel.position.split(",")[1]).floatValue();
                //位置、旋转角度、缩放比例
                float angle = Float.valueOf(stickerDraftModel.rotate).floatValue();
                float scale = Float.valueOf(stickerDraftModel.scale).floatValue();
                // sc_type is compared ignoring case, so both "GIF" and "gif" mark an animated
                // sticker. isFromAssets is the inverse of isFromSDcard.
                boolean isGif = stickerDraftModel.sc_type.equalsIgnoreCase("gif");
                boolean isFromAssets = stickerDraftModel.isFromSDcard ? false : true;
                StickerMeta startStickerMeta = new StickerMeta(startTime, endTime, stickerX, stickerY, angle, scale, isFromAssets, stickerUrl);
                startStickerMeta.setIsGif(isGif);
                startStickerMeta.setIsLoop(false);
                startStickerMeta.setGetAssetCallback(StickerManager.getInstance().getAssetCallback());
                totalStriker.add(startStickerMeta);
                LogUtil.d("startStickerMeta====" + "start:" + startTime + ";end:" + endTime);
            }

            // The sticker list is passed only for index 0 and null for every later segment. The
            // transition is passed as the ordinal of its inner transition type, so reordering that
            // enum changes the value sent.
            JallefenManager.getsInstance().addMultiCombineVideoparams(videoPartDraftModel.videoUrl, videoPartDraftModel.filter.mEYyFilter.getConfig(),
                    videoPartDraftModel.rotation, videoPartDraftModel.duration, videoPartDraftModel.videoVolume, null, j == 0 ? totalStriker : null, videoPartDraftModel.useBeauty, videoPartDraftModel.transitions.getInnerTransitionType().ordinal());
            totalDuration += videoPartDraftModel.duration;
        }

        //开始合成
        JallefenManager.getsInstance().multiVideoStartCombine(videoPath);
    }

    /**
     * Formats to one decimal place with at least one integer digit; for example, 37.5 stays "37.5"
     * and 0.04 becomes "0.0".
     */
    DecimalFormat df = new DecimalFormat("#0.0");

    /**
     * Each finished task counts 100 / mTaskCount, and the current task adds its fraction of that
     * share. With 4 tasks, 1 done and curTime 50 of totalTime 100: passP = 25 * 1 = 25 and curP =
     * 0.5 * 25 = 12.5, so the result is "37.5%".
     */
    private String getPercent(int totalTime, int curTime) {
        double passP = 100F / mTaskCount * mHasDoneTaskCount;
        double curP = (double) ((float) curTime / totalTime) * (100F / mTaskCount);
        LogUtil.d( "==onProgress:getPercent:" + (curP + passP) + "%");
        return df.format((curP + passP)) + "%";
    }

    /**
     * Resets the queue and counters and clears the cancel flag; mIsExportRunning, outVideoUrl and
     * the listener are left unchanged. Call it before pushing a new batch so the percentage is
     * based on that batch only.
     */
    public void clearTask() {
        mTaskCount = 0;
        mHasDoneTaskCount = 0;
        mCancel = false;
        mStack.clear();
    }

    /**
     * Each push raises mTaskCount, which shrinks every task's share of the percentage. Pushing
     * while an export is running changes that share partway through.
     */
    public void pushTask(DidianDraftModel didianDraftModel) {
        mStack.push(didianDraftModel);
        mTaskCount++;
    }

    /**
     * Returns null instead of throwing when the stack is empty; export treats null as the end of
     * the batch.
     */
    public DidianDraftModel popTask() {
        if (!mStack.isEmpty()) {
            return mStack.pop();
        }
        return null;
    }

    /**
     * 导出栈中的下一个任务,没有任务时通知全部完成
     */
    public void export() {
        mIsExportRunning = true;
        // JallefenManager keeps a single combine callback, and VideoGreenScreenManager also sets it.
        // Re-registering here makes sure progress reaches this manager and not the green-screen
        // one.
        JallefenManager.getsInstance().setmOnVideoCombineCallback(mOnVideoCombineCallback);
        DidianDraftModel didianDraftModel = popTask();
        // An empty stack means every queued task is done, and this includes calling export with
        // nothing pushed. The running flag is cleared and the listener gets onDone(true).
        if (null == didianDraftModel) {
            mIsExportRunning = false;
            if (mOnVideoExportListener != null) {
                mOnVideoExportListener.onDone(true);
            }
            Log.e("VideoExportManager", "DidianDraftModel null");
            return;
        }
        // The popped draft is kept so the completion thread can mark it exported after the
        // combiner finishes.
        mCurDealTask = didianDraftModel;
        prepareData(mCurDealTask);
    }

    public void setOnVideoExportListener(OnVideoExportListener listener) {
        mOnVideoExportListener = listener;
    }

    public interface OnVideoExportListener {
        void onDone(boolean success);

        void handle(String percent);
    }

    private JallefenManager.OnVideoCombineCallback mOnVideoCombineCallback = new JallefenManager.OnVideoCombineCallback() {
        @Override
        public void onStart() {
            LogUtil.d("==onProgress:onStart");
        }

        @Override
        public void onError(int errorCode) {
            LogUtil.d("==onProgress:onError:" + errorCode);
            // A failure ends the chain: the listener gets onDone(false), nothing calls export, and
            // the remaining tasks stay on the stack.
            if (mOnVideoExportListener != null) {
                mOnVideoExportListener.onDone(false);
            }

        }

        @Override
        public void onProgress(int totalTime, int curTime) {
            LogUtil.d("==onProgress:totalTime:" + totalTime + ";curTime:" + curTime);

            // Progress goes to the listener before the completion check, so a task's final share
            // is reported before its completion is handled.
            if (mOnVideoExportListener != null) {
                mOnVideoExportListener.handle(getPercent(totalTime,curTime));
            }
            // A task is complete once curTime reaches totalTime. A cancelled batch stops here and
            // does not start the next task.
            if (curTime >= totalTime && !mCancel) {
                LogUtil.e( "==onProgress:Done:::::::::totalTime:" + totalTime + ";curTime:" + curTime);
                // The wait below uses sleep, so it runs on a new thread instead of the thread that
                // called onProgress.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //标记当前任务已导出
                        mCurDealTask.hasExportVideo = true;
                        mHasDoneTaskCount++;
                        //等待合成器空闲后再导出下一个任务
                        try {
                            // Polls every 100 ms until the combiner reports it can run again, then
                            // waits one more second. An interrupt ends the wait early, and export
                            // still runs.
                            while (!JallefenManager.getsInstance().canExecCombine()) {
                                Thread.sleep(100);
                            }
                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }
                        // export pops the next draft, or reports onDone(true) when none remain.
                        export();
                    }
                }).start();
            }
        }
    };

    /**
     * 取消所有操作
     */
    public void cancleAllTask(final JallefenManager.OnCancelVideoCombineCallback onCancelVideoCombineCallback) {
        // The flag is set before the combiner is asked to cancel, so a completion that arrives in
        // the meantime does not chain to the next task.
        mCancel = true;
        // The wrapper clears mIsExportRunning first and then forwards to the caller's callback,
        // which may be null.
        JallefenManager.getsInstance().setOnCancelVideoCombineCallback(new JallefenManager.OnCancelVideoCombineCallback() {
            @Override
            public void onCanceled() {
                mIsExportRunning = false;
                if (onCancelVideoCombineCallback != null) {
                    onCancelVideoCombineCallback.onCanceled();
                }
            }
        });
        JallefenManager.getsInstance().cancelCombineVideo();
    }
}
