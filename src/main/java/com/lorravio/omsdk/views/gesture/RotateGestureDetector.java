/*
 * Starts when a second pointer lands, remembering the angle of the line from pointer 0 to pointer
 * 1. Each later move with at least two pointers stores the change of that angle in degrees and
 * calls onRotate. Any pointer lifting, or UP or CANCEL, ends the gesture and calls onRotateEnd if
 * onRotateBegin accepted it. A third finger landing does not restart the gesture, and only
 * pointers 0 and 1 are used.
 */
package com.lorravio.omsdk.views.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation: reports the turn of the line through the first two pointers since the
 * last event, in degrees (previous angle minus current angle, screen coordinates).
 */
public class RotateGestureDetector {
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private double prevAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the pointer that makes the count exactly two starts a rotation.
                if (event.getPointerCount() == 2) {
                    prevAngle = angle(event);
                    delta = 0;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    double a = angle(event);
                    // With screen y pointing down, a clockwise turn raises the atan2 angle, so the
                    // delta is negative for clockwise and positive for counter-clockwise.
                    delta = (float) Math.toDegrees(prevAngle - a);
                    // atan2 jumps between 180 and -180 degrees, so the delta is wrapped. For
                    // example, 179 to -179 gives a raw 358, which becomes -2.
                    if (delta > 180) delta -= 360;
                    else if (delta < -180) delta += 360;
                    prevAngle = a;
                    listener.onRotate(this);
                }
                break;
            // Lifting any one finger ends the rotation, even if two or more stay down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onRotateEnd(this);
                }
                inProgress = false;
                break;
        }
        return true;
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
