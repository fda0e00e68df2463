/*
 * Creates a new folder or manages an existing one: editing its name and icon, listing the contacts
 * it is shared with, inviting more, and deleting or leaving it. A null mFolder means creation
 * mode. Edits the user has not yet saved are held in the newFolder* fields and shown through a
 * preview Folder. Database and server work runs as NormalEngine background tasks, and the
 * @UiThread methods carry the results back to the views. Saved changes mark the folder dirty,
 * start SyncProcessService and post UpdateFolderPropertyEvent. Sync-listener callbacks reload the
 * folder after an upload, so a pending invite can continue.
 */
package com.soltefen.album.View.homePage.Folders;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetec.sync.DataServerHelper;
import com.dalvetec.sync.SendChangeDataHelper;
import com.dalvetec.sync.SendFolderResult;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.sync.helper.SyncProcessListener;
import com.dalvetec.sync.helper.SyncProcessListenerHelper;
import com.soltefen.album.DataFactory.FolderFactory;
import com.soltefen.album.DataFactory.LinkedFolderFactory;
import com.soltefen.album.DataFactory.SharedFolderFactory;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.EventBus.FolderAddContactsEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.EventBus.UpdateFolderPropertyEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenu;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuCreator;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuItem;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengCommitUtil;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.photoDetail.dashboard.DashboardHelper;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.FolderInfoLayout;
import com.soltefen.album.View.utils.GeneralEditActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.LinkedFolder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.folder_manage)
public class FolderManageActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener, InfoBlurDialog.OnInfoDialogBtnClickListener, SyncProcessListener {
    @ViewById(R.id.actionbar)
    THActionBar actionBar;
    @ViewById(R.id.listView)
    SwipeMenuListView listView;

    /**
     * Id of the folder to manage. When it is null the screen creates a folder; otherwise the
     * folder is looked up with getFolderByGeneralId.
     */
    @Extra("folderId")
    String folderId;
    /**
     * Compared with DashboardHelper's class name after a folder is created, to choose which event
     * gets posted.
     */
    @Extra
    String fromWhere;

    /**
     * The folder being managed. It stays null in creation mode until the folder is saved, and it
     * is read and replaced both by background tasks and by UI-thread code.
     */
    Folder mFolder;
    /**
     * Share records of the folder. After loading, only entries whose receiver user exists and has
     * a non-empty display name are kept.
     */
    Vector<SharedFolder> mData;
    /**
     * Unsaved Folder used only to preview the chosen icon, color and name in creation mode.
     */
    Folder localFolder;
    FolderInfoLayout folderInfoLayout;

    /**
     * When true, the next completed upload starts the invite flow, and a failed sync shows the
     * "wait" toast instead. Both sync callbacks reset it to false.
     */
    private boolean waitToInvite = false;
    private View headerView;
    private View footerView;

    /**
     * ARGB color int of the chosen icon. The value 0 means no color, and it is then sent as null
     * when the folder is created.
     */
    private int newFolderColor;

    /**
     * Icon name when newFolderIconIsIcon is true; otherwise an image URL or file URL used as the
     * cover.
     */
    private String newFolderIcon;
    private boolean newFolderIconIsIcon;
    private String newFolderName;
    private ImageView nullTipsIV;
    private TextView nullTipsTV;
    private View createrDivider;
    private ImageView createrAvatarIV;
    private RelativeLayout layoutCreater;
    private TextView createrNameTV;
    private TextView folderDeleteBtn;
    private View addMemberDivider;
    private ImageView addIV;
    private TextView addTV;
    private LinearLayout folderAddMemberBtn;
    /**
     * Owner of the folder, read from the user cache. Comparing its id with the current user
     * decides whether the screen allows managing or only viewing.
     */
    User creater;
    FolderManagerAdapter mAdapter;

