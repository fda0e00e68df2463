/*
 * Fragment inside CreateChatActivity that lets the user tick contacts in a pinned-header list and
 * then start a chat. generateAdapter copies the host's two preset user lists into the adapter's
 * disabled-selected and disabled-unselected key sets. The done button sends the ticked users to
 * pressDone, which branches on the host's action. For adding members, it posts the users as a
 * sticky event and returns RESULT_OK. Otherwise, one member opens a direct chat and several create
 * a private group. When a search matches no contacts, the empty view appears, and tapping it looks
 * up the typed text on the server, at most once every five seconds unless a response arrives
 * sooner.
 */
package com.soltefen.album.View.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.easemob.chat.EMGroup;
import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.IndexableLV.PinnedHeaderListView;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.friends.hepler.CirclePinnedHeaderAdapter;
import com.soltefen.album.View.friends.hepler.FriendSearchHelper;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.chat_create_fragment)
public class ChatCreateFragment extends FriendBaseFragment<CirclePinnedHeaderAdapter> {

    /**
     * Compared case-insensitively with CreateChatActivity.action to pick a branch in pressDone.
     */
    public static String Action_Add_Member = "Action_Add_Member";
    public static String Action_Create_Group_From_Chat = "Action_Create_Group_From_Chat";

    @ViewById(R.id.actionBar)
    THActionBar actionBar;

    @ViewById(R.id.txtSearch)
    EditText txtSearch;


    @ViewById(R.id.layoutEmpty)
    View layoutEmpty;

    @ViewById(R.id.listView)
    PinnedHeaderListView listView;
    public CreateChatActivity activity;


