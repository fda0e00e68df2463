package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.SharedFolder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "SHARED_FOLDER".
 */
public class SharedFolderDao extends AbstractDao<SharedFolder, String> {

    public static final String TABLENAME = "SHARED_FOLDER";

    /**
     * Properties of entity SharedFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Share_key = new Property(2, String.class, "share_key", false, "SHARE_KEY");
        public final static Property Folder_id = new Property(3, String.class, "folder_id", false, "FOLDER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Usn = new Property(5, Long.class, "usn", false, "USN");
        public final static Property Share_to = new Property(6, String.class, "share_to", false, "SHARE_TO");
        public final static Property Accepted = new Property(7, Boolean.class, "accepted", false, "ACCEPTED");
        public final static Property Created_at = new Property(8, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(9, Date.class, "update_at", false, "UPDATE_AT");
        public final static Property Dirty = new Property(10, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Active = new Property(11, Boolean.class, "active", false, "ACTIVE");
    }

    private DaoSession daoSession;


    public SharedFolderDao(DaoConfig config) {
        super(config);
    }
    
    public SharedFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SHARED_FOLDER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_ID' TEXT," + // 1: user_id
                "'SHARE_KEY' TEXT," + // 2: share_key
                "'FOLDER_ID' TEXT," + // 3: folder_id
                "'NAME' TEXT," + // 4: name
                "'USN' INTEGER," + // 5: usn
                "'SHARE_TO' TEXT," + // 6: share_to
                "'ACCEPTED' INTEGER," + // 7: accepted
                "'CREATED_AT' INTEGER," + // 8: created_at
                "'UPDATE_AT' INTEGER," + // 9: update_at
                "'DIRTY' INTEGER," + // 10: dirty
                "'ACTIVE' INTEGER);"); // 11: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHARED_FOLDER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SharedFolder entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String share_key = entity.getShare_key();
        if (share_key != null) {
            stmt.bindString(3, share_key);
        }
 
        String folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindString(4, folder_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long usn = entity.getUsn();
        if (usn != null) {
            stmt.bindLong(6, usn);
        }
 
        String share_to = entity.getShare_to();
        if (share_to != null) {
            stmt.bindString(7, share_to);
        }
 
        Boolean accepted = entity.getAccepted();
        if (accepted != null) {
            stmt.bindLong(8, accepted ? 1l: 0l);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(9, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(10, update_at.getTime());
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(11, dirty ? 1l: 0l);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(12, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(SharedFolder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SharedFolder readEntity(Cursor cursor, int offset) {
        SharedFolder entity = new SharedFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // share_key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folder_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // usn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // share_to
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // accepted
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // created_at
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // update_at
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // dirty
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // active
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SharedFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShare_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolder_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsn(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setShare_to(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccepted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setCreated_at(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setUpdate_at(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setDirty(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setActive(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SharedFolder entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SharedFolder entity) {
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
