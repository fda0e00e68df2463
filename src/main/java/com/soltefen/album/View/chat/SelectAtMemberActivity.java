/*
 * Hosts the member picker, taking its member list from a sticky EventBus event posted before
 * launch and keeping the index extra for the fragment to return.
 */
package com.soltefen.album.View.chat;

import android.os.Bundle;

import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.R;
import com.soltefen.album.View.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.friend_click_activity)
public class SelectAtMemberActivity extends BaseActivity {

    public List<ChatMember> members;
    @Extra
    public int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if no ArrayList was posted, in which case the fragment closes the screen.
        members = EventBus.getDefault().getStickyEvent(ArrayList.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard the search box may have opened when the screen leaves the foreground.
        hideSoftInput();
    }
}
