/*
 * Forwards community, message, comment and like requests to THServerLoader.getSocialService().
 * Most methods are synchronous Retrofit calls that block the calling thread and throw on failure.
 * The two likes-me methods take a Callback instead. A few wrappers fix arguments that callers
 * cannot choose, such as the constant true in getAllCommunityContent and getLikesAndCmtsCounts,
 * and the "DELETE" literal on removals.
 */
package com.soltefen.album.Presenter.server.factory;

import android.support.annotation.Nullable;

import com.soltefen.album.Model.SocialData.CommunitiesModel;
import com.soltefen.album.Model.SocialData.CommunityContentModel;
import com.soltefen.album.Model.SocialData.CommunityMembersModel;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.LikesAndCmtsModel;
import com.soltefen.album.Model.SocialData.LikesMeServerModel;
import com.soltefen.album.Model.SocialData.MessageAllModel;
import com.soltefen.album.Model.SocialData.MessageUpdateModel;
import com.soltefen.album.Model.SocialData.MessagesCreateModel;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public class SocialServiceFactory {




    /**
     * moments may be null, as its annotation marks; the other lists and strings are passed through
     * unchanged.
     */
    public static Community createCommunity(List<String> user_ids, String delivery_method, List<String> phone_numbers, String name, @Nullable List<String> moments) throws Exception{
        return  THServerLoader.getSocialService().createCommunity(user_ids,delivery_method,phone_numbers,name,moments);
    }

    public static Community getCommunity(String id) throws Exception {
        return THServerLoader.getSocialService().getCommunity(id);
    }

    public static MessageAllModel getAllMessages(String communityId, String since) throws Exception {
        return THServerLoader.getSocialService().getAllMessages(communityId, since);
    }

    public @GET("/communities/{id}/messages/updates")
    static MessageUpdateModel getUpdateMessages(String communityId, String since) throws Exception {
        return THServerLoader.getSocialService().getUpdateMessages(communityId,since);
    }

    /**
     * The second service argument is always true; only serverSince and needMessege come from the
     * caller.
     */
    public static CommunitiesModel getAllCommunityContent(String serverSince, boolean needMessege) throws Exception {
        return THServerLoader.getSocialService().getAllCommunityContent(serverSince, true,needMessege);
    }

    public static CommunityMembersModel getCommunityMembers(String id, String  page) throws Exception {
        return THServerLoader.getSocialService().getCommunityMembers(id, page);
    }


    public static Response deleteCommunity(String id) throws Exception {
        return THServerLoader.getSocialService().deleteCommunity(id, "DELETE");
    }

    public static Response kickFromCommunity(String id, List<String> user_ids) throws Exception {
        return THServerLoader.getSocialService().kickFromCommunity(id,user_ids);
    }

    /**
     * The first argument is named momentId but is forwarded as the community-side id, together
     * with isQuit.
     */
    public static Response exitFromCommunity(String momentId, boolean isQuit) throws Exception {
        return THServerLoader.getSocialService().exitFromCommunity(momentId,isQuit);

    }

    public static Community inviteToCommunity(String id, String delivery_method, List<String> phone_numbers, List<String> user_ids) throws Exception {
        return THServerLoader.getSocialService().inviteToCommunity(id, delivery_method, phone_numbers, user_ids);
    }

    /**
     * Removes the given moment_ids from community id, sending since and the "DELETE" literal.
     */
    public static Response deleteMomentFromCommunity(String id, String since, List<String> moment_ids) throws Exception {
        return THServerLoader.getSocialService().deleteMomentFromCommunity(id, since, moment_ids, "DELETE");
    }

    public static Community updateCommunity(String id, String cover_moment_id, String name) throws Exception {
        return THServerLoader.getSocialService().updateCommunity(id, cover_moment_id, name);
    }

    public static MessagesCreateModel createMessage(String id, List<String> moment_ids) throws Exception {
        return THServerLoader.getSocialService().createMessage(id,moment_ids);
    }


    /**
     * moment_ids is one string, not a list. The service also receives a fixed true and a null
     * argument that callers cannot set.
     */
    public static LikesAndCmtsModel getLikesAndCmtsCounts( String moment_ids, String until) throws Exception {
        return THServerLoader.getSocialService().getLikesAndCmtsCounts(moment_ids, true,null,until);
    }

    public static CommunityUnreadModel getCommunityAllComments(String id, String since) throws Exception {
        return THServerLoader.getSocialService().getCommunityAllComments(id, since);
    }

    public static CommunityUnreadModel getCommunityUnreadComments(String id, String since) throws Exception {
        return THServerLoader.getSocialService().getCommunityUnreadComments(id, since);
    }

    public static Response clearCommunityAllCommentsNotifycation(String id) throws Exception {
        return THServerLoader.getSocialService().clearCommunityAllCommentsNotifycation(id);
    }

    public static CommunityContentModel getCommunityAllContent(String id, Integer next_page) throws Exception {
        return THServerLoader.getSocialService().getCommunityAllContent(id, next_page);
    }

    /**
     * The first parameter, named getMessage, is forwarded as the first service argument, and
     * messageId as the second.
     */
    public static Message getMessage(String getMessage,String messageId) throws Exception{
        return THServerLoader.getSocialService().getMessage(getMessage,messageId);
    }

    /**
     * Requests one page of the list with the flag "false"; getLikesMeListCount hits the same
     * endpoint with a null page and "true".
     */
    public static void getLikesMeList(Integer nextPage, Callback<LikesMeServerModel> callback) {
        THServerLoader.getSocialService().getLikesMeList(nextPage,"false",callback);
    }

    public static void getLikesMeListCount( Callback<LikesMeServerModel> callback) {
        THServerLoader.getSocialService().getLikesMeList(null,"true",callback);
    }
}
