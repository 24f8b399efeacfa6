/*
 * Keeps an ordered list of movables, drawn after the child views with the player's progress plus
 * an offset, and one current movable that gets a frame and a handle while editing is on. Touches
 * drive a mode field. A down on the handle enters MODE_ICON and passes events to
 * mScaleRotateIconEvent. A down on a movable enters MODE_DRAG, and a second finger during a drag
 * switches to two-finger zoom. UP, CANCEL or a lifted finger return to MODE_NONE. Every drag or
 * zoom rebuilds the matrix from mDownMatrix, saved when the gesture began, so error does not build
 * up across events.
 */
package com.lorravio.yytext.movable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorravio.yytext.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds movables (subtitles) over the video: one finger drags the touched one, the handle at the
 * box's right-bottom corner or two fingers scale and rotate it about its centre.
 */
public class MovableView extends FrameLayout {
    /** Room around the text inside a movable's box. */
    public static final int X_PADDING = DisplayUtils.dp2Px(20);
    public static final int Y_PADDING = DisplayUtils.dp2Px(10);
    /** The editor's play area; positions kept in drafts are in this space (export maps it to 854x480). */
    public static final int EDIT_WIDTH = DisplayUtils.dp2Px(355);
    public static final int EDIT_HEIGHT = DisplayUtils.dp2Px(200);

    private static final int ICON_RADIUS = DisplayUtils.dp2Px(10);
    private static final int DOUBLE_TAP_TIME = 200;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    public interface OnMovableOperationListener {
        void onMovableClicked(Movable movable);

        void onMovableDeleted(Movable movable);

        void onMovableDragFinished(Movable movable);

        void onMovableZoomFinished(Movable movable);

        void onMovableFlipped(Movable movable);

        void onMovableDoubleTapped(Movable movable);
    }

    public interface OnGetCurrentProgress {
        int getCurrentProgress();
    }

    private final List<Movable> mMovables = new ArrayList<>();
    private Movable mCurrentMovable;
    private OnMovableOperationListener mOnMovableOperationListener;
    private OnGetCurrentProgress mOnGetCurrentProgress;
    private final MovableIconEvent mScaleRotateIconEvent = new ScaleRotateMovableIconEvent();
    private boolean mLocked = false;
    private boolean mEditAble = true;
    private int mVideoDurationOffset = 0;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mDownMatrix = new Matrix();
    private final int mTouchSlop;
    private int mMode = MODE_NONE;
    private float mDownX, mDownY;
    private PointF mMidPoint = new PointF();
    private float mOldDistance, mOldRotation;
    /**
     * Starting one window in the past means a first tap made less than 200 ms after boot is not
     * taken as a double tap. For example, now = 100 gives 100 - (-200) = 300.
     */
    private long mLastClickTime = -DOUBLE_TAP_TIME;

    public MovableView(Context context) {
        this(context, null);
    }

