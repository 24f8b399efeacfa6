/*
 * Delete handle for a StickerIcon.
 */
package com.lorravio.omsdk.modules.videomovie.sticker.widget;

import android.view.MotionEvent;

/**
 * Delete handle: releasing it removes the current sticker.
 */
public class DeleteIconEvent extends IconEvent {

    /**
     * Empty so that dragging the delete handle does not zoom or rotate the sticker.
     */
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
