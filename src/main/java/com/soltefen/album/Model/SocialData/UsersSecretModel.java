/*
 * Holds users whose phone numbers arrive encrypted. initFromServer decrypts each phone with AES
 * under sKey via SecretHelper and writes it back in place, so it should run only once per
 * response.
 */
package com.soltefen.album.Model.SocialData;

import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.bean.User;

import java.util.List;

public class UsersSecretModel {
    public List<User> result;

    public void initFromServer(String sKey) {
        if (result != null && result.size() > 0) {
            for (User user :
                    result) {
                String phone = user.getPhone();
                phone = SecretHelper.decryptAES(sKey,phone);
                user.setPhone(phone);
            }
        }
    }
}
