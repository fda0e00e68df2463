package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Community_id = new Property(1, String.class, "community_id", false, "COMMUNITY_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Moment_ids_string = new Property(3, String.class, "moment_ids_string", false, "MOMENT_IDS_STRING");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property Local_status = new Property(5, String.class, "local_status", false, "LOCAL_STATUS");
        public final static Property Is_local = new Property(6, Boolean.class, "is_local", false, "IS_LOCAL");
        public final static Property Created_at = new Property(7, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(8, Date.class, "update_at", false, "UPDATE_AT");
    }

    private DaoSession daoSession;


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'COMMUNITY_ID' TEXT," + // 1: community_id
                "'USER_ID' TEXT," + // 2: user_id
                "'MOMENT_IDS_STRING' TEXT," + // 3: moment_ids_string
                "'STATUS' TEXT," + // 4: status
                "'LOCAL_STATUS' TEXT," + // 5: local_status
                "'IS_LOCAL' INTEGER," + // 6: is_local
                "'CREATED_AT' INTEGER," + // 7: created_at
                "'UPDATE_AT' INTEGER);"); // 8: update_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String community_id = entity.getCommunity_id();
        if (community_id != null) {
            stmt.bindString(2, community_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String moment_ids_string = entity.getMoment_ids_string();
        if (moment_ids_string != null) {
            stmt.bindString(4, moment_ids_string);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
 
        String local_status = entity.getLocal_status();
        if (local_status != null) {
            stmt.bindString(6, local_status);
        }
 
        Boolean is_local = entity.getIs_local();
        if (is_local != null) {
            stmt.bindLong(7, is_local ? 1l: 0l);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(8, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(9, update_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Message entity) {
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
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // community_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moment_ids_string
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // local_status
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // is_local
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // created_at
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // update_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCommunity_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMoment_ids_string(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocal_status(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIs_local(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCreated_at(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setUpdate_at(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Message entity) {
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
