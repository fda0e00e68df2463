package com.soltefen.album.View.friends;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.bean.ContactUser;
import com.soltefen.album.bean.Friends;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Builds the sectioned friend, invitation and contact lists shown by a {@link FriendBaseFragment}.
 */
public class FriendManagerHelper {

    private FriendBaseFragment mActivity;

    public FriendManagerHelper(FriendBaseFragment activity) {
        mActivity = activity;
    }

    /**
     * adds PacUser and PacUserInvitations to a sectioned list
     */
    public void addFriends(ArrayList<Integer> mListSectionPos, ArrayList<FriendManageBean> mListItems) {
        if (mActivity.mPacInvitationList != null && mActivity.mPacInvitationList.size() > 0 && mActivity.listContainInvitation) {
            addSection(mListSectionPos, mListItems, StringUtils.getStringFromRes(R.string.friendSectionInvitation), null);
            mListItems.addAll(mActivity.mPacInvitationList);
        }

        if (mActivity.mPacUserList != null && mActivity.mPacUserList.size() > 0 && mActivity.listContainFriend) {
            if (mActivity.listContainContact) {
                addSection(mListSectionPos, mListItems, StringUtils.getStringFromRes(R.string.friendSectionPacUser, mActivity.mPacUserList.size()), null);
            }
            if (mActivity.mPacUserList != null && mActivity.mPacUserList.size() > 0) {
            }
            mListItems.addAll(mActivity.mPacUserList);
        }
    }

    /**
     * adds Friends and Contacts to a sectioned list, one section per start letter;
     * items whose name does not start with a letter go under "#".
     */
    public void addFriendAndContact(ArrayList<Integer> mListSectionPos, ArrayList<FriendManageBean> mListItems, List<FriendManageBean> items) {
        if (items != null && items.size() > 0 && mActivity.listContainContact) {
            if ((mActivity.listContainFriend && mActivity.listContainInvitation)) {
            }
            String prev_section = "";
            for (int i = 0; i < items.size(); i++) {
                FriendManageBean current_item = items.get(i);
                String current_section;
                if (TextUtils.isEmpty(current_item.getNameFullPinyin()))
                    current_section = "#";
                else
                    current_section = current_item.getNameFullPinyin()
                            .substring(0, 1).toUpperCase(Locale.getDefault());
                if (!StringUtils.onlyChar(current_section)) {
                    current_section = "#";
                }
                if ((TextUtils.isEmpty(prev_section)
                        || prev_section.equalsIgnoreCase("#") || !current_section.equalsIgnoreCase("#"))
                        && !prev_section.equals(current_section)) {
                    addSection(mListSectionPos, mListItems, current_section, current_section);
                    prev_section = current_section;
                }
                addFriendItem(current_item,mListItems);
            }
        }
    }

    /**
     * adds a single item to the list without creating a section
     */
    public void addFriendItem(FriendManageBean bean,ArrayList<FriendManageBean> mListItems){
        mListItems.add(bean);
    }

    /**
     * adds a section to this list and records its position
     */
    public void addSection(ArrayList<Integer> mListSectionPos, ArrayList<FriendManageBean> mListItems, String sectionText, String indexKey) {
        FriendManageBean bean = new FriendManageBean(sectionText, indexKey);
        mListSectionPos.add(mListItems.size());
        mListItems.add(bean);
    }


    /**
     * wraps each friend into a {@link FriendManageBean} and appends it to the list
     */
    public void addFriendsToList(List<FriendManageBean> friendManageBeans, List<Friends> friends) {
        if (friends != null) {
            for (Friends friend : friends) {
                FriendManageBean bean = new FriendManageBean(new FriendshipModel(friend));
                friendManageBeans.add(bean);
            }
        }
    }

    /**
     * wraps each contact into a {@link FriendManageBean} and appends it to the list
     */
    public void addContactBeanToList(List<FriendManageBean> friendManageBeans, List<ContactUser> contactBeans) {
        if (contactBeans != null) {
            for (ContactUser contactBean : contactBeans) {
                FriendManageBean bean = new FriendManageBean(new FriendshipModel(contactBean));
                friendManageBeans.add(bean);
            }
        }
    }

    /**
     * copies the contacts into targetList; unless listContainContactIsUser is set,
     * only contacts that have a FriendshipModel without a user id are kept
     */
    public void processContactBeanList(boolean listContainContactIsUser, @NonNull List<FriendManageBean> targetList, List<FriendManageBean> friendManageBeans) {
        for (int i = 0; friendManageBeans != null && i < friendManageBeans.size(); i++) {
            FriendManageBean bean = friendManageBeans.get(i);

            if (!listContainContactIsUser) { //如果false,只保留Contact中没有注册到THAlbum的用户，并且FriendshipModel不为NULL
                if (bean.friendshipModel == null)
                    continue;
                String userId = bean.friendshipModel.getUserId();
                if (!TextUtils.isEmpty(userId))  //将已经被注册的用户剔除
                    continue;
            }

            targetList.add(bean);
        }
    }

    /**
     * wraps each friend request into a {@link FriendManageBean} and appends it to the list
     */
    public void addFriendRequestToList(List<FriendManageBean> friendManageBeans, List<FriendRequest> friendRequests) {
        if (friendRequests != null) {
            for (FriendRequest friendRequest : friendRequests) {
                FriendManageBean bean = new FriendManageBean(new FriendshipModel(friendRequest));
                friendManageBeans.add(bean);
            }
        }
    }

    /**
     * merges contacts and friends into dataSourceList, keyed by their main key
     * @param containFriends true puts the friends into the map, false removes them from it
     * @param containContact whether the contacts are put into the map
     * @param dataSourceList the map that receives the result
     */
    public void combineDataToList(boolean containFriends, boolean containContact, HashMap<String, FriendManageBean> dataSourceList, List<FriendManageBean> friends, List<FriendManageBean> contactBeans) {
        //先添加电话本中的记录
        if (contactBeans != null && containContact) {//显示联系人列表
            for (FriendManageBean bean : contactBeans) {
                dataSourceList.put(bean.getMainKey(), bean);
            }
        }

        if (friends != null) {
            for (FriendManageBean bean : friends) {
                if (containFriends) {
                    dataSourceList.put(bean.getMainKey(), bean);
                } else {
                    dataSourceList.remove(bean.getMainKey());
                }
            }
        }
    }

    /**
     * sorts the beans and returns them as a List
     */
    public List<FriendManageBean> sortAndGetFriends(Collection<FriendManageBean> collection){
        ArrayList<FriendManageBean> list=new ArrayList<>(collection);
        Collections.sort(list);
        return list;
    }

}