    @Override
    protected PinnedHeaderListView getListView() {
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Caches the host only when it is a CreateChatActivity, before the base class handles the
        // attach.
        if (activity instanceof CreateChatActivity) {
            this.activity = (CreateChatActivity) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Falls back to getActivity() when onAttach did not cache a host, and returns null when the
     * host is not a CreateChatActivity.
     */
    public CreateChatActivity getCreateChatActivity() {
        return activity != null ? activity :
                (getActivity() != null && getActivity() instanceof CreateChatActivity ?
                        (CreateChatActivity) getActivity() : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so these FriendBaseFragment flags are false for this fragment.
        listContainContact = false;
        listContainInvitation = false;
    }

    @Override
    protected void generateAdapter() {
        mAdapter = new CirclePinnedHeaderAdapter(getActivity(), this);
        // Users are stored by getMainKey(). A null list from the host adds nothing.
        if (getCreateChatActivity().unEnabledUnSelectList != null) {
            for (User user : getCreateChatActivity().unEnabledUnSelectList) {
                ((CirclePinnedHeaderAdapter) mAdapter).mUnnabledUnSelectedDataList.add(user.getMainKey());
            }
        }
        if (getCreateChatActivity().unEnabledSelectList != null) {
            for (User user : getCreateChatActivity().unEnabledSelectList) {
                ((CirclePinnedHeaderAdapter) mAdapter).mUnnabledSelectedDataList.add(user.getMainKey());
            }
        }
    }

    @AfterViews
    void initView() {
        listView.setAdapter(mAdapter);
        // The adapter also listens for scrolling, in addition to being the list's data source.
        listView.setOnScrollListener(mAdapter);
        txtSearch.addTextChangedListener(filterTextWatcher);

        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        // The title extra is used only when it is non-empty; otherwise the default chat-creation
        // title is shown.
        if (getActivity() instanceof CreateChatActivity && !TextUtils.isEmpty(((CreateChatActivity) getActivity()).title)) {
            actionBar.setTitle(((CreateChatActivity) getActivity()).title);
        } else {
            actionBar.setTitle(R.string.chat_create_title);
        }
        actionBar.setOnClickListener(this);

    }


    @Override
    protected void refreshData() {
        super.refreshData();
        // The list stays visible while the search box is empty, or while the filtered contact list
        // has entries. Example: typing "abc" with zero matches hides the list and shows
        // layoutEmpty, which offers a server lookup.
        if (TextUtils.isEmpty(txtSearch.getText().toString()) || (currentPhoneContactList != null && currentPhoneContactList.size() != 0)) {
            listView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                getActivity().onBackPressed();
                break;
            case 1:
                // Keyed selection map from the adapter. Only its values, the User objects, are
                // passed on.
                HashMap<String, User> selectedContacts = (mAdapter).getSelectedContacts();
                // With nothing ticked, a toast is shown and no chat is started.
                if (selectedContacts.size() < 1) {
                    ToastUtils.show(R.string.noSelectedConstacts);
                } else {
                    List<User> list = new ArrayList<>(selectedContacts.values());
                    pressDone(list);
                }
                break;
        }

    }

    /**
     * Does nothing when there is no CreateChatActivity host. members is a copy, so adding the
     * preset users below leaves the caller's list unchanged.
     */
    public void pressDone(List<User> users) {
        if (getCreateChatActivity() != null) {
            final List<User> members = new ArrayList<>(users);
            if (Action_Add_Member.equalsIgnoreCase(getCreateChatActivity().action)) {
                // The caller's own list is posted, not the copy with the preset users. The
                // receiver has to read it as a sticky List event.
                EventBus.getDefault().postSticky(users);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                if (Action_Create_Group_From_Chat.equalsIgnoreCase(getCreateChatActivity().action)) {
                    // When a group is made from an existing chat, the preset users
                    // (unEnabledSelectList) are added as members.
                    if (getCreateChatActivity().unEnabledSelectList != null) {
                        members.addAll(getCreateChatActivity().unEnabledSelectList);
                    }
                }
                // Example: a normal action with one ticked user opens a direct chat with that
                // user's Easemob name. In create-from-chat mode, even a single member goes to
                // group creation, because the test excludes that action.
                if (members.size() == 1 && !Action_Create_Group_From_Chat.equalsIgnoreCase(getCreateChatActivity().action)) {
                    ChatActivity.startChatActivity(getActivity(), members.get(0).getEasemob_username());
                    getActivity().finish();
                } else {
                    showDataLoadProgressDialog();
                    ChatControlUtil.createPrivateGroupChat(members, true, new Callback<EMGroup>() {
                        @Override
                        public void success(EMGroup emGroup, Response response) {
                            // The update event is posted before the group chat opens, so listeners
                            // can refresh their chat list.
                            EventBus.getDefault().post(new ChatUpdateEvent(ChatUpdateEvent.Action.CreateGroup, null, true));
                            ChatActivity.startChatActivity(getActivity(), emGroup.getGroupId(), 2);
                            if (Action_Create_Group_From_Chat.equalsIgnoreCase(getCreateChatActivity().action)) {
                                // Only create-from-chat mode reports RESULT_OK. Other modes just
                                // close.
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                            getActivity().finish();
                            hideProgressDialog();

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the picker stays open with the selection kept, so the
                            // user can retry.
                            ToastUtils.showAnyWhere(R.string.groupCreateFail);
                            hideProgressDialog();
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void setIndexBarViewVisibility(String filterText) {
        // The alphabet index bar is hidden while a filter is typed, and shown again when the
        // filter is empty.
        if (filterText != null && filterText.length() > 0) {// when the filter is not empty the index bar is invisible
            listView.setIndexBarVisibility(false);
        } else {
            listView.setIndexBarVisibility(true);
        }
    }

    /**
     * Start time in milliseconds of the last server lookup. Callbacks set it back to 0 once a
     * lookup finishes.
     */
    private long isSearching = 0;

    retrofit.Callback<FriendshipModel> callback = new retrofit.Callback<FriendshipModel>() {
        @Override
        public void success(FriendshipModel friendshipModel, Response response) {
            hideProgressDialog();
            // A true result opens the found user's profile; otherwise a "user does not exist"
            // notice is shown.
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
            isSearching = 0;
        }


    };

    @Click(R.id.layoutEmpty)
    public void onClickLayoutEmpty() {
        // Allows a lookup only if five seconds have passed since the last one started. Example:
        // with isSearching = 0 the test always passes. After a start at time t, taps before t +
        // 5000 are ignored until the callback resets the value.
        if (System.currentTimeMillis() - 5000 >= isSearching) {
            isSearching = System.currentTimeMillis();
            showDataLoadProgressDialog();
            UsersServiceFactory.searchFriendInfo(txtSearch.getText().toString(), callback);
        }
    }

    public void addBtnClick() {
        Intent intent = new Intent(getActivity(), AddFriendActivity_.class);
        startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // Tapping a row toggles that row's checkbox through the adapter, rather than opening
            // anything.
            mAdapter.performClickForCheckBox(view, position);
        }
    }
}
