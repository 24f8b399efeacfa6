/*
 * Reveals the text one character at a time across all lines, like a typewriter. drawFrame keeps a
 * character count that runs across line boundaries. It advances that count by at most one per
 * frame, only when more than DRAW_SPAN milliseconds have passed. It also schedules its own next
 * redraw 100 ms later, so the animation keeps itself going once a container is set. animateStart
 * resets the count to zero and triggers a redraw.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * @brief 打字机
 */
public class TypeTextEffect extends TextEffect{

	/**
	 * 每次绘制的时间间隔
	 */
	private int DRAW_SPAN = 50;

	/**
	 * 记录最后一次重绘制的时间戳
	 */
	private long lastDrawTime = 0;
	/**
	 * 当前绘制到了那个下标
	 */
	private int currentLength;

	/**
	 * 字幕动画是否暂停
	 */
	public boolean isPause = false;

	/**
	 * 暂停字幕动画
	 */
	@Override
	public void pause() {
		this.isPause = true;
	}

	/**
	 * 继续播放字幕动画
	 */
	@Override
	public void resume() {
		this.isPause = false;
        if (mContainer != null) {
            mContainer.postInvalidateDelayed(100);
        }
	}
	@Override
	protected void initVariables() {

		// 文字打字效果此处固定开启
		mIsNeedShaderLayer = true;
	}

	@Override
	protected void animateStart(CharSequence text) {
		currentLength = 0;
		if (mContainer != null) {
			mContainer.invalidate();
		}
	}

    @Override
	protected void animatePrepare(CharSequence text) {

	}

	@Override
	protected void drawFrame(Canvas canvas) {
		boolean canDraw = false;
		// The first call only records the time and may advance. Later calls advance only after 50
		// ms, which the 100 ms self-scheduled redraw below normally satisfies.
		if (lastDrawTime == 0) {
			lastDrawTime = System.currentTimeMillis();
			canDraw = true;
		} else if (System.currentTimeMillis() - lastDrawTime > DRAW_SPAN){
			lastDrawTime = System.currentTimeMillis();
			canDraw = true;
		}

		int maxLen = 0;
		for (int i = 0; i < mTextList.size(); ++i){
			maxLen += mTextList.get(i).text.length();
			if (mIsFirstFrame) {
				canvas.drawText(mTextList.get(i).text, 0, mTextList.get(i).text.length(),
						mTextList.get(i).startX, mTextList.get(i).startY, mPaint);
			}
		}

		if (!mIsFirstFrame) {
			int preLen = 0;
			for (int i = 0; i < mTextList.size(); ++i) {
				//当前长度落在本行内时只绘制本行的前半部分，之前的行完整绘制
				if (currentLength < (preLen + mTextList.get(i).text.length())) {
					canvas.drawText(mTextList.get(i).text,0,
							currentLength - preLen, mTextList.get(i).startX,
							mTextList.get(i).startY, mPaint);
					break;
				} else {
					canvas.drawText(mTextList.get(i).text, 0, mTextList.get(i).text.length(),
							mTextList.get(i).startX, mTextList.get(i).startY, mPaint);
					preLen += mTextList.get(i).text.length();
				}
			}
		}

		if (canDraw) {
			// Once every character is shown, the count stays at the total, unless the animation
			// repeats infinitely, in which case it restarts at zero.
			if ( currentLength + 1 <= maxLen) {
				currentLength = currentLength + 1;
			} else if (mAnimateCount != ValueAnimator.INFINITE){
				currentLength = currentLength;
			} else {
				// 无限循环时从头开始
				currentLength = 0;
			}
		}

		if (mContainer != null) {
            mContainer.postInvalidateDelayed(100);
        }
	}
}
