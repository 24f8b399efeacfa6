/*
 * Runs a single green-screen combine of one video against a bitmap texture, using the same
 * JallefenManager combiner as draft export. start re-registers this manager's callback, clears the
 * combiner state a draft export may have left, sets the texture and launches the combine on a new
 * thread. The callback turns progress into a percentage for the listener and reports completion or
 * failure. mIsExportRunning is set in start and cleared when progress reaches the total or when a
 * cancel is reported.
 */
package com.lorravio.omsdk.utils;

import android.graphics.Bitmap;

import com.jallefen.JallefenManager;
import com.jallefen.effect.EffectManager;
import com.jallefen.filter.StickerManager;
import com.jallefen.media.YyMediaProcessor;

import java.text.DecimalFormat;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * 视频绿幕功能Manager
 */
public class VideoGreenScreenManager {

    private static VideoGreenScreenManager instance;
    private OnVideoExportListener mOnVideoExportListener;
    private boolean mIsExportRunning = false;

    public boolean getIsExportRunning() {
        return mIsExportRunning;
    }

    private VideoGreenScreenManager() {
        // The constructor registers the callback. start repeats the registration because
        // VideoExportManager replaces the combiner's single callback.
        JallefenManager.getsInstance().setmOnVideoCombineCallback(mOnVideoCombineCallback);
    }

    public static VideoGreenScreenManager getInstance() {
        if (instance == null) {
            instance = new VideoGreenScreenManager();
        }
        return instance;
    }

    /**
     * 开始视频绿幕的执行
     */
    public void start(final Bitmap bitmap, final String videoUrl, final String videoOutUrl, final int rotation) {
        mIsExportRunning = true;
        JallefenManager.getsInstance().setmOnVideoCombineCallback(mOnVideoCombineCallback);
        /**
         * 导出绿幕前清空下面这些参数
         */
        JallefenManager.getsInstance().resetMultiCombineVideoParams();
        VideoCombineUtils.getInstance().reset();
        EffectManager.getInstance().clear();
        StickerManager.getInstance().clearStickers();
        JallefenManager.getsInstance().clearCombineSoundModels();

        // The texture is set before the thread starts, so it is in place when the combine begins.
        CGENativeLibrary.setGreenTexture(bitmap);
        // The combine runs on a new thread so start returns at once; results arrive only through
        // the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JallefenManager.getsInstance().combineVideoWithGreenFilter(videoOutUrl, videoUrl, rotation);
            }
        }).start();
    }

    private JallefenManager.OnVideoCombineCallback mOnVideoCombineCallback = new JallefenManager.OnVideoCombineCallback() {
        @Override
        public void onStart() {
            LogUtil.d("==onProgress:onStart");
        }

        @Override
        public void onError(int errorCode) {
            LogUtil.d("==onProgress:onError:" + errorCode);
            if (mOnVideoExportListener != null) {
                mOnVideoExportListener.onDone(false);
            }

        }

        @Override
        public void onProgress(int totalTime, int curTime) {
            LogUtil.d("==onProgress:totalTime:" + totalTime + ";curTime:" + curTime);

            // The running flag is cleared before the listener is told, so code in onDone already
            // sees getIsExportRunning as false.
            if (curTime >= totalTime) {
                mIsExportRunning = false;
            }
            if (mOnVideoExportListener != null) {
                mOnVideoExportListener.handle(getPercent(totalTime,curTime));
                if(curTime >= totalTime) {
                    mOnVideoExportListener.onDone(true);
                }
            }
        }
    };

    DecimalFormat df = new DecimalFormat("#0.0");

    private String getPercent(int totalTime, int curTime) {
        // For example, curTime 30 of totalTime 120 gives 30 / 120 * 100 = 25, formatted as
        // "25.0%".
        double curP = (float) curTime / totalTime * 100.0;
        LogUtil.d( "==onProgress:getPercent:" + (curP) + "%");
        return df.format((curP)) + "%";
    }

    public void cancel(final JallefenManager.OnCancelVideoCombineCallback onCancelVideoCombineCallback) {
        JallefenManager.getsInstance().setOnCancelVideoCombineCallback(new JallefenManager.OnCancelVideoCombineCallback() {
            @Override
            public void onCanceled() {
                if (onCancelVideoCombineCallback != null) {
                    onCancelVideoCombineCallback.onCanceled();
                }
                mIsExportRunning = false;
                // After forwarding and clearing the running flag, the processor's cancel flag is
                // set back to false.
                YyMediaProcessor.setCancel(false);
            }
        });
        JallefenManager.getsInstance().cancelCombineGreenVideo();
    }

    public interface OnVideoExportListener {
        void onDone(boolean success);

        void handle(String percent);
    }

    public void setOnVideoExportListener(OnVideoExportListener listener) {
        mOnVideoExportListener = listener;
    }

}
