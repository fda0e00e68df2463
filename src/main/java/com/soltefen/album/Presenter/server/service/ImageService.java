package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.bean.Image;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ImageService {

    // picture: the upload key of the file sent to the storage
    @FormUrlEncoded
    @POST("/images")
    public Image createImage(@Field("image[client_id]") String client_id,
                             @Field("image[type]") String type,
                             @Field("image[picture]") String picture,
                             @Field("image[picture_width]") int picture_width,
                             @Field("image[picture_height]") int picture_height,
                             @Field("image[video]") String video,
                             @Field("image[video_duration]") String video_duration,
                             @Field("image[checksum]") String checksum,
                             @Field("image[thumbnail_checksum]") String thumbnail_checksum,
                             @Field("image[taken_at_gmt]") String taken_at_gmt);
}
