/*
 * Wraps one Bitmap as a Drawable that draws it unscaled at the canvas origin, with dithering and
 * bitmap filtering turned on. Alpha and color filter changes go to the one Paint used for drawing.
 * The intrinsic and minimum sizes all report the bitmap's pixel dimensions.
 */
package com.lorravio.omsdk.modules.imgprocess.crop.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CropDrawable extends Drawable {

	protected Bitmap bitmap;
	protected Paint paint;

	public CropDrawable(final Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void draw(final Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the bitmap's pixels hold, so callers treat it as not
		// fully covering what lies beneath.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(final int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(final ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

}
