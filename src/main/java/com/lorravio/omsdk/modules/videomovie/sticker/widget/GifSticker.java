/*
 * Animated sticker: until loadGif fills the frame list, it draws the constructor's first frame
 * through BitmapSticker. After decoding, currentBitmap chooses the frame from the uptime clock,
 * and StickerView keeps redrawing while isAnimated is true. Width and height still come from the
 * first frame.
 */
package com.lorravio.omsdk.modules.videomovie.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.gif.GifAction;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.utils.gif.GifFrame;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An animated GIF sticker: shows the first frame until loadGif has decoded the frames, then plays
 * them with their delays.
 */
public class GifSticker extends BitmapSticker {
    /**
     * frames and delays are parallel lists; totalDelay is the sum of delays and the length of one
     * loop.
     */
    private List<Bitmap> frames = new ArrayList<>();
    private List<Integer> delays = new ArrayList<>();
    private int totalDelay = 0;

    public GifSticker(Bitmap firstFrame, boolean recycle) {
        super(firstFrame, recycle);
    }

    /**
     * Decodes the GIF (an sd-card path, or an asset path when fromSd is false) on the calling
     * thread. action is told once, with frame index -1, when decoding has finished.
     */
    public void loadGif(boolean fromSd, Context context, String url, final GifAction action) {
        try {
            // Either failure to open the stream or a decode error is caught below and only logged,
            // leaving the sticker on its first frame.
            InputStream is = fromSd ? new FileInputStream(url) : context.getAssets().open(url);
            GifDecoder decoder = new GifDecoder(is, new GifAction() {
                @Override
                public void parseOk(boolean status, int frameIndex, GifDecoder gifDecoder) {
                    // The frames.isEmpty check means frames are copied once even if the decoder
                    // reports success more than once.
                    if (gifDecoder.parseOk() && frames.isEmpty()) {
                        for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
                            GifFrame frame = gifDecoder.getFrame(i);
                            frames.add(frame.image);
                            // Each delay is raised to at least 20, so no frame is skipped and
                            // totalDelay is never 0 once frames exist.
                            delays.add(Math.max(frame.delay, 20));
                            totalDelay += delays.get(i);
                        }
                        if (action != null) {
                            action.parseOk(true, -1, gifDecoder);
                        }
                    }
                }
            });
            // run is called directly, so decoding blocks the calling thread.
            decoder.run();
            is.close();
        } catch (Exception e) {
            LogUtil.e("GifSticker", "loadGif " + url + ": " + e.getMessage());
        }
    }

    public boolean isAnimated() {
        return frames.size() > 1;
    }

    @Override
    protected Bitmap currentBitmap() {
        if (frames.isEmpty() || totalDelay == 0) {
            return bitmap;
        }
        // Example: delays 100, 50, 100 give totalDelay 250; if the clock modulo 250 is 120,
        // subtracting 100 leaves 20, subtracting 50 gives -30, so frame 1 is shown.
        long t = SystemClock.uptimeMillis() % totalDelay;
        for (int i = 0; i < frames.size(); i++) {
            t -= delays.get(i);
            if (t < 0) {
                return frames.get(i);
            }
        }
        return frames.get(frames.size() - 1);
    }

    @Override
    public void release() {
        // super.release may recycle the first frame; the decoded frames are only dropped from the
        // list.
        super.release();
        frames.clear();
    }
}
