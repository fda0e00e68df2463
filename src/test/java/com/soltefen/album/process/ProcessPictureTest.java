package com.soltefen.album.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.Model.EventBus.ToProcessPicEvent;
import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Model.ToolUtil.BubblesServiceBean;
import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.homePage.FFriends.FFMainFragment;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.manager.PostWhiteActivity_;
import com.soltefen.album.View.processPics.FilterAndPendant.MulPendantImageView;
import com.soltefen.album.View.processPics.ProcessPicsActivity_;
import com.soltefen.album.View.processPics.manager.BubbleInputActivity_;
import com.soltefen.album.View.processPics.manager.PendantManagerActivity_;
import com.soltefen.album.View.processPics.manager.PureColorBGActivity_;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;
import com.soltefen.album.photos.PickPhotoTest;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One photo gets a filter, a sticker from the shop, a speech bubble and a cartoon element, then goes on to the post screen. */
public class ProcessPictureTest extends AppTestBase {

    static Activity startedForResult(Activity from, Class<? extends Activity> type) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    static void returnResult(Activity from, Activity child) throws Exception {
        await(child::isFinishing);
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static View item(Activity screen, int list, int position, int id) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(list);
        await(() -> rv.getChildCount() > position && rv.getChildAt(position).findViewById(id) != null);
        return rv.getChildAt(position).findViewById(id);
    }

    /** The process screen with one 400x300 photo as the picker hands it on, once it shows the photo. */
    static ProcessPicsActivity_ open() throws Exception {
        SimpleLocalImageBean photo = new SimpleLocalImageBean();
        photo.path = PhotoViewerTest.jpeg("IMG_1.jpg", 400, 300).getAbsolutePath();
        photo.width = 400;
        photo.height = 300;
        EventBus.getDefault().postSticky(new ToProcessPicEvent(new ProcessComposeModel(Collections.singletonMap("1", photo), true), 0));
        final ProcessPicsActivity_ screen = start(ProcessPicsActivity_.class, new Intent(RuntimeEnvironment.getApplication(), ProcessPicsActivity_.class));
        await(() -> ((ImageView) screen.findViewById(R.id.process_pics_photoIV)).getDrawable() != null);
        return screen;
    }

