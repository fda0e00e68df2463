package com.soltefen.album.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.manager.PostShareActivity_;
import com.soltefen.album.wxapi.WXEntryActivity;
import com.soltefen.album.View.friends.SmsInviteSelectUserActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a posted photo to another app and on WeChat; invite friends from the share dialog. */
public class ShareTest extends AppTestBase {

    /**
     * Polls because the click may start the activity later. getNextStartedActivity also removes
     * the intent it returns, so each call yields a newer start.
     */
    private static Intent nextStarted() throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Writes a 60x40 JPEG to the same cache file on every call, replacing any earlier one, and
     * returns its absolute path.
     */
    private static String photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "posted.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo.getAbsolutePath();
    }

    @Test
    public void shareAPostedPhotoToAnotherApp() throws Exception {
        // Keeps a File so the expected EXTRA_STREAM below is built by Uri.fromFile from the same
        // path the page was given.
        File photo = new File(photo());
        THUtils.toSinglePhotoSharePage(photo.getAbsolutePath(), server.getBaseUrl() + "/files/posted.jpg");
        PostShareActivity_ page = (PostShareActivity_) next();
        page.findViewById(R.id.post_share_moreBtn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the type and stream are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAPostedPhotoOnWechat() throws Exception {
        SNSShareHelper.mIwxapi = null; // a fresh process: WeChat is bound to this run's application
        THUtils.toSinglePhotoSharePage(photo(), server.getBaseUrl() + "/files/posted.jpg");
        PostShareActivity_ page = (PostShareActivity_) next();
        page.findViewById(R.id.post_share_wechatBtn).performClick();
        // WeChat answers through the app's WXEntryActivity (the stand-in: the user cancelled)
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(start(WXEntryActivity.class, answer).isFinishing());
        // A cancelled answer must close WXEntryActivity without showing any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void inviteFriendsBySmsFromTheShareDialog() throws Exception {
        signUp(newPhone(), "secret1");
        BaseActivity host = start(BaseActivity.class, new Intent());
        ShareDialog dialog = new ShareDialog();
        dialog.listener = THUtils.getShareDialogClickListener(host);
        dialog.show(host.getSupportFragmentManager(), "ShareDialog");
        // The dialog's view exists only once the fragment transaction has run, so it cannot be
        // searched before then.
        await(() -> dialog.getView() != null);
        ViewGroup items = (ViewGroup) dialog.getView().findViewById(R.id.dialogShareRoot);
        // Share items are told apart only by their tag, which holds the icon resource. Boxing
        // R.mipmap.sms lets equals compare it with an Integer tag.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Integer.valueOf(R.mipmap.sms).equals(items.getChildAt(i).getTag())) items.getChildAt(i).performClick();
        }
        assertEquals(SmsInviteSelectUserActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}
