package com.soltefen.album.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.EventBus.ToProcessPicEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.manager.PostShareActivity_;
import com.soltefen.album.View.manager.PostWhiteActivity_;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;
import com.soltefen.album.bean.Image;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A photo handed on to the post screen is uploaded, made an image on the server and posted as a moment. */
public class PostPhotosTest extends AppTestBase {

    static File photo(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picture the server keeps under an image's address, decoded. */
    static Bitmap served(String url) throws Exception {
        // Reads the picture through its address, so the image's URL must be reachable from the
        // test.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aPhotoIsUploadedPostedAndOfferedForSharingOnce() throws Exception {
        namedUser(newPhone(), "secret1");
        // the home feed's pages (friends of friends, secretly) hear of the post
        final TabHomeMainActivity_ home = start(TabHomeMainActivity_.class, launch());
        await(() -> home.findViewById(R.id.ff_main_rv) != null);
        // Clears the starts made by the home screen, so the only start left afterwards is the
        // post's share screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SimpleLocalImageBean bean = new SimpleLocalImageBean();
        bean.id = "31";
        bean.path = photo("post.jpg", 400, 300).getAbsolutePath();
        bean.width = 400;
        bean.height = 300;
        // LinkedHashMap keeps the selection in the order the photos were picked.
        Map<String, SimpleLocalImageBean> selected = new LinkedHashMap<>();
        selected.put(bean.id, bean);
        // the picker (one photo) and the picture screen hand the photo on as a sticky event
        EventBus.getDefault().postSticky(new ToProcessPicEvent(new ProcessComposeModel(selected, true), 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostWhiteActivity_.class);
        intent.putExtra("isPostFOF", true);
        intent.putExtra("sharePhotoPath", bean.path);
        final PostWhiteActivity_ screen = start(PostWhiteActivity_.class, intent);
        ((EditText) screen.findViewById(R.id.post_ET)).setText("by the sea");
        screen.findViewById(R.id.pacPostBtn_Btn).performClick();
        // The post screen finishes once posting is under way.
        await(screen::isFinishing);

        // The test takes the first feed item to be the post just made.
        FFShowItemModel post = feed().list.get(0);
        assertEquals("by the sea", post.note);
        assertEquals(1, post.moments.size());
        Image image = post.moments.get(0).getImage();
        assertNotNull(image);
        Bitmap uploaded = served(image.getPicture());
        // The server kept the photo at its full 400x300 size.
        assertEquals(400, uploaded.getWidth());
        assertEquals(300, uploaded.getHeight());
        assertEquals(400, (int) image.getPicture_width());
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostShareActivity_.class.getName(), share.getComponent().getClassName());
        // The share screen must have been offered only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static FFShowListModel feed() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        // A server error also ends the wait; the cast below then throws.
        FFShowServiceFactory.getShowList(-1, 1, new Callback<FFShowListModel>() {
            public void success(FFShowListModel m, Response r) { got.set(m); }
            public void failure(RetrofitError e) { got.set(e); }
        });
        await(() -> got.get() != null);
        return (FFShowListModel) got.get();
    }
}
