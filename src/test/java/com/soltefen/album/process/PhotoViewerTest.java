package com.soltefen.album.process;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.R;
import com.soltefen.album.View.homePage.FFriends.publishHelper.FFPublishHelper;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;
import com.soltefen.album.View.processPics.utils.DataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo of a posted moment opens in the photo viewer at that photo; paging shows the other one; a tap goes back. */
public class PhotoViewerTest extends AppTestBase {

    /** A photo on the camera roll. */
    static File jpeg(String name, int width, int height) throws Exception {
        // The photo goes where a camera roll keeps its pictures. mkdirs is a no-op when an earlier
        // call already made the folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static SimpleLocalImageBean photo(String name, int w, int h) throws Exception {
        SimpleLocalImageBean bean = new SimpleLocalImageBean();
        bean.path = jpeg(name, w, h).getAbsolutePath();
        // Width and height repeat the numbers used to draw the file, so the bean agrees with the
        // pixels on disk.
        bean.width = w;
        bean.height = h;
        return bean;
    }

    /** The viewer's pages that show a photo, as width/height of what they show. */
    static List<String> shown(ViewGroup pager) {
        // Only laid-out pages with a loaded and visible image count. Orientation is reduced to
        // "wide" or "tall", so scaling does not matter. A square image reads as "tall" because the
        // comparison is strict.
        List<String> found = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            SubsamplingScaleImageView iv = (SubsamplingScaleImageView) pager.getChildAt(i).findViewById(R.id.detailview_fragment_IV);
            if (iv != null && iv.hasImage() && iv.getVisibility() == View.VISIBLE) found.add(iv.getSWidth() > iv.getSHeight() ? "wide" : "tall");
        }
        return found;
    }

    @Test
    public void thePhotoTappedOpensAndPagesToTheOther() throws Exception {
        signUp(newPhone(), "secret1");
        final AtomicReference<Object> posted = new AtomicReference<>();
        // Posts a.jpg at 400x300 (wide) and b.jpg at 300x400 (tall). Either callback fills posted,
        // so the wait ends on failure too. A failure then breaks the cast at the next read.
        FFPublishHelper.publishMoment(true, false, DataUtil.generateProcessModelsFromImageBean(Arrays.asList(photo("a.jpg", 400, 300), photo("b.jpg", 300, 400))),
                "two photos", null, null, new DataCallback<FFShowItemModel>() {
                    public void dataLoadSuccess(FFShowItemModel model, Object... params) { posted.set(model); }
                    public void dataLoadFail(Object... params) { posted.set(params); }
                });
        await(() -> posted.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsDetailActivity_.class);
        intent.putExtra("messageId", ((FFShowItemModel) posted.get()).id);
        final CommentsDetailActivity_ detail = start(CommentsDetailActivity_.class, intent);
        // Child 1 is tapped only after it is visible. The viewer is then expected on page 1,
        // showing the tall photo.
        await(() -> detail.findViewById(R.id.group_list_photoView) != null
                && ((ViewGroup) detail.findViewById(R.id.group_list_photoView)).getChildAt(1).getVisibility() == View.VISIBLE);
        ((ViewGroup) detail.findViewById(R.id.group_list_photoView)).getChildAt(1).performClick();

        // a rotation recreates the viewer; it keeps its photos and page
        final FFPhotoDetailActivity_ viewer = Robolectric.buildActivity(FFPhotoDetailActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate().get();
        assertFalse(viewer.isFinishing());
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.ff_photo_detail_VP);
        assertEquals(1, pager.getCurrentItem());
        // At first only the opened page shows a photo. After paging back, both pages show one, so
        // the list holds two entries including "wide".
        await(() -> shown(pager).equals(Arrays.asList("tall")));
        pager.setCurrentItem(0);
        await(() -> shown(pager).size() == 2 && shown(pager).contains("wide"));
        // There is one indicator per photo in the moment.
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.ff_photo_detail_indicator)).getChildCount());

        // A tap on the photo closes the viewer.
        pager.getChildAt(0).findViewById(R.id.detailview_fragment_IV).performClick();
        assertTrue(viewer.isFinishing());
    }
}
