/*
 * Builds the rows of a sectioned friends list from three sources (phone contacts, friends and
 * invitations) and hands them to a pinned-header adapter that each subclass supplies. When the
 * view is created, each source reuses its instance list or a process-wide soft-reference cache.
 * getData then requests contacts through DataLoader and reads friends on a background engine. Each
 * load callback refreshes its cache, merges friends and contacts into dataSourceList through
 * combineDateToSourceList, and calls processData. processData builds section positions and items
 * off the UI thread, then swaps them into mListSectionPos and mListItems on the UI thread and
 * calls refreshData.
 */
package com.soltefen.album.View.friends;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.EventBus.PeopleProfileEvent;
import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.friends.hepler.FriendListFilter;
import com.soltefen.album.View.friends.hepler.PinnedHeaderBaseAdapter;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * T is the concrete adapter type. Subclasses supply the list view, create mAdapter in
 * generateAdapter and decide how the index bar reacts to a filter string.
 */
public abstract class FriendBaseFragment<T extends PinnedHeaderBaseAdapter>
        extends BaseV4Fragment
        implements DataCallback<List<ContactUser>>, THActionBar.OnTHActionBarClickListener,
        AdapterView.OnItemClickListener {


    /**
     * Contact rows after mHelper.processContactBeanList has run, which depends on
     * listContainContactIsUser.
     */
    protected List<FriendManageBean> mPhoneContactList = new ArrayList<>();
    protected List<FriendManageBean> mPacUserList = new ArrayList<>();
    /**
     * Filled by subclasses; the base class only restores it from the cache and checks its load
     * flag.
     */
    protected List<FriendManageBean> mPacInvitationList = new ArrayList<>();

    protected FriendManagerHelper mHelper = new FriendManagerHelper(this);
    /**
     * Merged friend and contact entries, rebuilt by combineDataToList. The map is also the monitor
     * that guards it together with currentPhoneContactList.
     */
    protected HashMap<String, FriendManageBean> dataSourceList = new HashMap<String, FriendManageBean>();
    /**
     * Sorted entries that processData renders: either all values of dataSourceList or, after a
     * search, the latest filter results.
     */
    protected List<FriendManageBean> currentPhoneContactList;

    /**
     * Both stay null until the first processData finishes, and onViewCreated relies on that. Later
     * runs refill them in place, so holders of the same reference see the new rows.
     */
    protected ArrayList<Integer> mListSectionPos;
    protected ArrayList<FriendManageBean> mListItems;
    protected T mAdapter;
    public boolean hasLoadContact = false;
    public boolean hasLoadPacUser = false;
    public boolean hasLoadInvitation = false;
    /**
     * Switches for which sources this screen shows; getDataFromDB and onViewCreated skip any
     * source that is turned off.
     */
    public boolean listContainContact = true;
    public boolean listContainContactIsUser = true;
    public boolean listContainInvitation = true;
    public boolean listContainFriend = true;
    public boolean setItemClickListener = true;

    /**
     * Serializes background processData runs so two rebuilds never interleave their UI-thread
     * swaps.
     */
    private Object processingDataLock = new Object();
    /**
     * Static caches shared by every instance. The garbage collector may clear them, so each get()
     * can return null.
     */
    public static SoftReference<List<FriendManageBean>> mPacUserListCache;
    public static SoftReference<List<FriendManageBean>> mPhoneContactListCache;
    public static SoftReference<List<FriendManageBean>> mPacInvitationListCache;

    public FriendBaseFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For each source: a filled list counts as loaded, and an empty one is seeded from its
        // cache when the cache still holds data. Contacts go through processContactBeanList again
        // instead of a plain addAll, because the cache keeps the unprocessed list.
        if (mPhoneContactList.size() != 0) {
            hasLoadContact = true;
        } else {
            if (mPhoneContactListCache != null) {
                List<FriendManageBean> t = mPhoneContactListCache.get();
                if (t != null) {
                    mHelper.processContactBeanList(listContainContactIsUser, mPhoneContactList, t);
                    hasLoadContact = true;
                }
            }
        }

        if (mPacUserList.size() != 0) {
            hasLoadPacUser = true;
        } else {
            if (mPacUserListCache != null) {
                List<FriendManageBean> t = mPacUserListCache.get();
                if (t != null) {
                    mPacUserList.addAll(t);
                    hasLoadPacUser = true;
                }
            }
        }
        if (mPacInvitationList.size() != 0) {
            hasLoadInvitation = true;
        } else {
            if (mPacInvitationListCache != null) {
                List<FriendManageBean> t = mPacInvitationListCache.get();
                if (t != null) {
                    mPacInvitationList.addAll(t);
                    hasLoadInvitation = true;
                }
            }
        }
        combineDateToSourceList();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Converts the loaded ContactUser records into a fresh list and caches that raw list. It then
     * derives mPhoneContactList from it, merges the sources and rebuilds the rows.
     */
    @Override
    public void dataLoadSuccess(List<ContactUser> t, Object... info) {
        mPhoneContactList.clear();
        // The flag stays false while mPhoneContactList is being rebuilt.
        hasLoadContact = false;
        final List<FriendManageBean> tmpList = new ArrayList<FriendManageBean>();
        mHelper.addContactBeanToList(tmpList, t);
        mPhoneContactListCache = new SoftReference<List<FriendManageBean>>(tmpList);
        mHelper.processContactBeanList(listContainContactIsUser, mPhoneContactList, tmpList);
        combineDateToSourceList();
        hasLoadContact = true;
        processData();
    }

    private void combineDateToSourceList() {
        // Locked so the filter and processData never read the map or currentPhoneContactList while
        // a merge is half done.
        synchronized (dataSourceList) {
            mHelper.combineDataToList(listContainFriend, listContainContact, dataSourceList, mPacUserList, mPhoneContactList);
            currentPhoneContactList = mHelper.sortAndGetFriends(dataSourceList.values());
        }
    }

    /**
     * A failed load leaves every list and flag as it was.
     */
    @Override
    public void dataLoadFail(Object... objs) {

    }

    /**
     * Builds the rows on NormalEngine, then publishes them on the UI thread.
     */
    protected void processData() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (processingDataLock) {
                    // Fresh local lists, so the lists the adapter is currently showing are not
                    // changed from the background thread.
                    final ArrayList<Integer> listSectionPos = new ArrayList<Integer>();
                    final ArrayList<FriendManageBean> listItems = new ArrayList<FriendManageBean>();
                    synchronized (dataSourceList) {
                        // The helper's addFriends rows are added only when there are no contacts
                        // or when no filter has narrowed the list. For example, if the map holds
                        // 40 entries and a search leaves 3 in currentPhoneContactList, the sizes
                        // differ and only the 3 matches are shown.
                        if (mPhoneContactList.size() == 0 || (currentPhoneContactList != null && currentPhoneContactList.size() == dataSourceList.size())) {
                            mHelper.addFriends(listSectionPos, listItems);
                        }

                    }
                    mHelper.addFriendAndContact(listSectionPos, listItems, currentPhoneContactList);

                    // The swap and the adapter update must happen on the UI thread, because the
                    // list view reads these lists.
                    SoltefenApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mListSectionPos == null) {
                                mListSectionPos = listSectionPos;
                            } else {
                                mListSectionPos.clear();
                                mListSectionPos.addAll(listSectionPos);
                            }
                            if (mListItems == null) {
                                mListItems = listItems;
                            } else {
                                mListItems.clear();
                                mListItems.addAll(listItems);
                            }
                            refreshData();
                        }
                    });

                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reload is forced when any enabled source has not loaded yet. If nothing is forced and
        // rows were never built, processData renders what the caches restored.
        boolean forceUpdate = false;
        if (listContainContact && !hasLoadContact
                || listContainFriend && !hasLoadPacUser
                || listContainInvitation && !hasLoadInvitation) {
            forceUpdate = true;
        }
        getData(forceUpdate);
        if(!forceUpdate && mListSectionPos == null){
            processData();
        }
    }
    /**
     * Static, so the 5-second throttle below applies across all instances.
     */
    static long lastFriendUpdate = 0;
    /**
     * Schedules a server refresh of friends 5000 ms later at most once per 5000 ms, replacing any
     * pending post, and then always reads local data. For example, calls at t=0 and t=3000 give a
     * single server update at t=5000.
     */
    protected void getData(boolean forceUpdateFromDB) {
        if (System.currentTimeMillis() - lastFriendUpdate > 5000) {
            lastFriendUpdate = System.currentTimeMillis();
            SoltefenApplication.getInstance().getHandler().removeCallbacks(friendUpdateRunnable);
            SoltefenApplication.getInstance().getHandler().postDelayed(friendUpdateRunnable, 5000);
        }
        getDataFromDB(forceUpdateFromDB);
    }

    /**
     * Invitations are not loaded here; FriendManagerFragment loads them separately.
     */
    protected void getDataFromDB(boolean forceUpdateFromDB) {
        if (listContainContact && (forceUpdateFromDB || !hasLoadContact)) {
            DataLoader.getInstance().getContactsData(this);
        }

        if (listContainFriend && (forceUpdateFromDB || !hasLoadPacUser)) {
            reGetFriends();
        }
    }

    public Runnable friendUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the server call once the fragment is detached.
            if (!isDetached()) {
                FriendsFactory.getInstance().updateFriendsFromServer();
            }
        }
    };

    /**
     * Reads friends on the background engine, then posts back to the application handler so the
     * shared lists change on that thread only.
     */
    protected void reGetFriends() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final List<Friends> friends = FriendsFactory.getInstance().getMyFriends();
                SoltefenApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPacUserList.clear();
                        hasLoadPacUser = false;
                        // A null result leaves the friend list empty.
                        if (friends != null) {
                            List<FriendManageBean> tmpList = new ArrayList<FriendManageBean>();
                            mHelper.addFriendsToList(tmpList, friends);
                            Collections.sort(tmpList);
                            mPacUserList.addAll(tmpList);
                            hasLoadPacUser = true;
                        }
                        // The cache holds the live mPacUserList object itself, not a copy.
                        mPacUserListCache = new SoftReference<List<FriendManageBean>>(mPacUserList);
                        combineDateToSourceList();
                        hasLoadPacUser = true;
                        processData();
                    }
                });
            }
        });
    }

    /**
     * Reattaches the click listener on every refresh, because the list view may not exist when the
     * rows are first ready.
     */
    protected void refreshData() {
        LogUtils.e("nightq", "base refreshData ");
        if (getListView() != null && setItemClickListener) {
            getListView().setOnItemClickListener(this);
        }
        if (mAdapter != null) {
            mAdapter.setData(mListItems, mListSectionPos);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Last text sent to the filter. The case-insensitive comparison means "Ann" followed by "ann"
     * does not filter again.
     */
    String lastText = "";

    protected TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();

            if (mAdapter != null && str != null && !str.equalsIgnoreCase(lastText)) {
                mAdapter.getFilter().filter(str);
                lastText = str;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };


    protected abstract ListView getListView();

    protected abstract void generateAdapter();


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows. With one header view, tapping position 3 reads
        // adapter item 2.
        int dataPosition = position;
        if (parent instanceof ListView) {
            dataPosition = position - ((ListView) parent).getHeaderViewsCount();
        }
        if (mAdapter.getItem(dataPosition) instanceof FriendManageBean) {
            FriendManageBean bean = (FriendManageBean) mAdapter.getItem(dataPosition);
            // Section header rows and entries without a friendshipModel do nothing when tapped.
            if (!bean.isSection && bean.friendshipModel != null) {
                // Posted sticky, so the event stays available to subscribers that register after
                // it was sent.
                EventBus.getDefault().postSticky(new PeopleProfileEvent(bean.friendshipModel));
                ProfileUtil.startProfileActivity(getActivity(), bean.friendshipModel.getUserId());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for FriendUpdateEvent. generateAdapter runs here, before any view exists, so
        // mAdapter is ready when subclasses bind their views.
        EventBus.getDefault().register(this);

        generateAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both paths force a reload. A server-driven update rereads only local data, so it does not
     * schedule another server fetch through getData.
     */
    public void onEventMainThread(FriendUpdateEvent event) {
        if (event.isUpdateFromServer) {
            getDataFromDB(true);
        } else {
            getData(true);
        }
    }

    protected abstract void setIndexBarViewVisibility(String indexBarVisibility);

    /**
     * Filter over dataSourceList. Its result replaces currentPhoneContactList under the same lock,
     * updates the index bar for the typed text and rebuilds the rows.
     */
    public class ListFilter extends FriendListFilter {
        public ListFilter() {
            super(dataSourceList);
        }

        @Override
        public void onReceiveResult(CharSequence constraint, Filter.FilterResults results) {
            synchronized (dataSourceList) {
                // Assumes results.values is a List of FriendManageBean.
                currentPhoneContactList = mHelper.sortAndGetFriends((List<FriendManageBean>) results.values);
            }
            setIndexBarViewVisibility(constraint.toString());
            processData();
        }
    }

    /**
     * Each clear method drops one static cache on the UI thread, so the next onCreateView finds
     * nothing to restore and that source is reloaded.
     */
    public static void clearFriendCache() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPacUserListCache = null;
            }
        });
    }

    public static void clearContactCache() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoneContactListCache = null;

            }
        });
    }

    public static void clearInvitationCache() {
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPacInvitationListCache = null;
            }
        });
    }
}
