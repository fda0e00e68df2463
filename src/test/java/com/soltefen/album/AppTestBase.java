package com.soltefen.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in on the port of the app's server setting (one per test
 * run), waiting for the app's background and main-thread work, and a user signed up on that server.
 * Run tests one build at a time (the port is the setting's): flock /tmp/soltefen-test.lock mvn test
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            StubServer started = new StubServer();
            started.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_api)).getPort());
            server = started;
        }
    }

    /** Robolectric never destroys the screens a test started: drop what they left behind, as a new process would, and the preferences the helpers hold statically, as a fresh install has none. */
    @After
    public void freshProcess() throws Exception {
        java.lang.reflect.Field instance = com.dalvetec.sync.helper.SyncProcessListenerHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field repeat = com.soltefen.album.HXSocial.SoltefenHXLoginHelper.class.getDeclaredField("hxLoginMaxRepeat");
        repeat.setAccessible(true);
        repeat.setInt(null, 10);
        java.lang.reflect.Field frames = com.soltefen.album.Tools.util.THUtils.class.getDeclaredField("isCartoomFrameDownloaded");
        frames.setAccessible(true);
        frames.setBoolean(null, false);
        com.soltefen.album.Presenter.common.GlobalVariables.gIsLoginActivityShowing = false;
        com.dalvetec.sync.SyncProcessService.lastSyncTime = 0;
        // the screens are gone, and the app's background work still under way ends before the next test starts
        com.soltefen.album.Presenter.common.GlobalVariables.gIsAppRunning = false;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream()
                .anyMatch(t -> t.getKey() != Thread.currentThread() && busy(t.getValue()))) {
            Thread.sleep(20);
        }
        for (String[] prefs : new String[][]{{"UserSPHelper", "userSP"}, {"GlobalSPHelper", "thSP"}, {"UserLinkedSyncSPHelper", "userLinkedSyncSP"}}) {
            java.lang.reflect.Field field = Class.forName("com.soltefen.album.Presenter.common." + prefs[0]).getDeclaredField(prefs[1]);
            field.setAccessible(true);
            ((org.androidannotations.api.sharedpreferences.SharedPreferencesHelper) field.get(null)).clear();
        }
        com.soltefen.album.Presenter.common.GlobalVariables.clearFOFCache();
        // a new process has a new event bus: no sticky events, and none of the gone screens' helpers hear events
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.soltefen.album.View.friends.FriendBaseFragment.mPacUserListCache = null;
        com.soltefen.album.View.friends.FriendBaseFragment.mPhoneContactListCache = null;
        com.soltefen.album.View.friends.FriendBaseFragment.mPacInvitationListCache = null;
    }

    /** A thread runs the app's code (or a server call), not waiting in its pool for work. */
    private static boolean busy(StackTraceElement[] stack) {
        boolean app = false;
        for (StackTraceElement f : stack) {
            if (f.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") && f.getMethodName().equals("getTask")) return false;
            app |= f.getClassName().matches("(com\\.(soltefen\\.album|dalvetec|torletor|brivirix|PritaNix|sentinel)|retrofit)\\..*");
        }
        return app;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The text of the last toast the app showed (its toasts are custom views), or null. */
    protected static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(com.soltefen.album.R.id.pac_toast_txt)).getText().toString();
    }

    /** Waits for a server call of the app and fails on an error; the answer, or the response when it has no body. */
    protected static <T> T call(java.util.function.Consumer<Callback<T>> request) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            public void success(T t, Response response) { result.set(t == null ? response : t); }
            public void failure(RetrofitError error) { result.set(error); }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof RetrofitError) fail("server call failed: " + result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    /** Whether a shown text view under v contains the text. */
    protected static boolean shown(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the view that shows this text (or its clickable parent). */
    protected static void click(android.view.View root, String text) {
        android.view.View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
    }

    /** The text view under v whose text is this one, or null. */
    protected static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs the user with this phone (password secret1) in again, as the app does, with the IM login. */
    protected static LoginServerBean loginAs(String phone) throws Exception {
        LoginServerBean bean = AppTestBase.<LoginServerBean>call(cb -> UsersServiceFactory.login(phone, "86", "secret1", null, cb));
        bean.saveLoginServerBean();
        com.easemob.chat.EMChatManager.getInstance().logout(null);
        await(() -> com.easemob.chat.EMChatManager.getInstance().getCurrentUser() == null);
        com.soltefen.album.HXSocial.SoltefenHXLoginHelper.getInstance().loginHX();
        final String hx = bean.hxAccount.username;
        await(() -> hx.equals(com.easemob.chat.EMChatManager.getInstance().getCurrentUser()));
        return bean;
    }

    /** Counts the syncs that end from now on (downloaded and sent up). */
    protected static AtomicInteger syncsEnded() {
        final AtomicInteger ended = new AtomicInteger();
        com.dalvetec.sync.helper.SyncProcessListenerHelper.getInstance().addSyncProcessListener(new com.dalvetec.sync.helper.SyncProcessListener() {
            public void onSyncStart() { }
            public void onSyncProgress(int updateCount) { }
            public void onSyncCompleted() { }
            public void onSyncCompletedUpload() { ended.incrementAndGet(); }
            public void onSyncFailed() { }
        });
        return ended;
    }

    protected static String newPhone() {
        return String.valueOf(13800000000L + phones.incrementAndGet());
    }

    /** Signs a new user up on the server stand-in through the app's own calls and keeps the login as the app does. */
    protected static LoginServerBean signUp(String phone, String password) throws Exception {
        final AtomicReference<Object> sent = new AtomicReference<>();
        UsersServiceFactory.getVerifyCode(phone, "86", new Callback<Response>() {
            public void success(Response r, Response response) { sent.set(r); }
            public void failure(RetrofitError error) { sent.set(error); }
        });
        await(() -> sent.get() != null);
        final AtomicReference<Object> result = new AtomicReference<>();
        UsersServiceFactory.registration(phone, password, "86", server.getVerifyCode("86", phone), "", null, new Callback<LoginServerBean>() {
            public void success(LoginServerBean bean, Response response) { result.set(bean); }
            public void failure(RetrofitError error) { result.set(error); }
        });
        await(() -> result.get() != null);
        if (!(result.get() instanceof LoginServerBean)) fail("registration failed: " + result.get());
        LoginServerBean bean = (LoginServerBean) result.get();
        bean.saveLoginServerBean();
        GlobalSPHelper.setShowedAppGuide(true);
        return bean;
    }

    /** Signs up a user who has set a name, as the profile setting after sign-up does. */
    protected static LoginServerBean namedUser(String phone, String password) throws Exception {
        LoginServerBean bean = signUp(phone, password);
        UsersServiceFactory.updateUserName("Ann");
        bean.user.setName("Ann");
        bean.saveLoginServerBean();
        return bean;
    }

    /** The launcher's intent, as the home screen sends it. */
    protected static Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity the intent names. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, started in turn. */
    protected static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
