package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * @brief 彩虹: the text is painted in rainbow bands, one text width per round of colours, that
 * slide along it by one round over the animation.
 */
public class RainBowTextEffect extends TextEffect {
    private long ANIMA_DURATION = 2000;

    private int[] colors = {Color.RED, 0xFFFF7F00, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private LinearGradient mLinearGradient;
    private int mGradientWidth;
    private Matrix mGradientMatrix = new Matrix();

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
        // Rebuilt when the text width changes; the first and last colour match, so REPEAT is seamless.
        if (mLinearGradient == null || mGradientWidth != mWidth) {
            mGradientWidth = mWidth;
            mLinearGradient = new LinearGradient(0, 0, Math.max(mWidth, 1), 0, colors, null,
                    Shader.TileMode.REPEAT);
        }
        mGradientMatrix.setTranslate(mGradientWidth * progress, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        mPaint.setShader(mLinearGradient);
        for (TextParams textParams : mTextList) {
            canvas.drawText(textParams.text, textParams.startX, textParams.startY, mPaint);
        }
        mPaint.setShader(null);
    }
}
