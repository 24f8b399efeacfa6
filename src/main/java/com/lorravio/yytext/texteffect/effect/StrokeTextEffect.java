/*
 * Gives text an outline by drawing each line twice per frame: first with a thick stroke paint,
 * then with the main paint on top. initVariables builds the stroke paint and a shared corner
 * effect once, so it must run before the first drawFrame.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * @brief 文字描边
 */
public class StrokeTextEffect extends TextEffect{

	/**
	 * Stroke width in pixels; with FILL_AND_STROKE half of it spreads past each glyph edge, so 8
	 * leaves a 4-pixel border around the text drawn on top.
	 */
	private int strokeWidth = 8;

	private Paint strokePaint;

	private int mStrokeColor = Color.WHITE;

	/**
	 * 字幕是否反转描边
	 */
	private boolean mIsReverseStrokeColor = false;

	private PathEffect mPathEffect;


	@Override
	protected void initVariables() {
		int red = Color.red(mPaint.getColor());
		int green = Color.green(mPaint.getColor());
		int blue = Color.blue(mPaint.getColor());

		final int diff = 255;
		// Each channel is inverted, so a red text colour (255, 0, 0) gives a cyan stroke (0, 255,
		// 255).
		red = diff - red;
		green = diff - green;
		blue = diff - blue;

		if (mIsReverseStrokeColor) {
			// 描边使用字幕颜色的反色
			mStrokeColor = Color.rgb(red, green, blue);
		} else {
			mStrokeColor = Color.WHITE;
		}

		strokePaint = new Paint();
		strokePaint.setColor(mStrokeColor);
		// Text size is copied only here, while the typeface is reapplied in drawFrame on every
		// frame.
		strokePaint.setTextSize(mTextSize);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setShadowLayer(1, 0, 0, 0);

		matrix.postSkew(0, 0);
		// Both paints use this effect, so the outline and the fill get the same rounded corners.
		mPathEffect = new CornerPathEffect(8);
	}

	@Override
	protected void animateStart(CharSequence text) {

	}

    @Override
	protected void animatePrepare(CharSequence text) {

	}

	@Override
	protected void drawFrame(Canvas canvas) {
		strokePaint.setTypeface(mTypeface);

		mPaint.setPathEffect(mPathEffect);
		strokePaint.setPathEffect(mPathEffect);
		// 先绘制描边，再绘制文字本身
		for (TextParams textParams : mTextList) {
			canvas.drawText(textParams.text.toString(), textParams.startX, textParams.startY, strokePaint);
			canvas.drawText(textParams.text.toString(), textParams.startX, textParams.startY, mPaint);
		}
	}
}
