/*
 * Declares Retrofit endpoints for posting analytics logs, each sending asynchronously and
 * reporting through a Callback. The overloads differ only in payload: form fields, a multipart
 * file, or a body serialized by the configured converter.
 */
package com.soltefen.sentinel.dao;

import com.soltefen.sentinel.Message;

import java.util.HashSet;
import java.util.Vector;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * 埋点的接口
 * 
 */
public interface HttpDao {
	
	/**
	 * Sends two form-encoded fields, firstLog and lastLog.
	 */
	@FormUrlEncoded
	@POST("/csa/android/log")
	public void videoUpload(@Field("firstLog") String firstLog,
			@Field("lastLog") String lastLog,
			Callback<Object> callback);


	/**
	 * Uploads the log as a multipart file together with its name.
	 */
	@Multipart
	@POST("/csa/andorid/log")
	public void videoUpload(@Part("file") TypedFile file, @Part("fileName") String name, Callback<Response> callback);

	
	@POST("/csa/android/log")
	public void videoUpload(@Body String[] messages, Callback<Response> callback);
	
	@POST("/csa/android/log")
	public void videoUpload(@Body Vector<Message> messages, Callback<Response> callback);
	
	@POST("/csa/android/log")
	public void videoUpload(@Body HashSet<Message> messages, Callback<Response> callback);

}
