/*
 * Maps Community objects to and from the SQLite table COMMUNITY through greenDAO's AbstractDao,
 * keyed by the text ID column, with an extra index on GROUP_ID. createTable and dropTable manage
 * the schema. bindValues writes the fourteen fields into a statement, and the readKey and
 * readEntity methods rebuild a key or an object from a cursor row. Properties, the CREATE TABLE
 * text, the bind indexes (ordinal + 1) and the cursor offsets all share one column order. Counts
 * are stored as integers, flags as 0/1 and timestamps as epoch milliseconds. Each entity passed
 * through attachEntity also receives the DaoSession this DAO was built with.
 */
package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.Community;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "COMMUNITY".
 */
public class CommunityDao extends AbstractDao<Community, String> {

    /**
     * Same name as the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "COMMUNITY";

    /**
     * Properties of entity Community.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used everywhere below; for example Type (13) is bound
         * at parameter 14 and read at offset + 13.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Owner_id = new Property(1, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Display_name = new Property(2, String.class, "display_name", false, "DISPLAY_NAME");
        /**
         * The counts are Integer rather than int, so a NULL column stays null instead of becoming
         * 0.
         */
        public final static Property Messages_count = new Property(3, Integer.class, "messages_count", false, "MESSAGES_COUNT");
        public final static Property Moments_count = new Property(4, Integer.class, "moments_count", false, "MOMENTS_COUNT");
        public final static Property Members_count = new Property(5, Integer.class, "members_count", false, "MEMBERS_COUNT");
        public final static Property Group_id = new Property(6, String.class, "group_id", false, "GROUP_ID");
        /**
         * ACTIVE and IS_LOCAL are stored as INTEGER 0/1 and read back as true for any nonzero
         * value.
         */
        public final static Property Active = new Property(7, Boolean.class, "active", false, "ACTIVE");
        public final static Property Local_status = new Property(8, String.class, "local_status", false, "LOCAL_STATUS");
        public final static Property Is_local = new Property(9, Boolean.class, "is_local", false, "IS_LOCAL");
        /**
         * The three Date columns hold epoch milliseconds in INTEGER columns.
         */
        public final static Property Created_at = new Property(10, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Increased_at = new Property(11, Date.class, "increased_at", false, "INCREASED_AT");
        public final static Property Updated_at = new Property(12, Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity passes that null on to the entity.
     */
    private DaoSession daoSession;


    public CommunityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can hand it to each Community that passes through it.
     */
    public CommunityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the CREATE TABLE and both CREATE INDEX statements do nothing when
        // the objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMMUNITY' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'OWNER_ID' TEXT," + // 1: owner_id
                "'DISPLAY_NAME' TEXT," + // 2: display_name
                "'MESSAGES_COUNT' INTEGER," + // 3: messages_count
                "'MOMENTS_COUNT' INTEGER," + // 4: moments_count
                "'MEMBERS_COUNT' INTEGER," + // 5: members_count
                "'GROUP_ID' TEXT," + // 6: group_id
                "'ACTIVE' INTEGER," + // 7: active
                "'LOCAL_STATUS' TEXT," + // 8: local_status
                "'IS_LOCAL' INTEGER," + // 9: is_local
                "'CREATED_AT' INTEGER," + // 10: created_at
                "'INCREASED_AT' INTEGER," + // 11: increased_at
                "'UPDATED_AT' INTEGER," + // 12: updated_at
                "'TYPE' TEXT);"); // 13: type
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_ID ON COMMUNITY (ID);");
        // Index on GROUP_ID so queries filtering by that column need not scan the whole table; it
        // honours the same ifNotExists choice.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMUNITY_GROUP_ID ON COMMUNITY (GROUP_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMUNITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Community entity) {
        // Removes values left by the previous entity on a reused statement, so every null field
        // skipped below is written as SQL NULL rather than a stale value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(2, owner_id);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(3, display_name);
        }
 
        Integer messages_count = entity.getMessages_count();
        if (messages_count != null) {
            // The Integer unboxes and widens to long; a count of 42 is bound as 42 at parameter 4.
            // A null count leaves the parameter unbound, which stores NULL.
            stmt.bindLong(4, messages_count);
        }
 
        Integer moments_count = entity.getMoments_count();
        if (moments_count != null) {
            stmt.bindLong(5, moments_count);
        }
 
        Integer members_count = entity.getMembers_count();
        if (members_count != null) {
            stmt.bindLong(6, members_count);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(7, group_id);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true is stored as 1 and false as 0, matching the != 0 test on read.
            stmt.bindLong(8, active ? 1l: 0l);
        }
 
        String local_status = entity.getLocal_status();
        if (local_status != null) {
            stmt.bindString(9, local_status);
        }
 
        Boolean is_local = entity.getIs_local();
        if (is_local != null) {
            stmt.bindLong(10, is_local ? 1l: 0l);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Stored as getTime() milliseconds; a Date of 2000 ms is bound as 2000 and becomes new
            // Date(2000) when read.
            stmt.bindLong(11, created_at.getTime());
        }
 
        Date increased_at = entity.getIncreased_at();
        if (increased_at != null) {
            stmt.bindLong(12, increased_at.getTime());
        }
 
        Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(13, updated_at.getTime());
        }
 
        String type = entity.getType();
        if (type != null) {
            // TYPE is the last column, bound at 14, which is its ordinal 13 plus one.
            stmt.bindString(14, type);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Community entity) {
        // Runs the base-class attachment first, then gives the entity this DAO's session; the
        // session is null when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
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
    public Community readEntity(Cursor cursor, int offset) {
        // Counts are read with getInt, flags as nonzero-is-true and dates from milliseconds. Each
        // NULL column gives a null field, so a missing count is null, not 0, and a missing flag is
        // null, not false.
        Community entity = new Community( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // display_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // messages_count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // moments_count
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // members_count
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // group_id
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // active
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // local_status
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // is_local
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // created_at
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // increased_at
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // updated_at
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Community entity, int offset) {
        // Refills an existing instance with the same conversions as the constructor path above; it
        // sets no session, so the entity keeps whatever session it already had.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwner_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplay_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessages_count(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMoments_count(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMembers_count(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGroup_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLocal_status(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_local(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCreated_at(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setIncreased_at(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdated_at(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Community entity, long rowId) {
        // The key is the entity's own text ID, so the SQLite row id is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Community entity) {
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
