package com.soltefen.album.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.homePage.Me.LikesMeActivity_;
import com.soltefen.album.View.homePage.Me.UserProfileActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Who liked me: the friend who liked my post is listed with the count of likes; tapping them opens their profile. */
public class LikesMeTest extends MeTestBase {

    @Test
    public void theFriendWhoLikedMyPostIsListed() throws Exception {
        // Publishes a mood, likes it as phones[0], then logs in as phones[1] before opening the
        // screen.
        String[] phones = friends();
        FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "like me");
        LoginServerBean liker = loginAs(phones[0]);
        FFShowServiceFactory.like(true, mood.id, null, null);
        loginAs(phones[1]);

        final LikesMeActivity_ screen = start(LikesMeActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LikesMeActivity_.class));
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.likes_me_rv);
        // Waits for the first liker row to arrive from the server.
        await(() -> rv.findViewById(R.id.same_friends_itemRT) != null);
        // The count is passed as the string "1" into the likesCount format.
        assertEquals(screen.getString(R.string.likesCount, "1"),
                ((android.widget.TextView) rv.findViewById(R.id.same_friends_item_tipsTV)).getText().toString());
        rv.findViewById(R.id.same_friends_itemRT).performClick();
        // Takes (and consumes) the intent started by tapping the row.
        Intent profile = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
        // The profile opens for the liker, by "userId".
        assertEquals(liker.user.getId(), profile.getStringExtra("userId"));
    }

    @Test
    public void nobodyLikedMeShowsTheEmptyView() throws Exception {
        signUp(newPhone(), "secret1");
        final LikesMeActivity_ screen = start(LikesMeActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LikesMeActivity_.class));
        // A fresh account with no likes shows the empty view.
        await(() -> screen.findViewById(R.id.likes_me_emptyView).getVisibility() == android.view.View.VISIBLE);
    }
}
