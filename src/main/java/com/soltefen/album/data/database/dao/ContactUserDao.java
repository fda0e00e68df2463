package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.ContactUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_USER".
 */
public class ContactUserDao extends AbstractDao<ContactUser, String> {

    public static final String TABLENAME = "CONTACT_USER";

    /**
     * Properties of entity ContactUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Main_key = new Property(0, String.class, "main_key", true, "MAIN_KEY");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Phone_code = new Property(3, String.class, "phone_code", false, "PHONE_CODE");
        public final static Property Contact_pic_uri = new Property(4, String.class, "contact_pic_uri", false, "CONTACT_PIC_URI");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property Updated_at = new Property(6, Long.class, "updated_at", false, "UPDATED_AT");
    }


    public ContactUserDao(DaoConfig config) {
        super(config);
    }
    
    public ContactUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_USER' (" + //
                "'MAIN_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: main_key
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'PHONE_CODE' TEXT," + // 3: phone_code
                "'CONTACT_PIC_URI' TEXT," + // 4: contact_pic_uri
                "'USER_ID' TEXT," + // 5: userId
                "'UPDATED_AT' INTEGER);"); // 6: updated_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactUser entity) {
        stmt.clearBindings();
 
        String main_key = entity.getMain_key();
        if (main_key != null) {
            stmt.bindString(1, main_key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String phone_code = entity.getPhone_code();
        if (phone_code != null) {
            stmt.bindString(4, phone_code);
        }
 
        String contact_pic_uri = entity.getContact_pic_uri();
        if (contact_pic_uri != null) {
            stmt.bindString(5, contact_pic_uri);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactUser readEntity(Cursor cursor, int offset) {
        ContactUser entity = new ContactUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // main_key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contact_pic_uri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // updated_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactUser entity, int offset) {
        entity.setMain_key(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContact_pic_uri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContactUser entity, long rowId) {
        return entity.getMain_key();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContactUser entity) {
        if(entity != null) {
            return entity.getMain_key();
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
