/*
 * Shows a full-screen upload progress dialog and estimates the remaining time from how fast
 * progress grows. The constructor registers a connectivity receiver that closes the dialog when
 * the network is lost. setProgress adds up increments, updates the percentage and, on its first
 * partial update, starts a 10-second RxJava timer whose ticks compute speed and remaining time.
 * Back, by key or button, opens a TipsDialog that only reports a confirmation through
 * DialogShowListener. dismiss stops the timer and unregisters the receiver, and setProgress needs
 * the dialog shown first because it writes to views.
 */
package com.lorravio.omsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.net.MyNetworkReceiver;
import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgressDialog extends Dialog {
    private Context mContext;
    private TextView tvProgress,tvNet,tvTime,tvBack;
    private SimpleDraweeView mSimpleDraweeView;
    public TipsDialog mTipsDialog;
    /**
     * True while the receiver is registered; it stops dismiss, which may run more than once, from
     * unregistering twice.
     */
    private boolean mReceiverTag = false;
    MyNetworkReceiver receiver;//网络监听
    private DialogShowListener mListener;
    Observable observable;
    Subscriber subscriber;
    /**
     * hasProgress is the running total of increments, preProgress its value at the previous tick,
     * and firstTime, once non-zero, marks that the timer has started.
     */
    long hasProgress = 0L,firstTime = 0L,preProgress = 0L;

    public interface DialogShowListener{
        void onDismiss();
    }
    public ProgressDialog(Context context) {
        super(context);
        this.mContext = context;
        // Always true in a new instance; registration happens only here, so after the first
        // dismiss this instance no longer watches the network.
        if (!mReceiverTag) {
            receiver = new MyNetworkReceiver();
            receiver.setCanUpLoadListener(new NetworkUtils.canUpLoadListener() {
                @Override
                public void onCanUpLoad(boolean canUpLoad) {
                    if (!canUpLoad) {
                        dismiss();
                        ToastUtils.shortShow(mContext,"当前无可用网络，请检查网络连接");
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(receiver,filter);
            mReceiverTag = true;
        }
    }

    public void setDialogShowListener(DialogShowListener listener){
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_dialog_upload_progress);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvProgress = (TextView)findViewById(R.id.tv_progress);
        tvNet = (TextView)findViewById(R.id.tv_net);
        tvTime = (TextView)findViewById(R.id.tv_time);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.imgv_cover);
        FrescoLoader.loadGifImage("asset"+ ":///system_gif/loading_gif_03.gif", mSimpleDraweeView);//加载gif
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTipsDialog != null && mTipsDialog.isShowing()){
                    mTipsDialog.dismiss();
                }
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialog = new TipsDialog(mContext, "温馨提示", "确定终止上传？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Only tells the owner; this dialog is not closed here, so closing it is
                        // up to the listener.
                        mListener.onDismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mTipsDialog.show();
            }
        });
    }

    public void setProgress(final long count, long increment){
        // A zero total is treated as a failed upload, which also avoids dividing by zero in the
        // percentage below.
        if(count == 0){
            dismiss();
            ToastUtils.shortShow(mContext,"上传作品失败，请重新上传");
            return;
        }
        hasProgress += increment;
        // Completion stops the timer and returns before the timer-starting code, so a single call
        // covering the whole total never starts it.
        if (hasProgress >= count){
            if (subscriber != null)
                subscriber.unsubscribe();
            tvProgress.setText("100%");
            tvTime.setText("数据处理中，大概还需要5秒");
            return;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);//最多保留两位小数
        // For example, 1,234 of 5,000 gives 24.68, shown as "24.68%"; separators follow the
        // default locale.
        String result = numberFormat.format((float)hasProgress/count*100);
        tvProgress.setText(result+"%");
        // firstTime is set only once, so only the first partial update creates a timer.
        if(firstTime == 0){
            firstTime = System.currentTimeMillis();
            // observeOn delivers each tick on the main thread, so onNext may update views.
            observable = Observable.interval(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("===== "+e.toString());
                }

                @Override
                public void onNext(Long seconds) {
                    // For example, 1,000,000 new bytes in one 10-second tick gives 1,000,000 / 10
                    // = 100,000 per second.
                    long speed = (hasProgress-preProgress)/10;
                    LogUtil.e("=====seconds "+seconds+" count : "+count+" hasProgress : "+hasProgress+" preProgress : "+preProgress+" speed : "+speed);
                    preProgress = hasProgress;
                    // 100 * 512 = 51,200 per second; below that tvNet is shown, at or above it is
                    // hidden.
                    if(speed<100*512){
                        tvNet.setVisibility(View.VISIBLE);
                    }else{
                        tvNet.setVisibility(View.INVISIBLE);
                    }
                    // A tick with no new progress leaves no rate to divide by, so no time is
                    // estimated.
                    if (speed==0){
                        tvTime.setText("作品上传中，大概还需要...");
                    }else{

                        // Remaining amount over the per-second rate, times 1000: with 600,000 left
                        // at 60,000 per second, this passes 10,000 to formatTime.
                        String time = TimeUtils.formatTime(1000*(count-hasProgress)/speed);
                        tvTime.setText("作品上传中，大概还需要"+time);
                    }
                }
            };
            observable.subscribe(subscriber);
        }
    }

    //    取消订阅
    @Override
    public void dismiss() {
        // Stops the timer and unregisters the receiver at most once, whichever path closed the
        // dialog.
        super.dismiss();
        if (subscriber != null)
            subscriber.unsubscribe();
        if (mReceiverTag) {
            mContext.unregisterReceiver(receiver);
            mReceiverTag = false;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back does not close the dialog; it goes through the same confirmation as the back
            // button.
            case KeyEvent.KEYCODE_BACK:
                tvBack.performClick();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
