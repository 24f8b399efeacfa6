// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView, not served): shows the
// image with a draggable frame of the chosen ratio and crops the bitmap to that frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only four modes; here FREE keeps the bitmap's own ratio, so the frame covers the whole
     * image.
     */
    public enum CropMode { SQUARE, RATIO_16_9, RATIO_4_3, FREE }

    private CropMode cropMode = CropMode.FREE;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    /** The part of the bitmap inside the frame (the largest centred one of the ratio until moved). */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, (int) frame.left), top = Math.max(0, (int) frame.top);
        int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float ratio = cropMode == CropMode.SQUARE ? 1f : cropMode == CropMode.RATIO_16_9 ? 16f / 9
                : cropMode == CropMode.RATIO_4_3 ? 4f / 3 : w / h;
        float fw = Math.min(w, h * ratio), fh = fw / ratio;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // Only moves count, so the frame is dragged but never resized, unlike the library's
        // handles; the view-pixel delta is divided by the display scale and clamped so the frame
        // stays inside the bitmap.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] m = new float[9];
            bitmapToView().getValues(m);
            float scale = m[Matrix.MSCALE_X] == 0 ? 1 : m[Matrix.MSCALE_X];
            float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
            dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Bitmap pixels to view pixels: the drawable's density scaling, then the image matrix. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        float k = getDrawable().getIntrinsicWidth() / (float) bitmap.getWidth();
        matrix.preScale(k, k);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(frame);
            bitmapToView().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
