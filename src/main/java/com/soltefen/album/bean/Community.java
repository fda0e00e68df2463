/*
 * Community record mapped to a database table through a DAO session, carrying counters,
 * timestamps, a message list and a member list. Members load lazily from the database once a
 * session is attached, and a cached avatar array is built from them and cleared whenever they are
 * reset. For an instance filled from a server response, initFromServer reconciles the supplied
 * members with those already stored through CommunityMemberFactory, kicking stale ones and
 * queueing unknown users for caching. A session must be attached before delete, update, refresh or
 * any lazy member load, or a DaoException is thrown.
 */
package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.CommunityMemberFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.data.database.dao.CommunityDao;
import com.soltefen.album.data.database.dao.CommunityMemberDao;
import com.soltefen.album.data.database.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Community implements Serializable {

    private String id;
    private String owner_id;
    private String display_name;
    private Integer messages_count;
    private Integer moments_count;
    private Integer members_count;
    private String group_id;
    private Boolean active;
    private String local_status;
    private Boolean is_local;
    private Date created_at;
    private Date increased_at;
    private Date updated_at;
    private String type;
    private List<Message> messages;
    /**
     * When non-null this list is what initFromServer treats as the current member set; when null,
     * getSharedUsers fills it from the database.
     */
    private List<CommunityMember> shared_users;

    /**
     * used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * used for active entity operations
     */
    private transient CommunityDao myDao;

    public Community() {
    }

    public Community(String id) {
        this.id = id;
    }

    /**
     * Only the scalar columns are set here; messages, shared_users and the session stay null until
     * filled or attached.
     */
    public Community(String id, String owner_id, String display_name, Integer messages_count, Integer moments_count, Integer members_count, String group_id, Boolean active, String local_status, Boolean is_local, Date created_at, Date increased_at, Date updated_at, String type) {
        this.id = id;
        this.owner_id = owner_id;
        this.display_name = display_name;
        this.messages_count = messages_count;
        this.moments_count = moments_count;
        this.members_count = members_count;
        this.group_id = group_id;
        this.active = active;
        this.local_status = local_status;
        this.is_local = is_local;
        this.created_at = created_at;
        this.increased_at = increased_at;
        this.updated_at = updated_at;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the delete, update and refresh calls below throw
        // until a session is attached again.
        myDao = daoSession != null ? daoSession.getCommunityDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public Integer getMessages_count() {
        return messages_count;
    }

    public void setMessages_count(Integer messages_count) {
        this.messages_count = messages_count;
    }

    public Integer getMoments_count() {
        return moments_count;
    }

    public void setMoments_count(Integer moments_count) {
        this.moments_count = moments_count;
    }

    public Integer getMembers_count() {
        return members_count;
    }

    public void setMembers_count(Integer members_count) {
        this.members_count = members_count;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getLocal_status() {
        return local_status;
    }

    public void setLocal_status(String local_status) {
        this.local_status = local_status;
    }

    public Boolean getIs_local() {
        return is_local;
    }

    public void setIs_local(Boolean is_local) {
        this.is_local = is_local;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getIncreased_at() {
        return increased_at;
    }

    public void setIncreased_at(Date increased_at) {
        this.increased_at = increased_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    private List<CommunityMember> getShared_users() {
        // The query runs outside the lock, so two threads may both query; the re-check inside the
        // lock keeps only the first result stored.
        if (shared_users == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommunityMemberDao targetDao = daoSession.getCommunityMemberDao();
            // Members are selected by this community's id.
            List<CommunityMember> shared_usersNew = targetDao._queryCommunity_Shared_users(id);
            synchronized (this) {
                if (shared_users == null) {
                    shared_users = shared_usersNew;
                }
            }
        }
        return shared_users;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetShared_users() {
        shared_users = null;
        // The avatar array is built from the member list, so it is cleared here too; otherwise
        // getSharedUsersAvatars would keep returning avatars of the old list.
        userAvatars = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Avatar cache whose indexes follow the member list order; it stays null until
     * getSharedUsersAvatars builds it.
     */
    String[] userAvatars;

    /**
     * Builds the array once and then returns the same array until resetShared_users clears it. For
     * three members where the second has no cached user, the result is [a, null, c]. Loading the
     * members throws DaoException if none are loaded and no session is attached.
     */
    public synchronized String[] getSharedUsersAvatars() {

        List<CommunityMember> cms = getSharedUsers();
        if (userAvatars == null && cms != null) {
            userAvatars = new String[cms.size()];
            for (int n = 0; n < cms.size(); n++) {
                User u = cms.get(n).getUserServer();
                if (u != null) {
                    userAvatars[n] = u.getProfile_picture();
                }
            }
        }
        return userAvatars;
    }

    /**
     * Expects shared_users to hold the server's member list; when it is null, only the local flag
     * and the messages are processed.
     */
    public void initFromServer() {
        if (shared_users != null) {

            // Members already stored for this community, keyed by member id, so the ones the
            // server no longer lists can be found.
            List<CommunityMember> existMembers = CommunityMemberFactory.getInstance().getCommunityMembers(getId());
            HashMap<String, CommunityMember> existMap = new HashMap<String, CommunityMember>();
            for (CommunityMember member : existMembers) {
                existMap.put(member.getId(), member);
            }
            // The owner is queued for user caching when the user factory has no entry for that id
            // yet.
            if (UserFactory.getInstance().getDataByPrimaryKey(getOwner_id()) == null) {
                UserFactory.getInstance().addWaitToCacheUser(getOwner_id());
            }
            for (CommunityMember communityMember : shared_users) {
                // Removing every id the server sent leaves in existMap only members stored locally
                // but absent from the server list.
                existMap.remove(communityMember.getId());

                //把communitymember关联到的用户添加到缓存接口中去
                if (UserFactory.getInstance().getDataByPrimaryKey(communityMember.getUser_id()) == null) {
                    UserFactory.getInstance().addWaitToCacheUser(communityMember.getUser_id());
                }
                if (UserFactory.getInstance().getDataByPrimaryKey(communityMember.getInvite_user_id()) == null) {
                    UserFactory.getInstance().addWaitToCacheUser(communityMember.getInvite_user_id());
                }
            }
            // Those leftovers are kicked before the server members are stored.
            for (CommunityMember communityMember : existMap.values()) {
                CommunityMemberFactory.getInstance().kickMember(getId(), communityMember.getUser_id());
            }
            for (CommunityMember communityMember : shared_users) {
                // Each server member is initialized, bound to this community's id and handed to
                // the factory, so stored rows point at this community.
                communityMember.initFromServer();
                communityMember.setCommunity_id(getId());
                CommunityMemberFactory.getInstance().addMember(communityMember);
            }
        }
        // Set whether or not a member list was supplied.
        is_local = false;
        if (messages != null) {
            for (Message msg : messages) {
                msg.initFromServer();
            }
        }
    }

    /**
     * Compares member user ids with the given ids ignoring case; each matched pair is kicked
     * through the factory and removed from both lists, so the caller's user_ids list is changed in
     * place. Nothing happens when no member list is loaded.
     */
    public void kickFromCommunity(List<String> user_ids) {
        if (shared_users != null) {

            for (int i = 0; i < shared_users.size(); i++) {
                String userId = shared_users.get(i).getUser_id();
                for (int j = 0; j < user_ids.size(); j++) {
                    String targetId = user_ids.get(j);
                    if (userId.equalsIgnoreCase(targetId)) {
                        CommunityMemberFactory.getInstance().kickMember(getId(), userId);
                        shared_users.remove(i);
                        user_ids.remove(j);
                        i--;
                        j--;
                    }
                }
            }
            //重新加载列表
            reloadShareUsers();
        }
    }

    /**
     * Needs an attached session, since the member list is reloaded from the database here.
     */
    public void initFromDB() {
        reloadShareUsers();
    }

    //重新加载sharedUsers列表
    private void reloadShareUsers() {
        // Clearing first forces getSharedUsers to query again instead of returning the cached
        // list.
        resetShared_users();
        getSharedUsers();
    }

    //获取所有的环信用户名
    public List<String> getHXUsersName() {
        // Reads only an already loaded list and never triggers a load, so it returns an empty list
        // if members were not loaded; members whose user is not resolved are skipped.
        List<String> ids = new ArrayList<String>();
        if (shared_users != null) {
            for (CommunityMember communityMember : shared_users) {
                if (communityMember.getUserServer() != null) {
                    ids.add(communityMember.getUserServer().getEasemob_username());
                }
            }
        }
        return ids;
    }

    public boolean isMyCommunity() {
        // A null or empty owner id gives false; otherwise the owner id is compared to the
        // signed-in user's id ignoring case.
        return !TextUtils.isEmpty(owner_id) && owner_id.equalsIgnoreCase(GlobalVariables.getUser().getId());
    }

    /**
     * 成员列表中是否是存在此人
     */
    public boolean existedIn(){
        // The owner check sits inside the size check, so when the member list is null or empty the
        // result is false even for the owner.
        boolean result = false;
        String myId = GlobalVariables.getUser().getId();
        if(getSharedUsers()!=null && getSharedUsers().size() > 0){
            if (myId.equalsIgnoreCase(getOwner_id())) {
                result = true;
            } else {
                for (CommunityMember member : getSharedUsers()) {
                    // A member counts only if its user is resolved and the ids match ignoring
                    // case.
                    if (member.getUserServer() != null && member.getUserServer().getId().equalsIgnoreCase(myId)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public String getName() {
        return display_name;
    }

    /**
     * 上次查看之后群里有没有新内容
     */
    public boolean hasUpdate() {
        // True when increased_at is later than the date stored for this community's id; a null
        // increased_at gives false.
        return increased_at != null && increased_at.after(UserSPHelper.getGroupRedDotDate(id));
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<CommunityMember> getSharedUsers() {
        // The first call on a list left null queries the database, throwing DaoException when no
        // session is attached.
        if (shared_users == null) {
            shared_users = getShared_users();
        }
        return shared_users;
    }
}
