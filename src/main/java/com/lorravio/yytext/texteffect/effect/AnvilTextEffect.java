package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.DisplayUtils;

/**
 * @brief 铁砧: the text drops in from above like an anvil, and puffs of smoke spread out from its
 * foot and fade once it lands.
 */
public class AnvilTextEffect extends TextEffect {
    private long ANIMA_DURATION = 1800;
    /**
     * Share of the run the fall takes; the smoke takes the rest.
     */
    private float FALL_SPAN = 0.35f;
    private int SMOKE_COUNT = 4;

    private Bitmap mSmoke;
    private Paint mSmokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF mSmokeRect = new RectF();

    @Override
    protected void initVariables() {
        if (mSmoke == null || mSmoke.isRecycled()) {
            // Placeholder smoke puff: one solid grey circle.
            mSmoke = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFB0B0B0);
            new Canvas(mSmoke).drawCircle(32, 32, 32, paint);
            addCacheBitmap(mSmoke);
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
        float dropOffset = 0;
        float smoke = -1;
        if (progress < FALL_SPAN) {
            // Falls with gravity from mHeight + 40dp above, fading in on the way.
            float t = progress / FALL_SPAN;
            dropOffset = -(1 - t * t) * (mHeight + DisplayUtils.dp2Px(40));
            mPaint.setAlpha((int) (alpha * t));
        } else {
            smoke = (progress - FALL_SPAN) / (1 - FALL_SPAN);
        }
        for (TextParams textParams : mTextList) {
            canvas.drawText(textParams.text, textParams.startX, textParams.startY + dropOffset, mPaint);
            if (smoke >= 0 && smoke < 1) {
                // The puffs grow and drift outward from the foot of the line while fading.
                float size = mTextSize * (0.5f + smoke);
                mSmokePaint.setAlpha((int) (200 * (1 - smoke)));
                for (int i = 0; i < SMOKE_COUNT; i++) {
                    float cx = textParams.startX + textParams.width * i / (SMOKE_COUNT - 1)
                            + (i - (SMOKE_COUNT - 1) / 2f) * smoke * mTextSize;
                    mSmokeRect.set(cx - size / 2, textParams.startY - size / 2, cx + size / 2,
                            textParams.startY + size / 2);
                    canvas.drawBitmap(mSmoke, null, mSmokeRect, mSmokePaint);
                }
            }
        }
        mPaint.setAlpha(alpha);
    }
}
