package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.MomentSocialData.MomentCommentsList;
import com.soltefen.album.bean.Moment;
import com.soltefen.album.bean.MomentComments;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MomentService {

    // folder_ids: comma separated
    @FormUrlEncoded
    @POST("/moments")
    public Moment createMoment(@Field("moment[owner_id]") String owner_id,
                               @Field("moment[client_id]") String client_id,
                               @Field("moment[folder_ids]") String folder_ids,
                               @Field("moment[image_id]") String image_id,
                               @Field("moment[caption]") String caption,
                               @Field("moment[taken_at_gmt]") long taken_at_gmt);

    @FormUrlEncoded
    @PATCH("/moments/{id}")
    public Moment updateMoment(@Path("id") String id,
                               @Field("moment[folder_ids]") String folder_ids,
                               @Field("moment[caption]") String caption,
                               @Field("moment[trashed]") boolean trashed);

    // deletion is sent as POST with "_method" override
    @FormUrlEncoded
    @POST("/moments/{id}")
    public Moment deleteMoment(@Path("id") String id, @Field("_method") String method);

    @FormUrlEncoded
    @POST("/moments/{id}/likes")
    public MomentComments postMomentLike(@Path("id") String id, @Field("display_name") String display_name,
                                         @Field("until") String until);

    @FormUrlEncoded
    @POST("/moments/{id}/likes/{like_id}")
    public Response deleteMomentLike(@Path("id") String id, @Path("like_id") String like_id, @Field("_method") String method);

    @GET("/moments/{id}/comments")
    public MomentCommentsList getMomentComments(@Path("id") String id, @Query("include_like") boolean include_like,
                                                @Query("page") String page, @Query("until") String until);

    @FormUrlEncoded
    @POST("/moments/{id}/comments")
    public MomentComments postMomentComment(@Path("id") String id, @Field("comment[content]") String content,
                                            @Field("comment[reply_to_comment_id]") String reply_to_comment_id,
                                            @Field("display_name") String display_name, @Field("until") String until);

    @FormUrlEncoded
    @POST("/comments/{id}")
    public Response deleteMomentComment(@Path("id") String comment_id, @Field("_method") String method);
}
