/*
 * Drives one card page of the home screen, which shows a folder (type 0), the root photo stream
 * (type 1) or a group community's message stream (type 2), fixed by the constructor's type.
 * loadHomeDataToUI builds the HomepageTypeBean from the folder or community the parent fragment
 * has selected, then loadData asks DataLoader for the page, and mainPageDataCallback drops results
 * for a stale target, merges paged group messages and pushes the items into the fragment's
 * adapter. Clicks, long clicks, multi-select mode, the floating date bar, the camera slide and the
 * comment input are handled here too. Delayed UI actions go through the ThisHandler queue.
 * Selection state and the multi-select flag live in GlobalVariables, and the constructor's
 * EventBus and message-listener registrations are undone in destory.
 */
package com.soltefen.album.Presenter.uiHelper.Homepage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;
import com.dalvetec.message.helper.MessageSendListener;
import com.dalvetec.message.helper.MessageSendListenerHelper;
import com.dalvetec.sync.DataServerHelper;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.sync.helper.LinkedFolderHelper;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenMessageListener;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenMessageListenerHelper;
import com.soltefen.album.HXSocial.helper.HXSendMessageHelper;
import com.soltefen.album.Model.EventBus.CommunitiesChangeEvent;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.EventBus.FolderAddContactsEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.EventBus.RefreshHomepageEvent;
import com.soltefen.album.Model.EventBus.UpdateFolderPropertyEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageMsgGroupBean;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.Presenter.uiHelper.CommunityHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.VibrateUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.friends.CreateCircleActivity_;
import com.soltefen.album.View.group.GroupManagerActivity_;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity_;
import com.soltefen.album.View.homePage.HomeGroupAdapter;
import com.soltefen.album.View.homePage.HomePageActivity;
import com.soltefen.album.View.homePage.HomePageCardFragment;
import com.soltefen.album.View.homePage.HomePageMainFragment;
import com.soltefen.album.View.homePage.HomepageGridAdapter;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.View.homePage.list.PacHomepagePhotosView;
import com.soltefen.album.View.photoDetail.DetailViewActivity_;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the card fragment's presenter and as its listener for view clicks, photo item events,
 * incoming messages and send completion; getUI() from BaseUIHelper gives the fragment, and most
 * entry points check it for null before touching views.
 */
public class HomepageCardHelper extends BaseUIHelper<HomePageCardFragment> implements SoltefenMessageListener, View.OnClickListener, PacHomepageItemEvent<HomepageImageBean>, MessageSendListener {
    /**
     * Target of this page; stays null until getHomeTypeBean fills it, and for types 0 and 2 it
     * stays unchanged while the parent fragment has no folder or community selected.
     */
    private HomepageTypeBean mBean;

    /**
     * 0 = folder page, 1 = root page, 2 = community page; set once in the constructor and used to
     * pick the adapter class, the stale-result checks and event filtering.
     */
    private int contentType = 1; //默认展示主界面

    /**
     * Duration in milliseconds of the slide-back animation in animShowContentView.
     */
    private static final int ANIM_UP_DURATION = 100;
    /**
     * Set while a page request is in flight; getMoreMessages refuses to start another until the
     * callback clears it.
     */
    public boolean isLoadingMoreMessage;
    /**
     * Cursor for the next page of community messages; null means no further page is known, and
     * loadData resets it to null so the next result replaces the list.
     */
    public Integer messageNextPage;
    /**
     * Item count of the list last handed to the adapter.
     */
    public int momentsCount;
    /**
     * Keeps the activity's side drawer disabled for the whole touch gesture and restores it on
     * ACTION_UP; returning false leaves the event for the touched view to handle as usual.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getActivity().restoreDrawer();
            } else {
                getActivity().disableDrawer();
            }
            return false;
        }
    };

    /**
     * True from loadData until either callback method runs.
     */
    public boolean isLoadingData = false;
    /**
     * Last accepted result; its data list is what the adapter shows, what the detail screen
     * receives as a sticky event, and what the trash-clearing dialog passes for deletion.
     */
    private DetailViewDataEvent<HomepageImageBean> mMainData;
    /**
     * Single callback shared by full loads and by getMoreMessages, so it must tell a fresh first
     * page from an appended later page.
     */
    public DataCallback mainPageDataCallback = new DataCallback<DetailViewDataEvent>() {

        // Holds at most one list, keyed by the communityId of the last fresh result; later pages
        // for the same id are appended into that same list.
        private HashMap<String, List<HomepageImageBean>> messageCache = new HashMap<>();

        @Override
        public void dataLoadSuccess(DetailViewDataEvent t, Object... info) {
            // Both flags are cleared before any early return, so a discarded stale result still
            // unblocks paging and further loads.
            isLoadingMoreMessage = false;
            isLoadingData = false;

            // On a community page a result is dropped unless its communityId matches the community
            // now selected in the parent's third pager, since the answer can arrive after the user
            // switched groups.
            if (contentType == 2) {
                if (getParentFragment() == null || getParentFragment().getmUiHelper() == null
                        || getParentFragment().getmUiHelper().thirdPagerCommunity == null) {
                    return;
                }
                if (t == null) {
                    return;
                }
                if (TextUtils.isEmpty(t.communityId)) {
                    return;
                }
                if (!t.communityId.equalsIgnoreCase(getParentFragment().getmUiHelper().thirdPagerCommunity.getId())) {
                    return;
                }
            } else if (contentType == 0) {
                if (getParentFragment() == null || getParentFragment().getmUiHelper() == null
                        || getParentFragment().getmUiHelper().firstPagerFolder == null) {
                    return;
                }

                if (t == null) {
                    return;
                }
                if (TextUtils.isEmpty(t.folderId)) {
                    return;
                }

                if (!t.folderId.equalsIgnoreCase(getParentFragment().getmUiHelper().firstPagerFolder.getId())) {
                    return;
                }
            }


            boolean needScroll = true;
            // A fresh load always lands in the first branch because loadData set messageNextPage
            // to null: the cache is cleared, t.data stored and t becomes mMainData. A
            // getMoreMessages result for the same community, with the cursor still non-null, takes
            // the else branch, so e.g. 20 cached items plus a 20-item page become one list of 40.
            if (mMainData == null || getUI() == null || messageNextPage == null || !messageCache.containsKey(t.communityId)) {
                messageCache.clear();
                messageCache.put(t.communityId, t.data);
                mMainData = t;
            } else {
                // Appending a later page must not jump the list back to the top.
                needScroll = false;
                if (t != null && t.data != null) {
                    messageCache.get(t.communityId).addAll(t.data);
                }
                mMainData.nextPage = t.nextPage;
                // mMainData now points at the merged cached list, so the adapter below receives
                // every page loaded so far.
                mMainData.data = messageCache.get(t.communityId);
            }
            LogUtils.e("H3c", "GET:" + mMainData.data.size() + "====" + (mBean == null ? "root" : (mBean.getId() + "===" + mBean.getAlias())));
            if (mMainData != null && getUI() != null) {
                momentsCount = mMainData.data.size();
                // Grid pages (types 0 and 1) feed a HeaderRecyclerViewAdapter through setItems;
                // the community page's adapter takes the list through setData.
                if (contentType != 2) {
                    ((HeaderRecyclerViewAdapter) getUI().adapter).setItems(mMainData.data);
                } else {
                    ((BaseRecycleViewAdapter) getUI().adapter).setData(mMainData.data);
                }
                getUI().adapter.notifyDataSetChanged();
                // Only a fresh result whose selectIndex is 0 scrolls to the top.
                if (t.selectIndex == 0 && needScroll) {
                    getUI().scrollToTop();
                }
                // Paging and the drawer refresh apply only to community pages with at least one
                // item; messageNextPage is only ever set here, so other page types always replace
                // their list.
                if (mMainData.data.size() > 0 && mBean != null && mBean.isCommnuity()) {
                    messageNextPage = t.nextPage;
                    refreshCommnuityDrawer();
                    if (mMainData.msgGroupBeans != null && mMainData.msgGroupBeans.size() > 0) {
                        // Unread check: the first message group owned by someone else whose last
                        // message time is at or after the stored red-dot date triggers one unread
                        // refresh; e.g. a stored time of 1000 ms and another member's group at
                        // 1200 ms triggers it, while groups the current user owns never do.
                        Date lastReadTime = UserSPHelper.getGroupRedDotDate(mBean.getCommunityId());
                        for (HomepageMsgGroupBean homepageMsgGroupBean : mMainData.msgGroupBeans) {
                            if (homepageMsgGroupBean.msgGroupOnwer != null && !homepageMsgGroupBean.msgGroupOnwer.isMyself() &&
                                    homepageMsgGroupBean.getLastMessageTime() >= lastReadTime.getTime()) {
                                LogUtils.e("nightq", "getUnreadCommunityUnread " + "有新消息就刷新 红点。");
                                getUnreadCommunityUnread();
                                break;
                            }
                        }
                    }
                }
                // The fast scroller appears only when the adapter holds more than 20 items, e.g.
                // 21 shows it and 20 hides it.
                getUI().fastScroller.setIsShow(getUI().mainRV.getAdapter().getItemCount() > 20);
            }
            // A successful load clears the community adapter's error state set by dataLoadFail.
            if (contentType == 2) {
                ((HomeGroupAdapter) getUI().adapter).isLoadingError = false;
            }
            // The dialog is hidden 300 ms later through the handler; removing any pending hide
            // first keeps exactly one queued, and the null check covers the time after destory.
            if (thisHandler != null) {
                thisHandler.removeMessages(HANDLER_HIDE_LOADINGDIALOG);
                thisHandler.sendEmptyMessageDelayed(HANDLER_HIDE_LOADINGDIALOG, 300);
            }
        }

        @Override
        public void dataLoadFail(Object... objs) {
            // On failure the community adapter is flagged as errored and redrawn, and the loading
            // dialog is hidden at once rather than after a delay.
            isLoadingMoreMessage = false;
            isLoadingData = false;
            if (getUI() == null) {
                return;
            }
            if (contentType == 2) {
                ((HomeGroupAdapter) getUI().adapter).isLoadingError = true;
            }
            getUI().adapter.notifyDataSetChanged();
            hideLoadingDialog();

            LogUtils.e("H6c", "data load fail");
        }
    };

