package com.soltefen.album.social;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.friends.ApplyFriendActivity_;
import com.soltefen.album.View.friends.FriendManagerActivity_;
import com.soltefen.album.View.friends.InviteAnonymousInputActivity_;
import com.soltefen.album.View.friends.SameFriendsActivity_;
import com.soltefen.album.View.ffriends.FFListActivity_;
import com.soltefen.album.Model.friend.FriendRequest;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import org.robolectric.shadows.ShadowToast;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friend requests sent, accepted and rejected; adding, inviting, common friends and contacts, the FOF list. */
public class FriendsTest extends SocialTestBase {

    /** Signs up a user who asks the other for friendship through the apply screen; returns the asker's login. */
    static LoginServerBean askFriendship(LoginServerBean other) throws Exception {
        LoginServerBean asker = signUp(newPhone(), "secret1");
        Activity apply = start(ApplyFriendActivity_.class, new Intent().putExtra("friendUserId", other.user.getId()));
        ((EditText) apply.findViewById(R.id.apply_friend_requestInfoET)).setText("hi, it's me");
        apply.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(apply::isFinishing);
        return asker;
    }

    static TextView requestButton(Activity manager, int text) throws Exception {
        String label = RuntimeEnvironment.getApplication().getString(text);
        await(() -> findText(manager.getWindow().getDecorView(), label) != null);
        return findText(manager.getWindow().getDecorView(), label);
    }

    @Test
    public void friendRequestSentAndAccepted() throws Exception {
        LoginServerBean ann = signUp(newPhone(), "secret1");
        LoginServerBean bob = askFriendship(ann);
        ann.saveLoginServerBean();
        Activity manager = start(FriendManagerActivity_.class, new Intent());
        requestButton(manager, R.string.accept).performClick();
        requestButton(manager, R.string.friendRequestAccepted);
        Answer<FriendshipModel> info = new Answer<>();
        UsersServiceFactory.getFriendInfo(bob.user.getId(), info);
        assertEquals(FriendshipModel.Relationship_Friend, info.get().relationship);
    }

    /** Makes the two users friends: one asks, the other accepts (through the server calls the request list uses). */
    static void befriend(LoginServerBean one, LoginServerBean other) throws Exception {
        one.saveLoginServerBean();
        Answer<retrofit.client.Response> asked = new Answer<>();
        UsersServiceFactory.addFriend(other.user.getId(), "", asked);
        asked.get();
        other.saveLoginServerBean();
        Answer<List<FriendRequest>> requests = new Answer<>();
        UsersServiceFactory.getFriendsRequests(requests);
        for (FriendRequest request : requests.get()) {
            Answer<FriendRequest> accepted = new Answer<>();
            UsersServiceFactory.friendAccept(request.getId(), accepted);
            accepted.get();
        }
    }

    @Test
    public void rejectedRequestLeavesNoFriendship() throws Exception {
        LoginServerBean ann = signUp(newPhone(), "secret1");
        LoginServerBean bob = askFriendship(ann);
        ann.saveLoginServerBean();
        FragmentActivity manager = (FragmentActivity) start(FriendManagerActivity_.class, new Intent());
        requestButton(manager, R.string.reject).performClick();
        await(() -> manager.getSupportFragmentManager().findFragmentByTag("refusedDialog") != null);
        android.view.View dialog = manager.getSupportFragmentManager().findFragmentByTag("refusedDialog").getView();
        findText(dialog, manager.getString(R.string.refused)).performClick();
        requestButton(manager, R.string.friendRequestRefused);
        Answer<FriendshipModel> info = new Answer<>();
        UsersServiceFactory.getFriendInfo(bob.user.getId(), info);
        assertTrue(!FriendshipModel.Relationship_Friend.equals(info.get().relationship));
    }

    @Test
    public void commonFriendsAndFriendsOfFriends() throws Exception {
        LoginServerBean ann = signUp(newPhone(), "secret1");
        LoginServerBean bob = signUp(newPhone(), "secret1");
        LoginServerBean cat = signUp(newPhone(), "secret1");
        befriend(cat, ann);
        befriend(cat, bob);
        // both have the same contact (not a user) in their phone books, which ann's contacts already hold
        bob.saveLoginServerBean();
        InviteTest.uploadPhoneBook();
        ann.saveLoginServerBean();
        InviteTest.uploadPhoneBook();
        Activity same = start(SameFriendsActivity_.class, new Intent().putExtra("friendUserId", bob.user.getId()));
        RecyclerView shared = (RecyclerView) same.findViewById(R.id.same_friends_RV);
        await(() -> shared.getAdapter().getItemCount() == 2);
        Activity fof = start(FFListActivity_.class, new Intent());
        RecyclerView fofs = (RecyclerView) fof.findViewById(R.id.fflist_rv);
        await(() -> fofs.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anonymousInviteNeedsAText() throws Exception {
        signUp(newPhone(), "secret1");
        Activity invite = start(InviteAnonymousInputActivity_.class, new Intent().putExtra("phones", "13911112222"));
        invite.findViewById(R.id.th_actionbar_rightMenu).performClick();
        await(() -> invite.getString(R.string.invite_anonymous_error_empty).equals(toastText()));
        assertTrue(!invite.isFinishing());
        ((EditText) invite.findViewById(R.id.editText)).setText("guess who");
        invite.findViewById(R.id.th_actionbar_rightMenu).performClick();
        await(invite::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(invite).getResultCode());
    }
}
