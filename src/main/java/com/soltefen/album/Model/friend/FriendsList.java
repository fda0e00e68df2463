/*
 * Wraps one server response of friends and phone numbers. initFromServer prepares each friend with
 * the given key and registers it with FriendsFactory. getSameFriend merges both sources into
 * FriendshipModel entries, with friends first and then phones. A null list or phones field is
 * skipped, not treated as an error.
 */
package com.soltefen.album.Model.friend;

import com.soltefen.album.DataFactory.ContactUserFactory;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;

import java.util.ArrayList;
import java.util.List;

public class FriendsList {
    public List<Friends> list;
    public boolean next;
    public Integer next_page;
    public String next_since;
    public List<String> phones;

    public void initFromServer(String key) {
        if(list!=null){
            for(Friends friend:list){
                friend.initFromServer(key);
                // Registration follows initFromServer so the factory receives the friend already
                // prepared with the key.
                FriendsFactory.getInstance().addServerFriend(friend);
            }
        }
    }

    public List<FriendshipModel> getSameFriend() {
        List<FriendshipModel> tmpList = new ArrayList<FriendshipModel>();
        if (list != null) {
            for (Friends friend : list) {
                FriendshipModel fm = new FriendshipModel(friend);
                tmpList.add(fm);
            }
        }
        if (phones != null) {
            // The signed-in user's phone code is read once and used for every phone lookup.
            String phoneCode = GlobalVariables.getUser().getPhone_code();
            for (String phone : phones) {
                ContactUser cu = ContactUserFactory.getInstance().getContactUser(phone, phoneCode);
                // When no stored contact matches, a bare ContactUser is built so every phone still
                // yields exactly one entry.
                if (cu == null) {
                    cu = new ContactUser();
                    cu.setPhone(phone);
                    cu.setPhone_code(phoneCode);
                }
                FriendshipModel fm = new FriendshipModel(cu);
                tmpList.add(fm);
            }
        }
        return tmpList;
    }
}
