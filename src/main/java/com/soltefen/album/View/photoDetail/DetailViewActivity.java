/*
 * Shows a swipeable full-screen pager of photos handed over through a sticky EventBus event, with
 * a transparent action bar, a dashboard overlay and, when a communityId is given, a comment view.
 * initData reads the sticky DetailViewDataEvent, copies its list into mBeans and removes the
 * event, then builds the two helpers and wires the pager through initViewPagerData.
 * DetailViewActivityHelper drives the pages and the current bean, while DashboardHelper owns the
 * dashboard and the delete dialog. onSaveInstanceState posts the list back as a sticky event with
 * the pager index, so a recreated activity reads both again. Trash recovery runs on a worker
 * thread and then removes the shown page.
 */
package com.soltefen.album.View.photoDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.Anim.DepthPageTransformer;
import com.soltefen.album.Tools.expand.ExpandableTextView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.photoDetail.comment.PacCaptionView;
import com.soltefen.album.View.photoDetail.dashboard.DashboardHelper;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.detailview_activity)
public class DetailViewActivity extends BaseActivity {
    /**
     * Key for the pager position, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String BUNDLE_VIEWPAGER_INDEX = "bundle_viewpager_index";

    /**
     * -1 means no restored position, so initData takes the event's selectIndex; a restored 3 stays
     * 3, while a fresh launch with selectIndex 5 starts at 5.
     */
    public int currentIndex = -1;
    @Extra
    public String communityId;
    @Extra
    public boolean isDirectToDashboard;
    @ViewById(R.id.detailview_ab)
    THActionBar actionBar;
    @ViewById(R.id.detailview_activityRL)
    public RelativeLayout mainRL;
    @ViewById(R.id.detailview_activityPager)
    ViewPager viewPager;
    @ViewById(R.id.detailview_dashboardVS)
    public ViewStub dashboardVS;
    @ViewById(R.id.detailview_descTV)
    ExpandableTextView descTV;
    @ViewById(R.id.detailview_descLL)
    RelativeLayout descLL;
    @ViewById(R.id.detailview_pacCommentViewVS)
    ViewStub pacCommentViewVS;
    @ViewById(R.id.detailview_guideVS)
    ViewStub guideVS;
    @ViewById(R.id.detailview_trash_delete)
    TextView trashDeleteBtn;
    @ViewById(R.id.detailview_trash_recover)
    TextView trashRecoverBtn;
    @ViewById(R.id.detailview_time)
    TextView photoTime;


