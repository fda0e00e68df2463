/*
 * Hosts the chat screen as two ViewPager pages, chat at 0 and friends at 1, plus an add button
 * whose menu creates a chat or adds a friend. currentPosition is the selected page. onCreate takes
 * it from a pending notification jump on the host activity, else saved state, else arguments. It
 * is saved in onSaveInstanceState and reapplied in afterViews and onResume. Tab clicks set
 * currentPosition, let MainChatFragmentHelper refresh the tab visuals, and move the pager. The
 * EventBus registration lasts from onCreate to onDestroy.
 */
package com.soltefen.album.View.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.FriendRequestEvent;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.chat.helper.MainChatFragmentHelper;
import com.soltefen.album.View.dialog.ChatMoreDialogFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.friends.AddFriendActivity_;
import com.soltefen.album.View.friends.CreateChatActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

/**
 * 聊天页面
 */
@EFragment(R.layout.chat_main_layout)
public class MainChatFragment extends BaseV4Fragment implements ChatMoreDialogFragment.OnSelectedListener {

    @ViewById
    public ImageView imgAdd;

    @ViewById(R.id.tabFriends)
    public View tabFriends;
    @ViewById(R.id.tabChat)
    public View tabChat;
    @ViewById(R.id.tvFriends)
    public TextView tvFriends;
    @ViewById(R.id.tvChat)
    public TextView tvChat;
    @ViewById(R.id.dotChat)
    public View dotChat;
    @ViewById(R.id.dotFriends)
    public View dotFriends;
    @ViewById(R.id.viewPager)
    public ViewPager viewPager;
    @ViewById(R.id.imgIndicator)
    public ImageView imgIndicator;

    public int currentPosition = 0;
    /**
     * Created in afterViews, so it is null until the views are bound. That is why
     * refreshMessageData and the event handler check it.
     */
    public MainChatFragmentHelper mUiHelper;
    public ChatPageAdapter chatPageAdapter;
    /**
     * onSelected treats index 0 as create chat and 1 as add friend, the same order in which
     * onCreate adds the entries.
     */
    private List<MenuBaseItem> menuList = new ArrayList<>();

    /**
     * The same key is read from both saved state and arguments.
     */
    public static final String CURRENT_PAGE = "CURRENT_PAGE";

    @Override
    public void onResume() {
        super.onResume();
        // The pager is null before views are bound. Reapplying the position here restores the tab
        // after returning to the fragment.
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPosition);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        if (getActivity() instanceof TabHomeMainActivity) {
            // A non-negative jump value wins over saved state. It is reset to -1 so that it
            // applies only once.
            if (((TabHomeMainActivity) getActivity()).NOTIFICATION_JUMP_SECOND_PAGE >= 0) {
                currentPosition = ((TabHomeMainActivity) getActivity()).NOTIFICATION_JUMP_SECOND_PAGE;
                ((TabHomeMainActivity) getActivity()).NOTIFICATION_JUMP_SECOND_PAGE = -1;
            } else {
                // Saved state is checked before arguments, so a restored fragment keeps the last
                // selected tab rather than the initial one.
                if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_PAGE)) {
                    currentPosition = savedInstanceState.getInt(CURRENT_PAGE);
                } else if (getArguments() != null && getArguments().containsKey(CURRENT_PAGE)) {
                    currentPosition = getArguments().getInt(CURRENT_PAGE);
                }
            }
        } else {
            if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_PAGE)) {
                currentPosition = savedInstanceState.getInt(CURRENT_PAGE);
            } else if (getArguments() != null && getArguments().containsKey(CURRENT_PAGE)) {
                currentPosition = getArguments().getInt(CURRENT_PAGE);
            }
        }

        // Clearing first keeps the menu at exactly two entries if onCreate runs again on this
        // instance.
        menuList.clear();
        MenuBaseItem item = new MenuBaseItem(R.string.chat_more_create_chat, 0, null);
        item.iconId = R.mipmap.btn_icon_add_chat;
        menuList.add(item);
        MenuBaseItem item1 = new MenuBaseItem(R.string.chat_more_add_friend, 1, null);
        item1.iconId = R.mipmap.btn_icon_add_friends;
        menuList.add(item1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE, currentPosition);
    }


    @AfterViews
    public void afterViews() {
        mUiHelper = new MainChatFragmentHelper(this);
        imgAdd.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_contact_add_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        chatPageAdapter = new ChatPageAdapter(getChildFragmentManager());
        viewPager.setOnPageChangeListener(mUiHelper);
        viewPager.setCurrentItem(currentPosition);
        viewPager.setAdapter(chatPageAdapter);

        mUiHelper.refreshTab();
    }

    public void switchTab(int tabIndex) {
        // The index is stored even when views are not bound yet, so afterViews and onResume pick
        // it up later. performClick reuses the onClickView path. Indices other than 0 and 1 are
        // stored but trigger no click.
        currentPosition = tabIndex;
        if (tabChat != null) {
            switch (tabIndex) {
                case 0:
                    tabChat.performClick();
                    break;
                case 1:
                    tabFriends.performClick();
                    break;
                default:
                    break;
            }
        }

    }

    @Click({R.id.tabChat, R.id.tabFriends, R.id.imgAdd})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tabChat:
                currentPosition = 0;
                mUiHelper.refreshTab();
                viewPager.setCurrentItem(currentPosition);
                break;
            case R.id.tabFriends:
                currentPosition = 1;
                mUiHelper.refreshTab();
                viewPager.setCurrentItem(currentPosition);
                break;
            case R.id.imgAdd:
                // This fragment is passed as the listener, so the chosen entry comes back through
                // onSelected.
                ChatMoreDialogFragment.showChatMoreDailog(menuList, getActivity(), this);
                break;
        }
    }

    @LongClick({R.id.tabChat, R.id.tabFriends, R.id.imgAdd})
    public void onLongClickView(View view) {

    }


    @Override
    public void onSelected(int index, MenuBaseItem baseItem) {
        switch (index) {
            case 0:
                getActivity().startActivity(new Intent(getActivity(), CreateChatActivity_.class));
                break;
            case 1:
                Intent intent = new Intent(getActivity(), AddFriendActivity_.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 刷新本地消息数据
     */
    public void refreshMessageData() {
        // Nothing is refreshed before the adapter exists. The conversation page may also not have
        // been created yet.
        if (chatPageAdapter != null) {
            if (chatPageAdapter.mChatConversationFragment != null) {
                chatPageAdapter.mChatConversationFragment.refreshMessageData();
            }
            if (mUiHelper != null) {
                mUiHelper.refreshMessageData();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        if (chatPageAdapter != null) {
            chatPageAdapter.onDestroy();
        }

    }

    /**
     * Delivered on the main thread because the helper updates the red dot view.
     */
    public void onEventMainThread(FriendRequestEvent event) {
        if (mUiHelper != null) {
            mUiHelper.refreshFriendsRedDot();
        }
    }

}
