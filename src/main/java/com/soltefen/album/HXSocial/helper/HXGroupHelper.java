package com.soltefen.album.HXSocial.helper;

import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.CommunityMember;
import com.soltefen.album.bean.User;

import java.util.List;

/**
 * 社区（环信群组）的显示信息
 */
public class HXGroupHelper {

    // 自动生成群名时最多使用的成员名数
    private static final int MAX_NAME_MEMBERS = 4;

    private static HXGroupHelper mInstance;

    public static synchronized HXGroupHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HXGroupHelper();
        }
        return mInstance;
    }

    /**
     * 社区的名字：社区自己的名字，没有的话用环信群组名，再没有就用前几个成员的名字拼起来
     */
    public String getGroupName(Community community) {
        if (community == null) {
            return "";
        }
        if (!TextUtils.isEmpty(community.getName())) {
            return community.getName();
        }
        EMGroup group = TextUtils.isEmpty(community.getGroup_id()) ? null
                : EMGroupManager.getInstance().getGroup(community.getGroup_id());
        if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
            return group.getGroupName();
        }
        String name = "";
        List<CommunityMember> members = community.getSharedUsers();
        int count = 0;
        for (int i = 0; members != null && i < members.size() && count < MAX_NAME_MEMBERS; i++) {
            User user = members.get(i).getUserServer();
            if (user == null || TextUtils.isEmpty(user.getDisplayName())) {
                continue;
            }
            if (!TextUtils.isEmpty(name)) {
                name += ",";
            }
            name += user.getDisplayName();
            count++;
        }
        return name;
    }
}
