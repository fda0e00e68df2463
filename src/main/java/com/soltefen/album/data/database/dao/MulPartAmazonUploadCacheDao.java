package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.MulPartAmazonUploadCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MUL_PART_AMAZON_UPLOAD_CACHE".
 */
public class MulPartAmazonUploadCacheDao extends AbstractDao<MulPartAmazonUploadCache, Long> {

    public static final String TABLENAME = "MUL_PART_AMAZON_UPLOAD_CACHE";

    /**
     * Properties of entity MulPartAmazonUploadCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, Long.class, "value", false, "VALUE");
        public final static Property Offset = new Property(3, Long.class, "offset", false, "OFFSET");
        public final static Property Part_number = new Property(4, Integer.class, "part_number", false, "PART_NUMBER");
        public final static Property E_tag = new Property(5, String.class, "e_tag", false, "E_TAG");
        public final static Property Upload_id = new Property(6, String.class, "upload_id", false, "UPLOAD_ID");
        public final static Property Bucket = new Property(7, String.class, "bucket", false, "BUCKET");
        public final static Property Region = new Property(8, String.class, "region", false, "REGION");
        public final static Property Pictures = new Property(9, String.class, "pictures", false, "PICTURES");
        public final static Property Videos = new Property(10, String.class, "videos", false, "VIDEOS");
        public final static Property Session_token = new Property(11, String.class, "session_token", false, "SESSION_TOKEN");
        public final static Property Access_key_id = new Property(12, String.class, "access_key_id", false, "ACCESS_KEY_ID");
        public final static Property Secret_access_key = new Property(13, String.class, "secret_access_key", false, "SECRET_ACCESS_KEY");
        public final static Property Expiration = new Property(14, Long.class, "expiration", false, "EXPIRATION");
        public final static Property Expires_in = new Property(15, Long.class, "expires_in", false, "EXPIRES_IN");
        public final static Property Token_start_time = new Property(16, Long.class, "token_start_time", false, "TOKEN_START_TIME");
    }


    public MulPartAmazonUploadCacheDao(DaoConfig config) {
        super(config);
    }
    
    public MulPartAmazonUploadCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MUL_PART_AMAZON_UPLOAD_CACHE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KEY' TEXT," + // 1: key
                "'VALUE' INTEGER," + // 2: value
                "'OFFSET' INTEGER," + // 3: offset
                "'PART_NUMBER' INTEGER," + // 4: part_number
                "'E_TAG' TEXT," + // 5: e_tag
                "'UPLOAD_ID' TEXT," + // 6: upload_id
                "'BUCKET' TEXT," + // 7: bucket
                "'REGION' TEXT," + // 8: region
                "'PICTURES' TEXT," + // 9: pictures
                "'VIDEOS' TEXT," + // 10: videos
                "'SESSION_TOKEN' TEXT," + // 11: session_token
                "'ACCESS_KEY_ID' TEXT," + // 12: access_key_id
                "'SECRET_ACCESS_KEY' TEXT," + // 13: secret_access_key
                "'EXPIRATION' INTEGER," + // 14: expiration
                "'EXPIRES_IN' INTEGER," + // 15: expires_in
                "'TOKEN_START_TIME' INTEGER);"); // 16: token_start_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MUL_PART_AMAZON_UPLOAD_CACHE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MulPartAmazonUploadCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        Long value = entity.getValue();
        if (value != null) {
            stmt.bindLong(3, value);
        }
 
        Long offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(4, offset);
        }
 
        Integer part_number = entity.getPart_number();
        if (part_number != null) {
            stmt.bindLong(5, part_number);
        }
 
        String e_tag = entity.getE_tag();
        if (e_tag != null) {
            stmt.bindString(6, e_tag);
        }
 
        String upload_id = entity.getUpload_id();
        if (upload_id != null) {
            stmt.bindString(7, upload_id);
        }
 
        String bucket = entity.getBucket();
        if (bucket != null) {
            stmt.bindString(8, bucket);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(9, region);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(10, pictures);
        }
 
        String videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(11, videos);
        }
 
        String session_token = entity.getSession_token();
        if (session_token != null) {
            stmt.bindString(12, session_token);
        }
 
        String access_key_id = entity.getAccess_key_id();
        if (access_key_id != null) {
            stmt.bindString(13, access_key_id);
        }
 
        String secret_access_key = entity.getSecret_access_key();
        if (secret_access_key != null) {
            stmt.bindString(14, secret_access_key);
        }
 
        Long expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindLong(15, expiration);
        }
 
        Long expires_in = entity.getExpires_in();
        if (expires_in != null) {
            stmt.bindLong(16, expires_in);
        }
 
        Long token_start_time = entity.getToken_start_time();
        if (token_start_time != null) {
            stmt.bindLong(17, token_start_time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MulPartAmazonUploadCache readEntity(Cursor cursor, int offset) {
        MulPartAmazonUploadCache entity = new MulPartAmazonUploadCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // offset
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // part_number
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // e_tag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // upload_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bucket
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // region
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pictures
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videos
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // session_token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // access_key_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // secret_access_key
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // expiration
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // expires_in
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // token_start_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MulPartAmazonUploadCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOffset(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPart_number(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setE_tag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpload_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBucket(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRegion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPictures(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideos(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSession_token(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAccess_key_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSecret_access_key(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExpiration(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setExpires_in(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setToken_start_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MulPartAmazonUploadCache entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MulPartAmazonUploadCache entity) {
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
