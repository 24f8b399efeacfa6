/*
 * Callbacks for the down, move and up phases of a touch on a MovableView handle, each receiving
 * the view and the raw MotionEvent.
 */
package com.lorravio.yytext.movable;

import android.view.MotionEvent;

public interface MovableIconEvent {
    void onActionDown(MovableView movableView, MotionEvent event);

    void onActionMove(MovableView movableView, MotionEvent event);

    void onActionUp(MovableView movableView, MotionEvent event);
}
