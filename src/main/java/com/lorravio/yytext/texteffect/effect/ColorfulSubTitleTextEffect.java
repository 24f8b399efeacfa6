/*
 * Draws the first text entry statically. The timing lives in bgDrawInitFrameRate, which runs its
 * own eased 0-to-1 animator for half of ANIMA_DURATION and records each value in
 * mBgDrawProgrssList. On the final value it marks setup finished and calls prepareAnimate.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * 副标题文字特效
 */
public class ColorfulSubTitleTextEffect extends TextEffect {
    private long ANIMA_DURATION = 5500;

    @Override
    protected void bgDrawInitFrameRate() {
        // Setup finishes when the truncated progress reaches 1, at the end of the run.
        mBgDrawDuration = 1;
        // Integer division gives 5500 / 2 = 2750.
        ValueAnimator bgDrawAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMA_DURATION / 2);
        // Accelerate-decelerate easing changes only the spacing of the recorded values, not the 0
        // and 1 endpoints.
        bgDrawAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bgDrawAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float bgDrawProgress = (float) animation.getAnimatedValue();
                mBgDrawProgrssList.add(bgDrawProgress);
                System.out.println("======bgDrawProgress " + bgDrawProgress);

                // The cast truncates, so only the final animated value of 1.0 matches.
                if ((int) bgDrawProgress == mBgDrawDuration) {//如果底图绘制完毕
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;
                    // Resets mCurDrawIndex to 0 before prepareAnimate, so that call sees the
                    // finished state.
                    mCurDrawIndex = 0;
                    prepareAnimate();
                }
            }
        });
        bgDrawAnimator.start();
    }

    private int currentLength;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void animateStart(CharSequence text) {

    }

    @Override
    protected void animatePrepare(CharSequence text) {

    }

    @Override
    protected void drawFrame(Canvas canvas) {

        // Only index 0 is read, so mTextList must not be empty.
        TextEffect.TextParams textParams = mTextList.get(0);
        canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY, mPaint);
    }
}
