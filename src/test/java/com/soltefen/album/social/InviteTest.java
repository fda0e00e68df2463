package com.soltefen.album.social;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.View.login.loginHelper.UploadAddressListener;
import com.soltefen.album.View.friends.AddFriendActivity_;
import com.soltefen.album.View.friends.SmsInviteSelectUserActivity_;
import com.soltefen.album.login.LoginTest;
import com.soltefen.album.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-friend screen's invite buttons: WeChat with the server's invitation link, SMS to picked contacts. */
public class InviteTest extends SocialTestBase {

    private static Intent nextStarted() throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    private static void clickInvite(Activity addFriend, int icon) {
        for (int bar : new int[]{R.id.friend_add_shareBar, R.id.friend_add_shareBarSecond}) {
            ViewGroup items = (ViewGroup) addFriend.findViewById(bar);
            for (int i = 0; i < items.getChildCount(); i++) {
                if (Integer.valueOf(icon).equals(items.getChildAt(i).getTag())) items.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void wechatInviteSharesTheInvitationLink() throws Exception {
        com.brivirix.social.helper.SNSShareHelper.mIwxapi = null; // a fresh process: WeChat is bound to this run's application
        signUp(newPhone(), "secret1");
        Activity addFriend = start(AddFriendActivity_.class, new Intent());
        clickInvite(addFriend, R.mipmap.wechat);
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(start(WXEntryActivity.class, answer).isFinishing());
    }

    @Test
    public void smsInviteTextsTheLinkToPickedContacts() throws Exception {
        String me = signUpWithPhoneBook();
        Activity addFriend = start(AddFriendActivity_.class, new Intent());
        clickInvite(addFriend, R.mipmap.sms);
        Intent selecting = nextStarted();
        assertEquals(SmsInviteSelectUserActivity_.class.getName(), selecting.getComponent().getClassName());
        Activity select = start(SmsInviteSelectUserActivity_.class, selecting);
        ListView list = (ListView) select.findViewById(R.id.listView);
        await(() -> box(list) != null);
        box(list).performClick();
        select.findViewById(R.id.th_actionbar_rightIcon).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13911112222", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body.contains("/invitations/" + me));
        assertEquals("the link once", body.indexOf("/invitations/"), body.lastIndexOf("/invitations/"));
    }

    /** Signs up a user whose phone book (one contact, not a user) goes up to the server and comes back as the app's contacts. */
    private static String signUpWithPhoneBook() throws Exception {
        String me = signUp(newPhone(), "secret1").user.getId();
        uploadPhoneBook();
        return me;
    }

    /** The signed-in user's phone book (one contact, not a user) goes up to the server and comes back as the app's contacts. */
    static void uploadPhoneBook() throws Exception {
        Robolectric.setupContentProvider(LoginTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        AtomicReference<Object> book = new AtomicReference<>();
        NormalEngine.getInstance().submit(() -> FriendsFactory.getInstance().updateAddressBook(new UploadAddressListener() {
            public void onProgress(int total, int current, int friends, long updateTime, boolean isFinished, String id) {
                if (isFinished) book.set(id);
            }
            public void onFailed(Object... obj) { book.set(new AssertionError("phone book upload failed")); }
        }));
        await(() -> book.get() != null);
        assertTrue(book.get() instanceof String);
        FriendsFactory.getInstance().getAddressBookFromServerWhenLogin();
        await(() -> !ContactUserFactory.getInstance().getAllData().isEmpty());
    }

    /** The check box of the first contact the list shows, or null. */
    private static View box(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View box = list.getChildAt(i).findViewById(R.id.contacts_item_cb);
            if (box != null) return box;
        }
        return null;
    }
}
