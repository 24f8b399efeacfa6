/*
 * Holds a sticker set made of static images described by StickerMeta and animated GifSticker
 * layers. Adding a meta loads it through the StickerManager's asset callback. The GIF layers are
 * kept by index and handed out one at a time, and getGifFilterConfig joins their blend commands
 * into one cached string. release frees the composed bitmap and the bitmap of every GIF layer.
 */
package com.jallefen.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Sticker {

    private Paint mPicturePaint;

    private String mGifFilterConfig = null;

    private Bitmap mFinalBitmap;
    private GetAssetCallback mGetAssetCallback;

    public void setGetAssetCallback(GetAssetCallback callback) {
        mGetAssetCallback = callback;
    }

    public Sticker() {
        mPicturePaint = new Paint();
    }

    /**
     * Supplies assets by name, either as a raw stream (GifSticker decodes from it) or as a bitmap.
     */
    public interface GetAssetCallback {
        InputStream getAssetInputStream(String name);
        Bitmap getAssetBitmap(String name);
    }

    private List<StickerMeta> mDatas = new ArrayList<>();
    public int width;
    public int height;
    private List<GifSticker> mGifStickers = new ArrayList<>();

    /**
     * A single shared instance, created when the class loads.
     */
    private static Sticker mEmptySticker = new Sticker();

    public static Sticker getEmptySticker(){
        // The blank 100 by 100 bitmap is created on the first request and reused after that, so
        // every caller shares one instance and one bitmap.
        if(mEmptySticker.mFinalBitmap == null){
            mEmptySticker.mFinalBitmap = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
        }
        return mEmptySticker;
    }

    public boolean isEmptySticker(){
        // The comparison is by identity, so only the shared instance counts, not any other sticker
        // that happens to be empty.
        return this == mEmptySticker;
    }

    /**
     * Position in this list becomes the layer's index in its filter name. A layer added after
     * getGifFilterConfig has run is missing from the cached string until resetGifFilterConfig.
     */
    public void addGifSticker(GifSticker gifSticker){
        mGifStickers.add(gifSticker);
    }

    public void addStickerMeta(StickerMeta meta) {
        // The callback comes from the StickerManager singleton, not from the one set on this
        // sticker, and load runs before the meta joins the list.
        meta.setGetAssetCallback(StickerManager.getInstance().getAssetCallback());
        meta.load();

        mDatas.add(meta);
    }

    public Bitmap getBitmap(){
        return mFinalBitmap;
    }

    public void combine(int width,int height){
    }

    public boolean hasGifSticker(){
        return !mGifStickers.isEmpty();
    }

    public GifSticker getGifSticker(int index){
        // An index past the end gives null instead of throwing; a negative index still reaches
        // get.
        if(index < mGifStickers.size()){
            return mGifStickers.get(index);
        } else {
            return null;
        }
    }


    private void combineSticker(int w, int h) {

        if (w != 0 && h != 0) {
            if (this.width != w || this.height != h || mFinalBitmap != null) {
                release();
            }

            this.width = w;
            this.height = h;

            if (mFinalBitmap == null) {
                if (!mDatas.isEmpty()) {
                    mFinalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(mFinalBitmap);

                    for (StickerMeta m : mDatas) {
                        drawBitmap(canvas, m);
                    }


                    int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
                    canvas.save(saveFlags);
                    canvas.restore();
                }
            }
        }
    }

    private void combineGifSticker(int w,int h){
        if (w != 0 && h != 0) {
            for(GifSticker gifSticker:mGifStickers){
                gifSticker.combine(w,h);
            }
        }
    }

    /**
     * Clearing the cache makes the next getGifFilterConfig rebuild from the current GIF list and
     * the fbo passed then.
     */
    public void resetGifFilterConfig(){
        mGifFilterConfig=null;
    }

    public String getGifFilterConfig(int fbo) {
        // Built once and cached, so later calls return the same string whatever fbo they pass,
        // until resetGifFilterConfig(). For example, fbo 1 with two non-looping GIFs gives "@blend
        // mix jallefen_sticker_.gif1_0 100 @blend mix jallefen_sticker_.gif1_1 100 ", trailing space
        // included.
        if(mGifFilterConfig == null){
            StringBuilder string = new StringBuilder();
            string.append("");
            for (int i=0;i<mGifStickers.size();i++){
                string.append(mGifStickers.get(i).getGifFilterConfig(fbo, i) + " ");
            }
            mGifFilterConfig = string.toString();
        }
        return mGifFilterConfig;
    }

    private void drawBitmap(Canvas canvas, StickerMeta sticker) {
        if (sticker.bitmap != null) {
            // Half-size offsets centre the image on (x, y). The division is on ints, so a width of
            // 101 pixels gives -50.
            float left = -sticker.bitmap.getWidth() / 2;
            float top = -sticker.bitmap.getHeight() / 2;

            canvas.translate(sticker.x, sticker.y);
            canvas.rotate(sticker.rotate);
            canvas.scale(sticker.scale, sticker.scale);
            canvas.drawBitmap(sticker.bitmap, left, top, mPicturePaint);
            // The transforms are undone in reverse order, so the next sticker drawn starts from an
            // untransformed canvas.
            canvas.scale(1.0f / sticker.scale, 1.0f / sticker.scale);
            canvas.rotate(-sticker.rotate);
            canvas.translate(-sticker.x, -sticker.y);
        } else {
            Log.e("Sticker", "stickModel.bitmap null");
        }
    }

    /**
     * Frees the composed bitmap and each GIF layer's bitmap and canvas. The meta and GIF lists
     * stay intact.
     */
    public void release() {
        if (mFinalBitmap != null && !mFinalBitmap.isRecycled()) {
            mFinalBitmap.recycle();
            mFinalBitmap = null;
        }
        for(GifSticker gifSticker:mGifStickers){
            gifSticker.release();
        }
    }
}
