package com.soltefen.album.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.Model.EventBus.FolderAddContactsEvent;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.server.factory.SyncRequestServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.View.group.ContactsActivity_;
import com.soltefen.album.View.homePage.Folders.FolderAcceptActivity_;
import com.soltefen.album.View.homePage.Folders.FolderIconManageActivity_;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity_;
import com.soltefen.album.View.utils.GeneralEditActivity_;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album folders kept on the server through the sync: renamed and given an icon, deleted, shared and accepted or rejected. */
public class FolderJobsTest extends AppTestBase {

    /**
     * A folder made on this device, sent up by a sync and come back down with the next one (until a device has
     * had a chunk down, each sync is a full one, which drops the edits not sent yet).
     */
    private static Folder synced(String name) throws Exception {
        final AtomicInteger done = syncsEnded();
        final String id = FoldersDataFactory.createFolder(name, "24", "icon", null, null).getId();
        while (UserSPHelper.getLastSyncTime() == 0 || FolderFactory.getInstance().getFolderByGeneralId(id).getIs_local()) {
            final int before = done.get();
            SyncProcessService.startSyncService(true);
            await(() -> done.get() > before);
        }
        SyncProcessService.lastSyncTime = 0; // the user acts later than the 3 s the sync waits between two runs
        return FolderFactory.getInstance().getFolderByGeneralId(id);
    }

    /** The folder as the server keeps it, read with the sync's own download. */
    private static Folder onServer(String id) throws Exception {
        for (Folder f : SyncRequestServiceFactory.getSyncChunk(0, 1000).data.folders) {
            if (id.equals(f.getId())) return f;
        }
        return null;
    }

    private static FragmentActivity manage(Folder folder) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderManageActivity_.class).putExtra("folderId", folder.getId());
        FragmentActivity manage = start(FolderManageActivity_.class, intent);
        await(() -> folder.getName().contentEquals(((TextView) manage.findViewById(R.id.folder_Name)).getText()));
        return manage;
    }

    @Test
    public void renamedFolderAndItsNewIconReachTheServer() throws Exception {
        signUp(newPhone(), "secret1");
        Folder folder = synced("Trip");
        FragmentActivity manage = manage(folder);

        manage.findViewById(R.id.folder_rightBtn).performClick();
        Intent request = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(GeneralEditActivity_.class.getName(), request.getComponent().getClassName());
        Activity edit = start(GeneralEditActivity_.class, request);
        ((EditText) edit.findViewById(R.id.general_editActivity_ET)).setText("Road trip");
        edit.findViewById(R.id.th_actionbar_rightIcon).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(manage).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        await(() -> "Road trip".equals(onServer(folder.getId()).getName()));

        // and an icon picked for it
        manage.findViewById(R.id.folder_leftBtn).performClick();
        Intent pick = shadowOf(manage).getNextStartedActivityForResult().intent;
        Activity icons = start(FolderIconManageActivity_.class, pick);
        RecyclerView grid = (RecyclerView) icons.findViewById(R.id.iconRecyclerView);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(2).findViewById(R.id.imageView).performClick();
        icons.findViewById(R.id.th_actionbar_rightIcon).performClick();
        shadowOf(manage).receiveResult(pick, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        await(() -> "family".equals(FolderFactory.getInstance().getFolderByGeneralId(folder.getId()).getIcon()));
        SyncProcessService.lastSyncTime = 0;
        SyncProcessService.startSyncService(); // the screen keeps it for the next sync
        await(() -> "family".equals(onServer(folder.getId()).getIcon()));
    }

    @Test
    public void doneOnAPhotoCoveredFolderWithNoIconPickedAsksForAnIcon() throws Exception {
        signUp(newPhone(), "secret1");
        Folder folder = FoldersDataFactory.createFolder("Faces", "cover.jpg", Folder.ICON_TYPE_IMAGE, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderIconManageActivity_.class).putExtra("folderId", folder.getId());
        Activity icons = start(FolderIconManageActivity_.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        icons.findViewById(R.id.th_actionbar_rightIcon).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(icons.getString(R.string.nullFolderIcon), toastText());
        assertFalse(icons.isFinishing());
    }

    @Test
    public void deletedFolderIsDeletedOnTheServer() throws Exception {
        signUp(newPhone(), "secret1");
        Folder folder = synced("Old");
        GlobalVariables.setHomePageToRoot(); // as the album home, which opens this screen, does
        FragmentActivity manage = manage(folder);
        manage.findViewById(R.id.folderDeleteBtn).performClick();
        await(() -> manage.getSupportFragmentManager().findFragmentByTag("deleteConfirmDialog") != null);
        DialogFragment dialog = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("deleteConfirmDialog");
        ((ViewGroup) dialog.getDialog().findViewById(R.id.info_dialog_btnLL)).findViewWithTag(1).performClick();
        await(manage::isFinishing);
        await(() -> !onServer(folder.getId()).getActive());
    }

    /** The owner shares a new folder with the friend, who then opens the invitations screen: its list. */
    private static ListView invitationsOf(LoginServerBean friend, String name) throws Exception {
        Folder folder = synced(name);
        FragmentActivity manage = manage(folder);
        manage.findViewById(R.id.folder_header_addBtn).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsActivity_.class.getName(), pick.getComponent().getClassName());
        // the contact picker answers with the friends picked
        EventBus.getDefault().post(new FolderAddContactsEvent(pick.getStringExtra("folderId"), Collections.singletonList(friend.user), true));
        await(() -> SyncRequestServiceFactory.getSyncChunk(0, 1000).data.sharedFolders.size() == 1);

        friend.saveLoginServerBean();
        Activity accept = start(FolderAcceptActivity_.class, new Intent(RuntimeEnvironment.getApplication(), FolderAcceptActivity_.class));
        ListView list = (ListView) accept.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString().contains(name));
        return list;
    }

    @Test
    public void aFriendAcceptsASharedFolder() throws Exception {
        LoginServerBean friend = signUp(newPhone(), "secret1");
        signUp(newPhone(), "secret1");
        ListView invitations = invitationsOf(friend, "Party");
        invitations.getChildAt(0).findViewById(R.id.btnAccept).performClick();
        await(((Activity) invitations.getContext())::isFinishing);
        List<LinkedFolder> linked = SyncRequestServiceFactory.getSyncChunk(0, 1000).data.linkedFolders;
        assertEquals(1, linked.size());
        assertEquals("Party", linked.get(0).getShare_name());
    }

    @Test
    public void aRejectedInvitationIsGone() throws Exception {
        LoginServerBean friend = signUp(newPhone(), "secret1");
        signUp(newPhone(), "secret1");
        ListView invitations = invitationsOf(friend, "Work");
        invitations.getChildAt(0).findViewById(R.id.btnReject).performClick();
        await(((Activity) invitations.getContext())::isFinishing);
        assertTrue(UsersServiceFactory.getAppNotifyModel().invitations.isEmpty());
        assertTrue(SyncRequestServiceFactory.getSyncChunk(0, 1000).data.linkedFolders.isEmpty());
    }
}
