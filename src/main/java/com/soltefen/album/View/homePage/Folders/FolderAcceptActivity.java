package com.soltefen.album.View.homePage.Folders;

import android.widget.ListView;

import com.soltefen.album.Model.EventBus.NewInviteFolderEvent;
import com.soltefen.album.Model.EventBus.RefreshHomepageEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.SocialData.AppNotifyModel;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.SharedFolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.folder_accept)
public class FolderAcceptActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.actionbar)
    THActionBar actionBar;
    @ViewById(R.id.listView)
    ListView listView;
    FolderAcceptAdapter mAdapter;
    @AfterViews
    public void initView() {
        actionBar.setTitle(R.string.folderShareAccept);
        actionBar.setLeftIconSrc(R.drawable.btn_icon_cancel_gray);
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);
        loadData();
    }

    public void loadData() {
        showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppNotifyModel appNotifyModel = null;
                try {
                    appNotifyModel = UsersServiceFactory.getAppNotifyModel();
                } catch (Exception e) {
                }
                if(appNotifyModel != null){
                    initData(appNotifyModel.invitations);
                } else {
                    hideProgressDialog();
                    ToastUtils.showAnyWhere(R.string.networkError);
                }
            }
        });

    }

    @UiThread
    public void initData(List<SharedFolder> mData){
        hideProgressDialog();
        if (mAdapter == null) {
            mAdapter = new FolderAcceptAdapter(this,null);
            listView.setAdapter(mAdapter);
        }
        if(mData != null && mData.size() != 0){
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }else{
            finish();
        }
    }

    @Override
    public void onTHActionBarClicked(int id) {
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    public void refreshOtherUI(){
        setInvitionSizeToSP();
        EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean()));
        EventBus.getDefault().post(new RefreshHomepageEvent());
        EventBus.getDefault().post(new NewInviteFolderEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setInvitionSizeToSP(){
        if(mAdapter != null) UserSPHelper.setUnreadNotify(mAdapter.getCount());
    }

    @Override
    protected void onPause() {
        setInvitionSizeToSP();
        super.onPause();
    }
}
