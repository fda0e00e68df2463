/*
 * Coordinates social-group data between the local database factories and the server API. The load
 * methods run their work as tasks on NormalEngine. They usually report cached rows first, then
 * request server pages one at a time, save each page locally and pass it to the caller's
 * DataCallback through SocialDataProcessListenerHelper. Paging cursors are stored in UserSPHelper,
 * so a later load continues from the last page that was stored instead of starting over. Delete,
 * kick, exit, rename and invite run on the caller's thread and change local data only after the
 * server call returns. The exception is that delete and exit also remove local data when
 * processCommunityException accepts the server error.
 */
package com.torletor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torletor.helper.MessageUtil;
import com.torletor.helper.SocialDataProcessListenerHelper;
import com.soltefen.album.DataFactory.CommunityFactory;
import com.soltefen.album.DataFactory.MessageFactory;
import com.soltefen.album.Model.SocialData.CommunitiesModel;
import com.soltefen.album.Model.SocialData.CommunityContentModel;
import com.soltefen.album.Model.SocialData.CommunityMembersModel;
import com.soltefen.album.Model.SocialData.MessageUpdateModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.ServerError;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.toolModel.RetryEasy;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResultFactory;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 社交模块：提供和处理相关的接口: 获取Community group, Community content信息
 */
public class SocialDataFactory {
    /**
     * Single shared instance, created lazily by getInstance; all callers share the same object.
     */
    private static SocialDataFactory mSocialDataFactory = null;
    public static final int MESSAGE_MIN_SEQ = 1;

    /**
     * The instance is built on the first call and returned unchanged on every later call.
     */
    public static SocialDataFactory getInstance() {
        if (mSocialDataFactory == null) {
            mSocialDataFactory = new SocialDataFactory();
        }
        return mSocialDataFactory;
    }


