package com.soltefen.album.me;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.upload.helper.UploadCancelHolder;
import com.dalvetec.upload.helper.UploadFileHelper;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.ImageServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.bean.Image;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.fail;

/** What the Me-area job tests share: server answers, two users made friends, logging in as one, a posted photo. */
abstract class MeTestBase extends AppTestBase {

    /** Two new users who are friends; the second is logged in. Returns their phones. */
    static String[] friends() throws Exception {
        String first = newPhone();
        signUp(first, "secret1");
        String second = newPhone();
        namedUser(second, "secret1");
        MeTestBase.<Response>call(cb -> UsersServiceFactory.addFriend(first, "hi", cb));
        loginAs(first);
        MeTestBase.<Response>call(cb -> UsersServiceFactory.addFriend(second, "hi", cb));
        loginAs(second);
        return new String[]{first, second};
    }

    /** A small JPEG in the app's cache folder; returns its path. */
    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A photo posted by the logged-in user to the friends of friends: uploaded, made an image, posted. */
    static FFShowItemModel postPhoto(String caption) throws Exception {
        File file = new File(photo("me-" + System.nanoTime() + ".jpg"));
        final AtomicReference<Object> posted = new AtomicReference<>();
        new Thread(() -> {
            try {
                String key = UploadFileHelper.uploadFileDirect(file.getPath(), null, "picture", null, false, null, 100, 0, null, new UploadCancelHolder(), null);
                Image image = ImageServiceFactory.createImage(String.valueOf(System.nanoTime()), "picture", key, 40, 30, null, null, null, null, null);
                posted.set(FFShowServiceFactory.publishMoment(true, false, image.getId(), caption, null));
            } catch (Throwable e) {
                posted.set(e);
            }
        }).start();
        await(() -> posted.get() != null);
        if (!(posted.get() instanceof FFShowItemModel)) throw new AssertionError("posting failed", (Throwable) posted.get());
        return (FFShowItemModel) posted.get();
    }

    /** The text of the last toast (the app's toasts are custom views). */
    static String toast() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return toastText();
    }
}
