/*
 * A range picker over a timeline in milliseconds, made of three SeekBars that share max =
 * duration, a background and a focus frame. The frame spans the left start handle and either the
 * right end handle or the play line. dispatchTouchEvent hands each gesture to the nearer of the
 * left and right bars. Their listeners keep the two at least minRange apart, move the frame
 * through updateFocusBg, report to the TimeSetCallback and, during a drag, show the current time
 * in a popup. The play line moves only through setPlayProgress, and the popup appears only after
 * setActivity.
 */
package com.lorravio.omsdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.LogUtil;

public class VideoTimeSetSeekBar extends FrameLayout {

    //背景
    private View bgView;
    //中间焦点框
    private View focusView;
    //左侧起点拖动条
    private SeekBar leftSeekBar;
    //右侧终点拖动条
    private SeekBar rightSeekBar;
    //中间播放提示线拖动条
    private SeekBar playSeekBar;

    /**
     * Shared max of all three bars, in the milliseconds that formatTime and minRange assume.
     */
    private int duration = 100;
    /**
     * Stays null until setActivity, and while it is null no popup is shown.
     */
    private Activity activity;
    //最小区间(毫秒)
    private int minRange = 999;

    public VideoTimeSetSeekBar(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoTimeSetSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTimeSetSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped;
        // addView then gives it FrameLayout's default match-parent params.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.om_video_time_set_seekbar, null);
        bgView = viewRoot.findViewById(R.id.bg);
        focusView = viewRoot.findViewById(R.id.focus);
        leftSeekBar = (SeekBar) viewRoot.findViewById(R.id.seekbar_left);
        rightSeekBar = (SeekBar) viewRoot.findViewById(R.id.seekbar_right);
        playSeekBar = (SeekBar) viewRoot.findViewById(R.id.seekbar_play);
        // The listeners are attached before initSeekBars, so any progress change there already
        // runs the minRange correction and updateFocusBg; callback and activity are still null at
        // that point.
        leftSeekBar.setOnSeekBarChangeListener(leftListener);
        rightSeekBar.setOnSeekBarChangeListener(rightListener);
        // Until showRightSeekBar, the right bar takes no touches and the focus frame ends at the
        // play line.
        rightSeekBar.setVisibility(View.INVISIBLE);
        focusView.setVisibility(View.INVISIBLE);
        addView(viewRoot);
        initSeekBars();
        // 布局完成前宽度未知,延迟多次刷新焦点框
        scheduleRefresh(200);
        scheduleRefresh(400);
        scheduleRefresh(600);
        scheduleRefresh(800);
        scheduleRefresh(1000);
        scheduleRefresh(1500);
        scheduleRefresh(2000);
    }

