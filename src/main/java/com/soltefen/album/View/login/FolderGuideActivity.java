/*
 * Lets the user pick recommended folders to create, in one of two modes chosen by the
 * isSingleSelectMode extra. initView loads the recommended list on a NormalEngine worker thread
 * and hands it to the grid adapter through the @UiThread refreshList. In multi-select mode, taps
 * toggle entries in the adapter's selectedIdSet. The done button then creates every selected
 * folder, registers the activity as a sync listener and starts a sync, and done() returns to the
 * home page when that sync completes or fails. In single-select mode, one tap on a folder creates
 * it at once and posts an event, while the new-album tile opens the icon manager.
 */
package com.soltefen.album.View.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.sync.helper.SyncProcessListener;
import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.EventBus.UpdateFolderPropertyEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.expand.GridViewWithHeaderAndFooter;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.homePage.Folders.FolderIconManageActivity_;
import com.soltefen.album.View.homePage.HomePageActivity_;
import com.soltefen.album.View.photoDetail.dashboard.DashboardHelper;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Folder;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.folder_guide_activity)
public class FolderGuideActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener, SyncProcessListener {
    @ViewById(R.id.folder_guide_activityAB)
    THActionBar actionBar;
    @ViewById(R.id.folder_guide_activityGV)
    GridViewWithHeaderAndFooter gridView;
    /**
     * Chooses the mode: true means a tap creates one folder immediately and the action bar shows a
     * back icon instead of done; false means taps toggle a check mark and the done button creates
     * the whole batch.
     */
    @Extra
    boolean isSingleSelectMode;
    /**
     * Caller tag, forwarded to FolderIconManageActivity_ and compared with DashboardHelper's class
     * name to decide which event a single-select creation posts.
     */
    @Extra
    String fromWhere;
    FolderGuideAdapter mAdapter;
    /**
     * Written on the worker thread in initView and read by refreshList on the UI thread.
     */
    List<Folder> recommendFolders;

