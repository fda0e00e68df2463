package com.soltefen.album.Camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The in-app camera's composition grid: two vertical and two horizontal lines cutting the preview in thirds.
 */
public class CameraGridLineView extends View {

    private Paint linePaint;

    public CameraGridLineView(Context context) {
        this(context, null);
    }

    public CameraGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
            linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (linePaint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, linePaint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, linePaint);
        }
    }
}
