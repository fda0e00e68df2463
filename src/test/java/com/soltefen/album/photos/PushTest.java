package com.soltefen.album.photos;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.View.chat.ChatActivity_;
import com.soltefen.album.View.chat.MainChatFragment;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.Me.UserProfileActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import android.os.Looper;
import com.soltefen.album.View.notification.NotificationProcessorActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.bean.User;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification; tapping it opens the screen the message names. */
public class PushTest extends AppTestBase {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push server sends the message; returns the notification's tap intent once it is shown. */
    private static Intent push(String json) throws Exception {
        // The message is delivered URL-encoded, and the app decodes it before parsing.
        MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), URLEncoder.encode(json, "utf-8"));
        // The notification is found by its "content" extra, which holds the raw JSON, so
        // notifications from earlier pushes are not mistaken for it.
        await(() -> shown(json) != null);
        return shadowOf(shown(json).contentIntent).getSavedIntent();
    }

    private static Notification shown(String json) {
        for (Notification n : notifications().getAllNotifications()) {
            if (json.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("content"))) return n;
        }
        return null;
    }

    /** Taps the notification; returns what the notification screen started. */
    private static Intent tap(Intent intent) throws Exception {
        assertEquals(NotificationProcessorActivity_.class.getName(), intent.getComponent().getClassName());
        // Creating the activity is enough: onCreate routes the tap and finishes.
        Activity processor = Robolectric.buildActivity(NotificationProcessorActivity_.class, intent).create().get();
        await(processor::isFinishing);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the test host hands the intent in again (setIntent), the screen then starts its target twice
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return started;
    }

    @Test
    public void aFriendRequestPushOpensTheFriendRequests() throws Exception {
        signUp(newPhone(), "secret1");
        User user = GlobalVariables.getUser();
        user.setName("Ann");
        GlobalVariables.setUser(user);
        // Signing up registers a push token carrying the push client's prefix.
        assertTrue(UserSPHelper.getPushToken().startsWith("xiaomi_"));
        String json = "{\"id\":7,\"subject\":\"Bob\",\"msg\":\"Bob wants to be your friend\",\"target\":\"NOTIFICATION_FRIEND_REQUEST\"}";
        Intent shown = push(json);
        assertEquals("Bob wants to be your friend", shadowOf(shown(json)).getContentText().toString());
        Intent target = tap(shown);
        assertEquals(TabHomeMainActivity_.class.getName(), target.getComponent().getClassName());
        TabHomeMainActivity home = start(TabHomeMainActivity_.class, target);
        // A friend request opens home on tab index 1, which shows the chat fragment.
        assertEquals(1, home.tabMenu.getCurrentIndex());
        assertTrue(home.mFragment instanceof MainChatFragment);
    }

    @Test
    public void eachTargetOpensItsScreen() throws Exception {
        // Each target reads its own key: hx_name, user_id or message_id. These are passed on as
        // To_HX_Name, userId and messageId.
        Intent chat = tap(push("{\"id\":1,\"msg\":\"hi\",\"target\":\"NOTIFICATION_CHAT\",\"hx_name\":\"hx_bob\"}"));
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx_bob", chat.getStringExtra(ChatActivity_.To_HX_Name));
        Intent user = tap(push("{\"id\":2,\"msg\":\"Bob\",\"target\":\"NOTIFICATION_USER\",\"user_id\":\"u42\"}"));
        assertEquals(UserProfileActivity_.class.getName(), user.getComponent().getClassName());
        assertEquals("u42", user.getStringExtra("userId"));
        Intent list = tap(push("{\"id\":3,\"msg\":\"new comments\",\"target\":\"NOTIFICATION_LIST\"}"));
        assertEquals(GroupCommentsActivity_.class.getName(), list.getComponent().getClassName());
        Intent message = tap(push("{\"id\":4,\"msg\":\"Bob commented\",\"target\":\"NOTIFICATION_MESSAGE\",\"message_id\":\"m9\"}"));
        assertEquals(CommentsDetailActivity_.class.getName(), message.getComponent().getClassName());
        assertEquals("m9", message.getStringExtra("messageId"));
    }

    @Test
    public void aBrokenPushShowsNothingAndAnEmptyTargetOpensNothing() throws Exception {
        // Notifications may remain from earlier work, so the count is compared with its value
        // before the push, not with zero.
        int before = notifications().size();
        // Text that is neither encoded nor JSON must add no notification.
        MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, notifications().size());
        // An intent without content makes the processor finish without starting anything.
        Activity processor = Robolectric.buildActivity(NotificationProcessorActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationProcessorActivity_.class)).create().get();
        assertTrue(processor.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