    @AfterViews
    void initView() {
        actionBar.setTitle(R.string.chooseCategory);
        actionBar.setOnClickListener(this);
        View headView = LayoutInflater.from(this).inflate(R.layout.folder_guide_item_head, null);
        gridView.addHeaderView(headView);

        mAdapter = new FolderGuideAdapter(this);

        gridView.setAdapter(mAdapter);
        if (!isSingleSelectMode) {
            actionBar.setRightIconSrc(R.drawable.btn_icon_done);
        }
        else {
            // Single-select mode gives the adapter a header count of one and drops the done icon;
            // in this mode getCount also reports one item more than the data holds.
            mAdapter.setHeaderCount(1);
            actionBar.setRightIconSrc(0);
            actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        }

        NormalEngine.getInstance().submit(new Runnable() {
            public void run() {
                // getSimplePureDataDirect(false) is called before getRecommendFolders on the
                // worker thread; refreshList is @UiThread, so the adapter is only touched on the
                // main thread.
                FoldersDataFactory.getSimplePureDataDirect(false);
                recommendFolders = FoldersDataFactory.getRecommendFolders();

                refreshList();
            }
        });
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // 1 is the right (done) button
        if (btn == 1) {
            showDataLoadProgressDialog();

            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Folders are created in the order they were selected, because selectedIdSet
                    // is a LinkedHashMap. The listener is registered before the sync starts so
                    // that the completion or failure callback reaches done(). An empty selection
                    // creates nothing but still syncs and leaves through done().
                    Collection<Folder> folders = mAdapter.selectedIdSet.values();
                    for (Folder folder : folders) {
                        FoldersDataFactory.createFolder(folder.getName(), folder.getIcon(), folder.getIcon_type(), folder.getColorForServer(), folder.getAlias());
                    }

                    SyncProcessListenerHelper.getInstance().addSyncProcessListener(FolderGuideActivity.this);
                    SyncProcessService.startSyncService();
                }
            });
        }
        else {
            // Any other button, such as the back icon, just leaves the screen.
            onBackPressed();
        }
    }

    @UiThread
    void refreshList() {
        mAdapter.setData(recommendFolders);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onSyncProgress(int updateCount) {

    }

    @Override
    public void onSyncCompleted() {
        // Success and failure both lead to done(), so the screen closes whichever way the sync
        // ends.
        done();
    }

    @Override
    public void onSyncCompletedUpload() {
    }

    @Override
    public void onSyncFailed() {
        done();
    }

    void done(){
        // Unregisters first so later sync events do not call back into a finished activity.
        // SINGLE_TOP with CLEAR_TOP brings an existing home page to the front and removes the
        // activities above it instead of stacking a new copy.
        SyncProcessListenerHelper.getInstance().removeSyncProcessListener(this);
        Intent intent = new Intent(this, HomePageActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    class FolderGuideAdapter extends BaseAdapter<Folder, FolderGuideAdapter.ViewHolder> {
        /**
         * Keyed by folder id and holding the chosen Folder objects; insertion order is kept, so
         * creation follows tap order. Only filled in multi-select mode.
         */
        LinkedHashMap<String, Folder> selectedIdSet = new LinkedHashMap<>();

        public FolderGuideAdapter(Context context) {
            super(context);
        }
        @Override
        public int getCount() {
            // In single-select mode one slot is added beyond the data; setContent draws a null
            // bean as the new-album tile.
            int count = super.getCount();
            if (isSingleSelectMode) {
                count ++;
            }
            return count;
        }
        @Override
        public int setContentLayout() {
            return R.layout.share_item_adapter_item;
        }

        @Override
        public void initContentLayout(View view, ViewHolder vh) {
            vh.rootRL = (RelativeLayout) view.findViewById(R.id.share_item_adapter_itemRL);
            vh.iconIV = (ImageView) view.findViewById(R.id.share_item_adapter_folderIcon);
            vh.nameTV = (TextView) view.findViewById(R.id.share_item_adapter_folderTV);
            vh.checkIV = (ImageView) view.findViewById(R.id.share_item_adapter_checkIV);
            // On devices whose OS name equals this exact value, the check icon gets fresh
            // wrap-content params with zero margins, aligned to the parent's right edge.
            if (DeviceUtils.getOSName().equals("cm_n7102")){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                vh.checkIV.setLayoutParams(lp);
            }
        }

        @Override
        public void setContent(int index, final Folder bean, ViewHolder vh) {
            if (bean != null) {
                // Background and icon colour are derived from the folder's own colour, and the
                // icon and name are drawn in white on top.
                vh.rootRL.setBackgroundResource(FoldersHelper.getFolderArcBGByColor(FoldersHelper.getTextColorFromFolder(bean)));

                FoldersHelper.setFolderIcon(vh.iconIV, true, bean.isIcon(), bean.getIcon(), Color.WHITE);

                vh.nameTV.setText(bean.getName());
                vh.nameTV.setTextColor(Color.WHITE);

                // The check mark shows only in multi-select mode for folders whose id is in
                // selectedIdSet. Every other case hides it, which also resets a recycled view.
                if (!isSingleSelectMode && selectedIdSet.containsKey(bean.getId())) {
                    vh.checkIV.setVisibility(View.VISIBLE);
                }
                else {
                    vh.checkIV.setVisibility(View.GONE);
                }
            }
            else {
                // A null bean is the new-album tile: white-grey background, blue text and the add
                // icon.
                vh.rootRL.setBackgroundResource(R.drawable.arc_white_gray_side);

                vh.nameTV.setTextColor(ResourceUtils.getColorResource(R.color.txt_blue));
                vh.nameTV.setText(R.string.newAlbum);
                vh.iconIV.setImageResource(R.mipmap.icon_add_album);
            }

            vh.rootRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingleSelectMode) {
                        // The new-album tile opens the icon manager, forwarding fromWhere when it
                        // is set, and closes this screen.
                        if (bean == null) {
                            Intent intent = new Intent(FolderGuideActivity.this, FolderIconManageActivity_.class);
                            if (!TextUtils.isEmpty(fromWhere)) {
                                intent.putExtra("fromWhere", fromWhere);
                            }
                            startActivity(intent);
                            onBackPressed();
                        }
                        else {
                            showDataLoadProgressDialog();
                            NormalEngine.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a worker thread and creates the folder from the
                                    // recommended bean. The client id goes into the shared sort
                                    // list. If the caller was DashboardHelper, an
                                    // UpdateFolderPropertyEvent is posted; otherwise a
                                    // SwitchFolderEvent wraps the new folder. The code then syncs,
                                    // hides the dialog, shows a toast and finishes.
                                    final Folder serverFolder = FoldersDataFactory.createFolder(bean.getName(), bean.getIcon(), bean.getIcon_type(), bean.getColorForServer(), bean.getAlias());
                                    //append sort && push event
                                    FoldersHelper.FOLDER_SORT_LIST.add(serverFolder.getClient_id());
                                    if(DashboardHelper.class.getName().equals(fromWhere)){
                                        EventBus.getDefault().post(new UpdateFolderPropertyEvent(serverFolder));
                                    }else{
                                        EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(serverFolder)));
                                    }

                                    SyncProcessService.startSyncService();

                                    hideProgressDialog();
                                    ToastUtils.showAnyWhere(R.string.folder_create_done);

                                    FolderGuideActivity.this.finish();
                                }
                            });
                        }
                    }
                    else {
                        // Multi-select toggles membership by folder id, then redraws the grid so
                        // the check marks follow.
                        if (selectedIdSet.containsKey(bean.getId())) {
                            selectedIdSet.remove(bean.getId());
                        }
                        else {
                            selectedIdSet.put(bean.getId(), bean);
                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public ViewHolder createViewHolder() {
            return new ViewHolder();
        }

        class ViewHolder{
            RelativeLayout rootRL;
            ImageView checkIV;
            ImageView iconIV;
            TextView nameTV;
        }
    }
}
