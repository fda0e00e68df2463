/*
 * Shows the settings screen for one chat or group conversation: a member grid, the group name, the
 * image count, a mute switch, report and exit/dissolve actions. The conversation model arrives as
 * a sticky EventBus event and is read once in afterView; without it the screen closes. Members are
 * shown from the model's cache first, then reloaded from the server on a worker thread, and both
 * paths go through success, which rebuilds membersList and appends the add/delete control tiles.
 * Group edits (add, remove, rename, exit) go through ChatControlUtil with the Retrofit callbacks
 * at the end, which refresh the grid, update the name or close the screen.
 */
package com.soltefen.album.View.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.soltefen.album.Model.EventBus.SelectUserEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Model.chat.ChatMemberType;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.GridViewCustom;
import com.soltefen.album.Tools.expand.SwitchButton;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.adapter.ChatMembersAdapter;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.chat.helper.ChatManageActivityHelper;
import com.soltefen.album.View.chat.helper.ConversationModelUtil;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.dialog.helper.DialogUtil;
import com.soltefen.album.View.friends.ChatCreateFragment;
import com.soltefen.album.View.friends.CreateChatActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.InputActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.chat_manage_activity)
public class ChatManageActivity  extends BaseActivity implements THActionBar.OnTHActionBarClickListener, retrofit.Callback<List<ChatMember>>, AdapterView.OnItemClickListener {
    @ViewById
    public THActionBar actionBar;
    @ViewById
    public GridViewCustom gridView;
    @ViewById
    public TextView tvExit;
    @ViewById
    public TextView tvName;
    @ViewById
    public TextView tvPics;
    @ViewById
    public LinearLayout layoutPics;
    @ViewById
    public LinearLayout layoutName;
    @ViewById
    public LinearLayout layoutReport;
    @ViewById
    public SwitchButton switchMessageNotify;
    @ViewById
    public TextView tvReport;
    @ViewById
    public LinearLayout layoutMessageNotify;

    /**
     * The muted-conversation list held by the HX SDK model, chosen in getNotifySetting by group or
     * single chat; setNotifySetting changes it in place and saveSetting writes it back.
     */
    public List<String> disabledList;

    public ChatManageActivityHelper uiHelper;
    /**
     * Count of image messages, or -1 until the worker thread has counted them; setPicsNumber shows
     * empty text while it is negative.
     */
    private long picsNumber = -1;
    @Extra
    public int chatType;
    @Extra
    public String toHXName;
    /**
     * Backing list of the grid adapter: real members first, then the AddMember tile and possibly a
     * DeleteMember tile added by addMemberControl.
     */
    public List<ChatMember> membersList;
    public ChatMembersAdapter chatMembersAdapter;
    public ChatConversationModel chatConversationModel;

    @AfterViews
    public void afterView(){
        // The adapter is bound to the empty list before the model is checked, so later refreshes
        // only need to fill membersList and notify.
        uiHelper = new ChatManageActivityHelper(this);
        membersList = new ArrayList<>();
        chatMembersAdapter = new ChatMembersAdapter(this, listener);
        chatMembersAdapter.setData(membersList);
        gridView.setAdapter(chatMembersAdapter);
        gridView.setOnItemClickListener(this);

        // The sticky model is consumed and removed at once so a later screen does not pick up this
        // conversation by mistake.
        chatConversationModel = EventBus.getDefault().getStickyEvent(ChatConversationModel.class);
        EventBus.getDefault().removeStickyEvent(ChatConversationModel.class);

        actionBar.setTitle(R.string.chat_manage_title);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        // With no model there is nothing to show, so the screen closes before initView, which
        // would dereference it.
        if(chatConversationModel == null) {
            finish();
        } else {
            refreshData();
            initView();
        }
    }

