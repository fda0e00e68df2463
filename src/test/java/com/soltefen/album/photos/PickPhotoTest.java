package com.soltefen.album.photos;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.EventBus.CreateImageEvent;
import com.soltefen.album.R;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.utils.ClipSquareActivity_;
import com.soltefen.album.View.utils.GetAvatarActivity_;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a photo and crop it, take one with the camera and crop it, an empty camera roll; the camera broadcast. */
public class PickPhotoTest extends AppTestBase {

    /** The device's media store: the pictures the test puts on the camera roll. */
    public static class MediaProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && !uri.getLastPathSegment().equals(row[0])) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].equals(MediaStore.Images.Media._ID)) values[i] = row[0];
                    else if (columns[i].equals(MediaStore.Images.Media.DATA)) values[i] = row[1];
                    else if (columns[i].equals(MediaStore.Images.Media.DATE_TAKEN)) values[i] = System.currentTimeMillis();
                    else values[i] = 0;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String cameraRollPhoto(String id) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + id + ".jpg");
        writeJpeg(file);
        MediaProvider.rows.add(new Object[]{id, file.getAbsolutePath()});
        return file.getAbsolutePath();
    }

    private static void writeJpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void setUpMediaStore() {
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The picker as the profile screen opens it (camera item first, crop). */
    private LocalSelectPhotoActivity_ openPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSelectPhotoActivity_.class);
        intent.putExtra("showCameraItem", true);
        intent.putExtra("cutPhoto", true);
        LocalSelectPhotoActivity_ picker = start(LocalSelectPhotoActivity_.class, intent);
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.localSelectPhoto_RV);
        await(() -> list.getChildCount() >= 1 + MediaProvider.rows.size() && list.getAdapter().getItemCount() >= 1 + MediaProvider.rows.size());
        return picker;
    }

    private static void clickItem(Activity picker, int position) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.localSelectPhoto_RV);
        list.getChildAt(position).findViewById(R.id.homepage_itemview_clickView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started for a result, hands its result back, returns it. */
    private static Activity startedForResult(Activity from, Class<? extends Activity> type) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    private static void returnResult(Activity from, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String crop(Activity getAvatar) throws Exception {
        final Activity clip = startedForResult(getAvatar, ClipSquareActivity_.class);
        final android.widget.ImageView clipView = (android.widget.ImageView) clip.findViewById(R.id.clipSquare_clipView);
        await(() -> clipView.getDrawable() != null && clipView.getWidth() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clip.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(clip::isFinishing);
        returnResult(getAvatar, clip);
        await(() -> getAvatar.isFinishing() && shadowOf(getAvatar).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(getAvatar).getResultCode());
        return shadowOf(getAvatar).getResultIntent().getStringExtra("output");
    }

    @Test
    public void pickAPhotoAndCropIt() throws Exception {
        setUpMediaStore();
        cameraRollPhoto("11");
        LocalSelectPhotoActivity_ picker = openPicker();
        clickItem(picker, 1);
        Activity getAvatar = startedForResult(picker, GetAvatarActivity_.class);
        String cropped = crop(getAvatar);
        returnResult(picker, getAvatar);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        assertEquals(cropped, path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void takeAPhotoWithTheCameraAndCropIt() throws Exception {
        setUpMediaStore();
        LocalSelectPhotoActivity_ picker = openPicker();
        clickItem(picker, 0);
        Activity getAvatar = startedForResult(picker, GetAvatarActivity_.class);
        // the system camera writes the picture where it was asked to
        ShadowActivity.IntentForResult camera = shadowOf(getAvatar).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(getAvatar).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        String cropped = crop(getAvatar);
        returnResult(picker, getAvatar);
        assertEquals(cropped, shadowOf(picker).getResultIntent().getStringExtra("path"));
        assertTrue(new File(cropped).length() > 0);
    }

    @Test
    public void anEmptyCameraRollSaysSo() throws Exception {
        setUpMediaStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSelectPhotoActivity_.class);
        intent.putExtra("singleSelect", true);
        start(LocalSelectPhotoActivity_.class, intent);
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.noData).equals(toastText()));
    }

    public static class Listener {
        final AtomicReference<CreateImageEvent> got = new AtomicReference<>();
        public void onEvent(CreateImageEvent event) { got.set(event); }
    }

    @Test
    public void aNewCameraPictureReachesTheApp() throws Exception {
        setUpMediaStore();
        String path = cameraRollPhoto("27");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            Intent picture = new Intent("android.hardware.action.NEW_PICTURE");
            picture.setDataAndType(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "27"), "image/jpeg");
            // the system hands the camera's broadcast to the receivers the manifest registers for it
            List<android.content.BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(picture);
            assertEquals(1, receivers.size());
            receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), picture);
            await(() -> listener.got.get() != null);
            assertEquals(path, listener.got.get().image.getPicture_local_path());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