    /**
     * 加载所有社交群信息: member, messages
     *
     * @param forceServer
     * @param dataCallback
     */
    public void loadAllCommunities(final boolean forceServer, final DataCallback<List<Community>> dataCallback) {
        // Everything below runs on NormalEngine, so dataCallback may be invoked several times from
        // that task: once for cached rows and again for the server result.
        NormalEngine.getInstance().submit(new Runnable() {
                                              @Override
                                              public void run() {
                                                  List<Community> list = CommunityFactory.getInstance()
                                                          .getAllData();
                                                  // A non-null list is reported as SuccessDB even when
                                                  // it is empty, unlike loadMessageByCommunityId,
                                                  // which skips empty cached lists.
                                                  if (list != null) {
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadSuccess(dataCallback, list,
                                                                               ResultFactory.DataCallbackInfo.SuccessDB);
                                                  }
                                                  // Clearing the stored update time makes next_since
                                                  // null below, so paging restarts from the first
                                                  // server page instead of resuming.
                                                  if (forceServer) {//needParam to start from server
                                                      UserSPHelper.setCommunityUpdateTime(null);
                                                  }
                                                  // Cursor saved by an earlier run, either finished or
                                                  // interrupted. Without forceServer, only communities
                                                  // after that point are requested.
                                                  String next_since = UserSPHelper.getCommunityUpdateTime();
                                                  if (NetworkUtil.getInstance().isNetworkConn()) {
                                                      boolean hasNext = true;
                                                      // MAX_PAGE_COUNT caps the loop at 180 successful
                                                      // pages. MAX_FAILED_COUNT allows 3 extra attempts
                                                      // for a page before the load gives up.
                                                      int MAX_PAGE_COUNT = 180;
                                                      int MAX_FAILED_COUNT = 3;
                                                      List<Community> serverList = new ArrayList<>();
                                                      while (hasNext && MAX_PAGE_COUNT > 0) {
                                                          // The second argument stays true until
                                                          // setGroupAllLoaded has been recorded by a load that
                                                          // reached the last page.
                                                          CommunitiesModel communities = getCommunitiesByLastTime(next_since, !UserSPHelper
                                                                  .getGroupAllLoaded());
                                                          // A failed page does not use up MAX_PAGE_COUNT; it
                                                          // is requested again with the same next_since. For
                                                          // example, three failures in a row lower
                                                          // MAX_FAILED_COUNT from 3 to 0, and a fourth failure
                                                          // ends the load.
                                                          if (communities == null) {
                                                              if (MAX_FAILED_COUNT > 0) {
                                                                  MAX_FAILED_COUNT--;
                                                                  continue;
                                                              }else {
                                                                  // After the retries are used up, pages already
                                                                  // fetched are still delivered as SuccessServer, and
                                                                  // the group-loaded flag is left unset. Failure is
                                                                  // reported only when no page arrived.
                                                                  if(serverList.size()>0){
                                                                      SocialDataProcessListenerHelper.getInstance()
                                                                              .dataLoadSuccess(dataCallback, serverList,
                                                                                               ResultFactory.DataCallbackInfo.SuccessServer);
                                                                      return;
                                                                  }
                                                                  SocialDataProcessListenerHelper.getInstance()
                                                                          .dataLoadFail(dataCallback,
                                                                                        ResultFactory.DataCallbackInfo.FailedServer);
                                                                  return;
                                                              }
                                                          }
                                                          // Each successful page resets the failure allowance,
                                                          // so the limit counts failures in a row, not
                                                          // failures in total.
                                                          MAX_FAILED_COUNT = 3;
                                                          serverList.addAll(communities.list);
                                                          // The cursor is saved after every page, not once at
                                                          // the end. An interrupted load therefore resumes
                                                          // after the last page that was stored.
                                                          next_since = communities.next_since;
                                                          UserSPHelper.setCommunityUpdateTime(next_since);
                                                          hasNext = communities.next;
                                                          MAX_PAGE_COUNT--;
                                                      }
                                                      // The flag is set only when the server reported no
                                                      // further page. Stopping because 180 pages were
                                                      // reached leaves it unset, so the next load keeps
                                                      // passing true as the second argument.
                                                      if (!hasNext) {
                                                          UserSPHelper.setGroupAllLoaded();
                                                      }
                                                      // This success call carries no DataCallbackInfo,
                                                      // unlike the SuccessDB and SuccessServer reports
                                                      // above.
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadSuccess(dataCallback, serverList);
                                                  } else {
                                                      // With no network, the cached list may already have
                                                      // been reported, so the callback can receive a
                                                      // success followed by this failure.
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadFail(dataCallback,
                                                                            ResultFactory.DataCallbackInfo.FailedNoNetwork);
                                                  }
                                              }
                                          }
        );
    }

    /**
     * Fetches one page of communities after since and saves it locally before returning it. Null
     * means the request failed, and loadAllCommunities uses that to decide on a retry.
     */
    private CommunitiesModel getCommunitiesByLastTime(@Nullable String since, boolean server_sinces) {
        CommunitiesModel communities = null;
        try {
            // If the request itself returns null, reading communities.list throws, the exception
            // is caught, and null is returned. If only the save throws, the fetched page is still
            // returned.
            communities = SocialServiceFactory.getAllCommunityContent(since, server_sinces);
            CommunityFactory.getInstance().addServerCommunitysToDB(communities.list);
        } catch (Exception e) {
            // a null result lets the caller retry
        }
        return communities;
    }


