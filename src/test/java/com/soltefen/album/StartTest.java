package com.soltefen.album;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.View.ffriends.FOFMainFragment;
import com.soltefen.album.View.guide.AppGuideActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch check: guide on a fresh install, then login; the home tabs for a signed-in user. */
public class StartTest extends AppTestBase {

    private Activity launchApp() {
        Intent intent = launch();
        // The launcher intent must name the home tabs activity, which decides where the user goes.
        assertEquals(TabHomeMainActivity_.class.getName(), intent.getComponent().getClassName());
        return start(TabHomeMainActivity_.class, intent);
    }

    @Test
    public void freshInstallShowsTheGuideThenLogin() {
        // On a fresh install the home screen finishes itself at once and starts the guide.
        assertTrue(launchApp().isFinishing());
        Activity guide = next();
        assertTrue(guide instanceof AppGuideActivity_);
        guide.findViewById(R.id.guideBtn).performClick();
        // The guide's button starts a screen that finishes at once and passes on to login.
        assertTrue(next().isFinishing());
        assertTrue(next() instanceof LoginActivity_);
    }

    @Test
    public void signedInUserGetsTheHomeTabs() throws Exception {
        signUp(newPhone(), "secret1");
        User user = GlobalVariables.getUser();
        // The name is set locally only, before launch. The test then expects no other screen
        // started.
        user.setName("Ann");
        GlobalVariables.setUser(user);
        TabHomeMainActivity home = (TabHomeMainActivity) launchApp();
        assertFalse(home.isFinishing());
        // Nothing else was started, so home stays as the screen the user sees.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(home.tabMenu.isShown());
        for (int icon : new int[]{R.id.homepage_tab_menu1_iv, R.id.homepage_tab_menu2_iv, R.id.homepage_tab_menu3_iv}) {
            assertNotNull(((ImageView) home.findViewById(icon)).getDrawable());
        }
        assertTrue(home.mFragment instanceof FOFMainFragment);
    }
}
