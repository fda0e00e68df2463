package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.LinkedFolder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "LINKED_FOLDER".
 */
public class LinkedFolderDao extends AbstractDao<LinkedFolder, String> {

    public static final String TABLENAME = "LINKED_FOLDER";

    /**
     * Properties of entity LinkedFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Shared_folder_id = new Property(2, String.class, "shared_folder_id", false, "SHARED_FOLDER_ID");
        public final static Property Share_key = new Property(3, String.class, "share_key", false, "SHARE_KEY");
        public final static Property Share_name = new Property(4, String.class, "share_name", false, "SHARE_NAME");
        public final static Property Usn = new Property(5, Long.class, "usn", false, "USN");
        public final static Property Created_at = new Property(6, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(7, Date.class, "update_at", false, "UPDATE_AT");
        public final static Property Dirty = new Property(8, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Active = new Property(9, Boolean.class, "active", false, "ACTIVE");
    }


    public LinkedFolderDao(DaoConfig config) {
        super(config);
    }
    
    public LinkedFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LINKED_FOLDER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_ID' TEXT," + // 1: user_id
                "'SHARED_FOLDER_ID' TEXT," + // 2: shared_folder_id
                "'SHARE_KEY' TEXT," + // 3: share_key
                "'SHARE_NAME' TEXT," + // 4: share_name
                "'USN' INTEGER," + // 5: usn
                "'CREATED_AT' INTEGER," + // 6: created_at
                "'UPDATE_AT' INTEGER," + // 7: update_at
                "'DIRTY' INTEGER," + // 8: dirty
                "'ACTIVE' INTEGER);"); // 9: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINKED_FOLDER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkedFolder entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String shared_folder_id = entity.getShared_folder_id();
        if (shared_folder_id != null) {
            stmt.bindString(3, shared_folder_id);
        }
 
        String share_key = entity.getShare_key();
        if (share_key != null) {
            stmt.bindString(4, share_key);
        }
 
        String share_name = entity.getShare_name();
        if (share_name != null) {
            stmt.bindString(5, share_name);
        }
 
        Long usn = entity.getUsn();
        if (usn != null) {
            stmt.bindLong(6, usn);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(7, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(8, update_at.getTime());
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(9, dirty ? 1l: 0l);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(10, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkedFolder readEntity(Cursor cursor, int offset) {
        LinkedFolder entity = new LinkedFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shared_folder_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // share_key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // share_name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // usn
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // created_at
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // update_at
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // dirty
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // active
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkedFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShared_folder_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShare_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShare_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsn(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreated_at(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setUpdate_at(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDirty(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setActive(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LinkedFolder entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LinkedFolder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
