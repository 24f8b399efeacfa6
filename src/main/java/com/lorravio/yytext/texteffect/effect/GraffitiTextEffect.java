/*
 * Draws the first entry of mTextList at its start position on every frame, with no movement that
 * depends on progress; later lines are not drawn, and the lifecycle hooks are empty.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Canvas;

import com.lorravio.yytext.texteffect.base.TextEffect;

public class GraffitiTextEffect extends TextEffect {
    private long ANIMA_DURATION = 2800;

    public GraffitiTextEffect() {
    }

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
        TextParams textParams =  mTextList.get(0);
        canvas.drawText(textParams.text, 0, textParams.text.length(),
                textParams.startX, textParams.startY, mPaint);
    }
}
