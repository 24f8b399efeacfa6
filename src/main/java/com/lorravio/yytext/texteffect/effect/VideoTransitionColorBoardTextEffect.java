/*
 * Draws a title reveal: a horizontal gradient line grows outward from the middle of the effect
 * area, then the main title moves up from the line while the subtitle moves down below it.
 * initVariables measures both texts, sizes the area from the main title width and the stacked
 * heights, centers the line and anchors each text to it. bgDrawInitFrameRate runs a one-second
 * eased animator that collects progress samples and calls prepareAnimate once it reaches 1, while
 * animateStart drives the live progress. drawFrame reads the shared progress field: below
 * drawTimePercent only the line grows; from there on the texts move and a cleared band hides part
 * of the main title.
 */
package com.lorravio.yytext.texteffect.effect;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.DisplayUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 具体文字特效
 */
public class VideoTransitionColorBoardTextEffect extends TextEffect {
    /**
     * Length in milliseconds of both the sampling animator in bgDrawInitFrameRate and the live
     * animator in animateStart.
     */
    private static final int ANIMA_DURATION = 1000;

    Paint linePaint;

    AniLineParam mLineParam;
    TextParam mMainTextparam;
    TextParam mSubTextParam;

    private CharSequence mMainText = "主标题";
    private CharSequence mSubText = "显示文字标题内容";

    private int drawIndex = 0;

    /**
     * Paired index by index with positions: transparent up to 0.3, grey peak at 0.5, transparent
     * again from 0.7, so the line fades toward both ends.
     */
    private int[] colors = {Color.TRANSPARENT, Color.TRANSPARENT, 0xFF6C6B6C, Color.TRANSPARENT, Color.TRANSPARENT};

    private float[] positions = {0f, 0.3f, 0.5f, 0.7f, 1f};

    /**
     * Decoded in initVariables; BitmapFactory.decodeFile returns null when the file can't be
     * decoded.
     */
    Bitmap mBitmap;
    private Paint mErasePaint;
    private Path mErasePath;
    private LinearGradient mLinearGradient;
    Paint mBitmapPaint = new Paint();

    /**
     * After the base setup, renders the main-title bitmap; initTextBitmap skips the work when the
     * bitmap already exists.
     */
    @Override
    public void bgDrawInit(float x, float y, float angle, float scale) {
        super.bgDrawInit(x, y, angle, scale);
        initTextBitmap();
    }

    /**
     * Renders the main title into an ARGB bitmap of its measured size and writes it out through
     * saveBitmap with index 0; the guard makes it do nothing before initVariables creates the
     * params or after the first render.
     */
    private void initTextBitmap() {
        if (mMainTextparam != null && mMainTextparam.bitmap == null) {
            mMainTextparam.bitmap = Bitmap.createBitmap(mMainTextparam.width, mMainTextparam.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mMainTextparam.bitmap);
            canvas.drawText(mMainTextparam.text, mMainTextparam.bitmapDrawX, mMainTextparam.bitmapDrawY, mMainTextparam.paint);
            canvas.save();
            saveBitmap(mMainTextparam.bitmap, 0);
        }
    }

