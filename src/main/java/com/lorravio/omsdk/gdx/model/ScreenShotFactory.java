/*
 * Captures the current libGDX frame and writes it to a file named after the given ID, doing the
 * slow file work on a background thread. saveCurFilmCover deletes any existing file, reads the
 * frame through getScreenshot, which flips rows so the top line comes first, and then tells the
 * listener the pixels are captured. A single worker then writes the pixmap, frees it, reloads the
 * file through PictureUtil, saves the returned bitmap back to the same path if there is one, and
 * calls onDone.
 */
package com.lorravio.omsdk.gdx.model;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScreenShotFactory {



    /**
     * One worker thread with an unbounded queue, so save jobs run one at a time in the order they
     * were given.
     */
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            1,
            1,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * onGetScreenPixDone runs on the caller's thread right after capture; onDone runs on the
     * worker thread after saving.
     */
    public interface OnScreenShotListener{
        void onGetScreenPixDone();

        void onDone();
    }


    /**
     * Desc 保存画面 截图
     */
    public static void saveCurFilmCover(final String didianId,final OnScreenShotListener onScreenShotListener) {


        // An exception thrown before the job is queued is logged and swallowed, and in that case
        // onDone is not called.
        try {

            File temp = new File(File.separator + didianId + ".jpg");
            if (temp.exists()) {
                //删除原有封面
                temp.delete();
            }


            // Repeats until no file is found at the path, then captures once and breaks out.
            while (true) {
                final FileHandle fhFinal = new FileHandle(File.separator + didianId + ".jpg");
                if (!fhFinal.exists()) {
                    int w = Gdx.graphics.getWidth();
                    int h = Gdx.graphics.getHeight();
                    // getScreenshot reads the frame buffer, so this call has to run on the thread
                    // that owns the GL context.
                    final Pixmap pixmap = getScreenshot(0, 0, w, h, true);

                    onScreenShotListener.onGetScreenPixDone();



                    threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The finally frees the pixmap even if the write throws; nothing
                                // uses the pixmap after this.
                                PixmapIO.writePNG(fhFinal, pixmap);
                            } finally {
                                pixmap.dispose();
                            }
                            Bitmap smallFilmCover = PictureUtil.loadBigPictureFromPath(File.separator + didianId + ".jpg");

                            // The file is rewritten only when loading gave back a bitmap.
                            if (smallFilmCover != null) {
                                PictureUtil.saveBitmap(File.separator + didianId + ".jpg", smallFilmCover);
                            }

                            onScreenShotListener.onDone();

                        }
                    });

                    break;
                }
            }

        } catch (Exception e) {
            LogUtil.e("error", e.getMessage());
        }
    }



    /**
     * Desc 截屏
     */
    public static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
        final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
        if (yDown) {
            // Flip the pixmap upside down
            ByteBuffer pixels = pixmap.getPixels();
            // Four bytes per pixel, as the row copy assumes; a 2x3 capture gives 8 bytes per line
            // and 24 in all.
            int numBytes = w * h * 4;
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;
            // Reverses row order: with h = 3, output row 0 takes source row 2, row 1 stays, and
            // row 2 takes source row 0.
            for (int i = 0; i < h; i++) {
                ((Buffer)pixels).position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            ((Buffer)pixels).clear();
            // The clear before this resets the position to 0, so the put rewrites the whole buffer
            // from the start with the flipped rows.
            pixels.put(lines);
        }

        return pixmap;
    }
}
