/*
 * A FrameLayout widget inflates a layout holding a background, a focus view and three SeekBars
 * that share one max, the duration. The left and right bars mark a range, and the play bar shows a
 * position. Touches go to whichever range thumb is nearer, and the bar listeners keep the two
 * thumbs at least minRange apart. After every move, the focus view's margins follow the thumbs,
 * the callback is told, and a popup above the thumb shows the time. Call setActivity first if the
 * popup is wanted, and call setDuration before setRange, because setDuration resets the thumbs.
 */
package com.lorravio.omsdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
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
import com.lorravio.omsdk.utils.VideoUtils;

/**
 * 双滑动Seek控件封装类
 *
 */

public class MyRangeSeekBar extends FrameLayout {

    private View bgView;
    private View focusView;
    private Context context;
    private SeekBar leftSeekBar;
    private SeekBar rightSeekBar;
    private SeekBar playSeekBar;
    private int duration = 100;
    /**
     * Smallest gap, in progress units, the listeners allow between the thumbs; the popup shows it
     * as "≥3s" when the gap reaches exactly this value.
     */
    private int minRange = 3 * 1000;
    private Activity activity;
    private RangeSeekBarCallback callback;
    private PopupWindow popupWindow;
    /**
     * The bar that gets the current gesture; it is chosen at ACTION_DOWN and kept for later moves,
     * even if the finger passes the other thumb.
     */
    private SeekBar touchTarget;