    /**
     * 获取Community group中的members
     *
     * @param communityId  Community group id
     * @param dataCallback callback that clientcaller to process its ways
     */
    public void getCommunityMembers(final String communityId, @Nullable final DataCallback<CommunityMembersModel>
            dataCallback) {
        // Members are fetched page by page on NormalEngine. Each page is sent to dataCallback
        // separately, so the callback gets partial member lists rather than one combined result.
        NormalEngine.getInstance().submit(new Runnable() {
                                              @Override
                                              public void run() {
                                                  RetryEasy<ArrayList<CommunityMembersModel>> retryEasy = new RetryEasy<ArrayList<CommunityMembersModel>>() {
                                                      // The cursor is kept as a field of the anonymous
                                                      // RetryEasy, so each singleTask call asks for the
                                                      // page after the last one received; null requests
                                                      // the first page.
                                                      String nextPage = null;

                                                      @Override
                                                      protected boolean singleTask() {
                                                          boolean succeeded = true;
                                                          CommunityMembersModel communityMembersModel = null;
                                                          try {
                                                              communityMembersModel = SocialServiceFactory.getCommunityMembers(communityId, nextPage);
                                                              // Each page is saved under communityId. If the save
                                                              // throws, the fetched model is still reported and
                                                              // paging continues.
                                                              communityMembersModel.saveToDB(communityId);
                                                          } catch (Exception e) {
                                                              // When the server error is one that
                                                              // processCommunityException accepts, the local
                                                              // community and its messages are removed, and this
                                                              // call then counts as failed.
                                                              if (processCommunityException(e)) {
                                                                  SocialDataFactory.this.deleteCommunityDBByCommunityId(communityId);
                                                              }
                                                              LogUtils.e("nightq", "loadMessageByCommunityId server failed.");
                                                          }
                                                          // A page counts as success only when a model was
                                                          // returned. A false result leaves nextPage
                                                          // unchanged, so any further attempt asks for the
                                                          // same page again.
                                                          if (communityMembersModel != null) {
                                                              SocialDataProcessListenerHelper.getInstance()
                                                                      .dataLoadSuccess(dataCallback, communityMembersModel,
                                                                                       ResultFactory.DataCallbackInfo.SuccessServer);
                                                              //communityMembersModel等待下一页返回值
                                                              nextPage = communityMembersModel.next_page;
                                                              // An empty or null next_page means the server has no
                                                              // more pages, so finish() ends paging.
                                                              if (TextUtils.isEmpty(nextPage)) {
                                                                  //end all page
                                                                  finish();
                                                              }
                                                          } else {
                                                              succeeded = false;
                                                          }
                                                          return succeeded;
                                                      }

                                                      @Override
                                                      protected void onSuccess() {

                                                      }

                                                      // Sends FailedServer when RetryEasy gives up.
                                                      // Earlier pages may already have been delivered as
                                                      // successes.
                                                      @Override
                                                      protected void onFailure() {
                                                          SocialDataProcessListenerHelper.getInstance()
                                                                  .dataLoadFail(dataCallback, ResultFactory
                                                                          .DataCallbackInfo.FailedServer);
                                                      }
                                                  };
                                                  retryEasy.start();
                                              }
                                          }
        );
    }