    /**
     * Writes the bitmap at quality 100 to a file named after index in a folder on external
     * storage; any exception is caught and printed, so a failed write doesn't stop drawing.
     */
    private void saveBitmap(Bitmap bitmap, int index) {
        try {
            Calendar curCal = Calendar.getInstance(); // 当前日期
            String filename = "" + (String.valueOf(index));
            File dir = new File(Environment.getExternalStorageDirectory() + "/res/test/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/res/test/" + filename + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bgDrawInitFrameRate() {
        // Clears earlier samples and state so a rerun starts from an empty list.
        mHasFinishBgStartInit = false;
        mBgDrawProgrssList.clear();
        mCurDrawIndex = -1;
        progress = 0;
        // Set to 1 to match the animator's end value, which the check below compares against.
        mBgDrawDuration = 1;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMA_DURATION);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mBgDrawProgrssList.add(value);
                // The cast truncates, so only the final value 1.0 matches: for example 0.98
                // becomes 0 and does not count, while 1.0 becomes 1 and ends sampling.
                if ((int) value == mBgDrawDuration) {
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;
                    mCurDrawIndex = 0;
                    prepareAnimate();
                }
            }
        });
        valueAnimator.start();
    }


    /**
     * Order matters: texts are measured first, then mWidth and mHeight are derived from them, then
     * the line is placed, then the texts are placed relative to the line, and only then can the
     * bitmap be rendered.
     */
    @Override
    protected void initVariables() {
        mBitmap = BitmapFactory.decodeFile("/storage/emulated/0/res/bg.jpg");
        mErasePath = new Path();
        mErasePaint = new Paint();
        mErasePaint.setColor(Color.TRANSPARENT);
        // CLEAR makes strokes drawn with this paint wipe pixels to transparent rather than paint a
        // color.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setAntiAlias(true);
        mErasePaint.setStyle(Paint.Style.STROKE);
        // The NORMAL blur of radius 2 softens the edges of the erased band.
        mErasePaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        mLineParam = new AniLineParam();
        mLineParam.height = DisplayUtils.dp2Px(2);
        mLineParam.linePaint = new Paint();
        mLineParam.linePaint.setColor(Color.WHITE);
        mLineParam.linePaint.setStrokeWidth(mLineParam.height);
        mLineParam.linePaint.setAntiAlias(true);

        mMainTextparam = new TextParam();
        mMainTextparam.paint = new Paint();
        mMainTextparam.paint.setColor(Color.YELLOW);
        mMainTextparam.paint.setTextSize(DisplayUtils.sp2px(40));
        mMainTextparam.paint.setAntiAlias(true);
        mMainTextparam.text = mMainText.toString();
        // The measured advance plus a 2 px margin, truncated; for example 117.6 gives 119.
        mMainTextparam.width = (int) (mMainTextparam.paint.measureText(mMainTextparam.text) + 2);
        Paint.FontMetrics fontMetrics = mMainTextparam.paint.getFontMetrics();
        // Height runs from the font top to the descent, rounded up, plus 2; for example top -37.1
        // and descent 9.8 give 47, then 49.
        mMainTextparam.height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        // Total upward travel at progress 1; a height of 49 gives (int) 58.8 = 58.
        mMainTextparam.moveDistance = (int) (mMainTextparam.height * 1.2);

        mSubTextParam = new TextParam();
        mSubTextParam.paint = new Paint();
        mSubTextParam.paint.setColor(Color.WHITE);
        mSubTextParam.paint.setTextSize(DisplayUtils.sp2px(20));
        mSubTextParam.paint.setAntiAlias(true);
        mSubTextParam.text = mSubText.toString();
        mSubTextParam.width = (int) (mSubTextParam.paint.measureText(mSubTextParam.text) + 2);
        Paint.FontMetrics subfontMetrics = mSubTextParam.paint.getFontMetrics();
        mSubTextParam.height = (int) Math.ceil(subfontMetrics.descent - subfontMetrics.top) + 2;
        // The subtitle travels farther, 1.5 times its height; a height of 25 gives 37.
        mSubTextParam.moveDistance = (int) (mSubTextParam.height * 1.5);


        // Only the main title sets the width; the subtitle width plays no part.
        mWidth = mMainTextparam.width;
        mHeight = mMainTextparam.height + mSubTextParam.height + mLineParam.height;

        mLineParam.startX = mWidth / 2;
        mLineParam.startY = mHeight / 2;
        if (mMainText.length() < 6) {
            mLineParam.width = 6 * (mLineParam.width / mMainText.length());
        }
        // Leaves 5 dp on each side once the line is centered on startX.
        mLineParam.width = mWidth - DisplayUtils.dp2Px(10);
        mLineParam.isHorizontal = true;
        // For example, startX 60 with drawTimePercent 0.3 gives 200.
        mLineParam.drawSpan = mLineParam.startX / mLineParam.drawTimePercent;

        mMainTextparam.direction = UP;
        // Centers the title on the line; because mWidth equals the title width, a width of 120
        // gives startX 60 and a title x of 0.
        mMainTextparam.startX = mLineParam.startX - mMainTextparam.width / 2;
        // The baseline starts 30 px above the line plus one text height; a line y of 50 and a
        // height of 49 give 69.
        mMainTextparam.startY = mLineParam.startY + mMainTextparam.height - 30;
        mMainTextparam.bitmapDrawX = 0;
        mMainTextparam.bitmapDrawY = mLineParam.startY;

        mSubTextParam.direction = DOWN;
        // A subtitle wider than mWidth gets a negative x; a width of 160 with startX 60 gives -20.
        mSubTextParam.startX = mLineParam.startX - mSubTextParam.width / 2;
        mSubTextParam.startY = mLineParam.startY;

        initTextBitmap();

        linePaint = new Paint();
        // The gradient spans 0 to the line width; MIRROR reflects it beyond those ends.
        mLinearGradient = new LinearGradient(0, 0, mLineParam.width, 0, colors, positions, Shader.TileMode.MIRROR);
        linePaint.setShader(mLinearGradient);
        // drawFrame draws the line with this 20 px paint, not with mLineParam.linePaint.
        linePaint.setStrokeWidth(20);
    }


    @Override
    protected void animateStart(CharSequence text) {
        mValueAnimatorControl.genValueAnimator(0f, 1f, ANIMA_DURATION, mContainer, FREEZE);
        mValueAnimatorControl.start();
    }

    @Override
    protected void animatePrepare(CharSequence text) {
    }


    /**
     * The clip limits the bitmap to the rectangle from (x, y) to (right, bottom); save and restore
     * keep the clip from affecting later draws.
     */
    private void drawBitmap(Canvas canvas, Bitmap src, float left, float top, int x, int y, int right, int bottom) {
        canvas.save();
        canvas.clipRect(x, y, right, bottom);
        canvas.drawBitmap(src, left, top, null);
        canvas.restore();
    }

    static final int FREEZE = 0;

    static final int UP = 1;
    static final int DOWN = 2;
    static final int LEFT = 3;
    static final int RIGHT = 4;

    @Override
    protected void drawFrame(Canvas canvas) {
        float lineWidth = mLineParam.width / 2;
        // During the first phase the half width grows linearly: width 200 at progress 0.15 gives
        // 100 * 0.15 / 0.3 = 50.
        if (progress < mLineParam.drawTimePercent) {
            lineWidth = lineWidth * progress / mLineParam.drawTimePercent;
        }
        Log.e("VideoEffect", "progress:" + progress);
        canvas.drawLine(mLineParam.startX - lineWidth, mLineParam.startY, mLineParam.startX + lineWidth, mLineParam.startY, linePaint);

        if (progress >= mLineParam.drawTimePercent) {
            float x = mMainTextparam.startX;
            float y = mMainTextparam.startY;
            if (mMainTextparam.direction == UP) {
                y -= mMainTextparam.moveDistance * progress;
            }

            canvas.drawText(mMainTextparam.text, x, y, mMainTextparam.paint);

            // The band shrinks as progress grows: a height of 49 at progress 0.4 gives 29.4.
            float eraseStrokeWidth = mMainTextparam.height;
            eraseStrokeWidth = eraseStrokeWidth * (1 - progress);
            // With the numbers above, y = 69 - 58 * progress passes the line y of 50 once progress
            // exceeds about 0.33, so erasing happens only in a short window after 0.3.
            if (y < mLineParam.startY) {
                eraseStrokeWidth = 0;
            }
            Log.e("VideoEffect", "progress:" + progress + " eraseStrokeWidth:" + eraseStrokeWidth + " y:" + y + " mLineParam.startY:" + mLineParam.startY);
            if (eraseStrokeWidth > 0) {
                mErasePaint.setStrokeWidth(eraseStrokeWidth);
                Log.e("VideoEffect", "erase x:" + x + " y:" + y + " y:" + y + "dstX:" + (x + mMainTextparam.width));
                mErasePath.reset();
                mErasePath.moveTo(x, y);
                mErasePath.lineTo(x + mMainTextparam.width, y);
                // CLEAR wipes everything under the band, centered on the title baseline and
                // spanning its width, whatever was drawn there before.
                canvas.drawPath(mErasePath, mErasePaint);
            }


            // 绘制下方文字
            float subX = mSubTextParam.startX;
            float subY = mSubTextParam.startY;
            if (mSubTextParam.direction == DOWN) {
                // The subtitle moves down; a travel of 37 at progress 0.5 puts it 18.5 px lower.
                subY += mSubTextParam.moveDistance * progress;
            }


            canvas.drawText(mSubTextParam.text, subX, subY, mSubTextParam.paint);
        }
    }

    /**
     * Geometry of the center line; drawTimePercent is the fraction of progress spent growing the
     * line before the texts appear.
     */
    public class AniLineParam {
        public boolean isHorizontal;
        public Paint linePaint;
        public int width;
        public int height;
        public float drawTimePercent = 0.3f;
        public float drawSpan;
        public int startX;
        public int startY;
    }

    /**
     * Layout for one text: start baseline position, measured size, a direction constant, travel
     * distance and a bitmap that may be pre-rendered.
     */
    class TextParam {
        public Bitmap bitmap;
        public Paint paint;
        public String text;

        public int startX;
        public int startY;

        public int width;
        public int height;

        public int direction;

        public int moveDistance;

        public int bitmapDrawX;
        public int bitmapDrawY;
    }
}
