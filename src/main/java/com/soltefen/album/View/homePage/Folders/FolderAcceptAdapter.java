/*
 * Shows pending shared-folder invitations, one row per SharedFolder, each with Accept and Reject
 * buttons. Each row's buttons carry the bound SharedFolder as their tag, and the click handler
 * reads it back. It then shows the activity's progress dialog and runs the server call on the
 * NormalEngine pool, switching to the UI thread to drop the row. When the last row is removed the
 * screen ends, because notifyDataSetChanged finishes the activity once the count reaches zero.
 * mActivity is set only by the two-argument constructor, and both the click path and the notify
 * path use it.
 */
package com.soltefen.album.View.homePage.Folders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetec.sync.DataServerHelper;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import java.util.Date;

import retrofit.client.Response;

public class FolderAcceptAdapter extends BaseAdapter<SharedFolder,FolderAcceptAdapter.ViewHolder> implements android.view.View.OnClickListener {
    /**
     * Host screen used for progress dialogs, refreshes and finishing; it stays null when the
     * adapter is built with the one-argument constructor.
     */
    FolderAcceptActivity mActivity;

    public FolderAcceptAdapter(Context context) {
        super(context);
    }
    public FolderAcceptAdapter(FolderAcceptActivity activity,SharedFolder folderCreatorModel) {
        this(activity);
        this.mActivity = activity;
    }

    @Override
    public int setContentLayout() {
        return R.layout.folder_accept_adapter_item;
    }

    @Override
    public void initContentLayout(View contentView, ViewHolder viewHolder) {
        viewHolder.avatarIV = (ImageView) contentView.findViewById(R.id.avatarIV);
        viewHolder.nameTV = (TextView) contentView.findViewById(R.id.nameTV);
        viewHolder.infoTV = (TextView) contentView.findViewById(R.id.infoTV);
        viewHolder.btnAccept = (LinearLayout) contentView.findViewById(R.id.btnAccept);
        viewHolder.btnReject = (LinearLayout) contentView.findViewById(R.id.btnReject);
        // The adapter itself listens to both buttons; onClick tells them apart by view id and
        // takes the row's data from the tags set in setContent.
        viewHolder.btnAccept.setOnClickListener(this);
        viewHolder.btnReject.setOnClickListener(this);
    }

    @Override
    public void setContent(int position, SharedFolder mDataBean, ViewHolder viewHolder) {
        User user = mDataBean.getUser();
        // An invitation with no user is shown with the generic your-friend string in place of the
        // inviter's name.
        if(user != null){
            viewHolder.nameTV.setText(StringUtils.getStringFromRes(R.string.folderMemberInvited,user.getDisplayName(),mDataBean.folder_name));
        }else{
            viewHolder.nameTV.setText(StringUtils.getStringFromRes(R.string.folderMemberInvited,StringUtils.getStringFromRes(R.string.yourFriend),mDataBean.folder_name));
        }
        // A missing update time falls back to the current time, so such rows show the moment they
        // were bound.
        if(mDataBean.getUpdate_at() == null){
            viewHolder.infoTV.setText(DateUtils.getFormatDate(new Date().getTime()));
        }else {
            viewHolder.infoTV.setText(DateUtils.getFormatDate(mDataBean.getUpdate_at().getTime()));
        }
        // Rows with no user or an empty picture URL get the default round avatar, which also
        // clears any image left by a recycled row.
        if(user != null && !TextUtils.isEmpty(user.getProfile_picture())){
            MyImageLoader.displayRoundImage(user.getProfile_picture(),viewHolder.avatarIV);
        }else{
            viewHolder.avatarIV.setImageResource(R.drawable.round_avatar_default);
        }
        // Tags are set again on every bind so a recycled row's buttons point at the item now
        // shown, not the one it held before.
        viewHolder.btnAccept.setTag(mDataBean);
        viewHolder.btnReject.setTag(mDataBean);
    }


    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }


    /**
     * Removes the first row whose id matches, ignoring case; a null or empty list does nothing.
     * Returning right after the removal stops the for-each loop before the iterator steps past a
     * changed list, and the notify call may finish the activity if this was the last row.
     */
    private void removeById(String id){
        if(mDataList != null && mDataList.size() > 0){
            for(SharedFolder model : mDataList){
                if(id.equalsIgnoreCase(model.getId())){
                    mDataList.remove(model);
                    notifyDataSetChanged();
                    return;
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        final SharedFolder acceptModel;
        switch (view.getId()) {
            case R.id.btnAccept:
                acceptModel = (SharedFolder) view.getTag();
                mActivity.showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread; a non-null LinkedFolder means the invitation was
                        // accepted.
                        final LinkedFolder linkedFolder = DataServerHelper.createLinkedFolder(acceptModel.getId());
                        if (linkedFolder != null) {
                            SyncProcessService.startSyncService();
                            SoltefenApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeById(acceptModel.getId());
                                    // The red-dot date is keyed by the folder id, not by the
                                    // invitation id used for removal.
                                    UserSPHelper.setSharedFolderRedDotDate(acceptModel.getFolder_id(), true);
                                    mActivity.refreshOtherUI();
                                    mActivity.hideProgressDialog();
                                    ToastUtils.showAnyWhere(R.string.shared_folder_invited_done);

                                    // With no invitations left, the home page's folder list is
                                    // opened if that activity still exists, and this screen is
                                    // closed.
                                    if(mDataList.size() < 1) {
                                        if(GlobalVariables.getHomePageActivity() != null) {
                                            GlobalVariables.getHomePageActivity().openOrCloseFoldersListView(true);
                                        }
                                        mActivity.onBackPressed();
                                    }
                                }
                            });

                        } else {
                            mActivity.hideProgressDialog();
                            ToastUtils.showAnyWhere(R.string.shared_folder_invited_undone);
                        }
                    }
                });
                break;
            case R.id.btnReject:
                acceptModel = (SharedFolder) view.getTag();
                mActivity.showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        final Response response = DataServerHelper.rejectLinkedFolder(acceptModel.getId());
                        // Only an HTTP 204 response counts as a rejection; a null response or any
                        // other status shows the failure toast.
                        if (response != null && response.getStatus() == 204) {
                            SyncProcessService.startSyncService();
                            SoltefenApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list change and the notify run together on the UI
                                    // thread; the notify finishes the activity when nothing is
                                    // left.
                                    removeData(acceptModel);
                                    FolderAcceptAdapter.this.notifyDataSetChanged();
                                }
                            });
                            mActivity.refreshOtherUI();
                            mActivity.hideProgressDialog();
                            ToastUtils.showAnyWhere(R.string.shared_folder_reject_done);
                        } else {
                            mActivity.hideProgressDialog();
                            ToastUtils.showAnyWhere(R.string.shared_folder_reject_undone);
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(getCount() == 0){
            mActivity.finish();
        }
    }

    class ViewHolder{
        ImageView avatarIV;
        TextView nameTV;
        TextView infoTV;
        LinearLayout btnAccept;
        LinearLayout btnReject;
    }
}
