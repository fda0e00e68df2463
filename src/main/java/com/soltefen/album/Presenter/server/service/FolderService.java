/*
 * Retrofit interface for the folder, shared-folder and linked-folder endpoints. Each call returns
 * the parsed bean or a raw Response and runs synchronously on the calling thread. Folder create
 * and update requests are multipart with fields named folder[...], while the sharing endpoints are
 * form-encoded. Deletions are form POSTs whose _method field the caller fills in. Each
 * create/update pair differs only in whether folder[icon] is a file part or a text part, so the
 * factory can choose one per call.
 */
package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface FolderService {

    // deletion is sent as POST with "_method" override
    @FormUrlEncoded
    @POST("/folders/{id}")
    public Folder deleteFolder(@Path("id") String id, @Field("_method") String method);

    /**
     * This variant uploads the icon as a file, and null parts are left out of the multipart body.
     */
    @Multipart
    @POST("/folders")
    public Folder createFolderWithFile(
            @Part("folder[client_id]") TypedString client_id,
            @Part("folder[parent_id]") TypedString parent_id,
            @Part("folder[name]") TypedString name,
            @Part("folder[type]") TypedString type,
            @Part("folder[alias]") TypedString alias,
            @Part("folder[icon]") TypedFile icon,
            @Part("folder[icon_type]") TypedString icon_type,
            @Part("folder[color]") TypedString color);

    /**
     * This variant has the same path and part names as the file variant, but sends the icon as
     * plain text.
     */
    @Multipart
    @POST("/folders")
    public Folder createFolderWithString(
            @Part("folder[client_id]") TypedString client_id,
            @Part("folder[parent_id]") TypedString parent_id,
            @Part("folder[name]") TypedString name,
            @Part("folder[type]") TypedString type,
            @Part("folder[alias]") TypedString alias,
            @Part("folder[icon]") TypedString icon,
            @Part("folder[icon_type]") TypedString icon_type,
            @Part("folder[color]") TypedString color);

    /**
     * PATCH sends only the parts given, which lets callers update a subset of the fields.
     */
    @Multipart
    @PATCH("/folders/{id}")
    public Folder updateFolderWithFile(
            @Path("id") String id,
            @Part("folder[name]") TypedString name,
            @Part("folder[parent_id]") TypedString parent_id,
            @Part("folder[icon]") TypedFile icon,
            @Part("folder[icon_type]") TypedString icon_type,
            @Part("folder[color]") TypedString color);

    @Multipart
    @PATCH("/folders/{id}")
    public Folder updateFolderWithString(
            @Path("id") String id,
            @Part("folder[name]") TypedString name,
            @Part("folder[parent_id]") TypedString parent_id,
            @Part("folder[icon]") TypedString icon,
            @Part("folder[icon_type]") TypedString icon_type,
            @Part("folder[color]") TypedString color);

    /**
     * This request has no body; the folder is identified only by the path.
     */
    @PUT("/folders/{folder_id}/dissolve")
    public Folder dissolveSharedFolder(@Path("folder_id") String folder_id);

    /**
     * folder_id is nested under shared_folder[...], while phone and phone_code are top-level
     * fields.
     */
    @FormUrlEncoded
    @POST("/shared_folders")
    SharedFolder createSharedFolder(@Field("shared_folder[folder_id]") String folder_id,
                                    @Field("phone") String phone, @Field("phone_code") String phone_code);

    @FormUrlEncoded
    @POST("/shared_folders/{shared_id}")
    public SharedFolder deleteSharedFolder(@Path("shared_id") String id, @Field("_method") String method);
    
    /**
     * The reply is returned unparsed as a raw Response.
     */
    @PUT("/shared_folders/{shared_id}/invite_again")
    public Response reinviteSharedFolder(@Path("shared_id") String id);

    @FormUrlEncoded
    @POST("/linked_folders")
    public LinkedFolder createLinkedFolder(@Field("shared_folder_id") String shared_folder_id);

    /**
     * The shared folder id goes in the form body, not the path, because the path is fixed.
     */
    @FormUrlEncoded
    @PUT("/linked_folders/reject")
    public Response rejectLinkedFolder(@Field("shared_folder_id") String shared_folder_id);

    /**
     * Only share_name is sent, nested under linked_folder[...].
     */
    @FormUrlEncoded
    @PUT("/linked_folders/{id}")
    public LinkedFolder updateLinkedFolder(@Path("id") String id,
                                   @Field("linked_folder[share_name]") String share_name);

    /**
     * The caller passes the _method value here, and the factory supplies "DELETE".
     */
    @FormUrlEncoded
    @POST("/linked_folders/{id}")
    public LinkedFolder deleteLinkedFolder(@Path("id") String id, @Field("_method") String method);
}
