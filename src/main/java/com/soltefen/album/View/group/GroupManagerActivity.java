/*
 * Provides the settings screen for one community: renaming it, listing its members with
 * swipe-to-remove, adding members through a contacts screen, and leaving or deleting it. initView
 * resolves the community (falling back to the global homepage bean), builds the list header and
 * footer, and loads the member list. Slow work is submitted to the NormalEngine pool, and results
 * come back through @UiThread methods, so mBean and mData are written from pool threads and read
 * on the main thread. Membership changes arrive as GroupAddContactsEvent on the EventBus, which
 * initView registers for and onDestroy unregisters. Every change that succeeds is broadcast as a
 * GroupAddEvent carrying the updated community.
 */
package com.soltefen.album.View.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletor.SocialDataFactory;
import com.soltefen.album.Model.EventBus.GroupAddContactsEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.SocialData.CommunityMembersModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenu;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuCreator;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuItem;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 管理圈子界面
 *
 */
@EActivity(R.layout.group_manager_activity)
public class GroupManagerActivity extends BaseActivity implements DataCallback<Community>, View.OnClickListener {
    /**
     * Injected by AndroidAnnotations, so these views are usable only from initView onward, never
     * in field initializers.
     */
    @ViewById(R.id.group_manager_activityAB)
    THActionBar actionBar;
    @ViewById(R.id.group_manager_activityRV)
    SwipeMenuListView mainRV;

    /**
     * The header and footer controls below are found by hand in initView because they live in
     * inflated header and footer layouts, not in the activity layout.
     */
    LinearLayout addBtn;
    TextView exitBtn;
    EditText nameET;
    GroupManagerAdapter mAdapter;
    /**
     * Member list shown by the adapter; it is replaced from pool threads and handed to the adapter
     * only in initData.
     */
    List<CommunityMember> mData;
    /**
     * Community being managed; the add path of onEventMainThread replaces it with the object
     * returned by the invite call.
     */
    Community mBean;
    /**
     * Built lazily on the first exit tap and reused after that, so its listener is set only once.
     */
    InfoBlurDialog exitConfirmDialog;

