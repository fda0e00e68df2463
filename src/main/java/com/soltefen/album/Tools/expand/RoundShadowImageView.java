/*
 * Paints a filled circle with a drop shadow behind the image, and makes the view shadowHeight
 * pixels taller than its spec so the shadow has room below. The circle spans the view's width and
 * sits against the top edge, and the image content is drawn over it. setBackColor and setShadow
 * change the paint values that are read on each draw.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

/**
 * 带阴影的圆形背景 ImageView
 */

public class RoundShadowImageView extends ImageView {

    private int backColor = Color.GREEN;          // 背景颜色
    /**
     * Extra pixels below the circle, added both as bottom padding and to the measured height.
     */
    private int shadowHeight = DeviceUtils.dpToPx(20);       // 阴影高度
    private float shadowX = 0;                      // X偏移
    private float shadowY = DeviceUtils.dpToPx(5);           // Y偏移
    private float shadowR = DeviceUtils.dpToPx(3);           // 模糊半径
    private int shadowColor = ResourceUtils.getColorResource(R.color.bg_black_20);   // 阴影颜色



    private Paint paint = new Paint();

    public RoundShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 使用软件层绘制阴影
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The bottom padding keeps the image content out of the shadow strip.
        setPadding(0, 0, 0, shadowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画一个背景

        if(canvas != null){
            // The colour and shadow are re-applied on every draw, so setter changes show up on the
            // next redraw.
            paint.setColor(backColor);
            paint.setShadowLayer(shadowR, shadowX, shadowY, shadowColor);

            paint.setAntiAlias(true);
            // Centre (w/2, w/2) and radius w/2 fit the circle across the width from the top. For a
            // width of 120 this gives centre (60, 60) and radius 60.
            canvas.drawCircle(canvas.getWidth() >> 1, canvas.getWidth() >> 1, canvas.getWidth() >> 1, paint);

            // Called after the circle so the image is drawn on top of it.
            super.onDraw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measure modes are ignored. The spec sizes are used as given, with shadowHeight added to
        // the height.
        setMeasuredDimension(widthSize,  heightSize + shadowHeight);
    }

    // ------------------------------------------------------------
    // 公共方法

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /**
     * 阴影设置
     *
     * @param shadowX     X偏移
     * @param shadowY     Y偏移
     * @param shadowR     模糊半径
     * @param shadowColor 颜色
     */
    public void setShadow(float shadowX, float shadowY, float shadowR, int shadowColor) {
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.shadowR = shadowR;
        this.shadowColor = shadowColor;
    }

}
