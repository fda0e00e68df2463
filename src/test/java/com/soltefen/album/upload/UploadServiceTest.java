package com.soltefen.album.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvetec.upload.executor.UploadService;
import com.dalvetec.upload.models.UploadTokenFile;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.bean.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background upload: a new local picture is uploaded (Qiniu or Amazon) and made an image on the server; an expired token is renewed. */
public class UploadServiceTest extends AppTestBase {

    private ServiceController<UploadService> service;

    /** A fresh process: no upload token held yet, uploads go to Qiniu unless a test says otherwise. */
    @Before
    public void noTokenYet() {
        UploadTokenFile.clearUploadToken();
        server.setAmazonUpload(false);
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
        server.setAmazonUpload(false);
        server.setUploadTokenSeconds(3600);
    }

    /** A picture the camera saved, added to the album's images as the camera screen does. */
    private static Image newLocalPicture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return ImageFactory.getInstance().addImage(new HomepageImageBean(ImageFactory.createSimpleImage(file.getAbsolutePath(), System.currentTimeMillis(), "picture")));
    }

    /** Runs the upload service the app asked to start, waits until the picture is a server image, returns it. */
    private Image uploaded(final Image local) throws Exception {
        UploadService.startUploadService();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        await(() -> {
            Image image = ImageFactory.getInstance().getImageByClientId(local.getClient_id());
            return image != null && !image.getIs_local() && ImageFactory.getInstance().getDataByPrimaryKey(local.getId()) == null;
        });
        Image image = ImageFactory.getInstance().getImageByClientId(local.getClient_id());
        Bitmap served = PostPhotosTest.served(image.getPicture());
        assertNotNull(served);
        assertEquals(320, served.getWidth());
        assertEquals(240, served.getHeight());
        return image;
    }

    @Test
    public void aNewPictureGoesUpThroughQiniu() throws Exception {
        signUp(newPhone(), "secret1");
        Image local = newLocalPicture("qiniu.jpg", 0xff22aa44);
        uploaded(local);
        assertTrue(!UploadTokenFile.getUplaodTokenInstance().isAmazonUpload());
    }

    @Test
    public void aNewPictureGoesUpThroughAmazon() throws Exception {
        signUp(newPhone(), "secret1");
        server.setAmazonUpload(true);
        Image local = newLocalPicture("amazon.jpg", 0xffaa2244);
        uploaded(local);
        assertTrue(UploadTokenFile.getUplaodTokenInstance().isAmazonUpload());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheUploadFinishes() throws Exception {
        signUp(newPhone(), "secret1");
        server.setUploadTokenSeconds(3);
        assertNotNull(UploadTokenFile.getUplaodTokenInstance());
        Thread.sleep(4000); // the token the app holds runs out: the server refuses it from now on
        Image local = newLocalPicture("later.jpg", 0xff4422aa);
        uploaded(local);
    }
}
