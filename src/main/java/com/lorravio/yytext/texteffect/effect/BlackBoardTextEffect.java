/*
 * Reveals the first text entry in timed phases, measured from the first nonzero mCurProgress. Up
 * to 1400 it draws the text and clears a shrinking band above it. Until 2400 the text stands
 * alone. Until 3800 a cleared band grows upward from below, and later frames draw nothing.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * 字从下到上渐出(字的底部被白线渐渐显现背景)
 */
public class BlackBoardTextEffect extends TextEffect {
    private float ANIMA_DURATION = 3800;
    Paint eraserPaint;
    Path path = new Path();

    private long lastDrawTime = 0l;
    private long firstDrawTime = 0l;
    @Override
    protected void bgDrawInitFrameRate() {
        super.bgDrawInitFrameRate();
    }

    @Override
    protected void initVariables() {
        mIsNeedShaderLayer = true;
        // CLEAR mode wipes what it covers instead of painting. The width reads mHeight, which must
        // be set before this runs.
        eraserPaint = new Paint();
        eraserPaint.setColor(Color.BLACK);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeWidth(mHeight);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void animateStart(CharSequence text) {

    }

    @Override
    protected void animatePrepare(CharSequence text) {

    }

    private int DRAW_SPAN = 100;

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    protected void drawFrame(Canvas canvas) {

        // Zero means no frame has been timed yet, so the first nonzero progress becomes the start.
        if (firstDrawTime == 0l) {
            firstDrawTime = mCurProgress;
        }
        lastDrawTime = mCurProgress;
        System.out.println("+++++++time " + (lastDrawTime - firstDrawTime));
        TextEffect.TextParams textParams = mTextList.get(0);
        if (lastDrawTime - firstDrawTime <= 1400) {
            canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY, mPaint);
            path.reset();
            // The band bottom rises by mHeight over 1400 from startY - mHeight/2. At 700 it is at
            // startY - mHeight, and at 1400 it meets the fixed top, so nothing is cleared.
            float shaderHeight = textParams.startY - mHeight / 2 - (lastDrawTime - firstDrawTime) * mHeight / 1400;
            float shaderStartHeight = textParams.startY - mHeight / 2 - mHeight;
            eraserPaint.setShadowLayer(12, 10, 10, Color.WHITE);
            canvas.drawRect(textParams.startX, shaderStartHeight, textParams.startX + textParams.width, shaderHeight, eraserPaint);

        } else if (lastDrawTime - firstDrawTime < 2400) {
            canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY, mPaint);
        } else if (lastDrawTime - firstDrawTime >= 2400 && lastDrawTime - firstDrawTime <= ANIMA_DURATION) {
            canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY, mPaint);
            path.reset();
            // The top edge moves from startY + mHeight/2 at 2400 to startY - mHeight/2 at 3800,
            // while the bottom stays at startY plus the text height.
            canvas.drawRect(0, textParams.startY + mHeight / 2 - (lastDrawTime - firstDrawTime - 2400) * mHeight / 1400,
                    textParams.startX + textParams.width, textParams.startY + textParams.height, eraserPaint);
        }
    }
}
