/*
 * Drives one feed tab, chosen by the fragment's position, and keeps it in sync with the rest of
 * the app. It loads pages through FFShowServiceFactory, merges them with the adapter's items,
 * writes first pages to static memory and SharedPreferences caches, and pushes lists back through
 * the fragment. EventBus events posted from elsewhere add, update or reload items in place. A
 * Handler sequences the floating plus button's show and hide animations against scroll state. It
 * also opens the comment bar and the posting screens on the host activity.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.soltefen.album.Model.EventBus.FOFMsgRefreshEvent;
import com.soltefen.album.Model.EventBus.PostFOFMsgEvent;
import com.soltefen.album.Model.EventBus.RefreshFOFListEvent;
import com.soltefen.album.Model.EventBus.RefreshTalkEvent;
import com.soltefen.album.Model.EventBus.ShieldEvent;
import com.soltefen.album.Model.friend.FFShowInfoModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.expand.PacMainMenu;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.ffriends.FOFMainFragment;
import com.soltefen.album.View.friends.FriendsListActivity;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.manager.PostMoodActivity_;
import com.soltefen.album.View.manager.PostTalkActivity_;
import com.soltefen.album.View.processPics.manager.FontManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FFMainHelper extends BaseUIHelper<FFMainFragment> {

    /**
     * The three content types are also the value handed to FFShowServiceFactory.getShowList, so
     * the server request depends on them directly.
     */
    public static final int CONTENT_TYPE_F = -1;
    public static final int CONTENT_TYPE_FOF = 0;
    public static final int CONTENT_TYPE_SECRETLY = 1;//secretly

    /**
     * Set once in the constructor; every cache, event filter and intent extra below branches on
     * it.
     */
    private int mContentType = -1;
    /**
     * Guards loadData so only one page request is in flight; cleared in both the success runnable
     * and failure.
     */
    private boolean isLoadingData = false;

    PacFAB fabBtn;//加号控件
    /**
     * Seeded from stored counts in refreshFFInfo, then replaced by the server answer if the
     * request succeeds.
     */
    FFShowInfoModel ffInfo;

    /**
     * Holds the last top offset passed to scrollToPositionWithOffset.
     */
    int offset;
    /**
     * Fragment position -1 maps to the F type, 1 to secretly, and any other value to FOF.
     */
    public FFMainHelper(FFMainFragment ui) {
        super(ui);
        if (-1 == ui.position) {
            mContentType = CONTENT_TYPE_F;
        } else if (1 == ui.position) {
            mContentType = CONTENT_TYPE_SECRETLY;
        } else {
            mContentType = CONTENT_TYPE_FOF;
        }
        // Sticky registration means the latest sticky event of each subscribed type is delivered
        // at once, so this instance catches events posted before it existed.
        EventBus.getDefault().registerSticky(this);

        // Created after construction on the current thread, so its messages run on that thread's
        // Looper; destory nulls it, which the null checks in the plus-button methods rely on.
        thisHandler = new ThisHandler();

        if (mContentType == CONTENT_TYPE_FOF) {
            // Only the FOF tab needs the friend and friend-of-friend counts.
            refreshFFInfo();
        }
    }

    public int getContentType() {
        return mContentType;
    }

    /**
     * FOF and secretly tabs get a header row while the F tab does not; all tabs get a footer.
     */
    public FFMainAdapter initAdapter(LinearLayoutManager llm) {
        FFMainAdapter adapter = new FFMainAdapter(this, llm);
        if (mContentType == CONTENT_TYPE_FOF || CONTENT_TYPE_SECRETLY == mContentType) {
            adapter.showHeader(true);
        }
        adapter.showFooter(true);
        return adapter;
    }

    public void initMenu() {
        // Only the F tab wires this menu; the other tabs use the parent fragment's button instead
        // (see getAddBtn).
        if (-1 == mContentType) {
            final FFMainFragment fragment = getUI();
            fragment.pacMainMenu.setPacMainMenuListener(new PacMainMenu.PacMainMenuListener() {
                @Override
                public void onPacMainMenuListener(int id) {
                    switch (id) {
                        case R.id.main_menu_talk://发说话
                            fragment.clickTalkBtn();
                            break;
                        case R.id.main_menu_emotions://发表情
                            fragment.clickMoodBtn();
                            break;
                        case R.id.main_menu_photos://上传
                            fragment.clickUploadBtn();
                            break;
                    }
                    // After any menu choice the expanded button collapses and the two asset
                    // downloads are kicked off, whatever id was picked.
                    getAddBtn().close();
                    THUtils.autoCartoomFrameDownolad();
                    FontManager.autoDownolad();
                }
            });
            // First appearance of the button is delayed 400 ms, the same delay used when scrolling
            // stops.
            showPlusBtn(400);
        }
    }

    //获内存缓存
    public List<FFShowItemModel> getMemoryCache() {
        List<FFShowItemModel> ffShowItems = null;
        switch (mContentType) {
            case CONTENT_TYPE_F:
                ffShowItems = GlobalVariables.gFListCache;
                break;
            case CONTENT_TYPE_FOF:
                ffShowItems = GlobalVariables.gFOFMainListCache;
                break;
            case CONTENT_TYPE_SECRETLY:
                ffShowItems = GlobalVariables.gSecretlyListCache;
                break;
        }
        return ffShowItems;
    }

    //赋值到内存
    public void setMemoryCache(List<FFShowItemModel> data) {
        switch (mContentType) {
            case CONTENT_TYPE_F:
                GlobalVariables.gFListCache = data;
                break;
            case CONTENT_TYPE_FOF:
                GlobalVariables.gFOFMainListCache = data;
                break;
            case CONTENT_TYPE_SECRETLY:
                GlobalVariables.gSecretlyListCache = data;
                break;
        }
    }

    //获磁盘缓存
    public FFShowListModel getDiskCache() {
        FFShowListModel dCache = null;
        String strjson = null;

        switch (mContentType) {
            case CONTENT_TYPE_F:
                strjson = UserSPHelper.getFListCache();
                break;
            case CONTENT_TYPE_FOF:
                strjson = UserSPHelper.getFFListCache();
                break;
            case CONTENT_TYPE_SECRETLY:
                strjson = UserSPHelper.getSecretlyListCache();
                break;
        }

        if (!TextUtils.isEmpty(strjson)) {
            try {
                dCache = new Gson().fromJson(strjson, FFShowListModel.class);
            } catch (Exception e) {
                dCache = null;
                LogUtils.e("FFShowListModel内存缓存错误:" + e.getMessage());
            }
        }
        return dCache;
    }

    //赋值到磁盘缓存
    public void setDiskCache(FFShowListModel data) {
        String strjson = new Gson().toJson(data);
        switch (mContentType) {
            case CONTENT_TYPE_F:
                UserSPHelper.setFListCache(strjson);
                // The first item is the newest, so its id becomes the last seen F message id and
                // the cached unread count is cleared.
                FFShowItemModel m = data.list.get(0);
                UserSPHelper.setLastFCircleMsgId(m.id);
                GlobalVariables.FUnreadCount = null;
                break;
            case CONTENT_TYPE_FOF:
                UserSPHelper.setFFListCache(strjson);
                break;
            case CONTENT_TYPE_SECRETLY:
                UserSPHelper.setSecretlyListCache(strjson);
                break;
        }
    }

    public void deleteItem(String id) {
        getUI().deleteItem(id);
    }

    public void notifyItemChanged(int pos) {
        getUI().notifyItemChanged(pos);
    }

    public void notifyDataSetChanged() {
        getUI().notifyDataSetChanged();
    }

    /**
     * Called on the main thread for each new post; for the FOF tab it also shows the single-photo
     * share on the home activity when both path and url are present.
     */
    public void onEventMainThread(PostFOFMsgEvent event) {
        if(CONTENT_TYPE_FOF == mContentType && !TextUtils.isEmpty(event.singlePhotoPath) && !TextUtils.isEmpty(event.singlePhotoUrl) && getUI() != null && getUI().getActivity() != null){
            ((TabHomeMainActivity)getUI().getActivity()).showSinglePhotoShare(event.singlePhotoPath,event.singlePhotoUrl);
        }

        FFMainFragment fragment = getUI();
        final List<FFShowItemModel> oldData = fragment.adapter.getItems();
        // A fresh list is built so the adapter's own list is not changed before refreshData
        // receives the new one.
        List<FFShowItemModel> tmpData = new ArrayList<>();
        if (oldData != null && oldData.size() > 0) {
            tmpData.addAll(oldData);
        }
        // Routing: a synced post is inserted at the top of the F and FOF tabs but not secretly; a
        // FOF-only post goes only to FOF; any other post goes only to F.
        if (event.isPostSync){
            if (CONTENT_TYPE_SECRETLY != this.mContentType) {
                tmpData.add(0, event.data);
                fragment.refreshData(tmpData, true);
            }
        } else if (event.isPostToFOF) {
            if (this.mContentType == CONTENT_TYPE_FOF)  {
                tmpData.add(0, event.data);
                fragment.refreshData(tmpData, true);
            }
        } else {
            if (CONTENT_TYPE_F == this.mContentType) {
                tmpData.add(0, event.data);
                fragment.refreshData(tmpData, true);
            }
        }
    }

    /**
     * A refreshContentType of 0 reloads every tab; 1 reloads only FOF, 2 only secretly, and -1
     * only F. For example a secretly helper ignores 1 and -1 but reloads on 0 or 2.
     */
    public void onEventMainThread(RefreshFOFListEvent event) {
        if (event.refreshContentType == CONTENT_TYPE_FOF ||
                (this.mContentType == CONTENT_TYPE_FOF && event.refreshContentType == 1) ||
                (this.mContentType == CONTENT_TYPE_SECRETLY && event.refreshContentType == 2) ||
                (this.mContentType == CONTENT_TYPE_F && event.refreshContentType == CONTENT_TYPE_F)
                ) {
            pullToRefresh();
            LogUtils.e("下啦刷新...");
        }
    }

    public void onEventMainThread(ShieldEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Runs off the main thread. The copied list shares its item objects with the adapter, so
     * updating the matched item's group users changes the shown item too; refreshData then
     * receives the new list.
     */
    public void onEventBackgroundThread(RefreshTalkEvent event) {
        if (getUI() == null || event.data == null) {
            return;
        }

        List<FFShowItemModel> oldData = getUI().adapter.getItems();
        List<FFShowItemModel> tmpData = new ArrayList<>();
        if (oldData != null && oldData.size() > 0) {
            tmpData.addAll(oldData);
        }

        boolean isNeedRefresh = false;
        for (FFShowItemModel m : tmpData) {
            // Only the first item with the same id is updated; if none matches, no refresh is
            // made.
            if (m.id.equals(event.data.id)) {
                isNeedRefresh = true;
                m.group_users = event.data.group_users;
                m.group_users_count = event.data.group_users_count;
                break;
            }
        }

        if (isNeedRefresh) {
            getUI().refreshData(tmpData);
        }
    }

    /**
     * FOF messages are applied only by non-F tabs and other messages only by the F tab; the
     * matched item is then swapped whole for the event's model.
     */
    public void onEventBackgroundThread(FOFMsgRefreshEvent event) {
        if (getUI() == null || event.mData == null) {
            return;
        }

        if(event.mData.isFoFMsg() && CONTENT_TYPE_F == mContentType){
            return;
        }
        if(!event.mData.isFoFMsg() && CONTENT_TYPE_F != mContentType){
            return;
        }

        List<FFShowItemModel> oldData = getUI().adapter.getItems();
        List<FFShowItemModel> tmpData = new ArrayList<>();
        if (oldData != null && oldData.size() > 0) {
            tmpData.addAll(oldData);
        }

        boolean isNeedRefresh = false;
        // Index kept beside the for-each loop so the matched slot can be replaced with set(i,
        // ...).
        int i = 0;
        for (FFShowItemModel m : tmpData) {
            if (m.id.equals(event.mData.id)) {
                isNeedRefresh = true;
                tmpData.set(i, event.mData);
                break;
            }
            i++;
        }

        if (isNeedRefresh) {
            getUI().refreshData(tmpData);
        }
    }


    /**
     * A call made while a request is still running is simply dropped, not queued.
     */
    public void loadData(final Integer page) {
        if (!isLoadingData) {
            isLoadingData = true;
            FFShowServiceFactory.getShowList(mContentType, page, callback);
        }
    }

    private retrofit.Callback<FFShowListModel> callback =
            new retrofit.Callback<FFShowListModel>() {
                @Override
                public void success(final FFShowListModel model, Response response) {
                    // Merging and cache writing run on NormalEngine rather than in the Retrofit
                    // callback; the fragment may have gone by then, hence the null check.
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            if (getUI() == null) {
                                return;
                            }

                            List<FFShowItemModel> tmpData = new ArrayList<>();
                            FFMainFragment fragment = getUI();
                            // Page 0 is a fresh load: its result is written to disk and replaces
                            // the shown list. Any other page, including a null mPage, keeps
                            // current items and appends the new ones.
                            if (fragment.mPage != null &&
                                    fragment.mPage == 0 &&
                                    model.list != null &&
                                    model.list.size() > 0) {
                                setDiskCache(model);
                            }

                            if (fragment.mPage == null ||
                                    fragment.mPage != 0) {
                                tmpData.addAll(fragment.adapter.getItems());
                            }

                            if (model.list != null && model.list.size() > 0) {
                                tmpData.addAll(model.list);
                            }

                            // next_page becomes mPage; a null value stops both the
                            // scroll-triggered loading and the retry below.
                            fragment.mPage = model.next_page;//设置下一次的page
                            fragment.refreshData(tmpData);

                            // Cleared before the retry so the recursive loadData call is not
                            // blocked by the guard.
                            isLoadingData = false;

                            //没有数据但还有下一页时 尝试继续加载
                            if (tmpData.size() < 1 && fragment.mPage != null) {
                                loadData(fragment.mPage);
                            }
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {
                    isLoadingData = false;
                    ToastUtils.show(R.string.networkError);
                }
            };

    public void refreshFFInfo() {
        // Stored counts give ffInfo a value straight away; a failed request leaves these stored
        // values in place.
        ffInfo = new FFShowInfoModel(UserSPHelper.getFFInfoFriendCounts(), UserSPHelper.getFFInfoFOFCounts());
        FFShowServiceFactory.getFFInfoCount(new retrofit.Callback<FFShowInfoModel>() {
            @Override
            public void success(FFShowInfoModel model, Response response) {
                ffInfo = model;
                UserSPHelper.setFFInfoFriendCounts(model.friends_count);
                UserSPHelper.setFFInfoFOFCounts(model.fof_count);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    final int actionBarHeight = DeviceUtils.getDimension(R.dimen.actionBar_height);
    /**
     * True only between a drag or fling and the next idle state, so scroll events from
     * scrollToPosition calls while idle do not trigger paging or hide the comment bar.
     */
    boolean isReallyTouch = false;
    public RecyclerView.OnScrollListener onRVScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pending show and hide messages are dropped first so only the action for the newest
            // scroll state runs.
            clearPlusBtnHandler();
            switch (newState) {
                //滑动停止，延时动画显示按钮
                case RecyclerView.SCROLL_STATE_IDLE:
                    isReallyTouch = false;
                    showPlusBtn(400);
                    break;
                //被用户触摸时调用侦听器
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isReallyTouch = true;
                    hidePlusBtn();
                    break;
                //用户激活的相关视图的侦听器调用之间有效的滑动
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isReallyTouch = true;
                    hidePlusBtn();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Paging and hiding the comment bar happen only for scrolls the user started.
            if (isReallyTouch) {//触动状态才自动加载数据
                //动画隐藏CmtBar
                hideCmtBar();

                Integer nextPage = getUI().mPage;
                if (nextPage != null) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // Loads when the last visible position is within the last three items: with 20
                    // items, position 17 is greater than 16 and triggers loading, position 16 does
                    // not.
                    if (lastVisibleItem > (totalItemCount - 4)) {
                        loadData(nextPage);
                    }
                }
            }
        }
    };
    
   
    /**
     * Resetting mPage to 0 makes the success callback replace the list and write the disk cache
     * rather than append.
     */
    public void pullToRefresh(){
    	getUI().llm.scrollToPosition(0);
        getUI().mPage = 0;
        getUI().loadDataFromServer(0);
        Activity activity = getUI().getActivity();
        // The host activity is also asked to refetch its unread notification count, matching the
        // tab kind it holds.
        if(activity instanceof TabHomeMainActivity){
        	((TabHomeMainActivity)getUI().getActivity()).uiHelper.getFOFUnreadNotification();
        }else if(activity instanceof FriendsListActivity){
        	((FriendsListActivity)getUI().getActivity()).getFUnreadNotification();
        }
    }

    @Override
    public void destory() {
        // After this, thisHandler is null, so show, hide and clear of the plus button become
        // no-ops.
        EventBus.getDefault().unregister(this);//解绑
        fabBtn = null;
        thisHandler = null;
    }

    //--------------------------------------CmtBar------------------------------------------------

    public void hideCmtBar(){
        if (getUI() != null) {
            Activity a = getUI().getActivity();
            if (a != null) {
                if (a instanceof TabHomeMainActivity) {
                    ((TabHomeMainActivity)a).hideCmtView();
                } else if (a instanceof FriendsListActivity) {
                    ((FriendsListActivity)a).hideCmtView();
                }
            }
        }
    }

    private void scrollToPosition(int top, int position) {
        // Scrolling happens when either value is non-negative, then the plus button is hidden
        // through the handler.
        if (position >= 0 || top >= 0) {
            offset = top;
            getUI().llm.scrollToPositionWithOffset(position, offset);
            thisHandler.sendEmptyMessage(HANDLER_HIDE_PLUS_BTN);
        }
    }

    public void showCmtBar(FFShowItemModel cFItem, int top, int position, Object... objects) {
        // A pending delayed show is cancelled and the button removed from layout at once, so it
        // cannot reappear over the comment bar.
        thisHandler.removeMessages(HANDLER_SHOW_PLUS_BTN);
        gonePlusBtn();

        //---滚动位置
        scrollToPosition(top, position);

        Activity a = getUI().getActivity();
        if (a instanceof TabHomeMainActivity) {
            ((TabHomeMainActivity) a).showCmtView(cFItem, objects);
        } else if (a instanceof FriendsListActivity) {
            ((FriendsListActivity) a).showCmtView(cFItem, objects);
        }
    }

    //--------------------------------------CmtBar------------------------------------------------

    //--------------------------------------Plus Button------------------------------------------------

    public void clearPlusBtnHandler() {
        // Null check covers calls made after destory has cleared the handler.
        if (thisHandler != null) {
            thisHandler.removeMessages(HANDLER_SHOW_PLUS_BTN);
            thisHandler.removeMessages(HANDLER_HIDE_PLUS_BTN);
        }
    }

    /**
     * showTime is a delay in milliseconds before the slide-in animation starts.
     */
    public void showPlusBtn(int showTime) {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessageDelayed(HANDLER_SHOW_PLUS_BTN, showTime);
        }
    }

    public void hidePlusBtn() {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessage(HANDLER_HIDE_PLUS_BTN);
        }
    }

    public void gonePlusBtn(){
        View addBtn = getAddBtn();
        if(addBtn != null){
            addBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Result is cached after the first non-null lookup; a failed lookup stays null, so the next
     * call tries again.
     */
    public PacFAB getAddBtn() {
        if (fabBtn != null) {
            return fabBtn;
        }

        // F tab uses the fragment's own upload button; other tabs take the fab of the parent
        // FOFMainFragment, and a failed cast or missing parent yields null.
        if (-1 == mContentType) {
            fabBtn = getUI().uploadBtn;
        } else {
            try{
                fabBtn = ((FOFMainFragment) getUI().getParentFragment()).fab;
            }catch(Exception e){
                fabBtn = null;
            }
        }

        return fabBtn;
    }

    public void animAddButtonShow(boolean isShow) {
        if (null == getUI()) {
            return;
        }
        View v = getAddBtn();
        if(v != null){
            // A button made GONE by gonePlusBtn is made visible again before either animation, so
            // showing after showCmtBar works.
            if (v.getVisibility() == View.GONE) {
                v.setVisibility(View.VISIBLE);
            }
            if (isShow) {
                // Show starts from 100 dp below its place and slides to 0 in 200 ms, enabling the
                // button right away; hide slides back down and disables it only when the animation
                // ends.
                v.setTranslationY(addBtnHideY);
                v.animate()
                        .translationY(0)
                        .setDuration(200)
                        .setListener(addBtnShowListener).start();
                v.setEnabled(true);
            } else {
                v.animate()
                        .translationY(addBtnHideY)
                        .setDuration(200)
                        .setListener(addBtnHideListener).start();
            }
        }
    }

    /**
     * Message codes for ThisHandler; both are removed together by clearPlusBtnHandler.
     */
    final int HANDLER_HIDE_PLUS_BTN = 2;
    final int HANDLER_SHOW_PLUS_BTN = 3;
    ThisHandler thisHandler;
    class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_HIDE_PLUS_BTN:
                    animAddButtonShow(false);
                    break;
                case HANDLER_SHOW_PLUS_BTN:
                    animAddButtonShow(true);
                    break;
            }
        }
    }

    /**
     * Offscreen distance for the plus button, 100 dp converted to pixels for this device.
     */
    final int addBtnHideY = DeviceUtils.dpToPx(100);
    private AnimUtil.SimpleAnimatorListener addBtnShowListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (getAddBtn() != null) {
                getAddBtn().clearAnimation();
            }
        }
    };
    private AnimUtil.SimpleAnimatorListener addBtnHideListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            View v = getAddBtn();
            if(v != null){
                v.clearAnimation();
                v.setEnabled(false);
            }
        }
    };

    public void enterNotificationBtn() {
        Intent intent = new Intent(getUI().getActivity(), GroupCommentsActivity_.class);
        // True for both FOF and secretly tabs, since only the F type (-1) passes false; the same
        // rule sets isPostFOF in the three methods below.
        intent.putExtra("isFOF", -1 != mContentType);
        getUI().startActivity(intent);
    }

    public void toTalkPage() {
        Intent intent = new Intent(getUI().getActivity(), PostTalkActivity_.class);
        intent.putExtra("isPostFOF", -1 != mContentType);
        getUI().startActivity(intent);
    }

    public void toMoodPage() {
        Intent intent = new Intent(getUI().getActivity(), PostMoodActivity_.class);
        intent.putExtra("isPostFOF", -1 != mContentType);
        getUI().startActivity(intent);
    }

    public void toUploadPage() {
        Intent intent = new Intent(getUI().getActivity(), LocalSelectPhotoActivity_.class);
        intent.putExtra("isPostFOF", -1 != mContentType);
        intent.putExtra("showPureColor", true);
        intent.putExtra("showCameraItem", true);
        // Tells the photo picker which screen opened it.
        intent.putExtra("fromWhere", FFMainFragment.class.getName());
        getUI().startActivity(intent);
    }
}
