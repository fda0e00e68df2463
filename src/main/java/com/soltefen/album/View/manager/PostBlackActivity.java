/*
 * Shows a photo chosen elsewhere on a black screen, with an editable caption and the target
 * community's details, then posts it to that community. initView takes the bean from
 * GlobalVariables.gSelectedBean, clearing the global, and closes at once if none is set. An enter
 * animation shrinks the photo into place. Only then does loadData fill the caption, open the
 * keyboard and load the community's name, avatars and member names on a NormalEngine worker, which
 * refreshGroupInfo shows on the UI thread. The done button ensures the photo has a moment, saves a
 * changed caption, posts a DashboardPostEvent and closes.
 */
package com.soltefen.album.View.manager;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.DashboardPostEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.uiHelper.CommunityHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.post_activity)
public class PostBlackActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.post_IV)
    ImageView postIV;
    @ViewById(R.id.post_BG)
    RelativeLayout mainRL;

    @ViewById(R.id.post_groupInfoBar)
    LinearLayout groupInfoBar;
    @ViewById(R.id.post_groupAvatar)
    PacAvatarView groupAvatar;
    @ViewById(R.id.post_groupInfo)
    TextView groupInfo;
    @ViewById(R.id.post_groupName)
    TextView groupName;
    @ViewById(R.id.post_ET)
    EditText postET;
    @ViewById(R.id.post_AB)
    THActionBar actionBar;

    /**
     * Id of the community to post to; if no community is found for it, the group bar is hidden and
     * the posted event carries a null community.
     */
    @Extra
    String communityId;
    String[] groupAvatars;
    String groupUserNames;
    Community community;
    HomepageImageBean mBean;
    /**
     * Caption at load time, compared on done so the moment is only updated and synced when the
     * text changed.
     */
    String oldCaption;

    @AfterViews
    void initView() {
        postIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        postIV.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
        mainRL.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_black));

        actionBar.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
        actionBar.setTitleColor(ResourceUtils.getColorResource(R.color.bg_white));
        actionBar.setTitle(R.string.shareToPac);
        actionBar.setLeftIconSrc(R.drawable.btn_icon_cancel_white);
        actionBar.setRightIconSrc(R.drawable.btn_icon_done);
        actionBar.setOnClickListener(this);
        actionBar.hideDivider();

        groupInfoBar.setVisibility(View.VISIBLE);
        final View rootView = getRootView(this);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // Screen height minus the visible frame, less the status bar. For example, on a
                // 1920 px screen with a 75 px status bar, a frame from 75 to 1100 gives 1920 -
                // 1025 - 75 = 820, which passes the 100 px test, so the bar's y becomes 820 minus
                // 55 dp. With the keyboard hidden, the frame runs 75 to 1920, the result is 0, and
                // y falls back to screen height minus 145 dp.
                int heightDifference = screenHeight - (r.bottom - r.top);

                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }

                if (heightDifference > 100) {
                    groupInfoBar.setY(heightDifference - DeviceUtils.dpToPx(55));
                }
                else {
                    groupInfoBar.setY(DeviceUtils.screenHPixels - DeviceUtils.dpToPx(145));
                }
            }
        });

        mBean = GlobalVariables.gSelectedBean;
        // The global is cleared right after reading so a later launch cannot pick up this bean
        // again.
        GlobalVariables.gSelectedBean = null;
        if (mBean == null) {
            // With no bean there is nothing to post, so the screen closes before any animation or
            // loading.
            finishIt();
        }
        else {
            MyImageLoader.displayPhotoWithGlide(this, mBean, postIV, THImageLoaderHelper.PHOTO_SIZE_SMALL);
            enterAnimStart();
        }
    }

    void enterAnimStart() {
        actionBar.setAlpha(0f);
        postET.setAlpha(0f);
        actionBar.animate().alpha(1f).setStartDelay(500).setDuration(400).start();
        postET.animate().alpha(1f).setStartDelay(500).setDuration(400).start();

        postET.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
        // The photo starts 2.3 times larger, shifted left by the screen width over 2.9 and up by
        // 20 dp over 2.9. It animates back to its laid-out place over 600 ms while the action bar
        // and caption fade in after a 500 ms delay.
        postIV.setScaleX(2.3f);
        postIV.setScaleY(2.3f);
        postIV.setTranslationY(-DeviceUtils.dpToPx(20) / 2.9f);
        postIV.setTranslationX(-DeviceUtils.screenWPixels / 2.9f);
        postIV.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(600).setListener(new AnimUtil.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Loading waits for the end of the animation, so the caption and keyboard appear
                // only once the photo has settled.
                loadData();
            }
        }).start();
    }

    private void loadData() {
        oldCaption = mBean.getCaption();
        postET.setText(oldCaption);

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker; groupAvatars and groupUserNames are left unset when no
                // community is found.
                community = CommunityHelper.getInstance().getCommunityById(communityId);
                if (community != null) {
                    groupAvatars = community.getSharedUsersAvatars();

                    StringBuffer sb = new StringBuffer();
                    List<CommunityMember> sharelist = community.getSharedUsers();
                    // The names of up to the first three shared users are joined with commas, and
                    // the trailing comma is dropped. Past three, morePeople is appended with the
                    // remaining count, so members A to E give A,B,C followed by that text
                    // formatted with 2.
                    for (int n = 0; n < sharelist.size() && n < 3; n++) {
                        sb.append(sharelist.get(n).getUserServer().getName());
                        sb.append(",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    if (sharelist.size() > 3) {
                        sb.append(StringUtils.getStringFromRes(R.string.morePeople, sharelist.size() - 3));
                    }
                    groupUserNames = sb.toString();
                }

                refreshGroupInfo();
            }
        });

        // Focus, caret at the end of the caption and the soft keyboard are set on the UI thread
        // right after the worker is submitted, without waiting for it.
        postET.requestFocus();
        postET.setSelection(postET.length());
        showSoftInput(postET);
    }

    @UiThread
    void refreshGroupInfo() {
        // Called from the worker; @UiThread moves it to the main thread before any view is
        // touched.
        if (community != null) {
            groupName.setText(community.getName());
            groupAvatar.setAvatarUrl(groupAvatars);
            groupInfo.setText(groupUserNames);
        }
        else {
            groupInfoBar.setVisibility(View.GONE);
        }
    }

    private View getRootView(Activity context) {
        // First child of the content frame, which is the root of this activity's own layout.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // 0 is the left (cancel) button, 1 the right (done) button
        switch (btn) {
            case 0:
                finishIt();
                break;

            case 1:
                final String newCaption = postET.getText().toString();

                showDataLoadProgressDialog();

                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Ensures the bean has a moment: it reuses the newest moment for the
                        // image, or else adds the image to the root folder.
                        if (mBean.mMoment == null) {
                            Moment moment = MomentFactory.getInstance().getNewestMomentByImageId(mBean.getImage().getId());
                            if (moment == null) {
                                moment = MomentFactory.getInstance().addMomentToFolder(mBean, FoldersDataFactory.getRootFolder());
                            }
                            mBean.mMoment = moment;
                        }

                        //modify caption
                        if (!newCaption.equals(oldCaption)) {
                            // Every moment of the image gets the new caption, the in-memory moment
                            // is updated to match, and a sync pushes the change; an unchanged
                            // caption skips all three.
                            MomentFactory.getInstance().updateMomentsCaptionByImageId(mBean.getImage().getId(), newCaption);
                            mBean.mMoment.setCaption(newCaption);

                            SyncProcessService.startSyncService();
                        }

                        // The event carries the bean with its moment set, plus the community,
                        // which is null if none was found. finishIt is @UiThread, so calling it
                        // from this worker closes the screen on the main thread.
                        EventBus.getDefault().post(new DashboardPostEvent(mBean, community));
                        finishIt();
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with showSoftInput in loadData so the keyboard is dismissed when the screen
        // pauses.
        hideSoftInput();
    }

    @UiThread
    public void finishIt() {
        // Closes with the slide animations in place of the default transition; @UiThread lets the
        // worker in the done handler call it.
        finish();
        overridePendingTransition(R.anim.slide_in_show, R.anim.slide_out_hide);
    }
}
