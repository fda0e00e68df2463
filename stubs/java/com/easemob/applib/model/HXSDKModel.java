/*
 * Stand-in for com.easemob.applib.model.HXSDKModel of the Easemob (HuanXin) demo's applib: the settings
 * the IM helper keeps for the app (the IM user name and password, and the groups and users whose
 * messages raise no notification), in the app's shared preferences. The app subclasses it.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public abstract class HXSDKModel {

    private static final String PREFS = "hx_sdk_model";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";
    private static final String KEY_DISABLED_GROUPS = "disabled_groups";
    private static final String KEY_DISABLED_IDS = "disabled_ids";

    protected final Context context;
    private final SharedPreferences prefs;

    public HXSDKModel(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setHXId(String hxId) {
        prefs.edit().putString(KEY_HX_ID, hxId).apply();
    }

    public String getHXId() {
        return prefs.getString(KEY_HX_ID, null);
    }

    public void savePassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    public String getPwd() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    /** Groups whose messages raise no notification (a new list each time). */
    public List<String> getDisabledGroups() {
        return readList(KEY_DISABLED_GROUPS);
    }

    public void setDisabledGroups(List<String> groupIds) {
        writeList(KEY_DISABLED_GROUPS, groupIds);
    }

    /** Users whose messages raise no notification (a new list each time). */
    public List<String> getDisabledIds() {
        return readList(KEY_DISABLED_IDS);
    }

    public void setDisabledIds(List<String> userNames) {
        writeList(KEY_DISABLED_IDS, userNames);
    }

    private List<String> readList(String key) {
        List<String> result = new ArrayList<String>();
        String stored = prefs.getString(key, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.getString(i));
                }
            } catch (JSONException e) {
                // written by writeList only: always an array of strings
            }
        }
        return result;
    }

    private void writeList(String key, List<String> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        prefs.edit().putString(key, array.toString()).apply();
    }
}
