package com.soltefen.album.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.User.LoginSettingBean;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.setting.AboutActivity_;
import com.soltefen.album.View.setting.AccountManagerActivity_;
import com.soltefen.album.View.setting.SettingActivity_;
import com.soltefen.album.View.setting.UpdateNameActivity_;
import com.soltefen.album.View.setting.UpdatePWDActivity_;
import com.soltefen.album.View.utils.InputActivity_;
import com.soltefen.album.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings' sub-screens: notifications, data traffic, account, name, password, feedback, about. */
public class SettingScreensTest extends SocialTestBase {

    /** Opens the settings and the sub-screen behind the given row. */
    private static Activity openFromSettings(int row) {
        // Starts the settings, clicks the row, and returns the screen that the click started.
        start(SettingActivity_.class, new Intent()).findViewById(row).performClick();
        return next();
    }

    /**
     * Answer.get waits for the server's reply and fails on an error.
     */
    private static LoginSettingBean serverSetting() throws Exception {
        Answer<LoginSettingBean> setting = new Answer<>();
        UsersServiceFactory.getSetting(setting);
        return setting.get();
    }

    private static User serverUser() throws Exception {
        Answer<User> user = new Answer<>();
        UsersServiceFactory.getUserInfo(user);
        return user.get();
    }

    /** The row shows a label: its own text, or that of a text view in it that holds no value (has no id). */
    private static boolean labelled(android.view.View row) {
        // Text views with an id hold values, such as tips, so only id-less ones count as labels. A
        // view that is neither text nor a group has no label.
        if (row instanceof TextView) return ((TextView) row).getText().length() > 0;
        for (int i = 0; row instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            android.view.View child = ((android.view.ViewGroup) row).getChildAt(i);
            if (child.getId() == android.view.View.NO_ID && labelled(child)) return true;
        }
        return false;
    }

    @Test
    public void everyRowOfTheSettingsAndNotificationScreensHasALabel() throws Exception {
        signUp(newPhone(), "secret1");
        Activity settings = start(SettingActivity_.class, new Intent());
        for (int row : new int[]{R.id.setting_changePwdLL, R.id.setting_notificationSettingLL, R.id.setting_dataTrafficLL,
                R.id.setting_clearCacheLL, R.id.setting_rankLL, R.id.setting_helpLL, R.id.setting_feedbackLL, R.id.setting_aboutLL}) {
            // The row's resource name is the failure message, so a failure names the unlabelled
            // row.
            assertTrue(settings.getResources().getResourceEntryName(row), labelled(settings.findViewById(row)));
        }
        Activity notify = openFromSettings(R.id.setting_notificationSettingLL);
        for (int row : new int[]{R.id.setting_notify_LL0, R.id.setting_notify_LL1, R.id.setting_notify_LL2,
                R.id.setting_notify_LL3, R.id.setting_notify_LL4, R.id.setting_notify_LL5}) {
            assertTrue(notify.getResources().getResourceEntryName(row), labelled(notify.findViewById(row)));
        }
    }

    @Test
    public void notificationAndTrafficChoicesReachTheServer() throws Exception {
        signUp(newPhone(), "secret1");
        FragmentActivity notify = (FragmentActivity) openFromSettings(R.id.setting_notificationSettingLL);
        notify.findViewById(R.id.setting_notify_LL1).performClick();
        // The menu fragment is added asynchronously, so this waits for its tag.
        await(() -> notify.getSupportFragmentManager().findFragmentByTag("MenuBaseFragment") != null);
        String close = notify.getString(R.string.notification_setting_close);
        android.view.View item = findText(notify.getSupportFragmentManager().findFragmentByTag("MenuBaseFragment").getView(), close);
        while (!item.hasOnClickListeners()) item = (android.view.View) item.getParent();
        item.performClick();
        // The tip shows the chosen option as soon as it is picked.
        assertEquals(close, ((TextView) notify.findViewById(R.id.setting_notify_tip1)).getText().toString());
        notify.findViewById(R.id.setting_notify_LL5).performClick();
        openFromSettings(R.id.setting_dataTrafficLL).findViewById(R.id.setting_onlyWifiLL).performClick();
        // Settings reach the server asynchronously, so this polls until all three choices show:
        // chat pushes off, friend-of-friend pushes off, uploads on Wi-Fi only.
        await(() -> {
            LoginSettingBean setting = serverSetting();
            return setting.push_chat == 0 && !setting.push_fof && setting.upload_wifi_only;
        });
    }

