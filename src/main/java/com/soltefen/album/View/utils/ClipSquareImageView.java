package com.soltefen.album.View.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 剪切图片的控件：中间是剪切框（圆形或按比例的矩形），框外变暗；
 * 单指拖动、双指缩放图片，图片始终盖满剪切框。{@link #clip()} 返回框内的原图部分。
 */
public class ClipSquareImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    public enum SHAPE {
        ROUND, REGTANGLE
    }

    private static final float MAX_SCALE_TIMES = 4f;

    private SHAPE shape = SHAPE.REGTANGLE;
    private int widthWeight = 1;
    private int heightWeight = 1;
    private int borderMargin;

    private final RectF borderRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float minScale = 1f;
    private boolean needResetMatrix = true;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    private ScaleGestureDetector scaleGestureDetector;
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipSquareImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        borderMargin = (int) (20 * context.getResources().getDisplayMetrics().density);

        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setShape(SHAPE shape) {
        this.shape = shape;
        if (shape == SHAPE.ROUND) {
            widthWeight = 1;
            heightWeight = 1;
        }
        resetBorder();
    }

    /**
     * 剪切框的宽高比 widthWeight : heightWeight
     */
    public void setBorderWeight(int widthWeight, int heightWeight) {
        if (widthWeight <= 0 || heightWeight <= 0) {
            return;
        }
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        resetBorder();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        needResetMatrix = true;
        resetMatrixIfReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBorder();
    }

    private void resetBorder() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float maxW = w - 2 * borderMargin;
        float maxH = h - 2 * borderMargin;
        float borderW = maxW;
        float borderH = borderW * heightWeight / widthWeight;
        if (borderH > maxH) {
            borderH = maxH;
            borderW = borderH * widthWeight / heightWeight;
        }
        float left = (w - borderW) / 2f;
        float top = (h - borderH) / 2f;
        borderRect.set(left, top, left + borderW, top + borderH);

        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        if (shape == SHAPE.ROUND) {
            maskPath.addCircle(borderRect.centerX(), borderRect.centerY(), Math.min(borderW, borderH) / 2f, Path.Direction.CW);
        } else {
            maskPath.addRect(borderRect, Path.Direction.CW);
        }

        needResetMatrix = true;
        resetMatrixIfReady();
        invalidate();
    }

    /**
     * 图片按能盖满剪切框的最小比例显示，居中于剪切框
     */
    private void resetMatrixIfReady() {
        Drawable d = getDrawable();
        if (!needResetMatrix || d == null || borderRect.isEmpty()) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        needResetMatrix = false;
        minScale = Math.max(borderRect.width() / dw, borderRect.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(borderRect.centerX() - dw * minScale / 2f, borderRect.centerY() - dh * minScale / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderRect.isEmpty()) {
            return;
        }
        canvas.drawPath(maskPath, maskPaint);
        if (shape == SHAPE.ROUND) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), Math.min(borderRect.width(), borderRect.height()) / 2f, borderPaint);
        } else {
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleGestureDetector.onTouchEvent(event);

        // 多指时取各指的中点
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        int upIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (i == upIndex) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        if (count == 0) {
            return true;
        }
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                checkBounds();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getCurrentScale();
        float factor = detector.getScaleFactor();
        float target = scale * factor;
        if (target < minScale) {
            factor = minScale / scale;
        } else if (target > minScale * MAX_SCALE_TIMES) {
            factor = minScale * MAX_SCALE_TIMES / scale;
        }
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBounds();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 图片不能离开剪切框：框内不留空白
     */
    private void checkBounds() {
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        if (rect.left > borderRect.left) {
            dx = borderRect.left - rect.left;
        } else if (rect.right < borderRect.right) {
            dx = borderRect.right - rect.right;
        }
        if (rect.top > borderRect.top) {
            dy = borderRect.top - rect.top;
        } else if (rect.bottom < borderRect.bottom) {
            dy = borderRect.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * @return 剪切框内的图片（原图分辨率），没有图片时为 null
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || borderRect.isEmpty()) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) d).getBitmap();
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!new Matrix(matrix).invert(inverse)) {
            return null;
        }
        RectF srcRect = new RectF(borderRect);
        inverse.mapRect(srcRect);
        int left = Math.max(0, Math.round(srcRect.left));
        int top = Math.max(0, Math.round(srcRect.top));
        int right = Math.min(src.getWidth(), Math.round(srcRect.right));
        int bottom = Math.min(src.getHeight(), Math.round(srcRect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src, left, top, right - left, bottom - top);
        if (result == src) {
            // 调用方会回收结果，不能是正在显示的那张
            result = src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }
}
