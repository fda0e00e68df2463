package com.soltefen.album.feed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.manager.PostMoodActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A mood typed and picked on the mood screen ends up in the friends' feed. */
public class PostMoodTest extends AppTestBase {

    @Test
    public void moodIsPosted() throws Exception {
        signUp(newPhone(), "secret1");
        final PostMoodActivity_ screen = start(PostMoodActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PostMoodActivity_.class));
        ((android.widget.EditText) screen.findViewById(R.id.post_mood_ET)).setText("sunny day");
        firstTagged(screen.findViewById(R.id.post_moodView)).performClick();
        screen.findViewById(R.id.pacPostBtn_Btn).performClick();
        await(screen::isFinishing);
        FFShowItemModel post = feed(-1).list.get(0);
        assertTrue(post.isMoodType());
        assertEquals("sunny day", post.note);
    }

    @Test
    public void blankTextOrNoMoodIsNotPosted() throws Exception {
        signUp(newPhone(), "secret1");
        PostMoodActivity_ screen = start(PostMoodActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PostMoodActivity_.class));
        ((android.widget.EditText) screen.findViewById(R.id.post_mood_ET)).setText("   ");
        firstTagged(screen.findViewById(R.id.post_moodView)).performClick();
        screen.findViewById(R.id.pacPostBtn_Btn).performClick();
        assertEquals(screen.getString(R.string.invite_anonymous_error_empty), toast());
        PostMoodActivity_ other = start(PostMoodActivity_.class, new Intent(RuntimeEnvironment.getApplication(), PostMoodActivity_.class));
        ((android.widget.EditText) other.findViewById(R.id.post_mood_ET)).setText("no mood picked");
        other.findViewById(R.id.pacPostBtn_Btn).performClick();
        assertEquals(other.getString(R.string.pleaseSelectedMood), toast());
        assertFalse(screen.isFinishing() || other.isFinishing());
        assertTrue(feed(-1).list.isEmpty());
    }

    static String toast() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return toastText();
    }

    static View firstTagged(View v) {
        if (v.getTag() != null && !(v instanceof ViewGroup)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstTagged(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static FFShowListModel feed(int type) throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        FFShowServiceFactory.getShowList(type, 1, new Callback<FFShowListModel>() {
            public void success(FFShowListModel m, Response r) { got.set(m); }
            public void failure(RetrofitError e) { got.set(e); }
        });
        await(() -> got.get() != null);
        return (FFShowListModel) got.get();
    }
}
