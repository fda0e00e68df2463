/*
 * Hosts the chat-creation screen. It holds the action and title extras and two preset user lists,
 * which ChatCreateFragment reads. onCreate takes the sticky SelectUserEvent and then removes it,
 * so the lists apply only to this launch.
 */
package com.soltefen.album.View.friends;

import android.os.Bundle;

import com.soltefen.album.Model.EventBus.SelectUserEvent;
import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.chat_create_activity)
public class CreateChatActivity extends BaseActivity {
    @Extra
    public String action;
    @Extra
    public String title;

    /**
     * Both lists stay null when no SelectUserEvent was posted before launch.
     */
    public List<User> unEnabledSelectList;
    public List<User> unEnabledUnSelectList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectUserEvent stickyEvent = EventBus.getDefault().getStickyEvent(SelectUserEvent.class);
        // The sticky event is removed right after it is read, so a later launch does not inherit
        // stale lists.
        EventBus.getDefault().removeStickyEvent(SelectUserEvent.class);
        if (stickyEvent != null) {
            unEnabledSelectList = stickyEvent.unEnabledSelectList;
            unEnabledUnSelectList = stickyEvent.unEnabledUnSelectList;
        }
    }


}
