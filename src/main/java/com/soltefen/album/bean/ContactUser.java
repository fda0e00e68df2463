package com.soltefen.album.bean;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.Tools.util.ChinesePinYinMap;

import java.io.Serializable;

/**
 * 通讯录中的联系人，主键为 phone_code + phone。
 */
public class ContactUser implements Serializable {

    private String main_key;
    private String name;
    private String phone;
    private String phone_code;
    private String contact_pic_uri;
    private String userId;
    private Long updated_at;

    public ContactUser() {
    }

    public ContactUser(String main_key) {
        this.main_key = main_key;
    }

    public ContactUser(String main_key, String name, String phone, String phone_code, String contact_pic_uri, String userId, Long updated_at) {
        this.main_key = main_key;
        this.name = name;
        this.phone = phone;
        this.phone_code = phone_code;
        this.contact_pic_uri = contact_pic_uri;
        this.userId = userId;
        this.updated_at = updated_at;
    }

    /**
     * 通讯录中已注册的用户，保存为联系人
     */
    public ContactUser(User user) {
        this.name = user.getName();
        this.phone = user.getPhone();
        this.phone_code = user.getPhone_code();
        this.userId = user.getId();
        getMainKey();
        ContactUserFactory.getInstance().addData(this);
    }

    public String getMain_key() {
        return main_key;
    }

    public void setMain_key(String main_key) {
        this.main_key = main_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getContact_pic_uri() {
        return contact_pic_uri;
    }

    public void setContact_pic_uri(String contact_pic_uri) {
        this.contact_pic_uri = contact_pic_uri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public static String getMainKey(String phone_code, String phone) {
        return phone_code + phone;
    }

    public String getMainKey() {
        if (TextUtils.isEmpty(main_key)) {
            main_key = getMainKey(phone_code, phone);
        }
        return main_key;
    }

    public String getFamilyNamePinYin() {
        return ChinesePinYinMap.getFirstCh(name, 0);
    }

    /**
     * 已注册的联系人对应的用户
     */
    public User getUser() {
        return TextUtils.isEmpty(userId) ? null : UserFactory.getInstance().getCachedUserFromDB(userId);
    }

    /**
     * 服务器返回的手机号是加密的，解密后保存
     */
    public void initFromServer(String key) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(phone)) {
            phone = SecretHelper.decryptAES(key, phone);
        }
        getMainKey();
        ContactUserFactory.getInstance().addData(this);
        UserFactory.getInstance().updateUserWithoutName(this);
    }
}
