/*
 * Shows the image messages of one chat in a swipeable pager, and fetches more of them from the
 * chat store as the user nears the end. A launcher posts the starting list as a sticky event and
 * starts the activity. onCreate takes that list, and initView sets up the pager. Background
 * methods then count and fetch further image messages and hand each batch to the UI thread. The
 * message list also serves as the lock for the loading flag, and the page listener keeps
 * currentIndex and the indicator in step.
 */
package com.soltefen.album.View.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.Anim.DepthPageTransformer;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.adapter.ChatPicturesPagerAdapter;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.chat_photo_detail_activity)
public class ChatPhotoDetailActivity extends BaseActivity implements FFPhotoDetailFragment.PhotoDetailDataSource {

    @Extra("currentIndex")
    int index;
    @Extra
    int chatType;
    @Extra
    String hxName;
    @Extra
    boolean notNeedLoad;

    /**
     * Number of image messages requested in each fetch.
     */
    public int pageCount = 30;
    public int currentIndex = -1;
    /**
     * Count of image messages for this chat as reported by the store; it stays zero until
     * getTotalSize has run.
     */
    public long total = 0;
    /**
     * Set once a fetch returns nothing, after which loadData only hides the dialog; loading is
     * read and written under the mData lock so that at most one fetch is in flight.
     */
    public boolean loadFinish = false;
    public boolean loading = false;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tvIndicator)
    TextView tvIndicator;


    public ChatPicturesPagerAdapter mAdapter;
    private List<EMMessage> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the page the user was on, and falls back to the launch extra when nothing
            // was saved.
            currentIndex = savedInstanceState.getInt("currentIndex", index);
            chatType = savedInstanceState.getInt("chatType", -1);
            hxName = savedInstanceState.getString("hxName");
        } else {
            currentIndex = index;
        }

        // The sticky list is taken and removed at once so that a later launch cannot pick up a
        // stale list, and copying it keeps this screen's additions off the caller's list.
        mData = EventBus.getDefault().getStickyEvent(ArrayList.class);
        EventBus.getDefault().removeStickyEvent(ArrayList.class);
        if (mData == null) {
            mData = new ArrayList<>();
            // With no list passed in, the pager starts at its first page.
            currentIndex = 0;
        } else {
            mData = new ArrayList<>(mData);
        }
        mAdapter = new ChatPicturesPagerAdapter(this, mData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chatType", chatType);
        outState.putString("hxName", hxName);
        if (viewPager != null) {
            outState.putInt("currentIndex", viewPager.getCurrentItem());
        } else {
            outState.putInt("currentIndex", currentIndex);
        }
    }

    @AfterViews
    public void initView() {
        // 1 = single chat, 2 = group chat
        if (chatType != 2 && chatType != 1) {
            finish();
            return;
        } else if (TextUtils.isEmpty(hxName)) {
            finish();
            return;
        }
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // This guard skips setCurrentItem when the index lies past the held messages, for example
        // 0 messages with index 0.
        if (mData.size() > currentIndex) {
            viewPager.setCurrentItem(currentIndex);
        }
        showDataLoadProgressDialog();
        // getTotalSize calls loadData itself, so the loadData below on an empty list can arrive as
        // a second call, and the loading flag turns it away while the first is running.
        if (!notNeedLoad)
            getTotalSize();
        if (mData.size() == 0) {
            if (notNeedLoad) {
                finish();
            } else {
                loadData();
            }
        }
    }

    @Background
    public void getTotalSize() {
        total = EMChatManager.getInstance().getTotalMessageCountByMsgType(EMMessage.Type.IMAGE,
                chatType == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat,
                hxName);
        // With nothing held and nothing in the store there is nothing to page through.
        if (total == 0 && mData.size() == 0) {
            finish();
        } else {
            loadData();
        }
    }

    @Background
    public void loadData() {
        synchronized (mData) {
            if (loading) {
                return;
            } else {
                loading = true;
            }
        }
        if (loadFinish) {
            hideProgressDialog();
        } else {
            String startMsgId = null;
            synchronized (mData) {
                // Each fetch continues from the last message held, and with an empty list
                // startMsgId stays null.
                if (mData.size() > 0)
                    startMsgId = mData.get(mData.size() - 1).getMsgId();
            }
            List<EMMessage> list = EMChatManager.getInstance().getMessagesByMsgType(EMMessage.Type.IMAGE,
                    chatType == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat, hxName, startMsgId, pageCount);
            // For a non-empty batch, loading is cleared later by addDataToView on the UI thread,
            // not here.
            if (list != null && list.size() > 0) {
                addDataToView(list);
            } else {
                loadFinish = true;
                synchronized (mData) {
                    loading = false;
                }
            }
            hideProgressDialog();
        }
    }

    @UiThread
    public void addDataToView(List<EMMessage> list) {
        synchronized (mData) {
            mData.addAll(list);
            loading = false;
            mAdapter.notifyDataSetChanged();
            refreshIndicator();
            // Keeps the pager on currentIndex after the new pages are added.
            viewPager.setCurrentItem(currentIndex);
        }
    }

    private void refreshIndicator() {
        synchronized (mData) {
            // Passes the 1-based position and the larger of total and the held count, so index 4
            // with total 0 and 12 held passes 5 and 12.
            tvIndicator.setText(StringUtils.getStringFromRes(R.string.chat_picture_indicator, currentIndex + 1, Math.max(total, mData.size())));
        }
    }


    @Override
    public Object getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getDataSize() {
        return mData.size();
    }

    @Override
    public int getCurrentItem() {
        return currentIndex;
    }

    @Override
    public void clickPhoto(SubsamplingScaleImageView mIV) {
        onBackPressed();
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int index) {

            // Clamps the selected page into the range of held messages before it is stored.
            if (index > mData.size() - 1) {
                index = mData.size() - 1;
            } else if (index < 0) {
                index = 0;
            }
            currentIndex = index;
            refreshIndicator();
            // Prefetches near the end: with 30 held, selecting index 28 or 29 calls loadData, but
            // only while the store reports more than are held.
            if (total > 0 && total > mData.size()) {
                if (index >= mData.size() - 2 && !notNeedLoad) {
                    loadData();
                }
            }
            // Starts the full-size image load for the selected page if the adapter has cached a
            // view for it.
            if (mAdapter.cacheList.get(index) != null) {
                mAdapter.cacheList.get(index).initLoadBigPhoto();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    public static void startChatPicActivity(Activity activity, List<EMMessage> msgList, String hxName, int index, int chatType) {
        if (msgList != null) {
            // The list travels as a sticky event rather than an extra, and onCreate collects it;
            // without a list the screen opens empty and loads from the store.
            EventBus.getDefault().postSticky(msgList);
        }
        // ChatPhotoDetailActivity_ is the subclass that AndroidAnnotations generates, and only
        // that subclass runs the injection of the extras and views.
        Intent intent = new Intent(activity, ChatPhotoDetailActivity_.class).putExtra("hxName", hxName).putExtra("currentIndex", index).putExtra("chatType", chatType);
        activity.startActivity(intent);
    }
}
