/*
 * Shows a figure bitmap clipped to the shape of a mask bitmap, and lets the user drag, pinch-scale
 * and twist the figure. The three gesture listeners only edit figureMatrix and request a redraw.
 * The mask's matrix is worked out lazily on the first onDraw that has a figure, from the measured
 * width and a density-keyed offset, and is worked out again after setBitmapMask. While a finger is
 * down, the real mask is swapped for a view-sized black one and the view is faded, so the whole
 * figure shows; up or cancel restores it, and a press under 100 ms reports onClick.
 * saveMaskedFigure replays the same mask-then-SRC_IN composition offscreen and writes two PNG
 * files.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.views.gesture.MoveGestureDetector;
import com.lorravio.omsdk.views.gesture.RotateGestureDetector;

import java.io.InputStream;

public class FigureHeadView extends View {
    /**
     * The figure drawn through the mask. While it is null, onDraw draws nothing and the rotate and
     * scale gestures return early. getFigureCenter and saveMaskedFigure dereference it.
     */
    private Bitmap resourceBitmap;
    /**
     * Loaded from assets in the constructor and replaced by setBitmapMask. Between touch down and
     * up or cancel, it holds blankMask instead.
     */
    private Bitmap maskBitmap;

    private Paint paint;

    /**
     * Collects every drag, rotate and scale as a post-operation, so each gesture applies on top of
     * the figure's current screen placement.
     */
    private Matrix figureMatrix;
    /**
     * Places the mask on screen; retrieveMaskParams sets it once for each mask.
     */
    private Matrix maskMatrix;

    /**
     * SRC_IN keeps figure pixels only where the layer already holds mask alpha, which is what
     * clips the figure to the mask.
     */
    private PorterDuffXfermode xfermode;
    private Context context;
    private OnFigureHeadViewListener listener;

    /**
     * Screen offsets for the mask. retrieveMaskParams picks one by an exact float match on display
     * density; any density other than 2, 3.5 or 4 uses offsetDefault.
     */
    private PointF offsetDensity2 = new PointF(-225, -220);
    private PointF offsetDefault = new PointF(-133, -148);
    private PointF offsetDensity35 = new PointF(-93, -108);
    private PointF offsetDensity4 = new PointF(-45, -75);

    /**
     * Shifts applied in saveMaskedFigure after the display scale is undone, chosen by density in
     * the same way.
     */
    private PointF offsetPostDensity2 = new PointF(-70, -70);
    private PointF offsetPostDefault = new PointF(-50, -20);
    private PointF offsetPostDensity35 = new PointF(-50, -20);
    private PointF offsetPostDensity4 = new PointF(-40, -10);

    /**
     * False until the mask matrix has been computed. onDraw checks it, and setBitmapMask clears
     * it.
     */
    private boolean paramsInitialized = false;
    /**
     * The scale given to the mask on screen, kept so that saveMaskedFigure can divide it back out.
     */
    private float maskScale = 1f;
    private float[] maskTranslation = new float[2];

    private MoveGestureDetector moveDetector;
    private RotateGestureDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a gesture.
     */
    private long touchDownTime = 0;
    /**
     * True between down and up or cancel; while it is set, onDraw draws the mask at the origin
     * with no matrix.
     */
    private boolean touchPressed = false;


    public FigureHeadView(Context context) {
        this(context, null);
    }

    public FigureHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Fits the mask to the view width, then places it. It reads the measured size, so it must run
     * after measurement, which waiting until onDraw ensures; maskBitmap must be non-null.
     */
    private void retrieveMaskParams() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A 1080 px wide view and a 900 px mask give 1080 / 900 - 0.07 = 1.13.
        float scale = (float) width / (float) maskBitmap.getWidth() - 0.07f;
        float offsetX = -maskBitmap.getWidth() * scale / 2 + dp2px(getContext(), 36);
        float offsetY = -maskBitmap.getHeight() * scale / 2 + dp2px(getContext(), 28);
        float x = 0f;
        float y = 0f;
        // Density is compared with ==, so a density of 3.0 or 2.625 falls through to
        // offsetDefault.
        if (getDensity() == 2) {
            x = offsetDensity2.x;
            y = offsetDensity2.y;
        } else if (getDensity() == 3.5f) {

            x = offsetDensity35.x;
            y = offsetDensity35.y;
        }
        else if (getDensity() == 4) {

            x = offsetDensity4.x;
            y = offsetDensity4.y;
        }
        else {
            x = offsetDefault.x;
            y = offsetDefault.y;
        }
        LogUtil.e("retrieveMaskParams", "retrieveMaskParams scale:" + scale + ";x:" + x + ";y:" + y + ";w:" + width + ";h:" + height + ";density:" + getDensity());
        LogUtil.e("retrieveMaskParams", "retrieveMaskParams bitmapMask sacle w:" + (maskBitmap.getWidth() * scale) + ";h:" + (maskBitmap.getHeight() * scale));
        maskScale = scale;
        maskTranslation[0] = x;
        maskTranslation[1] = y;
        // Translates first, then scales about the translated mask's centre, so the mask grows or
        // shrinks around the spot the offset put it rather than around the origin.
        maskMatrix.setTranslate(x, y);
        maskMatrix.postScale(scale, scale, getBitmapCenter(maskMatrix, maskBitmap)[0], getBitmapCenter(maskMatrix, maskBitmap)[1]);
        // Later onDraw calls skip this method until setBitmapMask clears the flag.
        paramsInitialized = true;
    }

    /**
     * Loads the default mask from assets. If that read fails, maskBitmap is null and
     * retrieveMaskParams throws on the first draw that has a figure. defStyleAttr is not passed to
     * the super constructor.
     */
    public FigureHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;

        maskBitmap = loadAssetBitmap("custom_figure/head/none_head_mask.png");

        paint = new Paint();
        figureMatrix = new Matrix();
        figureMatrix.setTranslate(0, 0);
        maskMatrix = new Matrix();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        moveDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.OnMoveGestureListener() {

            @Override
            public boolean onMove(MoveGestureDetector detector) {
                // Drags move the figure by how far the focus point changed since the last event.
                float dx = detector.getFocusDelta().x;
                float dy = detector.getFocusDelta().y;
                figureMatrix.postTranslate(dx, dy);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector) {
            }
        });
        rotateDetector = new RotateGestureDetector(getContext(), new RotateGestureDetector.OnRotateGestureListener() {

            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                LogUtil.e("onRotate", "onRotate RotateGestureDetector:" + detector.getRotationDegreesDelta());

                if (resourceBitmap == null) {
                    return true;
                }
                // The delta is negated before use. The rotation is about the figure's current
                // on-screen centre, so it turns in place even after moves and scales.
                float rotationDegreesDelta = -detector.getRotationDegreesDelta();
                Float[] figureCenter = getFigureCenter(figureMatrix);
                figureMatrix.postRotate(rotationDegreesDelta, figureCenter[0], figureCenter[1]);
                invalidate();
                return true;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                LogUtil.e("onRotateBegin", "onRotateBegin RotateGestureDetector:" + detector.getRotationDegreesDelta());
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {

            }
        });
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (resourceBitmap == null) {
                    return true;
                }
                // getScaleFactor is the ratio since the previous event, so the factors compound
                // about the figure's centre: 1.1 then 1.1 leaves the figure 1.21 times its size.
                float scale = detector.getScaleFactor();
                Float[] figureCenter = getFigureCenter(figureMatrix);
                figureMatrix.postScale(scale, scale, figureCenter[0], figureCenter[1]);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                LogUtil.e("ScaleGestureDetector", "ScaleGestureDetector======onScaleEnd:" + getScaleX() + ":mLastScale:");
            }
        };
        scaleDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);
    }

    private Bitmap loadResourceBitmap(int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Swaps the figure but keeps figureMatrix, so the new bitmap appears with the earlier moves,
     * turns and scales already applied.
     */
    public void setResourseId(int resourceId) {
        resourceBitmap = loadResourceBitmap(resourceId);
        invalidate();
    }

    /**
     * Takes a bitmap the caller already holds; passing null hides the figure.
     */
    public void setResourseBitmap(Bitmap resourceBitmap) {
        this.resourceBitmap = resourceBitmap;
        invalidate();
    }

    /**
     * Draws into an offscreen layer so that SRC_IN blends the figure with the mask alone, not with
     * what is already on the canvas; restore then composites the result.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.e("init", "init with:" + getMeasuredWidth() + ";height:" + getMeasuredHeight());
        if (resourceBitmap != null) {
            if (!paramsInitialized) {
                retrieveMaskParams();
            }
            canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // During a press, maskBitmap is the view-sized black blankMask, drawn unscaled at the
            // origin so the whole view area lets the figure through.
            if (touchPressed) {
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(maskBitmap, maskMatrix, paint);
            }

            // paint is shared across draws, so the xfermode is cleared straight after the figure.
            // If it were left set, the next mask draw would itself be clipped.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(resourceBitmap, figureMatrix, paint);
            paint.setXfermode(null);
            canvas.restore();
        }
    }


    /**
     * Renders the masked figure at the mask's own pixel size and writes it to maskPngPath. It also
     * writes the same composition with bodyBitmap below it to resultPngPath. resourceBitmap and
     * bodyBitmap must be non-null; thirdLayerPitcure may be null.
     */
    public void saveMaskedFigure(Bitmap thirdLayerPitcure, Bitmap bodyBitmap, String maskPngPath, String resultPngPath) {

        // Undoes the display scale about the origin, so the mask returns to its own pixel size and
        // the figure keeps its place on it. maskScale 1.13 gives 0.885. The change is made on
        // copies of both matrices, so the view and later calls keep the ones on screen.
        Matrix maskMatrix = new Matrix(this.maskMatrix);
        Matrix figureMatrix = new Matrix(this.figureMatrix);
        float scale = 1f / maskScale;
        LogUtil.e("retrieveMaskParams", "retrieveMaskParams newScale:" + scale + ";");
        maskMatrix.postScale(scale, scale);

        figureMatrix.postScale(scale, scale);

        // Both matrices get the same shift, so the figure keeps its place relative to the mask.
        if (getDensity() == 2) {


            maskMatrix.postTranslate(offsetPostDensity2.x, offsetPostDensity2.y);
            figureMatrix.postTranslate(offsetPostDensity2.x, offsetPostDensity2.y);

        } else if (getDensity() == 3.5f) {
            maskMatrix.postTranslate(offsetPostDensity35.x, offsetPostDensity35.y);
            figureMatrix.postTranslate(offsetPostDensity35.x, offsetPostDensity35.y);

        } else if (getDensity() == 4) {
            maskMatrix.postTranslate(offsetPostDensity4.x, offsetPostDensity4.y);
            figureMatrix.postTranslate(offsetPostDensity4.x, offsetPostDensity4.y);

        } else {
            maskMatrix.postTranslate(offsetPostDefault.x, offsetPostDefault.y);
            figureMatrix.postTranslate(offsetPostDefault.x, offsetPostDefault.y);
        }


        // bodyBitmap must be non-null. The output is as wide as the mask and as tall as the mask plus
        // bodyBitmap.
        Bitmap destBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight() + bodyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap maskedFigure = Bitmap.createBitmap(FigureHeadView.this.maskBitmap.getWidth(), FigureHeadView.this.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas thirdCanvas = new Canvas(destBitmap);
        Canvas maskCanvas = new Canvas(maskedFigure);
        // bodyBitmap is centred horizontally, with its top 20 px above the mask's bottom. It is drawn
        // before the layer, so the masked figure covers it where they overlap.
        thirdCanvas.drawBitmap(bodyBitmap, (FigureHeadView.this.maskBitmap.getWidth() / 2) - bodyBitmap.getWidth() / 2, FigureHeadView.this.maskBitmap.getHeight() - 20, new Paint());
        thirdCanvas.saveLayer(0, 0, this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Same order as onDraw: mask, then figure with SRC_IN, with the layer bounded to the mask
        // area.
        thirdCanvas.drawBitmap(this.maskBitmap, maskMatrix, paint);

        paint.setXfermode(xfermode);
        thirdCanvas.drawBitmap(resourceBitmap, figureMatrix, paint);
        paint.setXfermode(null);
        // Drawn after the xfermode is cleared, so this overlay is placed like the mask but not
        // clipped by it.
        if (thirdLayerPitcure != null) {
            thirdCanvas.drawBitmap(thirdLayerPitcure, maskMatrix, new Paint());
        }
        thirdCanvas.restore();

        // The same composition without bodyBitmap, saved separately to maskPngPath.
        maskCanvas.saveLayer(0, 0, FigureHeadView.this.maskBitmap.getWidth(), FigureHeadView.this.maskBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        maskCanvas.drawBitmap(FigureHeadView.this.maskBitmap, maskMatrix, paint);
        paint.setXfermode(xfermode);
        maskCanvas.drawBitmap(resourceBitmap, figureMatrix, paint);
        paint.setXfermode(null);
        if (thirdLayerPitcure != null) {
            maskCanvas.drawBitmap(thirdLayerPitcure, maskMatrix, new Paint());
        }
        maskCanvas.restore();


        PictureUtil.saveBitmapToPNG(resultPngPath, destBitmap);
        PictureUtil.saveBitmapToPNG(maskPngPath, maskedFigure);

    }

    /**
     * Every event goes to all three detectors, so moving, turning and pinching can act together.
     * Returning true keeps the view receiving the rest of the gesture.
     */
    @Override

    public boolean onTouchEvent(MotionEvent event) {
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A down at 1000 ms and an up at 1080 ms give 80 ms, under 100, so onClick fires; any
            // longer press counts as an edit only.
            long lastTime = System.currentTimeMillis() - touchDownTime;
            if (listener != null) {
                if (lastTime < 100) {
                    listener.onClick();
                }
            }
            // Puts back the mask saved at down, so a mask set by setBitmapMask during the press is
            // overwritten here.
            maskBitmap = savedMask;
            setAlpha(1f);
            touchPressed = false;
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPressed = true;
            touchDownTime = System.currentTimeMillis();
            savedMask = maskBitmap;
            // The black mask is built once, at the measured size at that moment, and reused for
            // later presses.
            if (blankMask == null) {
                blankMask =PictureUtil.drawableToBitmap(new ColorDrawable(Color.parseColor("#000000")),getMeasuredWidth(),getMeasuredHeight());
            }
            maskBitmap = blankMask;
            // Fades the whole view while the figure is shown unclipped.
            setAlpha(0.4f);
        }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
            maskBitmap = savedMask;
            setAlpha(1f);
            touchPressed = false;
            postInvalidate();
        }
        return true;
    }

    /**
     * The black view-sized mask shown during a press, created on the first ACTION_DOWN.
     */
    private Bitmap blankMask;
    /**
     * Holds the real mask aside between down and up or cancel.
     */
    private Bitmap savedMask;

    public interface OnFigureHeadViewListener {
        public void onClick();
    }

    public void setOnFigureHeadViewListener(OnFigureHeadViewListener listener) {
        this.listener = listener;
    }


    /**
     * Returns the figure's scale whatever its rotation, as the length of the matrix's first column
     * (values 0 and 3). For example, scale 2 turned 90° gives values 0 and 2, so the result is 2.
     */
    public float getMatrixScale() {
        float[] matrixValues = new float[9];
        figureMatrix.getValues(matrixValues);
        float scaleX = matrixValues[0];
        float skewX = matrixValues[3];
        return (float) Math.sqrt(scaleX * scaleX + skewX * skewX);
    }

    /**
     * Clears paramsInitialized so the next draw fits and places the new mask from its own size.
     */
    public void setBitmapMask(Bitmap bitmapMask) {
        this.maskBitmap = bitmapMask;
        paramsInitialized=false;
        postInvalidate();
    }

    /**
     * Maps the figure's bounds through the matrix and returns the centre of the resulting
     * axis-aligned box; resourceBitmap must be non-null.
     */
    public Float[] getFigureCenter(Matrix matrix) {
        RectF rectF = new RectF(0, 0, resourceBitmap.getWidth(), resourceBitmap.getHeight());
        matrix.mapRect(rectF);
        float xCenter = rectF.centerX();
        float yCenter = rectF.centerY();
        return new Float[]{xCenter, yCenter};
    }

    /**
     * Same as getFigureCenter but for any bitmap; retrieveMaskParams uses it to find the mask's
     * centre after translation.
     */
    public Float[] getBitmapCenter(Matrix matrix, Bitmap bitmap) {
        LogUtil.e("getCenter==============getWidth:" + bitmap.getWidth() + ";getHeight:" + bitmap.getHeight());
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rectF);
        float xCenter = rectF.centerX();
        float yCenter = rectF.centerY();
        return new Float[]{xCenter, yCenter};
    }


    /**
     * Returns null if the asset can't be opened or decoded, since every exception and error is
     * swallowed.
     */
    private Bitmap loadAssetBitmap(String path) {
        Bitmap image = null;
        AssetManager am = getContext().getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return image;
    }

    public float getDensity() {
        // 获取当前屏幕的逻辑密度
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Rounds to the nearest pixel: 36 dp at density 2.625 is 94.5, and adding 0.5 before
     * truncation gives 95.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
