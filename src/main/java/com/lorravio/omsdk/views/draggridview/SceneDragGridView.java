/*
 * A drag grid with more cells pinned. A long press on position 1 or on the last cell starts no
 * drag, and while dragging, targets at positions 0 and 1 and at the last two positions are
 * refused. Otherwise a snapshot of the pressed cell floats in a WindowManager window that follows
 * raw touch coordinates, and the DragGridAdapter reorders its list on each hop. Release or cancel
 * removes the snapshot and clears the selection.
 */
package com.lorravio.omsdk.views.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorravio.omsdk.utils.LogUtil;

public class SceneDragGridView extends GridView {
    private boolean isDragging = false;
    /**
     * Index of the item being dragged; it follows the item after each swap.
     */
    private int dragPosition = -1;
    private ImageView dragImage;
    /**
     * Raw press coordinates from ACTION_DOWN, read when the long press fires.
     */
    private int downX;
    private int downY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;

    public SceneDragGridView(Context context) {
        super(context);
        init();
    }

    public SceneDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SceneDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOnItemLongClickListener(longClickListener);
        dragImage = new ImageView(getContext());
        // Tag 0 or 1 tracks whether dragImage is attached to the window, guarding addView and
        // removeView.
        dragImage.setTag(Integer.valueOf(0));
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.w("=== " + getCount() + " === " + position);
            // With 6 items a long press on position 5 lands here; like position 1, it only clears
            // the selection and leaves isDragging false. Position 0 matches neither branch and
            // starts a drag.
            if (((DragGridAdapter) getAdapter()).getCount() == position + 1) {
                ((DragGridAdapter) getAdapter()).clearSelection(dragPosition);
            } else if (position == 1){
                ((DragGridAdapter) getAdapter()).clearSelection(dragPosition);
            } else {
                dragPosition = position;
                // Refresh and copy the cell's drawing cache so the floating image shows its
                // current look.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                dragParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Scaled 1.2x and centered on the press point.
                dragParams.width = (int) (bitmap.getWidth() * 1.2F);
                dragParams.height = (int) (bitmap.getHeight() * 1.2F);
                dragParams.x = downX - dragParams.width / 2;
                dragParams.y = downY - dragParams.height / 2;
                // Not touchable, so later moves still reach this grid.
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.format = PixelFormat.TRANSLUCENT;
                dragParams.windowAnimations = 0;
                if ((Integer) dragImage.getTag() == 1) {
                    windowManager.removeView(dragImage);
                    dragImage.setTag(Integer.valueOf(0));
                }
                dragImage.setImageBitmap(bitmap);
                windowManager.addView(dragImage, dragParams);
                dragImage.setTag(Integer.valueOf(1));
                isDragging = true;
                ((DragGridAdapter) getAdapter()).setSelectedPosition(position);
            }
            // The long press is consumed in every branch.
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            LogUtil.i("DragGridView", event.getRawX() + " " + event.getRawY());
            // Raw coordinates place the floating window; local ones below find the cell under the
            // finger.
            dragParams.x = (int) (event.getRawX() - dragImage.getWidth() / 2);
            dragParams.y = (int) (event.getRawY() - dragImage.getHeight() / 2);
            windowManager.updateViewLayout(dragImage, dragParams);
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != -1 && position != dragPosition) {
                // Each refusal returns true without calling super, so GridView gets no move event
                // for that touch. With 6 items, targets 0, 1, 4 and 5 are refused and only 2 and 3
                // take the item.
                if (position == 0) {
                    return true;
                } else if (position == 1) {
                    return true;
                } else if (((DragGridAdapter) getAdapter()).getCount() == position + 2) {
                    return true;
                } else if (((DragGridAdapter) getAdapter()).getCount() == position + 1) {
                    return true;
                } else if (((DragGridAdapter) getAdapter()).items.size() == 1){
                    return true;
                } else {
                    ((DragGridAdapter) getAdapter()).moveItem(dragPosition, position);
                    // After the swap the dragged item sits at position, so later moves start from
                    // there.
                    dragPosition = position;
                }
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && isDragging) {
            ((DragGridAdapter) getAdapter()).clearSelection(dragPosition);
            // Detach the snapshot only if it is attached.
            if ((Integer) dragImage.getTag() == 1) {
                windowManager.removeView(dragImage);
                dragImage.setTag(Integer.valueOf(0));
            }
            isDragging = false;
        }
        // Passed on so GridView can still scroll and detect the long press.
        return super.onTouchEvent(event);
    }
}
