/*
 * Shows the members of a shared folder as list rows built from SharedFolder entries. Each row
 * shows the receiving user's name, who invited them and their avatar. For the folder's owner, each
 * pending invitation also gets a re-invite button. The re-invite request runs on the NormalEngine
 * pool, and its result comes back on the UI thread as an entry in inviteMap, which every later
 * setContent reads. removeShareFolder asks for confirmation, starts the server delete and sync in
 * the background, and updates the local list and the activity straight away.
 */
package com.soltefen.album.View.homePage.Folders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.sync.DataServerHelper;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Presenter.server.ServerError;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.FolderServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.SharedFolder;
import com.soltefen.album.bean.User;

import java.util.HashSet;

import retrofit.RetrofitError;
import retrofit.client.Response;

//管理群成员的成员list的adapter
public class FolderManagerAdapter extends BaseAdapter<SharedFolder, FolderManagerAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Used to reach the activity's listView, its fragment manager and its refreshUserInfo; only
     * the two-argument constructor sets it.
     */
    FolderManageActivity mActivity;
    Folder mFolder;
    /**
     * Cached user for the folder's owner id; rows whose receiver id matches it are labelled as the
     * creator.
     */
    User myUser;
    int folderThemeColor;
    /**
     * Ids of SharedFolder entries re-invited while this adapter lives. setContent shows them as a
     * disabled "invited" button, so the state survives row recycling.
     */
    HashSet<String> inviteMap = new HashSet<>();
    /**
     * Built once on first use and reused; its listener is replaced on each removeShareFolder call
     * so it captures the current entry.
     */
    InfoBlurDialog deleteDialog;

    public FolderManagerAdapter(Context context) {
        super(context);
    }

    /**
     * With a null folder, the owner is left unresolved and a default blue is used as the theme
     * colour.
     */
    public FolderManagerAdapter(FolderManageActivity activity, Folder folder) {
        this(activity);
        mActivity = activity;
        mFolder = folder;
        if (mFolder != null) {
            myUser = UserFactory.getInstance().getCachedUser(mFolder.getOwner_id());
            folderThemeColor = mFolder.getColorValue();
        } else {
            folderThemeColor = ResourceUtils.getColorResource(R.color.phone_plus_blue);
        }
    }

    /**
     * A null folder keeps the previous theme colour. No rows are redrawn here, so callers must
     * notify the adapter themselves.
     */
    public void updateFolder(Folder folder) {
        mFolder = folder;
        if (folder != null) {
            folderThemeColor = folder.getColorValue();
        }

    }

    @Override
    public int setContentLayout() {
        return R.layout.folder_manager_adapter_item;
    }

    @Override
    public void initContentLayout(View rootView, ViewHolder viewHolder) {
        viewHolder.layout = rootView;
        viewHolder.avatarIV = (ImageView) rootView.findViewById(R.id.group_manager_adapterItem_avatarIV);
        viewHolder.nameTV = (TextView) rootView.findViewById(R.id.group_manager_adapterItem_nameTV);
        viewHolder.infoTV = (TextView) rootView.findViewById(R.id.group_manager_adapterItem_infoTV);
        viewHolder.divider = rootView.findViewById(R.id.group_manager_adapterItem_divider);
        viewHolder.btnInvite = (TextView) rootView.findViewById(R.id.btnInvite);
        // Registered once per holder; the clicked row's entry is found later through the button's
        // tag.
        viewHolder.btnInvite.setOnClickListener(this);
    }

    @Override
    public void setContent(int position, SharedFolder bean, ViewHolder viewHolder) {
        // The receiver is the member this row shows; getUser is the person who shared the folder
        // with them.
        final User user = bean.getReceiverUser();
        final User sharer = bean.getUser();
        if (user != null) {
            // With no display name, the owner sees the raw phone number, while other viewers only
            // see a generic invited label.
            if (TextUtils.isEmpty(user.getDisplayName())) {
                if (mFolder.isMyFolder()) {
                    viewHolder.nameTV.setText(user.getPhone());
                } else {
                    viewHolder.nameTV.setText(R.string.groupMemberInvited);
                }
            } else {
                viewHolder.nameTV.setText(user.getNameOrMe());
            }
            // Ids are compared case-insensitively, and a null receiver id never counts as the
            // creator.
            if (myUser != null && user.getId() != null && user.getId().equalsIgnoreCase(myUser.getId())) {
                viewHolder.infoTV.setText(StringUtils.getStringFromRes(R.string.creater));
            } else if (sharer != null) {
                viewHolder.infoTV.setText(StringUtils.getStringFromRes(R.string.inviteByFolder, sharer.getNameOrMe()));
            } else {
                viewHolder.infoTV.setText(StringUtils.getStringFromRes(R.string.inviteByFolder, ""));
            }
            if (TextUtils.isEmpty(user.getProfile_picture())) {
                viewHolder.avatarIV.setImageResource(R.drawable.round_avatar_default);
            } else {
                MyImageLoader.displayRoundImage(user.getSmall_Profile_picture(), viewHolder.avatarIV);
            }
            // Swipe actions are enabled only when the owner views someone other than themselves.
            // The list view index is the adapter position plus one.
            if (user.getId() != null && mFolder.isMyFolder() && !user.getId().equals(mFolder.getOwner_id())) {
                mActivity.listView.setSmoothEnable(position + 1, true);
            } else {
                mActivity.listView.setSmoothEnable(position + 1, false);
            }
        } else {
            // Without a receiver, the row is cleared instead of keeping text from a recycled row.
            viewHolder.nameTV.setText(null);
            viewHolder.infoTV.setText(null);
            viewHolder.avatarIV.setImageResource(R.drawable.round_avatar_default);
            mActivity.listView.setSmoothEnable(position, false);
            viewHolder.btnInvite.setVisibility(View.GONE);
        }
        // A null accepted flag counts as not accepted. A non-owner always gets the normal look
        // with no button, whatever the state; only the owner sees pending rows greyed at half
        // alpha.
        if ((bean.getAccepted() != null && bean.getAccepted()) || !mFolder.isMyFolder()) {
            if (user != null) {
                ProfileUtil.setOnClickListenerForProfileActivity(viewHolder.avatarIV, user.getId());
            }
            viewHolder.nameTV.setTextColor(ResourceUtils.getColorResource(R.color.bg_black));
            viewHolder.avatarIV.setAlpha(1.0f);
            viewHolder.btnInvite.setVisibility(View.GONE);
        } else {
            viewHolder.nameTV.setTextColor(ResourceUtils.getColorResource(R.color.btn_lightGray_normal));
            viewHolder.avatarIV.setAlpha(0.5f);
            // The tag carries the entry to onClick, since one listener serves all rows.
            viewHolder.btnInvite.setTag(bean);
            // Example: after a re-invite of entry "x" succeeds, inviteMap holds "x", so every
            // redraw of that row shows the disabled "invited" state instead of "invite again".
            if (inviteMap.contains(bean.getId())) {
                viewHolder.btnInvite.setEnabled(false);
                viewHolder.btnInvite.setTextColor(ResourceUtils.getColorResource(R.color.btn_lightGray_normal));
                viewHolder.btnInvite.setText(R.string.invited);
            } else {
                viewHolder.btnInvite.setEnabled(true);
                viewHolder.btnInvite.setTextColor(folderThemeColor);
                viewHolder.btnInvite.setText(R.string.inviteAgain);
            }
            viewHolder.btnInvite.setVisibility(View.VISIBLE);
        }

        // The divider is hidden on the last row only.
        if (position == mDataList.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInvite: {
                final SharedFolder bean = (SharedFolder) v.getTag();
                // The button is disabled before the request so repeated taps during the background
                // call send nothing more. Ids already in inviteMap are ignored.
                if (!inviteMap.contains(bean.getId())) {
                    TextView btn = (TextView) v;
                    btn.setText(R.string.invited);
                    btn.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                    btn.setEnabled(false);
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            Response response = null;
                            ServerError error = null;
                            // Only RetrofitError is turned into a ServerError. Any other exception
                            // leaves both response and error null.
                            try {
                                response = FolderServiceFactory.reinviteSharedFolder(bean.getId());
                            } catch (Exception e) {
                                if (e instanceof RetrofitError) {
                                    error = THServerLoader.getServerError((RetrofitError) e);
                                }
                            }
                            // A 204 response, or any mapped server error, records the id as
                            // invited.
                            if (response != null && response.getStatus() == 204) {
                                SoltefenApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inviteMap.add(bean.getId());
                                        notifyDataSetChanged();
                                    }
                                });
                            } else if (error != null) {
                                SoltefenApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inviteMap.add(bean.getId());
                                        notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // This branch covers a non-204 response or an exception that is
                                // not a RetrofitError. The id is not added, so the redraw turns
                                // the button back into an enabled "invite again".
                                SoltefenApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showAnyWhere(R.string.inviteFailed);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    public void removeShareFolder(final SharedFolder sharedFolder) {
        // A null entry is ignored and no dialog is shown.
        if (sharedFolder != null) {
            if (deleteDialog == null) {
                deleteDialog = new InfoBlurDialog();
                deleteDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok), StringUtils.getStringFromRes(R.string.cancel)});
                deleteDialog.setContent(StringUtils.getStringFromRes(R.string.deleteShareFolder));
            }
            deleteDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                @Override
                public void onInfoDialogBtnClick(int index, Object[] tag) {
                    // Deletion runs only when the dialog reports button index 1; any other index
                    // just closes the dialog.
                    if (index == 1) {
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The server delete and the sync service start run off the UI
                                // thread, in that order.
                                DataServerHelper.deleteSharedFolder(sharedFolder);
                                SyncProcessService.startSyncService();
                            }
                        });
                        // The local state changes at once without waiting for the server, so the
                        // row disappears even if the background delete later fails.
                        mFolder.resetShareadFolder();
                        mDataList.remove(sharedFolder);
                        mActivity.refreshUserInfo();
                        notifyDataSetChanged();
                    }
                }
            });
            // "contactsDelete" is the fragment tag under which the dialog is added.
            deleteDialog.show(mActivity.getSupportFragmentManager(), "contactsDelete");
        }
    }

    /**
     * Holds the row's view references, looked up once in initContentLayout and reused whenever the
     * row is bound again.
     */
    class ViewHolder {
        View layout;
        ImageView avatarIV;
        TextView nameTV;
        TextView infoTV;
        TextView btnInvite;
        View divider;
    }

}
