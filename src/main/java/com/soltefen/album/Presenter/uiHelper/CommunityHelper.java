/*
 * Keeps an in-memory, sorted list of the user's communities. A full load from SocialDataFactory
 * fills it, and group-add events plus kick, delete and invite notifications then patch it. Every
 * change goes into mDataMap, keyed by id, under a shared lock. The map's values are then copied,
 * sorted with CommunityComparator, swapped into mData and announced through a
 * CommunitiesChangeEvent. While an update is in flight, isProcessing is set. Readers that see the
 * flag poll on a background thread, then deliver results to their callback on the UI thread.
 */
package com.soltefen.album.Presenter.uiHelper;

import com.torletor.SocialDataFactory;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenGroupListener;
import com.soltefen.album.HXSocial.applib.listener.helper.SoltefenGroupListenerHelper;
import com.soltefen.album.Model.EventBus.CommunitiesChangeEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.folder.CommunityComparator;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommunityHelper implements SoltefenGroupListener, DataCallback<List<Community>> {
    private static CommunityHelper instance;
    /**
     * Guards mDataMap and the rebuild of the sorted list in both processData and removeData.
     */
    private static final byte[] lock = new byte[1];
    /**
     * Set to true when a load or change starts and to false once mData has been replaced or the
     * load fails; the getters wait on it.
     */
    private boolean isProcessing = false;

    /**
     * Working set of communities keyed by id: active ones are put, inactive ones removed; mData is
     * only ever replaced by a freshly sorted copy of its values.
     */
    private HashMap<String, Community> mDataMap = new HashMap<>();
    private List<Community> mData = new ArrayList<>();

    /**
     * reloadData raises isProcessing at once, so callers that ask for communities right after the
     * first getInstance wait for the initial load.
     */
    private CommunityHelper() {
        reloadData();
        EventBus.getDefault().register(this);
        SoltefenGroupListenerHelper.getInstance().addSoltefenGroupListener(this);
    }

    public static CommunityHelper getInstance() {
        if (instance == null) {
            instance = new CommunityHelper();
        }
        return instance;
    }

    public void onDestory() {
        SoltefenGroupListenerHelper.getInstance().removeSoltefenGroupListener(this);
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * Linear scan of the current snapshot; returns null when no id matches, including before the
     * first load has filled mData.
     */
    public Community getCommunityById(String id) {
        for (Community community : mData) {
            if (community.getId().equals(id)) {
                return community;
            }
        }
        return null;
    }

    /** 剔除系统相册 */
    public void getCommunitiesWithoutSystem(final DataCallback<List<Community>> callback) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 60 polls of 500 ms give up after about 30 seconds; if an update is still running
                // then, the callback is never invoked.
                int retryTimes = 60;
                while (isProcessing() && (retryTimes-- > 0)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!CommunityHelper.this.isProcessing()) {
                    // Filters a copy so the shared snapshot is not altered; because of the break,
                    // only the first community of type "bot" is dropped.
                    List<Community> resultData = new ArrayList<>(mData);
                    for (Iterator<Community> iterator = resultData.iterator(); iterator.hasNext(); ) {
                        Community community = iterator.next();
                        if ("bot".equals(community.getType())) {
                            iterator.remove();
                            break;
                        }
                    }
                    callbackOnUI(callback, resultData);
                }
            }
        });
    }

    /**
     * Returns the current snapshot immediately; the callback fires only if an update was in
     * progress, after it completes, so callers must also use the return value.
     */
    public List<Community> getCommunities(final DataCallback<List<Community>> callback) {
        if (isProcessing()) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    int retryTimes = 60;
                    while (isProcessing() && (retryTimes-- > 0)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!CommunityHelper.this.isProcessing()) {
                        callbackOnUI(callback, mData);
                    }
                }
            });
        }
        return mData;
    }

    private boolean isProcessing() {
        return isProcessing;
    }

    public void reloadData() {
        isProcessing = true;
        SocialDataFactory.getInstance().loadAllCommunities(false, this);
    }

    @Override
    public void dataLoadSuccess(final List<Community> communities, Object... data) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                processData(communities);
            }
        });
    }

    @Override
    public void dataLoadFail(Object... data) {
        isProcessing = false;
    }

    /**
     * Runs on an EventBus background thread, so the single added community is merged directly as a
     * one-element batch.
     */
    public void onEventBackgroundThread(GroupAddEvent event) {
        isProcessing = true;
        List<Community> tmpCommunities = new ArrayList<>();
        tmpCommunities.add(event.mCommunity);
        processData(tmpCommunities);
    }

    /**
     * 需要刷新数据或者提醒
     */
    @Override
    public void onKicked(final String communityId) {
        // The flag is raised before the task is queued so that reads issued in between wait for
        // the removal.
        isProcessing = true;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                removeData(communityId);
            }
        });
    }

    @Override
    public void onCommunityDeleted(final String communityId) {
        isProcessing = true;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                removeData(communityId);
            }
        });
    }

    @Override
    public void onCommunityInvited(String groupId, String inviter) {
        reloadData();
    }

    /**
     * Merges a batch into the map: with {A,B} and input [B inactive, C active] the result is
     * {A,C}; a null batch just re-sorts what is there. A community whose id matches the homepage
     * community replaces GlobalVariables.gHomepageBean.mCommunity, so the homepage holds the
     * newest object.
     */
    private void processData(List<Community> communities) {
        synchronized (lock) {
            isProcessing = true;
            Community refreshGlobalCommunity = null;
            final List<Community> tmpCommunities = new ArrayList<>();

            if (communities != null) {
                for (Community community : communities) {
                    if (community.getActive()) {
                        mDataMap.put(community.getId(), community);
                    } else {
                        mDataMap.remove(community.getId());
                    }
                    if (GlobalVariables.gHomepageBean != null && GlobalVariables.gHomepageBean.isCommnuity() &&
                            GlobalVariables.gHomepageBean.getCommunityId().equals(community.getId())) {
                        refreshGlobalCommunity =  community;
                    }
                }
            }
            tmpCommunities.addAll(mDataMap.values());
            Collections.sort(tmpCommunities, CommunityComparator.getInstance());
            final Community replaceGlobalCommunity = refreshGlobalCommunity;

            // Here the snapshot swap, flag reset and event post happen on the calling background
            // thread, unlike removeData.
            mData = tmpCommunities;
            // 更新GlobalVariables的社区
            if (GlobalVariables.gHomepageBean != null && GlobalVariables.gHomepageBean.isCommnuity()) {
                if (null != replaceGlobalCommunity &&
                        GlobalVariables.gHomepageBean.getCommunityId().equals(replaceGlobalCommunity.getId())) {
                    GlobalVariables.gHomepageBean.mCommunity = replaceGlobalCommunity;
                }
            }
            isProcessing = false;
            onDataSetChanged(mData);
        }
    }

    /**
     * Removing an unknown id still rebuilds the list and posts a change event.
     */
    private void removeData(String communityId) {
        synchronized (lock) {
            isProcessing = true;
            final List<Community> tmpCommunities = new ArrayList<>();

            if (mDataMap.containsKey(communityId)) {
                mDataMap.remove(communityId);
            }

            tmpCommunities.addAll(mDataMap.values());

            Collections.sort(tmpCommunities, CommunityComparator.getInstance());

            // The swap and the flag reset are posted to the UI thread, so isProcessing stays true
            // until that task runs, after the lock is released.
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mData = tmpCommunities;

                    isProcessing = false;
                    onDataSetChanged(mData);
                }
            });
        }
    }

    private void onDataSetChanged(List<Community> data) {
        EventBus.getDefault().post(new CommunitiesChangeEvent(data));
    }

    /**
     * A null callback is silently skipped; the data is handed over as-is, without copying.
     */
    private void callbackOnUI(final DataCallback callback, final List<Community> data) {
        if (null != callback) {
            SoltefenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.dataLoadSuccess(data);
                }
            });
        }
    }
}
