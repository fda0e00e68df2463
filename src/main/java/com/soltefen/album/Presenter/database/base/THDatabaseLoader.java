package com.soltefen.album.Presenter.database.base;

import android.content.Context;

import com.soltefen.album.data.database.dao.DaoMaster;
import com.soltefen.album.data.database.dao.DaoSession;

/**
 * Opens the app's greenDAO database and hands out its session to the DaoHelpers.
 * {@link #init(Context)} runs once from the Application's onCreate, before any DaoHelper is created.
 */
public class THDatabaseLoader {

    private static final String DATABASE_NAME = "soltefen-album-db";

    public static DaoMaster daoMaster;

    private static DaoSession daoSession;

    public static synchronized void init(Context context) {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DATABASE_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