    /**
     * Shared by the camera slide and the content slide-back animations.
     */
    private AccelerateInterpolator accInter = new AccelerateInterpolator();
    /**
     * When the camera slide ends, the activity enters camera mode and then the icon, text, action
     * bar alpha and list position are put back, so the card is laid out as before when the user
     * returns; nothing happens if the activity is gone.
     */
    private Animator.AnimatorListener showCameraViewAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            HomePageActivity ha = getActivity();
            if (ha == null) {
                return;
            }
            ha.startCameraMode();
            isViewMoving = false;
            getUI().bgCameraIcon.setY(ivOldY);
            getUI().bgCameraTV.setY(tvOldY);
            getParentFragment().setActionBarAlpha(1f);
            getUI().mainRV.setY(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * Swallows the first show request of the date bar, which only arms the hide timer.
     */
    private boolean isFirstShowNavigationBar = true;
    /**
     * Whether the date bar is currently shown; guards against animating it in or out twice.
     */
    private boolean isCardTopInfoBarShowing = false;
    /**
     * Taken-at time currently printed in the date bar; the text is only rebuilt when this changes.
     */
    private long lastTime = 0;
    /**
     * Cache of the last looked-up top item position and its time, so scrolling within one item
     * skips the adapter lookup.
     */
    private int lastTopItemIndex = -1;
    private long lastTopItemTime = 0;
    private static final long TOUCH_ANIM_DURATION = 500;
    /**
     * True while a slide animation runs; cleared by the animation code when it finishes.
     */
    public boolean isViewMoving = false;
    /**
     * Start positions of the camera icon and text, saved by showCameraView and restored when its
     * animation ends.
     */
    private int ivOldY, tvOldY;


    /**
     * Registers with EventBus and with the incoming-message helper for every type, but only
     * community pages (type 2) listen for send completion; the handler is created on the
     * constructing thread's looper, as the no-argument Handler constructor does.
     */
    public HomepageCardHelper(HomePageCardFragment homePageCardFragment, int type) {
        super(homePageCardFragment);
        contentType = type;
        this.thisHandler = new ThisHandler();
        EventBus.getDefault().register(this);
        SoltefenMessageListenerHelper.getInstance().addSoltefenMessageListener(this);
        if (type == 2) {
            MessageSendListenerHelper.getInstance().addListener(this);
        }
    }

    public HomepageTypeBean getBean() {
        return mBean;
    }

    public void setBean(HomepageTypeBean mBean) {
        this.mBean = mBean;
    }

    /**
     * Null when the fragment is gone; the cast assumes the fragment is hosted by HomePageActivity.
     */
    public HomePageActivity getActivity() {
        return getUI() != null ? (HomePageActivity) getUI().getActivity() : null;
    }

    /**
     * Null when the fragment is gone; the cast assumes the card sits inside HomePageMainFragment.
     */
    public HomePageMainFragment getParentFragment() {
        return getUI() != null ? (HomePageMainFragment) getUI().getParentFragment() : null;
    }

    /**
     * Nulling the handler turns the handler-guarded methods into no-ops after teardown.
     */
    @Override
    public void destory() {
        this.thisHandler = null;
        SoltefenMessageListenerHelper.getInstance().removeSoltefenMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true whenever mBean no longer matches what the parent fragment selects, and also
     * when the parent or its helper is unavailable. Example: folder page with mBean on folder "a"
     * while the parent now holds folder "b" gives true; the root page gives false only when mBean
     * exists and is already root.
     */
    private boolean haveChangedHomeTypeBean() {
        boolean flag = true;
        if (getParentFragment() == null || getParentFragment().getmUiHelper() == null) {
            flag = true;
        } else {
            switch (contentType) {
                case 0:
                    // 如果比较对象是文件夹
                    Folder oldFolder = getParentFragment().getmUiHelper().firstPagerFolder;
                    if (oldFolder == null || mBean == null || (!mBean.isSubFolder()) || (!oldFolder.getId().equalsIgnoreCase(mBean.getFolderId()))) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case 1:
                    // 如果比较对象是主页
                    if (mBean == null || (!mBean.isRootFolder())) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                case 2:
                    // 如果比较对象是群组
                    Community oldCommunity = getParentFragment().getmUiHelper().thirdPagerCommunity;
                    if (oldCommunity == null || mBean == null || (!mBean.isCommnuity()) || (!oldCommunity.getId().equalsIgnoreCase(mBean.getCommunityId()))) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
            }
        }
        return flag;
    }

    /**
     * Reloads only when the target changed, but always refreshes the unread state, which itself
     * does nothing unless this is a community page.
     */
    public void reloadIfDataChange() {
        if (haveChangedHomeTypeBean()) {
            // 每次启动当前页面看是否要切换文件夹，切换数据
            loadHomeDataToUI();
        }

        getUnreadCommunityUnread();
    }

    /**
     * Runs on the NormalEngine pool: asks the server for comments since the stored marker, and any
     * non-empty list means unread. A failure counts as no unread. With no unread the community is
     * re-fetched, its increased_at becomes the new red-dot date and the sticky GroupUnreadEvent is
     * removed; with unread the event is posted sticky so later subscribers still get it.
     */
    private void getUnreadCommunityUnread() {
        if (contentType == 2 && (mBean != null) && (mBean.isCommnuity())) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because mBean can change between submit and
                    // run.
                    if (mBean == null || (!mBean.isCommnuity())) {
                        return;
                    }
                    GroupUnreadEvent unreadEvent = new GroupUnreadEvent();
                    unreadEvent.community = mBean.mCommunity;
                    try {
                        String since = UserSPHelper.getGroupCommentSince(mBean.getCommunityId());
                        unreadEvent.cum = SocialServiceFactory.getCommunityUnreadComments(mBean.getCommunityId(), since);
                        if (unreadEvent.cum.list != null && unreadEvent.cum.list.size() > 0) {
                            unreadEvent.hasUnread = true;
                        } else {
                            unreadEvent.hasUnread = false;
                        }
                    } catch (Exception e) {
                        unreadEvent.hasUnread = false;
                    }
                    if (!unreadEvent.hasUnread) {
                        try {
                            Community community = SocialServiceFactory.getCommunity(mBean.getCommunityId());
                            mBean.updateCommunity(community);
                        } catch (Exception e) {
                            LogUtils.e("nightq", "SocialServiceFactory getCommunity " + e.getMessage());
                        }
                        try {
                            UserSPHelper.setGroupRedDotDate(mBean.getCommunityId(), mBean.mCommunity.getIncreased_at());
                        } catch (Exception e) {
                        }
                        EventBus.getDefault().removeStickyEvent(GroupUnreadEvent.class);
                    } else {
                        EventBus.getDefault().postSticky(unreadEvent);
                    }
                    // Posted with a null argument; this class's own CommunitiesChangeEvent handler
                    // returns at once when the list is null.
                    EventBus.getDefault().post(new CommunitiesChangeEvent(null));

                    // The header row is redrawn back on the UI thread, as this task runs on a pool
                    // thread.
                    SoltefenApplication.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getUI() != null && getUI().mainRV != null) {
                                refreshGroupInfoBarContent();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 从网络获取数据，更新主界面主要内容
     */
    public void loadHomeDataToUI() {
        // 解析需要的头部数据
        getHomeTypeBean();

        // 有头部数据才加载主体
        if (mBean != null) {
            //如果不是群组类型，取消多选状态
            if (!mBean.isCommnuity() && GlobalVariables.gHomePageIsMulitSelectedMode) {
                showEditMode(false);
            }

            // Passing true scrolls to the top, as loadData expects when the folder or community is
            // switched.
            refreshLoadData(true);
        }
    }

    /**
     * Precondition: mBean is non-null. Community pages sync the user into the group's chat first;
     * other pages empty the global current-message list under its lock, since that list is shared
     * with other threads. The header is then redrawn and data loaded without a dialog.
     */
    private void refreshLoadData(boolean isScrollToTop) {
        if (mBean.isCommnuity()) {
            HXSendMessageHelper.syncUserToHXGroupThread(mBean.mCommunity);
        } else {
            synchronized (GlobalVariables.gCurrentMsg) {
                GlobalVariables.gCurrentMsg.clear();
            }
        }

        refreshGroupInfoBarContent();

        loadData(false, isScrollToTop);
    }

    /**
     * @param showLoading
     * @param isScrollToTop 切换文件夹时为true，其他的为false
     */
    public void loadData(boolean showLoading, boolean isScrollToTop) {
        // The root page skips loading entirely while GlobalVariables.isSearchMode is set; folder
        // and community pages still load.
        if (GlobalVariables.isSearchMode && (contentType == 1)) {
            return;
        }

        isLoadingData = true;
        if (showLoading) {
            showLoadingDialog();
        }

        // Resetting the cursor to null makes the callback treat the answer as a fresh first page
        // and replace the cache, and the in-flight flag blocks getMoreMessages until then.
        isLoadingMoreMessage = true;
        messageNextPage = null;
        DataLoader.getInstance().getMainPageData(mBean, isScrollToTop, mainPageDataCallback);
    }

    /**
     * Returns -1 when the layout manager is not set yet.
     */
    public int getListTopItemPosition() {

        LinearLayoutManager llm = (LinearLayoutManager) getUI().llm;
        return llm != null ? llm.findFirstVisibleItemPosition() : -1;
    }

    public int getListLastItemPosition() {

        LinearLayoutManager llm = (LinearLayoutManager) getUI().llm;
        return llm != null ? llm.findLastVisibleItemPosition() : -1;
    }

    /**
     * Grid pages use a GridLayoutManager and the community page a LinearLayoutManager; the result
     * is true only when item 0 is completely visible.
     */
    public boolean isScrollToListTop() {
        boolean isScrollToTop = false;
        if (contentType != 2) {
            int firstCIndex = ((GridLayoutManager) getUI().llm).findFirstCompletelyVisibleItemPosition();
            isScrollToTop = (firstCIndex == 0);
        } else {
            int firstCIndex = ((LinearLayoutManager) getUI().llm).findFirstCompletelyVisibleItemPosition();
            isScrollToTop = (firstCIndex == 0);
        }
        return isScrollToTop;
    }

    /**
     * Acts only when the target changed: removes the sticky unread event and empties the folder or
     * community adapter. The root page's list is not emptied, only its background is reset.
     */
    public void clearContent() {
        if (haveChangedHomeTypeBean()) {
            EventBus.getDefault().removeStickyEvent(GroupUnreadEvent.class);
            if (getUI().mainRV != null) {
                if (contentType == 0) {
                    ((HeaderRecyclerViewAdapter) getUI().adapter).setItems(new ArrayList<HomepageImageBean>());
                } else if (contentType == 2) {
                    ((BaseRecycleViewAdapter) getUI().adapter).setData(null);
                }

                getUI().adapter.notifyDataSetChanged();

                getUI().mainRV.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_white));
            }
        }
    }

    /**
     * 用来解析数据，在真正加载数据前把数据ID给准备好
     */
    private HomepageTypeBean getHomeTypeBean() {
        // Fills or updates mBean from the parent's current selection; the root page always resets
        // it to root. When the parent holds no folder or community for this type, mBean is
        // returned unchanged, possibly null.
        if (getParentFragment() != null && getParentFragment().getmUiHelper() != null) {
            switch (contentType) {
                case 0:
                    // 如果比较对象是文件夹
                    Folder oldFolder = getParentFragment().getmUiHelper().firstPagerFolder;
                    if (oldFolder == null) {
                        return mBean;
                    }

                    if (mBean == null) {
                        mBean = new HomepageTypeBean(oldFolder);
                    } else {
                        mBean.mFolder = oldFolder;
                    }
                    break;
                case 1:
                    // 如果比较对象是主页
                    if (mBean == null) {
                        mBean = new HomepageTypeBean();
                    }
                    mBean.setToRoot();
                    break;
                case 2:
                    // 如果比较对象是群组
                    Community oldCommunity = getParentFragment().getmUiHelper().thirdPagerCommunity;
                    if (oldCommunity == null) {
                        return mBean;
                    }

                    if (mBean == null) {
                        mBean = new HomepageTypeBean(oldCommunity);
                    } else {
                        mBean.mCommunity = oldCommunity;
                    }
                    break;
            }
        }
        setBean(mBean);
        return mBean;
    }

    /**
     * Requests the next community page only when a cursor exists and no request is running; the
     * shared callback then appends it to the cached list.
     */
    public void getMoreMessages() {
        if (messageNextPage != null && !isLoadingMoreMessage) {
            isLoadingMoreMessage = true;
            DataLoader.getInstance().getCommunityContentById(mBean.getCommunityId(), messageNextPage, false, mainPageDataCallback);
        }
    }

    /**
     * The drawer only changes for community pages and only while the activity exists.
     */
    private void refreshCommnuityDrawer() {

        if (mBean != null && mBean.isCommnuity() && getActivity() != null) {
            getActivity().groupDrawerFragment.notifyDataSetChanged();
        }
    }

    public int getContentType() {
        return contentType;
    }


    /**
     * Leaves multi-select, then slides the list down to the screen bottom over 500 ms, using an
     * animator from 0 to 500 normalised by 500. Example: screen 1920, status bar 60 and list at y
     * 100 give transHeight 1760; at value 0.5 the list sits at 980, icon and text are 100 px lower
     * and the action bar alpha is 0.5.
     */
    public void showCameraView() {
        showEditMode(false);

        isViewMoving = true;
        final int oldY = (int) getUI().mainRV.getY();
        final int transHeight = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - oldY;
        ivOldY = (int) getUI().bgCameraIcon.getY();
        tvOldY = (int) getUI().bgCameraTV.getY();
        final ValueAnimator va = ValueAnimator.ofFloat(0, 500);
        va.setDuration(TOUCH_ANIM_DURATION);
        va.setInterpolator(accInter);
        va.addListener(showCameraViewAnimListener);
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (((float) animation.getAnimatedValue()) / 500f);
                float toY = oldY + transHeight * value;
                getUI().mainRV.setY(toY);
                getUI().bgCameraIcon.setY(ivOldY + value * 200f);
                getUI().bgCameraTV.setY(tvOldY + value * 200f);
                getParentFragment().setActionBarAlpha(1f - value);
                // The update listener removes itself once the animation reaches its end value.
                if (value >= 1f) {
                    va.removeUpdateListener(this);
                }
            }
        });
    }

    /**
     * Slides a view from its current y back to 0 over ANIM_UP_DURATION; e.g. a view at y 400 is at
     * 300 when value is 0.25. isViewMoving is cleared only when value reaches 1.
     */
    public void animShowContentView(final View contentView) {
        if (getUI() == null) {
            return;
        }
        if (contentView == null) {
            return;
        }
        isViewMoving = true;
        final int oldY = (int) contentView.getY();
        final ValueAnimator va = ValueAnimator.ofFloat(0, 500);
        va.setDuration(ANIM_UP_DURATION);
        va.setInterpolator(accInter);
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (((float) animation.getAnimatedValue()) / 500f);
                float toY = oldY * (1 - value);
                contentView.setY(toY);
                if (value >= 1f) {
                    isViewMoving = false;
                    va.removeUpdateListener(this);
                }
            }
        });
    }

    /**
     * 进入或退出多选模式
     *
     * @param flag true=进入多选模式 false=退出多选模式
     */
    public void showEditMode(boolean flag) {
        // Nothing happens without the fragment, activity and parent; callers rely on this when
        // views are gone.
        if (getUI() == null || getActivity() == null || getParentFragment() == null) {
            return;
        }

        // Already in the requested mode: entering again only redraws, and leaving again does
        // nothing.
        if (GlobalVariables.gHomePageIsMulitSelectedMode == flag) {
            if (flag) {
                getUI().notifyDataSetChanged();
            }

            return;
        }
        // Entering locks pager swipes and the drawer, then picks bar buttons: a trash folder shows
        // the text button, a community page shows the image button with delete hidden, other pages
        // show the delete button.
        if (flag) {
            getParentFragment().disableViewPagerSwipe();
            getActivity().disableDrawer();

            // 多选模式的抬头修改
            refreshMulitSelectedTitle();

            if (mBean != null && mBean.isTrashFolder()) {
                getParentFragment().mulitSelectedBar.setTextButtonVisiblity(View.VISIBLE);
                getParentFragment().mulitSelectedBar.setImageButtonVisiblity(View.GONE);
            } else {
                if (contentType == 2) {
                    getParentFragment().mulitSelectedBar.setTextButtonVisiblity(View.GONE);
                    getParentFragment().mulitSelectedBar.setImageButtonVisiblity(View.VISIBLE);
                    getParentFragment().mulitSelectedBar.setDeleteBtnVisiable(View.GONE);
                } else {
                    getParentFragment().mulitSelectedBar.setTextButtonVisiblity(View.GONE);
                    getParentFragment().mulitSelectedBar.setDeleteBtnVisiable(View.VISIBLE);
                }
            }
            getParentFragment().mulitSelectedBar.setVisibility(View.VISIBLE);
            // The bar starts one action bar height above its place and animates down to 0.
            getParentFragment().mulitSelectedBar.setTranslationY(-Constants.ACTIONBAR_HEIGHT);
            getParentFragment().mulitSelectedBar.animate().translationY(0).start();

            getUI().notifyDataSetChanged();
            VibrateUtils.shortVibrate();
        } else {
            // 清除所有多选的信息
            GlobalVariables.clearSelectBean();

            getParentFragment().mulitSelectedBar.animate().translationY(-Constants.ACTIONBAR_HEIGHT).start();

            getUI().notifyDataSetChanged();
            getParentFragment().restoreViewPagerSwipe();
            getActivity().restoreDrawer();
        }
        // The global flag is written last; the rebind requested by notifyDataSetChanged happens on
        // a later layout pass, after this assignment.
        GlobalVariables.gHomePageIsMulitSelectedMode = flag;
    }

    /**
     * What codes for ThisHandler; hide-plus and show-plus are cancelled together by
     * clearPlusBtnHandler.
     */
    final int HANDLER_HIDE_NAVIGATION_BAR = 1;
    final int HANDLER_HIDE_PLUS_BTN = 2;
    final int HANDLER_SHOW_PLUS_BTN = 3;
    final int HANDLER_HIDE_LOADINGDIALOG = 4;
    private ThisHandler thisHandler;

    public void showNavigationDateBar(boolean flag) {
        // -1 makes getListTopItemTime read the top position from the layout manager.
        showNavigationDateBar(flag, -1);
    }

    public void hideNavigationDateBarNow() {
        // Hiding twice is skipped so the out animation does not restart.
        if (!isCardTopInfoBarShowing) {
            return;
        }
        if (getUI().navigationBar == null) {
            return;
        }

        isCardTopInfoBarShowing = false;
        animBarVisible(false, getUI().navigationBar);
    }

    /**
     * 显示隐藏第一个项目时间
     *
     * @param flag         true=显示时间条
     * @param topItemIndex
     */
    public void showNavigationDateBar(boolean flag, int topItemIndex) {
        // Community pages never show the date bar. Each show call pushes the auto-hide back to
        // 1500 ms, so the bar hides 1.5 s after the last call while scrolling.
        if (getUI() == null || contentType == 2) {
            return;
        }
        getUI().initNavigationBar();
        final View cardTopInfoBar = getUI().navigationBar;
        if (thisHandler == null) {
            return;
        }
        thisHandler.removeMessages(HANDLER_HIDE_NAVIGATION_BAR);

        if (flag) {
            //把handler消息发出去
            thisHandler.sendEmptyMessageDelayed(HANDLER_HIDE_NAVIGATION_BAR, 1500);

            // 防止一进主界面就显示时间条
            if (isFirstShowNavigationBar) {
                isFirstShowNavigationBar = false;
                return;
            }

            // 时间变化时更新时间条内容，未显示时再显示出来
            long newTime = getListTopItemTime(topItemIndex);
            // The text is rebuilt only when the top item's time changed; a time of 0 or less
            // leaves the bar as it is.
            if (newTime != lastTime) {
                lastTime = newTime;
                if (lastTime <= 0) {
                    return;
                }
                setCardTopInfoDateBar();
            }

            // The bar animates in only if hidden and a top item time has been read.
            if (!isCardTopInfoBarShowing && lastTopItemTime != 0) {
                isCardTopInfoBarShowing = true;
                animBarVisible(true, cardTopInfoBar);
            }
        } else {
            hideNavigationDateBarNow();
        }
    }

    /**
     * A negative index is replaced by the first visible position. An index equal to the cached one
     * and above 0 reuses the cached time, e.g. position 5 twice reads the adapter once. On grid
     * pages position 0 is not looked up and the previous time is kept.
     */
    private long getListTopItemTime(int topItemIndex) {
        long retTime = 0l;
        if (topItemIndex < 0) {
            topItemIndex = getListTopItemPosition();
        }
        if (topItemIndex == lastTopItemIndex && lastTopItemIndex > 0) {
            retTime = lastTopItemTime;
        } else {
            lastTopItemIndex = topItemIndex;
            if (getUI().adapter != null) {
                if (contentType != 2) {
                    if (topItemIndex > 0) {
                        HomepageImageBean hib = ((HomepageGridAdapter) getUI().adapter).getItem(topItemIndex);
                        lastTopItemTime = hib.getTaken_at_gmtInMillis();
                    }
                } else {
                    HomepageImageBean hib = ((HomeGroupAdapter) getUI().adapter).getDataWithPosition(topItemIndex);
                    lastTopItemTime = hib.getTaken_at_gmtInMillis();
                }
            }
            retTime = lastTopItemTime;
        }
        return retTime;
    }

    /**
     * The day value is split as a packed YYYYMMDD number, e.g. 1230405 gives year 123, month 4,
     * day 5, then printed as year text and month plus day text.
     */
    private void setCardTopInfoDateBar() {
        if (lastTime <= 0) {
            return;
        }
        int date = DateUtils.getDayAsReadableInt(lastTime);
        int year = date / 10000;
        int month = (date % 10000) / 100;
        int day = date % 100;
        getUI().navigationDateTV.setText(DateUtils.getInternationYearStr(year));
        getUI().navigationTimeTV.setText(DateUtils.getInternationMonthStr(month) + DateUtils.getInternationDayStr(day));
    }

    /**
     * 置入 出某个 topbar
     *
     * @param showFlag
     */
    private void animBarVisible(boolean showFlag, final View bar) {
        // Showing first puts the bar one action bar height up and fully transparent, then animates
        // it in; hiding only animates it out and leaves its visibility VISIBLE.
        if (getUI() == null || bar == null) {
            return;
        }
        if (showFlag) {
            bar.setVisibility(View.VISIBLE);
            bar.setTranslationY(-Constants.ACTIONBAR_HEIGHT);
            bar.setAlpha(0);
            bar.animate().translationY(0).alpha(1).start();
        } else {
            bar.animate().translationY(-Constants.ACTIONBAR_HEIGHT).alpha(0).start();
        }
    }

    /**
     * Redraws adapter position 0, the group info header, and only on community pages.
     */
    public void refreshGroupInfoBarContent() {
        if (mBean == null || (!mBean.isCommnuity())) {
            return;
        }

        getUI().adapter.notifyItemChanged(0);
    }

    public void showLoadingDialog() {
        if (getUI() != null) {
            getUI().showDataLoadProgressDialog();
        }
    }

    public void hideLoadingDialog() {
        if (getUI() != null) {
            getUI().hideProgressDialog();
        }
    }

    public void refreshMulitSelectedTitle() {
        if (getParentFragment() != null) {
            getParentFragment().refreshMulitSelectedBar();
        }
    }

    /**
     * A new touch listener on each call, tied to this helper and the camera background view.
     */
    public View.OnTouchListener getHomePageCardListViewTouchEvent() {
        return new HomepageCardListViewTouchListener(this, getUI().bgCameraRoot);
    }

    public RecyclerView.OnScrollListener getHomePageCardListViewScrollEvent() {
        return new HomepageCardListViewScrollListener(this);
    }

    /**
     * Hides the add button at once, while showPlusBtn waits 400 ms; clearPlusBtnHandler cancels
     * both pending messages.
     */
    public void hidePlusBtn() {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessage(HANDLER_HIDE_PLUS_BTN);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Needs a network connection. On a pool thread the folder is re-read by id; a folder
            // whose local flag is null or false is invited directly, while a local one is first
            // created online, re-read and then invited, with a toast if creation fails.
            case R.id.folder_leftBtn:
                if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkNotNormal);
                    return;
                }

                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        getBean().mFolder = FolderFactory.getInstance().getFolderByGeneralId(getBean().mFolder.getId());
                        Folder folder = getBean().mFolder;
                        if (folder != null) {
                            if (folder.getIs_local() == null || (!folder.getIs_local())) {
                                FoldersHelper.inviteShareFolder(getActivity(), getBean().mFolder);
                            } else {
                                boolean createSuccess = FoldersHelper.createFolderOnline(folder);
                                if (createSuccess) {
                                    getBean().mFolder = FolderFactory.getInstance().getFolderByGeneralId(folder.getId());
                                    FoldersHelper.inviteShareFolder(getActivity(), getBean().mFolder);
                                } else {
                                    ToastUtils.showAnyWhere(R.string.folder_wait_invite_create);
                                }
                            }
                        }
                    }
                });
                break;
            // getHomeTypeBean refreshes mBean from the parent before its folder id is sent to the
            // manage screen.
            case R.id.folder_rightBtn:
                Intent intent = new Intent(getActivity(), FolderManageActivity_.class);
                intent.putExtra("folderId", getHomeTypeBean().mFolder.getId());
                getActivity().startActivity(intent);
                break;
            case R.id.homepage_main_GroupTopBarEmptyBtn:
                //为文件夹是处理的，操作带tag，处理文件夹空状态邀请分享好友
                if ((view.getTag() != null) && (view.getTag() instanceof Folder)) {
                    Folder folder = (Folder) view.getTag();
                    if (!folder.getIs_local()) {
                        boolean canShare = LinkedFolderHelper.processSharedFolder(folder);
                        if (canShare) {
                            intent = new Intent(getActivity(), CreateCircleActivity_.class);
                            intent.putExtra("fromWhere", FolderManageActivity.class.getName());
                            intent.putExtra("folderId", folder.getId());
                            getActivity().startActivity(intent);
                        } else {
                            //共享文件夹在待同步的时候弹窗的消息为：folder_share_after_sync
                            ToastUtils.showAnyWhere(R.string.folder_share_after_sync);
                        }
                    }

                    return;
                }
                //为文件夹处理结束
                if (mDeleteInfoDialog != null) {
                    mDeleteInfoDialog.dismiss();
                }
                mDeleteInfoDialog = new InfoBlurDialog();
                mDeleteInfoDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
                mDeleteInfoDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                    @Override
                    public void onInfoDialogBtnClick(int btnIndex, Object[] tags) {
                        // Button index 1 passes the currently shown list to the parent helper's
                        // deleteTrashItem, and only when parent, helper and data all exist.
                        if (btnIndex == 1 && getParentFragment() != null && getParentFragment().getmUiHelper() != null && (mMainData != null) && (mMainData.data != null)) {
                            getParentFragment().getmUiHelper().deleteTrashItem(mMainData.data);
                        }
                    }
                });
                mDeleteInfoDialog.setContent(StringUtils.getStringFromRes(R.string.confirmClearAllTrash));
                mDeleteInfoDialog.show(getActivity().getSupportFragmentManager(), "homepage_delete_all_Dialog");


                break;
            case R.id.homepage_main_GroupTopBarSettingBtn:
                // Opens group management without extras.
                intent = new Intent(getActivity(), GroupManagerActivity_.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Kept so a second tap dismisses the previous confirm dialog.
     */
    private InfoBlurDialog mDeleteInfoDialog = null;

    @Override
    public void onPacHomepageItemClick(HomepageImageBean bean, int position) {
        // Plain click and selection both use the same position as list index and as row to redraw.
        onPacHomepageItemClick(bean, position, position);
    }

    @Override
    public void onPacHomepageItemSelected(HomepageImageBean bean, int position) {
        onPacHomepageItemClick(bean, position, position);
    }

    /**
     * Ignored unless this helper's type matches the global homepage bean. In multi-select the
     * group key is the item's messageId, or its day number when it has none, and the page leaves
     * the mode if the selection count drops below 1. Otherwise the start index is stored in
     * mMainData, posted sticky for the detail screen and DetailViewActivity_ opened with request
     * code 400.
     */
    public void onPacHomepageItemClick(HomepageImageBean bean, int totalIndex, int rowPosition) {
        if (getUI() == null || (!eventIsForThis())) {
            return;
        }

        if (GlobalVariables.gHomePageIsMulitSelectedMode) {
            String groupKey;
            String beanKey;
            if (!TextUtils.isEmpty(bean.messageId)) {
                groupKey = bean.messageId;
                beanKey = GlobalVariables.createBeanKey(groupKey, bean.getId());
            } else {
                groupKey = "" + DateUtils.getDayAsReadableInt(bean.getTaken_at_gmtInMillis());
                beanKey = GlobalVariables.createBeanKey(null, bean.getId());
            }

            GlobalVariables.addSelectBean(groupKey, beanKey, bean);

            if (GlobalVariables.getSelectedBeanSize() < 1) {
                showEditMode(false);
            } else {
                // 进入多选模式，标题要修改，刷新界面，把多选状态表现出来
                refreshMulitSelectedTitle();
                getUI().notifyItemChanged(rowPosition);
            }
        } else {
            if (mMainData == null) {
                return;
            }
            // 选择大图的起始位置索引
            mMainData.selectIndex = totalIndex;
            EventBus.getDefault().postSticky(mMainData);
            Intent intent = new Intent(getActivity(), DetailViewActivity_.class);
            if (contentType == 2) {
                intent.putExtra("communityId", mBean.getCommunityId());
                if (bean.messageId != null) {
                    intent.putExtra("messageId", bean.messageId);
                }
            }
            getUI().startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onPacHomepageItemLongClick() {
        if (!eventIsForThis()) {
            return;
        }
        // A stale mode flag with nothing selected is reset first, otherwise showEditMode(true)
        // would return early on its equality check.
        if (GlobalVariables.gHomePageIsMulitSelectedMode && (GlobalVariables.getSelectedBeanSize() == 0)) {
            GlobalVariables.gHomePageIsMulitSelectedMode = false;
        }
        if (!GlobalVariables.gHomePageIsMulitSelectedMode) {
            showEditMode(true);
        }
    }

    public void onListViewScroll(int firstIndex, int lastIndex) {
        List<PacHomepagePhotosView> views = new ArrayList<>();
        LinearLayoutManager llm = (LinearLayoutManager) getUI().llm;
        for (int n = firstIndex; n <= lastIndex; n++) {
            View view = llm.findViewByPosition(n);
            if (view instanceof PacHomepagePhotosView) {
                views.add((PacHomepagePhotosView) view);
            }
        }
    }

    // User Interface
    public RecyclerView.Adapter createListAdapter() {

        RecyclerView.Adapter adapter = null;

        switch (contentType) {
            case 0:
                adapter = HomepageGridAdapter.Build().setPacHomepageItemEvent(this).setShowSyncState(THUtils.SHOW_SYNC_ONLY_UPLOADING)
                        .setUIHelper(this).setSelectedMap(GlobalVariables.getSelectedMap());
                break;

            case 1:
                adapter = HomepageGridAdapter.Build().setPacHomepageItemEvent(this).setShowSyncState(THUtils.SHOW_SYNC_ALL).setUIHelper(this)
                        .setSelectedMap(GlobalVariables.getSelectedMap());
                break;

            case 2:
                adapter = HomeGroupAdapter.Build(getActivity()).setPacHomepageItemEvent(this).setCardHelper(this)
                        .setShowSyncState(THUtils.SHOW_SYNC_ONLY_UPLOADING).setSelectedMap(GlobalVariables.getSelectedMap());
                break;
        }

        return adapter;
    }

    public void clearPlusBtnHandler() {
        if (thisHandler != null) {
            thisHandler.removeMessages(HANDLER_SHOW_PLUS_BTN);
            thisHandler.removeMessages(HANDLER_HIDE_PLUS_BTN);
        }
    }

    public void showPlusBtn() {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessageDelayed(HANDLER_SHOW_PLUS_BTN, 400);
        }
    }

    public void hideSoftKeyboard() {
        if (getActivity() != null) {
            getActivity().hideSoftInput();
        }
    }

    /**
     * Runs on the looper the helper was created on and dispatches the delayed bar, add-button and
     * dialog actions.
     */
    class ThisHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_HIDE_NAVIGATION_BAR:
                    //隐藏抬头时间条显示按日期的抬头，和分组的抬头导航类似
                    showNavigationDateBar(false);
                    break;
                case HANDLER_HIDE_PLUS_BTN:
                    if (getParentFragment() != null) {
                        getParentFragment().animAddButtonShow(false);
                    }
                    break;
                case HANDLER_SHOW_PLUS_BTN:
                    if (getParentFragment() != null) {
                        getParentFragment().animAddButtonShow(true);
                    }
                    break;
                case HANDLER_HIDE_LOADINGDIALOG:
                    hideLoadingDialog();
                    break;
            }
        }
    }

    /**
     * Maps the global homepage bean to a type, null or root to 1, community to 2, anything else to
     * 0, and matches it against contentType; e.g. a subfolder gives 0, so only the folder-page
     * helper acts on the event.
     */
    public boolean eventIsForThis() {
        int gloubType = 2;
        if ((GlobalVariables.gHomepageBean == null) || GlobalVariables.gHomepageBean.isRootFolder()) {
            gloubType = 1;
        } else {
            if (GlobalVariables.gHomepageBean.isCommnuity()) {
                gloubType = 2;
            } else {
                gloubType = 0;
            }
        }
        if (gloubType == contentType) {
            return true;
        }
        return false;
    }

    public void onEventMainThread(UpdateMomentEvent id) {
        if ((id == null) || (!(id.isAdd() || id.isDelete()))) {
            return;
        }
        if (contentType == 1) {

        } else if (contentType == 2) {
            return;
        } else {
            if (id.newHomepageImageBean == null) {
                return;
            }
            if (mBean == null || (mBean.getFolderId() == null)) {
                return;
            }
            if (id.newHomepageImageBean.isInFolderByFolderId(mBean.getFolderId())) {

            }
        }
    }

    /**
     * The root page reloads on every refresh event; other pages only when the event's bean id
     * equals mBean's. The list keeps its scroll position.
     */
    public void onEventMainThread(RefreshHomepageEvent res) {
        if (mBean == null) {
            return;
        }
        if ((contentType == 1) || (res.homepageTypeBean != null && res.homepageTypeBean.getId().equals(mBean.getId()))) {
            refreshLoadData(false);
        }
    }

    /**
     * Only the folder page reacts, matching by client id: the new folder replaces the old one, the
     * header row is redrawn and the add button takes the folder's colour.
     */
    public void onEventMainThread(UpdateFolderPropertyEvent res) {
        if (contentType != 0) {
            return;
        }
        if (mBean == null) {
            return;
        }
        if (res.folder.getClient_id().equals(mBean.mFolder.getClient_id())) {
            mBean.mFolder = res.folder;
            getUI().adapter.notifyItemChanged(0);
            getParentFragment().addBtn.setBackColor(res.folder.getColorValue());
        }
    }

    public void onEventMainThread(CommunitiesChangeEvent event){
        // Ignores null or empty lists and non-community pages; the first community with the same
        // id, ignoring case, updates mBean and the drawer.
        if (event.communities == null || event.communities.size() <= 0 || mBean == null || (!mBean.isCommnuity())) {
            return;
        }
        for (Community aim : event.communities) {
            if (aim.getId().equalsIgnoreCase(mBean.getCommunityId())) {
                mBean.updateCommunity(aim);
                refreshCommnuityDrawer();
                return;
            }
        }

    }

    public void onEventMainThread(GroupAddEvent event) {
        if (!eventIsForThis()) {
            return;
        }

        // An active community matching the current one replaces mBean's copy and redraws the
        // header; an inactive one clears mBean, moves the parent to index 1 and opens the contacts
        // share view.
        if (event.mCommunity.getActive()) {
            Community aim = event.mCommunity;

            String eventCommunityId = aim.getId();
            String currentCommnuityId = mBean.getCommunityId();
            if (eventCommunityId.equals(currentCommnuityId)) {
                mBean.mCommunity = aim;
                refreshGroupInfoBarContent();

                getUI().adapter.notifyItemChanged(0);
            }
        } else {
            //set home page to main folder page
            setBean(null);
            getParentFragment().setCurrentHomepageIndex(1);
            getActivity().openOrCloseContactsShareView(true);
        }
    }

    public void onEventMainThread(FolderAddContactsEvent event) {
        // Acts only on the folder page whose folder id equals the event's.
        if (event == null || contentType != 0 || (!mBean.getFolderId().equals(event.folderId))) {
            return;
        }
        getUI().showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // This is the event's own list; the filter below removes entries from it in place.
                List<User> selectedUser = event.user;

                if (selectedUser == null || selectedUser.size() == 0) {
                    getUI().hideProgressDialog();
                    return;
                }
                // 去除自己，去除已分享的用户
                List<SharedFolder> data = mBean.mFolder.getShareadFolder();
                // Drops the current user and anyone already receiving the folder; i is decremented
                // after each removal so the next entry is not skipped, e.g. [me, A, B] removes me
                // at 0 and checks A at 0 again.
                for (int i = 0; i < selectedUser.size(); i++) {
                    User user = selectedUser.get(i);
                    if (GlobalVariables.getUser().isSameUser(user.getPhone(), user.getPhone_code())) {
                        selectedUser.remove(i);
                        i--;
                    } else if (data != null) {
                        for (SharedFolder sharedFolder : data) {
                            if (sharedFolder.getReceiverUser() != null && sharedFolder.getReceiverUser().isSameUser(user.getPhone(), user.getPhone_code())) {
                                selectedUser.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
                if (selectedUser.size() == 0) {
                    getUI().hideProgressDialog();
                    ToastUtils.showAnyWhere(R.string.selectedContactEmpty);
                    return;
                }
                // 进行分享
                boolean needSync = false;
                SharedFolder sharedFolder;
                boolean addErrorFlag = false;
                for (User user : selectedUser) {
                    // The user's phone code is used, or the device's code when it is empty; one
                    // success starts a sync and one failure shows an error toast, and both can
                    // happen in one run.
                    sharedFolder = DataServerHelper.createSharedFolder(mBean.mFolder, user.getPhone(),
                            TextUtils.isEmpty(user.getPhone_code()) ? DeviceUtils.getPhoneCode() : user.getPhone_code());
                    if (sharedFolder != null) {
                        needSync = true;
                    } else {
                        addErrorFlag = true;
                    }
                }

                if (addErrorFlag) {
                    ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.addError));
                }

                if (needSync) {
                    SyncProcessService.startSyncService();
                }

                // The folder is marked sharable and its shared list reset whatever the per-user
                // results were, then the header row is redrawn on the UI thread.
                mBean.mFolder.setSharable(true);
                mBean.mFolder.resetShareadFolder();

                SoltefenApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getUI().notifyItemChanged(0);
                        getUI().hideProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Time of the last community-list reload, throttling onNewMessage.
     */
    private long lastNewMsgTime = 0l;

    /**
     * Set when the comment input opens and cleared when it closes.
     */
    public boolean needScrollList = false;

    @Override
    public void onNewMessage(int momentCount, String communityId) {
        boolean needUpdateCommunities = true;
        // A message for the community on screen reloads it without dialog or scroll and skips the
        // list reload.
        if (contentType == 2 && mBean != null && mBean.isCommnuity() && mBean.mCommunity.getId().equals(communityId)) {
            loadData(false, false);

            needUpdateCommunities = false;
        }

        // 收到新消息，刷新 我的相册抽屉列表里的群组部分的列表。
        if (needUpdateCommunities && System.currentTimeMillis() - lastNewMsgTime > 5000) {
            CommunityHelper.getInstance().reloadData();
            lastNewMsgTime = System.currentTimeMillis();
        }
    }

    public void showCommentInput(int position, int offset, HomepageImageBean bean, MomentComments comment, boolean isCaption) {
        if (getUI() == null || bean == null) {
            return;
        }

        getUI().initComment();
        // The input carries the item, the replied comment, the caption flag, the position and the
        // offset as tags for whoever sends the text or scrolls back later.
        getUI().homepage_comment_input.setTag(bean);
        getUI().homepage_comment_input.setTag(R.id.item_view_tag, comment);
        //用来标识是否时注释
        getUI().homepage_comment_input.setTag(R.id.item_view_tag_a, isCaption);
        //标识当前的需要滑动回来的item
        getUI().homepage_comment_input.setTag(R.id.item_view_tag_position, position);
        getUI().homepage_comment_input.setTag(R.id.item_view_tag_offset, offset);

        // Captions use the caption hint, replies name the comment's author, and a new comment gets
        // the plain hint.
        if (isCaption) {
            getUI().homepage_comment_input.setHint(StringUtils.getStringFromRes(R.string.caption_hint));
        } else {
            if (comment != null) {
                getUI().homepage_comment_input.setHint(StringUtils.getStringFromRes(R.string.coments_reply_to_hint, comment.getDisplay_name()));
            } else {
                getUI().homepage_comment_input.setHint(StringUtils.getStringFromRes(R.string.coments_no_empty));
            }
        }
        getUI().homepage_card_community_comment.setVisibility(View.VISIBLE);

        getActivity().setBottomBarVisible(View.GONE);

        // A saved draft is restored first; a caption with no draft starts from the item's current
        // caption, and the cursor goes to the end.
        String content = getLastContent(bean, comment, isCaption);
        if (TextUtils.isEmpty(content) && isCaption) {
            content = bean.getCaption();
        }

        needScrollList = true;
        getUI().homepage_comment_input.setText(content);
        if (!TextUtils.isEmpty(content)) {
            getUI().homepage_comment_input.setSelection(content.length());
        }
        getUI().homepage_comment_input.requestFocus();
        getActivity().showSoftInput(getUI().homepage_comment_input);
    }

    public void hideCommentInput() {
        // Does nothing when the input was never created or is already hidden.
        if (getUI() == null || getUI().homepage_card_community_comment == null || (getUI().homepage_card_community_comment.getVisibility() == View.GONE)) {
            return;
        }
        needScrollList = false;
        getUI().homepage_comment_input.clearFocus();
        getUI().homepage_card_community_comment.setVisibility(View.GONE);
        getActivity().setBottomBarVisible(View.VISIBLE);
        getActivity().hideSoftInput(getUI().homepage_comment_input);
    }

    /**
     * Static, so drafts outlive any one helper. The key joins item id, comment id or "null" and
     * the caption flag, e.g. item "m1", no comment, caption true gives "m1nulltrue".
     */
    private static HashMap<String, String> cacheInputComments = new HashMap<>();

    public static String getLastContent(HomepageImageBean bean, MomentComments comment, boolean isCaption) {
        return cacheInputComments.get(bean.getId() + (comment == null ? "null" : comment.getId()) + isCaption);
    }

    public static void setLastContent(HomepageImageBean bean, MomentComments comment, boolean isCaption, String newContent) {
        cacheInputComments.put(bean.getId() + (comment == null ? "null" : comment.getId()) + isCaption, newContent);
    }

    @Override
    public void onSendCompleted(Community community, List<Message> messages) {
        // Only community pages register for send completion; a send to the community on screen
        // reloads it without dialog or scroll.
        if (community != null && mBean != null && mBean.mCommunity != null && mBean.mCommunity.getId().equalsIgnoreCase(community.getId())) {
            // 当前群发送了消息
            loadData(false, false);
        }
    }
}