    public MovableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(DisplayUtils.dp2Px(1));
    }

    /**
     * Adds the movable, makes it current and places its centre at center (the view's centre when
     * null), scaled and rotated about it. invalidateNow redraws at once.
     */
    public void addMovable(Movable movable, float scale, float angle, PointF center, boolean invalidateNow) {
        mMovables.add(movable);
        mCurrentMovable = movable;
        // Sets the text going, which measures it, so the placement below uses its final size.
        movable.setContainer(this);
        if (center == null) {
            // Before layout the view's size is 0, so the edit area's size is used instead.
            center = new PointF((getWidth() > 0 ? getWidth() : EDIT_WIDTH) / 2f,
                    (getHeight() > 0 ? getHeight() : EDIT_HEIGHT) / 2f);
        }
        PointF own = movable.getCenterPoint();
        Matrix matrix = movable.getMatrix();
        // The movable's own centre is first moved onto center, then scaled and rotated about that
        // point, so it stays put. An own centre of (50,20) and a target of (177,100) give a
        // translate of (127,80).
        matrix.setTranslate(center.x - own.x, center.y - own.y);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(angle, center.x, center.y);
        if (invalidateNow) {
            invalidate();
        }
    }

    public void removeAllMovables() {
        mMovables.clear();
        mCurrentMovable = null;
        invalidate();
    }

    public Movable getCurrentMovable() {
        return mCurrentMovable;
    }

    public OnMovableOperationListener getOnMovableOperationListener() {
        return mOnMovableOperationListener;
    }

    public void setOnMovableOperationListener(OnMovableOperationListener listener) {
        mOnMovableOperationListener = listener;
    }

    /** A locked view ignores touches. */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    /** Shows the current movable's frame and scale/rotate handle. */
    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
        invalidate();
    }

    /** Added to the player's progress, so the movables see draft time. */
    public void setVideoDurationOffset(int offset) {
        mVideoDurationOffset = offset;
    }

    public void setmOnGetCurrentProgressListener(OnGetCurrentProgress listener) {
        mOnGetCurrentProgress = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without a progress source, movables are drawn at progress 0 plus the offset.
        int progress = mOnGetCurrentProgress != null ? mOnGetCurrentProgress.getCurrentProgress() : 0;
        for (Movable movable : mMovables) {
            movable.draw(canvas, progress + mVideoDurationOffset);
        }
        if (mEditAble && mCurrentMovable != null) {
            float[] b = mCurrentMovable.getMappedBound();
            // The four edges of the mapped box; the circle at the right-bottom corner is the
            // handle that onHandle tests.
            canvas.drawLine(b[0], b[1], b[2], b[3], mBorderPaint);
            canvas.drawLine(b[0], b[1], b[4], b[5], mBorderPaint);
            canvas.drawLine(b[2], b[3], b[6], b[7], mBorderPaint);
            canvas.drawLine(b[4], b[5], b[6], b[7], mBorderPaint);
            canvas.drawCircle(b[6], b[7], ICON_RADIUS, mBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN makes Android stop sending the rest of that gesture here.
        if (mLocked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom can only start from a drag, so a second finger on the handle or on empty
                // space is ignored. It pivots on the movable's mapped centre, not on the fingers'
                // midpoint.
                if (mCurrentMovable != null && mMode == MODE_DRAG) {
                    mMode = MODE_ZOOM_WITH_TWO_FINGER;
                    mDownMatrix.set(mCurrentMovable.getMatrix());
                    mMidPoint = mCurrentMovable.getMappedCenterPoint();
                    mOldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mOldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    Matrix matrix = mCurrentMovable.getMatrix();
                    matrix.set(mDownMatrix);
                    // getX() and getY() read pointer index 0.
                    matrix.postTranslate(event.getX() - mDownX, event.getY() - mDownY);
                } else if (mMode == MODE_ZOOM_WITH_TWO_FINGER && event.getPointerCount() > 1) {
                    zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mMode == MODE_ICON) {
                    mScaleRotateIconEvent.onActionMove(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom, and the remaining finger does not resume
                // dragging until a new down.
                if (mMode == MODE_ZOOM_WITH_TWO_FINGER && mOnMovableOperationListener != null) {
                    mOnMovableOperationListener.onMovableZoomFinished(mCurrentMovable);
                }
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        // The handle is tested before the movables, so it wins even where it overlaps another
        // movable.
        if (onHandle(mDownX, mDownY)) {
            mMode = MODE_ICON;
            mMidPoint = mCurrentMovable.getMappedCenterPoint();
            mOldDistance = distance(mMidPoint.x, mMidPoint.y, mDownX, mDownY);
            mOldRotation = rotation(mMidPoint.x, mMidPoint.y, mDownX, mDownY);
            mDownMatrix.set(mCurrentMovable.getMatrix());
            mScaleRotateIconEvent.onActionDown(this, event);
            return true;
        }
        Movable touched = findMovable(mDownX, mDownY);
        if (touched == null) {
            mMode = MODE_NONE;
            // Touching empty space keeps the current movable selected but gives up the rest of the
            // gesture.
            return false;
        }
        mMode = MODE_DRAG;
        mCurrentMovable = touched;
        mDownMatrix.set(touched.getMatrix());
        invalidate();
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        if (mMode == MODE_ICON) {
            mScaleRotateIconEvent.onActionUp(this, event);
        } else if (mMode == MODE_DRAG && mOnMovableOperationListener != null) {
            // Movement under the touch slop on both axes counts as a click. onMovableClicked fires
            // for each tap, including both taps of a double tap.
            if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                mOnMovableOperationListener.onMovableClicked(mCurrentMovable);
                long now = SystemClock.uptimeMillis();
                // Taps at 1000 ms and 1150 ms differ by 150, which is under 200, so the second
                // counts as a double tap.
                if (now - mLastClickTime < DOUBLE_TAP_TIME) {
                    mOnMovableOperationListener.onMovableDoubleTapped(mCurrentMovable);
                }
                // The time is stored after every click, so a quick third tap is reported as
                // another double tap.
                mLastClickTime = now;
            } else {
                mOnMovableOperationListener.onMovableDragFinished(mCurrentMovable);
            }
        }
        mMode = MODE_NONE;
        invalidate();
    }

    /**
     * Scales and rotates the current movable about its centre so that it follows the finger on
     * the handle.
     */
    public void zoomAndRotateCurrentMovable(MotionEvent event) {
        if (mCurrentMovable != null) {
            // Uses mMidPoint, mOldDistance and mOldRotation, which only the handle branch of
            // onTouchDown sets, so it is meaningful only after a down on the handle.
            zoomAndRotate(distance(mMidPoint.x, mMidPoint.y, event.getX(), event.getY()),
                    rotation(mMidPoint.x, mMidPoint.y, event.getX(), event.getY()));
            invalidate();
        }
    }

    private void zoomAndRotate(float newDistance, float newRotation) {
        Matrix matrix = mCurrentMovable.getMatrix();
        matrix.set(mDownMatrix);
        // Scaling is skipped when the starting distance is 0 to avoid dividing by zero, but
        // rotation still applies. A distance going from 100 to 150 scales by 1.5, and an angle
        // going from 30 to 45 rotates by 15 degrees.
        if (mOldDistance > 0) {
            matrix.postScale(newDistance / mOldDistance, newDistance / mOldDistance, mMidPoint.x, mMidPoint.y);
        }
        matrix.postRotate(newRotation - mOldRotation, mMidPoint.x, mMidPoint.y);
    }

    private boolean onHandle(float x, float y) {
        if (!mEditAble || mCurrentMovable == null) {
            return false;
        }
        float[] b = mCurrentMovable.getMappedBound();
        // The hit radius is twice the radius of the drawn circle, which makes the handle easier to
        // grab.
        return distance(b[6], b[7], x, y) <= ICON_RADIUS * 2;
    }

    private Movable findMovable(float x, float y) {
        // Searches from the last added movable, which is drawn on top, so the top one wins where
        // movables overlap.
        for (int i = mMovables.size() - 1; i >= 0; i--) {
            if (mMovables.get(i).contains(x, y)) {
                return mMovables.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public void release() {
        for (Movable movable : mMovables) {
            movable.release();
        }
        mMovables.clear();
        mCurrentMovable = null;
    }
}
