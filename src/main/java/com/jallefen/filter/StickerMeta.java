/*
 * Describes one sticker: where it sits in a 1280x720 reference space, its time window, and its
 * source, which is an asset or a file path. It is either a still bitmap or a GIF played through
 * Movie. load fetches the source lazily, and initRelativeValue maps the reference coordinates onto
 * the real canvas size. Still images are drawn centred on the mapped point with rotation and scale
 * applied. A GIF frame is instead rendered into one static offscreen bitmap shared by all metas,
 * and that whole bitmap is copied onto the target at 0,0. StickerManager.onDraw clears the shared
 * bitmap once per frame through resetMovieCanvas.
 */
package com.jallefen.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StickerMeta {
    public Bitmap bitmap;
	/**
	 * Compared against the progress given to StickerManager.onDraw.
	 */
	public int start, end;
	/**
	 * x and y are in the 1280x720 reference space; rotate is in degrees, as Canvas.rotate takes;
	 * scale multiplies the mapped size.
	 */
	public float x, y, rotate, scale;
	public String url;
	public boolean isAsset;
	private boolean mIsGif=false;
	public boolean isLoop=false;

	public StickerMeta(int start, int end, float x, float y, float rotate, float scale, boolean isAsset, String url) {
		this.start = start;
		this.end = end;
		this.x = x;
		this.y = y;
		this.rotate = rotate;
		this.scale = scale;
		this.url = url;
		this.isAsset = isAsset;
	}

	@Override
	public String toString() {
		return "x:" + x + " y:" + y + " rotate:" + rotate + " scale:" + scale + " url:" + url;
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections still compare by
	 * identity. It ignores start, end, isGif and isLoop.
	 */
	public boolean equals(StickerMeta m) {
		return x == m.x
				&& y == m.y
				&& scale == m.scale
				&& rotate == m.rotate
				&& isAsset == m.isAsset && url.equals(m.url);
	}

	private Sticker.GetAssetCallback mGetAssetCallback;

	public void setGetAssetCallback(Sticker.GetAssetCallback getAssetCallback) {
		mGetAssetCallback = getAssetCallback;
	}

	public void setIsGif(boolean isGif){
		mIsGif=isGif;
	}

	public boolean isGif(){
		return mIsGif;
	}

	public void setIsLoop(boolean isLoop){
		this.isLoop=isLoop;
	}

	/**
	 * Same as bgDraw except the GIF frame time comes from the uptime clock instead of a progress
	 * value.
	 */
	public void draw(Canvas canvas, boolean isPause) {
		load();

		initRelativeValue(canvas.getWidth(), canvas.getHeight());

		if(!mIsGif) {
			if (bitmap != null) {
				// The negated half sizes centre the bitmap on the translated origin. Integer
				// division runs first, so a width of 101 gives -50.
				float hw = -bitmap.getWidth() / 2;
				float hh = -bitmap.getHeight() / 2;
				// Translating, then rotating, then scaling turns and sizes the sticker about its
				// own centre. The reverse steps after drawing put the matrix back for the next
				// sticker.
				canvas.translate(relativeX, relativeY);
				canvas.rotate(rotate);
				canvas.scale(relativeScaleX, relativeScaleY);

				canvas.drawBitmap(bitmap, hw, hh, mPicturePaint);
				canvas.scale(1f / relativeScaleX, 1f / relativeScaleY);
				canvas.rotate(-rotate);
				canvas.translate(-relativeX, -relativeY);
			} else {
				Log.e("Sticker", "stickModel.bitmap null");
			}
		}else{
			if(mMovie!=null) {
				initMovieCanvas(canvas.getWidth(), canvas.getHeight());

				drawMovieFrame(mMovieCanvas, -1);

				Log.e("StickerMeta", "mMovieFrameBitmap isRecycle:"+mMovieFrameBitmap.isRecycled() + " stick:" + this.url);
				// The offscreen bitmap already holds the positioned frame, so it is copied at the
				// origin.
				canvas.drawBitmap(mMovieFrameBitmap, 0, 0, mPicturePaint);
			}
		}

	}


	/**
	 * Draws onto canvas; for a GIF, progress acts as the animation clock.
	 */
	public void bgDraw(Canvas canvas, boolean isPause, int progress) {
		load();

		initRelativeValue(canvas.getWidth(), canvas.getHeight());

		if(!mIsGif) {
			if (bitmap != null) {
				float hw = -bitmap.getWidth() / 2;
				float hh = -bitmap.getHeight() / 2;
				canvas.translate(relativeX, relativeY);
				canvas.rotate(rotate);
				canvas.scale(relativeScaleX, relativeScaleY);
				canvas.drawBitmap(bitmap, hw, hh, mPicturePaint);
				canvas.scale(1f / relativeScaleX, 1f / relativeScaleY);
				canvas.rotate(-rotate);
				canvas.translate(-relativeX, -relativeY);
			} else {
				Log.e("Sticker", "stickModel.bitmap null");
			}
		}else{
			if(mMovie!=null) {

				initMovieCanvas(canvas.getWidth(), canvas.getHeight());

				drawMovieFrame(mMovieCanvas, progress);

				Log.e("StickerMeta", "mMovieFrameBitmap isRecycle:"+mMovieFrameBitmap.isRecycled() + " stick:" + this.url);
				canvas.drawBitmap(mMovieFrameBitmap, 0, 0, mPicturePaint);
			}
		}

	}

	private Paint mPicturePaint=new Paint();

	/**
	 * Reference canvas size that x, y and scale are expressed in.
	 */
	public static final int RELATIVE_SCREEN_WIDTH = 1280;
	public static final int RELATIVE_SCREEN_HEIGHT = 720;

	private int lastViewWidth = 0;
	private int lastViewHeight =0;

	private float relativeX;
	private float relativeY;
	private float relativeScaleX;
	private float relativeScaleY;
	/**
	 * Recomputes only when the canvas size differs from the last call, so changes to x, y or scale
	 * take effect only after a size change. Example: for 854x480, scaleX is 854/1280 ≈ 0.667, so x
	 * = 640 maps to about 427.
	 */
	private void initRelativeValue(int viewWidth, int viewHeight) {
		if(lastViewWidth!= viewWidth || lastViewHeight != viewHeight) {
			float scaleX = viewWidth /(float)RELATIVE_SCREEN_WIDTH;
			float scaleY = viewHeight /(float)RELATIVE_SCREEN_HEIGHT;
			relativeX = scaleX * x;
			relativeY = scaleY * y;
			relativeScaleX = scale * scaleX;
			relativeScaleY = scale * scaleY;

			lastViewWidth = viewWidth;
			lastViewHeight = viewHeight;

            Log.e("StickerPos", "StickerMeta " + "x:" + x + " y:" + y + " scaleX:" + scaleX + " scaleY:" + scaleY + " relativeX:" + relativeX + " relativeY:" + relativeY
                    + " relativeScaleX:" + relativeScaleX + " relativeScaleY:" + relativeScaleY + " viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
		}

	}

	/**
	 * A still image is fetched once, from the asset callback or from the file path. On failure it
	 * stays null and the fetch is tried again on the next draw.
	 */
	public void load() {
		if(TextUtils.isEmpty(url)) {
			Log.e("StickerMeta", "url null");
			return;
		}

		if(!mIsGif) {
			if (bitmap == null) {
				Bitmap bm = null;

				if (bm == null) {
					if (isAsset) {
						if (mGetAssetCallback != null) {
							bm = mGetAssetCallback.getAssetBitmap(url);
						} else {
							Log.e("Sticker", "sticker get asset callback null set callback first");
						}
					} else {
						File file = new File(url);
						if (file.exists()) {
							bm = BitmapFactory.decodeFile(url);
						} else {
							Log.e("Sticker", "stickModel file not exist");
						}
					}
				}

				bitmap = bm;
			}
		}else{
			initGif();
		}
	}

	/**
	 * Frees only the still bitmap; a decoded Movie is kept.
	 */
	public void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Static and shared by every meta: one frame bitmap and one canvas, sized to the last target
	 * canvas.
	 */
	private static Bitmap mMovieFrameBitmap;
	/**
	 * Clock value treated as frame zero; 0 means not set yet.
	 */
	private long mMovieStart;
	private int mCurrentAnimationTime;
	private Movie mMovie;
	private static Paint mResetPaint;
	private static Canvas mMovieCanvas;

	/**
	 * Dropping the canvas makes the next initMovieCanvas allocate a fresh bitmap.
	 */
	public static void releaseStatic() {
		if (mMovieFrameBitmap != null && !mMovieFrameBitmap.isRecycled()) {
			mMovieFrameBitmap.recycle();
			mMovieFrameBitmap = null;
			Log.e("StickerMeta", "release()");
		}
		mMovieCanvas = null;

	}

	/**
	 * Allocates the shared bitmap on first use, or again when the size changes, for example from
	 * 854x480 to 1280x720. The old bitmap is recycled first.
	 */
	private void initMovieCanvas(int width, int height) {
		if (mMovieCanvas == null) {
			if (mMovieFrameBitmap != null && !mMovieFrameBitmap.isRecycled()) {
				mMovieFrameBitmap.recycle();
			}
			mMovieFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mMovieCanvas = new Canvas(mMovieFrameBitmap);
		} else {
			if (mMovieCanvas.getWidth() != width || mMovieCanvas.getHeight() != height) {
				if (mMovieFrameBitmap != null && !mMovieFrameBitmap.isRecycled()) {
					mMovieFrameBitmap.recycle();
					Log.e("StickerMeta", "initMovieCanvas width:" + width + " height:" + height);
				}
				mMovieFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				mMovieCanvas = new Canvas(mMovieFrameBitmap);
			}
		}
	}

	private void drawMovieFrame(Canvas canvas, int progress) {

		// Positions the current Movie frame the same way still bitmaps are; save and restore
		// return the canvas matrix to its prior state.
		if (canvas != null) {

			updateAnimationTime(progress);

			mMovie.setTime(mCurrentAnimationTime);

			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			float hw = -mMovie.width() / 2;
			float hh = -mMovie.height() / 2;
			canvas.translate(relativeX, relativeY);
			canvas.rotate(rotate);
			canvas.scale(relativeScaleX, relativeScaleY);

			mMovie.draw(canvas, hw, hh);
			canvas.scale(1f / relativeScaleX, 1f / relativeScaleY);
			canvas.rotate(-rotate);
			canvas.translate(-relativeScaleX, -relativeScaleY);
			canvas.restore();
		}

	}

	private void drawMovieFrame() {
		if (mMovieCanvas != null) {

			resetMovieCanvas();

			updateAnimationTime();

			mMovie.setTime(mCurrentAnimationTime);

			mMovieCanvas.save(Canvas.MATRIX_SAVE_FLAG);
			float hw = -mMovie.width() / 2;
			float hh = -mMovie.height() / 2;
			mMovieCanvas.translate(relativeX, relativeY);
			mMovieCanvas.rotate(rotate);
			mMovieCanvas.scale(relativeScaleX, relativeScaleY);
			mMovie.draw(mMovieCanvas, hw, hh);
			mMovieCanvas.scale(1f / relativeScaleX, 1f / relativeScaleY);
			mMovieCanvas.rotate(-rotate);
			mMovieCanvas.translate(-relativeScaleX, -relativeScaleY);
			mMovieCanvas.restore();
		}
	}

	/**
	 * Drawing with CLEAR mode makes every pixel transparent; the paint's earlier Xfermode is put
	 * back afterwards.
	 */
	public static void resetMovieCanvas() {
		if(mMovieCanvas!=null) {
			if (mResetPaint == null) {
				mResetPaint = new Paint();
			}
			Xfermode curXfermode = mResetPaint.getXfermode();
			mResetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mMovieCanvas.drawPaint(mResetPaint);
			mResetPaint.setXfermode(curXfermode);
		}
	}




	/**
	 * Decodes only while mMovie is null; the draw methods skip the GIF while it stays null.
	 * mMovieStart is set so a decode resumes at the current animation offset.
	 */
	private void initGif(){
		if(mMovie==null){
			InputStream inputStream=null;

			if(isAsset){
				if(mGetAssetCallback!=null){
					inputStream=mGetAssetCallback.getAssetInputStream(url);
				}
			}else{
				File file=new File(url);
				if(file.exists()){
					try {
						inputStream=new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			mMovie= Movie.decodeStream(inputStream);
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mMovieStart = SystemClock.uptimeMillis()-mCurrentAnimationTime;
		}
	}




	/**
	 * Used when Movie reports a duration of 0.
	 */
	private static final int DEFAULT_MOVIE_VIEW_DURATION = 1000;


	/**
	 * -1 means use the uptime clock. The double modulo keeps the result in [0, dur) even before
	 * the start: now - start = -250 with dur 1000 gives -250, then 750, then 750.
	 */
	private void updateAnimationTime(long curProgress) {
		long now = curProgress;

		if (now == -1) {
			now = android.os.SystemClock.uptimeMillis();
		}

		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}

		int dur = mMovie.duration();

		if (dur == 0) {
			dur = DEFAULT_MOVIE_VIEW_DURATION;
		}

		mCurrentAnimationTime = (int) ((((now - mMovieStart) % dur) + dur) % dur);

		Log.e("GifSticker", "updateAnimationTime"
				+ " now:" + now
				+ " duration:" + dur
				+ " curAnimationTime:" + mCurrentAnimationTime
				+ " mMovieStart:" + mMovieStart);
	}

	private void updateAnimationTime() {
		long now = android.os.SystemClock.uptimeMillis();
		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}

		int dur = mMovie.duration();

		if (dur == 0) {
			dur = DEFAULT_MOVIE_VIEW_DURATION;
		}

		// The single modulo matches the double one whenever now >= mMovieStart.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);

	}
	
}
