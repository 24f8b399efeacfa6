package com.lorravio.omsdk.modules.videomovie.sticker.widget;

import android.view.MotionEvent;

/**
 * Zoom-and-rotate handle: dragging it scales and turns the current sticker about its centre.
 */
public class IconEvent {

    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
