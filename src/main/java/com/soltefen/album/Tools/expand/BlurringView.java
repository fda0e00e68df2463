package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.soltefen.album.Tools.expand.BlurDrawer.Blur;
import com.soltefen.album.Tools.expand.BlurDrawer.BlurUtil;

/**
 * 把另一个 view 画成模糊的背景
 */
public class BlurringView extends View {
    private static final int DOWN_SAMPLING = 8;
    private static final int BLUR_RADIUS = 4;
    private View mBlurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) return;
        Bitmap small = BlurUtil.drawViewToBitmap(mBlurredView, mBlurredView.getWidth(), mBlurredView.getHeight(), DOWN_SAMPLING);
        Bitmap blurred = Blur.apply(getContext(), small, BLUR_RADIUS);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
