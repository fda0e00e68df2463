/*
 * Packs a tag and message into a JSON record with the current user id, the server API value and
 * the calling thread's name, then passes it to Sentinel.L as an album error entry. LogUtils
 * forwards its error and two-argument info messages here when its debug switch is on.
 */
package com.soltefen.album.Tools.util;

import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.sentinel.Sentinel;

import org.json.JSONException;
import org.json.JSONObject;

public class LogForServer {

    /**
     * Falls back to the literal "empty" when GlobalVariables holds no user.
     */
    private static String getMyUserId() {
        return (GlobalVariables.getUser() != null) ? GlobalVariables.getUser().getId() : "empty";
    }

    public static void e(String tag,String format) {
        String logContent = format;
        JSONObject logItem = new JSONObject();
        try {
            logItem.put("LogTag", tag);
            logItem.put("user_id", getMyUserId());
            logItem.put("api", GlobalSPHelper.getServerAPI());
            logItem.put("current_thread", Thread.currentThread().getName());
            logItem.put("LogContent", logContent);
            // The key ends with the current time in milliseconds, so records sent in different
            // milliseconds get different keys. The user id is also passed again as the last
            // argument.
            Sentinel.L("album", "error", "album_error", "album_error" + System.currentTimeMillis(), logItem.toString(), getMyUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isInit() {
        return Sentinel.isInited();
    }
}
