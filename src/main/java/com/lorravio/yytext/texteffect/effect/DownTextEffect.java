/*
 * Moves text downward under a fixed white line. bgDrawInitFrameRate resets setup state, starts a
 * 2800 eased 0-to-1 animator that calls prepareAnimate on its final value, and measures the text
 * at once. drawFrame offsets each entry by up to 25 dp according to progress and draws the line
 * above it. animateStart only drives an existing mValueAnimatorControl, since this class never
 * creates one.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.DisplayUtils;

/**
 * 文字向下移动，并在文字上方画一条白线
 */
public class DownTextEffect extends TextEffect {
    private String TAG = "DownTextEffect";
    private int mTextWidth;
    private float ANIMA_DURATION = (float) 2.8 * 1000;
    private int mTextHeight = 0;
    Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);

    @Override
    protected void bgDrawInitFrameRate() {
        // Clearing the flag, the recorded values, the index and progress first lets a repeated
        // call start from scratch.
        mHasFinishBgStartInit = false;
        mBgDrawProgrssList.clear();
        mCurDrawIndex = -1;
        progress = 0f;
        mBgDrawDuration = 1;
        ValueAnimator bgDrawAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration((long) ANIMA_DURATION);
        bgDrawAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bgDrawAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float bgDrawProgress = (float) animation.getAnimatedValue();
                mBgDrawProgrssList.add(bgDrawProgress);
                if ((int) bgDrawProgress == mBgDrawDuration) {//如果底图绘制完毕
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;
                    mCurDrawIndex = 0;
                    prepareAnimate();
                }
            }
        });
        bgDrawAnimator.start();

        // This runs right after the animator starts, so the measurements are ready before it
        // finishes.
        animatePrepare(mText);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void animateStart(CharSequence text) {
        if (mValueAnimatorControl != null) {
            mValueAnimatorControl.genValueAnimator(0f, 1f, (long) ANIMA_DURATION, mContainer, 0);
            mValueAnimatorControl.start();
        }
    }

    @Override
    protected void animatePrepare(CharSequence text) {
        Rect bounds = new Rect();
        mPaint.getTextBounds(mText.toString(), 0, mText.length(), bounds);
        mTextHeight = bounds.height();

        mTextWidth = 0;
        for (TextParams textParams : mTextList) {
            mTextWidth = mTextWidth < textParams.width ? textParams.width : mTextWidth;
        }
        // A floor of 1 keeps an empty list or zero-width entries from giving 0. Then 20 dp of
        // padding is added.
        mTextWidth = mTextWidth <= 0 ? 1 : mTextWidth;
        mTextWidth += DisplayUtils.dp2Px(20);
    }

    @Override
    protected void drawFrame(Canvas canvas) {

        if (!mIsDrawOld) {
            mOldText = "";
        }

        float moveDistance = DisplayUtils.dp2Px(25);
        float progressMove = progress;
        for (TextEffect.TextParams textParams : mTextList) {
            // Text shows only for progress above 0.1. At 0.5 it sits 12.5 dp lower, and past 0.8
            // it stays 25 dp lower. At exactly 0.8, or at 0.1 and below, no text is drawn.
            if (progressMove > 0.1 && progressMove < 0.8) {
                canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY + moveDistance * progressMove, mPaint);
            } else if (progressMove > 0.8) {
                canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY + moveDistance, mPaint);
            }
            // The line is drawn on every frame, half the view height above the baseline, spanning
            // the view width from startX.
            drawline(canvas, textParams.startX, textParams.startY - mHeight / 2 , textParams.startX + mWidth, textParams.startY - mHeight / 2);
        }
    }

    private void drawline(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0f);//画笔宽度
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
