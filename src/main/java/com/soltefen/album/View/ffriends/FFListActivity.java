/*
 * Shows a list of friend entries. Cached entries from FOFriendsFactory are shown first, then a
 * background loop pulls pages of changes from the server. Each page is merged into one working
 * list, and a copy of that list is pushed to the UI thread after every page. On pause, the shown
 * item count is compared with a stored count to flag new content.
 */
package com.soltefen.album.View.ffriends;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltefen.album.DataFactory.FOFriendsFactory;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.friend.FOFriendsList;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.friends.AddFriendActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.FOFriends;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fflist_activity)
public class FFListActivity extends BaseActivity {

    @ViewById(R.id.fflist_ab)
    public THActionBar actionBar;

    @ViewById(R.id.fflist_emptyView)
    public LinearLayout emptyView;

    @ViewById(R.id.fflist_loadingView)
    public RelativeLayout loadingView;

    @ViewById(R.id.fflist_rv)
    public RecyclerView recyclerView;

    FFListAdapter adapter;
    FFListHelper uiHelper;

    /**
     * Sets up the layout manager, action bar and adapter before loadData starts, since refreshData
     * later reads the adapter and views on the UI thread.
     */
    @AfterViews
    void init() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        uiHelper = new FFListHelper(this);
        actionBar.setTitle(R.string.homepage);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getAppMainColor()));
        actionBar.setOnClickListener(uiHelper);
        adapter = new FFListAdapter();
        adapter.setSelectedListener(uiHelper.getListItemClickListener());
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Background
    void loadData() {
        // Cached entries are shown at once, so the screen has content while the network pages
        // load.
        List<FOFriends> list = FOFriendsFactory.getInstance().getAllData();
        if (list != null && list.size() > 0)
            refreshData(list);
        final List<FOFriends> merged = new ArrayList<>();
        if (list != null)
            merged.addAll(list);
        boolean hasMore = true;
        // The loop continues while the server reports next. next_since is stored before the page
        // is processed, so the following request asks for the next page.
        while (hasMore) {
            final FOFriendsList newData = UsersServiceFactory.getFOFriends(UserSPHelper.getFOFriendsUpdate());
            if (newData != null) {
                hasMore = newData.next;
                UserSPHelper.setFOFriendsUpdate(newData.next_since);
                if (newData.list.size() > 0) {
                    // An active entry is appended even if its id is already present. An inactive
                    // entry removes only the first merged entry with the same fof_id. For example,
                    // cached [A, B] and a page holding an inactive B gives [A].
                    for (FOFriends fof : newData.list) {
                        if (fof.getActive()) {
                            merged.add(fof);
                        } else {
                            for (Iterator<FOFriends> iterator = merged.iterator(); iterator.hasNext(); ) {
                                FOFriends fofriends = iterator.next();
                                if (fofriends.getFof_id().equals(fof.getFof_id())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                    // A copy is passed because merged keeps changing on the background thread
                    // while the UI thread reads the list later.
                    refreshData(new ArrayList<>(merged));
                    // The event is posted only for pages that carried entries.
                    EventBus.getDefault().post(new GroupUnreadEvent(null,true));
                } else {
                    refreshData(new ArrayList<>(merged));
                }
            } else {
                // A null response ends the loop, and whatever was merged so far is still shown.
                hasMore = false;
                refreshData(new ArrayList<>(merged));
            }
        }
    }

    @UiThread
    void refreshData(List<FOFriends> list) {
        // An empty list shows emptyView but leaves loadingView as it was.
        if (list == null || list.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            // The copy is reversed so the most recently appended entries appear at the top.
            ArrayList<FOFriends> tmpList = new ArrayList<>(list);
            Collections.reverse(tmpList);
            adapter.setData(tmpList);
            adapter.notifyDataSetChanged();

            loadingView.setVisibility(View.GONE);
        }
    }

    @Click(R.id.fflist_emptyView)
    void clickEmptyView() {
        Intent intent = new Intent(FFListActivity.this, AddFriendActivity_.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stored count only grows. With a stored 5 and 7 items shown, 7 is saved and the flag
        // is set. With 4 shown, nothing changes.
        long hisCount = UserSPHelper.getFOFCount();
        int curCount = adapter.getItemCount();
        if (curCount > hisCount) {
            UserSPHelper.setFOFCount(curCount);
            GlobalVariables.hasFOFContentRefresh = true;
        }
    }
}
