/*
 * Shows a list of Folder entries as rows with a name, an icon and at most one of two markers: a
 * new-item badge or a tips label. The adapter itself is the single click listener for every row.
 * It finds the clicked folder from the tag set on the row during binding. For a shared folder, a
 * click clears its stored flag and redraws the list. Every click then posts a SwitchFolderEvent on
 * the default EventBus.
 */
package com.soltefen.album.Presenter.folder.NormalMode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.bean.Folder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * One adapter instance serves as the OnClickListener for all rows, so per-row state must travel
 * through the view tag rather than through fields.
 */
public class FoldersNormalModeAdapter extends BaseRecycleViewAdapter<Folder, FoldersNormalModeAdapter.FolderNormalModeVH> implements View.OnClickListener {
    public FoldersNormalModeAdapter(List<Folder> data) {
        setData(data);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.folders_normalmode_item;
    }

    @Override
    public FolderNormalModeVH createNewViewHolder(View view) {
        FolderNormalModeVH vh = new FolderNormalModeVH(view);
        return vh;
    }

    @Override
    public void onBaseBindViewHolder(FolderNormalModeVH holder, int position) {
        Folder folder = mData.get(position);
        holder.folderName.setText(folder.getName());
        FoldersHelper.setFolderIcon(holder.folderIcon, false, folder, folder.isIcon(),
                folder.getIcon(), folder.getColorValue(), false, true, 6, DeviceUtils.dpToPx(1.0));
        // Visibility is set on every bind so that a recycled holder always shows its icon.
        holder.folderIcon.setVisibility(View.VISIBLE);
        // onClick reads this tag back to know which folder was tapped, so it must be reset on each
        // bind as holders are reused.
        holder.rootView.setTag(folder);
        holder.rootView.setOnClickListener(this);

        // Each branch sets both markers explicitly, so a recycled row never keeps a stale badge. A
        // true flag shows the badge, a shared folder without the flag shows the tips label, and
        // any other folder shows neither.
        if (UserSPHelper.getSharedFolderRedDotDate(folder.getId())) {
            holder.folderNew.setVisibility(View.VISIBLE);
            holder.mTipsTV.setVisibility(View.GONE);
        } else {
            if (folder.getShared()) {
                holder.folderNew.setVisibility(View.GONE);
                holder.mTipsTV.setVisibility(View.VISIBLE);
            } else {
                holder.mTipsTV.setVisibility(View.GONE);
                holder.folderNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Folder folder = (Folder) v.getTag();
        if (folder.getShared()) {
            // Clearing the flag and then rebinding every row makes the badge on this row disappear
            // at once.
            UserSPHelper.setSharedFolderRedDotDate(folder.getId(), false);
            notifyDataSetChanged();
        }
        // This is posted for every folder, shared or not.
        EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(folder)));
    }

    /**
     * Views are looked up once per holder here, not on every bind.
     */
    public static final class FolderNormalModeVH extends AbstractDraggableItemViewHolder {
        public LinearLayout rootView;
        public TextView folderName;
        public ImageView folderIcon;
        public ImageView mManageBtn;
        public ImageView folderNew;
        public TextView mTipsTV;
        public View mAddBtn;
        public View mDragBtn;

        public FolderNormalModeVH(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.folders_normalmode_rootView);
            folderName = (TextView) itemView.findViewById(R.id.folders_normalmode_folderName);
            folderIcon = (ImageView) itemView.findViewById(R.id.folders_normalmode_folderIcon);
            mManageBtn = (ImageView) itemView.findViewById(R.id.folders_normalmode_manageBtn);
            folderNew = (ImageView) itemView.findViewById(R.id.folder_new);
            mTipsTV = (TextView) itemView.findViewById(R.id.folders_tipsTV);
            mAddBtn = itemView.findViewById(R.id.folders_normalmode_addBtn);
            mDragBtn = itemView.findViewById(R.id.folders_normalmode_moveBtn);
        }
    }
}
