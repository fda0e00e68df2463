package com.soltefen.album.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMGroup;

import com.easemob.chat.EMGroupManager;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.manager.PostTalkActivity_;
import com.soltefen.album.View.manager.TalkDetailActivity_;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import retrofit.client.Response;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A talk posted from the talk screen reaches the feed with its group chat; a friend joins it from the talk detail. */
public class TalkTest extends MeTestBase {

    @Test
    public void postATalkThenAFriendJoinsIt() throws Exception {
        String[] phones = friends();
        TabHomeMainActivity_ mine = start(TabHomeMainActivity_.class, launch());
        // The floating button opens the post menu, which holds the talk item.
        mine.findViewById(R.id.fof_main_fab).performClick();
        mine.findViewById(R.id.fof_main_pacMainMenu).findViewById(R.id.main_menu_talk).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment guide = (android.support.v4.app.DialogFragment)
                mine.mFragment.getChildFragmentManager().findFragmentByTag("talkGuideDialog");
        if (guide != null) { // the first time only (the device's settings remember it)
            click(guide.getDialog().getWindow().getDecorView(), mine.getString(R.string.iKnow));
        }
        final PostTalkActivity_ post = (PostTalkActivity_) next();
        ((EditText) post.findViewById(R.id.post_talk_titleET)).setText("weekend hike");
        post.findViewById(R.id.pacPostBtn_Btn).performClick();
        // The post screen finishes once the talk is published.
        await(post::isFinishing);
        // Page 0 with size 1 is the newest item, the talk just posted.
        FFShowListModel feed = MeTestBase.<FFShowListModel>call(cb -> FFShowServiceFactory.getShowList(0, 1, cb));
        final FFShowItemModel talk = feed.list.get(0);
        assertTrue(talk.isTalkType());
        assertEquals("weekend hike", talk.note);
        // The talk's chat group must be known to the chat client.
        assertNotNull(EMGroupManager.getInstance().getGroup(talk.groupid));

        // The joiner is the first user. Their chat username is kept to check membership at the
        // end.
        final String joiner = loginAs(phones[0]).hxAccount.username;
        EventBus.getDefault().postSticky(talk); // as the feed's talk card hands it on
        // The detail screen reads the talk from the sticky event, so the intent carries no extras.
        TalkDetailActivity_ detail = start(TalkDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(), TalkDetailActivity_.class));
        assertTrue(detail.findViewById(R.id.iv_control).isShown()); // the members' avatars
        detail.findViewById(R.id.talk_detailBtn).performClick();
        // Joining goes to the server before the chat opens, so the test waits for the start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final ChatActivity chat = (ChatActivity) next();
        assertEquals(talk.groupid, chat.toHXName);
        assertEquals(ChatActivity.CHATTYPE_GROUP, chat.chatType);
        // Once the chat's UI helper is set, the join has finished.
        await(() -> chat.mUIHelper != null);
        // Two members: the poster and the joiner.
        assertEquals(2, MeTestBase.<FFShowItemModel>call(cb -> FFShowServiceFactory.getMessageDetail(talk.id, cb)).group_users.size());
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(talk.groupid).getMembers().contains(joiner));
    }

    @Test
    public void aBlankTitleIsNotPostedAndAFullOrDeletedTalkCannotBeJoined() throws Exception {
        String[] phones = friends();
        PostTalkActivity_ post = start(PostTalkActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PostTalkActivity_.class));
        ((EditText) post.findViewById(R.id.post_talk_titleET)).setText("   ");
        post.findViewById(R.id.pacPostBtn_Btn).performClick();
        assertEquals(post.getString(R.string.noTalkTitle), toast());
        assertFalse(post.isFinishing());

        // The group holds only the poster. Talks published this way show as full to a friend.
        EMGroup group = MeTestBase.<EMGroup>call(cb -> ChatControlUtil.createGroupChat(
                Collections.singletonList(GlobalVariables.getUser()), "just me", true, true, cb));
        FFShowServiceFactory.publishTalk(true, false, "just me", null, group.getGroupId(), 1);
        loginAs(phones[0]);
        // The first user's newest feed item is the talk just published.
        FFShowItemModel talk = MeTestBase.<FFShowListModel>call(cb -> FFShowServiceFactory.getShowList(0, 1, cb)).list.get(0);
        EventBus.getDefault().postSticky(talk);
        TalkDetailActivity_ detail = start(TalkDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(), TalkDetailActivity_.class));
        TextView btn = (TextView) detail.findViewById(R.id.talk_detailBtn);
        assertFalse(btn.isEnabled());
        assertEquals(detail.getString(R.string.addTalkFull), btn.getText().toString());

        // Only the poster can delete, so the test switches to them and back.
        loginAs(phones[1]);
        MeTestBase.<Response>call(cb -> FFShowServiceFactory.ffDelete(talk.id, cb));
        loginAs(phones[0]);
        // The stale copy is handed on again. The detail screen learns from the server that the
        // talk is gone, shows its empty view and hides the join button.
        EventBus.getDefault().postSticky(talk);
        final TalkDetailActivity_ gone = start(TalkDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(), TalkDetailActivity_.class));
        await(() -> gone.findViewById(R.id.talk_detail_emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gone.findViewById(R.id.talk_detailBtn).getVisibility());
    }
}
