/*
 * Static getters and setters over one SharedPreferences file, reached through the generated thSP
 * accessor. Most values are plain reads and writes with the library's defaults. A few add logic:
 * the secret key falls back to a server lookup, the server and log URL lists are stored as JSON
 * with a resource URL as fallback, and the folder sort is kept per logged-in user under a raw key.
 * GlobalSPHelper_ can replace thSP, which changes the store for every caller.
 */
package com.soltefen.album.Presenter.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Marked for AndroidAnnotations, which generates GlobalSPHelper_.
 */
@EBean
public class GlobalSPHelper {
    /**
     * Prefix joined with the user id to form a per-user key.
     */
    private final static String USER_FOLDER_SORT = "USER_FOLDER_SORT_";

    /**
     * Created from the application instance when the class loads. GlobalSPHelper_ may later assign
     * a new one.
     */
    @Pref
    static GlobalSharePreferences_ thSP = new GlobalSharePreferences_(SoltefenApplication.getInstance());

    /** public_secret_key */
    public static synchronized String getPublicSecretKey() {
        // The stored key wins. When none is stored, the key is fetched from UsersServiceFactory on
        // every call and is not saved here.
        String k = thSP.publicSecretKey().get();
        if (TextUtils.isEmpty(k)) {
            k = UsersServiceFactory.getPublicSecretKey();
        }
        return k;
    }

    public static void setPublicSecretKey(String publicSecretKey) {
        thSP.publicSecretKey().put(publicSecretKey);
    }

    public static String getUserFolderSort() {
        SharedPreferences sp = thSP.getSharedPreferences();
        // Requires a current user. The default is an empty string, and each user keeps their own
        // order.
        return sp.getString(USER_FOLDER_SORT + GlobalVariables.getUser().getId(), "");
    }

    public static void setUserFolderSort(String s) {
        SharedPreferences sp = thSP.getSharedPreferences();
        // commit writes synchronously, unlike the apply-style writes of the generated setters.
        sp.edit().putString(USER_FOLDER_SORT + GlobalVariables.getUser().getId(),
                s).commit();
    }

    public static boolean isShowedAppGuide() {
        return thSP.isShowedAppGuide().get();
    }

    public static void setShowedAppGuide(boolean b) {
        thSP.isShowedAppGuide().put(b);
    }

    public static boolean isShowedDashboardGuide() {
        return thSP.isShowedDashboardGuide().get();
    }

    public static void setShowedDashboardGuide(boolean b) {
        thSP.isShowedDashboardGuide().put(b);
    }

    public static boolean isShowedFilterVersionGuide() {
        return thSP.isShowedFilterVersionGuide().get();
    }

    public static void setShowedFilterVersionGuide(boolean b) {
        thSP.isShowedFilterVersionGuide().put(b);
    }

    public static boolean isShowedFOFUploadGuide() {
        return thSP.isShowedFOFUploadGuide().get();
    }

    public static void setShowedFOFUploadGuide(boolean b) {
        thSP.isShowedFOFUploadGuide().put(b);
    }

    public static boolean isShowedMoodUploadGuide() {
        return thSP.isShowedMoodUploadGuide().get();
    }

    public static void setShowedMoodUploadGuide(boolean b) {
        thSP.isShowedMoodUploadGuide().put(b);
    }

    public static boolean isShowedSecretlyFollowGuide() {
        return thSP.isShowedSecretlyFollowGuide().get();
    }

    /**
     * Unlike the other flag setters, this one can only set the flag to true.
     */
    public static void setShowedSecretlyFollowGuide() {
        thSP.isShowedSecretlyFollowGuide().put(true);
    }

    public static boolean isShowedTalkGuide() {
        return thSP.isShowedTalkGuide().get();
    }

    public static void setShowedTalkGuide(boolean b) {
        thSP.isShowedTalkGuide().put(b);
    }

    public static boolean isShowedSearchGuide() {
        return thSP.isShowedSearchGuide().get();
    }

    public static void setShowedSearchGuide(boolean b) {
        thSP.isShowedSearchGuide().put(b);
    }

    public static boolean isShowedPicsComposeGuide() {
        return thSP.isShowedPicsComposeGuide().get();
    }

    public static void setShowedPicsComposeGuide(boolean b) {
        thSP.isShowedPicsComposeGuide().put(b);
    }

    public static boolean isShowedBubbleGuide() {
        return thSP.isShowedBubbleGuide().get();
    }

    public static void setShowedBubbleGuide(boolean b) {
        thSP.isShowedBubbleGuide().put(b);
    }

    public static List<String> getServerAPI() {
        List<String> result = new ArrayList<String>();
        String api = thSP.serverAPI().get();
        // Nothing stored means the single built-in API URL is used.
        if (TextUtils.isEmpty(api)) {
            result.add(StringUtils.getStringFromRes(R.string.url_api));
        } else {
            try {
                // A stored JSON array is used as it is. If the stored text is "null", the result
                // is an empty list. Text that fails to parse falls back to the built-in URL.
                List<String> api_l = new Gson().fromJson(api, new TypeToken<ArrayList<String>>() {}.getType());
                if (api_l != null) {
                    result.addAll(api_l);
                }
            } catch (Exception e) {
                result.add(StringUtils.getStringFromRes(R.string.url_api));
            }
        }
        return result;
    }

