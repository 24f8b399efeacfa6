package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * @brief 放大: the characters grow one after another from nothing to full size about their
 * centres, fading in as they grow.
 */
public class ScaleTextEffect extends TextEffect {
    private long ANIMA_DURATION = 1500;
    /**
     * Share of the run one character takes to grow; the starts are spread over the rest.
     */
    private float CHAR_SPAN = 0.4f;

    @Override
    protected void initVariables() {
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
                // Character i starts at (1 - CHAR_SPAN) * i / (length - 1) and is full at + CHAR_SPAN.
                float start = (1 - CHAR_SPAN) * i / Math.max(1, length - 1);
                float charProgress = Math.max(0f, Math.min(1f, (progress - start) / CHAR_SPAN));
                if (charProgress > 0) {
                    canvas.save();
                    canvas.scale(charProgress, charProgress, x + textParams.gaps[i] / 2,
                            textParams.startY - mTextSize / 3);
                    mPaint.setAlpha((int) (alpha * charProgress));
                    canvas.drawText(textParams.text, i, i + 1, x, textParams.startY, mPaint);
                    canvas.restore();
                }
                x += textParams.gaps[i];
            }
        }
        mPaint.setAlpha(alpha);
    }
}
