/*
 * Bundles one instance of every DAO for a single unit of work on the database that DaoMaster
 * opened. The constructor copies each of the master's 21 DaoConfig templates, gives each copy an
 * identity scope of the requested type, builds the DAO on that copy, and registers the DAO under
 * its entity class. Callers either fetch a typed DAO through the getters or use the inherited
 * entity-level methods, which find the DAO through that registration. Cached entities belong to
 * this session alone, and clear() discards them without touching stored rows.
 */
package com.soltefen.album.data.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.soltefen.album.bean.ChatModel;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.ContactLocal;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.FOFriends;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.Image;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.LocalImage;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.MomentInMessage;
import com.soltefen.album.bean.MomentLikes;
import com.soltefen.album.bean.MulPartAmazonUploadCache;
import com.soltefen.album.bean.MulPartQiniuUploadCache;
import com.soltefen.album.bean.Notification;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each one holds this session's identity scope for
     * one entity type, and clear() empties that scope.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig contactUserDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig mulPartAmazonUploadCacheDaoConfig;
    private final DaoConfig mulPartQiniuUploadCacheDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig sharedFolderDaoConfig;
    private final DaoConfig linkedFolderDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig momentDaoConfig;
    private final DaoConfig communityMemberDaoConfig;
    private final DaoConfig communityDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig momentInMessageDaoConfig;
    private final DaoConfig localImageDaoConfig;
    private final DaoConfig momentCommentsDaoConfig;
    private final DaoConfig momentLikesDaoConfig;
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig fOFriendsDaoConfig;
    private final DaoConfig chatModelDaoConfig;
    private final DaoConfig contactLocalDaoConfig;

    /**
     * Built once in the constructor and never replaced. Every caller of this session shares these
     * instances, and with them the identity scope behind each one.
     */
    private final UserDao userDao;
    private final ContactUserDao contactUserDao;
    private final NotificationDao notificationDao;
    private final MulPartAmazonUploadCacheDao mulPartAmazonUploadCacheDao;
    private final MulPartQiniuUploadCacheDao mulPartQiniuUploadCacheDao;
    private final FolderDao folderDao;
    private final SharedFolderDao sharedFolderDao;
    private final LinkedFolderDao linkedFolderDao;
    private final ImageDao imageDao;
    private final MomentDao momentDao;
    private final CommunityMemberDao communityMemberDao;
    private final CommunityDao communityDao;
    private final MessageDao messageDao;
    private final MomentInMessageDao momentInMessageDao;
    private final LocalImageDao localImageDao;
    private final MomentCommentsDao momentCommentsDao;
    private final MomentLikesDao momentLikesDao;
    private final FriendsDao friendsDao;
    private final FOFriendsDao fOFriendsDao;
    private final ChatModelDao chatModelDao;
    private final ContactLocalDao contactLocalDao;

    /**
     * daoConfigMap must contain an entry for each of the 21 DAO classes, as DaoMaster's
     * constructor registers them. A missing key makes get return null, and the following clone
     * throws NullPointerException. type applies to every DAO in the session;
     * DaoMaster.newSession() passes IdentityScopeType.Session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() gives this session its own DaoConfig, so initIdentityScope attaches a cache to
        // the copy and not to the master's shared template. Two sessions from one DaoMaster
        // therefore never return each other's cached objects, and the master's map stays reusable
        // for later sessions.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        contactUserDaoConfig = daoConfigMap.get(ContactUserDao.class).clone();
        contactUserDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        mulPartAmazonUploadCacheDaoConfig = daoConfigMap.get(MulPartAmazonUploadCacheDao.class).clone();
        mulPartAmazonUploadCacheDaoConfig.initIdentityScope(type);

        mulPartQiniuUploadCacheDaoConfig = daoConfigMap.get(MulPartQiniuUploadCacheDao.class).clone();
        mulPartQiniuUploadCacheDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        sharedFolderDaoConfig = daoConfigMap.get(SharedFolderDao.class).clone();
        sharedFolderDaoConfig.initIdentityScope(type);

        linkedFolderDaoConfig = daoConfigMap.get(LinkedFolderDao.class).clone();
        linkedFolderDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        momentDaoConfig = daoConfigMap.get(MomentDao.class).clone();
        momentDaoConfig.initIdentityScope(type);

        communityMemberDaoConfig = daoConfigMap.get(CommunityMemberDao.class).clone();
        communityMemberDaoConfig.initIdentityScope(type);

        communityDaoConfig = daoConfigMap.get(CommunityDao.class).clone();
        communityDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        momentInMessageDaoConfig = daoConfigMap.get(MomentInMessageDao.class).clone();
        momentInMessageDaoConfig.initIdentityScope(type);

        localImageDaoConfig = daoConfigMap.get(LocalImageDao.class).clone();
        localImageDaoConfig.initIdentityScope(type);

        momentCommentsDaoConfig = daoConfigMap.get(MomentCommentsDao.class).clone();
        momentCommentsDaoConfig.initIdentityScope(type);

        momentLikesDaoConfig = daoConfigMap.get(MomentLikesDao.class).clone();
        momentLikesDaoConfig.initIdentityScope(type);

        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);

        fOFriendsDaoConfig = daoConfigMap.get(FOFriendsDao.class).clone();
        fOFriendsDaoConfig.initIdentityScope(type);

        chatModelDaoConfig = daoConfigMap.get(ChatModelDao.class).clone();
        chatModelDaoConfig.initIdentityScope(type);

        contactLocalDaoConfig = daoConfigMap.get(ContactLocalDao.class).clone();
        contactLocalDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its config at construction. Reordering these blocks could give a DAO a config
        // whose scope is not set yet. Passing this gives each DAO a reference back to its owning
        // session.
        userDao = new UserDao(userDaoConfig, this);
        contactUserDao = new ContactUserDao(contactUserDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        mulPartAmazonUploadCacheDao = new MulPartAmazonUploadCacheDao(mulPartAmazonUploadCacheDaoConfig, this);
        mulPartQiniuUploadCacheDao = new MulPartQiniuUploadCacheDao(mulPartQiniuUploadCacheDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        sharedFolderDao = new SharedFolderDao(sharedFolderDaoConfig, this);
        linkedFolderDao = new LinkedFolderDao(linkedFolderDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        momentDao = new MomentDao(momentDaoConfig, this);
        communityMemberDao = new CommunityMemberDao(communityMemberDaoConfig, this);
        communityDao = new CommunityDao(communityDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        momentInMessageDao = new MomentInMessageDao(momentInMessageDaoConfig, this);
        localImageDao = new LocalImageDao(localImageDaoConfig, this);
        momentCommentsDao = new MomentCommentsDao(momentCommentsDaoConfig, this);
        momentLikesDao = new MomentLikesDao(momentLikesDaoConfig, this);
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        fOFriendsDao = new FOFriendsDao(fOFriendsDaoConfig, this);
        chatModelDao = new ChatModelDao(chatModelDaoConfig, this);
        contactLocalDao = new ContactLocalDao(contactLocalDaoConfig, this);

        // Maps each entity class to its DAO so that inherited calls taking an entity or an entity
        // class can find the right DAO. For example, load(User.class, key) reaches userDao through
        // this entry. An entity class left out here cannot be used through those generic calls,
        // though its DAO is still reachable through its getter.
        registerDao(User.class, userDao);
        registerDao(ContactUser.class, contactUserDao);
        registerDao(Notification.class, notificationDao);
        registerDao(MulPartAmazonUploadCache.class, mulPartAmazonUploadCacheDao);
        registerDao(MulPartQiniuUploadCache.class, mulPartQiniuUploadCacheDao);
        registerDao(Folder.class, folderDao);
        registerDao(SharedFolder.class, sharedFolderDao);
        registerDao(LinkedFolder.class, linkedFolderDao);
        registerDao(Image.class, imageDao);
        registerDao(Moment.class, momentDao);
        registerDao(CommunityMember.class, communityMemberDao);
        registerDao(Community.class, communityDao);
        registerDao(Message.class, messageDao);
        registerDao(MomentInMessage.class, momentInMessageDao);
        registerDao(LocalImage.class, localImageDao);
        registerDao(MomentComments.class, momentCommentsDao);
        registerDao(MomentLikes.class, momentLikesDao);
        registerDao(Friends.class, friendsDao);
        registerDao(FOFriends.class, fOFriendsDao);
        registerDao(ChatModel.class, chatModelDao);
        registerDao(ContactLocal.class, contactLocalDao);
    }
    
    /**
     * Empties each of the 21 identity scopes in turn. Rows in the database are untouched, and
     * later loads build fresh objects from them. Objects already handed out are not detached or
     * updated and simply stop being the cached instance for their key. Nothing is queried here, so
     * this is cheap even for large tables.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        contactUserDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        mulPartAmazonUploadCacheDaoConfig.getIdentityScope().clear();
        mulPartQiniuUploadCacheDaoConfig.getIdentityScope().clear();
        folderDaoConfig.getIdentityScope().clear();
        sharedFolderDaoConfig.getIdentityScope().clear();
        linkedFolderDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        momentDaoConfig.getIdentityScope().clear();
        communityMemberDaoConfig.getIdentityScope().clear();
        communityDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        momentInMessageDaoConfig.getIdentityScope().clear();
        localImageDaoConfig.getIdentityScope().clear();
        momentCommentsDaoConfig.getIdentityScope().clear();
        momentLikesDaoConfig.getIdentityScope().clear();
        friendsDaoConfig.getIdentityScope().clear();
        fOFriendsDaoConfig.getIdentityScope().clear();
        chatModelDaoConfig.getIdentityScope().clear();
        contactLocalDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor, the same object on every call for
     * the life of this session. No query runs here.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public ContactUserDao getContactUserDao() {
        return contactUserDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public MulPartAmazonUploadCacheDao getMulPartAmazonUploadCacheDao() {
        return mulPartAmazonUploadCacheDao;
    }

    public MulPartQiniuUploadCacheDao getMulPartQiniuUploadCacheDao() {
        return mulPartQiniuUploadCacheDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public SharedFolderDao getSharedFolderDao() {
        return sharedFolderDao;
    }

    public LinkedFolderDao getLinkedFolderDao() {
        return linkedFolderDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    /**
     * Moments, their comments, their likes and the moments inside messages are spread over four
     * DAOs, each with its own identity scope. Clearing or caching one of them never affects the
     * others.
     */
    public MomentDao getMomentDao() {
        return momentDao;
    }

    public CommunityMemberDao getCommunityMemberDao() {
        return communityMemberDao;
    }

    public CommunityDao getCommunityDao() {
        return communityDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MomentInMessageDao getMomentInMessageDao() {
        return momentInMessageDao;
    }

    public LocalImageDao getLocalImageDao() {
        return localImageDao;
    }

    public MomentCommentsDao getMomentCommentsDao() {
        return momentCommentsDao;
    }

    public MomentLikesDao getMomentLikesDao() {
        return momentLikesDao;
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    /**
     * Returns the DAO built on fOFriendsDaoConfig. Its entities are cached separately from those
     * of friendsDao, even if both tables hold related rows.
     */
    public FOFriendsDao getFOFriendsDao() {
        return fOFriendsDao;
    }

    public ChatModelDao getChatModelDao() {
        return chatModelDao;
    }

    /**
     * Like the other getters, this runs no query. The returned DAO uses this session's identity
     * scope for ContactLocal entities, so objects loaded through it stay cached until clear() runs
     * or the session is dropped.
     */
    public ContactLocalDao getContactLocalDao() {
        return contactLocalDao;
    }

}
