package com.soltefen.album.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalvetec.sync.DataServerHelper;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.Camera.THCameraFragment;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.friends.CreateCircleActivity_;
import com.soltefen.album.View.homePage.HomePageActivity;
import com.soltefen.album.View.homePage.HomePageActivity_;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity_;
import com.soltefen.album.View.login.FolderGuideActivity_;
import com.soltefen.album.View.photoDetail.DetailViewActivity_;
import com.soltefen.album.View.utils.GeneralEditActivity_;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album-era screens started by their intents, and the folder rules they rest on. */
public class AlbumScreensTest extends AppTestBase {

    /**
     * The name is set on the local user only, with no server call, unlike namedUser.
     */
    private static void signedIn() throws Exception {
        signUp(newPhone(), "secret1");
        User user = GlobalVariables.getUser();
        user.setName("Ann");
        GlobalVariables.setUser(user);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static Folder folderNamed(String name) {
        // Returns the first folder with that exact name, or null.
        for (Folder f : FoldersDataFactory.getSimplePureDataDirect(false)) {
            if (name.equals(f.getName())) return f;
        }
        return null;
    }

    @Test
    public void albumHomeFromItsEntryListsThePhotosThroughASyncAndOpensOne() throws Exception {
        signedIn();
        // Puts one photo in a new folder before the sync, so the list has an item to show and
        // open.
        PhotoDetailTest.photoIn(FoldersDataFactory.createFolder("Home", "24", "icon", null, null), 1400000000000L);

        Activity guide = start(FolderGuideActivity_.class, intent(FolderGuideActivity_.class));
        // The right action-bar icon ends the guide, which then starts the album home.
        guide.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(guide::isFinishing);
        HomePageActivity home = (HomePageActivity) next();
        assertNotNull(home.foldersDrawerFragment);
        assertNotNull(home.groupDrawerFragment);
        // The listener is registered before the sync starts, so its end cannot be missed.
        AtomicInteger ended = syncsEnded();
        SyncProcessService.startSyncService(true);
        await(() -> ended.get() > 0);
        assertFalse(home.isFinishing());
        RecyclerView list = home.mHomepageMainFragment.getmUiHelper().getCurrentCardFragment().mainRV;
        // Waits for the list to bind at least one item view before clicking it.
        await(() -> list.findViewById(R.id.homepage_itemviewRL) != null);
        list.findViewById(R.id.homepage_itemviewRL).performClick();
        // Only the started intent is checked; the detail screen is not run.
        assertEquals(DetailViewActivity_.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumHomeOpensTheInAppCamera() throws Exception {
        signedIn();
        HomePageActivity home = start(HomePageActivity_.class, intent(HomePageActivity_.class));
        home.startCameraMode();
        // Runs the pending fragment transaction, so the camera fragment is in the container.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homepage_container) instanceof THCameraFragment);
        assertNotNull(home.findViewById(R.id.homepage_container).findViewById(R.id.takeBtn));
    }

    @Test
    public void createAFolderByName() throws Exception {
        signedIn();
        Activity manage = start(FolderManageActivity_.class, intent(FolderManageActivity_.class));
        manage.findViewById(R.id.folder_rightBtn).performClick();
        // The edit screen is not run. Its answer is fed back under "contentStr", the extra the
        // manage screen reads.
        Intent edit = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(GeneralEditActivity_.class.getName(), edit.getComponent().getClassName());
        Intent named = new Intent();
        named.putExtra("contentStr", "Holidays");
        shadowOf(manage).receiveResult(edit, Activity.RESULT_OK, named);
        manage.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(manage::isFinishing);
        Folder folder = folderNamed("Holidays");
        assertNotNull(folder);
        assertTrue(folder.isMyFolder());
    }

    @Test
    public void sharingAFolderTheServerDoesNotKnowAddsNothing() throws Exception {
        signedIn();
        Folder folder = FoldersDataFactory.createFolder("Local", null, "icon", null, null);
        // An id the server has never seen.
        folder.setId("no-such-folder");
        // the server answers 1061 "folder not found": no shared folder comes back, none is stored
        assertNull(DataServerHelper.createSharedFolder(folder, newPhone(), "86"));
        // Both a null list and an empty one mean no shared folder was stored.
        assertTrue(folder.getShareadFolder() == null || folder.getShareadFolder().isEmpty());
    }

    @Test
    public void createCircleScreenStarts() throws Exception {
        signedIn();
        assertFalse(start(CreateCircleActivity_.class, intent(CreateCircleActivity_.class)).isFinishing());
    }
}
