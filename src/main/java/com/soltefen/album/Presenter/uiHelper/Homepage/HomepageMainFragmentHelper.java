/*
 * Connects the home page's main fragment with navigation events and background upload and sync
 * work, and drives its three-page ViewPager of card fragments. Page 1 is the root view, page 0
 * shows a chosen folder held in firstPagerFolder, and page 2 a community held in
 * thirdPagerCommunity. Created fragments are kept by position in a soft-reference cache that every
 * page operation reads. The constructor registers the helper with the event bus and with the sync
 * and upload listener helpers, and destory removes all of those registrations. Upload callbacks
 * update a progress bar and a thumbnail and retry failed uploads a bounded number of times, while
 * sync callbacks refresh the cached pages.
 */
package com.soltefen.album.Presenter.uiHelper.Homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.sync.helper.SyncProcessListener;
import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.helper.UploadServiceListenerHelper;
import com.dalvetec.upload.listener.OnGroupUploadChangeListener;
import com.dalvetec.upload.listener.OnImageChangeListener;
import com.dalvetec.upload.progress.models.ImageUploadProgressDetail;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.homePage.HomePageActivity;
import com.soltefen.album.View.homePage.HomePageCardFragment;
import com.soltefen.album.View.homePage.HomePageCardFragment_;
import com.soltefen.album.View.homePage.HomePageMainFragment;
import com.soltefen.album.View.utils.PacPacTabHost;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Image;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Vector;

public class HomepageMainFragmentHelper extends BaseUIHelper<HomePageMainFragment> implements
         OnGroupUploadChangeListener, OnImageChangeListener,SyncProcessListener,ViewPager.OnPageChangeListener
        ,InfoBlurDialog.OnInfoDialogBtnClickListener,PacPacTabHost.OnPacPacTabHostClickListener

