/*
 * Wraps ContactLocalDaoHelper in a lazily created singleton. The constructor gives the helper to
 * the base class as thDaoHelper. The update and lookup methods call the helper directly.
 */
package com.soltefen.album.DataFactory;

import com.soltefen.album.DataFactory.base.DataBaseFactory;
import com.soltefen.album.Presenter.database.localdata.ContactLocalDaoHelper;
import com.soltefen.album.bean.ContactLocal;

import java.util.List;

public class ContactLocalFactory extends DataBaseFactory {
	
	private static ContactLocalFactory instance;

	public static ContactLocalFactory getInstance() {
        if (instance == null) {
            instance = new ContactLocalFactory();
        }
        return instance;
	}

	private ContactLocalFactory() {
		thDaoHelper = ContactLocalDaoHelper.getInstance();
	}
	
	public void updateContactLocalToDB(ContactLocal contactLocal){
		ContactLocalDaoHelper.getInstance().updateContactLocalToDB(contactLocal);
	}
	
	public ContactLocal getContactLocals(String phone , String phone_code){
		List<ContactLocal> list = ContactLocalDaoHelper.getInstance().getContactLocals(phone, phone_code);
		// A null or empty result gives null, so callers must check for it; if several rows match,
		// only the first is returned.
		if (list != null && list.size() > 0){
			return list.get(0);
		}
		return null ;
	}

}
