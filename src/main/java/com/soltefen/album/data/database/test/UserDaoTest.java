/*
 * Exercises UserDaoHelper by inserting a User, re-adding it with a changed name, reading it back
 * by key, deleting it, and logging the result of each step.
 */
package com.soltefen.album.data.database.test;

import com.soltefen.album.Presenter.database.syncdata.UserDaoHelper;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.User;

public class UserDaoTest {


    public static void test() {
        User test = new User();
        test.setId("test_1");
        test.setName("alpha_test");

        //insert
        UserDaoHelper.getInstance().addData(test);
        LogUtils.e("DBTest","insert:" + UserDaoHelper.getInstance().hasKey("test_1"));

        //update
        test.setName("beta_test");
        // The same id is added again, so the next log shows whether addData replaced the stored
        // name.
        UserDaoHelper.getInstance().addData(test);

        LogUtils.e("DBTest","update:" + ((User) UserDaoHelper.getInstance().
                getDataByPrimaryKey("test_1")).getName() +
                " total:" + UserDaoHelper.getInstance().getTotalCount());

        //delete
        UserDaoHelper.getInstance().deleteDataByPrimaryKey("test_1");
        LogUtils.e("DBTest","now all:" + UserDaoHelper.getInstance().getAllData() );

        // Clears every row so repeated runs start from an empty table.
        UserDaoHelper.getInstance().deleteAll();
    }
}
