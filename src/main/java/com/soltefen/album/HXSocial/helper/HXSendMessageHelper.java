package com.soltefen.album.HXSocial.helper;

import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Community;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区与其环信群组之间的同步
 */
public class HXSendMessageHelper {

    /**
     * 在后台线程把社区成员同步到社区的环信群组：缺少的成员加进群组，
     * 群主还会把已经不在社区里的成员移出群组
     */
    public static void syncUserToHXGroupThread(final Community community) {
        if (community == null || TextUtils.isEmpty(community.getGroup_id())) {
            return;
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    syncUserToHXGroup(community);
                } catch (Exception e) {
                    LogUtils.e("nightq", "syncUserToHXGroup failed " + e.getMessage());
                }
            }
        });
    }

    private static void syncUserToHXGroup(Community community) throws Exception {
        String groupId = community.getGroup_id();
        String me = EMChatManager.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(me)) {
            return;
        }
        EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
        EMGroupManager.getInstance().createOrUpdateLocalGroup(group);

        List<String> communityMembers = community.getHXUsersName();
        List<String> groupMembers = group.getMembers();
        boolean isOwner = me.equals(group.getOwner());

        List<String> missing = new ArrayList<String>();
        for (String hxName : communityMembers) {
            if (!TextUtils.isEmpty(hxName) && !groupMembers.contains(hxName) && !missing.contains(hxName)) {
                missing.add(hxName);
            }
        }
        if (missing.size() > 0) {
            String[] names = missing.toArray(new String[missing.size()]);
            if (isOwner) {
                EMGroupManager.getInstance().addUsersToGroup(groupId, names);
            } else {
                EMGroupManager.getInstance().inviteUser(groupId, names, null);
            }
        }

        if (isOwner && communityMembers.size() > 0) {
            for (String hxName : new ArrayList<String>(groupMembers)) {
                if (!hxName.equals(me) && !communityMembers.contains(hxName)) {
                    EMGroupManager.getInstance().removeUserFromGroup(groupId, hxName);
                }
            }
        }

        EMGroupManager.getInstance().createOrUpdateLocalGroup(EMGroupManager.getInstance().getGroupFromServer(groupId));
    }
}
