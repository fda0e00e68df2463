package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.Folder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, String> {

    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Client_id = new Property(0, String.class, "client_id", false, "CLIENT_ID");
        public final static Property Id = new Property(1, String.class, "id", true, "ID");
        public final static Property Parent_id = new Property(2, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Unarchived = new Property(3, Boolean.class, "unarchived", false, "UNARCHIVED");
        public final static Property Push_update = new Property(4, Boolean.class, "push_update", false, "PUSH_UPDATE");
        public final static Property User_id = new Property(5, String.class, "user_id", false, "USER_ID");
        public final static Property Owner_id = new Property(6, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        public final static Property Icon_type = new Property(9, String.class, "icon_type", false, "ICON_TYPE");
        public final static Property Color = new Property(10, String.class, "color", false, "COLOR");
        public final static Property Sharable = new Property(11, Boolean.class, "sharable", false, "SHARABLE");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property Alias = new Property(13, String.class, "alias", false, "ALIAS");
        public final static Property Usn = new Property(14, Long.class, "usn", false, "USN");
        public final static Property Last_modify_user = new Property(15, String.class, "last_modify_user", false, "LAST_MODIFY_USER");
        public final static Property Created_at = new Property(16, Date.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(17, Date.class, "update_at", false, "UPDATE_AT");
        public final static Property Is_local = new Property(18, Boolean.class, "is_local", false, "IS_LOCAL");
        public final static Property Dirty = new Property(19, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Active = new Property(20, Boolean.class, "active", false, "ACTIVE");
    }


    public FolderDao(DaoConfig config) {
        super(config);
    }
    
    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FOLDER' (" + //
                "'CLIENT_ID' TEXT," + // 0: client_id
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "'PARENT_ID' TEXT," + // 2: parent_id
                "'UNARCHIVED' INTEGER," + // 3: unarchived
                "'PUSH_UPDATE' INTEGER," + // 4: push_update
                "'USER_ID' TEXT," + // 5: user_id
                "'OWNER_ID' TEXT," + // 6: owner_id
                "'NAME' TEXT," + // 7: name
                "'ICON' TEXT," + // 8: icon
                "'ICON_TYPE' TEXT," + // 9: icon_type
                "'COLOR' TEXT," + // 10: color
                "'SHARABLE' INTEGER," + // 11: sharable
                "'TYPE' TEXT," + // 12: type
                "'ALIAS' TEXT," + // 13: alias
                "'USN' INTEGER," + // 14: usn
                "'LAST_MODIFY_USER' TEXT," + // 15: last_modify_user
                "'CREATED_AT' INTEGER," + // 16: created_at
                "'UPDATE_AT' INTEGER," + // 17: update_at
                "'IS_LOCAL' INTEGER," + // 18: is_local
                "'DIRTY' INTEGER," + // 19: dirty
                "'ACTIVE' INTEGER);"); // 20: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOLDER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Folder entity) {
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
 
        Boolean unarchived = entity.getUnarchived();
        if (unarchived != null) {
            stmt.bindLong(4, unarchived ? 1l: 0l);
        }
 
        Boolean push_update = entity.getPush_update();
        if (push_update != null) {
            stmt.bindLong(5, push_update ? 1l: 0l);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(6, user_id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(7, owner_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
 
        String icon_type = entity.getIcon_type();
        if (icon_type != null) {
            stmt.bindString(10, icon_type);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(11, color);
        }
 
        Boolean sharable = entity.getSharable();
        if (sharable != null) {
            stmt.bindLong(12, sharable ? 1l: 0l);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(14, alias);
        }
 
        Long usn = entity.getUsn();
        if (usn != null) {
            stmt.bindLong(15, usn);
        }
 
        String last_modify_user = entity.getLast_modify_user();
        if (last_modify_user != null) {
            stmt.bindString(16, last_modify_user);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(17, created_at.getTime());
        }
 
        Date update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(18, update_at.getTime());
        }
 
        Boolean is_local = entity.getIs_local();
        if (is_local != null) {
            stmt.bindLong(19, is_local ? 1l: 0l);
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(20, dirty ? 1l: 0l);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(21, active ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // client_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parent_id
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // unarchived
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // push_update
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // owner_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // icon_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // color
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // sharable
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alias
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // usn
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // last_modify_user
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // created_at
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // update_at
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // is_local
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // dirty
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0 // active
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        entity.setClient_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnarchived(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPush_update(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUser_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOwner_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIcon_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSharable(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlias(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUsn(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLast_modify_user(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreated_at(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setUpdate_at(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setIs_local(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setDirty(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setActive(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Folder entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Folder entity) {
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
