package com.soltefen.album.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltefen.album.AppTestBase;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.fail;

/** What the social job tests share: finding views by their text, and waiting for a server answer. */
abstract class SocialTestBase extends AppTestBase {

    /** The first shown text view under root whose text is the given one, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A callback that keeps what the server answered (the value or the error). */
    static class Answer<T> implements Callback<T> {
        final AtomicReference<Object> got = new AtomicReference<>();
        public void success(T t, Response response) { got.set(t == null ? response : t); }
        public void failure(RetrofitError error) { got.set(error); }

        @SuppressWarnings("unchecked")
        T get() throws Exception {
            await(() -> got.get() != null);
            if (got.get() instanceof RetrofitError) fail("server said no: " + got.get());
            return (T) got.get();
        }
    }
}
