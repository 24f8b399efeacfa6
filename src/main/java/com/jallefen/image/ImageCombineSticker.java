/*
 * Produces an animated frame sequence from a set of bitmaps by drawing them, one after another,
 * through a page-turn effect onto a single reusable output bitmap. setSize, which both
 * constructors call, allocates that bitmap and its canvas and creates the turn-page object for the
 * current effect mode. Each getCurImage call clears the canvas, advances the effect one step and
 * draws the current image. When the effect reports it has finished, the call moves to the next
 * image and restarts the effect.
 */
package com.jallefen.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public class ImageCombineSticker {
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;

    /**
     * Sticker file name shared by getImageCombineSticker, which embeds it in a blend command, and
     * isImageCombineSticker, which must match it exactly.
     */
    private static final String IMAGE_COMBINE_STICKER = "iamgeCombineSticker.png";

    public enum EffectMode{
        eShutterL2R,
    }

    private Bitmap[] mBitmaps;
    private int mWidth;
    private int mHeight;
    private Canvas mCanvas;
    private Bitmap mFinalBitmap;

    private ITurnPage mTurnPage;
    private int mBitmapIndex;
    private boolean mIsLoop = false;
    private Paint mResetPaint = new Paint();

    private EffectMode mCurEffectMode = EffectMode.eShutterL2R;

    public ImageCombineSticker() {
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public ImageCombineSticker(int w, int h) {
        setSize(w, h);
    }

    public void setBitmaps(Bitmap[] bmps)
    {
        mBitmaps = bmps;
        mBitmapIndex = 0;
    }

    /**
     * Replaces each entry in place with a copy stretched to the current mWidth x mHeight, so
     * setSize should come first; the originals are recycled and null entries stay null.
     */
    public void resizeBitmap(){
        if (mBitmaps != null) {
            for (int i = 0; i < mBitmaps.length; i++) {
                mBitmaps[i] = scaleBitmap(mBitmaps[i], mWidth, mHeight);
            }
        }
    }

    /**
     * Stretches to exactly finalWidth x finalHeight without keeping the aspect ratio: 360x640
     * scales by 2.0 both ways to 720x1280. The source bitmap is recycled, so callers must not draw
     * it again.
     */
    private Bitmap scaleBitmap(Bitmap srcBitmap, int finalWidth, int finalHeight) {
        Bitmap bitmap;
        if (srcBitmap == null)
            bitmap = null;
        else {
            int height = srcBitmap.getHeight();
            int width = srcBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale((float)finalWidth / (float)width, (float)finalHeight / (float)height);
            bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, false);
            // Bitmap.createBitmap can hand back the source itself when no change is needed, so the
            // source is recycled only when a different bitmap came back.
            if (bitmap != srcBitmap && !srcBitmap.isRecycled())
                srcBitmap.recycle();
        }
        return bitmap;
    }

    public void setEffectMode(EffectMode mode)
    {
        mCurEffectMode = mode;
    }

    public void setSize(int w, int h)
    {
        mWidth = w;
        mHeight = h;

        init();
    }

    /**
     * Recycles the previous output bitmap, so a bitmap returned earlier by getCurImage must not be
     * used after setSize; a mode chosen with setEffectMode takes effect only when this runs.
     */
    private void init()
    {
        if (mFinalBitmap != null)
        {
            mFinalBitmap.recycle();
        }

        if (mCurEffectMode == EffectMode.eShutterL2R) {
            mTurnPage = new ShutterLeft2Right();
        }

        mFinalBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mFinalBitmap);
    }

    private void clearDraw()
    {
        if (mCanvas != null)
        {
            Xfermode xfermode = mResetPaint.getXfermode();
            // CLEAR resets every pixel to transparent so the previous frame cannot show through;
            // the old xfermode is then put back so the shared paint is left unchanged.
            mResetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawPaint(mResetPaint);
            mResetPaint.setXfermode(xfermode);
        }
    }

    public String getImageCombineSticker(int index){
        return "@blend mix " + IMAGE_COMBINE_STICKER + " 100";
    }

    public static boolean isImageCombineSticker(String name){
        if (IMAGE_COMBINE_STICKER.equals(name)) {
            return true;
        }else {
            return false;
        }
    }

    public Bitmap getCurImage(){
        if(mBitmaps != null){
            clearDraw();

            // Turn page!
            mTurnPage.proceed();
            // No back bitmap is passed, and the size given is that of the current image, which
            // equals the canvas size after resizeBitmap.
            mTurnPage.onTurnPageDraw(mCanvas, mBitmaps[mBitmapIndex], null, mBitmaps[mBitmapIndex].getWidth(), mBitmaps[mBitmapIndex].getHeight());
            if(mTurnPage.hasFinish()) {
                mBitmapIndex++;
                mTurnPage.stop();
                mTurnPage.start();
            }
            // Clamps the index, so once the last image finishes, its effect keeps replaying; with
            // 3 images the index goes 0, 1, 2 and then stays at 2.
            if(mBitmapIndex >= mBitmaps.length) {
                mBitmapIndex = mBitmaps.length - 1;
            }
            return mFinalBitmap;
        }
        return null;
    }
}