{
    /**
     * How many automatic upload restarts are allowed after a group finishes with failures before
     * the failure state is shown and the counter resets.
     */
    private static final int                     UPLOAD_RETRY_MAX   = 3;

    /**
     * Created lazily by getHomepageCardAdapter and reused afterwards.
     */
    private HomepageCardAdapter                  mViewPageAdapter;

    /**
     * Kept in step with the pager by setCurrentHomepageIndex and onPageSelected; 0 is the folder
     * page, 1 the root page and 2 the community page.
     */
    private int                                  currentHomepageIndex = 1; // started with 2nd page

    /**
     * Set only when a SwitchFolderEvent targets a non-root folder, and set to null whenever
     * another page is chosen that way.
     */
    public Folder                               firstPagerFolder;
    /**
     * Set only when a SwitchFolderEvent targets a community, replaced by a GroupAddEvent carrying
     * the same id, and set to null otherwise.
     */
    public Community                             thirdPagerCommunity;



    /**
     * Filled by the adapter's getItem. Soft references let the garbage collector reclaim the
     * fragments, so every reader checks both the entry and get() for null.
     */
    private SparseArray<SoftReference<HomePageCardFragment>>  fragmentCache               = new SparseArray<>();


    /**
     * True from the start of a drag until the pager is idle again; onPageScrolled moves the tab
     * indicator only while it is set.
     */
    boolean                                      isUserScroll       = false;
    /**
     * Last state passed to onPageScrollStateChanged.
     */
    private int                                  scrollState        = 0;

    // init upload
    private int                                  UploadRetry        = UPLOAD_RETRY_MAX;// 初始为最大值

    /**
     * Set on every group upload change to whether uploaded is still below total.
     */
    public boolean                               isUploadPicture    = false;         // 是否开始上传图片
    /**
     * Client ids of images whose thumbnail has already been shown, so each image is shown at most
     * once; cleared when a sync fails. Vector synchronizes each single call.
     */
    private Vector<String>                       uploadImagesList   = new Vector<>();
    /**
     * Time in milliseconds at which the last thumbnail was shown, used to allow at most one new
     * thumbnail per second.
     */
    private long                                 lastImage          = 0L;


    // ------------------------------------------------------------------------------------------------

    public HomepageMainFragmentHelper(HomePageMainFragment ui)
    {
        super(ui);
        // Registering with the event bus is what delivers SwitchFolderEvent and GroupAddEvent to
        // the onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this);

        // Each of these listener registrations is undone in destory; until it runs, the helper
        // keeps receiving callbacks.
        SyncProcessListenerHelper.getInstance().addSyncProcessListener(this);
        UploadServiceListenerHelper.addOnGroupUploadChangeListener(this);
        UploadServiceListenerHelper.addOnImageChangeListener(this);
    }

    /**
     * Null when the helper has no fragment; otherwise the fragment's activity is cast to
     * HomePageActivity, so the fragment must be hosted by one.
     */
    public HomePageActivity getActivity() {
        return getUI() !=null ? (HomePageActivity)getUI().getActivity() : null;
    }

   /**
    * Returns null when the adapter has not yet built the page at currentHomepageIndex or its soft
    * reference has been cleared.
    */
   public HomePageCardFragment getCurrentCardFragment(){

       SoftReference<HomePageCardFragment> sFragment = this.fragmentCache.get(this.currentHomepageIndex);
       if ( sFragment != null && sFragment.get() != null) {
           return sFragment.get();
       }
       return null;
   }
    /**
     * Removes the same four registrations the constructor made.
     */
    @Override
    public void destory()
    {
        UploadServiceListenerHelper.removeOnGroupUploadChangeListener(this);
        UploadServiceListenerHelper.removeOnImageChangeListener(this);

        SyncProcessListenerHelper.getInstance().removeSyncProcessListener(this);

        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击左侧folders滑动菜单时切换相册
     *
     * @param event
     *            the folder or community to switch to
     */
    public void onEventMainThread(SwitchFolderEvent event)
    {
        if (getUI() != null)
        {

            // The chosen bean becomes the global home page bean and search mode is turned off
            // before the pager moves.
            GlobalVariables.gHomepageBean = event.toBean;
            GlobalVariables.isSearchMode = false;

            if (getActivity() != null)
               getActivity().closeDrawer();

            // update for special case 3rd
            if (event.toBean != null
                    && !event.toBean.isRootFolder())
            {
                // A community goes to page 2 and a plain folder to page 0; the other stored target
                // is dropped and the cached page's content is cleared so nothing from the previous
                // target stays visible.
                if (event.toBean.isCommnuity())
                {
                    setCurrentHomepageIndex(2);
                    thirdPagerCommunity = event.toBean.mCommunity;
                    firstPagerFolder = null;
                    clearCardFragmentContent(2);
                }
                else
                {
                    setCurrentHomepageIndex(0);
                    firstPagerFolder = event.toBean.mFolder;
                    firstPagerFolder.resetShareadFolder();
                    thirdPagerCommunity = null;

                    clearCardFragmentContent(0);

                }
            }
            else
            {
                // A null bean or the root folder returns to page 1 and forgets both the folder and
                // the community.
                GlobalVariables.setHomePageToRoot();
                setCurrentHomepageIndex(1);
                firstPagerFolder = null;
                thirdPagerCommunity = null;
            }

            // Runs on every switch, after the page index and stored targets have been updated.
            getUI().refreshAddBtn();
        }
    }

    public void onEventMainThread(GroupAddEvent event)
    {
        // The stored community is replaced only when the ids match, but the community page's
        // adapter is told to redraw whenever a community arrives while one is stored.
        if (event != null && event.mCommunity != null && thirdPagerCommunity !=null) {
            String eventCommunityId =event.mCommunity.getId();
            String currentCommnuityId = thirdPagerCommunity.getId();
            if (eventCommunityId.equals(currentCommnuityId))
            {
                thirdPagerCommunity = event.mCommunity;
            }

            if (fragmentCache.get(2) != null
                    && fragmentCache.get(2).get() != null
                    && fragmentCache.get(2).get().adapter != null)
            {
                fragmentCache.get(2).get().adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Does nothing when the fragment at that position has not been created or has been reclaimed.
     */
    private void clearCardFragmentContent(int position)
    {
        if (fragmentCache.get(position) != null
                && fragmentCache.get(position).get() != null) {
            fragmentCache.get(position).get().clearContent();
            fragmentCache.get(position).get().showCommunityNotificationBar();
        }
    }



    /**
     * Only the page being shown changes mode; other cached pages are left as they are.
     */
    public void showEditMode( boolean flag) {

        if ( getCurrentCardFragment() != null ) {
            getCurrentCardFragment().showEditMode(flag);
        }
    }


    @Override
    public void onInfoDialogBtnClick(int btnIndex, Object[] tag)
    {
        // Only button index 1 deletes the globally selected beans; any other button does nothing.
        if (btnIndex == 1)
            this.deleteTrashItem(GlobalVariables.getSelectedBeans());
    }


    /**
     * A null or empty collection is ignored. Otherwise the work runs on the NormalEngine pool
     * after a 30 ms pause: the loading dialog is shown, DataLoader moves the beans to the trash,
     * and the fragment is then told the deletion is done.
     */
    public void deleteTrashItem(final Collection<HomepageImageBean> beans)
    {
        if (beans != null && beans.size() != 0)
        {
            // show loading dialog
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (getUI() != null)
                        getUI().showLoadingDialog();

                    // do data update
                    DataLoader.getInstance().deleteBeanToTrash(beans);

                    // have done, notify the fragment
                    getUI().deleteDone();
                }
            });


        }
    }



    public void setActionBarAlpha(int alpha)
    {
        //home page action bar must have , don't need to check for null
        if (getUI() != null) {
            getUI().actionBar.setAlpha(alpha);
        }
    }

    public int getCurrentHomepageIndex()
    {
        return currentHomepageIndex;
    }


    public void setCurrentHomepageIndex(int index)
    {
        // Repeating the current index is ignored, so the pager is only moved when the page really
        // changes.
        if (currentHomepageIndex != index)
        {
            currentHomepageIndex = index;

            if (getUI() != null)
                getUI().viewPager.setCurrentItem(index);
        }
    }



    public HomepageCardAdapter getHomepageCardAdapter()
    {
        // Returns null until an activity is attached; after the first creation the same adapter is
        // returned.
        if (mViewPageAdapter == null && getActivity() != null)
        {
            mViewPageAdapter = new HomepageCardAdapter(getUI().getChildFragmentManager());
        }

        return mViewPageAdapter;
    }

    /**
     * Pager adapter that creates the card fragments and records each one in fragmentCache.
     */
    public class HomepageCardAdapter extends FragmentPagerAdapter
    {

        public HomepageCardAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each fragment receives its position as the "contentType" argument, so the position
            // alone decides which content a page shows.
            HomePageCardFragment fragment = new HomePageCardFragment_();

            Bundle bundle = new Bundle();
            bundle.putInt("contentType", position);
            fragment.setArguments(bundle);
            // Overwrites any earlier entry for this position, so the cache always holds the most
            // recently created fragment.
            fragmentCache.put(position, new SoftReference<>(fragment));

            return fragment;

        }

        /**
         * Does not call the superclass, so the fragment stays attached to its manager when a page
         * leaves the pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        @Override
        public int getCount()
        {
            // Other code here addresses positions 0 to 2 directly.
            return Constants.HOMEPAGE_ITEM_COUNT;
        }

    }

    @Override
    public void onPageSelected(int position)
    {
        // The index is taken from the pager, so swipes update it without going through
        // setCurrentHomepageIndex.
        currentHomepageIndex = position;

        // The root page resets the global bean, enables the drawer and turns off swiping, while
        // the side pages turn swiping on.
        if (currentHomepageIndex == 1)
        {
            GlobalVariables.setHomePageToRoot();

            if (getActivity() != null)
                getActivity().enableDrawer();

            if (getUI() != null)
                getUI().viewPager.setSwipeable(false);

            getUI().refreshAddBtn();
        }
        else
        {
            if (getActivity() != null)
            {
                // Page 0 enables only the left drawer and page 2 only the right drawer.
                if (currentHomepageIndex == 0)
                {
                    getActivity().disableRightDrawer();
                    getActivity().enableLeftDrawer();
                }
                else
                {
                    getActivity().disableLeftDrawer();
                    getActivity().enableRightDrawer();
                }

                //refresh content

                if (fragmentCache != null
                        && fragmentCache.get(position) != null
                        && fragmentCache.get(position).get() !=null
                        && fragmentCache.get(position).get().getView() != null) {
                    fragmentCache.get(position).get().getView().requestLayout();
                }



            }

            if (getUI() != null)
                getUI().viewPager.setSwipeable(true);

        }

        // Runs for every selected page.
        getUI().refreshActionBar();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // With indicator width W, a drag from page 0 at offset 0.5 places the indicator at 0.5W, a
        // drag from page 1 at offset 0.25 places it at 1.25W, and position 2 always gives 2W.
        if (isUserScroll)
        {
            switch (position)
            {
                case 0:
                    getUI().actionBar.setIndicationX(Constants.TAB_INDICATOR_WIDTH * positionOffset);
                    break;
                case 1:
                    getUI().actionBar.setIndicationX(Constants.TAB_INDICATOR_WIDTH * positionOffset + Constants.TAB_INDICATOR_WIDTH);
                    break;
                case 2:
                    getUI().actionBar.setIndicationX(Constants.TAB_INDICATOR_WIDTH * 2);
                    break;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        scrollState = state;
        // State 1 is ViewPager's dragging state and 0 its idle state; state 2 (settling) leaves
        // the flag unchanged, so the indicator keeps following the pager until it stops.
        if (scrollState == 1)
        {
            isUserScroll = true;
        }
        else if (scrollState == 0)
        {
            isUserScroll = false;
        }

    }

    @Override
    public void onPacPacTabHostClick(int index)
    {
        // Taps are ignored in multi-select mode. Tab 0 opens the folders list, tab 1 jumps to the
        // root page and tab 2 opens the contacts share view.
        if (GlobalVariables.gHomePageIsMulitSelectedMode == false)
        {
            switch (index)
            {
                case 0:
                    getActivity().openOrCloseFoldersListView(true);
                    break;
                case 1:
                    setCurrentHomepageIndex(1);
                    break;
                case 2:
                    getActivity().openOrCloseContactsShareView(true);
                    break;

            }
        }

    }


    @Override
    public void onGroupUploadChanged(String groupId, int total, int uploaded, int failed,final float process, String state)
    {
        if (getUI() != null)
        {
            getUI().setSyncStateLLShow(true,false,false);

            // Example: a finished group with failures and UploadRetry at 3 restarts the upload and
            // leaves 2. After three such restarts the counter is 0, so the next finished group
            // with failures shows the bar with the second flag set and resets the counter to 3.
            if (total == uploaded)
            { // 右边三角箭头是否显示
                if (failed > 0)
                {
                    if (UploadRetry > 0)
                    {
                        restartUploadService();
                        UploadRetry -= 1;
                        getUI().setSyncStateLLShow(true,false,false);

                    }
                    else
                    {
                        UploadRetry = UPLOAD_RETRY_MAX;
                        getUI().setSyncStateLLShow(true,true,false);
                    }
                }
                else
                { // 成功
                    getUI().setSyncStateLLShow(true,false,false);
                }
            }
            else
            {
                getUI().setSyncStateLLShow(true,false,false);
            }
            // 上传滑动块里面的数字
            isUploadPicture = total > uploaded;

            // Also called for successful and partial states, so the counter text and bar follow
            // every change.
            refreshUploadText(total, uploaded, failed, process);

        }

    }


    public void refreshUploadText(final int total, final int uploaded, final int failed,final float process)
    {
        // Posted to the application's handler, so the views are updated from that handler's thread
        // even when the upload callback arrives on another thread.
        SoltefenApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getUI().syncStateTxt != null) {
                    getUI().syncStateTxt.setText(StringUtils.getStringFromRes(R.string.homeUploadProgress, uploaded, total));
                    // The cast drops the fraction of process, so 42.7 shows as 42.
                    getUI().tvProgressBar.setProgress((int) process);
                    LogUtils.e("upload_dev","width = "+process);
                }
            }
        });
    }


    @Override
    public void onChanged(final Image imageUploadStatus, final ImageUploadProgressDetail imageUploadProgressDetail,final boolean haveNotifyFinish)
    {
        // Moves handling to the application's handler so onChangedOnUI can touch the views.
        SoltefenApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onChangedOnUI(imageUploadStatus, imageUploadProgressDetail, haveNotifyFinish);
            }
        });
    }

    public void onChangedOnUI(Image imageUploadStatus, ImageUploadProgressDetail imageUploadProgressDetail,boolean haveNotifyFinish) {
        if (getUI().syncStateLL != null)
        {
            // A thumbnail is shown only if a second has passed since the last one, both arguments
            // are present, the image has a local path, and its client id was not shown before.
            if (System.currentTimeMillis() - this.lastImage > 1000 && imageUploadStatus != null && imageUploadProgressDetail != null && !uploadImagesList.contains(imageUploadStatus.getClient_id()) && !TextUtils.isEmpty(imageUploadStatus.getLocalPath()))
            {
                this.lastImage = System.currentTimeMillis();
                uploadImagesList.add(imageUploadStatus.getClient_id());
                getUI().syncStateImage.setVisibility(View.VISIBLE);
                LogUtils.e("upload_dev","imageUploadStatus.getLocalPath() = "+THImageLoaderHelper.getFileUrl(imageUploadStatus.getLocalPath()));
                // Loads the local file into the sync state image through a file URL built from the
                // local path.
                MyImageLoader.displayPhotoWithGlide(getActivity(),THImageLoaderHelper.getFileUrl(imageUploadStatus.getLocalPath()), getUI().syncStateImage,null);
            }
        }
    }


    public void startSync()
    {
        // Uploads are restarted first, then the sync service and then the message sending task are
        // started.
        restartUploadService();

        SyncProcessService.startSyncService();

        // start message sync
        SendMessageTask.getInstance().submitTask();

    }

    // restart upload picture
    private void restartUploadService()
    {
        // Called both by startSync and by the retry path in onGroupUploadChanged.
        ImageFactory.getInstance().setLocalToNewImageDatas();
        UploadService.startUploadService();

    }


    /**
     * Progress counts are not used.
     */
    @Override
    public void onSyncProgress(int updateCout) {
    }

    @Override
    public void onSyncCompleted() {
        // The sync bar is hidden, and pages 0 and 1 are refreshed while the community page is left
        // alone.
        if (getUI() != null)
            getUI().setSyncStateLLShow(false,false,false);

        refreshMainList(false);
    }

    @Override
    public void onSyncCompletedUpload() {
       refreshMainList(false);
    }

    @Override
    public void onSyncStart() {

        // Shows the sync bar with the third flag set while the sync runs.
        if (getUI() != null)
            getUI().setSyncStateLLShow(true,false,true);

        refreshMainList(false);
    }

    @Override
    public void onSyncFailed() {
        // After a failure the bar shows the second flag, and the shown-image list is cleared so
        // thumbnails can appear again on the next upload.
        if (getUI() != null)
            getUI().setSyncStateLLShow(true,true,false);

        uploadImagesList.clear();
        refreshMainList(false);
    }



    /**
     * Pages 0 and 1 refresh whenever they are cached; page 2 refreshes only when thirdNeedRefresh
     * is true, and every caller here passes false.
     */
    public void refreshMainList(boolean thirdNeedRefresh) {
        //refresh the card fragments' data, the third one only when asked
        SoftReference<HomePageCardFragment> currentFragmnet0 = this.fragmentCache.get(0);
        if (currentFragmnet0 != null && currentFragmnet0.get() != null) {
            currentFragmnet0.get().refreshData();
        }

        SoftReference<HomePageCardFragment> currentFragmnet1 = this.fragmentCache.get(1);
        if (currentFragmnet1 != null && currentFragmnet1.get() != null) {
            currentFragmnet1.get().refreshData();
        }


        SoftReference<HomePageCardFragment> currentFragmnet2 = this.fragmentCache.get(2);
        if (thirdNeedRefresh && currentFragmnet2 != null && currentFragmnet2.get() != null) {
            currentFragmnet2.get().refreshData();
        }
    }

    // hide the comment input of the third page
    public void hideCommentInput() {

        // Does nothing if the community page was never created or has been reclaimed.
        SoftReference<HomePageCardFragment> currentFragmnet2 = this.fragmentCache.get(2);
        if (currentFragmnet2 != null && currentFragmnet2.get() != null) {
            currentFragmnet2.get().hideCommentInput();
        }
        
    }
}
