/*
 * Orders Community items by last update time, newest first, through one shared comparator
 * instance. The instance is created on the first getInstance call and reused after that.
 */
package com.soltefen.album.Presenter.folder;

import com.soltefen.album.bean.Community;

import java.util.Comparator;

public class CommunityComparator implements Comparator<Community> {
    private static CommunityComparator instance;

    private CommunityComparator() {
    }

    public static CommunityComparator getInstance() {
        if (instance == null) {
            instance = new CommunityComparator();
        }
        return instance;
    }

    @Override
    public int compare(Community f1, Community f2) {

        long timeMillis1 = f1.getUpdated_at().getTime();
        long timeMillis2 = f2.getUpdated_at().getTime();

        //根据最后更新时间排序
        if (timeMillis1 < timeMillis2) {
            // f1 is older, so it sorts after f2. For example, 1000 against 2000 returns 1.
            return 1;
        }
        if (timeMillis1 == timeMillis2) {
            return 0;
        }
        // f1 is newer, so it sorts before f2.
        return -1;
    }
}
