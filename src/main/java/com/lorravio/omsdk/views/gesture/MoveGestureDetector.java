/*
 * Tracks the focus point, the mean of the pointers still down, and on each move stores its change
 * since the previous event in focusDelta before calling onMove. A gesture runs from ACTION_DOWN,
 * where onMoveBegin's return value decides whether moves are reported, until UP or CANCEL, where
 * onMoveEnd is called only if the gesture was in progress. getFocusDelta returns the same reused
 * PointF, which the next move overwrites.
 */
package com.lorravio.omsdk.views.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (the mean of all pointers) moved since the last event.
 */
public class MoveGestureDetector {
    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    private final OnMoveGestureListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFocus(event, focus);
                focusDelta.set(0, 0);
                // If onMoveBegin returns false, moves are ignored until the next ACTION_DOWN.
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // the pointer set changes: start measuring again so the focus does not jump
                setFocus(event, focus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    float x = focus.x, y = focus.y;
                    setFocus(event, focus);
                    // For example, if the previous focus was (100,100) and the fingers now average
                    // (120,100), the delta is (20,0).
                    focusDelta.set(focus.x - x, focus.y - y);
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onMoveEnd(this);
                }
                inProgress = false;
                break;
        }
        // Returns true for every event, whatever the listener returned.
        return true;
    }

    private static void setFocus(MotionEvent event, PointF out) {
        // On POINTER_UP the lifting pointer is still in the event, so it is skipped. Pointers at x
        // 0, 60 and 200 with index 2 lifting give a focus x of 30.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sx = 0, sy = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sx += event.getX(i);
            sy += event.getY(i);
            n++;
        }
        // If no pointer is counted, the previous focus is kept rather than dividing by zero.
        if (n > 0) out.set(sx / n, sy / n);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
