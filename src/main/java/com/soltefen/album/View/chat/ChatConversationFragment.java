package com.soltefen.album.View.chat;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.ChatUpdateEvent;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.PacFAB;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.chat.adapter.ChatConversationAdapter;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.friends.CreateChatActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.utils.PressImageView;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.chat_conversation_layout)
public class ChatConversationFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener, Callback<List<ChatConversationModel>>, AdapterView.OnItemLongClickListener, MenuBaseFragment.OnSelectedListener,AbsListView.OnScrollListener {
    @ViewById(R.id.listView)
    public ListView listView;
    @ViewById(R.id.imgTipClose)
    public PressImageView imgTipClose;
    @ViewById(R.id.layoutTopTip)
    public LinearLayout layoutTopTip;
    @ViewById(R.id.layoutEmpty)
    public LinearLayout layoutEmpty;
    @ViewById(R.id.tvTip)
    public TextView tvTip;
    @ViewById(R.id.chat_loadingView)
    RelativeLayout loadingView;
    public View tmpChatHeaderView;
    public View layoutTmpChatView;
    public TextView tvTmpTitle;
    public TextView tvTmpUnread;
    public View imgTmpNoUnRead;
    @ViewById(R.id.chat_addBtn)
    PacFAB addBtn;

    long start = 0;
    ChatConversationAdapter mAdapter;
    private View.OnClickListener tmpChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), ChatConversationTmpActivity_.class));
        }
    };
    public static SoftReference<List<ChatConversationModel>> mChatConversationModelListCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @AfterViews
    public void afterView() {
        start = System.currentTimeMillis();
        mAdapter = new ChatConversationAdapter(getActivity());
        if (mAdapter.getCount() == 0) {
            if (mChatConversationModelListCache != null && mChatConversationModelListCache.get() != null && mChatConversationModelListCache.get().size() > 0) {
                mAdapter.setData(mChatConversationModelListCache.get());
            }
        }
        refreshMessageData();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        tmpChatHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_conversation_header, null);
        layoutTmpChatView = tmpChatHeaderView.findViewById(R.id.layoutContent);
        tvTmpUnread =(TextView) tmpChatHeaderView.findViewById(R.id.tvUnread);
        tvTmpTitle = (TextView)tmpChatHeaderView.findViewById(R.id.tvTitle);
        imgTmpNoUnRead = tmpChatHeaderView.findViewById(R.id.imgNoUnRead);

        listView.addHeaderView(tmpChatHeaderView);
        refreshTmpChat();
        imgTipClose.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_icon_cancle_gary_normal, R.color.app_main_color));

        thisHandler = new ThisHandler();
        showPlusBtn();
    }

    public void refreshTmpChat() {
        if (tmpChatHeaderView != null) {
            if (ChatDataLoadHelper.getInstance().conversationsTmpCache == null || ChatDataLoadHelper.getInstance().conversationsTmpCache.size() == 0) {
                 showTmpChatTip(false);
            } else {
                tmpChatHeaderView.setOnClickListener(tmpChatListener);
                showTmpChatTip(true);
                int unread = ChatDataLoadHelper.getInstance().getChatTmpUnread();
                if (unread > 0) {
                    imgTmpNoUnRead.setVisibility(View.GONE);
                    tvTmpUnread.setVisibility(View.VISIBLE);
                    tvTmpUnread.setText(unread + "");
                } else {
                    imgTmpNoUnRead.setVisibility(View.VISIBLE);
                    tvTmpUnread.setVisibility(View.GONE);
                }
                tvTmpTitle.setText(StringUtils.getStringFromRes(R.string.chat_tmp_conversation,ChatDataLoadHelper.getInstance().getChatTmpCount()));
            }
        }
    }

    @Override
    public void success(List<ChatConversationModel> chatConversationModels, Response response) {
        isLoadConversation = false;
        final List<ChatConversationModel> chatConversationModelList = chatConversationModels;
        SoltefenApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis();
                if (chatConversationModelList != null) {
                    mChatConversationModelListCache = new SoftReference<>(chatConversationModelList);// save cache
                }
                if (mAdapter != null) {
                    refreshTmpChat();
                    mAdapter.setData(chatConversationModelList);
                    mAdapter.notifyDataSetChanged();
                    refreshDataEmpty();
                }

            }
        });
    }
    public void refreshDataEmpty(){
        if ((System.currentTimeMillis() - start) < 800) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.animate().alpha(0).setDuration(1000).start();
        }
        if(mAdapter.getCount() == 0){
            layoutEmpty.setVisibility(View.VISIBLE);
        }else{
            layoutEmpty.setVisibility(View.GONE);
        }
    }
    @Override
    public void failure(RetrofitError error) {
        isLoadConversation = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i - listView.getHeaderViewsCount() >= 0) {
            ChatConversationModel conversationModel = mAdapter.getItem(i - listView.getHeaderViewsCount());
            ChatActivity.startChatActivity(getActivity(), conversationModel.mEMConversation.getUserName(), conversationModel.getChatType());
        }

    }


    boolean isLoadConversation = false;
    boolean isReallyTouch = false;

    public void refreshMessageData() {
        refreshTmpChat();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (isLoadConversation == false) {
            isLoadConversation = true;
            start = System.currentTimeMillis();
            ChatDataLoadHelper.getInstance().loadConversationsWithRecentChat(ChatConversationFragment.this);
        }
    }


    @UiThread
    public void showTip(String tip) {
        if (tvTip != null) {
            tvTip.setText(tip);
            showTopTip(true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            final int realPosition = position - listView.getHeaderViewsCount();
            if (realPosition >= 0) {
                ChatConversationModel DataItem = mAdapter.getItem(realPosition);
                List<MenuBaseItem> itemList = new ArrayList<MenuBaseItem>();
                itemList.add(new MenuBaseItem(R.string.delete_conversation, 0, R.mipmap.image_control_delete, realPosition));
                if(DataItem.getUnread() > 0){
                    itemList.add(new MenuBaseItem(R.string.mark_read_chat_conversation, 1, R.mipmap.image_control_read, realPosition));
                }
                MenuBaseFragment.showMenuDailog(itemList, getActivity().getSupportFragmentManager(), this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSelected(int id, MenuBaseItem item) {
        int position = (Integer) item.tag;
        ChatConversationModel chatConversationModel = mAdapter.getItem(position);
        if(id == 1){
            ChatDataLoadHelper.getInstance().markAllMessagesAsRead(chatConversationModel);
        }else{
            ChatControlUtil.deleteConversation(chatConversationModel.mEMConversation, true);
            mAdapter.removeData(chatConversationModel);
        }
        mAdapter.notifyDataSetChanged();
        if(getActivity() != null && getActivity() instanceof TabHomeMainActivity && ((TabHomeMainActivity)getActivity()).uiHelper != null){
            ((TabHomeMainActivity)getActivity()).uiHelper.refreshUI();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        thisHandler = null;
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.imgTipClose)
    void onClickImgTipCloce(View view) {
        showTopTip(false);
    }


    @Click(R.id.chat_addBtn)
    void addNewChat() {
        getActivity().startActivity(new Intent(getActivity(), CreateChatActivity_.class));
    }

    private void showTopTip(boolean is) {
        showListPaddingTop(!is);
        if (is) {
            layoutTopTip.setVisibility(View.VISIBLE);
        } else {
            layoutTopTip.setVisibility(View.GONE);
        }
    }

    private void showTmpChatTip(boolean is) {
        showListPaddingTop(!is);
        if (is) {
            layoutTmpChatView.setVisibility(View.VISIBLE);
        } else {
            layoutTmpChatView.setVisibility(View.GONE);
        }
    }

    private void showListPaddingTop(boolean is) {
        listView.setPadding(0, (is ? DeviceUtils.dpToPx(15) : 0), 0, 0);
    }

    public void onEventMainThread(ChatUpdateEvent event) {
        if (event != null && event.isGroup && event.mAction == ChatUpdateEvent.Action.RemovedFromGroup && !TextUtils.isEmpty(event.content)) {
            showTip(StringUtils.getStringFromRes(R.string.chat_removed_group, event.content));
        } else if (event != null && event.isGroup && event.mAction == ChatUpdateEvent.Action.DeleteGroup && !event.IamOwner && !TextUtils.isEmpty(event.content)) {
            showTip(StringUtils.getStringFromRes(R.string.chat_deleted_group, event.content));
        }
        refreshMessageData();
    }

    public void onEventMainThread(FriendUpdateEvent event) {
        refreshMessageData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if(listView != null && mAdapter != null && ChatActivity.hasLastMsgChange && listView.getChildCount() > 0){
            ChatActivity.hasLastMsgChange = false;
            try {
                listView.setSelection(0);
            }catch (Exception e){
            }
        }
    }

    final int HANDLER_HIDE_PLUS_BTN = 1;
    final int HANDLER_SHOW_PLUS_BTN = 2;
    final int addBtnHideY = DeviceUtils.dpToPx(100);
    ThisHandler thisHandler;

    // hide the add button while the list scrolls, show it again once scrolling stops
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        clearPlusBtnHandler();
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isReallyTouch = false;
                showPlusBtn();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isReallyTouch = true;
                hidePlusBtn();
                break;
            case SCROLL_STATE_FLING:
                isReallyTouch = true;
                hidePlusBtn();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isReallyTouch) {
            return;
        }
    }

    public void clearPlusBtnHandler() {
        if (thisHandler != null) {
            thisHandler.removeMessages(HANDLER_SHOW_PLUS_BTN);
            thisHandler.removeMessages(HANDLER_HIDE_PLUS_BTN);
        }
    }

    public void showPlusBtn() {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessageDelayed(HANDLER_SHOW_PLUS_BTN, 400);
        }
    }

    public void hidePlusBtn() {
        if (thisHandler != null) {
            thisHandler.sendEmptyMessage(1);
        }
    }

    class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_HIDE_PLUS_BTN: {
                    animAddButtonShow(false);
                    break;
                }
                case HANDLER_SHOW_PLUS_BTN: {
                    animAddButtonShow(true);
                    break;
                }

            }
        }
    }
    private AnimUtil.SimpleAnimatorListener addBtnShowListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            addBtn.clearAnimation();
        }
    };

    private AnimUtil.SimpleAnimatorListener addBtnHideListener = new AnimUtil.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            addBtn.clearAnimation();
            addBtn.setEnabled(false);
        }
    };

    public void animAddButtonShow(boolean show) {
        if (addBtn != null) {
            if (addBtn.getVisibility() == View.GONE) {
                addBtn.setVisibility(View.VISIBLE);
            }
            if (show) {
                addBtn.setTranslationY(addBtnHideY);
                addBtn.animate().translationY(0).setDuration(200).setListener(addBtnShowListener).start();
                addBtn.setEnabled(true);
            } else {
                addBtn.animate().translationY(addBtnHideY).setDuration(200).setListener(addBtnHideListener).start();
            }
        }
    }

}
