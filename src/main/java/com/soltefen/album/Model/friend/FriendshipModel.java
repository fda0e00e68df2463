/*
 * Wraps one person as seen by the current user: a friend, a pending friend request, a phone
 * contact, a friend of a friend or a plain user. Each constructor fills exactly one source field
 * and sets the matching relationship tag. Because the fields are public, other sources and the tag
 * can also be set from outside. getUser picks the first source that is present, turns it into a
 * User and caches it in the user field, and getName and getProfile_picture read that cache first.
 * initFromServer should run once the fields are filled: it defaults the tag, initialises the
 * chosen source, clears the FriendBaseFragment caches and then resolves the user.
 */
package com.soltefen.album.Model.friend;

import android.text.TextUtils;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.friends.FriendBaseFragment;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import java.io.Serializable;

public class FriendshipModel implements Serializable {
    /**
     * These are the tag values stored in relationship. isStranger and haveInvited compare them
     * ignoring case, while isFF and isFriend compare exactly but also accept a non-null source
     * field.
     */
    public static final String Relationship_Friend_Of_Friend = "friend_of_friend";
    public static final String Relationship_Friend = "friend";
    public static final String Relationship_Friend_Request = "friend_request";
    public static final String Relationship_Friend_Invited = "invited";
    public static final String Relationship_Contact = "contact";
    public static final String Relationship_Stranger = "user";

    public Integer shared_number;
    public String shared_note;
    public String relationship;
    public boolean result=true;

    public User user;
    public ContactUser contactUser;
    public FriendRequest friend_request;
    public Friends friend;
    public User friend_of_friend;

    public FriendshipModel(FriendRequest friend_request) {
        this.friend_request = friend_request;
        relationship = Relationship_Friend_Request;
    }

    public FriendshipModel(ContactUser contactUser) {
        this.contactUser = contactUser;
        relationship = Relationship_Contact;
    }

    public FriendshipModel(Friends friend) {
        this.friend = friend;
        relationship = Relationship_Friend;
    }

    public FriendshipModel(User user) {
        this.user = user;
        relationship = Relationship_Stranger;
    }

    public String getInvitationReason(){
        // Falls back to the localized default text when there is no request or when its note is
        // null or empty.
        return friend_request != null && !TextUtils.isEmpty(friend_request.getNote()) ? friend_request.getNote() :
                StringUtils.getStringFromRes(R.string.friendInvitationDefault);
    }

    public String getName() {
        return getName(true);
    }

    public String getName(boolean enc) {
        // Called only for its side effect of resolving and caching user, so the branches below see
        // the cached value.
        getUser();
        String name = null;
        if (user != null) {
            name = user.getDisplayName(enc);
        } else if (friend_of_friend != null) {
            name = friend_of_friend.getName();
        } else if (isContactUser()) {
            String contactName = contactUser.getName();
            // A contact saved without a name is shown by its phone number instead.
            if (TextUtils.isEmpty(contactName)) {
                name = contactUser.getPhone();
            } else {
                name = contactName;
            }
        }
        return name;
    }

    public String getProfile_picture() {
        getUser();
        String pp = null;
        if (user != null) {
            pp = user.getProfile_picture();
        } else if (friend_of_friend != null) {
            pp = friend_of_friend.getProfile_picture();
        }
        return pp;
    }

    public User getUser(){
        // Sources are checked in this order: cached user, friend_of_friend, friend,
        // friend_request, contactUser. Once user is set, later changes to the other fields no
        // longer affect the result.
        if(user!=null){
            return user;
        }else if (friend_of_friend != null) {
            user=friend_of_friend;
        }else if(friend!=null){
            user=friend.getFriendUser();
        }else if(friend_request!=null){
            user=friend_request.getFriendUser();
        }else if (contactUser!=null){
            // A contact with no linked account gets a new User built from its phone code, phone,
            // name and contact picture URI, and that User has no id. A linked contact uses the
            // account's own User.
            if(TextUtils.isEmpty(contactUser.getUserId())){
                user=new User();
                user.setPhone_code(contactUser.getPhone_code());
                user.setPhone(contactUser.getPhone());
                user.setName(contactUser.getName());
                user.setProfile_picture(contactUser.getContact_pic_uri());
            }else{
                user=contactUser.getUser();
            }
        }
        // Returns null if no source is set or if the chosen source yields no user. Since null is
        // not cached, the next call tries again.
        return user;
    }

    public String getUserId() {
        // Does not call getUser first. Friend and request sources therefore return their friend_id
        // field directly, and a contact with an empty userId returns null.
        String uid = null;
        if (user != null) {
            uid = user.getId();
        } else if (friend_of_friend != null) {
            uid = friend_of_friend.getId();
        } else if (friend != null) {
            uid = friend.getFriend_id();
        } else if (friend_request != null) {
            uid = friend_request.getFriend_id();
        } else if (contactUser != null && !TextUtils.isEmpty(contactUser.getUserId())) {
            uid = contactUser.getUserId();
        }
        return uid;
    }

    public void initFromServer() {
        // A missing or empty relationship is treated as a plain user.
        if(TextUtils.isEmpty(relationship)){
            relationship = Relationship_Stranger;
        }
        // Only the first non-null source in this order is initialised. A friend is also registered
        // with FriendsFactory after the friend cache is cleared.
        if (friend_request != null) {
            FriendBaseFragment.clearInvitationCache();
            friend_request.initFromServer();
        } else if (friend != null) {
            friend.initFromServer();
            FriendBaseFragment.clearFriendCache();
            FriendsFactory.getInstance().addServerFriend(friend);
        } else if (user != null) {
            user.initFromServer(true);
        } else if (friend_of_friend != null) {
            friend_of_friend.initFromServer(true);
        }
        // Resolves the user after initialisation so the cache reflects the initialised source.
        user=getUser();
    }

    public boolean isFF(){
        // Counts as friend of friend either by its tag or by holding a friend_of_friend object,
        // whatever the tag says.
        return Relationship_Friend_Of_Friend.equals(relationship)||friend_of_friend!=null;
    }

    public boolean isFriendrequest() {
        return friend_request != null;
    }

    public boolean isContactUser(){
        return contactUser != null;
    }

    public boolean isFriend() {
        return Relationship_Friend.equals(relationship)||friend!=null;
    }

    public boolean isStranger() {
        return Relationship_Stranger.equalsIgnoreCase(relationship);
    }

    public boolean haveInvited() {
        return Relationship_Friend_Invited.equalsIgnoreCase(relationship);
    }
}