    @Test
    public void accountScreenSetsGenderAndLocation() throws Exception {
        signUp(newPhone(), "secret1");
        Activity account = openFromSettings(R.id.setting_myInfoLL);
        assertTrue(account instanceof AccountManagerActivity_);
        account.findViewById(R.id.account_manage_genderRL).performClick();
        // The gender dialog lives in the platform fragment manager, not the support one used by
        // the notification screen.
        await(() -> account.getFragmentManager().findFragmentByTag("genderFragment") != null);
        account.getFragmentManager().findFragmentByTag("genderFragment").getView().findViewById(R.id.man).performClick();
        await(() -> "male".equals(serverUser().getGender()));

        account.findViewById(R.id.account_manage_locationRl).performClick();
        // The location is entered through startActivityForResult. The test starts the input screen
        // itself and hands its result back with receiveResult.
        Intent forInput = shadowOf(account).getNextStartedActivityForResult().intent;
        Activity input = start(InputActivity_.class, forInput);
        ((EditText) input.findViewById(R.id.activity_ET)).setText("Hangzhou");
        input.findViewById(R.id.th_actionbar_rightIcon).performClick();
        assertTrue(input.isFinishing());
        shadowOf(account).receiveResult(forInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        TextView location = (TextView) account.findViewById(R.id.account_manage_locationTV);
        // The label updates after the result is handled, so this waits for it before checking the
        // server.
        await(() -> "Hangzhou".equals(location.getText().toString()));
        assertEquals("Hangzhou", serverUser().getLocation());
    }

    @Test
    public void nameNeedsTwoChineseCharacters() throws Exception {
        signUp(newPhone(), "secret1");
        Activity name = start(UpdateNameActivity_.class, new Intent());
        EditText field = (EditText) name.findViewById(R.id.updateName_nameET);
        // A Latin name is rejected with the name tip toast, and the screen stays open.
        field.setText("Bob");
        name.findViewById(R.id.th_actionbar_rightIcon).performClick();
        assertEquals(name.getString(R.string.realyNameTips), toastText());
        assertFalse(name.isFinishing());
        field.setText("张三");
        name.findViewById(R.id.th_actionbar_rightIcon).performClick();
        assertTrue(name.isFinishing());
        await(() -> "张三".equals(serverUser().getName()));
    }

    @Test
    public void passwordChangeNeedsTheOldOneThenLogsInWithTheNew() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        Activity pwd = start(UpdatePWDActivity_.class, new Intent());
        ((EditText) pwd.findViewById(R.id.updatePwd_oldPwdET)).setText("wrong1");
        ((EditText) pwd.findViewById(R.id.updatePwd_newPwdET)).setText("secret2");
        ((EditText) pwd.findViewById(R.id.updatePwd_newPwd2ET)).setText("secret2");
        pwd.findViewById(R.id.th_actionbar_rightIcon).performClick();
        // A wrong old password fails only once the server answers, so this waits for the failure
        // toast.
        await(() -> pwd.getString(R.string.modify_fail).equals(toastText()));
        assertFalse(pwd.isFinishing());
        ((EditText) pwd.findViewById(R.id.updatePwd_oldPwdET)).setText("secret1");
        ((EditText) pwd.findViewById(R.id.updatePwd_newPwdET)).setText("secret2");
        ((EditText) pwd.findViewById(R.id.updatePwd_newPwd2ET)).setText("secret2");
        pwd.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(pwd::isFinishing);
        assertEquals(pwd.getString(R.string.modify_success), toastText());
        Answer<LoginServerBean> login = new Answer<>();
        // Logging in with the new password shows that the change reached the server.
        UsersServiceFactory.login(phone, "86", "secret2", null, login);
        assertEquals(phone, login.get().user.getPhone());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        LoginServerBean me = signUp(newPhone(), "secret1");
        Activity feedback = openFromSettings(R.id.setting_feedbackLL);
        ((EditText) feedback.findViewById(R.id.txtFeedbackEmail)).setText("me@example.org");
        ((EditText) feedback.findViewById(R.id.feedback_contentET)).setText("more filters please");
        feedback.findViewById(R.id.th_actionbar_rightIcon).performClick();
        // The screen closes at once while sending goes on in the background. Feedback is matched
        // by user id because the server keeps everyone's feedback.
        assertTrue(feedback.isFinishing());
        await(() -> server.getFeedbacks().stream().anyMatch(f -> me.user.getId().equals(f.get("user_id"))));
        Map<String, String> sent = server.getFeedbacks().stream().filter(f -> me.user.getId().equals(f.get("user_id"))).findFirst().get();
        assertEquals("more filters please", sent.get("content"));
        assertEquals("me@example.org", sent.get("email"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForANewerOne() throws Exception {
        signUp(newPhone(), "secret1");
        Activity about = openFromSettings(R.id.setting_aboutLL);
        assertEquals(about.getString(R.string.label_aboutus_version, "1.0"), ((TextView) about.findViewById(R.id.about_versionTV)).getText().toString());
        try {
            // the server's version as it starts
            about.findViewById(R.id.about_updateBtn).performClick();
            await(() -> about.getString(R.string.versionIsNewest).equals(toastText()));
            // A version code one above the app's makes the check offer an update, which opens the
            // download address.
            server.setVersion(DeviceUtils.getAppVersionCode() + 1, "2.0", "faster");
            about.findViewById(R.id.about_updateBtn).performClick();
            // peek leaves the start recorded so that getNextStartedActivity below can still read
            // it.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(server.getBaseUrl() + "/api/download?play=true&platform=android", download.getDataString());
        } finally {
            // Restores the server's starting version even if an assertion failed, so later tests
            // see no newer version.
            server.setVersion(1, "1.0", "");
        }
    }
}
