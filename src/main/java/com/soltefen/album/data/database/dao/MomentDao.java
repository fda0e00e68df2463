package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.Moment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MOMENT".
 */
public class MomentDao extends AbstractDao<Moment, String> {

    public static final String TABLENAME = "MOMENT";

    /**
     * Properties of entity Moment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Client_id = new Property(0, String.class, "client_id", false, "CLIENT_ID");
        public final static Property Id = new Property(1, String.class, "id", true, "ID");
        public final static Property Parent_id = new Property(2, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Folder_ids_str = new Property(3, String.class, "folder_ids_str", false, "FOLDER_IDS_STR");
        public final static Property User_id = new Property(4, String.class, "user_id", false, "USER_ID");
        public final static Property Owner_id = new Property(5, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Caption = new Property(6, String.class, "caption", false, "CAPTION");
        public final static Property Image_id = new Property(7, String.class, "image_id", false, "IMAGE_ID");
        public final static Property Source_id = new Property(8, String.class, "source_id", false, "SOURCE_ID");
        public final static Property Usn = new Property(9, Long.class, "usn", false, "USN");
        public final static Property Location = new Property(10, Integer.class, "location", false, "LOCATION");
        public final static Property Taken_at_gmt = new Property(11, Long.class, "taken_at_gmt", false, "TAKEN_AT_GMT");
        public final static Property Created_at = new Property(12, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(13, Date.class, "update_at", false, "UPDATE_AT");
        public final static Property Linked_folder_id = new Property(14, String.class, "linked_folder_id", false, "LINKED_FOLDER_ID");
        public final static Property Is_local = new Property(15, Boolean.class, "is_local", false, "IS_LOCAL");
        public final static Property Contain_local_image = new Property(16, Boolean.class, "contain_local_image", false, "CONTAIN_LOCAL_IMAGE");
        public final static Property Dirty = new Property(17, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Active = new Property(18, Boolean.class, "active", false, "ACTIVE");
        public final static Property Trashed = new Property(19, Boolean.class, "trashed", false, "TRASHED");
        public final static Property AuthorityEdit = new Property(20, Boolean.class, "authorityEdit", false, "AUTHORITY_EDIT");
    }

    private DaoSession daoSession;


    public MomentDao(DaoConfig config) {
        super(config);
    }
    
    public MomentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MOMENT' (" + //
                "'CLIENT_ID' TEXT," + // 0: client_id
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "'PARENT_ID' TEXT," + // 2: parent_id
                "'FOLDER_IDS_STR' TEXT," + // 3: folder_ids_str
                "'USER_ID' TEXT," + // 4: user_id
                "'OWNER_ID' TEXT," + // 5: owner_id
                "'CAPTION' TEXT," + // 6: caption
                "'IMAGE_ID' TEXT," + // 7: image_id
                "'SOURCE_ID' TEXT," + // 8: source_id
                "'USN' INTEGER," + // 9: usn
                "'LOCATION' INTEGER," + // 10: location
                "'TAKEN_AT_GMT' INTEGER," + // 11: taken_at_gmt
                "'CREATED_AT' INTEGER," + // 12: created_at
                "'UPDATE_AT' INTEGER," + // 13: update_at
                "'LINKED_FOLDER_ID' TEXT," + // 14: linked_folder_id
                "'IS_LOCAL' INTEGER," + // 15: is_local
                "'CONTAIN_LOCAL_IMAGE' INTEGER," + // 16: contain_local_image
                "'DIRTY' INTEGER," + // 17: dirty
                "'ACTIVE' INTEGER," + // 18: active
                "'TRASHED' INTEGER," + // 19: trashed
                "'AUTHORITY_EDIT' INTEGER);"); // 20: authorityEdit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MOMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Moment entity) {
        stmt.clearBindings();
 
        String client_id = entity.getClient_id();
        if (client_id != null) {
            stmt.bindString(1, client_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(3, parent_id);
        }
 
        String folder_ids_str = entity.getFolder_ids_str();
        if (folder_ids_str != null) {
            stmt.bindString(4, folder_ids_str);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(5, user_id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(6, owner_id);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(7, caption);
        }
 
        String image_id = entity.getImage_id();
        if (image_id != null) {
            stmt.bindString(8, image_id);
        }
 
        String source_id = entity.getSource_id();
        if (source_id != null) {
            stmt.bindString(9, source_id);
        }
 
        Long usn = entity.getUsn();
        if (usn != null) {
            stmt.bindLong(10, usn);
        }
 
        Integer location = entity.getLocation();
        if (location != null) {
            stmt.bindLong(11, location);
        }
 
        Long taken_at_gmt = entity.getTaken_at_gmt();
        if (taken_at_gmt != null) {
            stmt.bindLong(12, taken_at_gmt);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(13, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(14, update_at.getTime());
        }
 
        String linked_folder_id = entity.getLinked_folder_id();
        if (linked_folder_id != null) {
            stmt.bindString(15, linked_folder_id);
        }
 
        Boolean is_local = entity.getIs_local();
        if (is_local != null) {
            stmt.bindLong(16, is_local ? 1l: 0l);
        }
 
        Boolean contain_local_image = entity.getContain_local_image();
        if (contain_local_image != null) {
            stmt.bindLong(17, contain_local_image ? 1l: 0l);
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(18, dirty ? 1l: 0l);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(19, active ? 1l: 0l);
        }
 
        Boolean trashed = entity.getTrashed();
        if (trashed != null) {
            stmt.bindLong(20, trashed ? 1l: 0l);
        }
 
        Boolean authorityEdit = entity.getAuthorityEdit();
        if (authorityEdit != null) {
            stmt.bindLong(21, authorityEdit ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Moment entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Moment readEntity(Cursor cursor, int offset) {
        Moment entity = new Moment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // client_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parent_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folder_ids_str
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // owner_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // caption
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // image_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source_id
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // usn
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // location
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // taken_at_gmt
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // created_at
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // update_at
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // linked_folder_id
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // is_local
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // contain_local_image
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // dirty
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // active
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // trashed
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0 // authorityEdit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Moment entity, int offset) {
        entity.setClient_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolder_ids_str(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwner_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCaption(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUsn(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLocation(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTaken_at_gmt(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCreated_at(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setUpdate_at(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setLinked_folder_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIs_local(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setContain_local_image(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setDirty(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setActive(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setTrashed(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setAuthorityEdit(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Moment entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Moment entity) {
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
