/*
 * Gives each character its own slice of progress. Start times are spread evenly from 0 to 1 -
 * CHAR_SPAN and each slice lasts CHAR_SPAN, so the last character finishes exactly at progress 1.
 * During its slice a flame bitmap is stretched over the character's cell, rising and falling along
 * a sine curve and fading, while the character fades in; after the slice the character stays at
 * full text alpha. The flame bitmap is built once and handed to addCacheBitmap. mPaint's alpha
 * changes for each character and is restored at the end.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * @brief 燃烧: a flame runs along the text; each character flares up under it and is left written
 * as its flame burns down.
 */
public class BurnTextEffect extends TextEffect {
    private long ANIMA_DURATION = 2000;
    /**
     * Share of the run one character burns; the starts are spread over the rest.
     */
    private float CHAR_SPAN = 0.4f;

    private Bitmap mFlame;
    private Paint mFlamePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF mFlameRect = new RectF();

    @Override
    protected void initVariables() {
        // The bitmap is rebuilt if it is missing or has been recycled.
        if (mFlame == null || mFlame.isRecycled()) {
            // Placeholder flame: one solid orange oval.
            mFlame = Bitmap.createBitmap(32, 64, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFF7A00);
            new Canvas(mFlame).drawOval(new RectF(0, 0, 32, 64), paint);
            addCacheBitmap(mFlame);
        }
    }

    @Override
    protected void animateStart(CharSequence text) {
        if (mValueAnimatorControl != null) {
            mValueAnimatorControl.genValueAnimator(0f, 1f, ANIMA_DURATION, mContainer,
                    mAnimateCount == ValueAnimator.INFINITE ? ValueAnimator.INFINITE : 0);
            mValueAnimatorControl.start();
        }
    }

    @Override
    protected void bgDrawInitFrameRate() {
        recordBgDrawProgress(ANIMA_DURATION);
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        int alpha = Color.alpha(mTextColor);
        for (TextParams textParams : mTextList) {
            int length = textParams.text.length();
            float x = textParams.startX;
            for (int i = 0; i < length; i++) {
                // With five characters the starts are 0, 0.15, 0.3, 0.45 and 0.6. max(1, ...)
                // keeps a single character from dividing by zero and gives it a start of 0.
                float start = (1 - CHAR_SPAN) * i / Math.max(1, length - 1);
                // At progress 0.5, character 2 (start 0.3) has (0.5 - 0.3) / 0.4 = 0.5. That puts
                // the flame at its peak of 1.5 text sizes with about half alpha, and the character
                // at half alpha.
                float charProgress = Math.max(0f, Math.min(1f, (progress - start) / CHAR_SPAN));
                if (charProgress > 0) {
                    if (charProgress < 1) {
                        // The flame rises to 1.5 text sizes at mid-burn and dies down by the end.
                        float flameHeight = (float) (mTextSize * 1.5f * Math.sin(Math.PI * charProgress));
                        // The flame spans the character's gap width, from the baseline up.
                        mFlameRect.set(x, textParams.startY - flameHeight, x + textParams.gaps[i],
                                textParams.startY);
                        mFlamePaint.setAlpha((int) (255 * (1 - charProgress)));
                        canvas.drawBitmap(mFlame, null, mFlameRect, mFlamePaint);
                    }
                    mPaint.setAlpha((int) (alpha * charProgress));
                    canvas.drawText(textParams.text, i, i + 1, x, textParams.startY, mPaint);
                }
                // x advances past characters that have not started too, so later characters land
                // in their proper cells.
                x += textParams.gaps[i];
            }
        }
        // Puts back the text colour's alpha, which the loop overwrote.
        mPaint.setAlpha(alpha);
    }
}
