package com.soltefen.album.View.homePage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PritaNix.ViewPagerScroll;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageMainFragmentHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.RoundShadowImageView;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.utils.PacPacTabHost;
import com.soltefen.album.View.utils.THMulitSelectedBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The album home's main part (inside HomePageActivity between the two drawers): the tab bar (folders,
 * home, groups), a pager of three {@link HomePageCardFragment}s (the folder opened from the left drawer,
 * all photos, the group opened from the right drawer), the multi-select bar, the upload/sync state bar
 * and the add button. The work is done by {@link HomepageMainFragmentHelper}.
 */
@EFragment(R.layout.homepage_main_fragment)
public class HomePageMainFragment extends BaseV4Fragment implements THMulitSelectedBar.THMulitSelectedClickListener {

    public interface OnFragmentLoaded {
        void loadHomePageRootView(View rootView);
    }

    public int NOTIFICATION_JUMP_PAGE = -1;

    @ViewById(R.id.homepage_main_actionBar)
    public PacPacTabHost actionBar;
    @ViewById(R.id.homepage_main_viewPager)
    public ViewPagerScroll viewPager;
    @ViewById(R.id.homepage_main_mulitSelectedBar)
    public THMulitSelectedBar mulitSelectedBar;
    @ViewById(R.id.homepage_main_syncStateLL)
    public LinearLayout syncStateLL;
    @ViewById(R.id.homepage_main_syncStateImage)
    public ImageView syncStateImage;
    @ViewById(R.id.homepage_main_syncStateTxt)
    public TextView syncStateTxt;
    @ViewById(R.id.homepage_main_syncStatePB)
    public ProgressBar tvProgressBar;
    @ViewById(R.id.homepage_main_bottomBarLL)
    public View bottomBarLL;
    @ViewById(R.id.homepage_main_addBtn)
    public RoundShadowImageView addBtn;

    private HomepageMainFragmentHelper mUiHelper;
    private OnFragmentLoaded mFragmentLoadedListener;

    public void setFragmentLoadedListener(OnFragmentLoaded listener) {
        mFragmentLoadedListener = listener;
    }

    public HomepageMainFragmentHelper getmUiHelper() {
        return mUiHelper;
    }

    @AfterViews
    void initView() {
        mUiHelper = new HomepageMainFragmentHelper(this);

        actionBar.setOnPacPacTabHostClickListener(mUiHelper);
        mulitSelectedBar.setMulitSelectedClickListener(this);
        mulitSelectedBar.setVisibility(View.GONE);
        syncStateLL.setVisibility(View.GONE);

        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mUiHelper.getHomepageCardAdapter());
        viewPager.addOnPageChangeListener(mUiHelper);
        viewPager.setCurrentItem(mUiHelper.getCurrentHomepageIndex());
        viewPager.setSwipeable(false);
        refreshActionBar();
        refreshAddBtn();

        if (NOTIFICATION_JUMP_PAGE > -1 && NOTIFICATION_JUMP_PAGE < 3) {
            mUiHelper.setCurrentHomepageIndex(NOTIFICATION_JUMP_PAGE);
        }

        if (mFragmentLoadedListener != null) {
            mFragmentLoadedListener.loadHomePageRootView(getView());
        }
        mUiHelper.startSync();
    }

    public void setCurrentHomepageIndex(int index) {
        if (mUiHelper != null) {
            mUiHelper.setCurrentHomepageIndex(index);
        }
    }

    public void refreshActionBar() {
        if (mUiHelper != null) {
            actionBar.setCurrentIndex(mUiHelper.getCurrentHomepageIndex());
        }
    }

    /** the add button takes the colour of the folder shown on the first page; the group page has none */
    public void refreshAddBtn() {
        if (mUiHelper == null || addBtn == null) {
            return;
        }
        int index = mUiHelper.getCurrentHomepageIndex();
        addBtn.setVisibility(index == 2 ? View.GONE : View.VISIBLE);
        if (index == 0 && mUiHelper.firstPagerFolder != null) {
            addBtn.setBackColor(mUiHelper.firstPagerFolder.getColorValue());
        } else {
            addBtn.setBackColor(ResourceUtils.getColorResource(R.color.app_main_color));
        }
    }

    public void animAddButtonShow(boolean show) {
        if (addBtn == null || addBtn.getVisibility() == View.GONE) {
            return;
        }
        addBtn.animate().translationY(show ? 0 : addBtn.getHeight() * 2).setDuration(200).start();
    }

    @Click(R.id.homepage_main_addBtn)
    void clickAddBtn() {
        if (mUiHelper != null && mUiHelper.getCurrentCardFragment() != null) {
            mUiHelper.getCurrentCardFragment().clickEmptyAddBtn();
        }
    }

    /** alpha 0..1 of the tab bar while the list is pulled down to the camera */
    public void setActionBarAlpha(float alpha) {
        mUiHelper.setActionBarAlpha((int) (alpha * 255));
    }

    public void disableViewPagerSwipe() {
        viewPager.setSwipeable(false);
    }

    public void restoreViewPagerSwipe() {
        viewPager.setSwipeable(mUiHelper.getCurrentHomepageIndex() != 1);
    }

    public void refreshMulitSelectedBar() {
        mulitSelectedBar.setTitle(GlobalVariables.getSelectedBeanSize());
    }

    /**
     * @param show    the bar is shown
     * @param failed  the last upload or sync failed
     * @param syncing a sync is running
     */
    @UiThread
    public void setSyncStateLLShow(boolean show, boolean failed, boolean syncing) {
        if (syncStateLL == null) {
            return;
        }
        syncStateLL.setVisibility(show ? View.VISIBLE : View.GONE);
        if (failed) {
            syncStateTxt.setText(StringUtils.getStringFromRes(R.string.uploadFail));
        } else if (syncing) {
            syncStateTxt.setText(StringUtils.getStringFromRes(R.string.uploading));
        }
        tvProgressBar.setVisibility(failed ? View.GONE : View.VISIBLE);
    }

    @UiThread
    public void showLoadingDialog() {
        showDataLoadProgressDialog();
    }

    @UiThread
    public void deleteDone() {
        hideProgressDialog();
        mUiHelper.showEditMode(false);
        mUiHelper.refreshMainList(true);
    }

    public void checkIsTop() {
        if (mUiHelper != null && mUiHelper.getCurrentCardFragment() != null) {
            mUiHelper.getCurrentCardFragment().checkIsTop();
        }
    }

    @Override
    public void onTHMulitSelectedClick(int id) {
        switch (id) {
            case R.id.th_mulitSelectedbar_deleteIcon:
            case R.id.th_mulitSelectedbar_clear_all:
                InfoBlurDialog dialog = new InfoBlurDialog();
                dialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
                dialog.setContent(StringUtils.getStringFromRes(R.string.confirmClearAllTrash));
                dialog.setListener(mUiHelper);
                dialog.show(getFragmentManager(), "homepage_delete_dialog");
                break;
            default:
                mUiHelper.showEditMode(false);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (GlobalVariables.gHomePageIsMulitSelectedMode && mUiHelper != null) {
            mUiHelper.showEditMode(false);
            return true;
        }
        if (mUiHelper != null && mUiHelper.getCurrentCardFragment() != null) {
            return mUiHelper.getCurrentCardFragment().onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUiHelper != null) {
            mUiHelper.destory();
        }
    }
}
