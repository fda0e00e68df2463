/*
 * Holds the paths found between users, each path being a list of UserSearchPathsBean entries, and
 * reads single people out of them.
 */
package com.soltefen.album.Model.User;

import java.util.List;

public class UserSearchPathsServerBean {
    public int paths_count;
    public List<List<UserSearchPathsBean>> list;

    /**
     * Returns the second entry of the path at index, but only when that path has more than two
     * entries. For [A, B, C] it returns B, and a two-entry path gives null. An index past the end
     * also gives null.
     */
    public UserSearchPathsBean getFirstFriend(int index) {
        UserSearchPathsBean info = null;
        if (list != null && list.size() > index) {
            List<UserSearchPathsBean> tmplist = list.get(index);
            if (tmplist != null && tmplist.size() > 2) {
                info = tmplist.get(1);
            }
        }

        return info;

    }

    /**
     * Returns the last entry of the first path. It gives null when there is no path or the first
     * path is null or empty.
     */
    public UserSearchPathsBean getTarget() {
        UserSearchPathsBean bean = null;

        if (list != null && list.size() > 0) {
            List<UserSearchPathsBean> tmplist = list.get(0);
            if (tmplist != null && tmplist.size() > 0) {
                bean = tmplist.get(tmplist.size() - 1);
            }
        }
        return bean;
    }
}
