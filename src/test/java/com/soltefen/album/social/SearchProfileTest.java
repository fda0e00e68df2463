package com.soltefen.album.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.friends.ApplyFriendActivity_;
import com.soltefen.album.View.homePage.Me.UserProfileActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.search.SearchActivity_;
import com.soltefen.album.View.search.SearchDetailActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and relation path; another user's profile page. */
public class SearchProfileTest extends SocialTestBase {

    @Test
    public void searchFindsAFriendOfAFriendAndShowsThePath() throws Exception {
        LoginServerBean ann = signUp(newPhone(), "secret1");
        String bobPhone = newPhone();
        LoginServerBean bob = signUp(bobPhone, "secret1");
        LoginServerBean cat = signUp(newPhone(), "secret1");
        // Cat befriends both, so ann and bob become friends of a friend and the relation path runs
        // through cat.
        FriendsTest.befriend(cat, ann);
        FriendsTest.befriend(cat, bob);
        // Makes ann's login the saved one again after the later sign-ups, so the screens below act
        // as ann.
        ann.saveLoginServerBean();

        Activity search = start(SearchActivity_.class, new Intent());
        ((EditText) search.findViewById(R.id.search_et)).setText(bobPhone);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_rv);
        // Search results come back asynchronously, so this waits until a user row shows.
        await(() -> results.findViewById(R.id.search_user_LL) != null);
        results.findViewById(R.id.search_user_LL).performClick();
        // Not awaited: the click starts the profile screen directly.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.user.getId(), profile.getStringExtra("userId"));

        ProfileUtil.startRelationPathActivity(search, bob.user.getId());
        Activity path = next();
        assertEquals(SearchDetailActivity_.class, path.getClass());
        // The first button shows only once the relation path has loaded.
        await(() -> path.findViewById(R.id.searchDetail_btn1).isShown());
        // a friend of a friend: the temporary chat button shows, with its label
        TextView tmpChat = (TextView) path.findViewById(R.id.searchDetail_btn2);
        assertTrue(tmpChat.isShown() && tmpChat.getText().length() > 0);
        path.findViewById(R.id.searchDetail_btn1).performClick();
        Intent apply = shadowOf(path).getNextStartedActivity();
        assertEquals(ApplyFriendActivity_.class.getName(), apply.getComponent().getClassName());
        assertEquals(bob.user.getId(), apply.getStringExtra("friendUserId"));
    }

    @Test
    public void profileOfAnAskingUserAcceptsTheRequest() throws Exception {
        LoginServerBean ann = signUp(newPhone(), "secret1");
        LoginServerBean bob = FriendsTest.askFriendship(ann);
        // Saves ann's login again after bob was set up, so the profile is seen as ann.
        ann.saveLoginServerBean();
        Activity home = start(SearchActivity_.class, new Intent());
        ProfileUtil.startProfileActivity(home, bob.user.getId());
        Activity profile = next();
        FriendsTest.requestButton(profile, R.string.accept).performClick();
        FriendsTest.requestButton(profile, R.string.sendMsg);
        Answer<FriendshipModel> info = new Answer<>();
        // The server, not just the screen, must now report the two as friends.
        UsersServiceFactory.getFriendInfo(bob.user.getId(), info);
        assertEquals(FriendshipModel.Relationship_Friend, info.get().relationship);
    }
}
