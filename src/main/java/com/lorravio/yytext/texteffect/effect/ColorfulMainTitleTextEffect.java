/*
 * Shows the first text entry unchanged on every frame while a 0-to-1 animator runs for 2500.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Canvas;

import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.ValueAnimatorControl;

/**
 * 主标题文字特效
 */
public class ColorfulMainTitleTextEffect extends TextEffect {
    private long ANIMA_DURATION = 2500;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void animateStart(CharSequence text) {
        // The control is created once and reused across starts.
        if (mValueAnimatorControl == null) {
            mValueAnimatorControl = new ValueAnimatorControl(this);
        }
        mValueAnimatorControl.genValueAnimator(0f, 1f, ANIMA_DURATION, mContainer, 0);
        mValueAnimatorControl.start();
    }

    @Override
    protected void animatePrepare(CharSequence text) {

    }

    @Override
    protected void drawFrame(Canvas canvas) {
        TextEffect.TextParams textParams = mTextList.get(0);
        // Only the first entry is drawn, so mTextList must hold at least one.
        canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY, mPaint);
    }
}
