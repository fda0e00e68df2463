/*
 * Shows the user's photos in two tabbed pages, each a MyPhotosFragment built for its page index (0
 * or 1). After the views are bound, init sets up the action bar through MyPhotosHelper, attaches
 * the pager adapter and links the tabs to the pager. The adapter keeps soft references to the
 * fragments it creates, keyed by page index. The current page index is saved with the instance
 * state and restored when the activity is recreated.
 */
package com.soltefen.album.View.homePage.Me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;

import java.lang.ref.SoftReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.my_photos_activity)
public class MyPhotosActivity extends BaseActivity {

    @ViewById(R.id.my_photos_ab)
    THActionBar actionBar;
    @ViewById(R.id.my_photos_tabs)
    TabLayout tabs;
    @ViewById(R.id.my_photos_vp)
    ViewPager vp;

    MyPhotosVPAdapter vpAdapter;

    /**
     * Page index to fragment, held softly; getItem reuses an entry until the garbage collector
     * clears it, then builds a new fragment.
     */
    private SparseArray<SoftReference<MyPhotosFragment>> vpCache = new SparseArray<SoftReference<MyPhotosFragment>>();

    MyPhotosHelper uiHelper;

    @AfterViews
    void init() {
        uiHelper = new MyPhotosHelper(this);

        actionBar.setTitle(R.string.myPhotos);
        // The back icon is tinted with the app's main color before being set as the left icon.
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(uiHelper.getActionBarClickListener());
        actionBar.hideDivider();

        vpAdapter = new MyPhotosVPAdapter(getSupportFragmentManager());
        vp.setAdapter(vpAdapter);
        // Tabs are built from the adapter's page count and getPageTitle, so the adapter is
        // attached to the pager first.
        tabs.setupWithViewPager(vp);
        tabs.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onRestoreInstanceState.
        outState.putInt("POSITION", vp.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt falls back to 0 when the key is absent, so the first page is shown.
        vp.setCurrentItem(savedInstanceState.getInt("POSITION"));
    }

    class MyPhotosVPAdapter extends FragmentStatePagerAdapter {

        public MyPhotosVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyPhotosFragment fragment;
            // Page 1 the first time: nothing is cached, so a new fragment is created and stored;
            // it is built again only after its reference is cleared.
            if (vpCache.get(position) == null || vpCache.get(position).get() == null) {
                fragment = MyPhotosFragment.newInstance(position);
                vpCache.put(position, new SoftReference<MyPhotosFragment>(fragment));
            } else {
                fragment = vpCache.get(position).get();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titled cases in getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence titles;
            switch (position) {
                case 0:
                    titles = StringUtils.getStringFromRes(R.string.fof);
                    break;
                case 1:
                    titles = StringUtils.getStringFromRes(R.string.ffGuideTitle2);
                    break;
                default:
                    // Any other index gets the base PagerAdapter title, which is null.
                    titles = super.getPageTitle(position);
            }
            return titles;
        }
    }
}
