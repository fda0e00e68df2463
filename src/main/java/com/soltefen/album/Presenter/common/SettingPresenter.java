/*
 * Bridges account notification and upload settings to UserSPHelper. A login settings bean is
 * copied field by field into local preferences, and individual getters and setters read or write
 * single values. Only setSettingPushUpload also reports the change to the server, on a
 * BackTaskEngine background task; the other setters change local storage alone.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.Model.User.LoginSettingBean;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;

public class SettingPresenter {

	/**
	 * push_friend maps to the friend-apply notification and silence to notification silence; a
	 * null setting throws before anything is stored.
	 */
	public static void setSettingBean(LoginSettingBean setting) {
		UserSPHelper.setSettingPushUpload(setting.push_upload);
		UserSPHelper.setSettingPushShare(setting.push_share);
		UserSPHelper.setSettingPushNewCaption(setting.push_new_caption);
		UserSPHelper.setSettingUploadWifiOnly(setting.upload_wifi_only);
		UserSPHelper.setSettingUploadRaw(setting.upload_raw);
		UserSPHelper.setNotificationChat(setting.push_chat);
		UserSPHelper.setNotificationFriendApply(setting.push_friend);
		UserSPHelper.setNotificationCmt(setting.push_comment);
		UserSPHelper.setNotificationLike(setting.push_like);
		UserSPHelper.setNotificationSilence(setting.silence);
		UserSPHelper.setNotificationFOF(setting.push_fof);
	}
	
	public static boolean getSettingPushUpload()
	{
		return UserSPHelper.getSettingPushUpload();
	}
	
	public static void setSettingPushUpload(final boolean flag)
	{
		// The local value is written first so reads see the new flag at once; the server call
		// follows asynchronously and its outcome is not checked here.
		UserSPHelper.setSettingPushUpload(flag);
		BackTaskEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				UsersServiceFactory.setSettingPushUpload(flag);
			}
		});
	}
	
	public static boolean getSettingPushShare()
	{
		return UserSPHelper.getSettingPushShare();
	}
	
	public static boolean getSettingPushNewCaption()
	{
		return UserSPHelper.getSettingPushNewCaption();
	}
	
	public static boolean getSettingUploadWifiOnly()
	{
		return UserSPHelper.getSettingUploadWifiOnly();
	}
	
	public static void setSettingUploadWifiOnly(boolean flag)
	{
		UserSPHelper.setSettingUploadWifiOnly(flag);
	}
	
	public static  void setSettingPushShare(boolean flag)
	{
		UserSPHelper.setSettingPushShare(flag);
	}
	
	public static boolean getSettinguploadRaw()
	{
		return UserSPHelper.getSettingUploadRaw();
	}
}
