/*
 * Shows the temporary chat conversations cached in ChatDataLoadHelper.conversationsTmpCache as a
 * list under a header view, with an action bar that acts as back. The fragment registers with
 * EventBus and the chat SDK helper in onCreate and unregisters in onDestroy. Chat updates, friend
 * updates and SDK notifier events all lead to refreshMessageData, which asks ChatDataLoadHelper to
 * reload conversations and passes this fragment as the Retrofit callback. success then copies the
 * cache into the adapter on the UI thread and closes the activity once the cache is null or empty.
 */
package com.soltefen.album.View.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.soltefen.album.HXSocial.SoltefenHXSDKHelper;
import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.chat.adapter.ChatConversationAdapter;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.chat_conversation_tmp_layout)
public class ChatConversationTmpFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener, Callback<List<ChatConversationModel>>, AdapterView.OnItemLongClickListener, THActionBar.OnTHActionBarClickListener, MenuBaseFragment.OnSelectedListener,EMEventListener {
    @ViewById(R.id.listView)
    public ListView listView;
    @ViewById(R.id.chat_conversation_actionbar)
    THActionBar actionBar;
    public View tmpChatHeaderView;

    long start = 0;
    ChatConversationAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must pair with the unregister in onDestroy, and the onEventMainThread
        // handlers below only receive events while registered.
        EventBus.getDefault().register(this);
        ((SoltefenHXSDKHelper) SoltefenHXSDKHelper.getInstance()).addEventListener(this);
    }

    @AfterViews
    public void afterView() {
        actionBar.setTitle(R.string.chat_tmp_conversation_title);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);
        start = System.currentTimeMillis();
        mAdapter = new ChatConversationAdapter(getActivity());
        // Fills the new adapter from whatever is already cached, so the list shows data before the
        // reload started next finishes.
        if (mAdapter.getCount() == 0) {
            if (ChatDataLoadHelper.getInstance().conversationsTmpCache != null) {
                mAdapter.setData(ChatDataLoadHelper.getInstance().conversationsTmpCache);
            }
        }
        refreshMessageData();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Adding this header shifts list positions by one, which is why the click handlers
        // subtract getHeaderViewsCount.
        tmpChatHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_conversation_tmp_header, null);

        listView.addHeaderView(tmpChatHeaderView);
        // May finish the activity right away when nothing is cached.
        refreshTmpChat();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // hasLastMsgChange is a static flag on ChatActivity. It is consumed here by resetting it
        // and scrolling to the top, and any exception from setSelection is swallowed.
        if(listView != null && mAdapter != null && ChatActivity.hasLastMsgChange && listView.getChildCount() > 0){
            ChatActivity.hasLastMsgChange = false;
            try {
                listView.setSelection(0);
            }catch (Exception e){
            }
        }
    }

    // close the screen once no temporary conversations are left
    public void refreshTmpChat() {
        if (ChatDataLoadHelper.getInstance().conversationsTmpCache == null || ChatDataLoadHelper.getInstance().conversationsTmpCache.size() == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void success(List<ChatConversationModel> chatConversationModels, Response response) {
        // Clears the guard before posting, so the next refresh can start another load.
        isLoadConversation = false;
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the adapter was never built or the fragment has no
                // activity.
                if (mAdapter != null && getActivity() != null) {
                    refreshTmpChat();
                    // Takes its data from the helper's cache, not from the chatConversationModels
                    // argument.
                    mAdapter.setData(ChatDataLoadHelper.getInstance().conversationsTmpCache);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    @Override
    public void failure(RetrofitError error) {
        // On failure only the guard is reset, and the list keeps its current data.
        isLoadConversation = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With one header, tapping position 0 hits the header and is ignored, while position 3
        // opens adapter item 2.
        if (i - listView.getHeaderViewsCount() >= 0) {
            ChatConversationModel conversationModel = mAdapter.getItem(i - listView.getHeaderViewsCount());
            ChatActivity.startChatActivity(getActivity(), conversationModel.mEMConversation.getUserName(), conversationModel.getChatType());
        }

    }


    boolean isLoadConversation = false;

    public void refreshMessageData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Only one load runs at a time. Refreshes that arrive while a load is pending only redraw
        // the list and are not queued.
        if (isLoadConversation == false) {
            isLoadConversation = true;
            start = System.currentTimeMillis();
            ChatDataLoadHelper.getInstance().loadConversationsWithRecentChat(ChatConversationTmpFragment.this);
        }
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            final int realPosition = position - listView.getHeaderViewsCount();
            if (realPosition >= 0) {
                ChatConversationModel DataItem = mAdapter.getItem(realPosition);
                List<MenuBaseItem> itemList = new ArrayList<MenuBaseItem>();
                // Each menu item keeps the adapter position as its tag, and onSelected reads it
                // back. Delete uses id 0, and mark-read uses id 1, offered only when the
                // conversation has unread messages.
                itemList.add(new MenuBaseItem(R.string.delete_conversation, 0, R.mipmap.image_control_delete, realPosition));
                if(DataItem.getUnread() > 0){
                    itemList.add(new MenuBaseItem(R.string.mark_read_chat_conversation, 1, realPosition));
                }
                MenuBaseFragment.showMenuDailog(itemList, getActivity().getSupportFragmentManager(), this);
                return true;
            }

        }
        return false;
    }

    @Override
    public void onSelected(int id, MenuBaseItem item) {
        // The tag holds an adapter position, since the header offset was already removed when the
        // menu was built.
        int position = (Integer) item.tag;
        ChatConversationModel chatConversationModel = mAdapter.getItem(position);
        // Id 1 marks the conversation read. Any other id deletes it through ChatControlUtil and
        // removes it from the adapter.
        if(id == 1){
            ChatDataLoadHelper.getInstance().markAllMessagesAsRead(chatConversationModel);
        }else {
            ChatControlUtil.deleteConversation(chatConversationModel.mEMConversation, true);
            mAdapter.removeData(chatConversationModel);
        }
        mAdapter.notifyDataSetChanged();
        // Reloads from the helper. When a delete empties the cache, the following success closes
        // the screen through refreshTmpChat.
        refreshMessageData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ((SoltefenHXSDKHelper) SoltefenHXSDKHelper.getInstance()).removeEventListener(this);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Every action-bar button is handled as back, since the right icon was cleared in
        // afterView.
        getActivity().onBackPressed();
    }



    /**
     * Chat updates are delivered on the main thread and only trigger a reload.
     */
    public void onEventMainThread(ChatUpdateEvent event) {
        refreshMessageData();
    }

    public void onEventMainThread(FriendUpdateEvent event) {
        refreshMessageData();
    }

    /**
     * SDK notifier events of any type trigger the same reload as the EventBus events.
     */
    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        refreshMessageData();
    }
}
