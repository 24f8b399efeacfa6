/*
 * RecyclerView decoration for grid layouts. getItemOffsets reserves gaps as wide as the drawable's
 * minimum width: between columns, and below every row but the last. onDraw paints the drawable
 * into strips beside each visible child. getSpanCount and isLastSpanItem read the layout manager
 * to find column and last-row status. Both handle GridLayoutManager and
 * StaggeredGridLayoutManager.
 */
package com.lorravio.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };
    /**
     * Gap thickness in pixels, used only for the offsets. The painting uses the drawable's
     * intrinsic width and height instead.
     */
    private int dividerSize;
    private Drawable divider;

    public GridDividerItemDecoration(Context context, Drawable drawable) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = drawable;
        dividerSize = drawable.getMinimumWidth();
        a.recycle();
    }


    /**
     * onDraw runs before the children are drawn, so item views paint over any part of a strip they
     * overlap.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * Gives -1 for any other manager, such as LinearLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * Paints a horizontal strip under each child, starting below its bottom margin. The strip
     * reaches past the right margin by the drawable's width, so it also covers the corner where
     * the column gap crosses.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Paints a vertical strip right of each child's right margin, running from its top margin down
     * to its bottom margin.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }


    /**
     * Tells whether pos gets no bottom gap; any layout manager other than the two grid types gives
     * false.
     */
    private boolean isLastSpanItem(RecyclerView parent, int pos, int spanCount,
                                   int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Start of the last row: 7 items over 3 spans gives 6, so only position 6 counts
            // as the last row.
            childCount = (childCount - 1) / spanCount * spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical staggered grids take the last row to start at the count minus its
            // remainder: 8 items over 3 spans gives 6, so positions 6 and 7 count. Horizontal ones
            // mark each span group's end: with 3 spans, positions 2, 5, 8 and so on.
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {// StaggeredGridLayoutManager
                // 且纵向滚动
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // StaggeredGridLayoutManager
                // 且横向滚动
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        // The count is the adapter's full item count, not the visible children, so "last row"
        // refers to the whole data set.
        int childCount = parent.getAdapter().getItemCount();

        boolean isLastRaw = isLastSpanItem(parent, position, spanCount, childCount);// 如果是最后一行则不绘制底部
        // Each item gives up the same width, so columns stay equal. With 3 spans and a 9 px
        // divider, each item loses 6 px. Column 0 gets left 0 and right 6, column 1 gets 3 and 3,
        // and column 2 gets 6 and 0. Neighbouring sides add up to 9 px.
        int dividerSizeWidth = (spanCount - 1) * dividerSize / spanCount;// itemView
        // 的宽度按比例缩放
        int column = position % spanCount; // item column
        int dividerSizeLeft = (dividerSize - dividerSizeWidth) * column;
        // Every item gets a bottom gap of dividerSize except those isLastSpanItem marks as last
        // row.
        outRect.set(dividerSizeLeft, 0, dividerSizeWidth - dividerSizeLeft, isLastRaw ? 0 : dividerSize);
    }
}
