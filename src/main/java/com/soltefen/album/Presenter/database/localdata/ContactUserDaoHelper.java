/*
 * Singleton helper over the ContactUser table that loads a contact by phone and phone code and
 * lists contacts updated after a timestamp. The dao comes from the THDatabaseLoader session on the
 * first getInstance call; if that throws, every method returns null.
 */
package com.soltefen.album.Presenter.database.localdata;

import com.soltefen.album.Presenter.database.base.THDaoHelper;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.data.database.dao.ContactUserDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ContactUserDaoHelper extends THDaoHelper<ContactUser> {

    //单例
    private static ContactUserDaoHelper instance = null;

    private ContactUserDaoHelper() {
        try {
            dao = THDatabaseLoader.getDaoSession().getContactUserDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ContactUserDaoHelper getInstance() {
        if (instance == null) {
            instance = new ContactUserDaoHelper();
        }
        return instance;
    }

    public ContactUser getContactUser(final String phone, final String phoneCode) {
        if (dao == null || phone == null || phoneCode == null) return null;
        // The key is built from code and phone by ContactUser.getMainKey, so saved rows must use
        // the same key form to be found.
        return getDataByPrimaryKey(ContactUser.getMainKey(phoneCode, phone));
    }


    public List<ContactUser> getContactUsersAfter(long updateTime) {
        List<ContactUser> result = null;
        if (dao == null)
            result = null;
        else {
            // A timestamp of 0 returns every contact through loadAll, without the ordering used
            // below.
            if (updateTime == 0)
                result = getAllData();
            else {
                QueryBuilder<ContactUser> qb = dao.queryBuilder();
                // The comparison is strictly greater: with updateTime 500, a row updated at 500 is
                // skipped, and rows at 900 and 501 come back as 501 then 900.
                qb.where(ContactUserDao.Properties.Updated_at.gt(updateTime))
                        .orderAsc(ContactUserDao.Properties.Updated_at);
                Query<ContactUser> query = qb.build();
                result = query.list();
            }
        }
        return result;
    }
}
