/*
 * Keeps a two-tab chat screen's tab highlight, sliding indicator and red dots in step with its
 * pager. As the pager's page-change listener, onPageSelected writes the chosen index into the
 * fragment's currentPosition. refreshTab then reads that index back to pick which tab is selected
 * and which side the indicator is padded from. It finishes by refreshing both dots: the friends
 * dot from the pending friend-request list and the chat dot from the unread message count.
 */
package com.soltefen.album.View.chat.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.chat.MainChatFragment;

import java.util.List;

public class MainChatFragmentHelper extends BaseUIHelper<MainChatFragment> implements ViewPager.OnPageChangeListener {
    public View mRootView;

    public MainChatFragmentHelper(MainChatFragment ui) {
        super(ui);
        // The root view is read once, here, so it is whatever the fragment returned at
        // construction and is null if the fragment's view did not exist yet.
        mRootView = ui.getView();
    }

    @Override
    public void destory() {
    }

    /**
     * Index 0 is the chat tab and any other index counts as the friends tab; 80dp of padding on
     * the right for chat, or on the left for friends, moves the indicator's content toward the
     * selected tab, and invalidate makes it redraw.
     */
    public void refreshTab() {
        // Does nothing once the helper no longer has its fragment.
        if (getUI() != null) {
            if (getUI().currentPosition == 0) {
                getUI().tabChat.setSelected(true);
                getUI().tabFriends.setSelected(false);
                getUI().imgIndicator.setPadding(0, 0, DeviceUtils.dpToPx(80), 0);
                getUI().imgIndicator.invalidate();
            } else {
                getUI().tabChat.setSelected(false);
                getUI().tabFriends.setSelected(true);
                getUI().imgIndicator.setPadding(DeviceUtils.dpToPx(80), 0, 0, 0);
                getUI().imgIndicator.invalidate();
            }

            refreshFriendsRedDot();
            refreshMessageData();
        }
    }

    public void refreshMessageData() {
        // The dot shows whenever any message is unread; GONE rather than INVISIBLE so the hidden
        // dot takes no layout space.
        if (EMChatManager.getInstance().getUnreadMsgsCount() == 0) {
            getUI().dotChat.setVisibility(View.GONE);
        } else {
            getUI().dotChat.setVisibility(View.VISIBLE);
        }
    }

    public void refreshFriendsRedDot() {
        List<FriendRequest> mList = FriendsFactory.getInstance().getFriendsRequestList();

        // A null list and an empty list both mean no pending requests and hide the dot.
        if (mList == null || mList.size() == 0) {
            getUI().dotFriends.setVisibility(View.GONE);
        } else {
            getUI().dotFriends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // The index must be stored first because refreshTab reads currentPosition to decide which
        // tab to highlight.
        getUI().currentPosition = index;
        refreshTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