    public void initView(){
        // Must run before the switch is set, since disabledList is null until this call.
        getNotifySetting();

        // the switch is on when notifications of this conversation are disabled
        switchMessageNotify.setChecked(disabledList.contains(toHXName));

        if(chatConversationModel.isGroup()){
            tvExit.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.VISIBLE);

            if(chatConversationModel.isOwner())
                tvExit.setText(R.string.chat_manage_exit_group_owner);
            else
                tvExit.setText(R.string.chat_manage_exit_group);

            if(chatConversationModel.chatGroup != null && !TextUtils.isEmpty(chatConversationModel.chatGroup.getGroupName()))
                tvName.setText(chatConversationModel.chatGroup.getGroupName());
            else
                tvName.setText(R.string.chat_manage_group_name_hint);

            tvReport.setText(R.string.chat_manage_report);
        } else {
            tvExit.setVisibility(View.GONE);
            layoutName.setVisibility(View.GONE);
            tvReport.setText(R.string.chat_manage_report_chat);
        }

        // The message count is a database query, so it runs on the thread pool; setPicsNumber is a
        // UI-thread method and posts the text back.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // chatType 2 selects GroupChat, any other value counts a one-to-one Chat with
                // toHXName.
                picsNumber = EMChatManager.getInstance().getTotalMessageCountByMsgType(EMMessage.Type.IMAGE, chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat, toHXName);
                setPicsNumber();
            }
        });

        // The listener is attached after setChecked so the initial state does not trigger a save.
        switchMessageNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch being on means muted, so its state is inverted: on calls
                // setNotifySetting(false), which adds toHXName to disabledList.
                setNotifySetting(!b);
            }
        });
    }

    @UiThread
    public void setPicsNumber(){
        if(picsNumber >= 0)
            tvPics.setText(StringUtils.getStringFromRes(R.string.chat_manage_msg_pics_num, picsNumber));
        else
            tvPics.setText("");
    }

    public void getNotifySetting() {
        if(chatConversationModel.isGroup())
           disabledList = SoltefenApplication.getInstance().getHXSDKModel().getDisabledGroups();
        else
           disabledList = SoltefenApplication.getInstance().getHXSDKModel().getDisabledIds();
    }

    public void setNotifySetting(boolean isChecked){
        // Saves only when the list really changes, so a repeated toggle to the same state writes
        // nothing.
        if(!isChecked){
            if(!disabledList.contains(toHXName)){
                disabledList.add(toHXName);
                saveSetting();
            }
        } else {
            if(disabledList.contains(toHXName)){
                disabledList.remove(toHXName);
                saveSetting();
            }
        }
    }

    /**
     * Runs off the UI thread; it writes the whole shared disabledList, so a change made between
     * the call and the write is saved as well.
     */
    @Background
    public void saveSetting(){
        if(chatConversationModel.isGroup())
            SoltefenApplication.getInstance().getHXSDKModel().setDisabledGroups(disabledList);
        else
            SoltefenApplication.getInstance().getHXSDKModel().setDisabledIds(disabledList);
    }

    /**
     * Always appends the add tile; the delete tile is added only for an owner of a conversation
     * whose chatType is not 1, outside delete mode, and when the list, counting the add tile, has
     * more than two entries. Example: one member plus the add tile gives size 2, so no delete
     * tile; two members give size 3, so it is added.
     */
    public void addMemberControl(){
        membersList.add(new ChatMember(ChatMemberType.AddMember));
        if(chatType != 1 && chatConversationModel != null  && chatConversationModel.isOwner() && !chatMembersAdapter.isDeleteState && membersList.size() > 2)
            membersList.add(new ChatMember(ChatMemberType.DeleteMember));
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Action bar button 0 is the back icon set in afterView; other buttons do nothing here.
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void refreshData(){
        // Groups show cached members at once if there are any, otherwise a progress dialog until
        // the server load finishes; both results pass through success, which hides the dialog.
        if(chatConversationModel.isGroup()) {
            List<ChatMember> cacheList = chatConversationModel.getChatMembers(false, true);
            if (cacheList != null)
                success(cacheList, null);
            else
                showDataLoadProgressDialog();

            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    loadMembersFromDB();
                }
            });
        } else {
            // A single chat has exactly one other member, built from the model's user and keyed by
            // its Easemob username.
            User user = chatConversationModel.chatMember;
            membersList.add(new ChatMember(user.getEasemob_username(), user, false));
            addMemberControl();
            chatMembersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a worker thread: it replaces the model's group with the server copy, then reads
     * members with different flags than the cache read in refreshData. success is a UI-thread
     * method, so the list update is posted to the main thread.
     */
    public void loadMembersFromDB() {
        chatConversationModel.chatGroup = ChatDataLoadHelper.getInstance()
                .loadGroupFromServer(chatConversationModel.chatGroup.getGroupId());
        List<ChatMember> cacheList = chatConversationModel.getChatMembers(true, false);
        success(cacheList, null);
    }

    @UiThread
    @Override
    public void success(List<ChatMember> chatMembers, Response response) {
        // Also called directly with a null Response from refreshData and loadMembersFromDB; a null
        // list leaves the grid and the progress dialog as they are.
        if(chatMembers != null && membersList != null){
            membersList.clear();
            membersList.addAll(chatMembers);
            addMemberControl();
            chatMembersAdapter.notifyDataSetChanged();
            hideProgressDialog();
        }
    }
    @UiThread
    @Override
    public void failure(RetrofitError error) {
        // On failure the grid keeps any members already shown; only an empty grid gets the control
        // tiles so the user can still add members.
        if(membersList.size() <= 0){
            addMemberControl();
            chatMembersAdapter.notifyDataSetChanged();
        }
        hideProgressDialog();
    }

    /**
     * Collects real users only, skipping the control tiles and entries without a user; used to
     * mark existing members as not selectable in the member picker.
     */
    public ArrayList<User> getMembers(){
        ArrayList<User> members = new ArrayList<>();
        for(int i = 0; i < membersList.size(); i++){
            ChatMember member = membersList.get(i);
            if(member.user != null && member.memberType != ChatMemberType.AddMember && member.memberType != ChatMemberType.DeleteMember) {
                members.add(member.user);
            }
        }

        return members;
    }

    /**
     * Click handler the adapter attaches to member items; it acts only for groups and only when
     * the view carries a ChatMember tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
           if(chatConversationModel != null && chatConversationModel.isGroup() && view.getTag(R.id.item_view_tag_user) != null && view.getTag(R.id.item_view_tag_user) instanceof  ChatMember){
               // The item is disabled while the dialog opens and re-enabled a second later, so a
               // quick double tap does not open two delete dialogs.
               view.setEnabled(false);
               final ChatMember chatMember = (ChatMember)view.getTag(R.id.item_view_tag_user);
               DialogUtil.showInfoDialog(ChatManageActivity.this, StringUtils.getStringFromRes(R.string.dialog_delete_title),
                       StringUtils.getStringFromRes(R.string.dialog_delete_member_content, chatMember.user.getDisplayName()),
                       new String[]{StringUtils.getStringFromRes(R.string.delete), StringUtils.getStringFromRes(R.string.cancel)}, new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                                   @Override
                                   public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                                       // Only button index 1 of the dialog starts the removal; the
                                       // member comes back through the dialog tag rather than the
                                       // outer variable.
                                       if (btnIndex == 1) {
                                           showDataLoadProgressDialog();
                                           ChatMember chatMember = (ChatMember)tag[0];
                                           // Removal shares addMembersCallback, so on success the
                                           // cached members are dropped and the grid is reloaded.
                                           ChatControlUtil.removeMembersToGroup(chatConversationModel, chatMember.user, addMembersCallback);
                                       }
                                   }
                               }, chatMember);

               SoltefenApplication.getInstance().getHandler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       // Any exception from re-enabling the view after the delay is swallowed.
                       try{
                           view.setEnabled(true);
                       }catch (Exception e){}
                   }
               }, 1000);
           }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatMember chatMember = chatMembersAdapter.getItem(position);
        // The tapped entry decides the action: the add tile opens the picker, the delete tile
        // enters delete mode, a real member opens that user's profile.
        if(chatMember.memberType == ChatMemberType.AddMember){
            Intent intent = new Intent(this, CreateChatActivity_.class);
            SelectUserEvent selectUserEvent = new SelectUserEvent();
            selectUserEvent.unEnabledSelectList = getMembers();
            // The picker reads the current members from this sticky event to keep them from being
            // selected again.
            EventBus.getDefault().postSticky(selectUserEvent);
            // chatType 1 turns the single chat into a new group; a successful result then closes
            // this screen in onActivityResult. Other types add members to the existing group.
            if(chatType == 1) {
                intent.putExtra("action", ChatCreateFragment.Action_Create_Group_From_Chat);
                startActivityForResult(intent, Constants.ACTIVITY_Create_Group);
            } else {
                intent.putExtra("action", ChatCreateFragment.Action_Add_Member);
                startActivityForResult(intent, Constants.ACTIVITY_ADD_MEMBERS);
            }
        } else if (chatMember.memberType == ChatMemberType.DeleteMember) {
            // Delete mode is set before the tile is removed; addMemberControl checks this flag, so
            // later refreshes do not bring the delete tile back.
            chatMembersAdapter.setDeleteState(true);
            // Removes only the first DeleteMember entry, then stops so the loop does not continue
            // over a shifted list.
            for (int j = 0; j < chatMembersAdapter.getData().size(); j++) {
                ChatMember deleteMember = (ChatMember) chatMembersAdapter.getData().get(j);
                if (deleteMember.memberType == ChatMemberType.DeleteMember) {
                    chatMembersAdapter.getData().remove(j);
                    break;
                }
            }
            chatMembersAdapter.notifyDataSetChanged();
        } else {
            if(chatMember.user != null)
                ProfileUtil.startProfileActivity(this, chatMember.user.getId());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.ACTIVITY_Create_Group == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if(Constants.ACTIVITY_ADD_MEMBERS == requestCode){
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen users as a sticky ArrayList event, which is
                // removed after reading so it is used only once.
                List<User> addMembers =  EventBus.getDefault().getStickyEvent(ArrayList.class);
                EventBus.getDefault().removeStickyEvent(ArrayList.class);
                showDataLoadProgressDialog();
                ChatControlUtil.addMembersToGroup(chatConversationModel, addMembers, chatConversationModel.isOwner(),addMembersCallback);
            }
        } else if(Constants.ACTIVITY_CHANGE_GROUP_NAME == requestCode){
            if (resultCode == Activity.RESULT_OK) {
                String newContent = data.getStringExtra("newContent");
                // An empty name is rejected locally with a toast and no request is sent.
                if(TextUtils.isEmpty(newContent))
                    ToastUtils.showAnyWhere(R.string.chat_manage_group_name_empty);
                else {
                    showDataLoadProgressDialog();
                    ChatControlUtil.changeGroupName(chatConversationModel, newContent, changeNameCallback);
                }
            }
        }
    }

    @Click({R.id.layoutPics, R.id.layoutName, R.id.layoutMessageNotify, R.id.layoutReport, R.id.tvExit})
    public void onClickView(View view) {
        switch (view.getId()){
            case R.id.layoutPics:
                startActivity(new Intent(this, ChatPicturesGridActivity_.class).putExtra("hxName", toHXName).putExtra("chatType", chatType));
                break;
            case R.id.layoutName:
                if(chatConversationModel != null) {
                    // Non-owners may rename only while the list, control tiles included, has at
                    // most 10 entries. Example: 9 members plus the add tile is 10, so renaming is
                    // allowed; 10 members plus the tile is 11, so it is refused.
                    if(membersList != null && membersList.size() > 10 && !chatConversationModel.isOwner()) {
                        ToastUtils.showAnyWhere(R.string.chat_edit_group_name_by_owner);
                    } else {
                        Intent intent = new Intent(this, InputActivity_.class);
                        // The current name is prefilled only when the group has a non-empty one.
                        if (chatConversationModel.chatGroup != null &&
                                !TextUtils.isEmpty(chatConversationModel.chatGroup.getGroupName()))
                            intent.putExtra("defaultContent", chatConversationModel.chatGroup.getGroupName());
                        startActivityForResult(intent.putExtra("hint", StringUtils.getStringFromRes(R.string.chat_manage_group_name)).putExtra("title", StringUtils.getStringFromRes(R.string.chat_manage_group_name)), Constants.ACTIVITY_CHANGE_GROUP_NAME);
                    }
                }
                break;
            case R.id.layoutMessageNotify:
                // Tapping the row toggles the switch, which fires its change listener and saves
                // the mute setting.
                switchMessageNotify.performClick();
                break;
            case R.id.layoutReport:
                // chatType 2 reports the group by its HX name, otherwise the other user by id,
                // when that id is present.
                if(chatType == 2)
                    FFShowServiceFactory.reportGroup(toHXName);
                else {
                    if(chatConversationModel != null && chatConversationModel.chatMember != null && !TextUtils.isEmpty(chatConversationModel.chatMember.getId()))
                        UsersServiceFactory.reportUser(chatConversationModel.chatMember.getId());
                }
                // The toast and the disabled row follow the click whether or not a report request
                // was sent, so the row can be used once per screen.
                ToastUtils.showAnyWhere(R.string.reportDone);
                layoutReport.setEnabled(false);
                break;
            case R.id.tvExit:
                // The exit row is hidden for single chats, and this check keeps the action to
                // groups; owners see the dissolve wording, others the exit wording.
                if (chatConversationModel.isGroup()) {
                    DialogUtil.showInfoDialog(this, null,
                            StringUtils.getStringFromRes(chatConversationModel.isOwner() ? R.string.chat_manage_exit_group_owner_title : R.string.chat_manage_exit_group_title),
                            new String[]{StringUtils.getStringFromRes(chatConversationModel.isOwner() ? R.string.setting_dismiss : R.string.setting_exit),
                                    StringUtils.getStringFromRes(R.string.cancel)}, new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                        @Override
                        public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                            if (btnIndex == 1){
                                showDataLoadProgressDialog();
                                ChatControlUtil.exitOrDeleteGroup(chatConversationModel, exitCallback);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Used for both adding and removing members: on success the group's cached members are dropped
     * and refreshData reloads the grid; on failure only the progress dialog is hidden.
     */
    retrofit.Callback addMembersCallback = new retrofit.Callback() {
        @Override
        public void success(Object o, Response response) {
            ConversationModelUtil.getInstance().removeChatMembersFromCache(chatConversationModel.chatGroup);
            ChatManageActivity.this.refreshData();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            ChatManageActivity.this.hideProgressDialog();
        }
    };

    retrofit.Callback changeNameCallback = new retrofit.Callback() {
        @Override
        public void success(Object o, Response response) {
            // The name is read from the model after the change and set on the UI thread, since
            // this callback is not a UI-thread method.
            ChatManageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvName.setText(chatConversationModel.getName(true));
                }
            });

            ChatManageActivity.this.hideProgressDialog();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            ToastUtils.showAnyWhere(R.string.chat_manage_group_name_failed);
            ChatManageActivity.this.hideProgressDialog();
        }
    };

    /**
     * After a successful exit or dissolve the screen closes; on failure the toast matches the
     * owner or member wording used in the dialog.
     */
    retrofit.Callback exitCallback = new retrofit.Callback() {
        @Override
        public void success(Object o, Response response) {
            hideProgressDialog();
            finish();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (chatConversationModel.isOwner())
                ToastUtils.showAnyWhere(R.string.chat_manage_exit_group_owner_failed);
            else
                ToastUtils.showAnyWhere(R.string.chat_manage_exit_group_failed);
            ChatManageActivity.this.hideProgressDialog();
        }
    };
}
