/*
 * Prepares address-book data after it arrives. Each user's phone is replaced by its AES decryption
 * with the given key. The user is then initialized with true and passed to a new ContactUser. Each
 * ContactUser entry gets the same key to initialize itself. A null or empty list is skipped.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.Tools.secretUtil.SecretHelper;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.User;

import java.util.List;

public class AddressbookModel {

    public List<User> users;
    public List<ContactUser> phones;

    public void initFromServer(String key) {
        if (users != null && users.size() > 0) {
            for (User user : users) {
                // the server sends the phone number encrypted
                String tmpPhone = user.getPhone();
                String decryptPhone = SecretHelper.decryptAES(key, tmpPhone);
                // The phone is replaced in place before the user is initialized and wrapped, so
                // those later steps see the decrypted value.
                user.setPhone(decryptPhone);
                user.initFromServer(true);
                new ContactUser(user);
            }
        }
        if (phones != null && phones.size() > 0) {
            for (ContactUser u : phones) {
                u.initFromServer(key);
            }
        }
    }


}
