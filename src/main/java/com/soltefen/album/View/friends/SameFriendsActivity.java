/*
 * Shows, in a three-column grid, the users returned by UsersServiceFactory.getSameFriends for the
 * user id passed in as the friendUserId extra, and fetches them page by page. Setup wires the
 * action bar and a scroll listener, then requests page 0. Later pages are requested while
 * scrolling, but only when the last response offers a next_page above currentPage. The
 * isDataLoading flag is set before each request and cleared in both callback branches, so only one
 * request is in flight at a time. Each response is appended to mDatas, and the view switches
 * between the grid and an empty view. Tapping an item posts a sticky profile event and opens that
 * user's profile.
 */
package com.soltefen.album.View.friends;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.soltefen.album.Model.EventBus.PeopleProfileEvent;
import com.soltefen.album.Model.friend.FriendsList;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.friends.hepler.SameFriendsAdapter;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.same_friends_activity)
public class SameFriendsActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener, BaseRecycleViewAdapter.SelectedListener<FriendshipModel>
{
    @ViewById(R.id.same_friends_AB)
    THActionBar actionBar;
    @ViewById(R.id.same_friends_RV)
    RecyclerView recyclerView;
    @ViewById(R.id.same_friends_EV)
    LinearLayout emptyView;

    @Extra
    String friendUserId;

    SameFriendsAdapter adapter;

    GridLayoutManager layoutManager;

    /**
     * Cleared in both success and failure, so a failed request does not block the next
     * scroll-triggered attempt.
     */
    boolean isDataLoading = false;
    int currentPage = 0;
    /**
     * Holds the cursor currently in flight. Success copies it into currentPage, so a failed
     * request never advances currentPage.
     */
    int requestedPage = 0;
    /**
     * Last successful response. It stays null until the first success, and while it is null the
     * scroll listener loads nothing.
     */
    FriendsList tmpData;

    /**
     * The first page's list is kept as this list itself, and later pages are appended into that
     * same object.
     */
    List<FriendshipModel> mDatas;

    @AfterViews
    void initView()
    {
        actionBar.setTitle(R.string.sameFriends);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(null);
        actionBar.setOnClickListener(this);

        layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                int totalCount = recyclerView.getAdapter().getItemCount();
                // Example: with 40 items, totalCount >> 3 is 5, so a load starts once the last
                // visible position exceeds 35.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // load the next page once the last eighth of the list becomes visible
                if(tmpData != null && !isDataLoading && tmpData.next_page != null && tmpData.next_page > currentPage && lastVisibleItemPosition > totalCount - (totalCount >> 3))
                {
                    // The next_page > currentPage check keeps an already loaded page from being
                    // requested again. getData also ignores the call while a request is running.
                    getData(tmpData.next_page);
                }
            }
        });

        initData();
    }

    void initData()
    {
        adapter = new SameFriendsAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setSelectedListener(this);
        // currentPage also starts at 0, so if the first response gives a next_page of 0 or below,
        // no further page is ever loaded.
        getData(0);
    }

    private void getData(int nextCursor)
    {
        if(!isDataLoading)
        {
            isDataLoading = true;
            requestedPage = nextCursor;
            // Hidden again in both callbacks.
            showDataLoadProgressDialog();
            UsersServiceFactory.getSameFriends(friendUserId, nextCursor, callback);
        }
    }

    /**
     * One callback shared by every page request. It relies on requestedPage to know which page
     * arrived.
     */
    Callback<FriendsList> callback = new Callback<FriendsList>()
    {
        @Override
        public void success(FriendsList sameFriendsList, Response response)
        {
            tmpData = sameFriendsList;
            currentPage = requestedPage;
            if (mDatas == null)
            {
                mDatas = sameFriendsList.getSameFriend();

            } else
            {
                mDatas.addAll(sameFriendsList.getSameFriend());
            }
            // The adapter is given the whole accumulated list, followed by a full refresh rather
            // than an item-range insert.
            adapter.setData(mDatas);
            adapter.notifyDataSetChanged();

            // If the accumulated list is empty, the grid is hidden and the empty view is shown
            // instead.
            if(adapter.getItemCount()<1)
            {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else
            {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            hideProgressDialog();
            // Cleared last, so the scroll listener can trigger the next page only after the UI has
            // been updated.
            isDataLoading = false;
        }

        @Override
        public void failure(RetrofitError retrofitError)
        {
            // tmpData, currentPage and mDatas stay unchanged, so the same page can be requested
            // again on a later scroll.
            ToastUtils.show(R.string.networkError);
            hideProgressDialog();
            isDataLoading = false;
        }
    };

    @Override
    public void onTHActionBarClicked(int btn)
    {
        // Every action-bar button goes back. The right icon was cleared during setup.
        onBackPressed();
    }

    @Override
    public void onItemClick(View clickedView, int position, FriendshipModel i)
    {
        // Posted sticky so the event stays available to subscribers that register after this call,
        // such as the profile screen opened next.
        EventBus.getDefault().postSticky(new PeopleProfileEvent(i));
        ProfileUtil.startProfileActivity(this, i.getUserId());
    }
}
