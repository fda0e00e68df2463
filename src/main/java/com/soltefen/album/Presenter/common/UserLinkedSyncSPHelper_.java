/*
 * Builds the helper for a given Context; construction and rebind both replace
 * UserLinkedSyncSPHelper's shared static preferences object, so every static accessor switches to
 * the new context's file.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;

public final class UserLinkedSyncSPHelper_ extends UserLinkedSyncSPHelper {

	private Context context_;

	private UserLinkedSyncSPHelper_(Context context) {
		context_ = context;
		init_();
	}
	
	public static UserLinkedSyncSPHelper_ getInstance_(Context context) {
		return new UserLinkedSyncSPHelper_(context);
	}

	private void init_() {
		userLinkedSyncSP = new UserLinkedSyncSharePreferences_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
