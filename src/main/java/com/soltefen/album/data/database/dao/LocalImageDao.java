package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.LocalImage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_IMAGE".
 */
public class LocalImageDao extends AbstractDao<LocalImage, String> {

    public static final String TABLENAME = "LOCAL_IMAGE";

    /**
     * Properties of entity LocalImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Path = new Property(0, String.class, "path", true, "PATH");
        public final static Property Check_sum = new Property(1, String.class, "check_sum", false, "CHECK_SUM");
        public final static Property File_size = new Property(2, Long.class, "file_size", false, "FILE_SIZE");
        public final static Property Last_modify_time = new Property(3, Long.class, "last_modify_time", false, "LAST_MODIFY_TIME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Orientation = new Property(5, Integer.class, "orientation", false, "ORIENTATION");
        public final static Property Media_width = new Property(6, Integer.class, "media_width", false, "MEDIA_WIDTH");
        public final static Property Media_height = new Property(7, Integer.class, "media_height", false, "MEDIA_HEIGHT");
        public final static Property Video_duration = new Property(8, Integer.class, "video_duration", false, "VIDEO_DURATION");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public final static Property Thumbnail_path = new Property(10, String.class, "thumbnail_path", false, "THUMBNAIL_PATH");
        public final static Property Taken_at_gmt = new Property(11, Long.class, "taken_at_gmt", false, "TAKEN_AT_GMT");
    }


    public LocalImageDao(DaoConfig config) {
        super(config);
    }
    
    public LocalImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOCAL_IMAGE' (" + //
                "'PATH' TEXT PRIMARY KEY NOT NULL ," + // 0: path
                "'CHECK_SUM' TEXT," + // 1: check_sum
                "'FILE_SIZE' INTEGER," + // 2: file_size
                "'LAST_MODIFY_TIME' INTEGER," + // 3: last_modify_time
                "'TYPE' TEXT," + // 4: type
                "'ORIENTATION' INTEGER," + // 5: orientation
                "'MEDIA_WIDTH' INTEGER," + // 6: media_width
                "'MEDIA_HEIGHT' INTEGER," + // 7: media_height
                "'VIDEO_DURATION' INTEGER," + // 8: video_duration
                "'LOCATION' TEXT," + // 9: location
                "'THUMBNAIL_PATH' TEXT," + // 10: thumbnail_path
                "'TAKEN_AT_GMT' INTEGER);"); // 11: taken_at_gmt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCAL_IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalImage entity) {
        stmt.clearBindings();
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }
 
        String check_sum = entity.getCheck_sum();
        if (check_sum != null) {
            stmt.bindString(2, check_sum);
        }
 
        Long file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindLong(3, file_size);
        }
 
        Long last_modify_time = entity.getLast_modify_time();
        if (last_modify_time != null) {
            stmt.bindLong(4, last_modify_time);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(6, orientation);
        }
 
        Integer media_width = entity.getMedia_width();
        if (media_width != null) {
            stmt.bindLong(7, media_width);
        }
 
        Integer media_height = entity.getMedia_height();
        if (media_height != null) {
            stmt.bindLong(8, media_height);
        }
 
        Integer video_duration = entity.getVideo_duration();
        if (video_duration != null) {
            stmt.bindLong(9, video_duration);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
 
        String thumbnail_path = entity.getThumbnail_path();
        if (thumbnail_path != null) {
            stmt.bindString(11, thumbnail_path);
        }
 
        Long taken_at_gmt = entity.getTaken_at_gmt();
        if (taken_at_gmt != null) {
            stmt.bindLong(12, taken_at_gmt);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalImage readEntity(Cursor cursor, int offset) {
        LocalImage entity = new LocalImage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // check_sum
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // file_size
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // last_modify_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orientation
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // media_width
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // media_height
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // video_duration
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // location
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnail_path
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // taken_at_gmt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalImage entity, int offset) {
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCheck_sum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_size(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLast_modify_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrientation(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMedia_width(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMedia_height(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVideo_duration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbnail_path(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTaken_at_gmt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LocalImage entity, long rowId) {
        return entity.getPath();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LocalImage entity) {
        if(entity != null) {
            return entity.getPath();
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
