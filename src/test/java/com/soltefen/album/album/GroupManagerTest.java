package com.soltefen.album.album;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.CommunityFactory;
import com.soltefen.album.Model.EventBus.GroupAddContactsEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.group.ContactsActivity_;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuLayout;
import com.soltefen.album.View.group.GroupManagerActivity_;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.User;
import com.torletor.SocialDataFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Groups: the group settings screen invites, removes (swiping a member), renames, leaves and deletes on the server. */
public class GroupManagerTest extends AppTestBase {

    /** The group's screen, opened from the album home's page of the group as HomepageCardHelper does. */
    private static FragmentActivity manage(Community group) throws Exception {
        // The screen reads its group from this global, so it has to be set before the screen
        // starts.
        GlobalVariables.gHomepageBean = new HomepageTypeBean(group);
        FragmentActivity screen = start(GroupManagerActivity_.class, new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity_.class));
        ListView list = (ListView) screen.findViewById(R.id.group_manager_activityRV);
        // The screen is only ready once it shows one row per shared user.
        await(() -> rows(list) == group.getSharedUsers().size());
        return screen;
    }

    /** A group made as the album's "new group" does; the app keeps it in its database. */
    private static Community newGroup(User member) throws Exception {
        final AtomicReference<Community> made = new AtomicReference<>();
        SocialDataFactory.getInstance().createCommunity(Collections.singletonList(member), null, new DataCallback<Community>() {
            public void dataLoadSuccess(Community community, Object... info) { made.set(community); }
            public void dataLoadFail(Object... info) { }
        });
        await(() -> made.get() != null);
        return made.get();
    }

    private static int rows(ListView list) {
        // The adapter also counts headers and footers. With 1 header, 3 members and no footer, 4 -
        // 1 - 0 = 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> membersOnServer(String groupId) throws Exception {
        List<String> ids = new ArrayList<>();
        // Members are read from the server, not from the app's database, in the order the server
        // lists them.
        for (CommunityMember m : SocialServiceFactory.getCommunityMembers(groupId, null).list) ids.add(m.getUser_id());
        return ids;
    }

    private static void clickOk(FragmentActivity screen, String dialogTag) throws Exception {
        // The confirm dialog is shown asynchronously, so it is looked up by tag only once it is
        // there.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(dialogTag) != null);
        // Its OK button is the child of the button row tagged 1.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((ViewGroup) dialog.getDialog().findViewById(R.id.info_dialog_btnLL)).findViewWithTag(1).performClick();
    }

    /**
     * Down time and event time are both now; meta state 0.
     */
    private static void touch(View list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void ownerInvitesAFriendAndRenamesTheGroup() throws Exception {
        LoginServerBean bob = signUp(newPhone(), "secret1");
        LoginServerBean cat = signUp(newPhone(), "secret1");
        // Signed up last, this user is the one logged in, so the group is made by them and they
        // come first on the server.
        String me = signUp(newPhone(), "secret1").user.getId();
        // Dropping the failure callback means a failed create is never reported; the wait for it
        // simply never ends.
        Community group = newGroup(bob.user);
        FragmentActivity screen = manage(group);
        ListView list = (ListView) screen.findViewById(R.id.group_manager_activityRV);

        screen.findViewById(R.id.group_manager_activityAddBtn).performClick();
        // The add button opens the contact picker; its answer is posted below instead of being
        // picked.
        assertEquals(ContactsActivity_.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the contact picker answers with the friends picked
        EventBus.getDefault().post(new GroupAddContactsEvent(Collections.<User>singletonList(cat.user), true));
        // Three rows: the owner, bob and cat.
        await(() -> rows(list) == 3);
        assertEquals(new ArrayList<>(java.util.Arrays.asList(me, bob.user.getId(), cat.user.getId())), membersOnServer(group.getId()));

        ((EditText) screen.findViewById(R.id.group_manager_activityNameET)).setText("Hikers");
        // The right action bar icon saves the name and closes the screen.
        screen.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(screen::isFinishing);
        assertEquals("Hikers", SocialServiceFactory.getCommunity(group.getId()).getDisplay_name());
    }

    @Test
    public void ownerRemovesAMemberBySwipingIt() throws Exception {
        LoginServerBean bob = signUp(newPhone(), "secret1");
        String me = signUp(newPhone(), "secret1").user.getId();
        Community group = newGroup(bob.user);
        FragmentActivity screen = manage(group);
        ListView list = (ListView) screen.findViewById(R.id.group_manager_activityRV);

        // Position of the last member row in adapter terms: headers come first. With 1 header and
        // 2 members it is 1 + 2 - 1 = 2.
        int position = list.getHeaderViewsCount() + group.getSharedUsers().size() - 1;
        // getChildAt counts only the rows on screen, so the first visible position is taken off
        // the adapter position.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe goes to the list, not the row, so the list's own touch handling opens the
        // row's menu. It starts 10 px in from the right edge.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        // A short first move of 90 px lets the swipe start before the long move to the left edge.
        // Lifting there leaves the menu open.
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, 10, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        // a tap on the open menu's button, through the list as a finger gives it
        View button = ((ViewGroup) row.getMenuView()).getChildAt(0);
        int[] at = new int[2], origin = new int[2];
        button.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The button's centre in the list's coordinates, since the list gets the touch. A button
        // at window x 400 in a list at x 0, 80 px wide, gives 440.
        float x = at[0] - origin[0] + button.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        clickOk(screen, "contactsDelete");
        // Removal reaches the server asynchronously; only the owner is left.
        await(() -> membersOnServer(group.getId()).equals(Collections.singletonList(me)));
    }

    @Test
    public void aMemberLeavesAndTheOwnerDeletesTheGroup() throws Exception {
        LoginServerBean bob = signUp(newPhone(), "secret1");
        LoginServerBean ann = signUp(newPhone(), "secret1");
        Community group = newGroup(bob.user);

        // Bob becomes the logged-in user, so the screen acts as a member, not as the owner.
        bob.saveLoginServerBean();
        Community bobs = SocialServiceFactory.getCommunity(group.getId());
        // The group comes to bob only from the server, so it is put in the local store before his
        // screen opens.
        CommunityFactory.getInstance().addData(bobs);
        FragmentActivity screen = manage(bobs);
        screen.findViewById(R.id.group_manager_activityExitBtn).performClick();
        clickOk(screen, "exitConfirmDialog");
        await(screen::isFinishing);

        // Back to ann, who made the group; with bob gone she is its only member.
        ann.saveLoginServerBean();
        assertEquals(Collections.singletonList(ann.user.getId()), membersOnServer(group.getId()));
        // For the owner the same exit button deletes the group instead of leaving it.
        FragmentActivity owners = manage(group);
        owners.findViewById(R.id.group_manager_activityExitBtn).performClick();
        clickOk(owners, "exitConfirmDialog");
        await(owners::isFinishing);
        try {
            SocialServiceFactory.getCommunity(group.getId());
            fail("the group is still there");
        } catch (RetrofitError gone) {
            // A 404 for the group shows the server deleted it.
            assertEquals(404, gone.getResponse().getStatus());
        }
    }
}
