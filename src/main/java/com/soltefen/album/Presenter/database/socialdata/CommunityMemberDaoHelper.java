/*
 * Lazily created singleton over the greenDAO CommunityMember table, with rows addressed by
 * community id and user id. Each method first checks dao, which stays null if opening the session
 * in the constructor threw, and skips its work when an id is empty.
 */
package com.soltefen.album.Presenter.database.socialdata;

import android.text.TextUtils;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.data.database.dao.CommunityMemberDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommunityMemberDaoHelper extends THDaoHelper<CommunityMember> {
    private static CommunityMemberDaoHelper instance;

    private CommunityMemberDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getCommunityMemberDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CommunityMemberDaoHelper getInstance() {
        if (instance == null) {
            instance = new CommunityMemberDaoHelper();
        }
        return instance;
    }

    /**
     * Deletes the rows matching both ids in one SQL statement.
     * executeDeleteWithoutDetachingEntities leaves any matching entities already loaded into the
     * session's identity scope in memory.
     */
    public void kickMember(String communityId, String userId) {
        if (dao != null && !TextUtils.isEmpty(communityId) && !TextUtils.isEmpty(userId)) {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(queryBuilder.and(CommunityMemberDao.Properties.Community_id.eq(communityId), CommunityMemberDao.Properties.User_id.eq(userId)));
            DeleteQuery deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    public void addMember(CommunityMember member) {
        if(dao!=null&&member!=null){
            // An empty inviter id is replaced by the member's own id before the member is saved
            // through the inherited addData.
            if(TextUtils.isEmpty(member.getInvite_user_id())){
                member.setInvite_user_id(member.getId());
            }
            addData(member);
        }
    }

    public List<CommunityMember> getCommunityMembers(String communityId) {
        // Starts as an empty list, so bad input yields an empty result rather than null.
        List<CommunityMember> members=new ArrayList<>();
        if (dao != null && !TextUtils.isEmpty(communityId)) {
             QueryBuilder<CommunityMember> queryBuilder = dao.queryBuilder();
            queryBuilder.where(CommunityMemberDao.Properties.Community_id.eq(communityId));
            members= queryBuilder.build().list();
        }
        return members;
    }

    public void deleteCommunityMembers(String communityId) {
        if(dao!=null&&!TextUtils.isEmpty(communityId)){
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where(CommunityMemberDao.Properties.Community_id.eq(communityId));
            // Removes every member row of the community, with the same rule about loaded entities
            // as kickMember.
            DeleteQuery deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }
}