    private SeekBar.OnSeekBarChangeListener leftListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Pushes the left thumb back so the gap is exactly minRange; e.g. with right at 10000
            // and left dragged to 8000, left becomes 7000.
            if (rightSeekBar.getProgress() - leftSeekBar.getProgress() <= minRange) {
                leftSeekBar.setProgress(rightSeekBar.getProgress() - minRange);
            }
            updateFocusLayout();
            if (callback != null) {
                // Reads the progress back from the bar rather than using the progress argument, so
                // the callback gets the clamped value.
                callback.onLeftProgressChanged(leftSeekBar.getProgress(), seekBar);
            }
            showPopup(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (callback != null) {
                callback.onLeftTrackingStopped(leftSeekBar.getProgress());
            }
            dismissPopup();
        }
    };

    private SeekBar.OnSeekBarChangeListener rightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (rightSeekBar.getProgress() - leftSeekBar.getProgress() <= minRange) {
                // Mirrors the left clamp by pushing the right thumb forward; e.g. with left at
                // 2000 and right dragged to 4000, right becomes 5000.
                rightSeekBar.setProgress(leftSeekBar.getProgress() + minRange);
            }
            updateFocusLayout();

            if (callback != null) {
                callback.onRightProgressChanged(rightSeekBar.getProgress(), seekBar);
            }
            showPopup(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (callback != null) {
                callback.onRightTrackingStopped(rightSeekBar.getProgress());
            }
            dismissPopup();
        }
    };

    public MyRangeSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 设置当前Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置视频时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
        // Resets left to 0, right to the new duration and play to the middle, so any earlier range
        // is lost.
        applyDuration();
    }

    public int getDuration(){
        return duration;
    }

    /**
     * SeekBar.setProgress runs the listeners, so each step is clamped against the other bar's
     * current value; left moves first, then right.
     */
    public void setRange(int start, int end) {
        leftSeekBar.setProgress(start);
        rightSeekBar.setProgress(end);
        updateFocusLayout();
    }

    public void setLeftCusor(int start) {
        leftSeekBar.setProgress(start);
        updateFocusLayout();
    }

    public void setRightCursor(int end) {
        rightSeekBar.setProgress(end);
        updateFocusLayout();
    }

    /**
     * All three bars share one max, so their progress values can be compared and map onto the same
     * thumb positions.
     */
    private void applyDuration() {
        leftSeekBar.setMax(duration);
        rightSeekBar.setMax(duration);
        playSeekBar.setMax(duration);
        leftSeekBar.setProgress(0);
        playSeekBar.setProgress(duration / 2);
        rightSeekBar.setProgress(duration);
    }

    private void init() {
        // The root has no parent when inflated; addView below attaches it to this FrameLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.om_range_seekbar, null);
        bgView = root.findViewById(R.id.bg);
        focusView = root.findViewById(R.id.focus);
        leftSeekBar = root.findViewById(R.id.seekbar_left);
        rightSeekBar = root.findViewById(R.id.seekbar_right);
        playSeekBar = root.findViewById(R.id.seekbar_play);

        //对Seekbar进行监听
        leftSeekBar.setOnSeekBarChangeListener(leftListener);
        rightSeekBar.setOnSeekBarChangeListener(rightListener);

        addView(root);
        // Runs after the listeners are attached, so the reset also fires callbacks and focus
        // updates, but before layout, while widths are still 0.
        applyDuration();

        //延迟更新手动更新焦点区域
        updateFocusDelayed(200);
        // Views have no width until laid out, so the focus layout is redone at several delays
        // until real widths exist.
        updateFocusDelayed(400);
        updateFocusDelayed(600);
        updateFocusDelayed(800);
        updateFocusDelayed(1000);
        updateFocusDelayed(1500);
        updateFocusDelayed(2000);
    }

    private void updateFocusDelayed(int delay){
        // The Handler uses the constructing thread's looper, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFocusLayout();
            }
        }, delay);
    }

    /**
     * 分配滑动事件到那个Seekbar
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each gesture goes to whichever thumb is nearer at its down event, with ties going to the
        // left thumb.
        // Returning true consumes every event, so playSeekBar never gets touches.
        int leftThumbPos = getThumbPosition(leftSeekBar);
        int rightThumbPos = getThumbPosition(rightSeekBar);

        // 计算 MotionEvent 的位置与两个 Thumb 位置的距离
        float eventX = ev.getX();
        float distanceToLeft = Math.abs(eventX - leftThumbPos);
        float distanceToRight = Math.abs(eventX - rightThumbPos);

        // 确定哪个 Thumb 应该响应事件
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || touchTarget == null) {
            if (distanceToLeft > distanceToRight) {
                // 将事件传递给右侧 Thumb
                touchTarget = rightSeekBar;
            } else {
                // 将事件传递给左侧 Thumb
                touchTarget = leftSeekBar;
            }
        }
        // The event keeps this view's coordinates.
        touchTarget.dispatchTouchEvent(ev);
        LogUtil.e("dispatchTouchEvent", "dispatchTouchEvent:" + "x:" + ev.getX() + ";y:" + ev.getY() + ";leftThumbPos:" + leftThumbPos + ";rightThumbPos:" + rightThumbPos);

        return true;
    }

    public int getStartProgress() {
        return leftSeekBar.getProgress();
    }

    public int getEndProgress() {
        return rightSeekBar.getProgress();
    }

    public void setPlayProgress(int posiotin) {
        if (posiotin > playSeekBar.getMax()) {
            posiotin = playSeekBar.getMax();
        }
        playSeekBar.setProgress(posiotin);
    }

    public void setPlaySeekBarVisable(boolean visable) {
        if (visable) {
            playSeekBar.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the play bar's layout space, so the other views do not shift.
            playSeekBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * Normally at least minRange, because the listeners clamp every move.
     */
    public int getSelectedRange() {
        return rightSeekBar.getProgress() - leftSeekBar.getProgress();
    }

    /**
     * 根据 SeekBar 的进度计算 Thumb 的位置
     */
    public int getThumbPosition(SeekBar seekBar) {
        // 获取 SeekBar 的宽度
        int seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();

        // 获取 SeekBar 的进度
        int progress = seekBar.getProgress();

        // 获取 SeekBar 的最大进度
        int max = seekBar.getMax();

        // 计算 Thumb 的位置
        int thumbPosition = (int) ((long) seekBarWidth * progress / max) + seekBar.getPaddingLeft();

        // The result is the left padding plus the usable width scaled by progress/max, relative to
        // the bar's left edge. Width 1000 with padding 20 on each side gives 960; progress 3000 of
        // 60000 then gives 48 + 20 = 68. The long cast keeps width*progress from overflowing int.
        return thumbPosition;
    }

    /**
     * 更新焦点框体区域
     */
    public void updateFocusLayout() {
        int totalWidth = bgView.getWidth();

        // 获取 leftSeekbar 的 Thumb 位置
        int leftThumbPosition = getThumbPosition(leftSeekBar);
        // The focus view starts at the left thumb's x.
        int leftMargin = leftThumbPosition;

        // 获取 rightSeekbar 的 Thumb 位置
        int rightThumbPosition = getThumbPosition(rightSeekBar);

        // 根据 rightSeekbar 的 Thumb 位置计算 focus 的位置
        int rightMargin = totalWidth - rightThumbPosition + dpToPx(context, 36);
        // For a 1000px background, right thumb at 900 and density 2: 1000 − 900 + 72 = 172; a
        // negative result is raised to 0.
        if (rightMargin < 0) {
            rightMargin = 0;
        }

        // Logging only; the pxToDp value is not used in the layout.
        LogUtil.e("notifyFocusBg", "notifyFocusBg:" + rightMargin + ";px2dp:" + pxToDp(context, 48));

        // The cast needs focusView's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusView.getLayoutParams();
        params.setMargins(leftMargin, 0, rightMargin, 0);

        focusView.setLayoutParams(params);
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; 36dp at
        // density 2.75 is 99 and becomes 99.5 + 0.5 = 100.
        return (int) (dp * density + 0.5f);
    }

    /**
     * px转dp
     */
    public int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The progress methods fire on drags and on programmatic setProgress calls; the stopped
     * methods fire only when the user's touch ends.
     */
    public interface RangeSeekBarCallback {
        void onLeftProgressChanged(int progress, SeekBar seekBar);

        void onLeftTrackingStopped(int progress);

        void onRightProgressChanged(int progress, SeekBar seekBar);

        void onRightTrackingStopped(int progress);
    }

    public void setOnMyRangeSeekBarCallBack(RangeSeekBarCallback callback) {
        this.callback = callback;
    }


    /**
     * Called from both listeners' onStopTrackingTouch, so the popup disappears when the finger
     * lifts.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void showPopup(SeekBar seekBar) {
        // With no activity set, or when the activity is its task's root, no popup is shown.
        if (activity == null) {
            return;
        }
        if (activity.isTaskRoot()) {
            return;
        }

        String popText = "";
        // Exact equality works because the clamp leaves the gap at exactly minRange.
        if (getSelectedRange() == minRange) {
            popText = "时间需≥" + 3 + "s";
        } else {
            popText = VideoUtils.getVideoDurationText(seekBar.getProgress());
        }


        // A popup that is already showing is reused: its TextView is found by tag, its text is
        // updated, and it is moved; the -1 width and height keep its size.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                TextView popupText = (TextView) popupWindow.getContentView().findViewWithTag("mPopupWindow");
                popupText.setText(popText);
                popupWindow.update(seekBar, getThumbPosition(seekBar) - dpToPx(context, 25), -dpToPx(context, 75), -1, -1);
                return;
            }
        }

        // A new popup is built only when none is showing, for example after dismissPopup.
        TextView contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(Color.parseColor("#ffffff"));
        contentView.setText(popText);
        contentView.setTag("mPopupWindow");
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // Placed 25dp left of the thumb x, and 75dp up from the bar's bottom edge.
        popupWindow.showAsDropDown(seekBar, getThumbPosition(seekBar) - dpToPx(context, 25), -dpToPx(context, 75));
    }
}
