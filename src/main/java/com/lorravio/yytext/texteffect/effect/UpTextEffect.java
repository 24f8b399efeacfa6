/*
 * Draws the text lines shifted upward according to the shared progress value, reaching a 10 dp
 * lift over the middle of the animation. animateStart starts a 0-to-1 animation lasting
 * ANIMA_DURATION through the animator control. bgDrawInitFrameRate separately runs an eased 0-to-1
 * animator and records each of its values for background drawing. animatePrepare measures the text
 * height and the widest line for later layout.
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
 * @brief 向上移动
 */
public class UpTextEffect extends TextEffect{

    private String TAG = "UpTextEffect";
    /**
     * Length in milliseconds of both the main animation and the background animator.
     */
    private float ANIMA_DURATION = 1800;

	private int mTextHeight = 0;
	private int mTextWidth;

	Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
	@Override
	protected void initVariables() {

	}

	@Override
	protected void animateStart(CharSequence text) {
		if(mValueAnimatorControl != null) {
			mValueAnimatorControl.genValueAnimator(0f, 1f, (long) ANIMA_DURATION, mContainer, 0);
			mValueAnimatorControl.start();
		}
	}

    @Override
    protected void bgDrawInitFrameRate() {
        mHasFinishBgStartInit= false;
        mBgDrawProgrssList.clear();
        mCurDrawIndex = -1;
        progress = 0;
        mBgDrawDuration = 1;

        //init 背景绘制参数
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f).setDuration((long) ANIMA_DURATION);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mBgDrawProgrssList.add(value);
                // The integer part reaches 1 only at the final value, so setup completes and
                // prepareAnimate runs when the eased animation ends.
                if ((int) value == mBgDrawDuration) {
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;
                    mCurDrawIndex = 0;
                    prepareAnimate();
                }
            }
        });
        anim.start();
        // Called right away, without waiting for the background animator to finish.
        animatePrepare(mText);
    }

    @Override
	protected void animatePrepare(CharSequence text) {
		Rect bounds = new Rect();
        mPaint.getTextBounds(mText.toString(), 0, mText.length(), bounds);
        mTextHeight = bounds.height();
        int maxWidth = 0;
		for (TextParams textParams: mTextList) {
			maxWidth = maxWidth < textParams.width ? textParams.width : maxWidth;
		}
		// Result is the widest line, at least 1, plus 20 dp of padding.
		mTextWidth = maxWidth <= 0 ? 1 : maxWidth;
		mTextWidth = mTextWidth + DisplayUtils.dp2Px(20);
	}

	@Override
	protected void drawFrame(Canvas canvas) {
		if (!mIsDrawOld) {
			mOldText = "";
		}

		float riseProgress = progress;
		for (TextParams textParams: mTextList) {
			// Example: progress 0.5 lifts the text 5 dp. At or below 0.1 nothing is drawn, and
			// above 0.8 the text stays 10 dp up.
			if (riseProgress > 0.1 && riseProgress < 0.8) {
				canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX,
						textParams.startY - DisplayUtils.dp2Px(10) * riseProgress, mPaint);
			} else if (riseProgress > 0.8) {
				canvas.drawText(textParams.text, 0, textParams.text.length(), textParams.startX, textParams.startY - DisplayUtils.dp2Px(10), mPaint);
			}
		}
	}

	/**
	 * Reconfigures the shared bold paint on every call, then draws a 2-pixel white line.
	 */
	private void drawline(Canvas canvas, float startX, float startY, float x, float y) {
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setStrokeWidth(2);

		canvas.drawLine(startX, startY, x, y, paint);
	}
}
