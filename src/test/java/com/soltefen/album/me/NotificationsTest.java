package com.soltefen.album.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.group.GroupCommentsActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.notification.NotificationProcessorActivity;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications: a like on my post is listed (opened from the feed or a push), tapping it opens the post, clearing empties the list. */
public class NotificationsTest extends MeTestBase {

    @Test
    public void notificationsListTheLikeAndOpenThePost() throws Exception {
        // The mood is posted by the second user, who is logged in.
        String[] phones = friends();
        FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "notify me");
        loginAs(phones[0]);
        // The first user's like gives the poster exactly one unread notification.
        FFShowServiceFactory.like(true, mood.id, null, null);
        loginAs(phones[1]);

        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch());
        // The unread count arrives as a sticky event. The list is opened only once it reads
        // exactly 1.
        await(() -> EventBus.getDefault().getStickyEvent(GroupUnreadEvent.class) != null
                && EventBus.getDefault().getStickyEvent(GroupUnreadEvent.class).getUnreadCount() == 1);
        // The right icon of the feed's action bar opens the notification list.
        home.mFragment.getView().findViewById(R.id.th_actionbar_rightIcon).performClick();
        Activity screen = next();
        assertTrue(screen instanceof GroupCommentsActivity_);
        final ListView list = (ListView) screen.findViewById(R.id.commentsListView);
        // Footer views are part of the adapter's count, so they are subtracted to count only
        // notifications.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        // Position 0 is the like, the only item in the list.
        list.performItemClick(null, 0, 0);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsDetailActivity_.class.getName(), post.getComponent().getClassName());
        assertEquals(mood.id, post.getStringExtra("messageId"));
    }

    @Test
    public void theListOpenedFromAPushFetchesTheUnreadAndClearingEmptiesIt() throws Exception {
        String[] phones = friends();
        FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "clear me");
        loginAs(phones[0]);
        FFShowServiceFactory.like(true, mood.id, null, null);
        loginAs(phones[1]);

        // Naming the notification screen in "fromWhere" opens the list the way a push does, so it
        // fetches the unread items itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCommentsActivity_.class)
                .putExtra("fromWhere", NotificationProcessorActivity.class.getName());
        final GroupCommentsActivity_ screen = start(GroupCommentsActivity_.class, intent);
        final ListView list = (ListView) screen.findViewById(R.id.commentsListView);
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        screen.findViewById(R.id.th_actionbar_rightIcon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The clear-all confirmation is the dialog tagged "delete_all_Dialog".
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("delete_all_Dialog");
        click(confirm.getDialog().getWindow().getDecorView(), screen.getString(R.string.done));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commentsEmpty).getVisibility());
        // The server may lag behind the cleared screen. Afterwards both the read and the unread
        // lists must be empty.
        await(() -> MeTestBase.<CommunityUnreadModel>call(cb -> FFShowServiceFactory.getFOFReadedNotification(null, true, cb)).list.isEmpty());
        assertTrue(MeTestBase.<CommunityUnreadModel>call(cb -> FFShowServiceFactory.getFFUnreadNotification(null, true, cb)).list.isEmpty());
    }
}
