/*
 * Closes the chat management screen when the user is removed from the group it shows, or when that
 * group is destroyed. The listener is registered with the SDK group manager in the constructor and
 * removed only in destory, so destory must be called to detach it.
 */
package com.soltefen.album.View.chat.helper;

import com.easemob.applib.model.GroupRemoveListener;
import com.easemob.chat.EMGroupManager;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.View.chat.ChatManageActivity;

public class ChatManageActivityHelper extends BaseUIHelper<ChatManageActivity> {

    @Override
    public void destory() {
        // 移除监听
        EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
    }

    /**
     * 监听群组解散或者被T事件
     *
     */
    GroupRemoveListener groupRemoveListener = new GroupRemoveListener() {
        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            // Compares the event's group id with the screen's toHXName and does nothing when no
            // screen is attached.
            if (getUI() != null && getUI().toHXName.equals(groupId)) {
                    getUI().finish();
            }
        }

        @Override
        public void onGroupDestroy(final String groupId, String groupName) {
            // 群组解散正好在此页面，finish此页面
            if (getUI() != null && getUI().toHXName.equals(groupId)) {
                getUI().finish();
            }
        }
    };

    public ChatManageActivityHelper(ChatManageActivity chatManageActivity) {
        super(chatManageActivity);

        EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
    }
}
