package com.soltefen.album.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.DetailViewDataEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.DataLoader;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.View.photoDetail.DetailViewActivity_;
import com.soltefen.album.bean.Folder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Album photo detail: a photo of a folder page opens full size, with its date, and a tap opens its dashboard, which shares it to the post screen; without photos the screen closes. */
public class PhotoDetailTest extends AppTestBase {

    /** A 400x300 photo of the camera folder, taken at the given time, put in the folder as the album does. */
    static void photoIn(Folder folder, long takenAt) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HomepageImageBean photo = new HomepageImageBean(ImageFactory.getInstance()
                .addImage(new HomepageImageBean(ImageFactory.createSimpleImage(file.getAbsolutePath(), takenAt, "picture"))));
        MomentFactory.getInstance().addMomentToFolder(photo, folder);
    }

    @Test
    public void aFolderPhotoOpensFullSizeWithItsDate() throws Exception {
        signUp(newPhone(), "secret1");
        long takenAt = 1400000000000L;
        Folder folder = FoldersDataFactory.createFolder("Beach", "24", "icon", null, null);
        photoIn(folder, takenAt);

        // the album home's page of the folder, handed to the detail screen as HomepageCardHelper does
        final AtomicReference<DetailViewDataEvent> page = new AtomicReference<>();
        DataLoader.getInstance().getMainPageData(new HomepageTypeBean(folder), false, new DataCallback<DetailViewDataEvent>() {
            public void dataLoadSuccess(DetailViewDataEvent event, Object... info) { page.set(event); }
            public void dataLoadFail(Object... info) { }
        });
        await(() -> page.get() != null);
        assertEquals(1, page.get().data.size());
        EventBus.getDefault().postSticky(page.get());
        // a rotation recreates the screen; it keeps its photo
        final DetailViewActivity_ detail = Robolectric.buildActivity(DetailViewActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity_.class)).setup().recreate().get();
        assertFalse(detail.isFinishing());

        ViewPager pager = (ViewPager) detail.findViewById(R.id.detailview_activityPager);
        assertEquals(1, pager.getAdapter().getCount());
        final SubsamplingScaleImageView shown = (SubsamplingScaleImageView) pager.findViewById(R.id.detailview_fragment_IV);
        await(() -> shown.hasImage() && shown.getSWidth() == 400 && shown.getSHeight() == 300);
        assertEquals(DateUtils.getFormatDate(takenAt), ((TextView) detail.findViewById(R.id.detailview_time)).getText().toString());
        // a tap on the photo opens its dashboard
        shown.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dashboardRL).getVisibility());
        // its share button opens the post screen with the photo
        detail.findViewById(R.id.dashboard_share_toFOF).performClick();
        Activity post = next();
        assertFalse(post.isFinishing());
        final ImageView postIV = (ImageView) post.findViewById(R.id.post_IV);
        await(() -> postIV.getDrawable() != null);
    }

    @Test
    public void withoutPhotosTheDetailCloses() throws Exception {
        signUp(newPhone(), "secret1");
        EventBus.getDefault().removeStickyEvent(DetailViewDataEvent.class);
        assertTrue(start(DetailViewActivity_.class, new Intent(RuntimeEnvironment.getApplication(), DetailViewActivity_.class)).isFinishing());
    }
}