    public DetailViewActivityHelper mUIHelper;
    DashboardHelper dashboardHelper;
    public List<HomepageImageBean> mBeans;
    PacCaptionView pcv;
    ImageView commentBtn;
    ImageView likeBtn;
    TextView commentInfo;
    RelativeLayout commentRL;
    LinearLayout guideRL;
    private InfoBlurDialog mDeleteInfoDialog;
    private HomepageImageBean mCurrentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPrimaryDarkColor(ResourceUtils.getColorResource(R.color.bg_black));
        FacebookSdk.sdkInitialize(this);
        // A restored position is read here so that initData keeps it instead of the event's
        // selectIndex.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(BUNDLE_VIEWPAGER_INDEX, -1);
        }
    }

    @AfterViews
    protected void initData() {
        mainRL.getRootView().setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_black));

        final DetailViewDataEvent dataEvent = EventBus.getDefault().getStickyEvent(DetailViewDataEvent.class);
        // Without at least one photo there is nothing to page through, so the screen shows an
        // error toast and closes at once.
        if (dataEvent == null || dataEvent.data == null || dataEvent.data.size() < 1) {
            ToastUtils.show(R.string.loadError_NoData);
            finish();
            return;
        }
        if (currentIndex < 0) {
            currentIndex = dataEvent.selectIndex;
        }
        mUIHelper = new DetailViewActivityHelper(this);
        dashboardHelper = new DashboardHelper(this);
        // The list is copied before the sticky event is dropped, so adding or removing pages edits
        // only this copy.
        mBeans = new ArrayList<>(dataEvent.data);
        // Removing the event keeps a later detail screen from reading this photo list by mistake.
        EventBus.getDefault().removeStickyEvent(DetailViewDataEvent.class);
        /**初始化header*/
        actionBar.setLeftIconSrc(R.drawable.btn_icon_back_shadow);
        actionBar.setTitle("");
        actionBar.hideDivider();
        actionBar.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
        actionBar.setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
            @Override
            public void onTHActionBarClicked(int btn) {
                // 0: left (back) button, 1: right (delete) button
                switch (btn) {
                    case 0:
                        onBackPressed();
                        break;
                    case 1:
                        // The delete dialog acts on mCurrentBean, the bean last passed to
                        // setCurrentBean.
                        dashboardHelper.showDeleteDialog(1, mCurrentBean);
                        break;
                }
            }
        });
        // Community mode shows the comment view, turns off drag-to-delete and hides the
        // description block.
        if (!TextUtils.isEmpty(communityId)) {
            mUIHelper.initCommentView(communityId);
            dashboardHelper.setCanDragToDelete(false);
            descLL.setVisibility(View.GONE);
        }
        initViewPagerData();
    }

    /**
     * The delete icon appears only outside community mode and only when show is true; every other
     * case clears the right icon.
     */
    public void showOrHideDeleteBtn(boolean show) {
        if (TextUtils.isEmpty(communityId)) {
            if (show) {
                actionBar.setRightIconSrc(R.mipmap.btn_icon_delete_shadow);
            } else {
                actionBar.setRightIconBmp(null);
            }
        } else {
            actionBar.setRightIconBmp(null);
        }
    }

    public void initViewPagerData() {
        // isInited guards the stub, because a ViewStub can be inflated only once and a second
        // inflate throws.
        if (dashboardHelper != null && !dashboardHelper.isInited()) {
            dashboardVS.inflate();
            dashboardHelper.initView();
        }
        if (mUIHelper != null) {
            viewPager.setOnPageChangeListener(mUIHelper);
            viewPager.setAdapter(mUIHelper.getPagerAdapter());
            viewPager.setPageTransformer(true, new DepthPageTransformer());
            viewPager.setCurrentItem(currentIndex);
            // Selection handling is called directly so the start page is set up even when the
            // pager reports no change, for example when the start index is 0.
            mUIHelper.onPageSelected(currentIndex);

        }
        // When the screen was opened straight to the dashboard, the dashboard is shown without
        // waiting for a tap.
        if (isDirectToDashboard) {
            dashboardHelper.initData(false, true);
        }
    }

    @UiThread
    public void refreshCommentView(String momentID, int commentCount, final int likeCount, final boolean like) {
        if (mUIHelper != null) {
            mUIHelper.refreshCommentView(momentID, commentCount, likeCount, like);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            outState.putInt(BUNDLE_VIEWPAGER_INDEX, viewPager.getCurrentItem());
            // initData took the photos off the sticky event: a recreated screen reads them there again
            EventBus.getDefault().postSticky(new DetailViewDataEvent<>(viewPager.getCurrentItem(), mBeans));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 409 result from request 400 adds its "comments" extra (0 if absent) to the current
        // comment count; any result from 403 runs the dashboard's back filter animation.
        if (requestCode == 400 && resultCode == 409) {
            mUIHelper.addCommentCount(data.getIntExtra("comments", 0));
        } else if (requestCode == 403 && dashboardHelper != null) {
            dashboardHelper.animBackFilter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUIHelper != null) {
            if (mUIHelper.getPagerAdapter() != null) {
                mUIHelper.getPagerAdapter().notifyDataSetChanged();
            }
        }
        // Re-applying the current bean lets the helper refresh it after another screen returns.
        if (getCurrentBean() != null)
            setCurrentBean(getCurrentBean());
        // Facebook app events are activated here and deactivated in onPause, so the two calls stay
        // paired.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // The helper is released and set to null; nextPhoto and isCurrentShowFragment return early
        // on null afterwards.
        if (mUIHelper != null) {
            mUIHelper.destory();
            mUIHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (dashboardHelper != null) {
            // Back leaves the screen when the dashboard was the entry point or is not showing,
            // tearing the dashboard down first; otherwise back only closes the dashboard.
            if (isDirectToDashboard || !dashboardHelper.dashboardIsShowing()) {
                dashboardHelper.destory();
                dashboardHelper = null;
                super.onBackPressed();
            } else {
                dashboardHelper.closeDashboard();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.detailview_trash_recover)
    public void trashRecoverButtonOnClick() {
        showDataLoadProgressDialog();
        // Recovery runs on the engine's worker thread; nextPhoto is posted to the main thread
        // because of its @UiThread annotation.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // With no moment attached nothing is recovered, but the page is still removed.
                if (null != mCurrentBean.mMoment) {
                    MomentFactory.getInstance().recoverMoment(mCurrentBean.mMoment);
                }
                nextPhoto();
                hideProgressDialog();
            }
        });

    }

    @UiThread
    public void nextPhoto() {
        if (null == mUIHelper) {
            return;
        }
        // When the helper reports that the page at currentIndex could not be removed, the screen
        // closes.
        if (!mUIHelper.viewpagerRemove(currentIndex)) {
            finish();
        }
    }

    public boolean isCurrentShowFragment(String beanId) {
        if (null == mUIHelper) {
            return false;
        }
        return mUIHelper.isCurrentFragment(beanId);
    }

    /**
     * Taps are ignored once back has torn the dashboard down and set it to null.
     */
    public void clickPhoto(View v) {
        if (null == dashboardHelper) {
            return;
        }
        dashboardHelper.initData(true);
    }

    /**
     * The jump is made without smooth scrolling, then the adapter is told to rebuild its pages.
     */
    public void switchViewPager(int position) {
        viewPager.setCurrentItem(position, false);
        mUIHelper.getPagerAdapter().notifyDataSetChanged();
    }

    /**
     * currentIndex is updated here so a later nextPhoto removes the page picked in the dashboard;
     * a position outside mBeans makes get throw.
     */
    public void dashboardSwitch(int position) {
        currentIndex = position;
        setCurrentBean(mBeans.get(position));
    }

    /**
     * The helper is updated before the field, so both hold the same bean once this returns.
     */
    public void setCurrentBean(HomepageImageBean bean) {
        mUIHelper.setCurrentBean(bean);
        mCurrentBean = bean;
    }

    public HomepageImageBean getCurrentBean() {
        return mCurrentBean;
    }
}
