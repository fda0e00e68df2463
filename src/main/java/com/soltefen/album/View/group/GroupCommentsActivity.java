package com.soltefen.album.View.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.SocialData.CommunityUnreadModel;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.pushService.RouteRegTool;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.notification.NotificationProcessorActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.MomentComments;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.group_comments)
public class GroupCommentsActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener ,AdapterView.OnItemClickListener{

    @ViewById(R.id.actionBar)
    THActionBar actionBar;
    @ViewById(R.id.commentsListView)
    ListView commentsListView;
    @ViewById(R.id.commentsEmpty)
    RelativeLayout emptyView;

    @Extra
    String fromWhere;
    private String last_since;

    private View footerView;

    /**
     * 是否请求 FOF的消息
     */
    @Extra
    boolean isFOF = true;
    GroupCommunityCommentsAdapter mGroupCommunityCommentsAdapter;
    LinkedHashMap<String,MomentComments> dataMap = new LinkedHashMap<>();
    private boolean isDataLoading = false;
    InfoBlurDialog mDeleteInfoDialog;
    private boolean hasNextPage = true;
    CommunityUnreadModel cacheComments;
    private boolean isFirstLoadData = true;

    @AfterViews
    void initView(){
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(R.drawable.btn_icon_list_delete);
        actionBar.setTitle(R.string.groupCommentNotification);
        actionBar.setOnClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.group_comments_footer,null);
        commentsListView.addFooterView(footerView);
        footerView.setOnClickListener(footerClick);
        mGroupCommunityCommentsAdapter = new GroupCommunityCommentsAdapter(this);
        commentsListView.setAdapter(mGroupCommunityCommentsAdapter);
        commentsListView.setOnItemClickListener(this);
        commentsListView.setOnScrollListener(listScrollListener);
        last_since = isFOF ? UserSPHelper.getFFReadedSince():UserSPHelper.getFReadedSince();
        processUnreadMsg();
    }

    private void processUnreadMsg() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                GroupUnreadEvent unreadEvent = EventBus.getDefault().getStickyEvent(GroupUnreadEvent.class);
                if(unreadEvent != null && isFOF == unreadEvent.isFOF){
                    processUnreadMsg(unreadEvent);
                }else {
                    //请求服务器未读消息
                    if(isFromNotificationClick() && unreadEvent == null){
                        showFooterProgressBar(true);
                        FFShowServiceFactory.getFFUnreadNotification((isFOF)?
                                        UserSPHelper.getFFUnreadSince()
                                        :UserSPHelper.getFUnreadSince()
                                , isFOF, new Callback<CommunityUnreadModel>() {
                                    @Override
                                    public void success(CommunityUnreadModel communityUnreadModel, Response response) {
                                        processUnreadMsg(new GroupUnreadEvent(communityUnreadModel,isFOF));
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        loadData(false);
                                    }
                                });
                    }else {
                        loadData(false);
                    }
                }
            }
        });
    }

    private void processUnreadMsg(GroupUnreadEvent unreadEvent) {
        boolean isSetReadedSince = false;
        //优先处理 未读更新广播
        if (unreadEvent != null) {
            cacheComments = unreadEvent.getUnread();
            EventBus.getDefault().postSticky(new GroupUnreadEvent(null,isFOF));
            EventBus.getDefault().removeStickyEvent(GroupUnreadEvent.class);
            if (unreadEvent.getUnreadCount() > 0) {
                isSetReadedSince = true;
                if (isFOF) {
                    UserSPHelper.setFFUnreadSince(cacheComments.next_since);
                    UserSPHelper.setFFReadedSince(cacheComments.next_since);
                } else {
                    UserSPHelper.setFUnreadSince(cacheComments.next_since);
                    UserSPHelper.setFReadedSince(cacheComments.next_since);
                }
                last_since = cacheComments.last_since;
                //设置新消息为未读状态
                List<MomentComments> unreadMsgList = cacheComments.list;
                if (unreadMsgList != null) {
                    for (MomentComments momentComments : unreadMsgList) {
                        momentComments.isReaded = false;
                    }
                }
            }
        }
        loadData(isSetReadedSince);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isSetReadedSince) {
        showFooterProgressBar(true);
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                dataMap.clear();
                // 先取cache
                if(cacheComments != null){
                    List<MomentComments> list = cacheComments.list;
                    for (MomentComments momentComments : list) {
                        dataMap.put(momentComments.getId(),momentComments);
                    }
                }
                loadDataFromCache(isSetReadedSince);
            }
        });
    }

    private void loadDataFromCache(boolean isSetReadedSince) {
        String jsonInfo;
        if (isFOF){
            jsonInfo = UserSPHelper.getFFNotificationCache();
        }else {
            jsonInfo = UserSPHelper.getFNotificationCache();
        }
        if (!TextUtils.isEmpty(jsonInfo)){
            LinkedHashMap<String, MomentComments> tmpData = new LinkedHashMap<>();
            tmpData.putAll(dataMap);
            CommunityUnreadModel diskCache = new Gson().fromJson(jsonInfo, CommunityUnreadModel.class);
            if (diskCache != null && diskCache.list != null && diskCache.list.size() > 0) {
                List<MomentComments> list = diskCache.list;
                for (MomentComments momentComments : list) {
                    tmpData.put(momentComments.getId(),momentComments);
                }
            }
            processData(tmpData);
        }
        loadDataFromServer(isSetReadedSince ? last_since : null); // 从服务器取最新的message and 保存到缓存
    }

    @UiThread
    void loadDataFromServer(String since){
        if(!isDataLoading){
            isDataLoading = true; // 如果正在请求，就先不请求
            showFooterProgressBar(true);
            FFShowServiceFactory.getFOFReadedNotification(since, isFOF, readedListCallback);
        }
    }

    @UiThread
    void processData(LinkedHashMap<String,MomentComments> data){
        if(data != null && data.size() >= 1){
            mGroupCommunityCommentsAdapter.setData(new ArrayList<>(data.values()));
            mGroupCommunityCommentsAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    @UiThread
    void showFooterProgressBar(boolean isShow){
        if(isShow){
            footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.group_comments_more).setVisibility(View.GONE);
        }else {
            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            footerView.findViewById(R.id.group_comments_more).setVisibility(View.VISIBLE);
        }
    }
    private Callback<CommunityUnreadModel> readedListCallback = new Callback<CommunityUnreadModel>() {
        @Override
        public void success(final CommunityUnreadModel model, Response response) {
            String previousSince = last_since;
            last_since = model.last_since;
            if (TextUtils.equals(model.last_since, previousSince)) {
                hasNextPage = false;
                commentsListView.removeFooterView(footerView);
            }
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<MomentComments> list = model.list;
                    for (MomentComments momentComments : list) {
                        dataMap.put(momentComments.getId(), momentComments);
                    }

                    // 处理数据
                    processData(dataMap);
                    if (hasNextPage)
                        showFooterProgressBar(false);
                    isDataLoading = false;
                    if (isFirstLoadData) {
                        isFirstLoadData = false;
                        // 将第一次获取的结果保存磁盘
                        if (isFOF) {
                            UserSPHelper.setFFNotificationCache(new Gson().toJson(model));
                        } else {
                            UserSPHelper.setFNotificationCache(new Gson().toJson(model));
                        }
                    }
                }
            });
        }

        @Override
        public void failure(RetrofitError error) {
            isDataLoading = false;
            showFooterProgressBar(false);
            ToastUtils.show(R.string.networkError);
        }
    };
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 8 && firstVisibleItem + visibleItemCount > totalItemCount - 5 && commentsListView.getFooterViewsCount() == 0) {
                nextPage();
            }
        }
    };
    private View.OnClickListener footerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextPage();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MomentComments momentComments = mGroupCommunityCommentsAdapter.getItem(position);
        momentComments.isReaded = true;
        if (!TextUtils.isEmpty(momentComments.getMoment_comments_uri())) {
            // 处理路由
            Intent intent = RouteRegTool.routingIntent(momentComments.getMoment_comments_uri());
            if (intent != null) {
                intent.putExtra("fromWhere", GroupCommentsActivity.class.getName());
                startActivity(intent);
            }
        }
        mGroupCommunityCommentsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn){
            case 0: // back
                onBackPressed();
                break;
            case 1: // delete all
                if(mDeleteInfoDialog == null){
                    mDeleteInfoDialog = new InfoBlurDialog();
                    mDeleteInfoDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.done), StringUtils.getStringFromRes(R.string.cancel)});
                    mDeleteInfoDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                        @Override
                        public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                            if(btnIndex == 1){ // 清除
                                cacheComments = null;
                                dataMap.clear();
                                processData(dataMap);
                                if(isFOF){
                                    UserSPHelper.setFFNotificationCache("");
                                }else {
                                    UserSPHelper.setFNotificationCache("");
                                }
                                FFShowServiceFactory.clearNotification(isFOF);
                                ToastUtils.show(StringUtils.getStringFromRes(R.string.community_comments_all_clear));
                            }
                        }
                    });
                    mDeleteInfoDialog.setContent(StringUtils.getStringFromRes(R.string.community_comments_all_clear_confirm));
                }
                mDeleteInfoDialog.show(getSupportFragmentManager(),"delete_all_Dialog");
                break;
        }
    }

    private void nextPage() {
        if (hasNextPage) {
            loadDataFromServer(last_since);
        }
    }

    @Override
    public void onBackPressed() {
        if(isFromNotificationClick()){
            THUtils.toHomepage(true);
        }
        super.onBackPressed();
    }
    private boolean isFromNotificationClick(){
        return NotificationProcessorActivity.class.getName().equals(fromWhere);
    }
}
