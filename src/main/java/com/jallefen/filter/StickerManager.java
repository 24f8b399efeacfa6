/*
 * A process-wide sticker manager. It keeps two lists of StickerMeta, one for still images and one
 * for GIFs, plus the output geometry, a lazily created 854x480 sticker bitmap and two
 * combine-progress listeners. Callers clear the lists with startAddSticker, add stickers, report
 * the output size through onGenVideoParam, and then call onDraw once per frame with the current
 * progress. Each sticker whose time window covers that progress is drawn onto the given canvas.
 * Asset stickers read their files through mGetAssetCallback, which uses the Context given to init,
 * so init has to run before any asset sticker first draws.
 */
package com.jallefen.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jallefen.JallefenManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.wysaid.b.a;

/**
 * Sticker manager for filter
 *
 */
public class StickerManager {
    /**
     * Fixed size of the bitmap from getStickerBitmap; the sizes passed to onGenVideoParam do not
     * change it.
     */
    public static final int VIDEO_OUTPUT_WIDTH = 854;
    public static final int VIDEO_OUTPUT_HEIGHT = 480;
    /**
     * Called from combineOnProgressUpdate with the progress time and the canvas being composed, so
     * a listener can draw extra layers onto it.
     */
    public interface OnCombineProgressUpdate {
        void onCombineProgressUpdate(int progressTime, Canvas canvas);
    }

    /**
     * Setting either listener also makes hasStickers return true, even when both sticker lists are
     * empty.
     */
    private OnCombineProgressUpdate mVideoEffectCombineProgressUpdate;

    public void setOnVideoEffectCombineProgressUpdateListener(OnCombineProgressUpdate updateListener) {
        mVideoEffectCombineProgressUpdate = updateListener;
    }

    private OnCombineProgressUpdate mVideoTextEffectCombineProgressUpdate;

    public void setOnVideoTextEffectCombineProgressUpdate(OnCombineProgressUpdate updateListener) {
        mVideoTextEffectCombineProgressUpdate = updateListener;
    }


    /**
     * -1 means no id is cached; getStickerTexID fills it on demand and releaseStickerTexID resets
     * it.
     */
    private int mStickerTexID = -1;

    private Bitmap mStickerBitmap;

    /**
     * Computes the id from getStickerBitmap only when none is cached, creating that bitmap first
     * if it is still null, and returns the same value on later calls.
     */
    public int getStickerTexID() {
        if (mStickerTexID == -1) {
            mStickerTexID = a.a(getStickerBitmap());
        }
        return mStickerTexID;
    }

    /**
     * Hands the cached id to a.a only when one is held, then resets to -1 so the next
     * getStickerTexID computes a new one.
     */
    public void releaseStickerTexID() {
        if (mStickerTexID != -1) a.a(mStickerTexID);
        mStickerTexID = -1;
    }

    /**
     * The effect listener runs before the text listener on the same canvas, so anything the text
     * listener draws ends up over the effect output.
     */
    public void combineOnProgressUpdate(int progressTime, Canvas canvas) {
        if(JallefenManager.getsInstance().isMultiVideoCombine()){
        }
        if (mVideoEffectCombineProgressUpdate != null) {
            mVideoEffectCombineProgressUpdate.onCombineProgressUpdate(progressTime, canvas);
        }
        if (mVideoTextEffectCombineProgressUpdate != null) {
            mVideoTextEffectCombineProgressUpdate.onCombineProgressUpdate(progressTime, canvas);
        }
    }

