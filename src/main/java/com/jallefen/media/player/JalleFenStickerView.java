/*
 * Draws stickers over the video for the current playback position. A caller pushes a position with
 * setCurrentProgress or seekTo and a playing flag with setmIsPlaying. onDraw then asks the shared
 * StickerManager for the static and animated sticker lists and draws each sticker whose time
 * window covers that position. Turning playback on and seeking both schedule a redraw, and only
 * while the view is visible.
 */
package com.jallefen.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jallefen.filter.StickerManager;
import com.jallefen.filter.StickerMeta;

import java.util.List;

public class JalleFenStickerView extends View {

    public JalleFenStickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public JalleFenStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JalleFenStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int mCurProgress;

    public void setCurrentProgress(int progress) {
        mCurProgress = progress;
    }

    protected void onDraw(Canvas canvas) {
        if (StickerManager.getInstance().hasStickers()) {
            List<StickerMeta> list = StickerManager.getInstance().getStickerMetas();
            //让每次begin都是一屏干净的画布
            StickerMeta.resetMovieCanvas();
            for (StickerMeta meta : list) {
                // The window is half-open: a sticker with start 1000 and end 3000 is drawn at 1000
                // and at 2999 but not at 3000.
                if (meta.start <= mCurProgress && meta.end > mCurProgress) {
                    meta.draw(canvas, !mIsPlaying);
                }
            }
            list = StickerManager.getInstance().getGifStickerMetas();
            for (StickerMeta meta : list) {
                if (meta.start <= mCurProgress) {
                    // Looping animated stickers ignore end and stay drawn from start onward;
                    // others use the same half-open window as the static list.
                    if (meta.isLoop) {
                        meta.draw(canvas, !mIsPlaying);
                    } else if (meta.end > mCurProgress) {
                        meta.draw(canvas, !mIsPlaying);
                    }
                }
            }
            if (mIsPlaying) {
            }
        }
    }

    private boolean mIsPlaying = false;

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Only the switch to playing schedules a redraw; setting false leaves the last drawn frame
     * until something else invalidates.
     */
    public void setmIsPlaying(boolean playing) {
        mIsPlaying = playing;
        if (mIsPlaying) {
            invalidateView();
        }
    }

    public void invalidateView() {
        if (getVisibility() == VISIBLE) {
            // postInvalidateOnAnimation exists only from API 16, so older devices fall back to
            // postInvalidate; both may be called off the UI thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public void seekTo(int seekto) {
        setCurrentProgress(seekto);
        invalidateView();
    }
}