    static Bitmap shown(Activity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.process_pics_photoIV)).getDrawable()).getBitmap();
    }

    /** "Next": the intent of the post screen it goes on to. */
    static Intent next(Activity screen) throws Exception {
        screen.findViewById(R.id.th_actionbar_rightMenu).performClick();
        await(screen::isFinishing);
        Intent post = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(PostWhiteActivity_.class.getName())) post = i;
        }
        assertNotNull(post);
        return post;
    }

    /** The size of the processed picture handed to the post screen. */
    static BitmapFactory.Options size(Intent post) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(post.getStringExtra("sharePhotoPath"), size);
        return size;
    }

    static int pendants(Activity screen) {
        return ((MulPendantImageView) screen.findViewById(R.id.process_pics_pendantIV)).getPendantManager().getAllPendants().size();
    }

    @Test
    public void filterStickerBubbleAndElementThenPost() throws Exception {
        signUp(newPhone(), "secret1");
        final AtomicReference<Object> uploaded = new AtomicReference<>();
        PendantServiceFactory.createPendantToServer("star", PhotoViewerTest.jpeg("sticker.jpg", 100, 100).getAbsolutePath(), false, new Callback<PendantBean>() {
            public void success(PendantBean bean, Response response) { uploaded.set(bean); }
            public void failure(RetrofitError error) { uploaded.set(error); }
        });
        await(() -> uploaded.get() != null);

        final ProcessPicsActivity_ screen = open();
        final Bitmap plain = shown(screen);

        // a filter: the photo shown becomes the filtered one
        item(screen, R.id.recyclerView, 0, R.id.layoutFilter).performClick();
        item(screen, R.id.recyclerView, 2, R.id.layoutContent).performClick();
        await(() -> shown(screen) != plain);
        item(screen, R.id.recyclerView, 0, R.id.layoutContent).performClick();

        // a sticker from the shop
        item(screen, R.id.recyclerView, 0, R.id.layoutSticker).performClick();
        Activity shop = startedForResult(screen, PendantManagerActivity_.class);
        item(shop, R.id.pendant_manager_RV, 0, R.id.pendant_manager_itemRoot).performClick();
        returnResult(screen, shop);
        await(() -> pendants(screen) == 1);

        // a speech bubble with the text typed
        item(screen, R.id.recyclerView, 0, R.id.process_pic_header_say).performClick();
        Activity bubbles = startedForResult(screen, PendantManagerActivity_.class);
        item(bubbles, R.id.pendant_manager_RV, 0, R.id.pendant_manager_itemRoot).performClick();
        Activity input = startedForResult(bubbles, BubbleInputActivity_.class);
        ((EditText) input.findViewById(R.id.bubble_input_et)).setText("hello there");
        input.findViewById(R.id.th_actionbar_rightIcon).performClick();
        returnResult(bubbles, input);
        returnResult(screen, bubbles);
        await(() -> pendants(screen) == 2);

        // a cartoon element
        item(screen, R.id.recyclerView, 0, R.id.layoutCartoonElement).performClick();
        Activity elements = startedForResult(screen, PureColorBGActivity_.class);
        item(elements, R.id.recyclerView, 0, R.id.pendant_manager_itemIV).performClick();
        returnResult(screen, elements);
        await(() -> pendants(screen) == 3);

        // next: the processed picture goes to the post screen
        Intent post = next(screen);
        assertTrue(size(post).outWidth > 0 && !post.getStringExtra("sharePhotoPath").endsWith("IMG_1.jpg"));
        final ImageView postIV = (ImageView) start(PostWhiteActivity_.class, post).findViewById(R.id.post_IV);
        await(() -> postIV.getDrawable() != null);
        // the text typed into the bubble is kept on the server as my bubble
        await(() -> bubbles().size() == 1);
        assertEquals("hello there", bubbles().get(0).content);
    }

    /** A cartoon frame the server offers (fetched as the feed's "+" menu does) is shown on the photo and goes with the picture posted. */
    @Test
    public void aCartoonFrameFramesThePicturePosted() throws Exception {
        signUp(newPhone(), "secret1");
        THUtils.autoCartoomFrameDownolad();
        await(() -> !TextUtils.isEmpty(GlobalSPHelper.getCartoonFrameCache()));
        // a frame that can't be downloaded follows the server's
        List<String> frames = new Gson().fromJson(GlobalSPHelper.getCartoonFrameCache(), new TypeToken<List<String>>() { }.getType());
        frames.add(frames.get(0) + ".gone");
        GlobalSPHelper.setCartoonFrameCache(new Gson().toJson(frames));
        final ProcessPicsActivity_ screen = open();
        item(screen, R.id.recyclerView, 0, R.id.layoutCartoonFrame).performClick();
        // the list: back, none, then the frames; the last, which fails, ends its loading with a network error
        item(screen, R.id.recyclerView, frames.size() + 1, R.id.cartoom_frame_root).performClick();
        await(() -> screen.getString(R.string.networkError).equals(toastText()));
        assertEquals(View.GONE, screen.findViewById(R.id.process_pics_PB).getVisibility());
        item(screen, R.id.recyclerView, 2, R.id.cartoom_frame_root).performClick();
        final ImageView border = (ImageView) screen.findViewById(R.id.process_pics_borderIV);
        await(() -> ((BitmapDrawable) border.getDrawable()).getBitmap() != null);
        // the photo is drawn anew with the frame on it (the plain photo would go as it is)
        Intent post = next(screen);
        assertTrue(size(post).outWidth > 0 && !post.getStringExtra("sharePhotoPath").endsWith("IMG_1.jpg"));
    }

    /** The picker's pure-colour item (as the feed's "+" opens it): the (square) colour picked is the picture to process. */
    @Test
    public void aPureColourFromThePickerIsProcessed() throws Exception {
        signUp(newPhone(), "secret1");
        Robolectric.setupContentProvider(PickPhotoTest.MediaProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSelectPhotoActivity_.class);
        intent.putExtra("showPureColor", true);
        intent.putExtra("showCameraItem", true);
        intent.putExtra("fromWhere", FFMainFragment.class.getName());
        LocalSelectPhotoActivity_ picker = start(LocalSelectPhotoActivity_.class, intent);
        item(picker, R.id.localSelectPhoto_RV, 1, R.id.homepage_itemview_clickView).performClick();
        Activity colours = startedForResult(picker, PureColorBGActivity_.class);
        item(colours, R.id.recyclerView, 2, R.id.homepage_itemviewIV).performClick();
        returnResult(picker, colours);
        assertTrue(picker.isFinishing());
        final Activity screen = next();
        assertTrue(screen instanceof ProcessPicsActivity_);
        await(() -> ((ImageView) screen.findViewById(R.id.process_pics_photoIV)).getDrawable() != null);
        assertEquals(shown(screen).getWidth(), shown(screen).getHeight());
    }

    /** Rotating turns the photo shown; the square shape crops the picture posted to its middle square. */
    @Test
    public void rotatedAndSquare() throws Exception {
        final ProcessPicsActivity_ screen = open();
        screen.findViewById(R.id.imgRotate).performClick();
        await(() -> shown(screen).getHeight() > shown(screen).getWidth());
        screen.findViewById(R.id.imgShape).performClick();
        BitmapFactory.Options size = size(next(screen));
        assertTrue(size.outWidth > 0 && size.outWidth == size.outHeight);
    }

    /** An aside (shadow) bubble whose text is only a line break still gets a background to draw on. */
    @Test
    public void anAsideBubbleOfOnlyALineBreakHasABackground() {
        BubblesBean aside = new BubblesBean();
        aside.type = "aside";
        aside.template = 2;
        aside.editContent = "\n";
        Bitmap background = aside.getBubbleBGBmp();
        assertTrue(background.getWidth() > 0 && background.getHeight() > 0);
    }

    static List<BubblesBean> bubbles() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        PendantServiceFactory.getBubblesListByType(null, "say", null, new Callback<BubblesServiceBean>() {
            public void success(BubblesServiceBean bean, Response response) { got.set(bean); }
            public void failure(RetrofitError error) { got.set(error); }
        });
        await(() -> got.get() != null);
        return ((BubblesServiceBean) got.get()).list;
    }
}
