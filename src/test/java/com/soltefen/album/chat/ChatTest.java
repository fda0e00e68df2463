package com.soltefen.album.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.ChatActivity_;
import com.soltefen.album.View.chat.ChatConversationFragment;
import com.soltefen.album.View.chat.ChatConversationTmpActivity_;
import com.soltefen.album.View.chat.ChatManageActivity_;
import com.soltefen.album.View.chat.helper.ChatModelHelper;
import com.soltefen.album.View.chat.helper.ChatMsgTypeHelper;
import com.soltefen.album.View.utils.InputActivity_;
import android.widget.EditText;
import com.soltefen.album.View.chat.MainChatFragment;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.friends.ApplyFriendActivity_;
import com.soltefen.album.View.friends.CreateChatActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Chat: 1:1 chat, the conversation list, temporary chat, chat settings, creating a group and chatting in it. */
public class ChatTest extends AppTestBase {

    /** Signs up a user with {@code friends} new friends; returns the IM names, the user's first (logged in). */
    private static String[] userWithFriends(int friends) throws Exception {
        String me = newPhone();
        namedUser(me, "secret1");
        String[] names = new String[friends + 1];
        String[] phones = new String[friends + 1];
        for (int i = 1; i <= friends; i++) {
            phones[i] = newPhone();
            names[i] = signUp(phones[i], "secret1").hxAccount.username;
            // Made while friend i is logged in: a friend request from i to the user.
            ChatTest.<Response>call(cb -> UsersServiceFactory.addFriend(me, "hi", cb));
        }
        // names[0] is filled only here, after the friends' sign-ups, once the user is logged in
        // again.
        names[0] = loginAs(me).hxAccount.username;
        for (int i = 1; i <= friends; i++) {
            String phone = phones[i];
            // The user asks back each friend, so the request goes both ways.
            ChatTest.<Response>call(cb -> UsersServiceFactory.addFriend(phone, "hi", cb));
        }
        FriendsFactory.getInstance().updateFriendsFromServer();
        // The local friend list is refreshed from the server asynchronously.
        await(() -> FriendsFactory.getInstance().getMyFriendsCount() == friends);
        return names;
    }

    private static void receive(String from, String group, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        // A group message goes to the group id as receipt; a null group leaves a one-to-one
        // message.
        if (group != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setReceipt(group);
        }
        message.addBody(new TextMessageBody(text));
        // The message is handed to the IM SDK as if it had arrived.
        EMChatManager.deliverMessage(message);
    }

