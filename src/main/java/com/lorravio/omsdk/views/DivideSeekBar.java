/*
 * A FrameLayout that holds two SeekBars from the om_divide_seekbar layout: a draggable main bar
 * whose thumb splits the track, and a play bar for a secondary progress. Main-bar progress is
 * clamped to [minLimit, maxLimit]. Each accepted value resizes leftView, shifts rightView beside
 * the thumb and is reported to DivideSeekBarListener. During a drag, a PopupWindow above the thumb
 * shows the formatted progress, or a fixed hint near the limits. setup must run first: until then
 * both limits are 0, and any progress above 0 is snapped back to 0.
 */
package com.lorravio.omsdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.TimeUtils;

/**
 * 双进度条拖动，标识主进度
 * setPlaySeekBarProgress 设置子进度
 * setPlaySeekBarVisiable 设置子进度条有效
 */
public class DivideSeekBar extends FrameLayout {

    private SeekBar mainSeekBar;
    private SeekBar playSeekBar;
    private View leftView;
    private RelativeLayout rightView;

    /**
     * The limits use the same units as progress and are assigned only in setup.
     */
    private int maxLimit = 0;
    private int minLimit = 0;
    private DivideSeekBarListener listener;
    private PopupWindow popupWindow;
    private Activity activity;

    public DivideSeekBar(Context context) {
        super(context);
        initViews();
    }

    public DivideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DivideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    //初始化
    private void initViews() {
        View rootView = (View) LayoutInflater.from(getContext()).inflate(R.layout.om_divide_seekbar, null);
        mainSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_main);

        playSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_play);
        leftView = rootView.findViewById(R.id.v_left);
        rightView = (RelativeLayout) rootView.findViewById(R.id.v_right);
        addView(rootView);
        mainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                dismissPopup();
                if (listener != null) {
                    listener.onSeekStopped(arg0.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                if (listener != null) {
                    listener.onSeekStarted(arg0.getProgress());
                }

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag opens the popup; an open one also follows the clamped value. It
                // is shown or moved before clamping, so it also appears for a value that is then
                // snapped back.
                if (fromUser || (popupWindow != null && popupWindow.isShowing())) {
                    showPopup(seekBar);
                }
                // Calling setProgress here makes onProgressChanged run again with fromUser false,
                // so the clamped value takes the else branch. For example, with max 60000 a drag
                // to 1000 is reset to 3000, which then updates the side views and calls
                // onSeekChanged(3000).
                if (progress < minLimit) {
                    mainSeekBar.setProgress(minLimit);
                } else if (progress > maxLimit) {
                    mainSeekBar.setProgress(maxLimit);
                } else {

                    Rect rect = seekBar.getThumb().getBounds();
                    ViewGroup.LayoutParams layoutParams = leftView.getLayoutParams();
                    // leftView spans from the start up to the thumb's left edge plus 14dp.
                    layoutParams.width = rect.left + DisplayUtil.dip2px(getContext(), 14f);
                    leftView.setLayoutParams(layoutParams);

                    LayoutParams rightParams = (LayoutParams) rightView.getLayoutParams();
                    // rightView's left margin is the thumb's right edge, plus the thumb's
                    // intrinsic width, plus 1dp.
                    rightParams.setMargins(rect.right + mainSeekBar.getThumb().getIntrinsicWidth() +
                            DisplayUtil.dip2px(getContext(), 1f), 0, 0, 0);
                    if (listener != null) {
                        listener.onSeekChanged(progress);
                    }
                }
            }
        });
        // Returning false leaves the event unconsumed, so the play bar's own touch handling still
        // runs.
        playSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void setProgress(int progress) {
        mainSeekBar.setProgress(progress);
    }

    public void setup(Activity activity, final int max) {

        this.activity = activity;
        // The limits keep the thumb 3000 from each end: max 60000 gives a range of 3000 to 57000.
        this.maxLimit = max - 3000;
        this.minLimit = 3000;
        // 设置进度条最大值
        mainSeekBar.setMax(max);
        playSeekBar.setMax(max);
        // The starting middle value (60000 gives 30000) is applied 100 ms later. new Handler()
        // binds to the calling thread's looper, so setup must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainSeekBar.setProgress(max / 2);

            }
        }, 100);
    }


    public int getProgress() {
        return mainSeekBar.getProgress();
    }

    public void setPlaySeekBarVisiable(boolean visible) {
        if (visible) {
            playSeekBar.setVisibility(VISIBLE);
        } else {
            playSeekBar.setVisibility(GONE);
        }
    }

    public void setPlaySeekBarProgress(int progress) {
        // The play progress is never shown behind the main thumb: with the main bar at 30000, a
        // request for 20000 becomes 30000.
        if (progress < mainSeekBar.getProgress()) {
            progress = mainSeekBar.getProgress();
        }
        playSeekBar.setProgress(progress);
    }

    public void setOnDivideSeekBarListener(DivideSeekBarListener listener) {
        this.listener = listener;
    }

    public interface DivideSeekBarListener {
        void onSeekStarted(int progress);

        void onSeekStopped(int progress);

        void onSeekChanged(int progress);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(SeekBar seekBar) {
        // No popup appears before setup supplies an activity, or while that activity is its task's
        // root.
        if (activity == null || activity.isTaskRoot()) {
            return;
        }
        String popStr = "时间需≥3s";
        // The bounds are strict: exactly 3000, or exactly maxLimit, shows the fixed hint instead
        // of the time.
        if (seekBar.getProgress() > minLimit && seekBar.getProgress() < maxLimit) {
            popStr = TimeUtils.formatTimeWithMilliSecond3(seekBar.getProgress());
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            // The tag finds the TextView created in the else branch, so an open popup is updated
            // rather than rebuilt.
            TextView childView = (TextView) popupWindow.getContentView().findViewWithTag("mPopupWindow");
            childView.setText(popStr);
            // Offsets put the popup's left edge 25dp before the thumb and 95dp above the bar; the
            // -1 sizes keep its current width and height.
            popupWindow.update(seekBar, getThumbPosition(seekBar) - DisplayUtil.dip2px(getContext(), 25f), 
                    -DisplayUtil.dip2px(getContext(), 95f), -1, -1);
        } else {
            TextView childView = new TextView(getContext());
            childView.setTextSize(14.0f);
            childView.setTextColor(Color.parseColor("#ffffff"));
            childView.setText(popStr);
            childView.setTag("mPopupWindow");
            popupWindow = new PopupWindow(childView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Making the popup focusable and outside-touchable, with a background drawable set,
            // lets a touch outside it dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(seekBar, getThumbPosition(seekBar) - DisplayUtil.dip2px(getContext(), 25f), -DisplayUtil.dip2px(getContext(), 95f));

        }

    }

    /**
     * Gives the thumb's x position inside the bar. For example, width 1000 with padding 20 on each
     * side, progress 30000 and max 60000 gives 960 * 30000 / 60000 + 20 = 500.
     */
    public int getThumbPosition(SeekBar seekBar) {
        return (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * seekBar.getProgress()
                / seekBar.getMax() + seekBar.getPaddingLeft();
    }

}
