package com.soltefen.album.feed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.soltefen.album.View.ffriends.FOFMainFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My mood shows in the home feed; I like it, comment on it and delete it from the feed. */
public class HomeFeedTest extends AppTestBase {

    /**
     * Posts a mood as a named user, then likes it, comments on it and deletes it, all from the
     * home feed.
     */
    @Test
    public void likeCommentAndDeleteFromTheFeed() throws Exception {
        namedUser(newPhone(), "secret1");
        final FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "hello feed");
        Intent launch = launch();
        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch);
        await(() -> shown(home.getWindow().getDecorView(), "hello feed"));

        home.findViewById(R.id.ff_list_likeBtn).performClick();
        // The like button opens a popup, and its first child is the like that gets clicked.
        PopupWindow likes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) likes.getContentView()).getChildAt(0).performClick();
        // Success is read from the server, not the screen, so the like has to have reached it.
        await(() -> post(mood.id).likes.size() == 1);

        home.findViewById(R.id.ff_list_cmtBtn).performClick();
        ((EditText) home.findViewById(R.id.ff_main_CmtET)).setText("nice one");
        home.findViewById(R.id.ff_main_CmtBtn).performClick();
        await(() -> post(mood.id).comments.size() == 1);
        assertEquals("nice one", post(mood.id).comments.get(0).getContent());
        await(() -> shown(home.getWindow().getDecorView(), "nice one"));

        home.findViewById(R.id.ff_list_moreBtn).performClick();
        // Deleting takes two dialogs: the more menu ("MenuBaseFragment"), then the confirmation
        // ("deleteDialog").
        click(dialog(home, "MenuBaseFragment"), home.getString(R.string.delete));
        click(dialog(home, "deleteDialog"), home.getString(R.string.ok));
        await(() -> !shown(home.getWindow().getDecorView(), "hello feed"));
        // Deleting the only post leaves feed type 0 empty.
        assertTrue(PostMoodTest.feed(0).list.isEmpty());
    }

    @Test
    public void aCommentFromTheFeedGoesToItsPostAfterAPostDetailWasOpened() throws Exception {
        namedUser(newPhone(), "secret1");
        final FFShowItemModel a = FFShowServiceFactory.publishMood(true, false, "happy", "mood a");
        final FFShowItemModel b = FFShowServiceFactory.publishMood(true, false, "happy", "mood b");
        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch());
        await(() -> shown(home.getWindow().getDecorView(), "mood a") && shown(home.getWindow().getDecorView(), "mood b"));
        View row = find(home.getWindow().getDecorView(), "mood b");
        while (row.findViewById(R.id.ff_list_cmtBtn) == null) row = (View) row.getParent();
        row.findViewById(R.id.ff_list_cmtBtn).performClick();

        // meanwhile the detail of the other post is opened, with its own comment bar
        PostDetailTest.detailShowing(a.id, "mood a");

        ((EditText) home.findViewById(R.id.ff_main_CmtET)).setText("for b");
        home.findViewById(R.id.ff_main_CmtBtn).performClick();
        // Waits for the total rather than for b alone. A comment saved on a then ends the wait,
        // and the next assertion fails instead of timing out.
        await(() -> post(a.id).comments.size() + post(b.id).comments.size() == 1);
        assertEquals("comments on a", 0, post(a.id).comments.size());
        assertEquals("for b", post(b.id).comments.get(0).getContent());
    }

    /**
     * Finds a dialog fragment by tag, first in the activity and then in FOFMainFragment's child
     * manager. It fails with the tag as message if neither has it.
     */
    static View dialog(TabHomeMainActivity_ home, String tag) {
        // Runs pending main-looper work so a just-shown dialog fragment has been added before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null) f = ((FOFMainFragment) home.mFragment).getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    /**
     * Fetches the post from the server. A failure is stored too, so the wait ends and the cast
     * throws ClassCastException instead of hanging.
     */
    static FFShowItemModel post(String id) throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        FFShowServiceFactory.getMessageDetail(id, new Callback<FFShowItemModel>() {
            public void success(FFShowItemModel m, Response r) { got.set(m); }
            public void failure(RetrofitError e) { got.set(e); }
        });
        await(() -> got.get() != null);
        return (FFShowItemModel) got.get();
    }
}
