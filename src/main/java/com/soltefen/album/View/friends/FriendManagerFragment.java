/*
 * Friend manager screen built on FriendBaseFragment, using a FriendsPinnedHeaderAdapter in a
 * PinnedHeaderListView with an index bar. It adds friend requests as the third source: getData
 * also fetches requests through FriendsFactory, and the callback fills mPacInvitationList, caches
 * it and reruns processData. The search box feeds the base text watcher. When a non-empty search
 * matches nothing, an empty view offers a server lookup of the typed text that opens the matching
 * profile.
 */
package com.soltefen.album.View.friends;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.RefreshFriendRequestEvent;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.IndexableLV.IndexBarView;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.friends.hepler.FriendSearchHelper;
import com.soltefen.album.View.friends.hepler.FriendsPinnedHeaderAdapter;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.friend_manager)
public class FriendManagerFragment extends FriendBaseFragment<FriendsPinnedHeaderAdapter> {

    @ViewById(R.id.friend_manager_LV)
    PinnedHeaderListView listView;
    @ViewById(R.id.friend_manager_actionBar)
    THActionBar actionBar;
    @ViewById(R.id.txtSearch)
    EditText txtSearch;
    @ViewById(R.id.friend_manager_emptyView)
    View layoutEmpty;
    @ViewById(R.id.txtSearchPhone)
    TextView txtSearchPhone;
    @ViewById(R.id.friend_manager_fab)
    public PacFAB fab;

    @Override
    protected PinnedHeaderListView getListView() {
        return listView;
    }

    /**
     * Called from the base onCreate, before initView runs, so mAdapter already exists there.
     */
    @Override
    protected void generateAdapter() {
        mAdapter = new FriendsPinnedHeaderAdapter(getActivity(), this);
    }

    @AfterViews
    void initView() {
        IndexBarView indexBarView = (IndexBarView) LayoutInflater.from(getActivity()).inflate(R.layout.index_bar_view, listView, false);
        indexBarView.setData(listView, mListSectionPos, mAdapter);
        listView.setIndexBarView(indexBarView);
        listView.setAdapter(mAdapter);
        // The adapter also serves as the scroll listener for the pinned headers.
        listView.setOnScrollListener(mAdapter);
        txtSearch.addTextChangedListener(filterTextWatcher);
        txtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard. When the text equals this exact literal, the host,
                // which must be a TabHomeMainActivity for the cast, switches to tab 1. Returning
                // false lets the key event continue to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String currentTxt = txtSearch.getText().toString();
                    if ("*#01#".equals(currentTxt)) {
                        ((TabHomeMainActivity) getActivity()).tabMenu.showTab(1);
                    }
                    hideSoftInput();
                }
                return false;
            }
        });

        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_add_friends, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setTitle(R.string.friendManager);
        actionBar.setOnClickListener(this);
        mAdapter.showPlusBtn(600);
    }


    @Override
    protected void getData(boolean forceUpdateFromDB) {
        // Friend requests are refreshed with the same force flag as the other sources.
        super.getData(forceUpdateFromDB);
        getFriendRequest(forceUpdateFromDB);
        LogUtils.e("nightq", "manager getData");
    }

    public void getFriendRequest(boolean forceUpdateFromDB) {
        // When the fetch is not forced and requests are already loaded, it is deferred 500 ms and
        // any earlier pending post is removed. Three such calls within 500 ms therefore trigger
        // one fetch; a forced call fetches at once.
        if (!forceUpdateFromDB && hasLoadInvitation) {
            SoltefenApplication.getInstance().getHandler().removeCallbacks(friendRequestRunnable);
            SoltefenApplication.getInstance().getHandler().postDelayed(friendRequestRunnable, 500);
        } else {
            getFriendRequest();
        }
    }

    public void getFriendRequest() {
        FriendsFactory.getInstance().updateFriendRequestList(requestCallBack);
    }

    public Runnable friendRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the fetch once the fragment is detached.
            if (!isDetached()) {
                getFriendRequest();
            }
        }
    };
    Callback<List<FriendRequest>> requestCallBack = new Callback<List<FriendRequest>>() {
        @Override
        public void success(List<FriendRequest> friendRequests, Response response) {
            LogUtils.e("nightq", "manager requestCallBack");
            boolean needProcessData = true;
            // Redrawing is skipped only when the old and new request lists are both empty.
            if (mPacInvitationList.size() == 0 && friendRequests.size() == 0) {
                needProcessData = false;
            }
            mPacInvitationList.clear();
            mHelper.addFriendRequestToList(mPacInvitationList, friendRequests);
            // The cache holds the live invitation list, the same object later calls clear and
            // refill.
            mPacInvitationListCache = new SoftReference<>(mPacInvitationList);
            hasLoadInvitation = true;
            if (needProcessData) {
                processData();
            }
            // Records the current count as read and posts an event so other screens refresh their
            // request state.
            FriendsFactory.getInstance().setReadedRequestCount(mPacInvitationList.size());
            EventBus.getDefault().post(new RefreshFriendRequestEvent());
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    @Override
    protected void refreshData() {
        super.refreshData();

        if (txtSearch != null) {
            // A non-empty search that leaves no entries hides the list and shows the empty view
            // with a tip built from the typed text. For example, typing "0123" with no match shows
            // the tip for "0123".
            if (!TextUtils.isEmpty(txtSearch.getText().toString()) && (currentPhoneContactList == null || currentPhoneContactList.size() == 0)) {
                listView.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
                txtSearchPhone.setText(Html.fromHtml(StringUtils.getStringFromRes(R.string.friendSearchPhoneTip, txtSearch.getText().toString())));
            } else {
                listView.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                addBtnClick();
                break;

        }
    }

    @Override
    protected void setIndexBarViewVisibility(String indexBarVisibility) {
        // The index bar is hidden while a filter string is typed and shown again when it is empty.
        if (indexBarVisibility != null && indexBarVisibility.length() > 0) {
            listView.setIndexBarVisibility(false);
        } else {
            listView.setIndexBarVisibility(true);
        }
    }

    /**
     * Start time of the search in progress; 0 means no search is pending.
     */
    private long isSearching = 0;

    @Click(R.id.friend_manager_emptyView)
    public void onClickLayoutEmpty() {
        // Throttles lookups to one per 5000 ms. A search started at t=10000 blocks new taps until
        // t=15000, unless its callback resets isSearching to 0 earlier.
        if (System.currentTimeMillis() - 5000 >= isSearching) {
            isSearching = System.currentTimeMillis();
            showDataLoadProgressDialog();
            UsersServiceFactory.searchFriendInfo(txtSearch.getText().toString(), callback);
        }
    }

    Callback<FriendshipModel> callback = new Callback<FriendshipModel>() {
        @Override
        public void success(FriendshipModel friendshipModel, Response response) {
            hideProgressDialog();
            // A false result flag means no user matched the typed text.
            if (friendshipModel.result) {
                ProfileUtil.startProfileActivity(getActivity(), friendshipModel.getUserId());

            } else {
                FriendSearchHelper.showUserNoExist(getActivity());
            }
            isSearching = 0;
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
            hideProgressDialog();
            // Resetting isSearching lets the user retry at once after a network failure.
            isSearching = 0;
        }
    };


    /**
     * This button and the action bar's add button open the same screen.
     */
    @Click(R.id.friend_manager_add_btn)
    void addFriendBtnClick() {
        Intent intent = new Intent(getActivity(), AddFriendActivity_.class);
        startActivity(intent);
    }

    public void addBtnClick() {
        Intent intent = new Intent(getActivity(), AddFriendActivity_.class);
        startActivity(intent);
    }
}