    /**
     * Only rows of view type 0 get a menu: one red item 60 dp wide with a white-tinted remove
     * icon. As the sole item, it has index 0, which the click listener's case 0 handles.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            switch (menu.getViewType()) {
                case 0:
                    SwipeMenuItem deleteItem = new SwipeMenuItem(GroupManagerActivity.this);
                    deleteItem.setBackground(new ColorDrawable(ResourceUtils.getColorResource(R.color.phone_plus_red)));
                    deleteItem.setWidth(DeviceUtils.dpToPx(60));
                    deleteItem.setIcon(new BitmapDrawable(ResourceUtils.getResource(),PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_list_remove_normal, Color.WHITE)));
                    menu.addMenuItem(deleteItem);
                    break;
            }
        }
    };

    @AfterViews
    void initView() {
        // Must run before any GroupAddContactsEvent is posted, including the one this screen posts
        // itself after a swipe delete.
        EventBus.getDefault().register(this);

        actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        actionBar.setRightIconSrc(R.drawable.btn_icon_done);
        actionBar.setTitle(R.string.setting);
        actionBar.setOnClickListener(actionBarClickListener);

        // mBean is normally unset here, so the community currently shown on the homepage is used.
        if (mBean == null) {
            mBean = GlobalVariables.gHomepageBean.mCommunity;
        }
        // With no community there is nothing to manage; the else branch is skipped, so no
        // listeners or loads are set up.
        if (mBean == null) {
            finish();
        }else{
            LayoutInflater li = LayoutInflater.from(this);
            View listHeadView = li.inflate(R.layout.group_manager_header, null);
            nameET = (EditText) listHeadView.findViewById(R.id.group_manager_activityNameET);
            nameET.setText(mBean.getDisplay_name());
            // Puts the cursor after the existing name so typing appends to it.
            nameET.setSelection(nameET.getText().length());
            addBtn = (LinearLayout) listHeadView.findViewById(R.id.group_manager_activityAddBtn);
            addBtn.setOnClickListener(this);

            View listFooterView = li.inflate(R.layout.group_manager_footer, null);
            exitBtn = (TextView) listFooterView.findViewById(R.id.group_manager_activityExitBtn);
            exitBtn.setOnClickListener(this);

            mainRV.addHeaderView(listHeadView);
            mainRV.addFooterView(listFooterView);

            mAdapter = new GroupManagerAdapter(this, mBean);
            mainRV.setAdapter(mAdapter);

            // getSharedUsers runs off the main thread; initData is @UiThread, so the adapter
            // update is posted back to the main thread.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mData = mBean.getSharedUsers();
                    initData();
                }
            });

            mainRV.setMenuCreator(creator);
            // listen for swipe menu item clicks
            mainRV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // The adapter may return null for this position, and then no dialog is
                            // shown.
                            final CommunityMember user = mAdapter.getItem(position);
                            if (user != null) {
                                InfoBlurDialog deleteDialog = new InfoBlurDialog();
                                deleteDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok), StringUtils.getStringFromRes(R.string.cancel)});
                                deleteDialog.setContent(StringUtils.getStringFromRes(R.string.deleteContacts));
                                deleteDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                                    @Override
                                    public void onInfoDialogBtnClick(final int btnIndex, Object[] tag) {
                                        // Acts only when the dialog reports button index 1; any
                                        // other button just closes it.
                                        if (btnIndex == 1) {
                                            NormalEngine.getInstance().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The server kick runs on the pool without waiting.
                                                    // The chat username is passed only when the member
                                                    // has a server user, otherwise null.
                                                    SocialDataFactory.getInstance().kickFromCommunity(mBean, user.getUser_id(),user.getUserServer()!=null?user.getUserServer().getEasemob_username():null);
                                                }
                                            });

                                            // The row is removed locally right away, before the
                                            // server call finishes.
                                            mData.remove(user);
                                            mAdapter.notifyDataSetChanged();

                                            // When the member has no server user the list stays
                                            // empty, and the event then removes nobody from mBean.
                                            List<User> users = new ArrayList<User>();
                                            if(user.getUserServer()!=null){
                                                users.add(user.getUserServer());
                                            }
                                            // This activity is registered, so it also receives
                                            // this event and runs the remove branch of
                                            // onEventMainThread.
                                            EventBus.getDefault().post(new GroupAddContactsEvent(users, false));
                                        }
                                    }
                                });
                                deleteDialog.show(getSupportFragmentManager(), "contactsDelete");
                            }
                            break;
                    }
                    return false;
                }
            });

            SocialDataFactory.getInstance().getCommunityMembers(mBean.getId(),dataCallback);
        }
    }

    DataCallback<CommunityMembersModel> dataCallback = new DataCallback<CommunityMembersModel>() {
        @Override
        public void dataLoadSuccess(final CommunityMembersModel communityMembersModel, Object... obj) {

        }

        @Override
        public void dataLoadFail(Object... obj) {

        }
    };

    /**
     * May be called from pool threads; AndroidAnnotations runs the body on the main thread, where
     * it gives the current mData to the adapter.
     */
    @UiThread
    public void initData(){
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the community inactive, broadcasts it, and replaces the global homepage bean with a
     * fresh one so the homepage no longer points at it. It is called from a pool thread in the
     * exit flow.
     */
    @UiThread
    public void onDeleteGroup(){
        mBean.setActive(false);
        EventBus.getDefault().post(new GroupAddEvent(mBean));
        GlobalVariables.gHomepageBean = new HomepageTypeBean();
        hideProgressDialog();
        this.finish();
    }

    /**
     * Delivered on the main thread because of the EventBus onEventMainThread naming, so the
     * progress dialog is shown there before the work moves to the pool.
     */
    public void onEventMainThread(final GroupAddContactsEvent event) {
        if (event != null) {
            showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (event.isAdd) {
                            // The invite returns the updated community or null. On null the screen
                            // shows an error and stops, leaving mBean unchanged.
                            Community invited = SocialDataFactory.getInstance().inviteToCommunity(mBean, event.user);
                            if (invited == null) {
                                ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.addError));
                                hideProgressDialog();
                                return;
                            }
                            mBean = invited;
                        } else {
                            // The remove path only drops the ids from the local community object;
                            // the server kick was already submitted by the swipe handler.
                            List<User> deleteUser = event.user;
                            List<String> deleteUserId = new ArrayList<>();
                            for(User user:deleteUser){
                                deleteUserId.add(user.getId());
                            }
                            mBean.kickFromCommunity(deleteUserId);
                        }

                        // Refreshes mData from the current community and syncs the global homepage
                        // bean only when it shows this same community, matched by id.
                        if (mBean != null) {
                            mData = mBean.getSharedUsers();
                            if(mBean.getId().equals(GlobalVariables.gHomepageBean.getCommunityId())){
                                GlobalVariables.gHomepageBean.mCommunity = mBean;
                            }
                            EventBus.getDefault().post(new GroupAddEvent(mBean));

                            // After an add, the list is reloaded through refreshCommunity. After a
                            // remove, the adapter was already updated by the swipe handler, so
                            // only the progress dialog is hidden.
                            if (event.isAdd) {
                                refreshCommunity();
                            }else{
                                hideProgressDialog();
                            }
                        } else {
                            ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.addError));
                            hideProgressDialog();
                        }
                    }
                });
        }
    }

    /**
     * DataCallback<Community> result: on success the progress dialog is hidden and the screen
     * closes.
     */
    @Override
    public void dataLoadSuccess(Community object, Object... obj) {
        hideProgressDialog();
        this.finish();
    }

    /**
     * Routed through dataLoadFailOnUI so the dialog and toast are handled on the main thread.
     */
    @Override
    public void dataLoadFail(Object... obj) {
        dataLoadFailOnUI();
    }
    /**
     * Main-thread success path used by the rename flow: hides progress and closes the screen.
     */
    @UiThread
    public void dataLoadSuccessOnUI(){
        hideProgressDialog();
        this.finish();
    }
    /**
     * Main-thread failure path: hides progress and shows a failure toast, and the screen stays
     * open so the user can retry.
     */
    @UiThread
    public void dataLoadFailOnUI(){
        hideProgressDialog();
        ToastUtils.show(R.string.groupCreateFail);
    }

    /**
     * Called after a successful invite, from the pool thread, to show the new member list and
     * dismiss the progress dialog.
     */
    @UiThread
    public void refreshCommunity(){
        initData();
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_manager_activityAddBtn:
                // Opens the generated ContactsActivity_ with request code 405. The fromWhere extra
                // names this class so the contacts screen can tell who opened it.
                Intent intent = new Intent(this, ContactsActivity_.class);
                intent.putExtra("fromWhere", GroupManagerActivity.class.getName());
                startActivityForResult(intent, 405);
                break;
            case R.id.group_manager_activityExitBtn:
                // Exit is refused offline, before any dialog is built.
                if(!NetworkUtil.getInstance().isNetworkConn()){
                    ToastUtils.show(R.string.networkError);
                }else if (mBean != null) {
                    if (exitConfirmDialog == null) {
                        exitConfirmDialog = new InfoBlurDialog();
                        exitConfirmDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
                        exitConfirmDialog.setContent(StringUtils.getStringFromRes(R.string.exitPacTips));
                        exitConfirmDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                            @Override
                            public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                                if (btnIndex == 1) {
                                    NormalEngine.getInstance().submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDataLoadProgressDialog();
                                            // The owner deletes the community, and any other
                                            // member only leaves it. Both ids are compared with
                                            // equals, so owner id and current user must be
                                            // non-null.
                                            if(mBean.getOwner_id().equals(GlobalVariables.getUser().getId())){
                                                SocialDataFactory.getInstance().deleteCommunity(mBean);
                                            }else{
                                                SocialDataFactory.getInstance().exitFromCommunity(mBean,false);
                                            }
                                            // Runs after either call without checking its result,
                                            // and closes the screen.
                                            onDeleteGroup();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    exitConfirmDialog.show(getSupportFragmentManager(), "exitConfirmDialog");
                }
                break;
        }
    }

    /**
     * ActionBar的点击监听
     */
    THActionBar.OnTHActionBarClickListener actionBarClickListener = new THActionBar.OnTHActionBarClickListener() {
        @Override
        public void onTHActionBarClicked(int btn) {
            // Case 0 (back icon) leaves the screen; case 1 (done icon) saves the edited name.
            switch (btn) {
                case 0:
                    onBackPressed();
                    break;
                case 1:
                    if(!NetworkUtil.getInstance().isNetworkConn()){
                        ToastUtils.show(R.string.networkError);
                    }else{
                        // The name is read on the main thread before the pool task starts, so the
                        // task never touches the EditText.
                        final String groupName = nameET.getText().toString();
                        forceShowDataLoadProgressDialog();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The update call returns the renamed community or null. Both
                                    // null and a thrown exception go to dataLoadFailOnUI. On
                                    // success the global homepage bean is updated only when it
                                    // shows this same community, then a GroupAddEvent is posted
                                    // and the screen closes.
                                    Community community = SocialDataFactory.getInstance().updateCommunityName(mBean, groupName);
                                    if(community!=null){
                                        if(community.getId().equals(GlobalVariables.gHomepageBean.getCommunityId())){
                                            GlobalVariables.gHomepageBean.mCommunity = community;
                                        }
                                        EventBus.getDefault().post(new GroupAddEvent(community));
                                        dataLoadSuccessOnUI();
                                    }else{
                                        dataLoadFailOnUI();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dataLoadFailOnUI();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };
}
