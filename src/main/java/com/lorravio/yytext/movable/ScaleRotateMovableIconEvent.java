/*
 * Handles touches on the scale-and-rotate handle. Each move event goes to the view's
 * zoom-and-rotate routine, the finished zoom is reported on release, and a press does nothing.
 */
package com.lorravio.yytext.movable;

import android.view.MotionEvent;

/**
 * 缩放与旋转按钮事件
 */
public class ScaleRotateMovableIconEvent implements MovableIconEvent {

    @Override
    public void onActionDown(MovableView movableView, MotionEvent event) {

    }

    @Override
    public void onActionMove(MovableView movableView, MotionEvent event) {
        movableView.zoomAndRotateCurrentMovable(event);

    }

    @Override
    public void onActionUp(MovableView movableView, MotionEvent event) {
        // The operation listener is optional, so the finished-zoom callback is sent only when one
        // is set.
        if (movableView.getOnMovableOperationListener() != null) {
            movableView.getOnMovableOperationListener().onMovableZoomFinished(movableView.getCurrentMovable());
        }
    }

}
