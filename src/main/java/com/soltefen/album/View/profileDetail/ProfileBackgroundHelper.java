package com.soltefen.album.View.profileDetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile background pictures the server offers (getBackgroundPictures), kept in the
 * preferences; a user without a background of their own gets one of them, always the same for
 * the same seed (their phone number).
 */
public class ProfileBackgroundHelper {

    private static final String SP_NAME = "profile_background";
    private static final String KEY_BACKGROUNDS = "backgrounds";

    private static List<String> backgroundCache;
    private static boolean loading = false;

    private static SharedPreferences getSP() {
        return SoltefenApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void storeBackgroundCache(List<String> backgrounds) {
        backgroundCache = new ArrayList<>(backgrounds);
        getSP().edit().putString(KEY_BACKGROUNDS, new Gson().toJson(backgroundCache)).apply();
    }

    public static synchronized List<String> getBackgroundCache() {
        if (backgroundCache == null) {
            backgroundCache = new ArrayList<>();
            String json = getSP().getString(KEY_BACKGROUNDS, null);
            if (!TextUtils.isEmpty(json)) {
                List<String> stored = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (stored != null) {
                    backgroundCache.addAll(stored);
                }
            }
        }
        return new ArrayList<>(backgroundCache);
    }

    public static String getRandomBackground(String seed) {
        List<String> backgrounds = getBackgroundCache();
        if (backgrounds.isEmpty()) {
            loadFromServer();
            return "";
        }
        int index = Math.abs((seed == null ? "" : seed).hashCode() % backgrounds.size());
        return backgrounds.get(index);
    }

    private static synchronized void loadFromServer() {
        if (loading) {
            return;
        }
        loading = true;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UsersServiceFactory.getBackgroundPictures();
                loading = false;
            }
        });
    }
}
