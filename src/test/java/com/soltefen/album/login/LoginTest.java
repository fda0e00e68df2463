package com.soltefen.album.login;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.View.login.PersonalSettingActivity_;
import com.soltefen.album.View.setting.SettingActivity_;
import com.soltefen.album.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register / log in by phone, forgot password, profile setup; the server's error codes, a 401 and the launch check. */
public class LoginTest extends AppTestBase {

    /** The phone's address book: one contact. */
    public static class ContactsProvider extends ContentProvider {
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args == null || "13911112222".contains(args[0].replace("%", ""))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "13911112222"
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? "Bob" : 1L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown() && v.getAlpha() > 0;
    }

    private static String dialogText(FragmentActivity a) throws Exception {
        await(() -> a.getSupportFragmentManager().findFragmentByTag("InfoBlurDialog") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("InfoBlurDialog");
        return ((TextView) dialog.getDialog().findViewById(R.id.info_dialog_contentTV)).getText().toString();
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The login screen, with the phone typed in and "next" pressed, for logging in. */
    private LoginActivity_ loginWithPhone(String phone) throws Exception {
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        click(login, R.id.btnLogin);
        type(login, R.id.login_main_phoneNumET, phone);
        click(login, R.id.login_main_NextBtn);
        await(() -> shown(login, R.id.login_input_loginLL));
        return login;
    }

    private static Object serverLogin(String phone, String password) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        UsersServiceFactory.login(phone, "86", password, null, new Callback<LoginServerBean>() {
            public void success(LoginServerBean bean, Response response) { result.set(bean); }
            public void failure(RetrofitError error) { result.set(error); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** Register: address book, phone, the texted code and a password, then the profile setup. */
    private LoginActivity_ registerUpToCode(String phone) throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        click(login, R.id.btnRigister);
        click(login, R.id.btn_obtain_book);
        await(() -> shown(login, R.id.layoutInputRigisterTip));
        click(login, R.id.layoutInputRigisterTip);
        type(login, R.id.login_main_phoneNumET, phone);
        click(login, R.id.login_main_NextBtn);
        await(() -> shown(login, R.id.register_fragment_bottomLL) && server.getVerifyCode("86", phone) != null);
        return login;
    }

    @Test
    public void registerByPhoneLeadsToProfileSetup() throws Exception {
        String phone = newPhone();
        LoginActivity_ login = registerUpToCode(phone);
        type(login, R.id.register_fragment_smsVCodeET, server.getVerifyCode("86", phone));
        type(login, R.id.register_fragment_pwdET, "secret1");
        click(login, R.id.register_fragment_registerBtn);
        await(login::isFinishing);
        assertTrue(next() instanceof PersonalSettingActivity_);
        assertTrue(serverLogin(phone, "secret1") instanceof LoginServerBean);
    }

    @Test
    public void registerErrorsByCode() throws Exception {
        String phone = newPhone();
        LoginActivity_ login = registerUpToCode(phone);
        // 1000: a wrong verify code
        type(login, R.id.register_fragment_smsVCodeET, "000000".equals(server.getVerifyCode("86", phone)) ? "111111" : "000000");
        type(login, R.id.register_fragment_pwdET, "secret1");
        click(login, R.id.register_fragment_registerBtn);
        await(() -> text(R.string.verifyCodeError).equals(toastText()));
        // 1008: the phone was registered meanwhile
        signUp(phone, "other11");
        ShadowToast.reset();
        type(login, R.id.register_fragment_smsVCodeET, "123456");
        type(login, R.id.register_fragment_pwdET, "secret1");
        click(login, R.id.register_fragment_registerBtn);
        await(() -> text(R.string.phoneNumWrong).equals(toastText()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInByPhoneShowsHomeTabs() throws Exception {
        String phone = newPhone();
        namedUser(phone, "secret1");
        LoginActivity_ login = loginWithPhone(phone);
        type(login, R.id.login_input_login_pwdET, "secret1");
        click(login, R.id.login_input_loginNextBtn);
        await(login::isFinishing);
        TabHomeMainActivity home = (TabHomeMainActivity) next();
        assertFalse(home.isFinishing());
        assertTrue(home.tabMenu.isShown());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        String phone = newPhone();
        namedUser(phone, "secret1");
        LoginActivity_ login = loginWithPhone(phone);
        type(login, R.id.login_input_login_pwdET, "wrong12");
        click(login, R.id.login_input_loginNextBtn);
        assertEquals(text(R.string.loginError), dialogText(login));
        assertFalse(login.isFinishing());

        LoginActivity_ empty = start(LoginActivity_.class, new Intent());
        click(empty, R.id.btnLogin);
        type(empty, R.id.login_main_phoneNumET, "");
        click(empty, R.id.login_main_NextBtn);
        assertEquals(text(R.string.phoneNumNotNull), ((EditText) empty.findViewById(R.id.login_main_phoneNumET)).getError().toString());
        assertFalse(shown(empty, R.id.login_input_loginLL));
    }

    @Test
    public void forgotPasswordResetsItWithTheTextedCode() throws Exception {
        String phone = newPhone();
        namedUser(phone, "secret1");
        LoginActivity_ login = loginWithPhone(phone);
        click(login, R.id.login_input_login_forgetPwdBtn);
        await(() -> shown(login, R.id.forget_fragment_bottomLL) && server.getVerifyCode("86", phone) != null);
        type(login, R.id.forget_fragment_smsVCodeET, server.getVerifyCode("86", phone));
        type(login, R.id.forget_fragment_pwdET, "newpass1");
        click(login, R.id.forget_fragment_forgetBtn);
        await(login::isFinishing);
        assertTrue(next() instanceof TabHomeMainActivity_);
        assertTrue(serverLogin(phone, "newpass1") instanceof LoginServerBean);
        assertTrue(serverLogin(phone, "secret1") instanceof RetrofitError);
    }

    @Test
    public void signedInWithoutNameSetsUpProfileThenHomeTabs() throws Exception {
        signUp(newPhone(), "secret1");
        TabHomeMainActivity_ launch = start(TabHomeMainActivity_.class, new Intent());
        assertTrue(launch.isFinishing());
        PersonalSettingActivity_ setting = (PersonalSettingActivity_) next();
        type(setting, R.id.personal_setting_nameET, "张三");
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(setting, R.id.personal_setting_avatarIV);
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", avatar.getAbsolutePath()));
        ((ViewGroup) setting.findViewById(R.id.genderView)).getChildAt(0).performClick();
        click(setting, R.id.tvNext);
        await(setting::isFinishing);
        assertEquals("张三", GlobalVariables.getUser().getName());
        TabHomeMainActivity home = (TabHomeMainActivity) next();
        assertFalse(home.isFinishing());
        assertTrue(home.tabMenu.isShown());
    }

    @Test
    public void unauthorizedAnswerSignsOutToLogin() throws Exception {
        signUp(newPhone(), "secret1");
        // the session ends on the server (signed out elsewhere)
        final AtomicReference<Object> done = new AtomicReference<>();
        new Thread(() -> {
            THServerLoader.getUsersService().signOut();
            done.set(true);
        }).start();
        await(() -> done.get() != null);
        // a screen of the app shows, no login screen (earlier tests' screens are never paused); its next call is refused
        GlobalVariables.gIsLoginActivityShowing = false;
        start(SettingActivity_.class, new Intent());
        UsersServiceFactory.checkAuthToken(null, new Callback<LoginServerBean>() {
            public void success(LoginServerBean bean, Response response) { }
            public void failure(RetrofitError error) { }
        });
        await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(LoginActivity_.class.getName());
        });
        assertTrue(UserSPHelper.getAuthToken() == null || UserSPHelper.getAuthToken().isEmpty());
    }
}
