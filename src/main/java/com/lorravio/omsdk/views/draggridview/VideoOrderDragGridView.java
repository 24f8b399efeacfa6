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

/**
 * DragGridView for the clip order screen: every clip can be long-pressed, dragged as a floating
 * image and dropped on any cell (no fixed "add" cell at the end).
 */
public class VideoOrderDragGridView extends GridView {
    private boolean isDragging = false;
    private int dragPosition = -1;
    private ImageView dragImage;
    private boolean dragImageAdded = false;
    private int downX;
    private int downY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams = new WindowManager.LayoutParams();

    public VideoOrderDragGridView(Context context) {
        super(context);
        init();
    }

    public VideoOrderDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragImage = new ImageView(getContext());
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                dragParams.gravity = Gravity.TOP | Gravity.LEFT;
                dragParams.width = (int) (bitmap.getWidth() * 1.2F);
                dragParams.height = (int) (bitmap.getHeight() * 1.2F);
                dragParams.x = downX - dragParams.width / 2;
                dragParams.y = downY - dragParams.height / 2;
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.format = PixelFormat.TRANSLUCENT;
                dragParams.windowAnimations = 0;
                removeDragImage();
                dragImage.setImageBitmap(bitmap);
                windowManager.addView(dragImage, dragParams);
                dragImageAdded = true;
                isDragging = true;
                ((DragGridAdapter) getAdapter()).setSelectedPosition(position);
                return true;
            }
        });
    }

    private void removeDragImage() {
        if (dragImageAdded) {
            windowManager.removeView(dragImage);
            dragImageAdded = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            dragParams.x = (int) (event.getRawX() - dragImage.getWidth() / 2);
            dragParams.y = (int) (event.getRawY() - dragImage.getHeight() / 2);
            windowManager.updateViewLayout(dragImage, dragParams);
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != -1 && position != dragPosition) {
                ((DragGridAdapter) getAdapter()).moveItem(dragPosition, position);
                dragPosition = position;
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isDragging) {
            ((DragGridAdapter) getAdapter()).clearSelection(dragPosition);
            removeDragImage();
            isDragging = false;
        }
        return super.onTouchEvent(event);
    }
}
