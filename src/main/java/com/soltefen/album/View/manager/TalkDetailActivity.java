/*
 * Shows a group talk's detail screen: a header, a four-column grid of members and a button that
 * either enters the chat or asks to join. The talk item arrives as a sticky EventBus event that
 * initView takes and clears, then a server detail request and a member load are started off the UI
 * thread. initData first shows the users already cached on the item, then replaces them with
 * members from the conversation model that ChatDataLoadHelper loads, or switches to the deleted
 * state when no member list comes back. The adapter reads mData and dataLoaded from this activity
 * to bind its header and footer, and the helper's state decides the header's delete look.
 */
package com.soltefen.album.View.manager;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Model.chat.ChatConversationModel;
import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.helper.ChatDataLoadHelper;
import com.soltefen.album.View.homePage.SpacesItemDecoration;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.talk_detail_activity)
public class TalkDetailActivity extends BaseActivity
{
    GridLayoutManager llm;
    TalkDetailHelper uiHelper;
    TalkDetailAdapter adapter;

    @ViewById(R.id.talk_detailRV)
    RecyclerView rv;
    @ViewById(R.id.talk_detailBtn)
    TextView btn;
    @ViewById(R.id.talk_detail_emptyView)
    LinearLayout emptyView;
    public boolean dataLoaded = false;


    @AfterViews
    void initView()
    {
        // The sticky event is removed right after reading so a later open of this screen does not
        // pick up the same item again; without an item nothing can be shown, so the screen closes
        // before any view setup.
        mData = (FFShowItemModel) EventBus.getDefault().getStickyEvent(FFShowItemModel.class);
        EventBus.getDefault().removeStickyEvent(FFShowItemModel.class);
        if (mData == null)
        {
            ToastUtils.show(R.string.dataLoadingFail);
            finish();
            return;
        }
        uiHelper = new TalkDetailHelper(this);
        // The adapter is given this same four-column layout manager.
        llm = new GridLayoutManager(this, 4);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new SpacesItemDecoration(0, 4, new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0)));
        adapter = new TalkDetailAdapter(uiHelper, llm);
        adapter.showHeader(true);
        adapter.showFooter(true);
        rv.setAdapter(adapter);

        if (uiHelper.isMeInGroup())
        {
            btn.setText(R.string.enterTalk);
        }
        else
        {
            // The join button is disabled as full only when a limit exists and the member list is
            // missing or has reached it, e.g. limit 10 with 10 users; with no limit, joining stays
            // possible.
            if (mData.group_user_limit != null
                    && (mData.group_users == null || mData.group_users.size() >= mData.group_user_limit))
            {
                btn.setBackgroundColor(ResourceUtils.getColorResource(R.color.btn_lightGray_normal));
                btn.setEnabled(false);
                btn.setText(R.string.addTalkFull);
            }
        }

        // Both calls are @Background, so neither blocks the UI thread and their relative timing is
        // not fixed.
        getDataFromServer();
        initData();
    }

    @Background void initData()
    {
        // Cached users are wrapped as ChatMember so the grid shows something before the
        // conversation model loads.
        List<ChatMember> cacheList = new ArrayList<>();
        if (mData.group_users != null)
        {
            for (User user : mData.group_users)
            {
                ChatMember cm = new ChatMember();
                cm.user = user;
                cacheList.add(cm);
            }
            refreshData(cacheList);
        }
        ccm = ChatDataLoadHelper.getInstance().loadConversationModel(mData.groupid, 2);
        // flag stays true unless a member list is obtained, and in that case the screen switches
        // to the deleted state.
        boolean flag = true;
        List<User> newUsers = new ArrayList<>();
        // Set before refreshData so the footer binding that follows hides the loading footer.
        dataLoaded = true;
        if (ccm!=null)
        {
            List<ChatMember> data = ccm.getChatMembers(true, false);
            if (data!=null)
            {
                flag = false;
                for (ChatMember cm : data)
                {
                    newUsers.add(cm.user);
                }
                mData.group_users = newUsers;
                // A changed member count, e.g. 5 cached against 6 loaded, raises
                // GlobalVariables.hasFOFContentRefresh; the cached count is then overwritten.
                if (!mData.group_users_count.equals(newUsers.size()))
                {
                    GlobalVariables.hasFOFContentRefresh = true;
                }
                mData.group_users_count = newUsers.size();
                refreshData(data);
            }
        }

        if (flag)
        {
            uiShowDeleteState();
        }

    }

    @UiThread
    void refreshData(List<ChatMember> data)
    {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }


    @UiThread
    void uiShowDeleteState()
    {
        uiHelper.setDELETE_FLAG(true);
        mData.group_users = null;
        mData.group_users_count = 0;
        refreshData(null);
        GlobalVariables.hasFOFContentRefresh = true;
        btn.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Background
    public void getDataFromServer()
    {
        // The response is handled by the helper's data callback, not here.
        FFShowServiceFactory.getMessageDetail(mData.id, uiHelper.getDataCallback());
    }

    @Click(R.id.talk_detailBtn)
    void enter()
    {
        // Members go straight to the chat; others send a join request, with the button disabled
        // first so repeated taps cannot send it twice while the progress dialog is up.
        if (uiHelper.isMeInGroup())
        {
            uiHelper.toChatPage();
        }
        else
        {
            btn.setEnabled(false);
            showDataLoadProgressDialog();
            FFShowServiceFactory.joinTalk(mData.groupid, uiHelper.getJoinCallback());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // uiHelper stays null when initView closed early for lack of data.
        if (uiHelper != null)
        {
            uiHelper.destory();
        }
    }


    FFShowItemModel mData;
    ChatConversationModel ccm;
}
