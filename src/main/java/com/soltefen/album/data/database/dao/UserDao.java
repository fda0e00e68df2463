package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Phone_code = new Property(3, String.class, "phone_code", false, "PHONE_CODE");
        public final static Property Profile_picture = new Property(4, String.class, "profile_picture", false, "PROFILE_PICTURE");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Easemob_username = new Property(7, String.class, "easemob_username", false, "EASEMOB_USERNAME");
        public final static Property Bio = new Property(8, String.class, "bio", false, "BIO");
        public final static Property Organization = new Property(9, String.class, "organization", false, "ORGANIZATION");
        public final static Property Career = new Property(10, String.class, "career", false, "CAREER");
        public final static Property Background_picture = new Property(11, String.class, "background_picture", false, "BACKGROUND_PICTURE");
        public final static Property Country = new Property(12, String.class, "country", false, "COUNTRY");
        public final static Property Lang = new Property(13, String.class, "lang", false, "LANG");
        public final static Property Timezone = new Property(14, String.class, "timezone", false, "TIMEZONE");
        public final static Property Active = new Property(15, Boolean.class, "active", false, "ACTIVE");
        public final static Property IsServerName = new Property(16, Boolean.class, "isServerName", false, "IS_SERVER_NAME");
        public final static Property Is_follow = new Property(17, Boolean.class, "is_follow", false, "IS_FOLLOW");
        public final static Property Cached = new Property(18, Boolean.class, "cached", false, "CACHED");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PHONE' TEXT," + // 2: phone
                "'PHONE_CODE' TEXT," + // 3: phone_code
                "'PROFILE_PICTURE' TEXT," + // 4: profile_picture
                "'LOCATION' TEXT," + // 5: location
                "'GENDER' TEXT," + // 6: gender
                "'EASEMOB_USERNAME' TEXT," + // 7: easemob_username
                "'BIO' TEXT," + // 8: bio
                "'ORGANIZATION' TEXT," + // 9: organization
                "'CAREER' TEXT," + // 10: career
                "'BACKGROUND_PICTURE' TEXT," + // 11: background_picture
                "'COUNTRY' TEXT," + // 12: country
                "'LANG' TEXT," + // 13: lang
                "'TIMEZONE' TEXT," + // 14: timezone
                "'ACTIVE' INTEGER," + // 15: active
                "'IS_SERVER_NAME' INTEGER," + // 16: isServerName
                "'IS_FOLLOW' INTEGER," + // 17: is_follow
                "'CACHED' INTEGER);"); // 18: cached
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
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
 
        String profile_picture = entity.getProfile_picture();
        if (profile_picture != null) {
            stmt.bindString(5, profile_picture);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String easemob_username = entity.getEasemob_username();
        if (easemob_username != null) {
            stmt.bindString(8, easemob_username);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(9, bio);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(10, organization);
        }
 
        String career = entity.getCareer();
        if (career != null) {
            stmt.bindString(11, career);
        }
 
        String background_picture = entity.getBackground_picture();
        if (background_picture != null) {
            stmt.bindString(12, background_picture);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(14, lang);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(15, timezone);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(16, active ? 1l: 0l);
        }
 
        Boolean isServerName = entity.getIsServerName();
        if (isServerName != null) {
            stmt.bindLong(17, isServerName ? 1l: 0l);
        }
 
        Boolean is_follow = entity.getIs_follow();
        if (is_follow != null) {
            stmt.bindLong(18, is_follow ? 1l: 0l);
        }
 
        Boolean cached = entity.getCached();
        if (cached != null) {
            stmt.bindLong(19, cached ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profile_picture
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // easemob_username
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bio
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // organization
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // career
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // background_picture
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // country
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lang
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // timezone
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // active
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isServerName
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // is_follow
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // cached
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfile_picture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEasemob_username(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBio(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrganization(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCareer(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBackground_picture(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCountry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLang(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTimezone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setActive(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsServerName(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIs_follow(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setCached(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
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
