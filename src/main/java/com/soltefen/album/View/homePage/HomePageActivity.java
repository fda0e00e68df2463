/*
 * Hosts the home screen: a main content fragment in a container, flanked by a left (folders) and
 * right (group) drawer. Setup runs in two stages: initLoading verifies the helper before views
 * exist, then initView wires the drawers and adds the main fragment, skipping everything if
 * verification failed. startCameraMode stacks a camera fragment on the back stack, and
 * onBackPressed unwinds it before closing drawers or exiting. restoreDrawer decides which drawers
 * are unlocked from the shared GlobalVariables.gHomepageBean.
 */
package com.soltefen.album.View.homePage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.PritaNix.DrawerLayout;
import com.soltefen.album.Camera.THCameraFragment_;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageActivityHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.Folders.FoldersDrawerFragment_;
import com.soltefen.album.View.homePage.Group.GroupDrawerFragment_;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.homepage_activity)
public class HomePageActivity extends BaseActivity {

    /**
     * Page index forwarded to the main fragment; the default -1 means no jump and is not
     * forwarded.
     */
    @Extra
    public int NOTIFICATION_JUMP_PAGE = -1;
    @Extra
    public int OPEN_DRAWER = 0; // 0=>no open,1=>open left drawer,2=>open right  drawer;

    @ViewById(R.id.homepage_drawerLayout)
    public DrawerLayout drawerLayout;

    @ViewById(R.id.homepage_blurView)
    public ImageView blurView;

    @ViewById(R.id.homepage_blurBlack)
    public View blurBlack;
    @ViewById(R.id.homepage_leftDrawer)
    public View leftDrawer;
    @ViewById(R.id.homepage_rightDrawer)
    public View rightDrawer;
    @ViewById(R.id.homepage_container)
    FrameLayout fragmentContainer;
    //fragments
    public HomePageMainFragment_ mHomepageMainFragment;
    public FoldersDrawerFragment_ foldersDrawerFragment;
    public GroupDrawerFragment_ groupDrawerFragment;
    //Manager
    private FragmentManager mFManager;
    //One helper
    private HomepageActivityHelper mUiHelper;
    private boolean mVerifyPass;
    //camera fragment
    private THCameraFragment_ mCameraFragment;
    private boolean isFullScreen;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterInject
    protected void initLoading() {
        // Runs after injection but before initView, so mVerifyPass is already set when views are
        // bound.
        mUiHelper = new HomepageActivityHelper(this);
        mVerifyPass = mUiHelper.verifyInit();
    }

    @AfterViews
    protected void initView() {
        // On failed verification no drawers or main fragment are set up, so mFManager and
        // mHomepageMainFragment stay null.
        if (!mVerifyPass) {
            return;
        }

        // Drawer fragments come from the framework FragmentManager, while the main content below
        // uses the support manager; the two lookups are not interchangeable.
        foldersDrawerFragment = (FoldersDrawerFragment_) getFragmentManager().findFragmentById(R.id.homepage_leftDrawer);
        foldersDrawerFragment.setUp(R.id.homepage_leftDrawer, drawerLayout);

        //set up the group drawer
        groupDrawerFragment = (GroupDrawerFragment_) getFragmentManager().findFragmentById(R.id.homepage_rightDrawer);
        groupDrawerFragment.setUp(R.id.homepage_rightDrawer, drawerLayout);

        // A transparent scrim keeps the content behind an open drawer undimmed.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        //Set up the main content.
        mFManager = getSupportFragmentManager();

        if (mHomepageMainFragment == null) {
            mHomepageMainFragment = new HomePageMainFragment_();
            mHomepageMainFragment.setFragmentLoadedListener(mUiHelper.getHomepageMainFragmentLoadedListener());
            if (this.NOTIFICATION_JUMP_PAGE > -1) {
                mHomepageMainFragment.NOTIFICATION_JUMP_PAGE = NOTIFICATION_JUMP_PAGE;
            }
            // If the container already holds a fragment, such as one restored by the framework, it
            // is replaced rather than stacked under the new one.
            android.support.v4.app.Fragment oldFragment = mFManager.findFragmentById(R.id.homepage_container);
            if (oldFragment != null) {
                mFManager.beginTransaction().replace(R.id.homepage_container, mHomepageMainFragment).commit();
            } else {
                mFManager.beginTransaction().add(R.id.homepage_container, mHomepageMainFragment).commit();
            }
        }

        //FirstShow
        mUiHelper.showGuide();
        // The OPEN_DRAWER extra picks a drawer to show on launch: 1 opens the left, 2 opens the
        // right, and any other value opens neither.
        if (OPEN_DRAWER == 1) {
            openOrCloseFoldersListView(true);
        } else if (OPEN_DRAWER == 2) {
            openOrCloseContactsShareView(true);
        }

    }

    public void lazyLoadData() {
        // The drawer listener is attached here rather than in initView, so drawer events before
        // this call reach no listener.
        drawerLayout.setDrawerListener(mUiHelper.getHomePageBlurDrawerListener());
        if (groupDrawerFragment != null) {
            groupDrawerFragment.reload();
        }

    }

