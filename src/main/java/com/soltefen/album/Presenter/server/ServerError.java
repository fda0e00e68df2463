/*
 * Holds the JSON error body the server returns on a failed call. THServerLoader.getServerError
 * fills it, and its error handler logs code and error together.
 */
package com.soltefen.album.Presenter.server;

public class ServerError {
	/**
	 * Server error number, compared against the Server_* constants below.
	 */
	public int code;
	public String error;
	public String type;

	//region 系统错误
	/**
	 * 该手机号码已经存在
	 */
	public static final int Server_PhoneExistsError = 1008;

	/**
	 * 该手机号码不存在
	 */
	public static final int Server_PhoneNotExistsError = 1007;

	/**
	 * 只有群拥有者才能进行此操作
	 */
	public static final int Server_RequireCommunityOwnerError = 1033;

	/**
	 * 只有群成员才能进行此操作
	 */
	public static final int Server_RequireCommunityMemberError = 1034;

	/**
	 * Not-found codes for moment, folder, image and community.
	 */
	public static final int Server_MomentNotFoundError = 1062;
	public static final int Server_FolderNotFoundError = 1061;
	public static final int Server_ImageNotFoundError = 1063;
	public static final int Server_CommunityNotFoundError = 1064;
	//endregion
	
}
