package com.soltefen.album.social;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.soltefen.album.R;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.View.setting.SettingActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing out from the settings clears the login and shows the login screen. */
public class SettingsTest extends SocialTestBase {

    @Test
    public void signOutClearsTheLoginAndShowsLogin() throws Exception {
        signUp(newPhone(), "secret1");
        FragmentActivity settings = start(SettingActivity_.class, new Intent());
        settings.findViewById(R.id.exit_textView).performClick();
        // The sign-out dialog is shown asynchronously, so this waits for its tag.
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("signOutDialog") != null);
        // Confirms by clicking the view labelled OK inside the dialog.
        findText(settings.getSupportFragmentManager().findFragmentByTag("signOutDialog").getView(), settings.getString(R.string.ok)).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        // The login screen starts only after sign-out completes, so this polls for the start.
        await(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(LoginActivity_.class.getName(), started.get().getComponent().getClassName());
        // The saved token counts as cleared whether it is null or empty.
        assertTrue(TextUtils.isEmpty(com.soltefen.album.Presenter.common.UserSPHelper.getAuthToken()));
    }
}
