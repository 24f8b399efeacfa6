/*
 * Draws the first text line in stages set by progress. A red line first opens out from the centre.
 * The text then slides up onto the line while part of it is erased and the line shrinks toward its
 * ends. After that the text rests in place. bgDrawInitFrameRate runs the same setup animator as
 * the main title with a shorter duration. initVariables builds the erasing paint that drawFrame
 * uses.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.texteffect.base.TextEffect;

public class DynamicSubTitleTextEffect extends TextEffect {
    private long ANIMA_DURATION = 3000;

    public DynamicSubTitleTextEffect() {
    }

    @Override
    protected void bgDrawInitFrameRate() {
        // Setup finishes when the truncated progress reaches 1, at the end of the run.
        mBgDrawDuration = 1;
        // 3000 / 2 gives a 1500 ms run.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(ANIMA_DURATION / 2);

        va.setInterpolator(new AccelerateDecelerateInterpolator());

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float bgDrawProgress = (float) animation.getAnimatedValue();
                mBgDrawProgrssList.add(bgDrawProgress);
                System.out.println("======bgDrawProgress " + bgDrawProgress);
                if ((int) bgDrawProgress == mBgDrawDuration) {
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;

                    //初始化绘制序号为0
                    mCurDrawIndex = 0;
                    prepareAnimate();

                }
            }
        });
        va.start();

    }

    @Override
    protected void initVariables() {
        eraserPaint = new Paint();
        eraserPaint.setColor(Color.WHITE);
        // CLEAR mode makes the pixels under any drawn shape transparent instead of painting the
        // colour.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }


    @Override
    protected void animateStart(CharSequence text) {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    private Paint eraserPaint;

    @Override
    protected void drawFrame(Canvas canvas) {
        TextParams textParams = mTextList.get(0);
        // Before 0.02 the half-length is progress × 100 × width / 4: at progress 0.01 with width
        // 200 it is 50, so the line spans the centre ± 50, and it reaches full width at 0.02.
        if (progress < 0.02){
            //从中间向两侧展开的线
            float value=progress*100*textParams.width/4;
            drawline(canvas,textParams.startX+textParams.width/2-value,textParams.startY,
                    textParams.startX+textParams.width/2+value, textParams.startY);
        }else if (progress < 0.04){
            //0.02~0.04
            canvas.drawText(textParams.text, 0, textParams.text.length(),
                    textParams.startX, textParams.startY+(0.04f-progress)*textParams.width, mPaint);
            //擦除线下方的文字
            canvas.drawRect(textParams.startX,textParams.startY,textParams.startX+textParams.width,
                    textParams.startY+textParams.height, eraserPaint);

            //线从中间向两侧收起
            float value=(progress-0.02f)*100*textParams.width/4;
            // The half-length grows from 0 to width / 2 between 0.02 and 0.04, so the left segment
            // shrinks from startX-to-centre down to nothing, and the right segment mirrors it.
            drawline(canvas,textParams.startX,textParams.startY,
                    textParams.startX+textParams.width/2-value, textParams.startY);

            drawline(canvas,textParams.startX+textParams.width/2+value,textParams.startY,
                    textParams.startX+textParams.width,textParams.startY);

        }else{
            //0.04~1
            canvas.drawText(textParams.text, 0, textParams.text.length(),
                    textParams.startX, textParams.startY, mPaint);
        }


    }

    /**
     * The line paint is reset to red, fill style and a 2 px stroke on every drawline call.
     */
    Paint paint=new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
    private void drawline(Canvas canvas,float startX,float startY,float stopX,float stopY){
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        canvas.drawLine(startX,startY,stopX,stopY,paint);

    }
}
