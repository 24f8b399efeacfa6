/*
 * Draws the first text line with a zoom and rise that is timed by progress. bgDrawInit centres the
 * text on a fixed point, builds a half-scale matrix, calls prepareAnimate, and 10 ms later posts
 * bgDrawInitFrameRate. That method runs a timed animator; when its value reaches 1 it marks setup
 * as finished, resets the draw index and calls prepareAnimate again. drawFrame keeps midCount and
 * mDrawFinalY between frames, so the height reached in one progress band becomes the base for the
 * next.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.texteffect.base.TextEffect;

public class DynamicMainTitleTextEffect extends TextEffect {
    private long ANIMA_DURATION = 3500;

    public DynamicMainTitleTextEffect() {

    }

    //作为一个特效的时候的位置，也是主文字的位置
    PointF combineVideoSize = new PointF(427, 240);


    @Override
    public void bgDrawInit(float x, float y, float rotation, float scale) {
        centerPointF = getCenterPos();
        // Subtracting half the text width centres the text on 427: with mWidth 200, x is 327 and
        // the text spans 327 to 527.
        x = combineVideoSize.x - mWidth / 2;
        y = combineVideoSize.y;
        mBgDrawMatrix = new Matrix();
        // The pivot is moved by the same x offset and its y is pinned to 240, so scaling happens
        // around the placed text rather than the origin.
        centerPointF.x +=x;
        centerPointF.y =240f;

        curMatrixScaleX = 0.5f;
        curMatrixScaleY = 0.5f;

        mBgDrawMatrix.postTranslate(x, y);

        // Because both are post operations, the translation applies first and the half scale is
        // applied around the pivot second, so a point at the pivot stays where it is.
        mBgDrawMatrix.postScale(curMatrixScaleX, curMatrixScaleY, centerPointF.x, centerPointF.y);

        Log.e("BgDraw", "after scale bgDrawInit " + "x:"+x+" "+"y:"+y+" "+"rotation:"+rotation+" "+"scale:"+scale+" "+"mWidth:"+mWidth+" "+"mHeight:"+mHeight+" "+"centerPointF:"+centerPointF);
        prepareAnimate();

        // Frame-rate setup is only scheduled when a UI handler exists.
        if (mUiHandler != null) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgDrawInitFrameRate();
                }
            }, 10);
        }

    }

    @Override
    protected void resetText(String text, float textSize) {
        analyzeText(text.toString());
        mText = text;
        mTextSize = textSize;
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // mWidth becomes the widest line and mHeight the sum of the line heights, plus startY for
        // each line after the first: three lines of height 41 give 41 + 51 + 51 = 143.
        mWidth = 0;
        mHeight = 0;
        int index = 0;
        for (TextParams textParams : mTextList) {
            int paramsWidth = (int) mPaint.measureText(textParams.text.toString());
            textParams.width = paramsWidth + 2;

            // Every line gets the same height because it comes from the shared font metrics,
            // rounded up, with 2 px of padding.
            int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
            textParams.height = height;

            if (mWidth < textParams.width)
                mWidth = textParams.width;
            mHeight += height;

            //设置原始位置
            textParams.startX = 0;
            // Integer division: a height of 41 gives startY 10.
            textParams.startY = height / 4;

            if (index > 0) {
                textParams.startY += 0;
                mHeight += textParams.startY;
            }
            index++;
        }
    }


    float mDrawFinalY = 0;


    @Override
    protected void bgDrawInitFrameRate() {
        // Setup finishes when the truncated progress reaches 1, at the end of the run.
        mBgDrawDuration = 1;
        // 3500 / 2 gives a 1750 ms run.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(ANIMA_DURATION / 2);

        va.setInterpolator(new AccelerateDecelerateInterpolator());

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float bgDrawProgress = (float) animation.getAnimatedValue();
                // Every animated value is appended to the shared progress list, not just the last
                // one.
                mBgDrawProgrssList.add(bgDrawProgress);
                System.out.println("======bgDrawProgress " + bgDrawProgress);
                // The int cast truncates, so 0.99 gives 0 and only the final value 1.0 matches.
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

    }


    @Override
    protected void animateStart(CharSequence text) {
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }

    /**
     * midCount counts frames drawn in the 0.2 to 0.4 band and is not reset here.
     */
    float midCount = 0;
    @Override
    protected void drawFrame(Canvas canvas) {
        TextParams textParams = mTextList.get(0);

            float x=textParams.startX,y= textParams.startY;
            Log.e("BgDrawFrame", "x,y:"+x+","+y);
        // Up to 0.2 progress each frame calls centerZoom with +0.04. Up to 0.4 it calls centerZoom
        // with -0.035 and raises y by 1.5 px per counted frame, so the tenth such frame draws at
        // startY - 13.5.
        if (progress <= 0.2) {
            centerZoom(0.04f);
        }
        else if (progress <= 0.4) {
            centerZoom(-0.035f);
            float risenY = (float) (y - midCount * 1.5);
            midCount++;
            y=risenY;
            mDrawFinalY=risenY;
        }
        else {
            // Between 0.4 and 0.8 the saved height drops 0.5 px per frame, lifting the text; after
            // 0.8 it stays fixed.
            if (progress <= 0.8){
                y=mDrawFinalY-=0.5f;
            }else{
                y=mDrawFinalY;
            }
        }
        canvas.drawText(textParams.text, 0, textParams.text.length(),
                x,y, mPaint);
    }
}
