package com.soltefen.album.background;

import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.AppTestBase;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FolderServiceFactory;
import com.soltefen.album.bean.Folder;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The album sync: local changes go up and come back with the server's usn; server changes come down in chunks. */
public class SyncTest extends AppTestBase {

    private static Folder named(String name) {
        // Returns null when no shown folder has the name.
        List<Folder> folders = FolderFactory.getInstance().getAllNeedShowFolders();
        for (Folder folder : folders) {
            if (name.equals(folder.getName())) return folder;
        }
        return null;
    }

    @Test
    public void localFolderGoesUpAndComesBackWithTheServersUsn() throws Exception {
        signUp(newPhone(), "secret1");
        Folder local = FolderFactory.getInstance().createFolderToDB(null, "Trip", "star", "icon", null, "normal", null);
        assertTrue(SyncProcessService.startSyncService(true));
        // the sync keeps the server's update count once the chunk is in
        await(() -> named("Trip") != null && !named("Trip").getIs_local() && UserSPHelper.getSyncUpdateCount() == (long) named("Trip").getUsn());
        Folder synced = named("Trip");
        // The server gives the folder its own id; the local id is kept as client_id.
        assertFalse(synced.getId().equals(local.getId()));
        assertEquals(local.getId(), synced.getClient_id());
        // Nothing is left marked for upload.
        assertTrue(FolderFactory.getInstance().getAllNeedSendChangeFolders().isEmpty());
    }

    @Test
    public void serverChangesComeDownInChunksAndAFullResyncClearsStaleRows() throws Exception {
        signUp(newPhone(), "secret1");
        // Twelve server-side folders, so the update count ends at 12.
        for (int i = 0; i < 12; i++) {
            FolderServiceFactory.createFolder("c" + i, null, "F" + i, "normal", null, "star", "icon", null);
        }
        // The first sync has to end before a full one is forced, or the two would overlap.
        final AtomicInteger done = syncsEnded();
        SyncProcessService.startSyncService(true);
        await(() -> done.get() == 1); // the whole sync, before a full one is asked for
        assertEquals(12, UserSPHelper.getSyncUpdateCount());
        assertEquals(12, FolderFactory.getInstance().getAllNeedShowFolders().size());

        // A row that looks synced (not local, not dirty, active) but that the server never had.
        // Only a full resync can find it stale.
        Folder stale = new Folder("gone");
        stale.setUser_id(named("F0").getUser_id());
        stale.setName("Gone");
        stale.setIs_local(false);
        stale.setDirty(false);
        stale.setActive(true);
        // usn 1 is below the update count of 12.
        stale.setUsn(1L);
        FolderFactory.getInstance().addData(stale);
        SyncProcessService.forceFullSync();
        SyncProcessService.startSyncService(true);
        // The update count stays 12: the full resync brings the same 12 server changes and no new
        // one.
        await(() -> named("Gone") == null && UserSPHelper.getSyncUpdateCount() == 12);
        assertEquals(12, FolderFactory.getInstance().getAllNeedShowFolders().size());
    }
}
