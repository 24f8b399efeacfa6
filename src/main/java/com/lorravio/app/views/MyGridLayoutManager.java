/*
 * Sizes a grid RecyclerView to wrap its items. onMeasure runs every adapter position through
 * measureChild, which takes a view from the Recycler, measures it, writes its size with margins
 * and decoration insets into the shared itemSize array, and then recycles it. Sizes are grouped
 * into lines of getSpanCount() items, summed along a line and maxed across it. The lines are
 * combined the other way round, and the total is clamped by the parent's measure spec.
 */
package com.lorravio.app.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description: 高度可根据子视图填充内容改变的GridLayout
 */
public class MyGridLayoutManager extends GridLayoutManager {
    // 每个item的大小，包括margin和ItemDecoration
    private int[] itemSize = new int[2];

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** onMeasure below measures every item itself; auto-measure (support 23.2+) calls it before the item count is set. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        // 禁止垂直滚动
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int spanCount = getSpanCount();
        int lineWidth = 0;
        int lineHeight = 0;
        // 遍历子视图，计算width和height
        for (int i = 0; i < getItemCount(); i++) {
            // Both specs use UNSPECIFIED mode, so the grid's bounds do not cap the item.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);
            // Items 0, spanCount, 2*spanCount and so on each start a new line from their own size.
            if (i % spanCount == 0) {
                lineWidth = itemSize[0];
                lineHeight = itemSize[1];
            } else {
                // Vertically a line is a row: widths add up and the tallest item sets its height;
                // horizontally a line is a column and the roles swap.
                if (getOrientation()== VERTICAL) {
                    lineWidth += itemSize[0];
                    lineHeight = Math.max(lineHeight, itemSize[1]);
                } else {
                    lineWidth = Math.max(lineWidth, itemSize[0]);
                    lineHeight += itemSize[1];
                }
            }
            // A line closes at its last span or at the last item, so a short final line still
            // counts. For example, vertical with spanCount 3 and four 100x50 items: rows of 300x50
            // and 100x50 give 300x100.
            if (i % spanCount == spanCount - 1 || i == getItemCount() - 1) {
                if (getOrientation() == VERTICAL) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                } else {
                    width += lineWidth;
                    height = Math.max(height, lineHeight);
                }
            }
        }

        // 根据测量模式确定最终的宽高
        switch (widthMode) {
            // AT_MOST caps the content size (content 300 with limit 250 gives 250); UNSPECIFIED
            // keeps the content size, which is 0 when there are no items.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(widthSize, width);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(heightSize, height);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                height = heightSize;
                break;
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,int[] size){
        View view = recycler.getViewForPosition(position);
        if(view != null) {
            // 计算item的大小
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The grid's padding is taken off the parent spec before the child's layout params are
            // applied.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            size[1] = view.getMeasuredHeight() + p.bottomMargin;
            size[1] = size[1] + p.topMargin;
            // 加上ItemDecoration的偏移
            Rect decorInsets = new Rect();
            // Adds the offsets every ItemDecoration asks for, so decoration spacing counts toward
            // the grid size.
            calculateItemDecorationsForChild(view, decorInsets);
            size[0] += decorInsets.left;
            size[0] += decorInsets.right;
            size[1] += decorInsets.top;
            size[1] += decorInsets.bottom;

            // Returns the view to the Recycler so the real layout pass can reuse it.
            recycler.recycleView(view);
        }
    }

}
