/*
 * Sets up the app's local SQLite schema for greenDAO, with 21 entity tables at schema version 9.
 * The static createAllTables and dropAllTables methods create or drop every table by calling each
 * generated DAO in the same fixed order. OpenHelper and DevOpenHelper connect this to Android's
 * SQLiteOpenHelper: a new database file gets all tables, and DevOpenHelper handles a version
 * change by dropping and recreating everything. A DaoMaster is built on an open database and
 * registers one DaoConfig per DAO class; newSession then hands those configs to a DaoSession,
 * which is where the actual DAOs live.
 */
package com.soltefen.album.data.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it, for example from 9 to 10,
     * makes Android call onUpgrade(db, 9, 10) the next time an existing database file is opened,
     * and with DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE for its entity. With ifNotExists true, a table that
        // already exists is skipped. With false, an existing table makes SQLite throw, and the
        // tables listed after it are not created.
        UserDao.createTable(db, ifNotExists);
        ContactUserDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        MulPartAmazonUploadCacheDao.createTable(db, ifNotExists);
        MulPartQiniuUploadCacheDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        SharedFolderDao.createTable(db, ifNotExists);
        LinkedFolderDao.createTable(db, ifNotExists);
        ImageDao.createTable(db, ifNotExists);
        MomentDao.createTable(db, ifNotExists);
        CommunityMemberDao.createTable(db, ifNotExists);
        CommunityDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MomentInMessageDao.createTable(db, ifNotExists);
        LocalImageDao.createTable(db, ifNotExists);
        MomentCommentsDao.createTable(db, ifNotExists);
        MomentLikesDao.createTable(db, ifNotExists);
        FriendsDao.createTable(db, ifNotExists);
        FOFriendsDao.createTable(db, ifNotExists);
        ChatModelDao.createTable(db, ifNotExists);
        ContactLocalDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops the same 21 tables that createAllTables creates. With ifExists true, a table the
        // file never had is skipped instead of making the whole drop fail.
        UserDao.dropTable(db, ifExists);
        ContactUserDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        MulPartAmazonUploadCacheDao.dropTable(db, ifExists);
        MulPartQiniuUploadCacheDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        SharedFolderDao.dropTable(db, ifExists);
        LinkedFolderDao.dropTable(db, ifExists);
        ImageDao.dropTable(db, ifExists);
        MomentDao.dropTable(db, ifExists);
        CommunityMemberDao.dropTable(db, ifExists);
        CommunityDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MomentInMessageDao.dropTable(db, ifExists);
        LocalImageDao.dropTable(db, ifExists);
        MomentCommentsDao.dropTable(db, ifExists);
        MomentLikesDao.dropTable(db, ifExists);
        FriendsDao.dropTable(db, ifExists);
        FOFriendsDao.dropTable(db, ifExists);
        ChatModelDao.dropTable(db, ifExists);
        ContactLocalDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies only onCreate. A subclass must still implement
     * SQLiteOpenHelper's onUpgrade, and that method decides whether data survives a version
     * change.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only for a database that has no version yet, so no
            // table can exist and ifNotExists is false.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all 21 tables is lost here. ifExists is true so that a table added in
            // the new version but missing from the old file does not stop the drop, and onCreate
            // then rebuilds the full schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * registerDaoClass builds one DaoConfig per DAO class into daoConfigMap, keyed by that class.
     * DaoSession looks each config up by the same key, so a DAO used there but not registered here
     * makes map.get return null and the session constructor fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(ContactUserDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(MulPartAmazonUploadCacheDao.class);
        registerDaoClass(MulPartQiniuUploadCacheDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(SharedFolderDao.class);
        registerDaoClass(LinkedFolderDao.class);
        registerDaoClass(ImageDao.class);
        registerDaoClass(MomentDao.class);
        registerDaoClass(CommunityMemberDao.class);
        registerDaoClass(CommunityDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MomentInMessageDao.class);
        registerDaoClass(LocalImageDao.class);
        registerDaoClass(MomentCommentsDao.class);
        registerDaoClass(MomentLikesDao.class);
        registerDaoClass(FriendsDao.class);
        registerDaoClass(FOFriendsDao.class);
        registerDaoClass(ChatModelDao.class);
        registerDaoClass(ContactLocalDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice within one session
        // returns the same Java object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
