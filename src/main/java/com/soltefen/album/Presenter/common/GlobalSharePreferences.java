/*
 * Declares the keys of one SharedPreferences file. AndroidAnnotations generates
 * GlobalSharePreferences_ from it, with a typed accessor per method, and GlobalSPHelper reads and
 * writes through those accessors. Keys without a default annotation get the library's type
 * defaults.
 */
package com.soltefen.album.Presenter.common;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface GlobalSharePreferences {

	String publicSecretKey();

	String serverAPI();

	String serverArea();

	String serverLog();

	String currentLocation();

	String feedbackContact();

	long timeStoreAllImage();

	int enterAppTimes();
	
	String pureColorBGCache();

	String cartoonElementCache();
	
	String cartoonFrameCache();

	/**
	 * Each guide flag starts false and stays false until its helper setter stores true.
	 */
	@DefaultBoolean(false)
	boolean isShowedAppGuide();

	@DefaultBoolean(false)
	boolean isShowedDashboardGuide();

	@DefaultBoolean(false)
	boolean isShowedFilterVersionGuide();

	@DefaultBoolean(false)
	boolean isShowedFOFUploadGuide();

	@DefaultBoolean(false)
	boolean isShowedMoodUploadGuide();

	@DefaultBoolean(false)
	boolean isShowedSecretlyFollowGuide();

	@DefaultBoolean(false)
	boolean isShowedTalkGuide();

	@DefaultBoolean(false)
	boolean isShowedSearchGuide();

	@DefaultBoolean(false)
	boolean isShowedPicsComposeGuide();

	@DefaultBoolean(false)
	boolean isShowedBubbleGuide();

	int keyboardHeight();

	int screenHeight();

	int screenWidth();
	
	String userEmail();
}
