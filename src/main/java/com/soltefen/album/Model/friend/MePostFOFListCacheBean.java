/*
 * Wraps a list of profile photo items; the constructor stores the given list reference directly.
 */
package com.soltefen.album.Model.friend;

import java.util.List;

public class MePostFOFListCacheBean {

    public List<ProfilePhotoItemBean> dataList;

    public MePostFOFListCacheBean(List<ProfilePhotoItemBean> dataList) {
        this.dataList = dataList;
    }
}
