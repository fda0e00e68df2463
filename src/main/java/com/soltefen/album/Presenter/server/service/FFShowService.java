package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Model.SocialData.MessageUnreadModel;
import com.soltefen.album.Model.friend.FFShowInfoModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Model.friend.FPostCount;
import com.soltefen.album.bean.MomentComments;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * The posts of friends ("f_messages") and of friends of friends ("ff_messages").
 */
public interface FFShowService {

    //region lists
    // secretly: "true" for the posts of the users followed quietly
    @GET("/f_messages")
    public void getFShowList(@Query("page") Integer page, @Query("secretly") String secretly,
                             @Query("include_likes") String include_likes, @Query("include_comments") String include_comments,
                             Callback<FFShowListModel> callback);

    @GET("/ff_messages")
    public void getFFShowList(@Query("page") Integer page, @Query("include_likes") String include_likes,
                              @Query("include_comments") String include_comments, Callback<FFShowListModel> callback);

    @GET("/users/{id}/ff_messages")
    public void getFFPhotosByUserId(@Path("id") String user_id, @Query("page") Integer page, @Query("count_only") String count_only,
                                    Callback<FFShowListModel> callback);

    @GET("/users/{id}/f_messages")
    public void getFPhotosByUserId(@Path("id") String user_id, @Query("page") Integer page, Callback<FFShowListModel> callback);

    @GET("/users/{id}/f_messages/count")
    public void getFShowCount(@Path("id") String user_id, Callback<FPostCount> callback);

    @GET("/ff_messages/info")
    public void getFFInfoCount(Callback<FFShowInfoModel> callback);

    @GET("/f_messages/unread")
    public void getFUnreadCount(@Query("last_index") String last_index, Callback<MessageUnreadModel> callback);

    @GET("/ff_messages/{id}")
    public void getMessageDetail(@Path("id") String id, Callback<FFShowItemModel> callback);
    //endregion

    //region a post
    // deletion is sent as POST with "_method" override
    @FormUrlEncoded
    @POST("/ff_messages/{id}")
    public void deleteMsg(@Path("id") String id, @Field("_method") String method, Callback<Response> callback);

    @POST("/ff_messages/{id}/report")
    public Response reportMsg(@Path("id") String id);

    @FormUrlEncoded
    @POST("/ff_messages/{id}/likes")
    public Response postLike(@Path("id") String id, @Field("for_msg_id") String for_msg_id, @Field("emoticon") String emoticon);

    @FormUrlEncoded
    @POST("/ff_messages/{id}/likes")
    public Response postUnlike(@Path("id") String id, @Field("_method") String method);

    @FormUrlEncoded
    @POST("/ff_messages/{id}/comments")
    public void postCmt(@Path("id") String id, @Field("comment[content]") String content,
                        @Field("comment[reply_to_comment_id]") String reply_to_comment_id,
                        @Field("comment[reply_to_user_id]") String reply_to_user_id,
                        @Field("comment[target_id]") String target_id,
                        @Field("comment[privacy]") Boolean privacy, Callback<MomentComments> callback);

    @FormUrlEncoded
    @POST("/ff_comments/{id}")
    public Response deleteCmt(@Path("id") String comment_id, @Field("_method") String method);
    //endregion

    //region publish: type "moment", "mood" or "topic"; push_to_ff: show it to friends of friends too
    @FormUrlEncoded
    @POST("/f_messages")
    public FFShowItemModel publishMoment(@Field("push_to_ff") String push_to_ff, @Field("image_ids") String image_ids,
                                         @Field("note") String note, @Field("location") String location, @Field("type") String type);

    @FormUrlEncoded
    @POST("/ff_messages")
    public FFShowItemModel publishMomentToFF(@Field("push_to_ff") String push_to_ff, @Field("image_ids") String image_ids,
                                             @Field("note") String note, @Field("location") String location, @Field("type") String type);

    @FormUrlEncoded
    @POST("/f_messages")
    public FFShowItemModel publishMood(@Field("push_to_ff") String push_to_ff, @Field("emoticon") String emoticon,
                                       @Field("note") String note, @Field("type") String type);

    @FormUrlEncoded
    @POST("/ff_messages")
    public FFShowItemModel publishMoodToFF(@Field("push_to_ff") String push_to_ff, @Field("emoticon") String emoticon,
                                           @Field("note") String note, @Field("type") String type);

    @Multipart
    @POST("/f_messages")
    public FFShowItemModel publishTalk(@Part("push_to_ff") TypedString push_to_ff, @Part("note") TypedString note,
                                       @Part("picture") TypedFile picture, @Part("groupid") TypedString groupid,
                                       @Part("group_user_limit") TypedString group_user_limit, @Part("type") TypedString type);

    @Multipart
    @POST("/ff_messages")
    public FFShowItemModel publishTalkToFF(@Part("push_to_ff") TypedString push_to_ff, @Part("note") TypedString note,
                                           @Part("picture") TypedFile picture, @Part("groupid") TypedString groupid,
                                           @Part("group_user_limit") TypedString group_user_limit, @Part("type") TypedString type);
    //endregion

    //region notifications: is_f "true" for the friends' posts, null for friends of friends
    @GET("/ff_notifications/unread")
    public void getFOFUnreadNotification(@Query("since") String since, @Query("is_f") String is_f,
                                         Callback<CommunityUnreadModel> callback);

    @FormUrlEncoded
    @PUT("/ff_notifications/since")
    public Response updateFOFUnreadSince(@Field("since") String since, @Field("is_f") String is_f);

    @FormUrlEncoded
    @PUT("/ff_notifications/clear")
    public Response clearNotification(@Field("is_f") String is_f);

    @GET("/ff_notifications/read")
    public void getFOFReadedNotification(@Query("last_since") String last_since, @Query("is_f") String is_f,
                                         Callback<CommunityUnreadModel> callback);
    //endregion

    //region topics (talks): id is the chat group id
    @PUT("/topics/{id}/join")
    public void joinTalk(@Path("id") String group_id, Callback<Response> callback);

    @PUT("/topics/{id}/refresh")
    public Response refreshTalk(@Path("id") String group_id);

    @FormUrlEncoded
    @POST("/topics/{id}/join")
    public Response exitTalk(@Path("id") String group_id, @Field("_method") String method);

    @POST("/topics/{id}/report")
    public Response reportGroup(@Path("id") String group_id);

    @FormUrlEncoded
    @PUT("/topics/{id}")
    public Response changeGroupName(@Path("id") String group_id, @Field("topic[name]") String name);
    //endregion
}
