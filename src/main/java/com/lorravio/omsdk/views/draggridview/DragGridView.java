/*
 * Grid that reorders its items by dragging. A long press snapshots the pressed cell into a
 * floating ImageView added through the WindowManager. ACTION_MOVE events then move that image with
 * the finger and, through the adapter, swap the dragged item into whichever cell lies under it.
 * ACTION_UP or ACTION_CANCEL clears the selection and removes the floating image. The adapter must
 * be a DragGridAdapter, since every call casts to it, and the last cell is never a drag source or
 * a drop target.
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

public class DragGridView extends GridView {
    /**
     * Set by the long-press listener; the ACTION_MOVE and ACTION_UP handling runs only while it is
     * true.
     */
    private boolean isDragging = false;
    /**
     * Current index of the dragged item, updated after each swap so the next move starts from
     * where the item now sits.
     */
    private int dragPosition = -1;
    private ImageView dragImage;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to center the floating image under the
     * finger when a long press starts a drag.
     */
    private int downX;
    private int downY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOnItemLongClickListener(longClickListener);
        dragImage = new ImageView(getContext());
        // The tag records whether dragImage is attached to the window: 1 after addView, 0 after
        // removeView, so the image is never added twice or removed while absent.
        dragImage.setTag(Integer.valueOf(0));
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isFixedCell(position)) {
                dragPosition = position;
                // Dropping the old cache before enabling it makes getDrawingCache render the
                // cell's current look; createBitmap copies it so the snapshot outlives the cache.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                dragParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The floating copy is 20% larger than the cell, e.g. a 100x80 cell gives a 120x96
                // image, placed with its center at the press point.
                dragParams.width = (int) (bitmap.getWidth() * 1.2F);
                dragParams.height = (int) (bitmap.getHeight() * 1.2F);
                dragParams.x = downX - dragParams.width / 2;
                dragParams.y = downY - dragParams.height / 2;
                // FLAG_NOT_TOUCHABLE lets later touch events pass through the floating image to
                // this grid, which keeps driving the drag.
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
            // Returning true consumes the long press even for the fixed cell.
            return true;
        }
    };

    /**
     * Whether the cell at position is neither dragged nor dropped onto: here the last one.
     */
    protected boolean isFixedCell(int position) {
        // With 5 items only position 4 matches.
        return ((DragGridAdapter) getAdapter()).getCount() == position + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            LogUtil.i("DragGridView", event.getRawX() + " " + event.getRawY());
            // The window position uses raw screen coordinates, while pointToPosition below needs
            // coordinates local to this grid, hence getX/getY there.
            dragParams.x = (int) (event.getRawX() - dragImage.getWidth() / 2);
            dragParams.y = (int) (event.getRawY() - dragImage.getHeight() / 2);
            windowManager.updateViewLayout(dragImage, dragParams);
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // -1 means the finger is over no cell; each swap moves the item straight to the target
            // and records its new index.
            if (position != -1 && position != dragPosition) {
                if (isFixedCell(position)) {
                    // Returning here skips super.onTouchEvent for this event.
                    return true;
                }
                ((DragGridAdapter) getAdapter()).moveItem(dragPosition, position);
                dragPosition = position;
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && isDragging) {
            ((DragGridAdapter) getAdapter()).clearSelection(dragPosition);
            // Remove the floating image only if it was added; the list already holds the new order
            // written by moveItem.
            if ((Integer) dragImage.getTag() == 1) {
                windowManager.removeView(dragImage);
                dragImage.setTag(Integer.valueOf(0));
            }
            isDragging = false;
        }
        // Events are passed on to GridView's own handling, which also detects the long press that
        // starts a drag.
        return super.onTouchEvent(event);
    }
}
