package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.FOFriends;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "FOFRIENDS".
 */
public class FOFriendsDao extends AbstractDao<FOFriends, String> {

    public static final String TABLENAME = "FOFRIENDS";

    /**
     * Properties of entity FOFriends.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Shared_note = new Property(1, String.class, "shared_note", false, "SHARED_NOTE");
        public final static Property Fof_id = new Property(2, String.class, "fof_id", false, "FOF_ID");
        public final static Property Active = new Property(3, Boolean.class, "active", false, "ACTIVE");
        public final static Property Created_at = new Property(4, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(5, Date.class, "update_at", false, "UPDATE_AT");
    }

    private DaoSession daoSession;


    public FOFriendsDao(DaoConfig config) {
        super(config);
    }
    
    public FOFriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FOFRIENDS' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SHARED_NOTE' TEXT," + // 1: shared_note
                "'FOF_ID' TEXT," + // 2: fof_id
                "'ACTIVE' INTEGER," + // 3: active
                "'CREATED_AT' INTEGER," + // 4: created_at
                "'UPDATE_AT' INTEGER);"); // 5: update_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOFRIENDS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FOFriends entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String shared_note = entity.getShared_note();
        if (shared_note != null) {
            stmt.bindString(2, shared_note);
        }
 
        String fof_id = entity.getFof_id();
        if (fof_id != null) {
            stmt.bindString(3, fof_id);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(4, active ? 1l: 0l);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(5, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(6, update_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(FOFriends entity) {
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
    public FOFriends readEntity(Cursor cursor, int offset) {
        FOFriends entity = new FOFriends( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shared_note
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fof_id
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // active
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // created_at
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // update_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FOFriends entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShared_note(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFof_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActive(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setUpdate_at(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FOFriends entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FOFriends entity) {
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
