/*
 * Shows a swipeable, full-screen pager of photos handed over by another screen. The list arrives
 * either as the object retained across a configuration change, or as a sticky EventBus event whose
 * type depends on the fromWhere extra; each event is removed once it has been read. Each page is a
 * fragment that pulls its item back through the PhotoDetailDataSource methods, and selecting a
 * page tells its cached fragment to load the large image. The selected index survives recreation
 * through saved state. An absent or empty list shows a toast and finishes the activity.
 */
package com.soltefen.album.View.photoDetail.ffPhotoDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soltefen.album.Model.EventBus.FFPhotoDetailEvent;
import com.soltefen.album.Model.EventBus.ListObjsEvent;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.Anim.DepthPageTransformer;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.guide.FFGuideActivity;
import com.soltefen.album.View.homePage.Me.UserProfileActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ff_photo_detail_activity)
public class FFPhotoDetailActivity extends BaseActivity implements FFPhotoDetailFragment.PhotoDetailDataSource {

    @ViewById(R.id.ff_photo_detail_indicator)
    CircleIndicator circleIndicator;

    @ViewById(R.id.ff_photo_detail_root)
    RelativeLayout root;

    @ViewById(R.id.ff_photo_detail_VP)
    ViewPager viewPager;

    @Extra
    String fromWhere;

    @Extra
    boolean clickToBack;

    private static final String BUNDLE_VIEWPAGER_INDEX = "bundle_viewpager_index";

    /**
     * -1 means no index is known yet. onCreate restores it from saved state, and only if it is
     * still negative does initView take the index from the event.
     */
    public int currentIndex = -1;

    /**
     * Holds Moment objects in the default case and raw items for the profile, local-select and
     * guide sources, which is why getData(int) casts by source.
     */
    private List<?> mData;//泛型问题,关注该类的使用

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clamps to the last page, so with 3 items a position of 5 becomes 2.
            if (position > mData.size() - 1) {
                position = mData.size() - 1;
            }

            currentIndex = position;

            // The fragment can be missing if the adapter has not created it or has already
            // destroyed it, so the load is skipped.
            FFPhotoDetailFragment current = fragmentCache.get(position);
            if (current != null) {
                current.initLoadBigPhoto();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * getCount reads mData, so the adapter reports zero pages until initView fills the list.
     */
    private ScreenSlidePagerAdapter mViewPageAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
    private SparseArray<FFPhotoDetailFragment> fragmentCache = new SparseArray<FFPhotoDetailFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(BUNDLE_VIEWPAGER_INDEX, -1);
        }
    }

    @AfterViews
    void initView() {
        // After a rotation the sticky event has already been removed, so the retained list is the
        // only source and is checked first.
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained instanceof List) {
            mData = (List<?>) retained;
        } else if (isFromUserProfileActivity()) {
            ListObjsEvent data = EventBus.getDefault().getStickyEvent(ListObjsEvent.class);
            mData = data != null ? data.list : null;
            // A restored index from onCreate takes precedence over the one carried by the event.
            if (currentIndex < 0 && data != null) {
                currentIndex = data.selectedIndex;
            }
            // Removing the sticky event stops a later opening of this screen from showing the same
            // stale list.
            EventBus.getDefault().removeStickyEvent(ListObjsEvent.class);
        } else if (isFromLocalSelectPhotoActivity()) {
            ListObjsEvent data = EventBus.getDefault().getStickyEvent(ListObjsEvent.class);
            mData = data != null ? data.list : null;
            if (currentIndex < 0 && data != null) {
                currentIndex = data.selectedIndex;
            }
            EventBus.getDefault().removeStickyEvent(ListObjsEvent.class);
        } else {
            // Default source: the list holds Moment items, as getData(int) expects.
            FFPhotoDetailEvent data = EventBus.getDefault().getStickyEvent(FFPhotoDetailEvent.class);
            mData = data != null ? data.getList() : null;
            if (currentIndex < 0 && data != null) {
                currentIndex = data.index;
            }
            EventBus.getDefault().removeStickyEvent(FFPhotoDetailEvent.class);
        }

        if (mData == null || mData.size() < 1) {
            ToastUtils.show(R.string.loadError_NoData);
            finish();
        } else {
            initViewPagerData();
        }
    }

    public void initViewPagerData() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(mViewPageAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The dot indicator is shown only for more than one page and never for the local-select or
        // guide sources.
        if (!isFromLocalSelectPhotoActivity() && mData.size() > 1) {
            circleIndicator.setViewPager(viewPager);
        }
        // currentIndex can still be -1 here, for example with a retained list and no saved index.
        // ViewPager clamps the value into the page range, so -1 opens the first page.
        viewPager.setCurrentItem(currentIndex);
    }

    public List getData() {
        if (mData != null) {
            return mData;
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            // viewPager is only injected after the layout is set, so it is checked before use.
            outState.putInt(BUNDLE_VIEWPAGER_INDEX, viewPager.getCurrentItem());
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned list is what initView reads back through
        // getLastCustomNonConfigurationInstance after recreation.
        return mData;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().removeStickyEvent(FFPhotoDetailEvent.class);
        super.onDestroy();
    }

    /**
     * The guide screen is handled exactly like the local-select screen.
     */
    public boolean isFromLocalSelectPhotoActivity() {
        return LocalSelectPhotoActivity.class.getName().equalsIgnoreCase(fromWhere)
                || FFGuideActivity.class.getName().equalsIgnoreCase(fromWhere);
    }

    public boolean isFromUserProfileActivity() {
        return UserProfileActivity.class.getName().equalsIgnoreCase(fromWhere);
    }

    @Override
    public Object getData(int position) {
        Object bean = null;
        if (mData != null) {
            if (position >= 0 && position < mData.size()) {
                // These sources hold the page items directly. Otherwise each item is a Moment and
                // the page gets its image.
                if (isFromLocalSelectPhotoActivity() || isFromUserProfileActivity()) {
                    bean = mData.get(position);
                } else {
                    bean = ((Moment)mData.get(position)).getImage();
                }
            }
        }
        return bean;
    }

    @Override
    public int getDataSize() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void clickPhoto(SubsamplingScaleImageView mIV) {
        if (clickToBack) {
            onBackPressed();
        } else {
            // Without clickToBack, a tap closes the screen only when the image is not zoomed in,
            // meaning its scale is 0 or equals its minimum scale.
            if (mIV.getScale() == 0 || mIV.getScale() == mIV.getMinScale()) {
                onBackPressed();
            }
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page whenever the data set
            // changes.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment gets only its position in its arguments and fetches its item through
            // this activity as the data source.
            FFPhotoDetailFragment f = new FFPhotoDetailFragment_();
            f.setmDataSource(FFPhotoDetailActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            f.setArguments(bundle);
            fragmentCache.put(position, f);
            return f;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps fragmentCache limited to the fragments that are still alive, so onPageSelected
            // never reaches a destroyed fragment.
            fragmentCache.remove(position);
        }
    }

}
