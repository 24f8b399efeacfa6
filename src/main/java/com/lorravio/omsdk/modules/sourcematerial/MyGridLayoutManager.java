package com.lorravio.omsdk.modules.sourcematerial;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid manager sized to a single item's height, whatever the number of rows the adapter holds.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** onMeasure below sizes the grid itself; auto-measure (support 23.2+) would call it before the item count is set. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Height is taken from the first item
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);
        if (view != null) {
            measureChild(view, widthSpec, heightSpec);
            // Width is the spec's size regardless of its mode; only the height comes from the
            // child.
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = view.getMeasuredHeight();
            recycler.recycleView(view);
            setMeasuredDimension(width, height);
        }

    }
}
