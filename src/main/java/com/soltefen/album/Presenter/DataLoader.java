package com.soltefen.album.Presenter;

import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.Presenter.common.ContactUserCompare;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.bean.ContactUser;

import java.util.Collections;
import java.util.List;

public class DataLoader {
	private static DataLoader instance;

	private DataLoader() {
	}

	public static DataLoader getInstance() {
		if (instance == null) {
			instance = new DataLoader();
		}
		return instance;
	}

	public void getContactsData(final DataCallback<List<ContactUser>> callback) {
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (GlobalVariables.gContactsCacheList != null
						&& GlobalVariables.gContactsCacheList.size() > 0) {
					callbackSuccess(GlobalVariables.gContactsCacheList,
							callback);
				}
				List<ContactUser> dataList = ContactUserFactory.getInstance()
						.getAllData();
				if (dataList != null) {
					Collections.sort(dataList, new ContactUserCompare());
				}
				GlobalVariables.gContactsCacheList = dataList;
				callbackSuccess(GlobalVariables.gContactsCacheList, callback);
			}
		});
	}

	private <T> void callbackSuccess(final T t, final DataCallback callback) {
		if (callback != null) {
			SoltefenApplication.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.dataLoadSuccess(t);
				}
			});
		}
	}
}
