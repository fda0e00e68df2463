/*
 * Declares a single long preference, syncUpdateCount, for the linked sync preferences file.
 */
package com.soltefen.album.Presenter.common;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface UserLinkedSyncSharePreferences {

	long syncUpdateCount();

}