    /**
     * Goes full screen, then overlays the fragment on the main content. addToBackStack makes the
     * back stack count nonzero, which is how onBackPressed detects this mode.
     */
    public void startCameraMode() {
        ViewUtils.toFullScreen(this, true);
        FragmentTransaction transaction = mFManager.beginTransaction();
        mCameraFragment = new THCameraFragment_();
        transaction.add(R.id.homepage_container, mCameraFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Leaves full screen and re-derives the drawer locks from the current homepage bean.
     */
    public void closeCameraMode() {
        mCameraFragment = null;
        ViewUtils.toFullScreen(this, false);
        restoreDrawer();
    }

    /**
     * Time of the last back press that showed the exit hint; 0 lets the first press always show
     * it.
     */
    long lastExitTime = 0;

    /**
     * Back presses are handled in priority order: overlay on the back stack, then the main
     * fragment, then an open left drawer, then an open right drawer, and only then the exit check.
     */
    @Override
    public void onBackPressed() {
        if (mFManager.getBackStackEntryCount() > 0) {
            if (mCameraFragment != null) {
                mCameraFragment.onBackPressed();
            }
            // The sticky DetailViewDataEvent is dropped so it is not redelivered to later
            // subscribers after the overlay closes.
            EventBus.getDefault().removeStickyEvent(DetailViewDataEvent.class);
            closeCameraMode();
            mFManager.popBackStack();
            return;
        } else {
            // A true result means the main fragment consumed the press.
            boolean result = mHomepageMainFragment.onBackPressed();
            if (result) {
                return;
            }
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            openOrCloseFoldersListView(false);
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            openOrCloseContactsShareView(false);
            return;
        }
        // Clearing search mode does not return, so the same press still proceeds to the exit
        // check.
        if (GlobalVariables.isSearchMode) {
            GlobalVariables.isSearchMode = false;
        }


        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A second press within 3000 ms exits. Example: a press at 10000 with lastExitTime 0 gives
        // a gap of 10000, so the hint shows and 10000 is stored; a press at 12000 gives a gap of
        // 2000, so globals are cleared and the activity finishes.
        if (currentTime - lastExitTime > 3000) {
            lastExitTime = currentTime;
            ToastUtils.show(R.string.exitTips);
        } else {
            GlobalVariables.destory();
            super.onBackPressed();
        }
    }

    public void restoreDrawer() {
        // Inside a non-root folder only one drawer is allowed: the right one for a community bean,
        // the left one otherwise. With no bean, or at the root, both are unlocked.
        if (null != GlobalVariables.gHomepageBean && !GlobalVariables.gHomepageBean.isRootFolder()) {
            if (GlobalVariables.gHomepageBean.isCommnuity()) {
                enableRightDrawer();
                disableLeftDrawer();
            } else {
                enableLeftDrawer();
                disableRightDrawer();
            }
        } else {
            enableDrawer();
        }
    }

    public void enableDrawer() {
        enableLeftDrawer();
        enableRightDrawer();
    }

    // lock mode 0: unlocked
    public void enableLeftDrawer() {
        drawerLayout.setDrawerLockMode(0, leftDrawer);
    }

    public void enableRightDrawer() {
        drawerLayout.setDrawerLockMode(0, rightDrawer);
    }

    public void disableDrawer() {
        disableLeftDrawer();
        disableRightDrawer();
    }

    // lock mode 1: locked closed
    public void disableLeftDrawer() {
        drawerLayout.setDrawerLockMode(1, leftDrawer);
    }

    public void disableRightDrawer() {
        drawerLayout.setDrawerLockMode(1, rightDrawer);
    }

    public void openOrCloseFoldersListView(boolean isOpen) {
        if (isOpen) {
            drawerLayout.openDrawer(leftDrawer);
        } else {
            drawerLayout.closeDrawer(leftDrawer);
        }
    }

    public void closeDrawer() {
        openOrCloseFoldersListView(false);
        openOrCloseContactsShareView(false);
    }

    public void openOrCloseContactsShareView(boolean isOpen) {
        if (isOpen) {
            drawerLayout.openDrawer(rightDrawer);
        } else {
            drawerLayout.closeDrawer(rightDrawer);
        }
    }

    public boolean isFolderDrawerOpen() {
        // START is treated as the left drawer and END, below, as the right one.
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public boolean isGroupDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * The annotation posts the call to the UI thread, so it can be invoked from background work.
     */
    @UiThread
    public void refreshFolderDrawer() {
        if (foldersDrawerFragment != null) {
            foldersDrawerFragment.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiHelper = null;
    }

    public void setBottomBarVisible(int bottomBarVisible) {
        // A non-null helper on the fragment is used as the sign that its views, including
        // bottomBarLL, are ready.
        if (mHomepageMainFragment != null && mHomepageMainFragment.getmUiHelper() != null) {
            mHomepageMainFragment.bottomBarLL.setVisibility(bottomBarVisible);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches above the bottom 50 dp band hide the comment input. Example: with a 1920 px
        // layout at 3x density the band is 150 px, so a touch at y < 1770 hides it. The event is
        // always passed on.
        if (drawerLayout != null && drawerLayout.getHeight() > 0 && (ev != null && ev.getY() < drawerLayout.getHeight() - DeviceUtils.dpToPx(50.0))) {
            if (mHomepageMainFragment != null && mHomepageMainFragment.getmUiHelper() != null) {
                mHomepageMainFragment.getmUiHelper().hideCommentInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
