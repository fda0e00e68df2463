package com.soltefen.album.feed;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post detail shows the post; a comment typed there reaches the server and the list. */
public class PostDetailTest extends AppTestBase {

    /** Opens the detail of the post and waits for it to show the text. */
    static CommentsDetailActivity_ detailShowing(String postId, String text) throws Exception {
        // The detail screen takes the post id in the "messageId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsDetailActivity_.class).putExtra("messageId", postId);
        final CommentsDetailActivity_ detail = start(CommentsDetailActivity_.class, intent);
        // Returns only once the text is visible, so callers may assume the post has loaded.
        await(() -> HomeFeedTest.shown(detail.getWindow().getDecorView(), text));
        return detail;
    }

    @Test
    public void commentOnThePostDetail() throws Exception {
        signUp(newPhone(), "secret1");
        final FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "detail please");
        final CommentsDetailActivity_ detail = detailShowing(mood.id, "detail please");

        ((EditText) detail.findViewById(R.id.ff_main_CmtET)).setText("great");
        detail.findViewById(R.id.ff_main_CmtBtn).performClick();
        // Checks the server first, then that the detail's list shows the new comment.
        await(() -> HomeFeedTest.post(mood.id).comments.size() == 1);
        assertEquals("great", HomeFeedTest.post(mood.id).comments.get(0).getContent());
        await(() -> HomeFeedTest.shown(detail.getWindow().getDecorView(), "great"));
    }

    @Test
    public void deletingMyPostFromItsDetailClosesTheDetail() throws Exception {
        signUp(newPhone(), "secret1");
        final FFShowItemModel mood = FFShowServiceFactory.publishMood(true, false, "happy", "delete me");
        final CommentsDetailActivity_ detail = detailShowing(mood.id, "delete me");

        // The right action-bar icon starts the delete on the detail screen.
        detail.findViewById(R.id.th_actionbar_rightIcon).performClick();
        // Lets the delete dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        click(((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("deleteDialog")).getDialog().getWindow().getDecorView(),
                detail.getString(R.string.ok));
        // A successful delete ends the detail screen itself.
        await(detail::isFinishing);
        // Feed type 0 holds nothing once the only post is gone.
        assertTrue(PostMoodTest.feed(0).list.isEmpty());
    }
}
