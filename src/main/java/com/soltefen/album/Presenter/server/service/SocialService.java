package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.SocialData.CommunitiesModel;
import com.soltefen.album.Model.SocialData.CommunityContentModel;
import com.soltefen.album.Model.SocialData.CommunityMembersModel;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.LikesAndCmtsModel;
import com.soltefen.album.Model.SocialData.LikesMeServerModel;
import com.soltefen.album.Model.SocialData.MessageAllModel;
import com.soltefen.album.Model.SocialData.MessageUpdateModel;
import com.soltefen.album.Model.SocialData.MessagesCreateModel;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SocialService {

    //region communities
    @FormUrlEncoded
    @POST("/communities")
    public Community createCommunity(@Field("user_ids[]") List<String> user_ids,
                                     @Field("delivery_method") String delivery_method,
                                     @Field("phone_numbers[]") List<String> phone_numbers,
                                     @Field("community[name]") String name,
                                     @Field("moment_ids[]") List<String> moment_ids);

    @GET("/communities/{id}")
    public Community getCommunity(@Path("id") String id);

    @GET("/communities")
    public CommunitiesModel getAllCommunityContent(@Query("since") String since, @Query("include_inactive") boolean include_inactive,
                                                   @Query("include_messages") boolean include_messages);

    @GET("/communities/{id}/members")
    public CommunityMembersModel getCommunityMembers(@Path("id") String id, @Query("page") String page);

    // deletion is sent as POST with "_method" override
    @FormUrlEncoded
    @POST("/communities/{id}")
    public Response deleteCommunity(@Path("id") String id, @Field("_method") String method);

    @FormUrlEncoded
    @PUT("/communities/{id}/kick")
    public Response kickFromCommunity(@Path("id") String id, @Field("user_ids[]") List<String> user_ids);

    // copy: keep a copy of the community's moments
    @FormUrlEncoded
    @PUT("/communities/{id}/quit")
    public Response exitFromCommunity(@Path("id") String id, @Field("copy") boolean copy);

    @FormUrlEncoded
    @PUT("/communities/{id}/invite")
    public Community inviteToCommunity(@Path("id") String id, @Field("delivery_method") String delivery_method,
                                       @Field("phone_numbers[]") List<String> phone_numbers, @Field("user_ids[]") List<String> user_ids);

    @FormUrlEncoded
    @POST("/communities/{id}/moments")
    public Response deleteMomentFromCommunity(@Path("id") String id, @Field("since") String since,
                                              @Field("moment_ids[]") List<String> moment_ids, @Field("_method") String method);

    @FormUrlEncoded
    @PATCH("/communities/{id}")
    public Community updateCommunity(@Path("id") String id, @Field("community[cover_moment_id]") String cover_moment_id,
                                     @Field("community[name]") String name);
    //endregion

    //region messages
    @GET("/communities/{id}/messages")
    public MessageAllModel getAllMessages(@Path("id") String id, @Query("since") String since);

    @GET("/communities/{id}/messages/updates")
    public MessageUpdateModel getUpdateMessages(@Path("id") String id, @Query("since") String since);

    @GET("/communities/{community_id}/messages/{id}")
    public Message getMessage(@Path("community_id") String community_id, @Path("id") String id);

    @FormUrlEncoded
    @POST("/communities/{id}/messages")
    public MessagesCreateModel createMessage(@Path("id") String id, @Field("moment_ids[]") List<String> moment_ids);

    @GET("/communities/{id}/contents")
    public CommunityContentModel getCommunityAllContent(@Path("id") String id, @Query("page") Integer page);
    //endregion

    //region comments, likes
    @GET("/moments/social_counts")
    public LikesAndCmtsModel getLikesAndCmtsCounts(@Query("moment_ids") String moment_ids, @Query("include_like") boolean include_like,
                                                   @Query("page") String page, @Query("until") String until);

    @GET("/communities/{id}/comments")
    public CommunityUnreadModel getCommunityAllComments(@Path("id") String id, @Query("since") String since);

    // the comments of others after since
    @GET("/communities/{id}/comments/unread")
    public CommunityUnreadModel getCommunityUnreadComments(@Path("id") String id, @Query("since") String since);

    @PUT("/communities/{id}/comments/clear")
    public Response clearCommunityAllCommentsNotifycation(@Path("id") String id);

    @GET("/likes/me")
    public void getLikesMeList(@Query("page") Integer page, @Query("count_only") String count_only, Callback<LikesMeServerModel> callback);
    //endregion
}
