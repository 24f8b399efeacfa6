/*
 * Contract for an animated text effect. TextEffectView shows the order of use: init with text,
 * size and context, optionally a typeface; then the colour and repeat-count setters; then
 * animateText. Playback is controlled with pause, resume and stop. A separate background drawing
 * path starts from a position, angle and scale given to bgDrawInit and continues with
 * bgDrawNextFrame.
 */
package com.lorravio.yytext.texteffect.base;

import android.content.Context;
import android.graphics.Typeface;

public interface ITextEffect {
    void init(CharSequence text, float textViewSize, Context context, Typeface face);

    void init(CharSequence text, float textViewSize, Context context);

    void setTextSize(float sp);

    void setTextColor(int color);

    void pause();

    void resume();

    void stop();

    void animateText(CharSequence text);

    void bgDrawInit(float x, float y, float angle, float scale);

    void bgDrawNextFrame();

    void setTypeFace(Typeface face);

    void setTypeFace(String fontPackage);

    void setIsDrawOld(boolean isDrawOld);

    void testUpdate();

    void reset(CharSequence text);

    void setBgDraw(boolean bgDraw);

    void setAnimateCount(int count);

    void setStartEnd(int start, int end);

    int getStart();

    String getText();
}
