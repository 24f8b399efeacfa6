/*
 * Plays an animated GIF as a sticker. setStickerMeta decodes the GIF into a Movie from an asset
 * stream or a file, and combine then allocates a transparent bitmap of the target size. Each
 * getBitmap call clears that bitmap and draws the frame for the current clock time at the
 * sticker's position, rotation and scale. The calls must come in that order, since combine needs a
 * decoded Movie and getBitmap needs the canvas made by combine. getGifFilterConfig gives the blend
 * command that names this layer by FBO and index.
 */
package com.jallefen.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifSticker {
    /**
     * Used when the GIF reports zero duration, so the modulo never divides by zero.
     */
    private static final int DEFAULT_MOVIE_VIEW_DURATION = 1000;
    private int mCurrentAnimationTime;
    private Movie mMovie;
    private long mMovieStart;
    private Canvas mCanvas;
    private Bitmap mFinalBitmap;
    private Paint mResetPaint;
    private StickerMeta mMeta;

    /**
     * Incremented on every drawn frame, so it counts frames rather than full plays and is nonzero
     * after the first draw.
     */
    private int mPlayCount = 0; //播放次数
    private int mFps = 24;
    private int mFpsTime = 1000 / mFps;

    public int width;
    public int height;
    String temp = "@blend mix bg.jpg 100";

    public static final String GIF_STICKER_NAME = "jallefen_sticker_.gif";
    public static final String LOOP_GIF_STICKER_NAME = "jallefen_sticker_.gifloop";
    private String mFilterConfig = "@blend mix " + GIF_STICKER_NAME + " 100";
    private Sticker.GetAssetCallback mGetAssetCallback;
    private int start;
    private int end;

    private boolean isloop;

    /**
     * isloop chooses both the filter base name and whether a frame whose time lands on zero is
     * still drawn.
     */
    public GifSticker(Sticker.GetAssetCallback getAssetCallback,boolean isloop){
        mGetAssetCallback = getAssetCallback;
        this.isloop = isloop;
    }

    public void setStickerMeta(StickerMeta meta, int start, int end){
        mMeta = meta;
        this.start = start;
        this.end = end;
        // Decoding happens here, so a later combine finds a Movie. A null meta leaves the previous
        // Movie in place.
        decodeGif();
    }

    public String getGifFilterConfig(int fbo,int index){
        // The FBO and the sticker index are appended to the name. For example, fbo 0 and index 2,
        // not looping, give "@blend mix jallefen_sticker_.gif0_2 100". Looping stickers use a
        // separate base name.
        return "@blend mix " + (isloop?LOOP_GIF_STICKER_NAME:GIF_STICKER_NAME) + fbo + "_"+ index+ " 100";
    }



    /**
     * Returns null until combine has created the bitmap. Each call redraws into the same bitmap
     * object, so a caller holding it sees the newest frame.
     */
    public Bitmap getBitmap(){
        if (mCanvas != null) {
            updateAnimationTime();
            resetCanvas();
            drawMovieFrame(mCanvas);
        }
        return mFinalBitmap;
    }

    /**
     * The stream stays null when the asset callback is absent or the file does not exist, and it
     * is passed to decodeStream either way.
     */
    private void decodeGif(){
        InputStream stream = null;
        if (mMeta != null) {
            if (mMeta.isAsset) {
                if (mGetAssetCallback != null){
                    stream = mGetAssetCallback.getAssetInputStream(mMeta.url);
                }
            } else {
                File file = new File(mMeta.url);
                if (file.exists()) {
                    try {
                        stream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
            mMovie = Movie.decodeStream(stream);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void combine(int width, int height) {
        Log.e("GifSticker", "combine width:" + width + " height:" + height);
        // A zero width or height leaves the bitmap, canvas and stored size unchanged.
        if (width != 0 && height != 0) {
            // Because an existing bitmap also triggers release, every repeat call discards the old
            // bitmap and allocates a new one, even at the same size.
            if (this.width != width || this.height != height || mFinalBitmap != null) {
                release();
            }
            this.width = width;
            this.height = height;

            // No bitmap is made without a decoded Movie, in which case getBitmap keeps returning
            // null.
            if (mFinalBitmap == null && mMovie != null) {
                mFinalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mFinalBitmap);
                mCanvas.drawColor(Color.TRANSPARENT);
            }
        }
    }

    private  void resetCanvas(){
        if (mCanvas != null) {
            if(mResetPaint == null)
                mResetPaint = new Paint();
            // CLEAR mode wipes every pixel to transparent. The previous mode is put back so the
            // reused paint is left as it was.
            Xfermode old = mResetPaint.getXfermode();
            mResetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawPaint(mResetPaint);
            mResetPaint.setXfermode(old);
        }
    }

    public void release() {
        // Dropping the canvas makes getBitmap skip drawing until combine runs again.
        mCanvas = null;
        if (mFinalBitmap != null && !mFinalBitmap.isRecycled()) {
            mFinalBitmap.recycle();
            mFinalBitmap = null;
        }
    }


    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        // 如果第一次播放
        if (mMovieStart == 0) {
            // The first call fixes the start time, so playback is measured from the first frame
            // requested, not from decoding.
            mMovieStart = now;
        }
        // 获取gif持续时间
        int dur = mMovie.duration();
        // Elapsed time wraps by the duration; with a duration of 2000, 4500 ms after the start
        // gives a frame time of 500.
        if (dur == 0) {
            dur = DEFAULT_MOVIE_VIEW_DURATION;
        }

        // 更新当前帧的时间戳
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }


    private void drawMovieFrame(Canvas canvas){
        // True only when the frame time is exactly 0 after at least one draw. A non-looping
        // sticker then skips that call, and since the canvas was just cleared, the bitmap comes
        // back fully transparent.
        boolean playCompletly = (mCurrentAnimationTime == 0 && mPlayCount > 0); //刚初始化的时候和完整播放一次的时候都为0
        if((!playCompletly || isloop)){
            mMovie.setTime(mCurrentAnimationTime);
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            // Offsets of half the GIF size centre it on the sticker's point, which translate,
            // rotate and scale then place. The transforms are undone in reverse order before
            // restore.
            float l = -mMovie.width() / 2;
            float t = -mMovie.height() / 2;
            canvas.translate(mMeta.x, mMeta.y);
            canvas.rotate(mMeta.rotate);
            canvas.scale(mMeta.scale, mMeta.scale);
            mMovie.draw(canvas, l, t);
            canvas.scale(1.0f / mMeta.scale, 1.0f / mMeta.scale);
            canvas.rotate(-mMeta.rotate);
            canvas.translate(-mMeta.x, -mMeta.y);
            canvas.restore();
            mPlayCount++;
        }
    }
}