    public static void setServerAPI(List<String> api) {
        if (null == api || 0 == api.size()) {
            // A null or empty list clears the value, so the getter returns to the built-in URL.
            thSP.serverAPI().put(null);
        } else {
            // Inserts the built-in URL at the front of the caller's own list, so the stored list
            // always starts with it. For example, ["a"] is stored as [built-in, "a"].
            api.add(0, StringUtils.getStringFromRes(R.string.url_api));
            thSP.serverAPI().put(new Gson().toJson(api));
        }
    }

    public static String getServerArea() {
        String k = thSP.serverArea().get();
        if (TextUtils.isEmpty(k)) {
            // "cn" is the area used when none is stored.
            k = "cn";
        }
        return k;
    }

    public static void setServerArea(String area) {
        thSP.serverArea().put(area);
    }

    /**
     * Same fallback rules as getServerAPI, using the log URL resource.
     */
    public static List<String> getServerLog() {
        List<String> result = new ArrayList<String>();
        String str = thSP.serverLog().get();
        if (TextUtils.isEmpty(str)) {
            result.add(StringUtils.getStringFromRes(R.string.url_log_api));
        } else {
            try {
                List<String> api_l = new Gson().fromJson(str, new TypeToken<ArrayList<String>>() {}.getType());
                if (api_l != null) {
                    result.addAll(api_l);
                }
            } catch (Exception e) {
                result.add(StringUtils.getStringFromRes(R.string.url_log_api));
            }
        }
        return result;
    }

    public static String getDefaultLogUrl() {
        List<String> logs = getServerLog();
        String url;
        // The list can be empty when the stored JSON is "null". The resource URL covers that case.
        if (0 == logs.size()) {
            url = StringUtils.getStringFromRes(R.string.url_log_api);
        } else {
            url = logs.get(0);
        }
        return url;
    }

    public static void setServerLog(List<String> log) {
        if (null == log || 0 == log.size()) {
            thSP.serverLog().put(null);
        } else {
            // Stored exactly as given, with no built-in URL added.
            thSP.serverLog().put(new Gson().toJson(log));
        }
    }

    public static void setCurrentLocation(String currentLocation) {
        // An empty location is ignored, so the last known one is kept.
        if (!TextUtils.isEmpty(currentLocation)) {
            thSP.currentLocation().put(currentLocation);
        }
    }

    public static String getCurrentLocation() {
        return thSP.currentLocation().get();
    }

    public static void setFeedbackContact(String contact) {
        thSP.feedbackContact().put(contact);
    }

    public static String getFeedbackContact() {
        return thSP.feedbackContact().get();
    }

    public static void setTimeStoreAllImage(long haveStoreAllImage) {
        thSP.timeStoreAllImage().put(haveStoreAllImage);
    }

    public static long getTimeStoreAllImage() {
        return thSP.timeStoreAllImage().get();
    }

    public static void clearAllData() {
        SharedPreferences sp = thSP.getSharedPreferences();
        // Clears every key in this file, including guide flags, URLs and each user's folder sort.
        sp.edit().clear().commit();
    }

    public static void addEnterAppTimes() {
        // Read, then write. Two concurrent calls can count once.
        thSP.enterAppTimes().put(getEnterAppTimes() + 1);
    }

    public static int getEnterAppTimes() {
        return thSP.enterAppTimes().get();
    }

    public static void setPureColorBGCache(String bgCache) {
        thSP.pureColorBGCache().put(bgCache);
    }

    public static String getPureColorBGCache() {
        return thSP.pureColorBGCache().get();
    }

    public static void setCartoonElementCache(String elementCache) {
        thSP.cartoonElementCache().put(elementCache);
    }

    public static String getCartoonElementCache() {
        return thSP.cartoonElementCache().get();
    }

    public static void setCartoonFrameCache(String frameCache) {
        thSP.cartoonFrameCache().put(frameCache);
    }

    public static String getCartoonFrameCache() {
        return thSP.cartoonFrameCache().get();
    }

    public static void setKeyboardHeight(int height) {
        // Writes only when the value changed. The same applies to the screen sizes below.
        if (height != getKeyboardHeight()) {
            thSP.keyboardHeight().put(height);
        }
    }

    public static int getKeyboardHeight() {
        return thSP.keyboardHeight().get();
    }

    public static void setScreenHeight(int screenHeight) {
        if (screenHeight != getScreenHeight()) {
            thSP.screenHeight().put(screenHeight);
        }
    }

    public static int getScreenHeight() {
        return thSP.screenHeight().get();
    }

    public static void setScreenWidth(int screenWidth) {
        if (screenWidth != getScreenWidth()) {
            thSP.screenWidth().put(screenWidth);
        }
    }

    public static int getScreenWidth() {
        return thSP.screenWidth().get();
    }
}
