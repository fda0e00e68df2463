/*
 * Backs a two-page pager. Page 0 builds a chat conversation fragment and stores it in a public
 * field. Page 1 builds a friend manager fragment, and both page titles come from string resources.
 * Because every item reports POSITION_NONE, the pager recreates its pages through getItem whenever
 * the data set changes.
 */
package com.soltefen.album.View.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.friends.FriendManagerFragment_;

public class ChatPageAdapter extends FragmentPagerAdapter {

    public ChatConversationFragment mChatConversationFragment;

    public ChatPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so a data-set change rebuilds each
        // page instead of reusing it.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        BaseV4Fragment baseV4Fragment;
        switch (position) {
            case 0:
                // The field is reassigned each time page 0 is created, so it always refers to the
                // newest conversation fragment.
                baseV4Fragment = mChatConversationFragment = new ChatConversationFragment_();
                break;
            case 1:
                baseV4Fragment = new FriendManagerFragment_();
                break;
            // Positions other than 0 and 1 get a conversation fragment that is not stored in the
            // field.
            default:
                baseV4Fragment = new ChatConversationFragment_();
                break;
        }
        return baseV4Fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return StringUtils.getStringFromRes(R.string.tabChat);
            case 1:
                return StringUtils.getStringFromRes(R.string.tabFriends);
            // Positions other than 0 and 1 reuse the friends title.
            default:
                return StringUtils.getStringFromRes(R.string.tabFriends);
        }
    }

    public void onDestroy() {
    }
}
