package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.MomentLikes;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MOMENT_LIKES".
 */
public class MomentLikesDao extends AbstractDao<MomentLikes, String> {

    public static final String TABLENAME = "MOMENT_LIKES";

    /**
     * Properties of entity MomentLikes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Moment_id = new Property(1, String.class, "moment_id", false, "MOMENT_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Display_name = new Property(3, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Profile_picture = new Property(4, String.class, "profile_picture", false, "PROFILE_PICTURE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Reply_name = new Property(6, String.class, "reply_name", false, "REPLY_NAME");
        public final static Property Reply_user_id = new Property(7, String.class, "reply_user_id", false, "REPLY_USER_ID");
        public final static Property Emoticon = new Property(8, String.class, "emoticon", false, "EMOTICON");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property Privacy = new Property(10, Boolean.class, "privacy", false, "PRIVACY");
        public final static Property Created_at = new Property(11, Date.class, "created_at", false, "CREATED_AT");
    }


    public MomentLikesDao(DaoConfig config) {
        super(config);
    }
    
    public MomentLikesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MOMENT_LIKES' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MOMENT_ID' TEXT," + // 1: moment_id
                "'USER_ID' TEXT," + // 2: user_id
                "'DISPLAY_NAME' TEXT," + // 3: display_name
                "'PROFILE_PICTURE' TEXT," + // 4: profile_picture
                "'CONTENT' TEXT," + // 5: content
                "'REPLY_NAME' TEXT," + // 6: reply_name
                "'REPLY_USER_ID' TEXT," + // 7: reply_user_id
                "'EMOTICON' TEXT," + // 8: emoticon
                "'TYPE' TEXT," + // 9: type
                "'PRIVACY' INTEGER," + // 10: privacy
                "'CREATED_AT' INTEGER);"); // 11: created_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOMENT_LIKES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MomentLikes entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String moment_id = entity.getMoment_id();
        if (moment_id != null) {
            stmt.bindString(2, moment_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(4, display_name);
        }
 
        String profile_picture = entity.getProfile_picture();
        if (profile_picture != null) {
            stmt.bindString(5, profile_picture);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String reply_name = entity.getReply_name();
        if (reply_name != null) {
            stmt.bindString(7, reply_name);
        }
 
        String reply_user_id = entity.getReply_user_id();
        if (reply_user_id != null) {
            stmt.bindString(8, reply_user_id);
        }
 
        String emoticon = entity.getEmoticon();
        if (emoticon != null) {
            stmt.bindString(9, emoticon);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        Boolean privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindLong(11, privacy ? 1l: 0l);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(12, created_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MomentLikes readEntity(Cursor cursor, int offset) {
        MomentLikes entity = new MomentLikes( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // moment_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // display_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profile_picture
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reply_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reply_user_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emoticon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // privacy
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)) // created_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MomentLikes entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMoment_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplay_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfile_picture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReply_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReply_user_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmoticon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrivacy(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCreated_at(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MomentLikes entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MomentLikes entity) {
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
