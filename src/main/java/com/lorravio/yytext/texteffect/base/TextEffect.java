/*
 * Defines the abstract base for animated text effects that lay out multi-line text, measure each
 * character and draw a frame onto a canvas at a given progress value. A caller builds a subclass
 * with genEffectText, calls init, and then drives it through animateText, or through setContainer,
 * which starts it once text is present. Each draw call then clips to the start/end window,
 * positions the canvas and delegates to the subclass's drawFrame. Background drawing replaces the
 * live animator: bgDrawInit or recordBgDrawProgress fills a list of progress values, and draw
 * waits until a flag says that list is ready, then replays it one value per frame. Cached bitmaps
 * live in a static list shared by every effect until destory recycles them.
 */
package com.lorravio.yytext.texteffect.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorravio.yytext.movable.Movable;
import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.TextEffectType;
import com.lorravio.yytext.texteffect.effect.AnvilTextEffect;
import com.lorravio.yytext.texteffect.effect.BlackBoardTextEffect;
import com.lorravio.yytext.texteffect.effect.BurnTextEffect;
import com.lorravio.yytext.texteffect.effect.ColorfulMainTitleTextEffect;
import com.lorravio.yytext.texteffect.effect.ColorfulSubTitleTextEffect;
import com.lorravio.yytext.texteffect.effect.DownTextEffect;
import com.lorravio.yytext.texteffect.effect.DynamicMainTitleTextEffect;
import com.lorravio.yytext.texteffect.effect.DynamicSubTitleTextEffect;
import com.lorravio.yytext.texteffect.effect.GraffitiTextEffect;
import com.lorravio.yytext.texteffect.effect.NullTextEffect;
import com.lorravio.yytext.texteffect.effect.OnBothSidesTextEffect;
import com.lorravio.yytext.texteffect.effect.RainBowTextEffect;
import com.lorravio.yytext.texteffect.effect.ScaleTextEffect;
import com.lorravio.yytext.texteffect.effect.StrokeTextEffect;
import com.lorravio.yytext.texteffect.effect.TypeTextEffect;
import com.lorravio.yytext.texteffect.effect.UpTextEffect;
import com.lorravio.yytext.texteffect.effect.VideoTransitionColorBoardTextEffect;
import com.lorravio.yytext.util.CharacterUtils;
import com.lorravio.yytext.util.DisplayUtils;
import com.lorravio.yytext.util.FontManager;
import com.lorravio.yytext.util.ValueAnimatorControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initVariables, animatePrepare, animateStart and drawFrame; this class owns
 * layout, measurement, timing windows and the canvas transform around drawFrame.
 */
