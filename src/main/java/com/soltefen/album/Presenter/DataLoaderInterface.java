package com.soltefen.album.Presenter;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.bean.ContactUser;

import java.util.List;

public interface DataLoaderInterface {

    HomepageImageBean getTopLocalPhoto();

    /**
     *  获得用户通讯录
     * @param callback receives the list of user's contacts
     * */
    void getContactsData(DataCallback<List<ContactUser>> callback);
}
