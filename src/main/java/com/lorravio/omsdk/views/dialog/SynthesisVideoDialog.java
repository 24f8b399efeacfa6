/*
 * Runs a video export or a green-screen composition and shows its progress in a full-screen dialog
 * with a cancel button. A start method registers a listener on a singleton manager. The listener
 * turns progress, success and failure into messages 1, 2 and 3 on MyHandler, so the UI changes on
 * the handler's thread rather than the export thread. On success the handler saves draft data if a
 * FilmVideoBiz was given, reports to the callback and closes the dialog. Cancelling shows a
 * blocking loading dialog until the managers call back, then reports onCancel and closes. The
 * dialog should be shown before a start method runs, since the handler writes to views found in
 * onCreate.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoExportManager;
import com.lorravio.omsdk.utils.VideoGreenScreenManager;
import com.jallefen.JallefenManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class SynthesisVideoDialog extends Dialog {

    /**
     * Holds the wall-clock time in milliseconds at which the latest startSynthesis call began.
     */
    private long mVideoExportDuration = 0;
    TextView tvProgress;
    SimpleDraweeView mSimpleDraweeView;
    Button btnCancel;

    private VideoExportManager mVideoExportManager;
    private MDLoadingDialog mMDLoadingDialog;
    private SynthesisVideoCallBack mSynthesisVideoCallBack;
    private FilmVideoBiz mFilmVideoBiz;
    private VideoGreenScreenManager mVideoGreenScreenManager;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * dialog must be created on the main thread for the view updates in handleMessage.
     */
    private final MyHandler mHandler = new MyHandler(this);

    public SynthesisVideoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_synthesis_video);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.imgv_cover);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
        // Page-start analytics is paired with the page-end call in dismiss under the same page
        // label.
        TalkingDataConstants.onPageStart(getContext(), "视频合成页面");
    }

    @Override
    public void dismiss() {
        // Logging the page end here covers every close path: success, cancel and external dismiss
        // calls.
        TalkingDataConstants.onPageEnd(getContext(), "视频合成页面");
        super.dismiss();
    }

    public boolean hasSynthesis(DidianDraftModel draft) {
        return draft.hasExportVideo;
    }

    /**
     * Detaching the green-screen listener and clearing queued messages stops late progress or
     * result messages from reaching the handler after a reset.
     */
    public void reset() {
        mVideoGreenScreenManager.setOnVideoExportListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the tips text, then hooks the green-screen manager's events to the same message codes
     * used by the export path: 1 for progress text, 2 for success, 3 for failure.
     */
    public void startSynthesisGreenScreen(Bitmap backgroudBit, String greenScreenUrl, String greenScreenPath,
                                          int index) {
        ((TextView) findViewById(R.id.tv_tips)).setText("绿幕视频合成中，请耐心等待哦！");
        mVideoGreenScreenManager = VideoGreenScreenManager.getInstance();
        mVideoGreenScreenManager.setOnVideoExportListener(new VideoGreenScreenManager.OnVideoExportListener() {
            @Override
            public void onDone(boolean isSuccess) {
                if (isSuccess) {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void handle(String percent) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = percent;
                mHandler.sendMessage(msg);
            }
        });
        // Starting only after the listener is registered means no early progress or completion
        // event is lost.
        mVideoGreenScreenManager.start(backgroudBit, greenScreenUrl, greenScreenPath, index);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both singletons outlive this dialog, so their listeners are cleared to stop them posting
        // to a detached dialog.
        VideoExportManager.getInstance().setOnVideoExportListener(null);
        VideoGreenScreenManager.getInstance().setOnVideoExportListener(null);
    }

    /**
     * The biz object is stored before the empty-list check, so a later success message can still
     * use it. With a null or empty list nothing is exported and no message arrives.
     */
    public void startSynthesis(FilmVideoBiz filmVideoBiz, List<DidianDraftModel> draftList) {
        mFilmVideoBiz = filmVideoBiz;
        if (draftList == null || draftList.size() == 0) return;
        mVideoExportDuration = System.currentTimeMillis();
        mVideoExportManager = VideoExportManager.getInstance();
        // Clearing first keeps tasks queued by an earlier run out of this export; each draft is
        // then pushed in list order.
        mVideoExportManager.clearTask();
        for (DidianDraftModel item : draftList) {
            mVideoExportManager.pushTask(item);
        }
        mVideoExportManager.setOnVideoExportListener(new VideoExportManager.OnVideoExportListener() {
            @Override
            public void onDone(boolean success) {
                if (success) {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void handle(String percent) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = percent;
                mHandler.sendMessage(msg);
            }
        });
        // With no output path set, each draft is written to a fresh file under VIDEO_PATH named by
        // a new UUID, for example VIDEO_PATH/<uuid>.mp4, so the drafts of one run keep apart.
        mVideoExportManager.setOutVideoUrl(null);
        // Export runs on a new background thread. Its callbacks therefore arrive off the main
        // thread, which is why they only post messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoExportManager.export();
            }
        }).start();
    }

    /**
     * 开始合成（只合成，具体场景在外面传入）
     */
    public void startSynthesis(List<DidianDraftModel> draftList, String outPath) {
        // Unlike the other overload, this one leaves mFilmVideoBiz untouched and logs an error on
        // an empty list. Success then stores draft data only if a biz was set by an earlier call.
        if (draftList == null || draftList.size() == 0) {
            Log.e("synthesisVideoDialog", "DidianDraftModel null");
            return;
        }
        mVideoExportDuration = System.currentTimeMillis();
        mVideoExportManager = VideoExportManager.getInstance();
        mVideoExportManager.clearTask();
        for (DidianDraftModel item : draftList) {
            mVideoExportManager.pushTask(item);
        }
        mVideoExportManager.setOnVideoExportListener(new VideoExportManager.OnVideoExportListener() {
            @Override
            public void onDone(boolean success) {
                if (success) {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void handle(String percent) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = percent;
                mHandler.sendMessage(msg);
            }
        });
        // The caller's path is passed straight through as the export target, unlike the null used
        // by the other overload.
        mVideoExportManager.setOutVideoUrl(outPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mVideoExportManager.export();
            }
        }).start();
    }

    /**
     * Loads the looping GIF and installs a touch listener that draws the pressed background on
     * ACTION_DOWN.
     */
    private void initView() {
        FrescoLoader.loadGifImage("asset:///system_gif/loading_gif_01.gif", mSimpleDraweeView);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        btnCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnCancel.setBackgroundResource(R.drawable.om_btn_cancel_synthesis_p);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the normal background returns, the waiting dialog is shown, and
                    // each manager that was started is asked to cancel with the shared callback.
                    btnCancel.setBackgroundResource(R.drawable.om_btn_cancel_synthesis_n);
                    showCancelDialog();
                    if (mVideoExportManager != null) {
                        mVideoExportManager.cancleAllTask(mOnCancelVideoCombineCallback);
                    }
                    if (mVideoGreenScreenManager != null) {
                        mVideoGreenScreenManager.cancel(mOnCancelVideoCombineCallback);
                    }
                }
                // Returning false leaves the touch unconsumed, so the button's own press and click
                // handling still runs.
                return false;
            }

        });
    }


    /**
     * Runs when a manager reports cancellation finished: it hides the waiting dialog, reports
     * onCancel if a callback is set, then closes this dialog.
     */
    private JallefenManager.OnCancelVideoCombineCallback mOnCancelVideoCombineCallback = new JallefenManager.OnCancelVideoCombineCallback() {
        @Override
        public void onCanceled() {
            dismissCancelDialog();
            if (mSynthesisVideoCallBack != null) {
                mSynthesisVideoCallBack.onCancel();
            }
            dismiss();
        }
    };

    private void showCancelDialog() {
        // Any earlier waiting dialog is closed first, so at most one is on screen; making it
        // non-cancelable keeps it up until onCanceled runs.
        dismissCancelDialog();
        mMDLoadingDialog = new MDLoadingDialog(getContext(), "取消合成中，请耐心等待");
        mMDLoadingDialog.setCancelable(false);
        mMDLoadingDialog.show();
    }

    private void dismissCancelDialog() {
        if (mMDLoadingDialog != null && mMDLoadingDialog.isShowing()) {
            mMDLoadingDialog.dismiss();
        }
        // Nulling the field lets the next showCancelDialog build a fresh instance.
        mMDLoadingDialog = null;
    }


    /**
     * Static with a weak reference, so messages still queued do not keep the dialog from being
     * collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SynthesisVideoDialog> synthesisVideoDialog;

        public MyHandler(SynthesisVideoDialog dialog) {
            synthesisVideoDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SynthesisVideoDialog synthesisVideoDialog = this.synthesisVideoDialog.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The percent string is shown exactly as the manager formatted it.
                    String percent = (String) msg.obj;
                    synthesisVideoDialog.tvProgress.setText(percent);
                    break;
                // Success path, in order: save draft data, show "100%", toast, notify the
                // callback, log the analytics event, then close.
                case 2:
                    if (synthesisVideoDialog.mFilmVideoBiz != null) {
                        synthesisVideoDialog.mFilmVideoBiz.storeDraftDataToSdCard();
                    }
                    synthesisVideoDialog.tvProgress.setText("100%");
                    ToastUtils.shortShow(synthesisVideoDialog.getContext(), "合成完成");
                    if (synthesisVideoDialog.mSynthesisVideoCallBack != null) {
                        synthesisVideoDialog.mSynthesisVideoCallBack.onSuccess();
                    }
                    TalkingDataConstants.onEvent(synthesisVideoDialog.getContext(), "视频场景合成视频成功", "");
                    synthesisVideoDialog.dismiss();
                    break;
                // The failure path reports the code to the toast and the callback but leaves the
                // dialog open.
                case 3:
                    int errorCode = (Integer) msg.obj;
                    ToastUtils.shortShow(synthesisVideoDialog.getContext(), "合成视频失败：" + errorCode);
                    if (synthesisVideoDialog.mSynthesisVideoCallBack != null) {
                        synthesisVideoDialog.mSynthesisVideoCallBack.onFailed(errorCode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null callback is allowed; every use checks for null first.
     */
    public void setOnSynthesisVideoCallBack(SynthesisVideoCallBack synthesisVideoCallBack) {
        mSynthesisVideoCallBack = synthesisVideoCallBack;
    }

    public interface SynthesisVideoCallBack {
        void onCancel();

        void onSuccess();

        void onFailed(int code);
    }


}
