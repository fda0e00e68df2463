/*
 * Shows the image messages of one chat or group conversation in a three-column grid, loaded page
 * by page from the chat SDK's message store. initView builds the grid and starts loadData, which
 * runs off the UI thread. loadData uses the id of the last message already held as the cursor for
 * the next page and hands each page to addDataToView on the UI thread. The loading and loadFinish
 * flags stop a page from being requested twice or after the end, and mData is shared between both
 * threads under its own lock.
 */
package com.soltefen.album.View.chat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.adapter.ChatPicturesGridAdapter;
import com.soltefen.album.View.profileDetail.SpacesItemForSelectBackground;
import com.soltefen.album.View.utils.THActionBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.chat_pictures_grid_activity)
public class ChatPicturesGridActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.actionBar)
    THActionBar actionBar;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Page size passed to the SDK query, so each call asks for up to 30 more image messages.
     */
    public int pageCount = 30;
    public long total = 0;
    public boolean loadFinish = false;
    public boolean loading = false;


    @Extra
    int chatType;
    @Extra
    String hxName;


    ChatPicturesGridAdapter mAdapter;
    GridLayoutManager llm;
    private List<EMMessage> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<>();
        // After recreation the extras are read back from the keys written in onSaveInstanceState;
        // a missing chatType falls back to -1, which loadData treats as a group chat.
        if (savedInstanceState != null) {
            chatType = savedInstanceState.getInt("chatType", -1);
            hxName = savedInstanceState.getString("hxName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chatType", chatType);
        outState.putString("hxName", hxName);
    }

    @AfterViews
    void initView() {
        actionBar.setTitle(R.string.chat_manage_msg_pics);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal
                , ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setOnClickListener(this);
        // The adapter gets the same mData list, so pages appended in addDataToView appear after
        // notifyDataSetChanged without a new list being passed.
        mAdapter = new ChatPicturesGridAdapter(this, mData, hxName, chatType);
        llm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new SpacesItemForSelectBackground(
                DeviceUtils.getDimension(R.dimen.homepage_item_space), 3));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }


    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
        }
    }


    @Background
    public void loadData() {
        if (loading) {
            return;
        } else {
            loading = true;
        }
        // Once an empty page has set loadFinish, a call does no query and only hides the progress
        // dialog.
        if (loadFinish) {
            hideProgressDialog();
        } else {
            // Null on the first call starts the query with no anchor; after one full page of 30
            // the next query is anchored on the thirtieth message held.
            String startMsgId = null;
            synchronized (mData) {
                if (mData.size() > 0)
                    startMsgId = mData.get(mData.size() - 1).getMsgId();
            }
            // chatType 1 selects one-to-one chat; any other value, including the -1 fallback,
            // queries group messages.
            List<EMMessage> list = EMChatManager.getInstance().getMessagesByMsgType(EMMessage.Type.IMAGE,
                    chatType == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat, hxName, startMsgId, pageCount);
            if (list != null && list.size() > 0) {
                addDataToView(list);
            } else {
                loadFinish = true;
                // An empty first page means there are no pictures at all, so a toast is shown and
                // the screen closes instead of showing an empty grid.
                if (mData.size() == 0) {
                    ToastUtils.showAnyWhere(R.string.chat_manage_msg_pics_empty);
                    finish();
                }
            }
            loading = false;
            hideProgressDialog();
        }
    }

    @UiThread
    public void addDataToView(List<EMMessage> list) {
        // Appending under the mData lock keeps the background thread from reading the cursor while
        // the list grows.
        synchronized (mData) {
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
