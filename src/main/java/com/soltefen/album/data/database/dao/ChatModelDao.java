/*
 * Maps ChatModel objects to and from the SQLite table CHAT_MODEL through greenDAO's AbstractDao,
 * keyed by the text ID column. The static createTable and dropTable manage the schema. bindValues
 * writes an entity into an insert or update statement, and the readKey and readEntity methods turn
 * a cursor row back into a key or an object. Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets all share one column order, so a column change must be made in each
 * place. Booleans are stored as 0/1 integers and dates as epoch milliseconds.
 */
package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.ChatModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "CHAT_MODEL".
 */
public class ChatModelDao extends AbstractDao<ChatModel, String> {

    /**
     * Same name as the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_MODEL";

    /**
     * Properties of entity ChatModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position, so Created_at (4) is bound at parameter 5
         * and read at offset + 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Is_tmp = new Property(1, Boolean.class, "is_tmp", false, "IS_TMP");
        public final static Property Can_notify = new Property(2, Boolean.class, "can_notify", false, "CAN_NOTIFY");
        public final static Property Created_by = new Property(3, String.class, "created_by", false, "CREATED_BY");
        public final static Property Created_at = new Property(4, Date.class, "created_at", false, "CREATED_AT");
    }


    public ChatModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass; ChatModel entities get no session attached by this
     * DAO.
     */
    public ChatModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, both the CREATE TABLE and the CREATE INDEX statement do nothing
        // when the object already exists, so a repeated create does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_MODEL' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'IS_TMP' INTEGER," + // 1: is_tmp
                "'CAN_NOTIFY' INTEGER," + // 2: can_notify
                "'CREATED_BY' TEXT," + // 3: created_by
                "'CREATED_AT' INTEGER);"); // 4: created_at
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MODEL_ID ON CHAT_MODEL (ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatModel entity) {
        // Removes values left by the previous entity on a reused statement, so each null field
        // skipped below ends up as SQL NULL rather than a stale value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean is_tmp = entity.getIs_tmp();
        if (is_tmp != null) {
            // true is stored as 1 and false as 0, which the != 0 test in readEntity turns back
            // into the same Boolean.
            stmt.bindLong(2, is_tmp ? 1l: 0l);
        }
 
        Boolean can_notify = entity.getCan_notify();
        if (can_notify != null) {
            stmt.bindLong(3, can_notify ? 1l: 0l);
        }
 
        String created_by = entity.getCreated_by();
        if (created_by != null) {
            stmt.bindString(4, created_by);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Stored as milliseconds since the epoch; a Date of 1500 ms is bound as 1500 and reads
            // back as new Date(1500).
            stmt.bindLong(5, created_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is its ID
        // column; a NULL ID yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatModel readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_TMP or CAN_NOTIFY value reads as true. A NULL column gives a null field,
        // not false.
        ChatModel entity = new ChatModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // is_tmp
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // can_notify
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // created_by
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // created_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatModel entity, int offset) {
        // Refills an existing instance with the same conversions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIs_tmp(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCan_notify(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCreated_by(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ChatModel entity, long rowId) {
        // The key is the entity's own text ID, so the SQLite row id is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChatModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill existing instances through the in-place
        // readEntity.
        return true;
    }
    
}
