package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Model.ToolUtil.BubblesServiceBean;
import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.Model.ToolUtil.PendantServiceBean;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface PendantService {

    // order: "hot", "favorite" or null (newest)
    @GET("/pendants")
    public void getPendantFromServer(@Query("page") Integer page, @Query("order") String order, Callback<PendantServiceBean> callback);

    @GET("/bubbles")
    public void getBubblesFromServer(@Query("page") Integer page, @Query("type") String type, @Query("order") String order,
                                     Callback<BubblesServiceBean> callback);

    @GET("/cartoons/elements")
    public void getCartoonElement(Callback<List<String>> callback);

    @GET("/cartoons/frames")
    public void getCartoonFrame(Callback<List<String>> callback);

    @GET("/cartoons/frames")
    public List<String> getCartoonFrame();

    @PUT("/pendants/{id}/hit")
    public Response hitPendant(@Path("id") String id);

    @PUT("/bubbles/{id}/hit")
    public Response hitBubble(@Path("id") String id);

    @Multipart
    @POST("/pendants")
    public void createPendant(@Part("pendant[name]") TypedString name, @Part("pendant[picture]") TypedFile picture,
                              @Part("pendant[privacy]") TypedString privacy, Callback<PendantBean> callback);

    @FormUrlEncoded
    @POST("/bubbles")
    public BubblesBean createBubble(@Field("bubble[type]") String type, @Field("bubble[font]") String font,
                                    @Field("bubble[template]") int template, @Field("bubble[content]") String content,
                                    @Field("bubble[orientation]") String orientation, @Field("bubble[privacy]") String privacy);

    @Multipart
    @PATCH("/pendants/{id}")
    public PendantBean privacyPendant(@Path("id") String id, @Part("pendant[privacy]") TypedString privacy);
}
