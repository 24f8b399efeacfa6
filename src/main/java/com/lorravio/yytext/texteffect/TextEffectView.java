/*
 * Shows one animated text effect centred in a custom view. The text and effect type can arrive
 * before layout; the effect is built only after onSizeChanged has given the view a size, because
 * its position depends on getWidth and getHeight. onDraw delegates each frame to the effect, and
 * release drops it so that later draws paint nothing.
 */
package com.lorravio.yytext.texteffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.DisplayUtils;

public class TextEffectView extends View {

    private String mText;
    private TextEffectType mType;
    private boolean mHasSizeChanged = false;
    private boolean mHasInit = false;

    public TextEffectView(Context context) {
        super(context);
    }

    public TextEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always stores the text and type, but builds a new effect only once the view is sized. Before
     * that, onSizeChanged replays this call with the stored values. The effect uses a 20sp size,
     * yellow for STROKE and white otherwise, and repeats indefinitely.
     */
    public void setText(String text, TextEffectType type) {
        mText = text;
        mType = type;
        if (mHasSizeChanged) {
            mTextEffect = TextEffect.genEffectText(type);
            mTextEffect.init(mText, DisplayUtils.sp2px(20), getContext().getApplicationContext());
            if (type == TextEffectType.STROKE) {
                mTextEffect.setTextColor(Color.YELLOW);
            } else {
                mTextEffect.setTextColor(Color.WHITE);
            }
            mTextEffect.setAnimateCount(ValueAnimator.INFINITE);
            mTextEffect.setContainer(this);
            bottomText();
            invalidate();
            mTextEffect.animateText(mText);
            mHasInit = true;
        }
    }

    private void centerText() {
        if (mTextEffect != null)
            mTextEffect.getMatrix().postTranslate(getWidth() / 2 - mTextEffect.getWidth() / 2 - MovableView.X_PADDING / 2, getHeight() / 2 - mTextEffect.getHeight() / 2 - MovableView.Y_PADDING / 2);
    }

    /**
     * Positions the effect at the view centre, shifted left by half of X_PADDING but with no
     * vertical padding. For example, with a view 400 wide and an effect 100 wide, x = 200 - 50 -
     * X_PADDING / 2.
     */
    private void bottomText() {
        if (mTextEffect != null)
            mTextEffect.getMatrix().postTranslate(getWidth() / 2 - mTextEffect.getWidth() / 2 - MovableView.X_PADDING / 2, getHeight() / 2 - mTextEffect.getHeight() / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("TextEffectView", "onSizeChanged mHasSizeChanged:" + mHasSizeChanged);
        super.onSizeChanged(w, h, oldw, oldh);
        mHasSizeChanged = true;
        // Only the first sizing builds the effect; later size changes leave it where it was.
        if (!mHasInit) {
            setText(mText, mType);
        }
    }

    TextEffect mTextEffect;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTextEffect != null)
            mTextEffect.draw(canvas, 0);
    }

    /**
     * Nulling the field makes onDraw's null check skip drawing afterwards.
     */
    public void release() {
        mTextEffect.release();
        mTextEffect = null;
    }
}
