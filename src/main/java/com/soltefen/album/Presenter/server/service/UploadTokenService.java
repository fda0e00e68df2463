package com.soltefen.album.Presenter.server.service;

import com.dalvetec.upload.models.UploadTokenFile;

import retrofit.http.POST;

public interface UploadTokenService {

    @POST("/upload_tokens")
    public UploadTokenFile createUploadTokenFile();
}
