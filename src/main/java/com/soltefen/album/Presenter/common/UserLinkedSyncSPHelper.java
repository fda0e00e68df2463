/*
 * Stores per-folder linked sync numbers as longs in one preferences file, building each key from a
 * fixed prefix plus the folder id; folder abc's count, for example, lives under
 * LK_FOLDER_LAST_UPDATE_COUNT_abc. Getters return 0 for folders never written. Every write commits
 * synchronously, and clearAllData wipes all folders at once.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.SoltefenApplication;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class UserLinkedSyncSPHelper {

	public static final String LINKED_FOLDER_LAST_UPDATE_COUNT = "LK_FOLDER_LAST_UPDATE_COUNT_";
	public static final String LINKED_FOLDER_LAST_UPDATE_TIME = "LK_FOLDER_LAST_UPDATE_TIME_";
	public static final String LINKED_FOLDER_FULL_SYNC = "LK_FOLDER_FULL_SYNC_";

	/**
	 * Static and bound to the application instance when the class loads; UserLinkedSyncSPHelper_
	 * reassigns this same field, which changes the file every static method uses.
	 */
	@Pref
	static UserLinkedSyncSharePreferences_ userLinkedSyncSP = new UserLinkedSyncSharePreferences_(
			SoltefenApplication.getInstance());

	public static void setLinkedSyncUpdateCount(String folderId, long count) {

		userLinkedSyncSP.getSharedPreferences().edit()
				.putLong(LINKED_FOLDER_LAST_UPDATE_COUNT + folderId, count)
				.commit();
	}

	public static long getLinkedSyncUpdateCount(String folderId) {

		return userLinkedSyncSP.getSharedPreferences().getLong(
				LINKED_FOLDER_LAST_UPDATE_COUNT + folderId, 0);
	}

	public static void setLinkedSyncUpdateTime(String folderId, long time) {

		userLinkedSyncSP.getSharedPreferences().edit()
				.putLong(LINKED_FOLDER_LAST_UPDATE_TIME + folderId, time)
				.commit();
	}

	public static long getLinkedSyncUpdateTime(String folderId) {

		return userLinkedSyncSP.getSharedPreferences().getLong(
				LINKED_FOLDER_LAST_UPDATE_TIME + folderId, 0);
	}
	
	public static void setLinkedSyncFullSync(String folderId, long sync) {

		userLinkedSyncSP.getSharedPreferences().edit()
				.putLong(LINKED_FOLDER_FULL_SYNC + folderId, sync).commit();
	}

	public static long getLinkedSyncFullSync(String folderId) {

		return userLinkedSyncSP.getSharedPreferences().getLong(
				LINKED_FOLDER_FULL_SYNC + folderId, 0);
	}

	public static void clearAllData() {
		// Clears the whole file, including every folder's count, time and full-sync entry.
		userLinkedSyncSP.getSharedPreferences().edit().clear().commit();
	}
}
