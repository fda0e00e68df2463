package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltefen.album.R;

/**
 * The app's loading indicator: an arc turning around the centre of the view, in the app colour
 * or the one given by {@link #setColor(int)}.
 */
public class PacProgressBar extends View {

    private static final int ARC_SWEEP = 90;
    private static final int DEGREES_PER_FRAME = 8;

    private Paint mPaint;
    private RectF mOval = new RectF();
    private int mStartAngle = 0;

    public PacProgressBar(Context context) {
        super(context);
        init();
    }

    public PacProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PacProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.app_main_color));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // at most 40dp across, centred in the view
        size = Math.min(size, 40 * getResources().getDisplayMetrics().density) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(mOval, mStartAngle, ARC_SWEEP, false, mPaint);
        if (getVisibility() == VISIBLE) {
            mStartAngle = (mStartAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
