/*
 * Holds stickers in draw order and turns touches into moves on the current sticker: a one-finger
 * drag translates it, a second finger zooms and rotates about the fingers' midpoint, and a corner
 * icon passes the gesture to its IconEvent. Each move rebuilds the sticker's matrix from the
 * matrix saved at the start of the gesture, so errors do not build up over many move events. The
 * current sticker gets a white border and its icons at the corners; callbacks go to the
 * OnStickerOperationListener.
 */
package com.lorravio.omsdk.modules.videomovie.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of stickers that are dragged with one finger, zoomed and turned with two fingers or with
 * the zoom icon, and deleted with the delete icon. While locked nothing reacts to touch and no
 * border or icon is drawn.
 */
public class StickerView extends View {
    /**
     * Gesture state set on down and pointer-down and cleared on pointer-up and up.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;
    /**
     * A tap moves less than this many pixels on both axes between down and up.
     */
    private static final int CLICK_SLOP = 3;
    /**
     * Two taps whose up events are less than this many milliseconds apart count as a double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Later stickers are drawn on top, and hit-testing scans from the end so the top one wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked = false;
    private boolean constrained = false;
    private boolean showDelBtn = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the current sticker's matrix when a drag, zoom or icon gesture starts.
     */
    private final Matrix downMatrix = new Matrix();
    private int mode = NONE;
    private float downX, downY;
    /**
     * Set by startZoom: the reference distance and angle from the pivot to a finger.
     */
    private float oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    private long lastClickTime = 0;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<StickerIcon> icons) {
        // The list is copied, so later changes to the caller's list do not affect this view.
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Keeps a dragged sticker's centre inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Shows or hides the icons that delete (DeleteIconEvent).
     */
    public void setShowDelBtn(boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds the sticker scaled, turned by rotation degrees and centred on center (view pixels), or
     * on the middle of the view when center is null. It becomes the current sticker.
     */
    public void addSticker(final Sticker sticker, final float scale, final float rotation, final PointF center) {
        // Before layout the width is 0 and the view centre is unknown, so the call is retried
        // after layout; an explicit centre needs no retry.
        if (getWidth() == 0 && center == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, scale, rotation, center);
                }
            });
            return;
        }
        float cx = center == null ? getWidth() / 2f : center.x;
        float cy = center == null ? getHeight() / 2f : center.y;
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        // The bitmap is first centred on (cx, cy), then scaled and turned about that point, so the
        // centre stays put. Example: a 200 by 100 sticker centred on (500, 400) is first moved by
        // (400, 350).
        matrix.postTranslate(cx - sticker.getWidth() / 2f, cy - sticker.getHeight() / 2f);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(rotation, cx, cy);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        // Does nothing when no sticker is current or it is no longer in the list; the listener is
        // told only after currentSticker is cleared.
        if (currentSticker != null && stickers.remove(currentSticker)) {
            Sticker removed = currentSticker;
            currentSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    public void removeAllStickers() {
        // Neither releases the stickers nor notifies the listener.
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void release() {
        for (Sticker sticker : stickers) {
            sticker.release();
        }
    }

    public void destroy() {
        removeAllStickers();
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean animated = false;
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
            animated |= sticker instanceof GifSticker && ((GifSticker) sticker).isAnimated();
        }
        if (currentSticker != null && !locked) {
            // Corners come as x,y pairs: left-top, right-top, left-bottom, right-bottom.
            float[] c = currentSticker.getCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (StickerIcon icon : icons) {
                // Delete icons are left out while showDelBtn is false.
                if (showDelBtn || !(icon.getIconEvent() instanceof DeleteIconEvent)) {
                    int g = icon.getGravity();
                    // Gravity g picks the pair at 2g, so gravity 3 sits on the right-bottom corner
                    // (c[6], c[7]).
                    icon.draw(canvas, c[g * 2], c[g * 2 + 1]);
                }
            }
        }
        if (animated) {
            // Redraws every 40 ms while any GIF sticker has more than one frame; the loop stops
            // once none remains.
            postInvalidateDelayed(40);
        }
    }

    /**
     * Icon positions are those from the last draw, so only icons of the current sticker are hit,
     * and never while no sticker is current.
     */
    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        for (StickerIcon icon : icons) {
            if (icon.getIconEvent() != null && icon.contains(x, y)
                    && (showDelBtn || !(icon.getIconEvent() instanceof DeleteIconEvent))) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches go to the default View handling and no sticker changes.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // An icon under the finger wins over any sticker beneath it and keeps the current
                // sticker.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = ICON;
                    // The pivot is the sticker centre and the reference point is the finger, for
                    // zoomAndRotateCurrentSticker.
                    startZoom(currentSticker.getPosition(), downX, downY);
                    currentIcon.getIconEvent().onActionDown(this, event);
                } else {
                    currentSticker = findSticker(downX, downY);
                    mode = currentSticker == null ? NONE : DRAG;
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.getMatrix());
                }
                invalidate();
                // Returning false when nothing was hit means this view does not receive the rest
                // of that gesture.
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    mode = ZOOM_WITH_TWO_FINGER;
                    downMatrix.set(currentSticker.getMatrix());
                    // The pivot is the midpoint of the first two pointers, so oldDistance is half
                    // their spacing.
                    startZoom(new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2),
                            event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && currentSticker != null) {
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    // The total offset since down is applied to the saved matrix, not the offset
                    // since the last move.
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        constrain(currentSticker);
                    }
                } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    // Half the current spacing over the starting half-spacing. Example: fingers
                    // 200 px apart at start give oldDistance 100; at 300 px apart the scale is 150
                    // / 100 = 1.5.
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / 2 / oldDistance;
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    // The pivot stays the midpoint from when the second finger went down, even as
                    // the fingers move.
                    matrix.postRotate(rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation,
                            midPoint.x, midPoint.y);
                } else if (mode == ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_WITH_TWO_FINGER && listener != null) {
                    listener.onStickerZoomFinished(currentSticker);
                }
                // Setting NONE here means the finger left on screen neither drags nor zooms until
                // a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == ICON) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == DRAG && listener != null) {
                    // A short move counts as a click, anything longer as a finished drag; both
                    // need DRAG mode and a listener.
                    if (Math.abs(event.getX() - downX) < CLICK_SLOP && Math.abs(event.getY() - downY) < CLICK_SLOP) {
                        listener.onStickerClicked(currentSticker);
                        // A double tap still reports onStickerClicked for both taps; lastClickTime
                        // changes only on clicks.
                        if (event.getEventTime() - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                            listener.onStickerDoubleTapped(currentSticker);
                        }
                        lastClickTime = event.getEventTime();
                    } else {
                        listener.onStickerDragFinished(currentSticker);
                    }
                }
                mode = NONE;
                currentIcon = null;
                invalidate();
                break;
        }
        // Every event after a handled down is consumed, even in NONE mode.
        return true;
    }

    /**
     * Records pivot, distance and angle so later moves can compare against them.
     */
    private void startZoom(PointF pivot, float x, float y) {
        midPoint = pivot;
        oldDistance = distance(pivot.x, pivot.y, x, y);
        oldRotation = rotation(pivot.x, pivot.y, x, y);
    }

    /**
     * Scales and turns the current sticker about its centre so that the corner handle follows
     * the finger (IconEvent).
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // oldDistance is 0 when the gesture started exactly on the pivot; the guard avoids
        // dividing by zero.
        if (currentSticker == null || oldDistance == 0) {
            return;
        }
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        // Example: a handle that started 100 px from the centre and is now 150 px away scales the
        // sticker by 1.5.
        float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        matrix.postRotate(rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    private void constrain(Sticker sticker) {
        PointF center = sticker.getPosition();
        // Moves the centre back by how far it went past an edge. Example: with width 1080, a
        // centre at x 1100 gives dx -20 and one at x -30 gives dx 30.
        float dx = Math.max(0, -center.x) - Math.max(0, center.x - getWidth());
        float dy = Math.max(0, -center.y) - Math.max(0, center.y - getHeight());
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Angle in degrees of the vector from the first point to the second, from atan2, so in the
     * range -180 to 180.
     */
    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