    private static ChatActivity openChat(String hxName, int chatType) throws Exception {
        final ChatActivity chat = start(ChatActivity_.class,
                ChatActivity.getChatActivity(RuntimeEnvironment.getApplication(), hxName, false, chatType, null));
        // The chat is usable only once mUIHelper is set.
        await(() -> chat.mUIHelper != null);
        return chat;
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        chat.txtInput.setText(text);
        chat.btnSend.performClick();
        final EMConversation conversation = chat.conversationModel.mEMConversation;
        // Sending is asynchronous; the text counts as sent only at status SUCCESS.
        await(() -> conversation.getLastMessage() != null && conversation.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals(text, ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        // The input field is emptied after a send.
        assertEquals("", chat.txtInput.getText().toString());
    }

    @Test
    public void oneToOneChatSendsAndReceivesText() throws Exception {
        String[] hx = userWithFriends(1);
        ChatActivity chat = openChat(hx[1], ChatActivity.CHATTYPE_SINGLE);
        // A chat with a friend shows no temporary chat bar.
        assertEquals(View.GONE, chat.layoutTmpChat.getVisibility());
        send(chat, "hello");
        assertEquals(1, chat.list.getAdapter().getCount());
        receive(hx[1], null, "hi");
        await(() -> chat.list.getAdapter().getCount() == 2);
    }

    @Test
    public void chatTabListsConversationsAndMarksUnread() throws Exception {
        String[] hx = userWithFriends(1);
        Intent intent = launch();
        TabHomeMainActivity home = start(TabHomeMainActivity_.class, intent);
        home.findViewById(R.id.homepage_tab_menu2).performClick();
        // Runs the main looper's pending work so the chat tab's fragment is in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final MainChatFragment chatTab = (MainChatFragment) home.mFragment;
        assertEquals(View.GONE, chatTab.dotChat.getVisibility());
        receive(hx[1], null, "are you there?");
        await(() -> chatTab.dotChat.getVisibility() == View.VISIBLE);
        final ListView list = chatTab.chatPageAdapter.mChatConversationFragment.listView;
        // One conversation, headers not counted.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
    }

    @Test
    public void temporaryChatWithAStrangerOffersToAddThem() throws Exception {
        String stranger = signUp(newPhone(), "secret1").hxAccount.username;
        String me = newPhone();
        signUp(me, "secret1");
        loginAs(me);
        ChatActivity chat = openChat(stranger, ChatActivity.CHATTYPE_SINGLE);
        // A chat with someone not a friend shows the temporary chat bar.
        assertEquals(View.VISIBLE, chat.layoutTmpChat.getVisibility());
        send(chat, "hello stranger");
        chat.btnTmp.performClick();
        assertTrue(next() instanceof ApplyFriendActivity_);
    }

    @Test
    public void chatSettingsMuteTheConversation() throws Exception {
        String[] hx = userWithFriends(1);
        ChatActivity chat = openChat(hx[1], ChatActivity.CHATTYPE_SINGLE);
        chat.actionBar.findViewById(R.id.th_actionbar_rightIcon).performClick();
        Activity manage = next();
        assertTrue(manage instanceof ChatManageActivity_);
        manage.findViewById(R.id.layoutMessageNotify).performClick();
        // Muting adds the friend's IM name to the disabled ids, asynchronously.
        await(() -> SoltefenApplication.getInstance().getHXSDKModel().getDisabledIds().contains(hx[1]));
    }

    @Test
    public void createGroupThenChatInIt() throws Exception {
        final String[] hx = userWithFriends(2);
        final CreateChatActivity_ create = start(CreateChatActivity_.class, new Intent(RuntimeEnvironment.getApplication(), CreateChatActivity_.class));
        final ListView list = (ListView) create.findViewById(R.id.listView);
        // Both friends have to be listed before their boxes can be ticked.
        await(() -> checkBoxes(list) == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View box = list.getChildAt(i).findViewById(R.id.contacts_item_cb);
            // Rows without a check box are skipped.
            if (box != null) box.performClick();
        }
        create.findViewById(R.id.th_actionbar_rightIcon).performClick();
        // the group is made off the main thread, which then starts the chat and closes this screen: the main
        // looper waits meanwhile (views it lays out would change under that thread's walk of them)
        for (long end = System.currentTimeMillis() + 10000; !create.isFinishing() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        // Fails if the screen was still open after the 10 s limit.
        assertTrue(create.isFinishing());
        ChatActivity chat = (ChatActivity) next();
        await(() -> chat.mUIHelper != null);
        assertEquals(ChatActivity.CHATTYPE_GROUP, chat.chatType);
        // Three members: the user and both friends.
        assertEquals(3, EMGroupManager.getInstance().getGroup(chat.toHXName).getMembers().size());
        send(chat, "hello all");
        // Counted after the user's own message, so the received one adds exactly one row.
        final int count = chat.list.getAdapter().getCount();
        receive(hx[2], chat.toHXName, "hi");
        await(() -> chat.list.getAdapter().getCount() == count + 1);
    }

    @Test
    public void openingAChatMarksItsMessagesRead() throws Exception {
        String[] hx = userWithFriends(1);
        receive(hx[1], null, "hi");
        receive(hx[1], null, "still there?");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, EMChatManager.getInstance().getUnreadMsgsCount());
        ChatActivity chat = openChat(hx[1], ChatActivity.CHATTYPE_SINGLE);
        assertEquals(2, chat.list.getAdapter().getCount());
        // Opening the chat marks both messages read.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Test
    public void chatWithAnUnknownUserCloses() throws Exception {
        String me = newPhone();
        signUp(me, "secret1");
        loginAs(me);
        final ChatActivity chat = start(ChatActivity_.class,
                ChatActivity.getChatActivity(RuntimeEnvironment.getApplication(), "nobody", false, ChatActivity.CHATTYPE_SINGLE, null));
        await(() -> chat.isFinishing());
        receive("nobody", null, "hi"); // a message from that user still reaches the closed chat
        // Runs the delivery's main-thread work; the test fails only if that throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void chatTabTellsWhenIAmRemovedFromAGroup() throws Exception {
        String[] hx = userWithFriends(1);
        final AtomicReference<Object> created = new AtomicReference<>();
        ChatControlUtil.createGroupChat(java.util.Collections.singletonList(UserFactory.getInstance().getUserByHXName(hx[1])),
                "Trip", true, false, new Callback<EMGroup>() {
                    public void success(EMGroup group, Response response) { created.set(group); }
                    public void failure(RetrofitError error) { created.set(error); }
                });
        await(() -> created.get() != null);
        String groupId = ((EMGroup) created.get()).getGroupId();
        Intent intent = launch();
        // The extra opens home on the chat tab, so mFragment is the chat fragment.
        TabHomeMainActivity home = start(TabHomeMainActivity_.class, intent.putExtra("NOTIFICATION_JUMP_PAGE", 2));
        final MainChatFragment chatTab = (MainChatFragment) home.mFragment;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Acts as if the server had removed the user from the group; the tip then names the group.
        EMGroupManager.deliverUserRemoved(groupId);
        await(() -> chatTab.chatPageAdapter.mChatConversationFragment.tvTip.getText().toString().contains("Trip"));
    }

    @Test
    public void renameAPrivateGroupTellsItsMembers() throws Exception {
        String[] hx = userWithFriends(2);
        final AtomicReference<Object> created = new AtomicReference<>();
        ChatControlUtil.createPrivateGroupChat(java.util.Arrays.asList(UserFactory.getInstance().getUserByHXName(hx[1]),
                UserFactory.getInstance().getUserByHXName(hx[2])), true, new Callback<EMGroup>() {
                    public void success(EMGroup group, Response response) { created.set(group); }
                    public void failure(RetrofitError error) { created.set(error); }
                });
        await(() -> created.get() != null);
        String groupId = ((EMGroup) created.get()).getGroupId();
        ChatActivity chat = openChat(groupId, ChatActivity.CHATTYPE_GROUP);
        chat.actionBar.findViewById(R.id.th_actionbar_rightIcon).performClick();
        ChatManageActivity_ manage = (ChatManageActivity_) next();
        manage.findViewById(R.id.layoutName).performClick();
        // The settings screen asks for the name with startActivityForResult. The test starts the
        // input screen itself and hands its result back by hand below.
        Intent forInput = shadowOf(manage).getNextStartedActivityForResult().intent;
        Activity input = start(InputActivity_.class, forInput);
        ((EditText) input.findViewById(R.id.activity_ET)).setText("Hikers");
        input.findViewById(R.id.th_actionbar_rightIcon).performClick();
        shadowOf(manage).receiveResult(forInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        await(() -> "Hikers".equals(manage.tvName.getText().toString()));
        assertEquals("Hikers", EMGroupManager.getInstance().getGroupFromServer(groupId).getGroupName());
        final EMConversation group = EMChatManager.getInstance().getConversation(groupId, true);
        // A rename also sends the group a message carrying the new name in its GROUP_NAME
        // attribute.
        await(() -> group.getLastMessage() != null && "Hikers".equals(group.getLastMessage().getStringAttribute(ChatMsgTypeHelper.GROUP_NAME, null)));
    }

    @Test
    public void expiredTemporaryChatLeavesTheTemporaryList() throws Exception {
        String fresh = signUp(newPhone(), "secret1").hxAccount.username;
        String stale = signUp(newPhone(), "secret1").hxAccount.username;
        String me = newPhone();
        namedUser(me, "secret1");
        loginAs(me);
        receive(fresh, null, "hi, it's me");
        EMMessage old = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        old.setFrom(stale);
        old.addBody(new TextMessageBody("remember me?"));
        java.lang.reflect.Field time = EMMessage.class.getDeclaredField("msgTime");
        time.setAccessible(true);
        // msgTime is set through reflection, twice ONE_DAY in the past, so this message is older
        // than a day.
        time.setLong(old, System.currentTimeMillis() - 2 * ChatModelHelper.ONE_DAY); // it came two days ago
        EMChatManager.deliverMessage(old);
        Intent intent = launch();
        TabHomeMainActivity home = start(TabHomeMainActivity_.class, intent.putExtra("NOTIFICATION_JUMP_PAGE", 2));
        final ChatConversationFragment conversations = ((MainChatFragment) home.mFragment).chatPageAdapter.mChatConversationFragment;
        String oneTmp = home.getString(R.string.chat_tmp_conversation, 1);
        // The temporary title has to count one conversation: the fresh stranger's only.
        await(() -> conversations.tvTmpTitle != null && oneTmp.equals(conversations.tvTmpTitle.getText().toString()));
        conversations.tmpChatHeaderView.performClick();
        Activity tmp = next();
        assertTrue(tmp instanceof ChatConversationTmpActivity_);
        final ListView list = (ListView) tmp.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        // The stale stranger's conversation is removed altogether.
        await(() -> !EMChatManager.getInstance().getAllConversations().containsKey(stale));
    }

    private static int checkBoxes(ListView list) {
        // A ListView makes row views only when it is laid out. A fixed 480x800 measure and layout
        // lets the rows be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.contacts_item_cb) != null) n++;
        }
        return n;
    }
}
