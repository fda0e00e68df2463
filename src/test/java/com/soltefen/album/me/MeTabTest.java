package com.soltefen.album.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.profileDetail.SelectBackgroundActivity_;
import com.soltefen.album.View.friends.FriendManagerActivity_;
import com.soltefen.album.View.homePage.Me.LikesMeActivity_;
import com.soltefen.album.View.homePage.Me.MeInfoFragment;
import com.soltefen.album.View.homePage.Me.MyPhotosActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.setting.SettingActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab shows my counts and opens its screens; my photos list my posts; avatar and background are changed from it. */
public class MeTabTest extends MeTestBase {

    /**
     * Each call takes the oldest start that has not been read yet, so every click below is read
     * off right after it, and each check sees only that click's screen.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void meTabCountsAndMyPhotos() throws Exception {
        // friends() leaves the second user logged in, so the photo below is posted by phones[1].
        String[] phones = friends();
        final FFShowItemModel photo = postPhoto("at the lake");
        // The like comes from the other user, so the poster's likes count becomes one person.
        loginAs(phones[0]);
        FFShowServiceFactory.like(true, photo.id, null, null);
        loginAs(phones[1]);
        // The Friends text is checked without waiting, so the local friend count must already read
        // 1 before the tab is built.
        FriendsFactory.getInstance().updateFriendsFromServer();
        await(() -> FriendsFactory.getInstance().getMyFriendsCount() == 1);

        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch());
        // The third tab menu item is the Me tab. Idling lets the fragment switch finish before
        // mFragment is checked.
        home.findViewById(R.id.homepage_tab_menu3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.mFragment instanceof MeInfoFragment);
        final TextView photos = (TextView) home.findViewById(R.id.me_info_myPhotoTV);
        final TextView likes = (TextView) home.findViewById(R.id.me_info_likeOrCmtsTV);
        // Both counts arrive from the server after the tab shows: one photo posted and one person
        // who liked it.
        await(() -> home.getString(R.string.photosCount, 1).equals(photos.getText().toString())
                && home.getString(R.string.peopleCount, 1).equals(likes.getText().toString()));
        assertEquals(home.getString(R.string.myFriendsNum, 1), ((TextView) home.findViewById(R.id.me_info_myFriendsTV)).getText().toString());

        // Each button starts exactly one screen, which started() reads off before the next click.
        home.findViewById(R.id.me_info_myFriendsBtn).performClick();
        assertEquals(FriendManagerActivity_.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.me_info_likeOrCmtsBtn).performClick();
        assertEquals(LikesMeActivity_.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.me_info_settingBtn).performClick();
        assertEquals(SettingActivity_.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.me_info_myPhotosBtn).performClick();
        Activity mine = next();
        assertTrue(mine instanceof MyPhotosActivity_);
        // The grid fills asynchronously. Its only item is the photo posted above.
        await(() -> mine.findViewById(R.id.me_adapter_iv) != null);
        mine.findViewById(R.id.me_adapter_iv).performClick();
        Intent detail = started();
        assertEquals(CommentsDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail screen is keyed by the post id under "messageId".
        assertEquals(photo.id, detail.getStringExtra("messageId"));
    }

    /** Picks a menu item of the Me tab's photo menu; returns the picker the tab started for its result. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult pickFromMenu(TabHomeMainActivity_ home, int viewId, int item) {
        home.findViewById(viewId).performClick();
        // Idling adds the menu dialog so it can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tag must match the app's own spelling exactly.
        android.app.DialogFragment menu = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("ProfileBackgroundrFragment");
        click(menu.getView(), home.getString(item));
        // The picker is started for a result by the home activity, so it is read from home's
        // queue, not the application's.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void myAvatarAndBackgroundPickedOnTheMeTabReachTheServer() throws Exception {
        // One named user is logged in. Unlike friends(), no second user is needed.
        namedUser(newPhone(), "secret1");
        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch());
        home.findViewById(R.id.homepage_tab_menu3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentForResult avatar = pickFromMenu(home, R.id.me_info_avatarIV, R.string.personalAvatar);
        assertEquals(LocalSelectPhotoActivity_.class.getName(), avatar.intent.getComponent().getClassName());
        // This answers the way the picker does: RESULT_OK with the chosen file under "path".
        shadowOf(home).receiveResult(avatar.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo("avatar.jpg")));
        // The stored picture turns into an http address only after the upload and profile update
        // finish. A local path would not match.
        await(() -> GlobalVariables.getUser().getProfile_picture() != null && GlobalVariables.getUser().getProfile_picture().startsWith("http"));

        org.robolectric.shadows.ShadowActivity.IntentForResult background = pickFromMenu(home, R.id.me_info_bgIV, R.string.personalBackground);
        assertEquals(SelectBackgroundActivity_.class.getName(), background.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(background.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo("background.jpg")));
        await(() -> GlobalVariables.getUser().getBackground_picture() != null && GlobalVariables.getUser().getBackground_picture().startsWith("http"));
    }
}
