/*
 * Orders home page images by capture time in GMT milliseconds, newest first, through one instance
 * that is created lazily and shared.
 */
package com.soltefen.album.Presenter.folder;

import com.soltefen.album.Model.LocalData.HomepageImageBean;

import java.util.Comparator;

public class HomepageImageBeanComparator implements Comparator<HomepageImageBean> {
    private static HomepageImageBeanComparator instance;

    private HomepageImageBeanComparator() {
    }

    public static HomepageImageBeanComparator getInstance() {
        if (instance == null) {
            instance = new HomepageImageBeanComparator();
        }
        return instance;
    }

    @Override
    public int compare(HomepageImageBean f1, HomepageImageBean f2) {

        long timeMillis1 = f1.getTaken_at_gmtInMillis();
        long timeMillis2 = f2.getTaken_at_gmtInMillis();

        //按日期降序排列
        if (timeMillis1 == timeMillis2) {
            return 0;
        }
        if (timeMillis1 < timeMillis2) {
            // f1 was taken earlier, so it sorts after f2. For example, 500 against 900 returns 1.
            return 1;
        }
        return -1;

    }
}
