/*
 * Shows the signed-in user's communities in a swipeable drawer list, with a badge for pending
 * friend requests and buttons that open circle-creation and friend-management screens. Lists reach
 * the screen through processCommunities from three routes: reload, which asks CommunityHelper for
 * communities and also passes itself as the DataCallback; dataLoadSuccess; and
 * CommunitiesChangeEvent posted on the EventBus. Swiping a row reveals a delete item that, after
 * confirmation, deletes or leaves the community on a worker thread and announces the change by
 * events. The fragment is registered on the EventBus only between onCreateView and onDestroyView,
 * and the adapter exists only after initView has run.
 */
package com.soltefen.album.View.homePage.Group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PritaNix.DrawerLayout;
import com.torletor.SocialDataFactory;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.CommunitiesChangeEvent;
import com.soltefen.album.Model.EventBus.FriendRequestEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.uiHelper.CommunityHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenu;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuCreator;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuItem;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseFragment;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.friends.CreateCircleActivity_;
import com.soltefen.album.View.friends.FFShowActivity_;
import com.soltefen.album.View.friends.FriendManagerActivity_;
import com.soltefen.album.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.group_drawer_fragment)
public class GroupDrawerFragment extends BaseFragment implements DataCallback<List<Community>> {


    /**
     * Created in initView, so it stays null until the annotated views have been injected.
     */
    GroupDrawerAdapter mAdapter;
    /**
     * This and mDrawerLayout are filled only by setUp.
     */
    View mFragmentContainerView;

    DrawerLayout mDrawerLayout;

    @ViewById(R.id.groupDrawerRoot)
    RelativeLayout rootRL;


    @ViewById(R.id.group_drawer_fragmentRV)
    SwipeMenuListView mRV;

    @ViewById(R.id.btnNewCircle)
    View addBtn;

    @ViewById(R.id.btnFrientManage)
    View btnFrientManage;

    @ViewById(R.id.tvFriendInvitation)
    TextView tvFriendInvitation;


