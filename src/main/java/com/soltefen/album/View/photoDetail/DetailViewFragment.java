/*
 * Shows one photo of a pager in a zoomable full-screen view. The position comes from the arguments
 * or the saved state, and the bean is looked up in the host activity's list. A small thumbnail is
 * shown with a spinner, and the big bitmap is requested right away only when this page is the
 * pager's current item. The big-image listener passes its result to a UI-thread method that hides
 * the placeholders and sets the image, or recycles the view when there is no usable bitmap.
 */
package com.soltefen.album.View.photoDetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.View.BaseV4Fragment;

import java.lang.ref.SoftReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.detailview_fragment)
public class DetailViewFragment<T> extends BaseV4Fragment {
    public static final String BUNDLE_DATA_POSITION = "position";

    @ViewById(R.id.detailview_fragment_IV)
    SubsamplingScaleImageView mIV;

    @ViewById(R.id.detailview_fragment_loadingIV)
    ImageView mLoadingIV;

    @ViewById(R.id.detailview_fragment_PB)
    ProgressBar loadingPB;

    @ViewById(R.id.detailview_fragment_bigPB)
    ProgressBar bigPB;

    HomepageImageBean mBean;
    int position;
/**
 * Set in initData. It lets later callbacks reach the host after getActivity() returns null, until
 * the reference is cleared.
 */
SoftReference<DetailViewActivity> sActivity;
    private DetailViewActivity getDetailViewActivity() {
        // Uses the attached activity first, then the soft reference, and otherwise returns null.
        return getActivity() != null ? (DetailViewActivity)getActivity() : (sActivity != null && sActivity.get() != null ? sActivity.get() : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state. If neither exists, position stays 0.
        if (getArguments() != null) {
            position = getArguments().getInt(BUNDLE_DATA_POSITION);
        } else if (savedInstanceState != null) {
            position = savedInstanceState.getInt(BUNDLE_DATA_POSITION);

        }
        // For an out-of-range position or a missing list, mBean stays null and initData does
        // nothing.
        if (getDetailViewActivity() != null && getDetailViewActivity().mBeans != null && position >= 0 && position < getDetailViewActivity().mBeans.size()) {
            mBean = getDetailViewActivity().mBeans.get(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_DATA_POSITION, position);
    }

    @AfterViews
    public void initData() {
        if (mBean != null) {
            sActivity = new SoftReference<DetailViewActivity>((DetailViewActivity) getActivity());

            mIV.setMaxScale(4f);
            mIV.setQuickScaleEnabled(true);
            loadingPB.setVisibility(View.VISIBLE);
            // If there is no small URL, the placeholder is hidden and loadingPB stays visible
            // until the big load reports back.
            String photoUrl = mBean.getPhotoUrl(THImageLoaderHelper.PHOTO_SIZE_SMALL);
            if (photoUrl != null) {
                mLoadingIV.setVisibility(View.VISIBLE);

                MyImageLoader.displayPhotoWithGlide(getDetailViewActivity(), photoUrl, mLoadingIV, R.color.bg_black, thumbImageLoadingListener);
            } else{
                mLoadingIV.setVisibility(View.GONE);
            }

            // Other pages defer the big load until initLoadBigPhoto is called again.
            if (getDetailViewActivity() != null && getDetailViewActivity().viewPager.getCurrentItem() == position) {
                initLoadBigPhoto();
            }
        }
    }


    ImageLoadListener thumbImageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap bmp, String imageUri) {
            if (loadingPB != null) loadingPB.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(Exception e, Object... extra) {
            if (loadingPB != null) loadingPB.setVisibility(View.GONE);
        }
    };

    /**
     * True once a big load has started. It is reset on a missing image, a failed load, or a null
     * or recycled bitmap, so a later initLoadBigPhoto call can retry.
     */
    boolean isInitLoadedBigPhoto = false;
    long start = 0;

    void initLoadBigPhoto() {
        if (mIV != null && !isInitLoadedBigPhoto) {
            isInitLoadedBigPhoto = true;
            loadBitPhoto();
        }
    }

    private void loadBitPhoto() {
        if (mBean != null && mBean.getImage() != null) {
            String photoUrl = mBean.getPhotoUrl(THImageLoaderHelper.PHOTO_SIZE_BIG);
            MyImageLoader.displayPhotoWithGlide(getDetailViewActivity(), photoUrl, imageLoadingListener);
        } else {
            // Clearing the flag here allows a retry once the bean has an image.
            isInitLoadedBigPhoto = false;
        }
    }

    ImageLoadListener imageLoadingListener = new ImageLoadListener<Bitmap>() {
        @Override
        public void onSuccess(Bitmap anyUrl, String anyObject) {
            loadLocalPhotoToBigView(anyUrl);
        }

        @Override
        public void onFailed(Exception e, Object... extra) {
            isInitLoadedBigPhoto = false;
            // Passing null routes failure through the same cleanup as a recycled bitmap: the
            // placeholders are hidden and the view is recycled.
            loadLocalPhotoToBigView(null);
        }
    };

    /**
     * AndroidAnnotations posts this call to the main thread, so the views can be changed from the
     * loader's callback.
     */
    @UiThread
    void loadLocalPhotoToBigView(Bitmap bmp) {
        if (bigPB != null) bigPB.setVisibility(View.GONE);
        if(mLoadingIV != null) mLoadingIV.setVisibility(View.GONE);
        if (loadingPB != null) loadingPB.setVisibility(View.GONE);
        if (mIV != null) {
            // A recycled bitmap counts as a failure, as does a null one.
            if (bmp != null && !bmp.isRecycled()) {
                // mBean is cleared in onDestroy, so a result that arrives after destruction is not
                // applied.
                if (mBean != null) {
                    mIV.setMinimumTileDpi(100);
                    mIV.setImage(ImageSource.bitmap(bmp));
                    mLoadingIV.setVisibility(View.GONE);
                }
            } else {
                isInitLoadedBigPhoto = false;
                releaseBitmap();
            }
        }
    }

    @Click({R.id.detailview_fragment_IV, R.id.detailview_fragment_loadingIV})
    public void clickPhoto() {
        // The click is forwarded only when the view is unzoomed: scale 0 before an image is set,
        // or at its minimum scale. Taps while zoomed in are ignored.
        if (mIV.getScale() == 0 || mIV.getScale() == mIV.getMinScale()) getDetailViewActivity().clickPhoto(mLoadingIV);
    }

    public void releaseBitmap() {
        if (mIV != null) {
            mIV.recycle();
        }
    }

    @Override
    public void onDestroy() {
        releaseBitmap();
        if (mIV != null) {
            mIV.destroyDrawingCache();
        }
        // Clearing the bean makes a late big-image result skip setImage.
        mBean = null;
        super.onDestroy();
    }
}