    private void scheduleRefresh(int time) {
        // Handler() binds to the looper of the thread running init, so updateFocusBg runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFocusBg();
            }
        }, time);
    }

    /**
     * 初始化各拖动条信息
     */
    private void initSeekBars() {
        // setDuration also calls this, so a new duration puts left back at 0, the play line at the
        // middle and right at the end, dropping any chosen region.
        leftSeekBar.setMax(duration);
        rightSeekBar.setMax(duration);
        playSeekBar.setMax(duration);
        leftSeekBar.setProgress(0);
        playSeekBar.setProgress(duration/2);
        rightSeekBar.setProgress(duration);
    }

    /**
     * 获得选中的片段初始时间点,返回值等同于leftSeekBar.getProgress()
     */
    public int getStartProgress() {
        return leftSeekBar.getProgress();
    }

    /**
     * 获得选中的片段接受时间点,返回值等同于rightSeekBar.getProgress()
     */
    public int getEndProgress() {
        return rightSeekBar.getProgress();
    }

    /**
     * 设置播放线条的时间点
     */
    public void setPlayProgress(int position){
        // Clamped to the bar's end and, while the right bar shows, to the chosen end; negative
        // values are left to SeekBar's own clamping to 0.
        if(position>playSeekBar.getMax()){
            position = playSeekBar.getMax();
        }
        if(rightSeekBar.getVisibility()==View.VISIBLE && position >= rightSeekBar.getProgress()){
            position = rightSeekBar.getProgress();
        }
        playSeekBar.setProgress(position);
        setPlaySeekBarVisable(true);
        focusView.setVisibility(View.VISIBLE);
        updateFocusBg();
    }

    /**
     * 显示右侧终点seek bar
     */
    public void showRightSeekBar(){
        LogUtil.e("setRightSeekBarVisiable=============");
        rightSeekBar.setVisibility(View.VISIBLE);
        focusView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏右侧终点seek bar
     */
    public void hideRightSeekBar(){
        // The focus frame stays visible, and from the next updateFocusBg its end follows the play
        // line.
        rightSeekBar.setVisibility(View.INVISIBLE);
    }

    public int getRightSeekBarVisiable(){
        return rightSeekBar.getVisibility();
    }

    /**
     * 获取中间播放提示线的进度,返回值等同于playSeekBar.getProgress()
     */
    public int getPlayingProgress() {
        return playSeekBar.getProgress();
    }

    /**
     * 设置中间播放提示线可见或不可见
     */
    public void setPlaySeekBarVisable(boolean isVisable){
        if(isVisable){
            playSeekBar.setVisibility(View.VISIBLE);
        }else {
            playSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置起始时间
     */
    public void setTimeRegion(int startProgress,int endProgress){
        // Left is set while right still holds its old value, so the gap is checked against the old
        // end. With right at 3000, setTimeRegion(5000, 8000) moves left to 2001 before right
        // becomes 8000.
        leftSeekBar.setProgress(startProgress);
        rightSeekBar.setProgress(endProgress);
        updateFocusBg();
    }

    public int[] getTimeRegion(){
        return new int[]{getStartProgress(),getEndProgress()};
    }

    public void setDuration(int duration){
        this.duration = duration;
        initSeekBars();
    }

    /**
     * 通过拖动时间点的进度计算当前进度条位置
     */
    public int progressToX(SeekBar seekBar) {
        int mSeekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int mSeekBarLeft = seekBar.getPaddingLeft();
        // Maps progress onto the track between the paddings, using long math so width times
        // progress cannot overflow. Example: width 700, padding 50 on each side, progress 2500 of
        // 10000 gives 50 + 600 * 2500 / 10000 = 200. A max of 0 throws ArithmeticException.
        return (int) (mSeekBarLeft + (long) mSeekBarWidth * seekBar.getProgress() / seekBar.getMax());
    }

    /**
     * 移动的过程中刷新中间框位置
     */
    public void updateFocusBg() {
        //更新进度框取相信左右seek bar的位置刷新进度框的位置和宽度
        int sideWidth = bgView.getWidth();
        int marginLeft = progressToX(leftSeekBar);
        int marginRight = 0;
        if(rightSeekBar.getVisibility()==View.VISIBLE){
            Log.e("test","notifyFocusBg=====marginRight::mSeekBarRight is VISIBLE");
            // The right margin runs from the handle to the strip's right edge, plus 36 dp with the
            // end handle or 22 dp with only the play line. Example: width 700, handle at 600,
            // density 2 gives 700 - 600 + 72 = 172.
            marginRight = sideWidth - progressToX(rightSeekBar)+ dpToPx(getContext(),36);
        }else {
            Log.e("test","notifyFocusBg=====marginRight::mSeekBarRight is not VISIBLE");
            marginRight = sideWidth - progressToX(playSeekBar)+ dpToPx(getContext(),22);
        }
        Log.e("test","notifyFocusBg=====marginRight::"+marginRight);
        // A handle near the right edge can drive the margin negative, so it is cut to 0.
        marginRight = marginRight < 0 ? 0:marginRight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
        layoutParams.setMargins(marginLeft,0,marginRight,0);
        focusView.setLayoutParams(layoutParams);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 25 dp at density 1.5 is 37.5 + 0.5, which gives 38 px.
        return (int) (dp * density + 0.5f);
    }
    /**
     * Only the left and right bars receive touches here, never the play bar. Each gesture goes to
     * the bar nearer its down event, ties go to the left bar, and the event is always consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触摸事件交给离触点较近的拖动条处理
        int leftSeekBarX = progressToX(leftSeekBar);
        int rightSeekBarX = progressToX(rightSeekBar);
        float touchX = event.getX();
        float distanceLeft = Math.abs(touchX - leftSeekBarX);
        float distanceRight = Math.abs(touchX - rightSeekBarX);
        // The target is picked on down and kept for the gesture, so a drag that passes the other
        // handle stays with its bar. Example: left at 100, right at 500 and a touch at 320 give
        // distances 220 and 180, so the right bar takes it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || touchTarget == null) {
            if (rightSeekBar.getVisibility()==View.VISIBLE && distanceLeft > distanceRight) {
                touchTarget = rightSeekBar;
            } else {
                touchTarget = leftSeekBar;
            }
        }
        touchTarget.dispatchTouchEvent(event);
        return true;
    }

    private SeekBar touchTarget;
    /**
     * Shared by both listeners and true from start to stop of a drag, so progress changes outside
     * a drag show no popup.
     */
    private boolean dragging;
    private TimeSetCallback callback;
    private PopupWindow popupWindow;
    /**
     * 左侧起点拖动条拖动状态改变监听
     */
    private SeekBar.OnSeekBarChangeListener leftListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the start at least minRange before the end. With right at 5000, dragging left
            // to 4500 sets it to 4001; that re-enters this listener, which passes, and a result
            // below 0 is clamped by the bar. The nested call reports first, and both calls report
            // the bar's current value rather than progress.
            if(rightSeekBar.getProgress()-leftSeekBar.getProgress() < minRange){
                leftSeekBar.setProgress(rightSeekBar.getProgress()-minRange);
            }
            updateFocusBg();
            if(callback!=null){
                callback.onLeftProgressChanged(leftSeekBar.getProgress(),seekBar);
            }
            if(dragging){
                showTimePopup(seekBar);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            if(callback!=null){
                callback.onLeftStopTracking(leftSeekBar.getProgress());
            }
            dismissPopup();
        }
    };

    /**
     * 右侧终点拖动条拖动状态改变监听
     */
    private SeekBar.OnSeekBarChangeListener rightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(rightSeekBar.getProgress()-leftSeekBar.getProgress() < minRange){
                // Mirrors the left rule by pushing the end forward, with the bar clamping any
                // result past max. With left at 9500 and max 10000, right ends at 10000.
                rightSeekBar.setProgress(leftSeekBar.getProgress()+minRange);
            }
            updateFocusBg();
            if(callback!=null){
                callback.onRightProgressChanged(rightSeekBar.getProgress(),seekBar);
            }
            if(dragging){
                showTimePopup(seekBar);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
            if(callback!=null){
                callback.onRightStopTracking(rightSeekBar.getProgress());
            }
            dismissPopup();
        }
    };

    /**
     * 设置滑动条的回调
     */
    public void setOnVideoTimeSetSeekBarCallBack(TimeSetCallback callBack){
        this.callback = callBack;
    }

    /**
     * The left and right change methods fire for every progress change, including minRange
     * corrections and changes from setTimeRegion or setDuration, and each call receives the bar
     * that changed. The stop methods fire once per released drag.
     */
    public interface TimeSetCallback{
        /**
         * 左侧seek bar拖动停止后回调
         * @param progress 当前的进度
         */
        void onLeftStopTracking(int progress);

        /**
         * 左侧seek bar进度改变时回调
         * @param progress 当前的进度
         * @param seekBar 当前拖动的seekBar
         */
        void onLeftProgressChanged(int progress,SeekBar seekBar);
        /**
         * 右侧seek bar拖动停止后回调
         * @param progress 当前的进度
         */
        void onRightStopTracking(int progress);

        /**
         * 右侧seek bar进度改变时回调
         * @param progress 当前的进度
         * @param seekBar 当前拖动的seekBar
         */
        void onRightProgressChanged(int progress,SeekBar seekBar);
    }

    public void dismissPopup(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getSelectedRange() {
        return rightSeekBar.getProgress() - leftSeekBar.getProgress();
    }

    public void showTimePopup(SeekBar seekBar){
        Log.e("","showTimePopupWindow======1");
        if(activity!=null && !activity.isTaskRoot()){
            Log.e("","showTimePopupWindow======2");
            String popTxt = "";
            // When the range is exactly minRange, the popup shows the minimum-length notice
            // instead of a time.
            if(getSelectedRange() == minRange){
                popTxt = "时间需≥1s";
            }else {
                popTxt = formatTime(seekBar.getProgress());
            }
            if(popupWindow!=null && popupWindow.isShowing()){
                TextView popView = (TextView) popupWindow.getContentView().findViewWithTag("mPopupWindow");
                popView.setText(popTxt);
                // Reuses the open popup and moves it with the handle: x is the handle position
                // less 25 dp, y is 75 dp up from the bar's bottom, and -1 keeps the size.
                popupWindow.update(seekBar,progressToX(seekBar)- dpToPx(getContext(),25),-dpToPx(getContext(),75),-1,-1);
            }else {
                TextView popView = new TextView(getContext());
                popView.setTextSize(14);
                popView.setTextColor(Color.parseColor("#ffffff"));
                popView.setText(popTxt);
                popView.setTag("mPopupWindow");
                popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置点击窗口外边窗口消失
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAsDropDown(seekBar,progressToX(seekBar)-dpToPx(getContext(),25),-dpToPx(getContext(),75));
            }

        }
    }

    public static String formatTime(int time) {
        String newTime = "";
        // Reads the value as milliseconds and formats it as mm:ss plus hundredths. Example: 75430
        // gives 43 hundredths and 75 s, that is 1 min 15 s, so "01:15:43"; minutes past 99 simply
        // take more digits.
        int mil = time % 1000 / 10;
        int second = time / 1000;
        int minute = second / 60;
        second = second % 60;
        String milString;
        String secondString;
        String minuteString;
        if (mil <= 9) {
            milString = "0" + mil;
        } else {
            milString = "" + mil;
        }
        if (second <= 9) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }
        if (minute <= 9) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }
        newTime = minuteString + ":"+secondString + ":" + milString;
        return newTime;
    }

}