    @AfterViews
    void initView() {
        setDefaultIcon();
        SyncProcessListenerHelper.getInstance().addSyncProcessListener(this);
        EventBus.getDefault().register(this);
        if (folderId == null) {
            actionBar.setTitle(R.string.folderCreate);
            processFolderLoaded();
        } else {
            // exist Folder
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    refreshFolder(null);
                }
            });
            actionBar.setTitle(R.string.folderManage);
        }
        actionBar.setLeftIconSrc(R.drawable.btn_icon_back);
        actionBar.setOnClickListener(this);

        // List
        footerView = LayoutInflater.from(this).inflate(R.layout.folder_manager_footer, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.folder_manage_header, null);
        listView.addFooterView(footerView);
        listView.addHeaderView(headerView);
        // mFolder may still be null at this point; updateAdapterFolder hands the adapter the
        // folder once it is created or loaded.
        mAdapter = new FolderManagerAdapter(this, mFolder);
        listView.setAdapter(mAdapter);
        // FolderInfo
        folderInfoLayout = (FolderInfoLayout) headerView.findViewById(R.id.folder_info_layout);
        folderInfoLayout.setTextContent(R.string.modifyFolderIcon, R.string.modifyFolderName);
        // user info
        createrAvatarIV = (ImageView) headerView.findViewById(R.id.createrAvatarIV);
        createrNameTV = (TextView) headerView.findViewById(R.id.createrNameTV);
        createrDivider = headerView.findViewById(R.id.createrDivider);
        addMemberDivider = headerView.findViewById(R.id.addMemberDivider);
        nullTipsIV = (ImageView) headerView.findViewById(R.id.folder_manager_nullTipsIV);
        nullTipsTV = (TextView) headerView.findViewById(R.id.folder_manager_nullTipsTV);
        layoutCreater = (RelativeLayout) headerView.findViewById(R.id.layoutCreater);
        addIV = (ImageView) headerView.findViewById(R.id.folder_header_addBtnIV);
        addTV = (TextView) headerView.findViewById(R.id.folder_header_addBtnTV);
        folderAddMemberBtn = (LinearLayout) headerView.findViewById(R.id.folder_header_addBtn);
        // The delete button shares mOnClickListener with the header buttons and the folder info
        // buttons, and the listener switches on the view id.
        folderDeleteBtn = (TextView) footerView.findViewById(R.id.folderDeleteBtn);
        folderDeleteBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Shows the empty-list hint in the header; initData calls it with true when there are no share
     * records.
     */
    public void showNullTipsView(boolean show) {
        if (show) {
            nullTipsIV.setVisibility(View.VISIBLE);
            nullTipsTV.setVisibility(View.VISIBLE);
        } else {
            nullTipsIV.setVisibility(View.GONE);
            nullTipsTV.setVisibility(View.GONE);
        }
    }

    /**
     * There are three layouts. With an owner and at least one member, the creator row, footer and
     * divider are shown. With an owner and no members, the footer is shown but the creator row and
     * add-member divider are hidden. With no owner loaded yet, the footer and creator row are
     * hidden.
     */
    @UiThread
    public void refreshUserInfo() {//刷新文件夹创建者的资料
        if (creater != null) {
            ProfileUtil.setOnClickListenerForProfileActivity(layoutCreater, creater.getId());

            // The avatar falls back to a default drawable when the owner has no profile picture,
            // and otherwise loads the small picture as a round image.
            if (mData != null && mData.size() >= 1) {
                footerView.setVisibility(View.VISIBLE);
                layoutCreater.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(creater.getProfile_picture())) {
                    createrAvatarIV.setImageResource(R.drawable.round_avatar_default);
                } else {
                    MyImageLoader.displayRoundImage(creater.getSmall_Profile_picture(), createrAvatarIV);
                }
                createrNameTV.setText(creater.getNameOrMe());
                if (mData != null && mData.size() > 0) {
                    createrDivider.setVisibility(View.VISIBLE);
                } else {
                    createrDivider.setVisibility(View.GONE);//没有时不显示
                }
            } else {
                footerView.setVisibility(View.VISIBLE);
                layoutCreater.setVisibility(View.GONE);
                addMemberDivider.setVisibility(View.GONE);

            }
        } else {
            footerView.setVisibility(View.GONE);
            layoutCreater.setVisibility(View.GONE);
        }
        //如果不是管理员，就只可以看不可以删除和管理人物
        if ((creater != null && creater.getId().equalsIgnoreCase(GlobalVariables.getUser().getId())) || mFolder == null) {
            addTV.setText(R.string.addSharer);
            folderAddMemberBtn.setEnabled(true);
            folderAddMemberBtn.setOnClickListener(mOnClickListener);
            addIV.setVisibility(View.VISIBLE);
            folderDeleteBtn.setText(R.string.deleteFolder);
        } else {
            addTV.setText(R.string.showSharerList);
            addIV.setVisibility(View.GONE);
            folderAddMemberBtn.setEnabled(false);
            folderAddMemberBtn.setOnClickListener(null);
            folderDeleteBtn.setText(R.string.exitSharedFolder);
        }
    }

    private void getSharedFoldersFromDB() {//管理文件夹时读取文件夹里的共享元素
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                mData = SharedFolderFactory.getInstance().getSharedFoldersFromFolder(mFolder);
                if (mData != null) {
                    for (int i = 0; i < mData.size(); i++) {
                        SharedFolder sharedFolder = mData.get(i);
                        User u = sharedFolder.getReceiverUser();
                        if (u == null || TextUtils.isEmpty(u.getDisplayName())) {
                            // Removing shifts later entries left, so i is stepped back to test the
                            // element that moved into this slot. For [A, B(no name), C], B is
                            // removed at i=1, i becomes 0, the loop increments it to 1, and C is
                            // checked.
                            mData.remove(sharedFolder);
                            i--;
                        }
                    }
                } else {
                    mData = new Vector<SharedFolder>();
                }
                // Called on the folder after its share records are reloaded.
                mFolder.resetShareadFolder();
                refreshUserInfo();
                initData();
            }
        });
    }

    /**
     * The adapter gets the list before the hint is toggled, and notifyDataSetChanged redraws the
     * rows.
     */
    @UiThread
    public void initData() {
        mAdapter.setData(mData);
        if (mData != null && mData.size() >= 1) {
            showNullTipsView(false);
        } else {
            showNullTipsView(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Seeds the pending icon and name fields from the saved folder, so later edits and the preview
     * start from the current values. If the icon model cannot be built, color and icon keep their
     * previous values, which are the defaults from setDefaultIcon.
     */
    private void getIconFromFolder() {
        if (mFolder.isIcon()) {
            IconModel iconModel = FoldersHelper.getIconModelFromFolder(mFolder);
            if (iconModel != null) {
                newFolderColor = iconModel.iconColor;
                newFolderIcon = iconModel.iconName;
            }

            newFolderIconIsIcon = true;
        } else {
            newFolderIcon = mFolder.getIcon();
            newFolderIconIsIcon = false;
        }
        newFolderName = mFolder.getName();
    }

    /**
     * Handles the two folder info buttons (icon and name), the header add-member button and the
     * footer delete button.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.folder_leftBtn:
                    clickIconEdit();
                    break;
                case R.id.folder_rightBtn:
                    // Opens a generic text editor filled with the pending name. The edited text
                    // returns in the "contentStr" extra under REQUEST_CODE_FUNC_EDIT_FOLDER_NAME.
                    Intent intent = new Intent(FolderManageActivity.this, GeneralEditActivity_.class);
                    intent.putExtra("actionBarTitle", StringUtils.getStringFromRes(R.string.modifyFolderName));
                    intent.putExtra("contentStr", newFolderName);
                    intent.putExtra("hintStr", StringUtils.getStringFromRes(R.string.modifyFolderName));
                    startActivityForResult(intent, REQUEST_CODE_FUNC_EDIT_FOLDER_NAME);
                    break;
                case R.id.folder_header_addBtn:
                    // Inviting needs the server, so nothing starts without a connection.
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.showAnyWhere(R.string.networkNotNormal);
                    } else {
                        showDataLoadProgressDialog();
                        // In creation mode the folder must first be saved locally and then created
                        // online before contacts can be invited.
                        if (mFolder == null) {
                            NormalEngine.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    // create new Folder
                                    String name = newFolderName;
                                    // Unlike the done button, this check runs on the background
                                    // task, so the toast uses showAnyWhere and the progress dialog
                                    // is hidden before returning.
                                    if (TextUtils.isEmpty(name)) {
                                        ToastUtils.showAnyWhere(R.string.folderNameNull);
                                        hideProgressDialog();
                                        return;
                                    } else {
                                        // The alpha byte is masked off before the color is sent as
                                        // decimal text. For example 0xFF00B4FF becomes 0x00B4FF,
                                        // which is "46335".
                                        mFolder = FoldersDataFactory.createFolder(name, newFolderIcon, newFolderIconIsIcon ? "icon" : "image",
                                                newFolderColor == 0 ? null : String.valueOf(newFolderColor & 0xFFFFFF), null);
                                        updateAdapterFolder();
                                        if (mFolder != null) {
                                            // This is a blocking server call on the background
                                            // thread. It returns true only when the server reports
                                            // at least one updated record.
                                            boolean startSuccess = createFolderOnline();
                                            FoldersHelper.FOLDER_SORT_LIST.add(mFolder.getClient_id());
                                            getFolderCreater();
                                            refreshOtherUI();
                                            // If the online create did not succeed, the folder
                                            // stays local and the user is told to wait before
                                            // inviting.
                                            if (startSuccess) {
                                                inviteShareFolder();
                                            } else {
                                                ToastUtils.showAnyWhere(R.string.folder_wait_invite_create);
                                                hideProgressDialog();
                                            }
                                        } else {
                                            ToastUtils.showAnyWhere(R.string.folder_create_undone);
                                            hideProgressDialog();
                                        }
                                    }
                                }
                            });
                        } else {
                            // getIs_local is a Boolean. Only an explicit true triggers an online
                            // create first; null or false goes straight to the invite.
                            if (mFolder.getIs_local() != null && mFolder.getIs_local()) {
                                NormalEngine.getInstance().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean createSuccess = createFolderOnline();
                                        if (createSuccess) {
                                            inviteShareFolder();
                                        } else {
                                            ToastUtils.showAnyWhere(R.string.folder_wait_invite_create);
                                            hideProgressDialog();
                                        }
                                    }
                                });
                            } else {
                                inviteShareFolder();
                            }
                        }
                    }
                    break;
                case R.id.folderDeleteBtn:
                    // The confirm dialog is created once and reused. Its button index is handled
                    // in onInfoDialogBtnClick, which acts only on index 1.
                    if (mFolder != null) {
                        if (mDeleteDialog == null) {
                            mDeleteDialog = new InfoBlurDialog();
                            mDeleteDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok), StringUtils.getStringFromRes(R.string.cancel)});
                            mDeleteDialog.setListener(FolderManageActivity.this);
                        }
                        //删除文件夹
                        if (mFolder.isMyFolder()) {
                            mDeleteDialog.setContent(StringUtils.getStringFromRes(R.string.confirmDeleteFolder, mFolder.getName()));
                        } else {
                            //删除共享文件夹
                            mDeleteDialog.setContent(StringUtils.getStringFromRes(R.string.confirmExitSharedFolder, mFolder.getName()));
                        }
                        mDeleteDialog.show(getSupportFragmentManager(), "deleteConfirmDialog");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from both background and UI paths. It also closes the progress dialog that the caller
     * opened.
     */
    private void inviteShareFolder() {
        //邀请
        FoldersHelper.inviteShareFolder(FolderManageActivity.this, mFolder);
        hideProgressDialog();
    }

    private InfoBlurDialog mDeleteDialog;

    /**
     * Button index 1 starts the removal on a background task. mFolder is non-null here because the
     * dialog is only shown when a folder exists. The owner's path deletes through
     * FoldersDataFactory, syncs, then on the UI thread switches the home page to root and closes.
     * Other users leave through exitSharedFolder.
     */
    @Override
    public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
        switch (btnIndex) {
            case 1:
                showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (mFolder.isMyFolder()) {
                            FoldersDataFactory.deleteFolder(mFolder);
                            SyncProcessService.startSyncService();
                            SoltefenApplication.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.showAnyWhere(R.string.delete_done);
                                    EventBus.getDefault().post(new SwitchFolderEvent(GlobalVariables.gHomepageBean.setToRoot()));
                                    hideProgressDialog();
                                    finish();
                                }
                            });
                        } else {
                            exitSharedFolder();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Button 0 is back: it syncs only if the folder is dirty, broadcasts the folder and closes.
     * Button 1 is done: it saves a rename, or creates the folder in creation mode.
     */
    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                if (mFolder != null && mFolder.getDirty()) {
                    SyncProcessService.startSyncService();
                }
                refreshOtherUI();
                finish();
                break;
            case 1:
                final String name = newFolderName;
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.folderNameNull);
                } else if (mFolder != null) {
                    // A name that differs only in case counts as unchanged. For example, "Trip"
                    // versus "trip" just syncs any pending changes and closes, without writing.
                    if (name.equalsIgnoreCase(mFolder.getName())) {
                        // end ,sync database and update the web
                        if (mFolder != null && mFolder.getDirty()) {
                            SyncProcessService.startSyncService();
                        }
                        finish();
                    } else {
                        showDataLoadProgressDialog();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                mFolder.setName(name);
                                mFolder.setDirty(true);
                                // A null return means the database update failed. The screen then
                                // stays open with an error toast so the user can retry.
                                Folder tmp = FolderFactory.getInstance().updateFolderToDB(mFolder);
                                if (tmp != null) {
                                    SyncProcessService.startSyncService();
                                    ToastUtils.showAnyWhere(R.string.folder_edit_done);
                                    refreshOtherUI();
                                    finish();
                                } else {
                                    ToastUtils.showAnyWhere(R.string.folder_edit_undone);
                                }
                                hideProgressDialog();
                            }
                        });
                    }
                } else { // create a new one
                    showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the folder from the pending name, icon and color, using the
                            // same alpha-stripped color text as the add-member path.
                            Folder folder = FoldersDataFactory.createFolder(name, newFolderIcon, newFolderIconIsIcon ? "icon" : "image",
                                    newFolderColor == 0 ? null : String.valueOf(newFolderColor & 0xFFFFFF), null);
                            if (folder != null) {
                                SyncProcessService.startSyncService();
                                FoldersHelper.FOLDER_SORT_LIST.add(folder.getClient_id());
                                ToastUtils.showAnyWhere(R.string.folder_create_done);
                                // Opened from the dashboard, the new folder is broadcast as a
                                // property update; from anywhere else, the home page switches to
                                // it.
                                if (DashboardHelper.class.getName().equals(fromWhere)) {
                                    EventBus.getDefault().post(new UpdateFolderPropertyEvent(folder));
                                } else {
                                    EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(folder)));
                                }

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showAnyWhere(R.string.folder_create_undone);
                            }
                            hideProgressDialog();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request codes: 411 picks an icon in creation mode (preview only), 412 picks an icon for an
     * existing folder (saved), and 403 edits the name.
     */
    private final static int REQUEST_CODE_FOLDER_ICON_MANAGE = 411;
    private final static int REQUEST_CODE_FOLDER_ICON_MANAGE_EX = 412;
    private final static int REQUEST_CODE_FUNC_EDIT_FOLDER_NAME = 403;

    /**
     * Name results update the pending name and, for an existing folder, are saved in the
     * background. Every other result is read as an icon choice first; the request code then
     * decides whether it is only previewed or also saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FUNC_EDIT_FOLDER_NAME && resultCode == RESULT_OK) {
            // Only resultCode is checked before data is read on this branch.
            newFolderName = data.getStringExtra("contentStr");//文件夹名称编辑完成
            // Edit
            if (mFolder != null) {
                // The in-memory folder is updated and broadcast at once, and the database write
                // and sync follow on a background task.
                mFolder.setName(newFolderName);
                mFolder.setDirty(true);
                refreshOtherUI();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Folder tmp = FolderFactory.getInstance().updateFolderToDB(mFolder);
                        if (tmp != null) {
                            SyncProcessService.startSyncService();
                        }
                    }
                });
            }
            refreshFolderInfo();
        } else {
            if (data != null && resultCode == RESULT_OK) {
                // A non-empty "path" means a photo cover. A local path is turned into a file URL,
                // while a web URL is kept as it is.
                String avatarUrl = data.getStringExtra("path");//文件夹封面编辑完成返回路径,本地或者web
                if (!TextUtils.isEmpty(avatarUrl)) {//照片封面
                    if (!StringUtils.isUrlString(avatarUrl))
                        newFolderIcon = THImageLoaderHelper.getFileUrl(avatarUrl);
                    else
                        newFolderIcon = avatarUrl;
                    newFolderIconIsIcon = false;
                } else if (data.hasExtra("FOLDER_ICON_NAME")) { //默认图标
                    newFolderIcon = data.getStringExtra("FOLDER_ICON_NAME");
                    newFolderColor = data.getIntExtra("FOLDER_ICON_COLOR", 0);
                    newFolderIconIsIcon = true;
                }
            }
            if (requestCode == REQUEST_CODE_FOLDER_ICON_MANAGE) {
                refreshFolderInfo();
            } else if (requestCode == REQUEST_CODE_FOLDER_ICON_MANAGE_EX) {
                // edit Icon
                if (mFolder != null && resultCode == RESULT_OK) {
                    showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // The pending values are applied to mFolder before saving. The colors
                            // are refreshed only when updateFolderToDB returns a folder, meaning
                            // the write succeeded.
                            mFolder.setIcon(newFolderIcon);
                            mFolder.setIsIcon(newFolderIconIsIcon);
                            mFolder.setColor(newFolderColor);
                            mFolder.setDirty(true);
                            refreshFolderInfo();
                            Folder tmp = FolderFactory.getInstance().updateFolderToDB(mFolder);
                            if (tmp != null) {
                                refreshNewColor();
                                refreshOtherUI();
                            }
                            hideProgressDialog();
                        }
                    });

                }
            }
        }
    }

    /**
     * An existing folder is identified to the picker by its id; in creation mode the picker gets
     * the pending icon and color instead. The request code chosen here decides whether the result
     * is saved.
     */
    private void clickIconEdit() {
        UmengCommitUtil.onEvent("FolderDefaultIcon");
        Intent intent = new Intent(this, FolderIconManageActivity_.class);
        if (mFolder != null) {
            intent.putExtra("folderId", mFolder.getId());
        } else {
            intent.putExtra("folderIcon", newFolderIcon);
            intent.putExtra("folderColor", newFolderColor);
        }
        if (intent != null) {
            if (mFolder != null) {
                startActivityForResult(intent,
                        REQUEST_CODE_FOLDER_ICON_MANAGE_EX);
            } else {
                startActivityForResult(intent, REQUEST_CODE_FOLDER_ICON_MANAGE);
            }
        }
    }

    //选择朋友事件回调
    public void onEventMainThread(final FolderAddContactsEvent event) {
        if (event != null) {
            showDataLoadProgressDialog();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<User> selectedUser = event.user;
                    // Nothing happens in creation mode, because share records need a saved folder.
                    if (selectedUser == null || selectedUser.size() == 0 || mFolder == null) {
                        hideProgressDialog();
                        return;
                    } else {
                        for (int i = 0; i < selectedUser.size(); i++) {//删除多选时候的自己参数
                            User user = selectedUser.get(i);
                            if (GlobalVariables.getUser().isSameUser(user.getPhone(), user.getPhone_code())) {
                                selectedUser.remove(i);
                                i--;
                            } else {
                                if (mData != null) {
                                    for (SharedFolder sharedFolder : mData) {
                                        if (sharedFolder.getReceiverUser() != null && sharedFolder.getReceiverUser().isSameUser(user.getPhone(), user.getPhone_code())) {
                                            selectedUser.remove(i);
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (selectedUser.size() == 0) {
                            hideProgressDialog();
                            ToastUtils.showAnyWhere(R.string.selectedContactEmpty);
                        } else {
                            boolean needSync = false;
                            boolean haveError = false;
                            for (User user : selectedUser) {
                                // A share record is created per remaining contact. A missing
                                // country phone code falls back to the device's code, and a null
                                // result counts as an error for that contact.
                                SharedFolder sharedFolder = DataServerHelper.createSharedFolder(mFolder, user.getPhone(),
                                        TextUtils.isEmpty(user.getPhone_code())?DeviceUtils.getPhoneCode():user.getPhone_code());
                                if (sharedFolder != null) {
                                    needSync = true;
                                } else {
                                    haveError = true;
                                }
                            }
                            if (haveError) {
                                ToastUtils.showAnyWhere(StringUtils.getStringFromRes(R.string.addError));
                            }
                            // The member list is reloaded and a sync started only if at least one
                            // record was created.
                            if (needSync) {
                                getSharedFoldersFromDB();
                                SyncProcessService.startSyncService();
                            }
                            // The folder is marked sharable after any contacts are processed, even
                            // if some records failed.
                            mFolder.setSharable(true);//这里添加联系人之后，这个文件夹就有了联系人为本地共享模式了。
                            mFolder.resetShareadFolder();
                            refreshOtherUI();
                            hideProgressDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both registrations from initView are undone. Otherwise EventBus keeps this finished activity
     * as a subscriber and keeps delivering events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SyncProcessListenerHelper.getInstance().removeSyncProcessListener(this);
    }

    @Override
    public void onSyncProgress(int updateCout) {
    }

    @Override
    public void onSyncCompleted() {
    }

    /**
     * After an upload the folder is reread in the background. Once it is no longer local and an
     * invite was pending, the invite runs. If is_local is still true or null, the wait toast is
     * shown and the progress dialog is hidden.
     */
    @Override
    public void onSyncCompletedUpload() {
        if (mFolder == null) {
            waitToInvite = false;
        } else {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    refreshFolder(null);
                    if (mFolder.getIs_local() != null && !mFolder.getIs_local()) {
                        if (waitToInvite) {
                            waitToInvite = false;
                            inviteShareFolder();
                        }
                    } else {
                        ToastUtils.showAnyWhere(R.string.folder_wait_invite_create);
                        hideProgressDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onSyncStart() {
    }

    /**
     * Only a pending invite reacts to a failed sync; the flag is cleared, so the invite is dropped
     * until the user tries again.
     */
    @Override
    public void onSyncFailed() {
        if (waitToInvite) {
            waitToInvite = false;
            ToastUtils.showAnyWhere(R.string.folder_wait_invite_create);
        }
    }

    /**
     * mFolder must be non-null here, since its user id is read on the background task. The owner
     * lookup then triggers refreshUserInfo on the UI thread.
     */
    private void getFolderCreater() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                creater = UserFactory.getInstance().getCachedUser(mFolder.getUser_id());
                refreshUserInfo();
            }
        });
    }

    /**
     * A folder passed in, such as the server copy returned by createFolderOnline, replaces mFolder
     * directly; with null, the folder is reloaded by folderId. mFolder is only replaced when a
     * folder is found, and the owner is looked up in both cases.
     */
    private void refreshFolder(Folder folder) {
        Folder tmp;
        if (folder != null) {
            tmp = folder;
        } else {
            tmp = FolderFactory.getInstance().getFolderByGeneralId(folderId);
        }
        if (tmp != null) {
            mFolder = tmp;
            processFolderLoaded();
            updateAdapterFolder();
        }
        getFolderCreater();
    }

    /**
     * Seeds a fixed built-in icon and color only when no icon has been chosen, so a pick made
     * earlier is never overwritten.
     */
    private void setDefaultIcon() {
        if (TextUtils.isEmpty(newFolderIcon)) {
            newFolderIcon = "24";
            newFolderColor = 0xFF00B4FF;
            newFolderIconIsIcon = true;
        }
    }

    /**
     * Creation mode shows the defaults and hides the footer. An existing folder gets tinted
     * controls, swipe-to-remove member rows, pending fields copied from it, and its members and
     * owner loaded. Both cases finish by redrawing the folder info row.
     */
    @UiThread
    public void processFolderLoaded() {
        if (mFolder == null) {
            footerView.setVisibility(View.GONE);
            setDefaultIcon();
            refreshUserInfo();
        } else {// 已经有这个文件夹了
            refreshNewColor();
            // set the menuCreator
            listView.setMenuCreator(creator);
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // delete
                            SharedFolder sharedFolder = mAdapter.getItem(position);
                            mAdapter.removeShareFolder(sharedFolder);
                            break;
                    }
                    return false;
                }
            });
            getIconFromFolder();
            getSharedFoldersFromDB();
            getFolderCreater();
        }
        refreshFolderInfo();
    }

    /**
     * Rows of view type 0 get one red remove button 60 dp wide; rows of type 1 get no menu items.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            switch (menu.getViewType()) {
                case 0:
                    SwipeMenuItem deleteItem = new SwipeMenuItem(FolderManageActivity.this);
                    deleteItem.setBackground(new ColorDrawable(ResourceUtils.getColorResource(R.color.phone_plus_red)));
                    deleteItem.setWidth(DeviceUtils.dpToPx(60.0));
                    deleteItem.setIcon(new BitmapDrawable(ResourceUtils.getResource(), PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_list_remove_normal, -1)));
                    menu.addMenuItem(deleteItem);
                    break;
                case 1:

                    break;
            }

        }
    };

    /**
     * Precondition: mFolder is non-null, since its first line dereferences it. Icon folders use
     * their own color, and image covers use the app's blue. The color then tints the back icon,
     * the add-member icon and its label. For an existing folder the right action-bar icon is
     * cleared.
     */
    @UiThread
    void refreshNewColor() {
        if (mFolder.isIcon()) {
            newFolderColor = mFolder.getColorValue();
        } else {
            newFolderColor = ResourceUtils.getColorResource(R.color.phone_plus_blue);
        }
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, newFolderColor));
        if (mFolder == null) {
            actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, newFolderColor));
        } else {
            actionBar.setRightIconSrc(0);
        }
        addIV.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_contact_add_normal, newFolderColor));
        addTV.setTextColor(newFolderColor);
        updateAdapterFolder();
    }

    /**
     * Guarded because it can run before the adapter is created in initView.
     */
    @UiThread
    public void updateAdapterFolder() {
        if (mAdapter != null) {
            mAdapter.updateFolder(mFolder);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets other screens update their copy of this folder; it is posted after each rename, icon
     * change and share change.
     */
    private void refreshOtherUI() {
        EventBus.getDefault().post(new UpdateFolderPropertyEvent(mFolder));
    }

    /**
     * Only a folder explicitly marked local is sent; null or false is_local returns false without
     * a request. A positive update count both replaces mFolder with the server's folder and marks
     * success. Every caller runs it on a background thread because it blocks.
     */
    private boolean createFolderOnline() {
        boolean created = false;
        if (mFolder != null && mFolder.getIs_local() != null && mFolder.getIs_local()) {//本地才提交新建
            SendFolderResult sendFolderResult = SendChangeDataHelper.sendFolderChange(0L, mFolder);
            if (sendFolderResult.updateCount > 0) {
                refreshFolder(sendFolderResult.serverFolder);
            }
            if (sendFolderResult.updateCount > 0) {
                created = true;
            }
        }
        return created;
    }

    /**
     * Looks for the share record whose receiver is the current user and asks the server to delete
     * the matching linked folder. Only an inactive linked folder in the reply counts as success:
     * it syncs, returns the home page to root and closes. Any other outcome just hides the
     * progress dialog.
     */
    private void exitSharedFolder() {
        if (mData != null) {
            showDataLoadProgressDialog();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    for (SharedFolder sharedFolder : mData) {
                        if (sharedFolder.getReceiverUser() != null && GlobalVariables.getUser().getId().equalsIgnoreCase(sharedFolder.getReceiverUser().getId())) {
                            LinkedFolder linkedFolder = LinkedFolderFactory.getInstance().getLinkedFolderByShareFolder(sharedFolder);
                            if (linkedFolder != null) {
                                linkedFolder = DataServerHelper.deleteLinkedFolder(linkedFolder.getId());
                                if (linkedFolder != null && !linkedFolder.getActive()) {//可以直接读取状态
                                    SyncProcessService.startSyncService();
                                    ToastUtils.showAnyWhere(R.string.exit_folder_done);
                                    EventBus.getDefault().post(new SwitchFolderEvent(GlobalVariables.gHomepageBean.setToRoot()));
                                    hideProgressDialog();
                                    finish();
                                    return;
                                }
                            }
                            hideProgressDialog();
                            return;
                        }
                    }
                    hideProgressDialog();
                }
            });
        } else {
            hideProgressDialog();
        }
    }

    /**
     * An existing folder is shown from mFolder. In creation mode the reusable preview folder is
     * filled from the pending fields. A blank name is replaced by the "create folder" label, which
     * then becomes newFolderName, so pressing done without editing creates a folder with that
     * label as its name.
     */
    @UiThread
    public void refreshFolderInfo() {
        if (mFolder != null) {
            // using mFolder to get iconInfo and show;
            folderInfoLayout.setFolder(mFolder, false, 0, mOnClickListener);
        } else {
            // set folder
            if (localFolder == null) {
                localFolder = new Folder();
            }
            localFolder.setIsIcon(newFolderIconIsIcon);
            localFolder.setIcon(newFolderIcon);
            localFolder.setColor(newFolderColor);
            if (TextUtils.isEmpty(newFolderName)) {
                newFolderName = StringUtils.getStringFromRes(R.string.createFolder);
            }
            localFolder.setName(newFolderName);
            folderInfoLayout.setFolder(localFolder, false, 0, mOnClickListener);
        }
    }
}
