package com.soltefen.album.data.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.soltefen.album.bean.CommunityMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * DAO for table "COMMUNITY_MEMBER".
 */
public class CommunityMemberDao extends AbstractDao<CommunityMember, String> {

    public static final String TABLENAME = "COMMUNITY_MEMBER";

    /**
     * Properties of entity CommunityMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Community_id = new Property(1, String.class, "community_id", false, "COMMUNITY_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Invite_user_id = new Property(3, String.class, "invite_user_id", false, "INVITE_USER_ID");
        public final static Property Created_at = new Property(4, Date.class, "created_at", false, "CREATED_AT");
    }

    private Query<CommunityMember> community_Shared_usersQuery;


    public CommunityMemberDao(DaoConfig config) {
        super(config);
    }
    
    public CommunityMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMMUNITY_MEMBER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'COMMUNITY_ID' TEXT," + // 1: community_id
                "'USER_ID' TEXT," + // 2: user_id
                "'INVITE_USER_ID' TEXT," + // 3: invite_user_id
                "'CREATED_AT' INTEGER);"); // 4: created_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMUNITY_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommunityMember entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String community_id = entity.getCommunity_id();
        if (community_id != null) {
            stmt.bindString(2, community_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String invite_user_id = entity.getInvite_user_id();
        if (invite_user_id != null) {
            stmt.bindString(4, invite_user_id);
        }
 
        Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(5, created_at.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommunityMember readEntity(Cursor cursor, int offset) {
        CommunityMember entity = new CommunityMember( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // community_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // invite_user_id
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // created_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommunityMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCommunity_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInvite_user_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CommunityMember entity, long rowId) {
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CommunityMember entity) {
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
    
    /** Internal query to resolve the "shared_users" to-many relationship of Community. */
    public List<CommunityMember> _queryCommunity_Shared_users(String community_id) {
        synchronized (this) {
            if (community_Shared_usersQuery == null) {
                QueryBuilder<CommunityMember> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Community_id.eq(null));
                community_Shared_usersQuery = queryBuilder.build();
            }
        }
        Query<CommunityMember> query = community_Shared_usersQuery.forCurrentThread();
        query.setParameter(0, community_id);
        return query.list();
    }

}
