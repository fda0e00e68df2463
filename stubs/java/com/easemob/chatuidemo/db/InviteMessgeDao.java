/*
 * Stand-in for com.easemob.chatuidemo.db.InviteMessgeDao of the Easemob (HuanXin) chat UI demo: the
 * invitation messages (friend and group invitations) kept in a small SQLite database of the app;
 * deleteMessage drops those from one user or of one group.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InviteMessgeDao {

    private static final String DB_NAME = "easemob_invites.db";
    private static final String TABLE = "invite_messages";

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, from_name TEXT, "
                    + "group_id TEXT, reason TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static DbHelper helper;

    public InviteMessgeDao(Context context) {
        synchronized (InviteMessgeDao.class) {
            if (helper == null) {
                helper = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }

    /** Deletes the invitation messages from this user, or of this group. */
    public void deleteMessage(String from) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "from_name = ? OR group_id = ?", new String[]{from, from});
    }
}
