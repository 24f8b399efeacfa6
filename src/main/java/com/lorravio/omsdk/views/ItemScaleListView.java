/*
 * ListView whose children scale with their distance from a stick line, from full size on the line
 * down to 0.6 at mScaleArea away. Each scroll rescales the visible children and reports the
 * distance scrolled, plus onScaleBig or onScaleNormal, to the listener. When scrolling stops, the
 * most enlarged child is found and, 20 ms later, smoothly scrolled onto the stick line.
 */
package com.lorravio.omsdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.LogUtil;

public class ItemScaleListView extends ListView implements AbsListView.OnScrollListener {

    private OnItemScaleListner mOnItemScaleListner;
    /**
     * Replaced by 200 dp in every constructor, and by the first child's top padding whenever the
     * list is scrolled to the very top.
     */
    private int mStickLocation = 200;//最上面一项停留的位置
    private int mScaleArea = 650;//该参数在各种设备上要适配

    /**
     * Makes the at-top branch of onScroll report onScaleBig for the first child only once.
     */
    private boolean mIsFirstScroll = true;
    private Handler mHandler;
    private DelayScrollBackRunnable mDelayScrollBackRunnable = new DelayScrollBackRunnable();
    /**
     * Read from the showViewCount attribute, or 0 when it is absent.
     */
    private int showItemCount = 0;

    public ItemScaleListView(Context context) {
        this(context, null);
        mScaleArea = DisplayUtil.dip2px(context, 220);
        mStickLocation = DisplayUtil.dip2px(context, 200);
    }

    public ItemScaleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mScaleArea = DisplayUtil.dip2px(context, 220);
        mStickLocation = DisplayUtil.dip2px(context, 200);
    }

    /**
     * Registers the view as its own scroll listener; a later setOnScrollListener call would
     * replace it and stop the scaling.
     */
    public ItemScaleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleArea = DisplayUtil.dip2px(context, 220);
        mStickLocation = DisplayUtil.dip2px(context, 200);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemScaleListView);
        showItemCount = typedArray.getInt(R.styleable.ItemScaleListView_showViewCount, 0);
        typedArray.recycle();
        mHandler = new Handler();
        setOnScrollListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.d("onLayout===");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always reports the event as consumed, whatever the superclass returned.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Animates both X and Y scale of the view from start to end over 500 ms.
     */
    public void startScaleAnimator(final View view, final float start, final float end) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(500);
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setScaleX(val);
                view.setScaleY(val);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
            LogUtil.d("onScrollStateChanged=====SCROLL_STATE_TOUCH_SCROLL&&SCROLL_STATE_FLING");

        } else {
            LogUtil.d("onScrollStateChanged=====SCROLL_STATE_IDLE");
            float maxScale = 0.6f;
            int position = 0;
            // Children scaled to 0.6 or less are never chosen, so if none is larger, child index 0
            // is snapped. getChildAt past the last child returns null, which the check skips.
            for (int i = 0; i <= view.getChildCount(); i++) {
                View item = view.getChildAt(i);
                if (item != null && item.getScaleX() > maxScale) {
                    maxScale = item.getScaleX();
                    position = i;
                }

            }
            mDelayScrollBackRunnable.setPosition(position);
            // Posted rather than run at once, so the snap scroll starts after the idle state has
            // been handled.
            mHandler.postDelayed(mDelayScrollBackRunnable, 20);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int sumScrollHeight = getDistanceFromTop();
        scaleView(view, firstVisibleItem);

        if (mOnItemScaleListner != null) {
            mOnItemScaleListner.onScrollDistance(sumScrollHeight);
        }

        // At the very top, the first child is forced to full size and its top padding becomes the
        // stick line, which scaleView then measures from.
        if (sumScrollHeight == 0) {
            View firstChild = getChildAt(0);
            if (firstChild == null) {
                return;
            }
            mStickLocation = firstChild.getPaddingTop();
            firstChild.setScaleX(1f);
            firstChild.setScaleY(1f);
            if (mIsFirstScroll && mOnItemScaleListner != null) {
                mOnItemScaleListner.onScaleBig(firstChild, firstVisibleItem);
                mIsFirstScroll = false;
            }

        }


        LogUtil.d("onScroll=====getDistanceFromTop:" + sumScrollHeight);
    }

    /**
     * Estimates the scrolled height by taking every row to be as tall as the first visible one:
     * position 3, row height 300 and top -50 give 900 + 50 = 950.
     */
    private int getDistanceFromTop() {
        int sumScrollHeight = 0;
        View firstVisibleItem = getChildAt(0);
        if (firstVisibleItem != null) {
            sumScrollHeight = getFirstVisiblePosition() * firstVisibleItem.getHeight() - firstVisibleItem.getTop();
        }
        return sumScrollHeight;
    }

    /**
     * Scrolls the item to 70 dp below the stick line.
     */
    public void focusItem(int position) {
        smoothScrollToPositionFromTop(position, mStickLocation + DisplayUtil.dip2px(getContext(), 70));
    }

    private void scaleView(AbsListView view, int firstVisibleItem) {
        for (int i = 0; i <= getChildCount(); i++) {
            View myView = view.getChildAt(i);
            if (myView == null) {
                continue;
            }
            int top = myView.getTop();
            int distance = mStickLocation;
            // A child whose top padding equals the stick location measures its distance from the
            // list top; other children measure it from the stick line.
            if (myView.getPaddingTop() == distance) {
                distance = Math.abs(-top);
            } else {
                distance = Math.abs(distance - top);
            }
            // With mScaleArea at 660 px (220 dp at density 3), a distance of 330 px gives 1 - 330
            // * 0.4 / 660 = 0.8. A distance of 660 px or more is clamped to 0.6.
            float scale = 1 - (distance) * (0.4f / (mScaleArea));

            if (scale < 0.6f) {
                scale = 0.6f;
                scaleView(scale, myView);
            } else {
                scaleView(scale, myView);

                // Above 0.99 means within 2.5 % of mScaleArea of the line (16.5 px in the
                // example), which reports onScaleBig; clamped children report nothing.
                if (scale > 0.99f) {
                    if (scale > 0.9f && mOnItemScaleListner != null) {
                        mOnItemScaleListner.onScaleBig(myView, firstVisibleItem + i);
                    }
                } else {
                    if (mOnItemScaleListner != null) {
                        mOnItemScaleListner.onScaleNormal(myView);
                    }
                }
            }

        }
    }

    private void scaleView(float s, View view) {
        view.setScaleX(s);
        view.setScaleY(s);
    }

    public void setOnItemScaleListner(OnItemScaleListner onItemScaleListner) {
        mOnItemScaleListner = onItemScaleListner;
    }

    public interface OnItemScaleListner {
        /**
         * 滚动的高度
         *
         * @param distance
         */
        void onScrollDistance(int distance);

        /**
         * 即将滚动到某一页，请实现视图大小变化
         *
         * @param item
         * @param position
         */
        void onScaleBig(View item, int position);

        /**
         * 该项已滚动离开，请还原视图大小
         *
         * @param item
         */
        void onScaleNormal(View item);
    }

    /**
     * position is a child index, so run adds it to the first visible position to get the adapter
     * position it snaps to the stick line.
     */
    private class DelayScrollBackRunnable implements Runnable {

        int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            smoothScrollToPositionFromTop(getFirstVisiblePosition() + position, mStickLocation);
        }
    }

}