    /**
     * 获取Community group中的messages
     *
     * @param communityId
     * @param dataCallback
     */
    public void loadMessageByCommunityId(final String communityId, @Nullable final DataCallback<List<Message>>
            dataCallback) {
        NormalEngine.getInstance().submit(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Cached messages are reported as SuccessDB only
                                                  // when the list is non-empty. The server update then
                                                  // runs whether or not anything was cached.
                                                  List<Message> tmpList = MessageFactory.getInstance()
                                                          .getMessagesInCommunity(communityId);
                                                  if (tmpList != null && tmpList.size() > 0) {
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadSuccess(dataCallback, tmpList,
                                                                               ResultFactory.DataCallbackInfo.SuccessDB);
                                                  }

                                                  RetryEasy<List<Message>> retryEasy = new RetryEasy<List<Message>>() {
                                                      boolean next = true;
                                                      // The update cursor is stored per community, so each
                                                      // community pages through its own updates
                                                      // independently.
                                                      String since = UserSPHelper.getGroupMessageUpdateTS(communityId);

                                                      @Override
                                                      protected boolean singleTask() {
                                                          MessageUpdateModel updateMessagePage = null;
                                                          try {
                                                              updateMessagePage = SocialServiceFactory
                                                                      .getUpdateMessages(communityId,
                                                                                         since);
                                                          } catch (Exception e) {
                                                              if (processCommunityException(e)) {
                                                                  SocialDataFactory.this.deleteCommunityDBByCommunityId(communityId);
                                                              }
                                                              LogUtils.e("nightq", "loadMessageByCommunityId server failed.");
                                                          }
                                                          boolean succeeded = true;
                                                          // Each page is appended to result, the field
                                                          // inherited from RetryEasy. The page alone, not the
                                                          // running total, is sent to dataCallback.
                                                          if (updateMessagePage != null) {
                                                              if (result == null) {
                                                                  result = new ArrayList<>();
                                                              }
                                                              result.addAll(updateMessagePage.list);
                                                              SocialDataProcessListenerHelper.getInstance()
                                                                      .dataLoadSuccess(dataCallback, updateMessagePage.list,
                                                                                       ResultFactory.DataCallbackInfo.SuccessServer);
                                                              // The page is written to the database before the
                                                              // cursor moves. If the process stops after this
                                                              // point, the stored messages and the stored cursor
                                                              // still match.
                                                              MessageFactory.getInstance().addServerMessagesToDB(updateMessagePage.list);
                                                              next = updateMessagePage.next;
                                                              since = updateMessagePage.next_since;
                                                              // Saving next_since per community lets the next
                                                              // loadMessageByCommunityId call request only
                                                              // messages newer than this page.
                                                              UserSPHelper.setGroupMessageUpdateTS(communityId,
                                                                                                   since);
                                                              // next false from the server ends paging. Otherwise
                                                              // the following call uses the updated since.
                                                              if (!next) {
                                                                  finish();
                                                              }
                                                          } else {
                                                              // On a failed request, since and next stay
                                                              // unchanged, so any further attempt asks for the
                                                              // same update page.
                                                              succeeded = false;
                                                          }
                                                          return succeeded;
                                                      }

                                                      @Override
                                                      protected void onSuccess() {
                                                      }

                                                      @Override
                                                      protected void onFailure() {
                                                          SocialDataProcessListenerHelper.getInstance()
                                                                  .dataLoadFail(dataCallback, ResultFactory
                                                                          .DataCallbackInfo.FailedServer);
                                                      }
                                                  };
                                                  retryEasy.start();
                                              }
                                          }
        );
    }


    /**
     * 获取Community content message
     *
     * @param communityId 社交群id
     * @param nextPage    页数
     * @param dataCallback
     */
    public void loadCommunityContentByCommunityId(final String communityId, final Integer nextPage, final boolean
            needAll, @Nullable final DataCallback<List<Message>> dataCallback) {
        NormalEngine.getInstance().submit(new Runnable() {
                                              @Override
                                              public void run() {
                                                  RetryEasy<List<Message>> retryEasy = new RetryEasy<List<Message>>() {
                                                      // Paging starts at the caller's nextPage and then
                                                      // follows next_page from each response.
                                                      Integer page = nextPage;

                                                      @Override
                                                      protected boolean singleTask() {
                                                          CommunityContentModel communityContentModel = null;
                                                          try {
                                                              communityContentModel = SocialServiceFactory
                                                                      .getCommunityAllContent(communityId, page);
                                                          } catch (Exception e) {
                                                              if (processCommunityException(e)) {
                                                                  SocialDataFactory.this.deleteCommunityDBByCommunityId(communityId);
                                                              }
                                                              LogUtils.e("nightq", "loadMessageByCommunityId server failed.");
                                                          }
                                                          boolean succeeded = true;
                                                          // Content pages are reported to the callback and
                                                          // collected in result, but this method does not
                                                          // write them to the database.
                                                          if (communityContentModel != null) {
                                                              if (result == null) {
                                                                  result = new ArrayList<>();
                                                              }
                                                              result.addAll(communityContentModel.list);
                                                              // The callback receives the next page number
                                                              // together with the list, so a caller that set
                                                              // needAll false can ask for the next page itself.
                                                              page = communityContentModel.next_page;
                                                              SocialDataProcessListenerHelper.getInstance()
                                                                      .dataLoadSuccess(dataCallback, communityContentModel.list,
                                                                                       page,
                                                                                       ResultFactory.DataCallbackInfo.SuccessServer);
                                                              // Paging stops on a null or non-positive next page,
                                                              // or after one page when needAll is false. For
                                                              // example, with needAll true and responses giving
                                                              // next_page 2 and then 0, two pages are delivered
                                                              // and finish() runs after the second.
                                                              if (page == null || page <= 0 || !needAll) {
                                                                  finish();
                                                              }
                                                          }else {
                                                              succeeded = false;
                                                          }
                                                          return succeeded;
                                                      }

                                                      @Override
                                                      protected void onSuccess() {
                                                      }

                                                      @Override
                                                      protected void onFailure() {
                                                          SocialDataProcessListenerHelper.getInstance()
                                                                  .dataLoadFail(dataCallback, ResultFactory
                                                                          .DataCallbackInfo.FailedServer);
                                                      }
                                                  };
                                                  retryEasy.start();
                                              }
                                          }
        );
    }

    /**
     * 创建社交群
     *
     * @param moments
     * @param users
     * @param dataCallback
     */
    public void createCommunity(final List<User> users, @Nullable final List<Moment> moments, @Nullable final
    DataCallback<Community> dataCallback) throws Exception {
        // Creation and the local save run on NormalEngine. The method returns before the community
        // exists, and the result reaches dataCallback.
        NormalEngine.getInstance().submit(new Runnable() {
                                              @Override
                                              public void run() {
                                                  Community createModel = null;
                                                  try {
                                                      createModel = CommunityFactory.getInstance().createCommunity
                                                              (users,
                                                                                                                   moments);
                                                      // The community returned by CommunityFactory is
                                                      // stored locally before success is reported, so
                                                      // readers of the database see it as soon as the
                                                      // callback runs.
                                                      CommunityFactory.getInstance().addData(createModel);
                                                  } catch (Exception e) {
                                                      // The caught exception is passed to the callback as
                                                      // is, so the caller can inspect the original cause.
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadFail(dataCallback, e);
                                                  }
                                                  if (createModel != null) {
                                                      SocialDataProcessListenerHelper.getInstance()
                                                              .dataLoadSuccess(dataCallback, createModel);
                                                  }
                                              }
                                          }
            );
        // The "createCommunity" event is recorded on the caller's thread as soon as the task is
        // submitted, before the task finishes and whatever its result.
        UmengCommitUtil.onEvent("createCommunity");
    }


    /**
     * Runs sendMessageSync on NormalEngine and turns its result or exception into one callback
     * report.
     */
    public void sendMessage(final Community community, final List<Moment> moments, final boolean needFilterSeq, @Nullable final DataCallback<List<Message>> dataCallback) throws Exception {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Message> createMessages = null;
                try {
                    // sendMessageSync throws instead of returning null on failure, so
                    // createMessages stays null only in the catch path.
                    createMessages = sendMessageSync(community, moments, needFilterSeq);
                } catch (Exception e) {
                    SocialDataProcessListenerHelper.getInstance().dataLoadFail(dataCallback, e);
                }

                if (createMessages != null) {
                    SocialDataProcessListenerHelper.getInstance().dataLoadSuccess(dataCallback, createMessages);
                }
            }
        });
    }


    /**
     * 发送新消息
     *
     * @param moments
     * @param community
     * @throws Exception
     */
    public List<Message> sendMessageSync(final Community community, final List<Moment> moments, boolean needFilterSeq) throws Exception {
        // Same as the four-argument form with no existing local message.
        return sendMessageSync(community, moments, null, needFilterSeq);
    }

    /**
     * Sends moments to the community through MessageFactory, optionally together with
     * localMessage. It returns the created messages or rethrows the exception that MessageFactory
     * raised.
     */
    public List<Message> sendMessageSync(final Community community, final List<Moment> moments, Message localMessage, boolean needFilterSeq) throws Exception {
        List<Message> createMessages = null;
        Exception throwE = null;
        try {
            createMessages = MessageFactory.getInstance().sendMessage(community, moments, localMessage);
        } catch (Exception e) {
            throwE = e;
        }
        // A null result means sending failed, and the stored exception is thrown to the caller.
        if (createMessages == null) {
            throw throwE;
        } else if (!MessageUtil.isServerMessage(createMessages)) {
        }
        return createMessages;
    }


    /**
     * 删除社交群
     *
     * @param community
     * @return
     */
    public boolean deleteCommunity(Community community) {
        // Runs on the caller's thread. True means the local community and its messages were
        // removed.
        boolean result = false;
        try {
            SocialServiceFactory.deleteCommunity(community.getId());
            result = true;
        } catch (Exception e) {
            // A server error still counts as a deletion when processCommunityException accepts it,
            // so those errors also clear the local copy.
            result = processCommunityException(e);
            LogUtils.e("nightq", "deleteCommunity = " + e.getMessage());
        }
        // Local data is removed only after the server accepts the deletion or the error is
        // accepted, so a network failure keeps the community on the device.
        if (result) {
            deleteCommunityDB(community.getId(), community.getGroup_id(), community.isMyCommunity());
        }
        return result;
    }

    /**
     * 踢出用户
     *
     * @param community
     * @param user_ids
     * @param hxNames
     * @return
     */
    public boolean kickFromCommunity(Community community, String user_ids, String hxNames) {
        // Only one user id is sent per call; user_ids is placed into a one-element list for the
        // server request.
        boolean result = false;
        List<String> userId = new ArrayList<>();
        userId.add(user_ids);
        try {
            SocialServiceFactory.kickFromCommunity(community.getId(), userId);
            result = true;
        } catch (Exception e) {
            LogUtils.e("nightq", "kickFromCommunity = " + e.getMessage());
        }
        // The in-memory community is updated and saved only after the server call succeeds. Any
        // failure, including errors processCommunityException would accept, leaves local data
        // unchanged.
        if (result) {
            community.kickFromCommunity(userId);
            CommunityFactory.getInstance().addData(community);
        }
        return result;
    }

    /**
     * 退出社交群
     *
     * @param community
     * @param copy
     * @return
     */
    public boolean exitFromCommunity(Community community, boolean copy) {
        // Works like deleteCommunity but calls the server's exit endpoint and passes copy along.
        // On success, or on an accepted error, the local community and its messages are removed.
        boolean result = false;
        try {
            SocialServiceFactory.exitFromCommunity(community.getId(), copy);
            result = true;
        } catch (Exception e) {
            // Accepted errors count as a successful exit, so local data is cleared even though the
            // server call threw.
            result = processCommunityException(e);
            LogUtils.e("nightq", "exitFromCommunity = " + e.getMessage());
        }
        if (result) {
            deleteCommunityDB(community.getId(), community.getGroup_id(), community.isMyCommunity());
        }
        return result;
    }

    /**
     * 更新社交群名字
     *
     * @param community
     * @param name
     * @return
     */
    public Community updateCommunityName(Community community, String name) {
        // Passes null as the second argument and the new name as the third. On success the
        // server's returned community replaces the local record.
        Community result = null;
        try {
            result = SocialServiceFactory.updateCommunity(community.getId(), null, name);
        } catch (Exception e) {
            LogUtils.e("nightq", "updateCommunityName = " + e.getMessage());
        }
        // A failed update returns null and leaves the stored community unchanged.
        if (result != null) {
            CommunityFactory.getInstance().addData(result);
        }
        return result;
    }


    /**
     * 发送邀请入群信息
     *
     * @param community
     * @param users
     * @return
     */
    public Community inviteToCommunity(Community community, Collection<User> users) {
        // Calling with no users throws IllegalArgumentException right away instead of returning
        // null.
        if (users == null || users.size() == 0) {
            throw new IllegalArgumentException(ResultFactory.CreateCommunityResult.FailureNoUser.toString());
        }
        List<String> userIds = new ArrayList<>();
        List<String> phoneList = new ArrayList<>();
        List<String> hxNames = new ArrayList<>();
        for (User user : users) {
            // Users whose active flag is explicitly false are invited by phone number. Users
            // marked active, or with no flag, are invited by id. For example, users marked false,
            // true and null give one phone entry and two ids.
            if (user.getActive() != null && !user.getActive()) {
                phoneList.add(user.getPhone());
            } else {
                userIds.add(user.getId());
                if (!TextUtils.isEmpty(user.getEasemob_username())) {
                    hxNames.add(user.getEasemob_username());
                }
            }
        }
        Community result = null;
        try {
            // The device's phone code is sent with the phone list, and the returned community is
            // saved locally when non-null.
            result = SocialServiceFactory.inviteToCommunity(community.getId(),
                                                            DeviceUtils.getPhoneCode(), phoneList, userIds);
        } catch (Exception e) {
            LogUtils.e("nightq", "inviteToCommunity = " + e.getMessage());
        }
        if (result != null) {
            CommunityFactory.getInstance().addData(result);
        }
        return result;
    }


    /**
     * Decides whether a failed server call means the local community should be removed. It returns
     * true only for a RetrofitError that has a response and matches one of the checks below.
     */
    public boolean processCommunityException(Exception e) {
        boolean result = false;
        // Errors without an HTTP response, such as connection failures, fall through and return
        // false, so local data is kept.
        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            if(error!=null&&error.getResponse()!=null){
                int status = error.getResponse().getStatus();
                // HTTP 404 and 405 are accepted without looking at the body.
                if (status == 405) {
                    result = true;
                } else if (status == 404) {
                    result = true;
                }
                // For other statuses, the error body is parsed through THServerLoader, and only
                // server codes 1024 or 1034 are accepted. For example, a 403 carrying code 1024
                // returns true, while a 403 with any other code returns false.
                if(!result){
                    ServerError serverError = THServerLoader.getServerError(error);
                    if(serverError!=null){
                        LogUtils.e("nightq", "processCommunityException code = " + serverError.code+""+serverError.error);
                        if(serverError.code==1024||serverError.code==1034){
                            result = true;
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * Looks up the community by its HX group id and clears it locally. An unknown id does nothing.
     */
    public void deleteCommunityDBByGroupId(String groupId) {
        Community community = CommunityFactory.getInstance().getCommunityByHXGroupId(groupId);
        if (community != null) {
            String communityId = community.getId();
            boolean isDelete = community.isMyCommunity();
            deleteCommunityDB(communityId, groupId, isDelete);
        }
    }

    /**
     * Looks up the community by primary key and clears it locally. An unknown id does nothing. The
     * load methods call this when processCommunityException accepts an error.
     */
    public void deleteCommunityDBByCommunityId(String communityId) {
        Community community = CommunityFactory.getInstance().getDataByPrimaryKey(communityId);
        if (community != null) {
            String groupId = community.getGroup_id();
            boolean isDelete = community.isMyCommunity();
            deleteCommunityDB(communityId, groupId, isDelete);
        }
    }

    /**
     * Deletes the community row and every message stored under that community id. A null
     * communityId skips both deletes.
     */
    public void deleteCommunityDB(String communityId, String groupId, boolean isDelete) {
        if (communityId != null) {
            CommunityFactory.getInstance().deleteDataByPrimaryKey(communityId);
            MessageFactory.getInstance().deleteMessagesInCommunity(communityId);
        }
    }

}
