/*
 * Displays one grid cell of the homepage: either a photo with a selection mark and a sync-state
 * indicator, or a camera button in place of the photo. Callers set the checkbox, sync-type, camera
 * and selected-map values first, because setData and processData read them. Photo loading waits
 * until the view has a width. setData loads at once only if getWidth() is above zero; otherwise
 * onMeasure calls processData once the measured width grows. The child view fields are filled in
 * by the generated PacHomepageItemView_ subclass, so instances are expected to come from its build
 * methods.
 */
package com.soltefen.album.View.homePage.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.SquareImageView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pac_homepage_itemview)
public class PacHomepageItemView extends RelativeLayout
{

   

    @ViewById(R.id.pac_homepage_itemview_otherIcon)
    ImageView syncIconIV;
    @ViewById(R.id.pac_homepage_itemviewIV)
    SquareImageView iv;
    @ViewById(R.id.pac_homepage_itemview_syncIconFL)
    FrameLayout syncStateFL;
    @ViewById(R.id.pac_homepage_itemview_checkBox)
    ImageView selectedCB;
    @ViewById(R.id.pac_homepage_itemview_syncIcon)
    ProgressBar syncingPB;
    @ViewById(R.id.pac_homepage_itemviewCameraBtn)
    ImageView cameraBtn;
    private HomepageImageBean bean;
    private boolean isShowCheckBox;
    /**
     * Despite the name, this is an int display type that is handed to THUtils.showItemSync, and it
     * is overridden with SHOW_SYNC_NONE while the checkbox is shown.
     */
    private int       isShowSyncState;
    private boolean isCameraBtn;
    /**
     * This map belongs to the caller and is only read here, through THUtils.showItemChecked, to
     * decide whether this bean is drawn as selected.
     */
    private HashMap<String, HomepageImageBean> selectedBeanMap;

    public PacHomepageItemView(Context context)
    {
        this(context, null);
    }

    public PacHomepageItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setShowCheckBox(boolean isShow)
    {
        isShowCheckBox = isShow;
    }

    public void setShowSyncState(int showType)
    {
        isShowSyncState = showType;
    }

    public void setCameraBtn(boolean b)
    {
        isCameraBtn = b;
    }

    public void setSelectedMap(HashMap<String, HomepageImageBean> map)
    {
        selectedBeanMap = map;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width is taken before super.onMeasure so that processData runs only when the
        // measured width increases, for example from 0 on the first pass. This covers a setData
        // call made before the cell was laid out.
        int initWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > initWidth) {
        	processData();
        }
    }

    public void setViewWidth(int width)
    {
        iv.setWidth(width);
    }

    public void setData(HomepageImageBean photoItem)
    {
        bean = photoItem;
        if (isCameraBtn) {
            cameraBtn.setMinimumHeight(DeviceUtils.getHomePageItemHeight());
            cameraBtn.setVisibility(VISIBLE);
            selectedCB.setVisibility(INVISIBLE);
            iv.setVisibility(INVISIBLE);
        } else {
            cameraBtn.setVisibility(INVISIBLE);
            iv.setVisibility(VISIBLE);
            // A width of 0 means the view has not been measured yet, so loading is left to
            // onMeasure.
            if (getWidth() > 0) {
            	processData();
			}
        }

    }

    private void processData()
    {
    	if (bean != null) {        		
	        // The measured width of the inner image view chooses the load size. At or above
	        // PHOTO_SIZE_MIDDLE it asks for PHOTO_SIZE_BIG, and below it for PHOTO_SIZE_SMALL, so
	        // MIDDLE serves only as the threshold.
	        final int size = iv.getMeasuredWidth() >= THImageLoaderHelper.PHOTO_SIZE_MIDDLE
	                    ? THImageLoaderHelper.PHOTO_SIZE_BIG : THImageLoaderHelper.PHOTO_SIZE_SMALL;
	        MyImageLoader.displayPhotoWithGlide(getContext(), bean, iv, size);
	        THUtils.showItemChecked(isShowCheckBox, bean, selectedBeanMap, selectedCB);
	        THUtils.showItemSync(isShowCheckBox ? THUtils.SHOW_SYNC_NONE : isShowSyncState, 
	        		bean, syncStateFL, syncingPB, syncIconIV);
    	}
    }

    public void recycle()
    {
        // This clears the bitmap and drops the bean. A later width change in onMeasure then finds
        // bean null, and processData draws nothing.
        if (iv != null) {
            iv.setImageBitmap(null);
            bean = null;
        }
    }

   

}
