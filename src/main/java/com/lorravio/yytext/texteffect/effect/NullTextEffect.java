/*
 * For every line in mTextList, drawFrame draws the text at its start position. It then draws a
 * rectangle with a fully transparent paint over the 20 px band that ends at the baseline. The band
 * starts at startX and spans getWidth(). initVariables builds that paint and sets
 * mIsNeedShaderLayer.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * 不显示任何文字特效用的特效对象
 */
public class NullTextEffect extends TextEffect {
    Paint clearPaint;

    public NullTextEffect() {
    }

    @Override
    protected void initVariables() {
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);

        mIsNeedShaderLayer = true;
    }


    @Override
    protected void animateStart(CharSequence text) {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        for (TextParams textParams : mTextList) {
            canvas.drawText(textParams.text, textParams.startX, textParams.startY, mPaint);

            //清屏操作，清除文字上方所有字
            canvas.drawRect(textParams.startX, textParams.startY - 20, textParams.startX + getWidth(), textParams.startY, clearPaint);
        }

    }


}
