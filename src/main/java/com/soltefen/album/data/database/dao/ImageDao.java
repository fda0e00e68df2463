package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.Image;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "IMAGE".
 */
public class ImageDao extends AbstractDao<Image, String> {

    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Client_id = new Property(1, String.class, "client_id", false, "CLIENT_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Is_local = new Property(3, Boolean.class, "is_local", false, "IS_LOCAL");
        public final static Property User_id = new Property(4, String.class, "user_id", false, "USER_ID");
        public final static Property Upload_state = new Property(5, String.class, "upload_state", false, "UPLOAD_STATE");
        public final static Property Uploaded_size = new Property(6, Integer.class, "uploaded_size", false, "UPLOADED_SIZE");
        public final static Property Upload_failure_reason = new Property(7, String.class, "upload_failure_reason", false, "UPLOAD_FAILURE_REASON");
        public final static Property Upload_group = new Property(8, String.class, "upload_group", false, "UPLOAD_GROUP");
        public final static Property Upload_key_for = new Property(9, String.class, "upload_key_for", false, "UPLOAD_KEY_FOR");
        public final static Property Service = new Property(10, String.class, "service", false, "SERVICE");
        public final static Property Picture = new Property(11, String.class, "picture", false, "PICTURE");
        public final static Property Picture_local_path = new Property(12, String.class, "picture_local_path", false, "PICTURE_LOCAL_PATH");
        public final static Property Video = new Property(13, String.class, "video", false, "VIDEO");
        public final static Property Video_local_path = new Property(14, String.class, "video_local_path", false, "VIDEO_LOCAL_PATH");
        public final static Property Checksum = new Property(15, String.class, "checksum", false, "CHECKSUM");
        public final static Property Thumbnail_checksum = new Property(16, String.class, "thumbnail_checksum", false, "THUMBNAIL_CHECKSUM");
        public final static Property Picture_file_size = new Property(17, Long.class, "picture_file_size", false, "PICTURE_FILE_SIZE");
        public final static Property Video_file_size = new Property(18, Long.class, "video_file_size", false, "VIDEO_FILE_SIZE");
        public final static Property Picture_width = new Property(19, Integer.class, "picture_width", false, "PICTURE_WIDTH");
        public final static Property Picture_height = new Property(20, Integer.class, "picture_height", false, "PICTURE_HEIGHT");
        public final static Property Video_duration = new Property(21, Integer.class, "video_duration", false, "VIDEO_DURATION");
        public final static Property Video_width = new Property(22, Integer.class, "video_width", false, "VIDEO_WIDTH");
        public final static Property Video_height = new Property(23, Integer.class, "video_height", false, "VIDEO_HEIGHT");
        public final static Property Location = new Property(24, String.class, "location", false, "LOCATION");
        public final static Property Taken_at_gmt = new Property(25, Long.class, "taken_at_gmt", false, "TAKEN_AT_GMT");
        public final static Property Parent_id = new Property(26, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Created_at = new Property(27, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(28, Date.class, "update_at", false, "UPDATE_AT");
    }


    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CLIENT_ID' TEXT," + // 1: client_id
                "'TYPE' TEXT," + // 2: type
                "'IS_LOCAL' INTEGER," + // 3: is_local
                "'USER_ID' TEXT," + // 4: user_id
                "'UPLOAD_STATE' TEXT," + // 5: upload_state
                "'UPLOADED_SIZE' INTEGER," + // 6: uploaded_size
                "'UPLOAD_FAILURE_REASON' TEXT," + // 7: upload_failure_reason
                "'UPLOAD_GROUP' TEXT," + // 8: upload_group
                "'UPLOAD_KEY_FOR' TEXT," + // 9: upload_key_for
                "'SERVICE' TEXT," + // 10: service
                "'PICTURE' TEXT," + // 11: picture
                "'PICTURE_LOCAL_PATH' TEXT," + // 12: picture_local_path
                "'VIDEO' TEXT," + // 13: video
                "'VIDEO_LOCAL_PATH' TEXT," + // 14: video_local_path
                "'CHECKSUM' TEXT," + // 15: checksum
                "'THUMBNAIL_CHECKSUM' TEXT," + // 16: thumbnail_checksum
                "'PICTURE_FILE_SIZE' INTEGER," + // 17: picture_file_size
                "'VIDEO_FILE_SIZE' INTEGER," + // 18: video_file_size
                "'PICTURE_WIDTH' INTEGER," + // 19: picture_width
                "'PICTURE_HEIGHT' INTEGER," + // 20: picture_height
                "'VIDEO_DURATION' INTEGER," + // 21: video_duration
                "'VIDEO_WIDTH' INTEGER," + // 22: video_width
                "'VIDEO_HEIGHT' INTEGER," + // 23: video_height
                "'LOCATION' TEXT," + // 24: location
                "'TAKEN_AT_GMT' INTEGER," + // 25: taken_at_gmt
                "'PARENT_ID' TEXT," + // 26: parent_id
                "'CREATED_AT' INTEGER," + // 27: created_at
                "'UPDATE_AT' INTEGER);"); // 28: update_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Image entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String client_id = entity.getClient_id();
        if (client_id != null) {
            stmt.bindString(2, client_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Boolean is_local = entity.getIs_local();
        if (is_local != null) {
            stmt.bindLong(4, is_local ? 1l: 0l);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
 
        String upload_state = entity.getUpload_state();
        if (upload_state != null) {
            stmt.bindString(6, upload_state);
        }
 
        Integer uploaded_size = entity.getUploaded_size();
        if (uploaded_size != null) {
            stmt.bindLong(7, uploaded_size);
        }
 
        String upload_failure_reason = entity.getUpload_failure_reason();
        if (upload_failure_reason != null) {
            stmt.bindString(8, upload_failure_reason);
        }
 
        String upload_group = entity.getUpload_group();
        if (upload_group != null) {
            stmt.bindString(9, upload_group);
        }
 
        String upload_key_for = entity.getUpload_key_for();
        if (upload_key_for != null) {
            stmt.bindString(10, upload_key_for);
        }
 
        String service = entity.getService();
        if (service != null) {
            stmt.bindString(11, service);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(12, picture);
        }
 
        String picture_local_path = entity.getPicture_local_path();
        if (picture_local_path != null) {
            stmt.bindString(13, picture_local_path);
        }
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(14, video);
        }
 
        String video_local_path = entity.getVideo_local_path();
        if (video_local_path != null) {
            stmt.bindString(15, video_local_path);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(16, checksum);
        }
 
        String thumbnail_checksum = entity.getThumbnail_checksum();
        if (thumbnail_checksum != null) {
            stmt.bindString(17, thumbnail_checksum);
        }
 
        Long picture_file_size = entity.getPicture_file_size();
        if (picture_file_size != null) {
            stmt.bindLong(18, picture_file_size);
        }
 
        Long video_file_size = entity.getVideo_file_size();
        if (video_file_size != null) {
            stmt.bindLong(19, video_file_size);
        }
 
        Integer picture_width = entity.getPicture_width();
        if (picture_width != null) {
            stmt.bindLong(20, picture_width);
        }
 
        Integer picture_height = entity.getPicture_height();
        if (picture_height != null) {
            stmt.bindLong(21, picture_height);
        }
 
        Integer video_duration = entity.getVideo_duration();
        if (video_duration != null) {
            stmt.bindLong(22, video_duration);
        }
 
        Integer video_width = entity.getVideo_width();
        if (video_width != null) {
            stmt.bindLong(23, video_width);
        }
 
        Integer video_height = entity.getVideo_height();
        if (video_height != null) {
            stmt.bindLong(24, video_height);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(25, location);
        }
 
        Long taken_at_gmt = entity.getTaken_at_gmt();
        if (taken_at_gmt != null) {
            stmt.bindLong(26, taken_at_gmt);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(27, parent_id);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(28, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(29, update_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        Image entity = new Image( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // client_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // is_local
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // upload_state
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // uploaded_size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // upload_failure_reason
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // upload_group
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // upload_key_for
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // service
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // picture
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // picture_local_path
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // video
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // video_local_path
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // checksum
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbnail_checksum
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // picture_file_size
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // video_file_size
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // picture_width
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // picture_height
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // video_duration
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // video_width
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // video_height
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // location
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // taken_at_gmt
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // parent_id
            cursor.isNull(offset + 27) ? null : new Date(cursor.getLong(offset + 27)), // created_at
            cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)) // update_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClient_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_local(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpload_state(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploaded_size(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUpload_failure_reason(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpload_group(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpload_key_for(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setService(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPicture(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPicture_local_path(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVideo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVideo_local_path(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChecksum(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setThumbnail_checksum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPicture_file_size(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setVideo_file_size(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setPicture_width(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setPicture_height(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setVideo_duration(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setVideo_width(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setVideo_height(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setLocation(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTaken_at_gmt(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setParent_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCreated_at(cursor.isNull(offset + 27) ? null : new Date(cursor.getLong(offset + 27)));
        entity.setUpdate_at(cursor.isNull(offset + 28) ? null : new Date(cursor.getLong(offset + 28)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Image entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Image entity) {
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
