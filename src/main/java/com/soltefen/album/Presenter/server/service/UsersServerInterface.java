package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.App.VersionInfo;
import com.soltefen.album.Model.SocialData.AppNotifyModel;
import com.soltefen.album.Model.SocialData.UsersSecretModel;
import com.soltefen.album.Model.User.FriendInvitationModel;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Model.User.LoginSettingBean;
import com.soltefen.album.Model.User.PublicSecretKey;
import com.soltefen.album.Model.User.ServerConfigBean;
import com.soltefen.album.Model.User.ServerResultBean;
import com.soltefen.album.Model.friend.AddressbookCountModel;
import com.soltefen.album.Model.friend.AddressbookModel;
import com.soltefen.album.Model.friend.FOFriendsList;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendsList;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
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

public interface UsersServerInterface {

    @GET("/hello")
    public ServerConfigBean hello();

    @GET("/users/registered")
    public ServerResultBean phoneIsRegistration(@Query("phone") String phone, @Query("phone_code") String phone_code);

    //region session
    @FormUrlEncoded
    @POST("/sessions")
    public void login(@Field("phone") String phone, @Field("phone_code") String phone_code,
                      @Field("password") String password, @Field("push_token") String push_token,
                      Callback<LoginServerBean> callback);

    @DELETE("/sessions/current")
    public Response signOut();

    @FormUrlEncoded
    @PUT("/sessions/current")
    public void checkAuthToken(@Field("push_token") String push_token, Callback<LoginServerBean> callback);

    @FormUrlEncoded
    @POST("/users")
    public void registration(@Field("user[phone]") String phone, @Field("user[phone_code]") String phone_code,
                             @Field("user[password]") String password, @Field("push_token") String push_token,
                             @Field("verify_code") String verify_code, @Field("address_id") String address_id,
                             Callback<LoginServerBean> callback);

    @FormUrlEncoded
    @PUT("/users/password")
    public void changePassword(@Field("old_password") String old_password, @Field("password") String password,
                               Callback<LoginServerBean> callback);

    @FormUrlEncoded
    @PUT("/users/password/reset")
    public void resetPassword(@Field("phone") String phone, @Field("phone_code") String phone_code,
                              @Field("password") String password, @Field("verify_code") String verify_code,
                              Callback<LoginServerBean> callback);

    @FormUrlEncoded
    @PUT("/users/push_token")
    public Response refreshPushToken(@Field("push_token") String push_token);

    @FormUrlEncoded
    @POST("/verify_codes")
    public void getVerifyCode(@Field("phone") String phone, @Field("phone_code") String phone_code, Callback<Response> callback);

    @PUT("/users/easemob")
    public void refreshHXAccount(Callback<LoginServerBean> callback);

    @GET("/public_key")
    public PublicSecretKey getPublicSecretKey();
    //endregion

    //region settings
    @GET("/settings")
    public void getSetting(Callback<LoginSettingBean> callback);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushNewCaption(@Field("setting[push_new_caption]") boolean push_new_caption);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushChat(@Field("setting[push_chat]") int push_chat);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushFriend(@Field("setting[push_friend]") int push_friend);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushComment(@Field("setting[push_comment]") int push_comment);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushLike(@Field("setting[push_like]") int push_like);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushFOF(@Field("setting[push_fof]") boolean push_fof);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_silence(@Field("setting[silence]") boolean silence);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_onlyWifiUpload(@Field("setting[upload_wifi_only]") boolean upload_wifi_only);

    @FormUrlEncoded
    @PATCH("/settings")
    public LoginSettingBean setSetting_pushUpload(@Field("setting[push_upload]") boolean push_upload);

    @FormUrlEncoded
    @PATCH("/settings")
    public void setSetting_pushUpload(@Field("setting[push_upload]") boolean push_upload, Callback<LoginSettingBean> callback);

    @FormUrlEncoded
    @PATCH("/settings")
    public void setSetting_pushShare(@Field("setting[push_share]") boolean push_share, Callback<LoginSettingBean> callback);
    //endregion

    //region profile
    @GET("/users/me/avatar")
    public Response getUserAvatar();

    @GET("/users/me")
    public void getUserInfo(Callback<User> callback);