public abstract class TextEffect extends Movable implements ITextEffect,
        ValueAnimatorControl.OnAnimateUpdate {

    public static final int DEFAULT_TEXT_SIZE = DisplayUtils.sp2px(20);
    /**
     * Static, so bitmaps added by any effect instance stay here until destory recycles them all at
     * once.
     */
    protected static List<Bitmap> sBitmaps = new ArrayList<Bitmap>();
    protected float mTextSize = DEFAULT_TEXT_SIZE;
    protected int mTextColor = Color.BLACK;
    protected int mWidth;
    protected int mHeight;
    protected CharSequence mText;
    protected CharSequence mOldText;
    protected boolean mIsDrawOld = false;
    protected boolean mIsBackgroundDraw = false;
    /**
     * Set to 1 when a recorded background run completes in recordBgDrawProgress.
     */
    protected long duration;
    /**
     * Current animation fraction read by drawFrame; written by onAnimateUpdate in live mode and by
     * bgDrawNextFrame in background mode.
     */
    protected float progress;
    protected PointF centerPointF;
    /**
     * Index of the next recorded value bgDrawNextFrame will replay from mBgDrawProgrssList.
     */
    protected int mCurDrawIndex = 0;
    /**
     * Volatile because draw sleeps in a loop reading it while a handler runnable or animator
     * listener sets it.
     */
    protected volatile boolean mHasFinishBgStartInit = false;
    protected long mBgDrawDuration = 0L;
    protected List<Float> mBgDrawProgrssList = new ArrayList<>();
    protected float oldStartX = 0f;
    protected int mAnimateCount = 1;
    /**
     * -1 on either bound means no window: isNeedDraw and draw then treat every progress as inside.
     */
    protected int mStartDrawTime = -1;
    protected int mEndDrawTime = -1;
    protected ValueAnimatorControl mValueAnimatorControl;
    protected Context mContext;
    protected Paint mPaint;
    protected Paint mOldPaint;
    protected Typeface mTypeface;
    protected Handler mUiHandler = null;
    public Matrix mBgDrawMatrix;
    /**
     * Accumulated scale applied by centerZoom, starting at 1 so the first post-scale ratio is
     * computed against identity.
     */
    protected float curMatrixScaleX = 1f;
    protected float curMatrixScaleY = 1f;
    /**
     * One entry per line of mText, rebuilt by analyzeText and laid out by resetText.
     */
    protected List<TextParams> mTextList = new ArrayList<>();
    protected boolean mIsNeedShaderLayer = false;
    protected boolean mIsFirstFrame = false;
    /**
     * 上一帧的进度
     */
    protected int mLastProgress;
    /**
     * Progress passed to the latest draw call, compared against mStartDrawTime and mEndDrawTime.
     */
    protected int mCurProgress;

    protected abstract void initVariables();

    /**
     * 当前执行特效的文字
     *
     * @param text
     */
    protected abstract void animatePrepare(CharSequence text);

    /**
     * 特效渲染过程
     * 这里的文字和animatePrepare 的既可以一致，也可以不一致
     *
     * @param text
     */
    protected abstract void animateStart(CharSequence text);

    protected abstract void drawFrame(Canvas canvas);

    /**
     * 添加位图到静态的位图列表中
     *
     * @param newBitmap
     */
    protected void addCacheBitmap(Bitmap newBitmap) {
        // The list is static, so the bitmap outlives this instance and is recycled only by
        // destory.
        sBitmaps.add(newBitmap);
    }

    @Override
    public void setTypeFace(Typeface typeFace) {
        mTypeface = typeFace;
        if (mPaint != null) {
            mPaint.setTypeface(mTypeface);
        }
    }

    @Override
    public void setTypeFace(String fontPath) {
        // A null or empty path clears the typeface; a path beginning with the file separator
        // leaves it unchanged, and any other path is loaded from the app assets.
        if (!TextUtils.isEmpty(fontPath)) {
            if (!fontPath.startsWith(File.separator)) {
                setTypeFace(FontManager.getInstance(mContext.getAssets()).getFont(fontPath));
            }
        } else {
            mTypeface = null;
            if (mPaint != null) {
                mPaint.setTypeface(mTypeface);
            }
        }
    }

    public void setUiHandler(Handler handler) {
        mUiHandler = handler;
    }

    /**
     * Builds mBgDrawMatrix by rotating and scaling about the text centre and then translating, so
     * the centre lands on the start point scaled by 854/EDIT_WIDTH and 480/EDIT_HEIGHT. Because
     * the rotation and scale keep the centre fixed, translating by point minus half-size moves the
     * centre onto that point. After measuring characters, it posts bgDrawInitFrameRate 10 ms
     * later, which releases the wait in draw.
     */
    @Override
    public void bgDrawInit(float oriStartX, float oriStartY, float angle, float scale) {
        // Integer division: a 101-pixel width gives a centre x of 50.
        centerPointF = new PointF(mWidth / 2, mHeight / 2);

        float nowScaleX = 854.0F / MovableView.EDIT_WIDTH;
        float nowScaleY = 480.0F / MovableView.EDIT_HEIGHT;

        float startX = oriStartX * nowScaleX - mWidth / 2;
        float startY = oriStartY * nowScaleY - mHeight / 2;

        Log.e("BgDraw", "after scale bgDrawInit x:" + startX + " y:" + startY + " rotation:"
                + angle + " scale:" + scale + " scaleX:" + nowScaleX + " scaleY:" + nowScaleY
                + " mUiHandler:" + mUiHandler);

        mBgDrawMatrix = new Matrix();
        mBgDrawMatrix.postRotate(angle, centerPointF.x, centerPointF.y);
        mBgDrawMatrix.postScale(nowScaleX * scale, nowScaleY * scale, centerPointF.x,
                centerPointF.y);
        mBgDrawMatrix.postTranslate(startX, startY);

        prepareAnimate();

        // Without a handler the ready flag is never set here, so a background draw would keep
        // waiting unless recordBgDrawProgress sets it.
        if (mUiHandler != null) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgDrawInitFrameRate();
                }
            }, 10);
        }
    }

    protected PointF getCenterPos() {
        return new PointF(mWidth / 2, mHeight / 2);
    }

    /**
     * Uses the centre stored by bgDrawInit.
     */
    protected void centerZoom(float dScale) {
        centerZoom(dScale, centerPointF);
    }

    /**
     * 沿着中心点放大.
     *
     * @param dScale
     */
    protected void centerZoom(float dScale, PointF centerPointF) {
        // Scaling only applies in background mode, because only mBgDrawMatrix is changed here.
        if (!mIsBackgroundDraw) {
            return;
        }

        float nowScaleX = curMatrixScaleX + dScale;
        float nowScaleY = curMatrixScaleY + dScale;

        // Converts the additive step into a ratio on the existing matrix: from scale 1.0 with
        // dScale 0.5 the ratio is 1.5, and the next 0.5 step gives 2.0 / 1.5 ≈ 1.333, so the total
        // is 2.0.
        float postScaleX = nowScaleX / curMatrixScaleX;
        float postScaleY = nowScaleY / curMatrixScaleY;

        mBgDrawMatrix.postScale(postScaleX, postScaleY, centerPointF.x, centerPointF.y);

        curMatrixScaleX += dScale;
        curMatrixScaleY += dScale;
    }

    protected void bgDrawInitFrameRate() {
        // Empties any recorded values, so bgDrawNextFrame leaves progress as it is unless
        // recordBgDrawProgress fills the list later.
        mBgDrawProgrssList.clear();
        mHasFinishBgStartInit = true;
    }

    /**
     * Background drawing for the effects that animate progress: records one eased 0 to 1 run of
     * animDuration ms, a value per UI frame; draw waits for the run to end, then replays them.
     */
    protected void recordBgDrawProgress(long animDuration) {
        // Clears the ready flag first so draw keeps waiting while values are being recorded.
        mHasFinishBgStartInit = false;
        mBgDrawProgrssList.clear();
        mCurDrawIndex = -1;
        progress = 0f;
        // The final animated value of an ofFloat(0, 1) run is exactly 1, so comparing its integer
        // part with 1 fires only on the last update.
        mBgDrawDuration = 1;
        ValueAnimator bgDrawAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
        bgDrawAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bgDrawAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float bgDrawProgress = (float) animation.getAnimatedValue();
                mBgDrawProgrssList.add(bgDrawProgress);
                if ((int) bgDrawProgress == mBgDrawDuration) {
                    mHasFinishBgStartInit = true;
                    duration = mBgDrawDuration;
                    mCurDrawIndex = 0;
                    // Re-measures the characters once recording is finished and replay is about to
                    // begin from index 0.
                    prepareAnimate();
                }
            }
        });
        // ValueAnimator needs a thread with a Looper, so this is expected to be called from such a
        // thread, such as the UI thread.
        bgDrawAnimator.start();
    }

    @Override
    public void setStartEnd(int startDrawProgress, int endDrawProgress) {
        this.mStartDrawTime = startDrawProgress;
        this.mEndDrawTime = endDrawProgress;
    }

    @Override
    public int getStart() {
        return mStartDrawTime;
    }

    @Override
    public void setAnimateCount(int count) {
        mAnimateCount = count;
        // Requires init to have created mValueAnimatorControl; the count is passed unchanged to
        // setRepeatCount.
        if (mValueAnimatorControl.getValueAnimator() != null) {
            mValueAnimatorControl.getValueAnimator().setRepeatCount(count);
        }
    }

    @Override
    public String getText() {
        // Requires init, because mText is null until resetText first runs.
        return mText.toString();
    }

    @Override
    public void onAnimateUpdate(float t) {
        progress = t;
    }

    @Override
    public void onAnimateStart() {
    }

    @Override
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        // Subclass state is rebuilt only once init has created the paint; before that, init
        // applies mTextColor itself.
        if (mPaint != null) {
            mPaint.setColor(mTextColor);
            initVariables();
        }
    }

    @Override
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        // Relayouts the lines, but per-character widths are refreshed only when prepareAnimate
        // next runs.
        resetText(mText.toString(), mTextSize);
    }

    @Override
    public void setIsDrawOld(boolean isDrawOld) {
        this.mIsDrawOld = isDrawOld;
    }

    @Override
    public void setBgDraw(boolean isBg) {
        mIsBackgroundDraw = isBg;
    }

    public boolean bgDrawHasFinishInit() {
        return mHasFinishBgStartInit;
    }

    @Override
    public void bgDrawNextFrame() {
        // Replays values in order, staying on the last one: with three values, successive calls
        // use indices 0, 1, 2, 2, 2. An empty list leaves progress unchanged.
        if (mCurDrawIndex < mBgDrawProgrssList.size()) {
            progress = mBgDrawProgrssList.get(mCurDrawIndex);
            mCurDrawIndex = (mCurDrawIndex + 1 < mBgDrawProgrssList.size()) ? (mCurDrawIndex + 1)
                    : mCurDrawIndex;
        }
    }

    public boolean bgDrawHasFinish() {
        return true;
    }

    @Override
    public void pause() {
        mValueAnimatorControl.pause();
    }

    @Override
    public void resume() {
        mValueAnimatorControl.resume();
    }

    @Override
    public void stop() {
        mValueAnimatorControl.stop();
    }

    @Override
    public void setContainer(View container) {
        mContainer = container;
        // Attaching a container starts the effect right away if text is already set, since the
        // delayed posts in animateText and draw need the container.
        if (!TextUtils.isEmpty(mText) && mContainer != null) {
            animateText(mText);
        }
    }

    @Override
    public void testUpdate() {
    }

    @Override
    public void init(CharSequence startText, float textSize, Context context, Typeface typeface) {
        mContext = context;
        // Created before resetText and initVariables, so subclasses can use the animator control
        // during setup.
        mValueAnimatorControl = new ValueAnimatorControl(this);
        matrix = new Matrix();
        Log.e("TextEffect", "movable.getCurrentScale():" + getCurrentScale());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);

        // A typeface set earlier through setTypeFace is used when none is passed.
        if (typeface == null) {
            typeface = mTypeface;
        }
        mPaint.setTypeface(typeface);

        mOldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOldPaint.setColor(mTextColor);
        mOldPaint.setStyle(Paint.Style.FILL);
        mOldPaint.setTypeface(typeface);
        mOldPaint.setTextSize(textSize);

        // Must come after the paint is created, because resetText measures with mPaint.
        resetText(startText.toString(), textSize);

        // Set after resetText so the first prepareAnimate measures an empty old text.
        mOldText = "";
        mTypeface = typeface;
        initVariables();
    }

    @Override
    public void init(CharSequence startText, float textSize, Context context) {
        init(startText, textSize, context, null);
    }

    protected void resetText(String text, float textSize) {
        // Splits into lines before mText is replaced, so mTextList and mText describe the same
        // text afterwards.
        analyzeText(text.toString());

        mText = text;
        mTextSize = textSize;
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mWidth = 0;
        mHeight = 0;
        int textWidth = 0;
        int textHeight = 0;
        // All lines share the same left offset, which is half of the horizontal padding.
        int startX = MovableView.X_PADDING / 2;
        int lineIndex = 0;
        for (TextParams textParams : mTextList) {
            // The 2-pixel margin on width and height keeps antialiased edges inside the measured
            // box.
            textWidth = (int) (mPaint.measureText(textParams.text.toString())) + 2;
            textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2);
            textParams.width = textWidth;
            textParams.height = textHeight;
            if (mWidth < textWidth) {
                mWidth = textWidth;
            }
            mHeight += textHeight;
            textParams.startX = startX;
            // Uses the running height after adding this line, so the baseline sits four fifths
            // down the space used so far. With 30-pixel lines, line one gets 24 and line two gets
            // 48 plus 1dp, each plus half the vertical padding.
            textParams.startY = mHeight * 4 / 5 + MovableView.Y_PADDING / 2;
            if (lineIndex++ > 0) {
                textParams.startY += DisplayUtils.dp2Px(1);
            }
        }
    }

    /**
     * 按行拆分文本
     *
     */
    protected void analyzeText(String text) {
        // A null text leaves no lines, and an empty string yields a single empty line.
        mTextList.clear();
        if (text != null) {
            // String.split drops trailing empty pieces, so "a\n\nb\n" gives the lines "a", "",
            // "b".
            String[] splits = text.split("\n");
            if (splits != null) {
                for (String split : splits) {
                    if (split.startsWith("\n")) {
                        if (split.length() > 1) {
                            split = split.substring(1);
                        } else {
                            split = "";
                        }
                    }
                    mTextList.add(new TextParams(split));
                }
            }
        }
    }

    /**
     * 有一些特效需要预先计算行数和每个字符的长度
     */
    protected void prepareAnimate() {
        // Syncs both paints to mTextSize first, because resetText sets only mPaint and init sizes
        // mOldPaint just once.
        mPaint.setTextSize(mTextSize);
        mOldPaint.setTextSize(mTextSize);
        for (TextParams textParams : mTextList) {
            // Arrays only grow; entries past the current line length keep values from earlier,
            // longer text.
            if (textParams.gaps.length < textParams.text.length()) {
                textParams.gaps = new float[textParams.text.length()];
            }
            // Old widths are measured from the whole previous text and not per line, so every line
            // holds the same oldGaps.
            if (textParams.oldGaps.length < mOldText.length()) {
                textParams.oldGaps = new float[mOldText.length()];
            }
            for (int i = 0; i < textParams.text.length(); i++) {
                textParams.gaps[i] = mPaint.measureText("" + textParams.text.charAt(i));
            }
            for (int i = 0; i < mOldText.length(); i++) {
                textParams.oldGaps[i] = mOldPaint.measureText("" + mOldText.charAt(i));
            }
            textParams.differentList.clear();
            // When the old text is drawn, each line gets the diff of the whole old and new text;
            // otherwise the line is diffed against empty text, so every character counts as new.
            if (mIsDrawOld) {
                textParams.differentList.addAll(CharacterUtils.diff(mOldText, mText));
            } else {
                textParams.differentList.addAll(CharacterUtils.diff("", textParams.text));
            }
        }
    }

    @Override
    public void animateText(CharSequence newText) {
        // Saved before resetText overwrites mText, so prepareAnimate can diff against it.
        mOldText = mText;
        resetText(newText.toString(), mTextSize);
        prepareAnimate();
        animatePrepare(newText);
        animateStart(newText);
        if (mContainer != null) {
            // Measures again 50 ms later (three 60 fps frames, 1000/60 × 3) on the container's
            // thread.
            mContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    prepareAnimate();
                }
            }, (long) (1f / 60f * 1000f * 3));
        }
    }

    @Override
    public void reset(CharSequence newText) {
        // Relays out and prepares the subclass without moving the current text into mOldText or
        // starting the effect.
        resetText(newText.toString(), mTextSize);
        animatePrepare(newText);
    }

    protected boolean isNeedDraw() {
        // The window is inclusive: with start 10 and end 20, progress values 10 through 20 all
        // return true.
        if (mStartDrawTime == -1 || mEndDrawTime == -1 || (mCurProgress >= mStartDrawTime && mCurProgress <= mEndDrawTime)) {
            return true;
        }
        return false;
    }

    protected void setIsNeedShaderLayer(boolean isNeed) {
        mIsNeedShaderLayer = isNeed;
    }

    /**
     * Draws one frame for the given progress: frames outside the start/end window are skipped,
     * background mode replays recorded progress through mBgDrawMatrix, and live mode starts the
     * effect when the window begins and draws through the movable matrix.
     */
    @Override
    public void draw(Canvas canvas, int curProgress) {
        mIsFirstFrame = curProgress == mStartDrawTime;
        mCurProgress = curProgress;

        Log.d("TextEffect", "draw---bgDraw:" + mIsBackgroundDraw + " curProgress:" + curProgress + " start:" + mStartDrawTime + " end:" + mEndDrawTime + " this:" + this);
        if (mStartDrawTime != -1 && mEndDrawTime != -1) {
            if (mCurProgress < mStartDrawTime || mCurProgress > mEndDrawTime) {
                // Recorded even for skipped frames so the start check below can see that the start
                // point was crossed.
                mLastProgress = mCurProgress;
                return;
            } else if (mCurProgress == mStartDrawTime && mContainer != null) {
                // Re-measures the characters 50 ms after the first frame of the window.
                mContainer.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        prepareAnimate();
                    }
                }, (long) (1f / 60f * 1000f * 3));
            }
        }
        canvas.save();
        if (mIsBackgroundDraw) {
            // 等待后台绘制的初始化完成
            while (!mHasFinishBgStartInit) {
                try {
                    Log.d("TextEffect", "wait to finish");
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            bgDrawNextFrame();
            canvas.concat(mBgDrawMatrix);
        } else {
            // Starts the effect when the start point lies after the previous progress and at or
            // before the current one, or the progress sits on it, so a jump past the start still
            // triggers it once. This relies on mLastProgress being updated on skipped frames too.
            if (mStartDrawTime != -1 && (mStartDrawTime > mLastProgress || mIsFirstFrame)
                    && mStartDrawTime <= mCurProgress) {
                animateStart(mText);
            }
            canvas.concat(matrix);
            Log.e("TextEffect", " matrix:" + matrix);
        }

        if (mIsNeedShaderLayer) {
            // Set on every frame while needed; nothing in this class clears the shadow afterwards.
            mPaint.setShadowLayer(1f, 1.5f, 1.5f, Color.BLACK);
        }
        // Colors are reapplied before each frame so drawFrame always starts from mTextColor.
        mPaint.setColor(mTextColor);
        mOldPaint.setColor(mTextColor);
        drawFrame(canvas);
        canvas.restore();
        if (mContainer != null) {
            // Schedules the next redraw 150 ms later (nine 60 fps frames).
            mContainer.postInvalidateDelayed((long) (1f / 60f * 1000f * 9));
        }
        mLastProgress = mCurProgress;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setDrawable(Drawable drawable) {

    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    public static void destory() {
        // Recycles bitmaps cached by every effect instance, so no effect should still be drawing
        // them when this runs.
        for (Bitmap bitmap : sBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        sBitmaps.clear();
    }

    /**
     * 产生文字特效
     *
     * @param type
     * @return
     */
    public static TextEffect genEffectText(TextEffectType type) {
        // The effect returned is not initialized; init must be called before any drawing or text
        // call.
        TextEffect effect;

        switch (type) {
            // 铁饼
            case ANVIL:
                effect = new AnvilTextEffect();
                break;

            // 燃烧
            case BURN:
                effect = new BurnTextEffect();
                break;

            // 打字机
            case TYPER:
                effect = new TypeTextEffect();
                break;

            // 放大
            case SCALE:
                effect = new ScaleTextEffect();
                break;

            // 描边
            case STROKE:
                effect = new StrokeTextEffect();
                break;

            // 彩虹动画
            case RAINBOW:
                effect = new RainBowTextEffect();
                break;

            // 两边展开
            case BOTHSIDES:
                effect = new OnBothSidesTextEffect();
                break;

            case UP:
                effect = new UpTextEffect();
                break;

            case DOWN:
                effect = new DownTextEffect();
                break;

            case BLACKBOARD:
                effect = new BlackBoardTextEffect();
                break;

            case VIDEOCOLORBOARD:
                effect = new VideoTransitionColorBoardTextEffect();
                break;

            // 动态大标题
            case DYNAMIC_MAINTITLE:
                effect = new DynamicMainTitleTextEffect();
                break;

            // 动态小标题
            case DYNAMIC_SUBTITLE:
                effect = new DynamicSubTitleTextEffect();
                break;
            case GRAFFITI:
                effect = new GraffitiTextEffect();
                break;

            case COLORFUL_MAINTITLE:
                effect = new ColorfulMainTitleTextEffect();
                break;

            case COLORFUL_SUBTITLE:
                effect = new ColorfulSubTitleTextEffect();
                break;

            default:
                // Any type without its own case gets the no-op effect, so the result is never
                // null.
                effect = new NullTextEffect();
                break;
        }

        return effect;
    }

    @Override
    public void release() {
        // pause, resume, stop and setAnimateCount all use the animator control, so they must not
        // be called after release.
        if (mValueAnimatorControl != null) {
            mValueAnimatorControl.release();
        }
        mContext = null;
        mValueAnimatorControl = null;
    }

    /**
     * Layout and measurement for one line: resetText fills the size and start fields, and
     * prepareAnimate fills the width arrays and diff list.
     */
    public static class TextParams {
        public String text;
        /**
         * Left offset and vertical start used by drawFrame; both come from resetText and include
         * half the padding.
         */
        public int startX;
        public int startY;
        public int height;
        public int width;
        public int drawLength;
        /**
         * Each array starts with room for 100 characters and grows in prepareAnimate.
         */
        public float[] gaps = new float[100];
        /**
         * Widths of the whole previous text's characters, measured with mOldPaint.
         */
        public float[] oldGaps = new float[100];
        // 保存编辑后的文本与原来不一样的地方的位置
        public List<CharacterDiffResult> differentList = new ArrayList<>();

        public TextParams(String text) {
            this.text = text;
        }
    }
}
