package com.lorravio.omsdk.views.draggridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DragGridView for the clip order screen: every clip can be long-pressed, dragged as a floating
 * image and dropped on any cell (no fixed "add" cell at the end).
 */
public class VideoOrderDragGridView extends DragGridView {

    public VideoOrderDragGridView(Context context) {
        super(context);
    }

    public VideoOrderDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isFixedCell(int position) {
        return false;
    }
}
