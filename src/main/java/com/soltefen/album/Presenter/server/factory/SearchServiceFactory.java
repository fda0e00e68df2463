/*
 * Forwards user searches to THServerLoader.getSearchService() asynchronously through Retrofit
 * callbacks; the isUserId flag is sent as the string "true" or "false".
 */
package com.soltefen.album.Presenter.server.factory;

import com.soltefen.album.Model.User.UserSearchPathsServerBean;
import com.soltefen.album.Model.User.UserSearchServerBean;
import com.soltefen.album.Presenter.server.THServerLoader;

import retrofit.Callback;

public class SearchServiceFactory {



    public static void searchUser(String name, Integer  page, Callback<UserSearchServerBean> callback) {
        THServerLoader.getSearchService().searchUser(name,page,callback);
    }

    public static void searchUserPaths(String name, boolean  isUserId, Callback<UserSearchPathsServerBean> callback) {
        THServerLoader.getSearchService().searchUserPaths(name,isUserId? "true" : "false" ,callback);
    }

}
