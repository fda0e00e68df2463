package com.soltefen.album.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.helper.UploadFileHelper;
import com.soltefen.album.DataFactory.MessageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.server.factory.ImageServiceFactory;
import com.soltefen.album.Presenter.server.factory.MomentServiceFactory;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;
import com.torletor.SocialDataFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background message sending: a message to a group, queued while offline, is sent by the message task once online. */
public class SendMessageTest extends SocialTestBase {

    /** Runs the app's blocking calls off the main thread and waits for their answer. */
    private static <T> T off(Callable<T> work) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // The app's calls block on the server, so they run on a new thread while this thread keeps
        // looping in await.
        new Thread(() -> {
            try {
                got.set(work.call());
            } catch (Throwable e) {
                // Any Throwable is kept so the wait ends on failure too; it is rethrown below with
                // its cause. A call that returns null never ends the wait.
                got.set(e);
            }
        }).start();
        await(() -> got.get() != null);
        if (got.get() instanceof Throwable) throw new AssertionError("failed", (Throwable) got.get());
        @SuppressWarnings("unchecked") T t = (T) got.get();
        return t;
    }

    /**
     * Turns a DataCallback load into a return value. Failure is stored as an AssertionError so the
     * wait ends and the error is thrown. A null success result never ends the wait.
     */
    private static <T> T loaded(java.util.function.Consumer<DataCallback<T>> load) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        load.accept(new DataCallback<T>() {
            public void dataLoadSuccess(T result, Object... ps) { got.set(result); }
            public void dataLoadFail(Object... ps) { got.set(new AssertionError("load failed")); }
        });
        await(() -> got.get() != null);
        if (got.get() instanceof AssertionError) throw (AssertionError) got.get();
        @SuppressWarnings("unchecked") T t = (T) got.get();
        return t;
    }

    @Test
    public void aMessageQueuedOfflineIsSentOnceOnline() throws Exception {
        LoginServerBean friend = signUp(newPhone(), "secret1");
        LoginServerBean me = signUp(newPhone(), "secret1");
        // nanoTime makes the file name differ from run to run.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "msg-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String clientId = UUID.randomUUID().toString();
        String momentId = SendMessageTest.<Moment>off(() -> {
            // The key returned by the upload is what createImage links the image to.
            String key = UploadFileHelper.uploadFileDirect(file.getPath(), null, "picture", null, false, null, 100, 0, null, new com.dalvetec.upload.helper.UploadCancelHolder(), null);
            Image image = ImageServiceFactory.createImage(UUID.randomUUID().toString(), "picture", key, 40, 30, null, null, null, null, null);
            return MomentServiceFactory.createMoment(me.user.getId(), clientId, null, image.getId(), null, System.currentTimeMillis());
        }).getId();
        // Syncing brings the server's moment into the local store, where it is looked up by its
        // client id.
        SyncProcessService.startSyncService(true);
        await(() -> MomentFactory.getInstance().getMomentByClientId(clientId) != null);
        List<Moment> moments = Collections.singletonList(MomentFactory.getInstance().getMomentByClientId(clientId));
        Community community = SendMessageTest.<Community>loaded(cb -> {
            try {
                SocialDataFactory.getInstance().createCommunity(Collections.singletonList(friend.user), null, cb);
            } catch (Exception e) {
                // The Consumer cannot throw checked exceptions, so they are wrapped.
                throw new AssertionError(e);
            }
        });

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored below.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app takes itself to be offline, so the message stays local.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<Message> queued = SendMessageTest.<List<Message>>loaded(cb -> {
            try {
                SocialDataFactory.getInstance().sendMessage(community, moments, false, cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // is_local marks a message queued on the device and not yet sent.
        assertTrue(queued.get(0).getIs_local());
        assertEquals(1, MessageFactory.getInstance().getAllLocalMessages().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network does not by itself start sending, so the test submits the task
        // itself.
        SendMessageTask.getInstance().submitTask();
        // The local queue empties once the message has been sent.
        await(() -> MessageFactory.getInstance().getAllLocalMessages().isEmpty());
        List<Message> sent = SendMessageTest.<com.soltefen.album.Model.SocialData.MessageAllModel>off(() -> SocialServiceFactory.getAllMessages(community.getId(), null)).list;
        assertEquals(1, sent.size());
        // The message on the server must carry the moment created above.
        assertEquals(momentId, sent.get(0).getMoments().get(0).getId());
    }
}
