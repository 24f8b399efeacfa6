/*
 * Draws the text at each entry of mTextList while turning a shared matrix around the Y axis with a
 * Camera. initVariables builds the matrix at angle 0 around getCenterPoint, and updateRotate adds
 * 10 degrees each time, wraps back to 0 after 720 and pivots on the middle of the effect area.
 * drawFrame moves the angle on at most once per 100 ms and asks for its own redraw after 80 ms, so
 * the turn keeps going without an animator; testUpdate moves it on once and redraws at once.
 */
package com.lorravio.yytext.texteffect.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * YRotate 文字特效
 */
public class YRotateTextEffect extends TextEffect {
    Camera camera;
    /**
     * Degrees, stepping 0, 10 and so on up to 720.
     */
    int curYRotate = 0;

    float centerX, centerY;

    @Override
    protected void initVariables() {
        camera = new Camera();
        camera.save();
        camera.rotateY(curYRotate);
        camera.getMatrix(matrix);
        camera.restore();

        PointF centerPoint = getCenterPoint();
        centerX = centerPoint.x;
        centerY = centerPoint.y;

        // Together these give T(center)·R·T(-center), so the turn happens about the center and not
        // the origin.
        matrix.preTranslate(-centerX, -centerY);
        //执行完矩阵  将图片位置还原
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    protected void animateStart(CharSequence text) {

    }

    @Override
    protected void animatePrepare(CharSequence text) {

    }

    private void updateRotate() {
        curYRotate += 10;
        // 720 stays as it is; the next step gives 730, which resets to 0.
        if (curYRotate > 720) {
            curYRotate = 0;
        }
        camera.save();
        camera.rotateY(curYRotate);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-mWidth / 2, -mHeight / 2);
        //执行完矩阵  将图片位置还原
        matrix.postTranslate(mWidth / 2, mHeight / 2);
    }

    private long lastDrawTime = 0;

    @Override
    protected void drawFrame(Canvas canvas) {
        for (TextParams params : mTextList) {
            boolean needRotate = false;
            // lastDrawTime is shared across the loop, so after one entry moves the angle on, later
            // entries in the same frame see a fresh time and skip.
            if (lastDrawTime == 0) {
                lastDrawTime = System.currentTimeMillis();
                needRotate = true;
            } else {
                if (System.currentTimeMillis() - lastDrawTime > 100) {
                    lastDrawTime = System.currentTimeMillis();
                    needRotate = true;
                }
            }
            canvas.drawText(mText.toString(), params.startX, params.startY, mPaint);
            // 间隔超过 100ms 时更新旋转角度
            if (needRotate) {
                updateRotate();
            }
        }
        // 延时重绘
        if (mContainer != null) {
            mContainer.postInvalidateDelayed(80);
        }
    }

    @Override
    public void onAnimateUpdate(float progress) {
        super.onAnimateUpdate(progress);
    }

    @Override
    public void testUpdate() {
        updateRotate();
        if (mContainer != null) {
            mContainer.invalidate();
        }
    }
}
