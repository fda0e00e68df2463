/*
 * Singleton wrapper over the ContactLocalDao from THDatabaseLoader's session; lookups must match
 * both phone and phone_code, and an update replaces the rows with that pair by the new contact. If
 * getting the DAO throws, the error is printed and both methods skip their work.
 */
package com.soltefen.album.Presenter.database.localdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.ContactLocal;
import com.soltefen.album.data.database.dao.ContactLocalDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ContactLocalDaoHelper extends THDaoHelper<ContactLocal> {

    private static ContactLocalDaoHelper instance;

    /**
     * Return The local instance of this DatabaseHelper
     * The database will be loaded when the instance first is calling
     *
     * @return The local database helper
     */
    public static ContactLocalDaoHelper getInstance() {
        // The first call builds the helper and fetches the DAO; later calls reuse it.
        if (instance == null) {
            instance = new ContactLocalDaoHelper();
        }
        return instance;
    }

    private ContactLocalDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getContactLocalDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContactLocalToDB(ContactLocal contactLocal) {
        if (this.dao != null) {
            // Old rows are deleted by primary key before the insert, so this path leaves one row
            // per phone/phone_code pair; with a null phone or code the lookup gives null and the
            // contact is simply added.
            List<ContactLocal> oldList = getContactLocals(contactLocal.getPhone(), contactLocal.getPhone_code());
            if (oldList != null)
            for (ContactLocal old:oldList){
                deleteDataByPrimaryKey(old.getId());
            }
            addData(contactLocal);
        }
    }

    public List<ContactLocal> getContactLocals(String phone , String phone_code) {
        List<ContactLocal> list = null;
        // Gives null, not an empty list, when the DAO or either argument is missing.
        if (this.dao != null  && phone != null && phone_code != null){
            QueryBuilder<ContactLocal> database = this.dao.queryBuilder();
            database.where(database.and(ContactLocalDao.Properties.Phone.eq(phone), ContactLocalDao.Properties.Phone_code.eq(phone_code)));
            Query<ContactLocal> query = database.build();
            list = query.list();
        }
        return list;
    }
}
