/*
 * Reveals the first text line from its middle outward and draws a vertical bar at each edge of the
 * shown part. currentLength grows by one character per side on a frame that comes more than 300 ms
 * after the last step. Once it reaches half the length, the whole text is drawn between bars at
 * its full width. animateStart resets the counter, and pause and resume only set isPause.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.lorravio.yytext.texteffect.base.TextEffect;

public class OnBothSidesTextEffect extends TextEffect {
    public boolean isPause = false;


    @Override
    public void pause() {
        isPause = true;
    }

    @Override
    public void resume() {
        isPause = false;
    }

    @Override
    protected void bgDrawInitFrameRate() {
        super.bgDrawInitFrameRate();
    }

    @Override
    protected void initVariables() {
        mIsNeedShaderLayer = true;
        // The bar paint takes the text colour when it is initialised and uses a 3 px stroke.
        paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setColor(mTextColor);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(3f);
    }


    @Override
    protected void animateStart(CharSequence text) {
            currentLength = 0;
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    /**
     * A value of 0 means no step has been taken yet, so the first frame always counts as a step.
     */
    private long lastDrawTime = 0;
    private int DRAW_SPAN = 300;
    /**
     * 从中间向每一侧已显示的字符数
     */
    private int currentLength;
    Paint paint;

    @Override
    protected void drawFrame(Canvas canvas) {
        boolean needDraw = false;
        if (lastDrawTime == 0) {
            needDraw = true;
            lastDrawTime = System.currentTimeMillis();
        } else {
            Log.d("==", lastDrawTime + " " + (System.currentTimeMillis() - lastDrawTime));
            // The comparison is strict, so a frame exactly 300 ms after the last step waits.
            if (System.currentTimeMillis() - lastDrawTime > DRAW_SPAN) {
                needDraw = true;
                lastDrawTime = System.currentTimeMillis();
            }
        }

        int length = mTextList.get(0).text.length();
        // Integer halving: length 5 gives half 2. At currentLength 1 the characters at indexes 1
        // to 2 are shown, and at 2 the full-text branch draws all five.
        int half = length / 2;
        // Nothing is drawn while mIsFirstFrame is set, but the step below still runs.
        if (!mIsFirstFrame) {
            if (currentLength >= half) {
                canvas.drawText(mTextList.get(0).text, 0, mTextList.get(0).text.length(),
                        mTextList.get(0).startX,
                        mTextList.get(0).startY, mPaint);
                //左边线
                canvas.drawLine(mTextList.get(0).startX - 10,
                        mTextList.get(0).startY - mHeight / 2 - 10,
                        mTextList.get(0).startX - 10,
                        mTextList.get(0).startY + 10, paint);

                //右边线
                canvas.drawLine(mTextList.get(0).startX + mWidth + 10,
                        mTextList.get(0).startY - mHeight / 2 - 10,
                        mTextList.get(0).startX + mWidth + 10,
                        mTextList.get(0).startY + 10, paint);
            } else {
                // Each character's width is taken as width / length in integer division: width 102
                // and length 5 give 20, so the slice starts 20 × (half − currentLength) px right
                // of startX.
                canvas.drawText(mTextList.get(0).text, half - currentLength, half + currentLength,
                        mTextList.get(0).startX + mTextList.get(0).width / length * (half - currentLength),
                        mTextList.get(0).startY, mPaint);
                //左边线
                canvas.drawLine(mTextList.get(0).startX - 10 +
                                mTextList.get(0).width / length * (half - currentLength),
                        mTextList.get(0).startY - mHeight / 2 - 10,
                        mTextList.get(0).startX - 10 + mTextList.get(0).width / length * (half - currentLength),
                        mTextList.get(0).startY + 10, paint);

                //右边线
                canvas.drawLine(mTextList.get(0).startX + 10 + mWidth / length * (currentLength + half),
                        mTextList.get(0).startY - mHeight / 2 - 10,
                        mTextList.get(0).startX + 10 + mWidth / length * (currentLength + half),
                        mTextList.get(0).startY + 10, paint);


            }
        }

        // Stepping stops at half unless mAnimateCount is ValueAnimator.INFINITE, in which case the
        // reveal restarts from 0.
        if (needDraw) {
            if (currentLength + 1 <= half) {
                currentLength++;
            } else if (mAnimateCount == ValueAnimator.INFINITE) {
                //无限循环时从头开始展开
                currentLength = 0;
            }

        }


    }
}
