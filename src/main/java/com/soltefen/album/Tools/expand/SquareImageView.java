package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide; {@link #setWidth(int)} fixes the side.
 */
public class SquareImageView extends ImageView {

    private int mWidth = 0;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWidth(int width) {
        if (mWidth != width) {
            mWidth = width;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = mWidth > 0 ? mWidth : getMeasuredWidth();
        setMeasuredDimension(side, side);
    }
}
