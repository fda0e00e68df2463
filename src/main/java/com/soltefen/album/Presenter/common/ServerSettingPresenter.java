/*
 * Saves a server config bean, sending the API and log addresses to global preferences and the
 * token and account region to per-user preferences.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.Model.User.ServerConfigBean;

public class ServerSettingPresenter {

	public static void setSettingBean(ServerConfigBean serverConfigBean) {
		GlobalSPHelper.setServerAPI(serverConfigBean.api);
		GlobalSPHelper.setServerLog(serverConfigBean.log);
		UserSPHelper.setServerToken(serverConfigBean.token);
		UserSPHelper.setServerAccountRegion(serverConfigBean.account_region);
	}
}
