package com.soltefen.album.Presenter.server.service;

import com.soltefen.album.Model.User.UserSearchPathsServerBean;
import com.soltefen.album.Model.User.UserSearchServerBean;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchService {

    @GET("/search/users")
    public void searchUser(@Query("name") String name, @Query("page") Integer page, Callback<UserSearchServerBean> callback);

    // is_user_id: "true" when identifier is a user id, "false" for a phone number or a name
    @GET("/search/paths")
    public void searchUserPaths(@Query("identifier") String identifier, @Query("is_user_id") String is_user_id,
                                Callback<UserSearchPathsServerBean> callback);
}