    @Multipart
    @PATCH("/users/me")
    public void updateAvatar(@Part("user[profile_picture]") TypedFile profile_picture, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateOrganization(@Field("user[organization]") String organization, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateCareer(@Field("user[career]") String career, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateBio(@Field("user[bio]") String bio, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateLocation(@Field("user[location]") String location, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateGender(@Field("user[gender]") String gender, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public void updateBackground(@Field("user[background_picture]") String background_picture, Callback<User> callback);

    @Multipart
    @PATCH("/users/me")
    public void updateBackground(@Part("user[background_picture]") TypedFile background_picture, Callback<User> callback);

    @Multipart
    @PATCH("/users/me")
    public void updateUserInfo(@Part("user[gender]") TypedString gender, @Part("user[profile_picture]") TypedFile profile_picture,
                               @Part("user[name]") TypedString name, Callback<User> callback);

    @Multipart
    @PATCH("/users/me")
    public void updateUserInfo(@Part("user[gender]") TypedString gender, @Part("user[profile_picture]") TypedString profile_picture,
                               @Part("user[name]") TypedString name, Callback<User> callback);

    @FormUrlEncoded
    @PATCH("/users/me")
    public User updateUserName(@Field("user[name]") String name);

    @Multipart
    @POST("/feedbacks")
    public Response feedbacks(@Part("feedback[log]") TypedFile log, @Part("feedback[content]") TypedString content,
                              @Part("feedback[tag]") TypedString tag, @Part("feedback[email]") TypedString email);
    //endregion

    //region users, contacts
    @GET("/users")
    public UsersSecretModel getUsers(@Query("secret_key") String secret_key, @Query("ids") String ids, @Query("fields") String fields);

    @FormUrlEncoded
    @POST("/contacts/match")
    public String matchContactList(@Field("secret_key") String secret_key, @Field("phones") String phones);

    @FormUrlEncoded
    @POST("/address_books")
    public AddressbookCountModel uploadAddressBook(@Field("secret_key") String secret_key, @Field("phones") String phones,
                                                   @Field("address_id") String address_id);

    @GET("/address_books")
    public AddressbookModel getAddressBook(@Query("secret_key") String secret_key);
    //endregion

    //region app
    @GET("/notifications")
    public AppNotifyModel getAppNotifyModel();

    @GET("/versions/latest?platform=android")
    public void getVersion(Callback<VersionInfo> callback);

    @GET("/backgrounds")
    public List<String> getBackgroundPictures();

    @GET("/backgrounds/pure_colors")
    public void getPureColorPictures(Callback<List<String>> callback);
    //endregion

    //region friends
    @FormUrlEncoded
    @POST("/friend_requests")
    public void addFriend(@Field("identifier") String identifier, @Field("note") String note, Callback<Response> callback);

    @GET("/friend_requests")
    public void getFriendsRequests(Callback<List<FriendRequest>> callback);

    @PUT("/friend_requests/{id}/reject")
    public void friendReject(@Path("id") String id, Callback<Response> callback);

    @PUT("/friend_requests/{id}/accept")
    public void friendAccept(@Path("id") String id, Callback<FriendRequest> callback);

    // action: "accept" or "reject"
    @PUT("/friend_requests/{id}/{action}")
    public void friendRequestDeal(@Path("id") String id, @Path("action") String action, Callback<Response> callback);

    @GET("/friends")
    public FriendsList getFriends(@Query("secret_key") String secret_key, @Query("updated_since") String updated_since);

    @DELETE("/friends/{id}")
    public void releaseFriendship(@Path("id") String friend_id, Callback<Friends> callback);

    @GET("/users/{id}/friendship")
    public void getFriendInfo(@Path("id") String user_id, Callback<FriendshipModel> callback);

    @GET("/users/friendship")
    public void searchFriendInfo(@Query("identifier") String identifier, Callback<FriendshipModel> callback);

    @GET("/users/{id}/common_friends")
    public void getSameFriends(@Path("id") String user_id, @Query("page") Integer page, Callback<FriendsList> callback);

    @GET("/fof_friends")
    public FOFriendsList getFOFriends(@Query("updated_since") String updated_since);

    @POST("/users/{id}/report")
    public Response reportByUserId(@Path("id") String user_id);

    @PUT("/users/{id}/eliminate")
    public Response eliminateByUserId(@Path("id") String user_id);

    @PUT("/users/{id}/follow")
    public Response followByUserId(@Path("id") String user_id);

    @PUT("/users/{id}/unfollow")
    public Response unfollowByUserId(@Path("id") String user_id);

    @GET("/invitations/link")
    public void getInvitationLink(Callback<FriendInvitationModel> callback);

    @FormUrlEncoded
    @POST("/invitations")
    public void inviteAnonymous(@Field("delivery_method") String delivery_method, @Field("identifiers") String identifiers,
                                @Field("content") String content, Callback<Response> callback);
    //endregion
}