    /**
     * Runs after view injection, so the list, adapter and swipe menu are ready only from here on;
     * processCommunities must not run earlier.
     */
    @AfterViews
    void initView() {
        mAdapter = new GroupDrawerAdapter(getActivity());
        mRV.setAdapter(mAdapter);
        mRV.setMenuCreator(creator);
        mRV.setOnSwipeItemClickListener(new SwipeMenuListView.OnSwipeItemClickListener() {
            @Override
            public void onSwipeItemClick(int position) {
                // Guards against positions outside the adapter, for example -1 or a stale index
                // after the list shrank, before posting the switch event.
                if (position >= 0 && position < mAdapter.getCount())
                    EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(mAdapter.getItem(position))));
            }
        });
        mRV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete item that creator adds for view type
                // 0.
                switch (index) {
                    case 0:
                        final Community community = mAdapter.getItem(position);
                        if (community != null) {
                            InfoBlurDialog deleteDialog = new InfoBlurDialog();
                            deleteDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok), StringUtils.getStringFromRes(R.string.cancel)});
                            deleteDialog.setContent(StringUtils.getStringFromRes(R.string.exitPacTips));
                            deleteDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                                @Override
                                public void onInfoDialogBtnClick(int index, Object[] tag) {
                                    // The removal runs only when the dialog reports button index
                                    // 1; any other button just closes it.
                                    if (index == 1) {
                                        // Network-bound social calls run off the UI thread; the
                                        // events posted from here reach onEventMainThread
                                        // subscribers on the main thread.
                                        NormalEngine.getInstance().submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An owner deletes the community outright, while any
                                                // other member only leaves it.
                                                if (community.getOwner_id().equals(GlobalVariables.getUser().getId())) {
                                                    SocialDataFactory.getInstance().deleteCommunity(community);
                                                } else {
                                                    SocialDataFactory.getInstance().exitFromCommunity(community, false);
                                                }
                                                // The community is marked inactive before
                                                // GroupAddEvent is posted, so subscribers see its
                                                // new state.
                                                community.setActive(false);
                                                EventBus.getDefault().post(new GroupAddEvent(community));
                                                // If the homepage currently shows the removed
                                                // community, the homepage bean is reset to root and
                                                // a switch to it is posted.
                                                if(community.getId().equals(GlobalVariables.gHomepageBean.getCommunityId()))
                                                    EventBus.getDefault().post(new SwitchFolderEvent(GlobalVariables.gHomepageBean.setToRoot()));
                                            }
                                        });

                                    }
                                }
                            });
                            // The host must be a BaseActivity, since the dialog needs its support
                            // fragment manager.
                            deleteDialog.show(((BaseActivity) getActivity()).getSupportFragmentManager(), "contactsDelete");
                        }
                        break;
                }
                return false;
            }
        });
    }


    @UiThread
    protected void refreshFriendRequest() {
        // Shows the pending count as text, for example 3 requests gives "3"; a null or empty list
        // hides the badge. @UiThread makes it safe to call from event handlers.
        if (FriendsFactory.getInstance().getFriendsRequestList() != null&&FriendsFactory.getInstance().getFriendsRequestList().size()>0){
            tvFriendInvitation.setText(String.valueOf(FriendsFactory.getInstance().getFriendsRequestList().size()));
            tvFriendInvitation.setVisibility(View.VISIBLE);
        }else {
            tvFriendInvitation.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to both the header add button and the add button inside the empty-state layout, so
     * either opens circle creation.
     */
    @Click({R.id.btnNewCircle, R.id.group_drawer_emptyAddBtn})
    public void addGroup() {
        Intent intent = new Intent(getActivity(), CreateCircleActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.btnFrientManage)
    public  void  friendManage(){
        Intent intent = new Intent(getActivity(), FriendManagerActivity_.class);
        startActivity(intent);
    }

    /**
     * A long press on the friend-manage button opens a different screen than a short click.
     */
    @LongClick(R.id.btnFrientManage)
    public void test(){
        Intent intent = new Intent(getActivity(), FFShowActivity_.class);
        startActivity(intent);
    }


    @UiThread
    public void reload() {
        refreshFriendRequest();
        // Communities load only when an auth token exists; the friend-request badge refreshes in
        // either case.
        if (! TextUtils.isEmpty(THServerLoader.authToken)) {
            // Passing this registers the fragment as the callback, so a later result can also
            // arrive through dataLoadSuccess; the returned list is shown at once.
            List<Community> communities = CommunityHelper.getInstance().getCommunities(this);
            processCommunities(communities);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CommunitiesChangeEvent event) {
        // A null list means the data must be fetched again through CommunityHelper; otherwise the
        // supplied list is shown directly.
        if (event.communities == null) {
            CommunityHelper.getInstance().reloadData();
        } else {
            processCommunities(event.communities);
        }
    }
    public void onEventMainThread(FriendRequestEvent event) {
        refreshFriendRequest();
    }

    @Override
    public void dataLoadSuccess(List<Community> dataList, Object... info) {
        processCommunities(dataList);
    }

    /**
     * A failed load leaves whatever list is already shown.
     */
    @Override
    public void dataLoadFail(Object... info) {

    }

    @ViewById(R.id.group_drawer_emptyLL)
    LinearLayout emptyLL;

    /**
     * Menus are built per view type: type 0 rows get one red delete item with a white remove icon,
     * and any other type gets no items.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            switch (menu.getViewType()) {
                case 0:
                    // Create different menus depending on the view type
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(ResourceUtils.getColorResource(R.color.phone_plus_red)));
                    // 60 dp converted to pixels for the current screen density.
                    deleteItem.setWidth(DeviceUtils.dpToPx(60));
                    deleteItem.setIcon(new BitmapDrawable(ResourceUtils.getResource(), PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_list_remove_normal, Color.WHITE)));
                    menu.addMenuItem(deleteItem);
                    break;
            }
                /*
                The viewType is a concept of menu. When menu are different, viewType value
                can't be the same.
                 */
        }
    };

    /**
     * communities must be non-null, since size() is called on it after it is handed to the
     * adapter.
     */
    private void processCommunities(List<Community> communities) {
        mAdapter.setData(communities);
        mAdapter.notifyDataSetChanged();
        // An empty list shows the empty-state layout, which has its own add button, and hides the
        // header add button so only one add control is visible.
        if (communities.size() > 0) {
            emptyLL.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }else {
            emptyLL.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the container view on the activity, so it must be called once the activity's layout
     * holds fragmentId.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }


    public void notifyDataSetChanged() {
        // Safe before initView, when the adapter does not exist yet.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void onDrawerClose() {
        // Collapses any row left swiped open, so the list reopens with no delete item showing; mRV
        // must already be injected.
        mRV.closeAllMenu();
    }




}
