package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.localdata.ContactUserDaoHelper;
import com.soltefen.album.bean.ContactUser;

public class ContactUserFactory extends DataBaseFactory {

	private static ContactUserFactory instance = null;

	public static ContactUserFactory getInstance() {
		if (instance == null)
			instance = new ContactUserFactory();
		return instance;
	}

	private ContactUserFactory() {
		super();
		thDaoHelper = ContactUserDaoHelper.getInstance();
	}

	public ContactUser getContactUser(String phone, String phoneCode) {
		return ContactUserDaoHelper.getInstance().getContactUser(phone, phoneCode);
	}
}