    /**
     * Writes bm under the external storage directory in res/test/, with the file named by number;
     * any exception is printed and swallowed.
     */
    private void saveBitmap(Bitmap bm, int number) {
        try {
            Calendar.getInstance();

            String name = String.valueOf(number);
            File f = new File(Environment.getExternalStorageDirectory() + "/res/test/");
            if (!f.exists()) {
                f.mkdir();
            }
            f = new File(Environment.getExternalStorageDirectory() + "/res/test/" + name + ".png");
            FileOutputStream fos = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Context mContext;

    private int mCurOutputWidth, mCurOutputHeight; //output final frame size
    private int mDstVideoWidth, mDstVideoHeight;  //output video size
    private int mRotation; // video rotation

    private int mBitmapWidth, mBitmapHeight;  //mStickerBitmap size

    //if mRotation==90 or 270,(mBitmapWidth, mBitmapHeight)= (mCurOutputHeight, mCurOutputWidth)
    private static StickerManager sStickerManager;

    /**
     * Still stickers, drawn only while start <= progress < end.
     */
    private List<StickerMeta> mAllStickMetas = new ArrayList<>();
    /**
     * GIF stickers; when isLoop is set they keep drawing once start is reached, with no end.
     */
    private List<StickerMeta> mGifStickerMetas = new ArrayList<>();

    private StickerManager() {
    }

    /**
     * Created on first call; release nulls sStickerManager, so the next call builds a new empty
     * manager.
     */
    public static StickerManager getInstance() {
        if (sStickerManager == null) {
            sStickerManager = new StickerManager();
        }

        return sStickerManager;
    }

    /**
     * The asset callback reads mContext each time it runs, so asset lookups return null until this
     * is called and again after release.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * A new batch starts by releasing and dropping every sticker from the previous one.
     */
    public void startAddSticker() {
        clearStickers();
    }

    /**
     * release recycles each meta's bitmap and sets it to null. A meta still referenced elsewhere
     * would therefore load its image again on its next draw.
     */
    public void clearStickers() {
        for (StickerMeta stickerMeta : mGifStickerMetas) {
            stickerMeta.release();
        }
        mGifStickerMetas.clear();
        for (StickerMeta stickerMeta : mAllStickMetas) {
            stickerMeta.release();
        }
        mAllStickMetas.clear();
    }

    public void finishAddSticker() {

    }

    /**
     * Returns the live list rather than a copy, so caller edits change what onDraw draws.
     */
    public List<StickerMeta> getStickerMetas() {
        return mAllStickMetas;
    }

    public List<StickerMeta> getGifStickerMetas() {
        return mGifStickerMetas;
    }

    /**
     * ARGB_8888 uses 4 bytes per pixel, so this takes 854*480*4 = 1,639,680 bytes. It is reused
     * until release recycles it.
     */
    public Bitmap getStickerBitmap() {
        if (mStickerBitmap == null) {
            mStickerBitmap = Bitmap.createBitmap(StickerManager.VIDEO_OUTPUT_WIDTH, StickerManager.VIDEO_OUTPUT_HEIGHT, Bitmap.Config.ARGB_8888);
        }

        return mStickerBitmap;
    }

    /**
     * Stores the output geometry. For 90 or 270 degrees the bitmap size is swapped, for example
     * output 854x480 at 90 gives bitmap 480x854. It also clears the pause flag.
     */
    public void onGenVideoParam(int outputWidth, int outputHeight, int dstVideoWidth, int dstVideoHeight, int rotation) {
        mCurOutputWidth = outputWidth;
        mCurOutputHeight = outputHeight;
        mDstVideoWidth = dstVideoWidth;
        mDstVideoHeight = dstVideoHeight;
        mRotation = rotation;
        if (mRotation == 90 || mRotation == 270) {
            mBitmapWidth = outputHeight;
            mBitmapHeight = outputWidth;
        } else {
            mBitmapWidth = outputWidth;
            mBitmapHeight = outputHeight;
        }

        setIsPause(false);
        Log.e("OnOutputParam", "sOutputWidth:" + outputWidth + " sOutputHeight:" + outputHeight
                + " sDstRenderWidth:" + dstVideoWidth + " sDstRenderHeight:" + dstVideoHeight + " sVideoRotation:" + rotation);
    }

    public int getVideoRotation() {
        return mRotation;
    }

    /**
     * Passed to every bgDraw call in onDraw; onGenVideoParam resets it to false.
     */
    private boolean mIsPause = false;

    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }

    /**
     * Returns true when at least one sticker was drawn. For example, a still sticker with start
     * 1000 and end 3000 draws for progress 1000 through 2999. hasStickers can be true from a
     * listener alone, in which case nothing here draws.
     */
    public boolean onDraw(Canvas canvas, int progress) {

        boolean hasDraw = false;
        if (getInstance().hasStickers()) {
            // The shared GIF frame canvas is cleared once per call before any sticker draws, so
            // frames from the previous call do not carry over.
            StickerMeta.resetMovieCanvas();
            for (StickerMeta meta : getInstance().getStickerMetas()) {
                if (meta.start <= progress && meta.end > progress) {
                    meta.bgDraw(canvas, mIsPause, progress);
                    hasDraw = true;
                }
            }
            for (StickerMeta stickerMeta : getInstance().getGifStickerMetas()) {
                Log.e("StickerView1", "--------------------onDraw gif mCurProgress:" + progress + " stickerMeta start:" + stickerMeta.start + " end:" + stickerMeta.end
                        + " stickerMeta.isLoop:" + stickerMeta.isLoop);
                // A looping GIF ignores end; a non-looping GIF uses the same [start, end) window
                // as still stickers.
                if (stickerMeta.start <= progress) {
                    if (stickerMeta.isLoop) {
                        stickerMeta.bgDraw(canvas, mIsPause, progress);
                        hasDraw = true;
                    } else if (stickerMeta.end > progress) {
                        stickerMeta.bgDraw(canvas, mIsPause, progress);
                        hasDraw = true;
                    }
                }
            }
        }

        return hasDraw;
    }




    /**
     * Appends the metas as given, without attaching the asset callback, so asset-based entries
     * need their own callback or their bitmap stays null. A null list is ignored, and the list is
     * recreated if release has nulled it.
     */
    public void addSticker(List<StickerMeta> list) {
        if (list != null) {
            if (mAllStickMetas == null) {
                mAllStickMetas = new ArrayList<>();
            }
            mAllStickMetas.addAll(list);
        }
    }


    /**
     * The metas keep whatever isGif, isLoop and callback they already carry.
     */
    public void addGifSticker(List<StickerMeta> list) {
        if (list != null) {
            mGifStickerMetas.addAll(list);
        }
    }

    /**
     * Rejects a null or empty url with a log. Otherwise it creates a still sticker wired to the
     * shared asset callback; the image is loaded only on first draw.
     */
    public void addSticker(int start, int end, float x, float y, float rotate, float scale, boolean isAsset, String url) {
        if(TextUtils.isEmpty(url)) {
            Log.e("StickerManager", "add sticker fail because of url is null");
            return;
        }

        if(mAllStickMetas == null) {
            mAllStickMetas = new ArrayList<>();
        }

        StickerMeta stickerMeta = new StickerMeta(start, end, x, y, rotate, scale, isAsset, url);
        stickerMeta.setGetAssetCallback(mGetAssetCallback);
        mAllStickMetas.add(stickerMeta);
    }

    /**
     * Same as the still variant, but the meta is marked as a GIF, with looping set as given.
     */
    public void addGifSticker(int start, int end, float x, float y, float rotate, float scale, boolean isAsset, String url, boolean isLoop) {
        if(TextUtils.isEmpty(url)) {
            Log.e("StickerManager", "add sticker fail because of url is null");
            return;
        }
        Log.e("VideoSticker", "addGifSticker x:" + x + " y:" + y);
        StickerMeta stickerMeta = new StickerMeta(start, end, x, y, rotate, scale, isAsset, url);
        stickerMeta.setIsGif(true);
        stickerMeta.setIsLoop(isLoop);
        stickerMeta.setGetAssetCallback(mGetAssetCallback);
        mGifStickerMetas.add(stickerMeta);
    }

    public void setCurMediaPlayer(MediaPlayer mediaPlayer) {
    }

    /**
     * Drops the singleton reference, releases each meta's bitmap, the sticker bitmap and the
     * shared GIF frame bitmap. Afterwards this instance's still list is null, so callers must go
     * back through getInstance.
     */
    public void release() {
        mContext = null;
        sStickerManager = null;

        for (int i = 0; i < mGifStickerMetas.size(); ++i) {
            mGifStickerMetas.get(i).release();
        }
        for (int i = 0; i < mAllStickMetas.size(); ++i) {
            mAllStickMetas.get(i).release();
        }

        mAllStickMetas.clear();
        mAllStickMetas = null;

        if (mStickerBitmap != null && !mStickerBitmap.isRecycled()) {
            mStickerBitmap.recycle();
        }
        mStickerBitmap = null;

        StickerMeta.releaseStatic();

        // Only a request; the runtime decides whether to collect.
        System.gc();
    }



    public boolean hasStickers() {
        return mAllStickMetas.size() > 0 || mGifStickerMetas.size() > 0 || mVideoEffectCombineProgressUpdate != null
                || mVideoTextEffectCombineProgressUpdate != null;
    }

    /**
     * One loader shared by every meta created through the url-based add methods.
     */
    private Sticker.GetAssetCallback mGetAssetCallback = new Sticker.GetAssetCallback() {
        @Override
        public Bitmap getAssetBitmap(String fileName) {
            InputStream inputStream = getAssetInputStream(fileName);
            Bitmap bitmap = null;
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("StickerManager", "Can not close file " + fileName);
                }
            } else {
                Log.e("StickerManager", "GetAssetCallback context null");
            }

            return bitmap;
        }

        @Override
        public InputStream getAssetInputStream(String fileName) {
            InputStream inputStream = null;
            if (mContext != null) {
                AssetManager assManager = mContext.getAssets();
                try {
                    inputStream = assManager.open(fileName);
                } catch (IOException e) {
                    Log.e("StickerManager", "Can not open file " + fileName);
                }
            } else {
                Log.e("StickerManager", "GetAssetCallback context null");
            }

            return inputStream;
        }
    };

    public Sticker.GetAssetCallback getAssetCallback() {
        return mGetAssetCallback;
    }
}
