/*
 * Shows a blurred snapshot of a container view behind a sliding drawer. On the first slide offset
 * above zero, the container is drawn into a downsampled bitmap, blurred, and shown in an ImageView
 * whose alpha then follows the offset. When the offset returns to zero or the drawer closes, the
 * image is hidden and its bitmap dropped, so each opening takes a fresh snapshot.
 */
package com.soltefen.album.Tools.expand.BlurDrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.PritaNix.DrawerLayout;

public class BlurDrawerListener implements DrawerLayout.DrawerListener {

    private static final int DEFAULT_RADIUS = 10;
    private static final int DEFAULT_DOWN_SAMPLING = 3;

    private Context mContext;
    private View mContainer;
    private ImageView mBlurImage;

    private int mBlurRadius;
    private int mDownSampling;


    /**
     * 要显示模糊效果的View和包含模糊的View
     * @param mContext
     * @param mContainer 背景要模糊的View
     * @param mBlurImage 用于显示模糊背景的ImageView
     */
    public BlurDrawerListener(Context mContext, View mContainer, ImageView mBlurImage) {
        this.mContext = mContext;
        this.mBlurRadius = DEFAULT_RADIUS;
        this.mDownSampling = DEFAULT_DOWN_SAMPLING;
        this.mContainer = mContainer;
        this.mBlurImage = mBlurImage;
    }


    public void setBlurImage(){
        // The old bitmap is cleared before the snapshot is drawn. The intermediate downsampled
        // bitmap is recycled only after the blurred result has been set.
        mBlurImage.setImageBitmap(null);
        mBlurImage.setVisibility(View.VISIBLE);
        Bitmap mBlurBitmap = BlurUtil.drawViewToBitmap(mContainer, mContainer.getWidth(), mContainer.getHeight(), mDownSampling);
        final Bitmap result = Blur.apply(mContext, mBlurBitmap, mBlurRadius);
        mBlurImage.setImageBitmap(result);
        mBlurBitmap.recycle();
    }

    public void clearBlurImage(){
        mBlurImage.setVisibility(View.GONE);
        mBlurImage.setImageBitmap(null);
    }

    public void setBlurRadius(int blurRadius){
        // Values outside 1–25 are ignored and the previous radius is kept. For example, 30 leaves
        // the default of 10.
        if(blurRadius > 0 && blurRadius <= 25){
            this.mBlurRadius = blurRadius;
        }
    }

    public void setDownSampling(int downSampling){
        // Unlike the radius, this value is stored without any range check.
        this.mDownSampling = downSampling;
    }


    private void setBlurAlpha(float slideOffset){
        // The snapshot is taken only while the image is hidden, so later slide frames of the same
        // opening reuse it and only change alpha.
        if(mBlurImage.getVisibility() != View.VISIBLE){
            setBlurImage();
        }
        BlurUtil.setAlpha(mBlurImage, slideOffset);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // An offset of 0 means the drawer is fully closed.
        if(slideOffset > 0){
            setBlurAlpha(slideOffset);
        }else {
            clearBlurImage();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        clearBlurImage();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
