/*
 * Adapter for the folder list in edit mode, built on a draggable-item adapter. Each row's buttons
 * depend on the folder: the root folder gets none, active folders get manage and drag handles, and
 * inactive folders get an add button. Rows from 0 to the provider's last draggable index form the
 * reorderable block. Adding a folder moves it to just past that block, grows the block and
 * recomputes the drag range. Reorders and adds set the drawer helper's sync flag, and a confirmed
 * delete dialog removes the folder off the UI thread.
 */
package com.soltefen.album.Presenter.folder.EditMode;

import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.dalvetec.sync.SyncProcessService;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.Presenter.folder.NormalMode.FoldersNormalModeAdapter;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.homePage.Folders.FolderManageActivity_;
import com.soltefen.album.View.homePage.Folders.FoldersDrawerHelper;
import com.soltefen.album.bean.Folder;

import de.greenrobot.event.EventBus;

public class FoldersEditModeAdapter extends RecyclerView.Adapter<FoldersNormalModeAdapter.FolderNormalModeVH> implements DraggableItemAdapter<FoldersNormalModeAdapter.FolderNormalModeVH>, InfoBlurDialog.OnInfoDialogBtnClickListener {

    private BaseActivity mBaseActivity;
    private FragmentManager mFM;
    private FoldersDrawerHelper mDrawerHelper;

    private ItemDraggableRange mItemDraggableRange;
    private FoldersEditModeDataProvider mProvider;


    public FoldersEditModeAdapter(BaseActivity activity, FragmentManager FM, FoldersDrawerHelper drawerHelpder, FoldersEditModeDataProvider dataProvider) {

        mBaseActivity = activity;
        mFM = FM;
        mDrawerHelper = drawerHelpder;
        mProvider = dataProvider;

        // Must run after mProvider is assigned, because the drag range is computed from the
        // provider's last draggable index.
        reset();
        // Stable ids come from the provider, so RecyclerView can follow a row across moves instead
        // of treating it as a new item.
        setHasStableIds(true);
    }

    public void reset() {
        refreshItemDraggableRange();
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItemId(position);
    }

    @Override
    public FoldersNormalModeAdapter.FolderNormalModeVH onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folders_normalmode_item, viewGroup, false);

        FoldersNormalModeAdapter.FolderNormalModeVH vo = new FoldersNormalModeAdapter.FolderNormalModeVH(v);

        return vo;
    }

    @Override
    public void onBindViewHolder(FoldersNormalModeAdapter.FolderNormalModeVH viewHolder, final int i) {

        // The position i is captured by the click listeners below, so it is only current until the
        // next rebind.
        final Folder bean = mProvider.getDataList().get(i);

        // The folder icon is drawn from the folder's own icon or colour value, with a stroke of
        // 1dp converted to pixels for this device.
        FoldersHelper.setFolderIcon(viewHolder.folderIcon, false, bean, bean.isIcon(), bean.getIcon(), bean.getColorValue(), false, true, 6, DeviceUtils.dpToPx(1f));
        viewHolder.folderIcon.setVisibility(View.VISIBLE);

        viewHolder.folderName.setText(bean.getName());
        viewHolder.folderName.setFocusableInTouchMode(false);

        if (bean.isRootFolder()) {
            viewHolder.mAddBtn.setVisibility(View.GONE);
            viewHolder.mManageBtn.setVisibility(View.GONE);
            viewHolder.mDragBtn.setVisibility(View.GONE);
        } else if (Boolean.TRUE.equals(bean.getActive())) {
            viewHolder.mAddBtn.setVisibility(View.GONE);
            viewHolder.mManageBtn.setImageBitmap(PhotoUtils.changeBitmapColor(MyImageLoader.loadBitmapById(R.mipmap.btn_icon_settings_normal), ResourceUtils.getColorResource(R.color.btn_lightGray_normal)));
            viewHolder.mManageBtn.setVisibility(View.VISIBLE);
            viewHolder.mDragBtn.setVisibility(View.VISIBLE);
        } else {
            // Inactive folders are greyed out to set them apart from the active block above them.
            viewHolder.folderName.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
            viewHolder.mAddBtn.setVisibility(View.VISIBLE);
            viewHolder.mManageBtn.setVisibility(View.GONE);
            viewHolder.mDragBtn.setVisibility(View.GONE);
        }

        viewHolder.mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerHelper.isNeedSync = true;
                bean.setActive(true);

                // The folder moves to the slot right after the active block. For example, with
                // last draggable index 3, a folder at position 6 moves to 4 and the index becomes
                // 4.
                mProvider.moveItem(i, mProvider.getLastCanDragItemIndex() + 1);
                mProvider.addLastCanDragItemIndex();
                // The range is recomputed after the index grows, so the new folder can be dragged
                // at once.
                refreshItemDraggableRange();

                // A full rebind is needed because every row between the old and new slot shifted,
                // so their buttons and captured positions must be refreshed.
                notifyDataSetChanged();

            }
        });

        viewHolder.mManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mBaseActivity, FolderManageActivity_.class);

                intent.putExtra("folderId", bean.getId());

                mBaseActivity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public boolean onCheckCanStartDrag(FoldersNormalModeAdapter.FolderNormalModeVH holder, int x, int y) {

        if (mProvider.getLastCanDragItemIndex() < 1) {
            //没有可拖动的文件夹时不允许拖动
            return false;
        }

        final View containerView = holder.rootView;
        final View dragHandleView = holder.mDragBtn;

        // The touch x is relative to the parent, so the row's left edge and its current swipe
        // translation (rounded by adding 0.5) are subtracted before testing the drag handle.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);

        return FoldersHelper.hitTest(dragHandleView, x - offsetX, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(FoldersNormalModeAdapter.FolderNormalModeVH holder) {
        return mItemDraggableRange;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Same-slot moves return early, so they neither flag a sync nor notify the view.
        if (fromPosition == toPosition) {
            return;
        }
        mDrawerHelper.isNeedSync = true;
        mProvider.moveItem(fromPosition, toPosition);

        // Only the moved item is notified, so RecyclerView animates it rather than redrawing the
        // whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void refreshItemDraggableRange() {
        // A range is built only when the index exceeds 1. For example, index 4 limits dragging and
        // drops to rows 0 through 4, keeping inactive rows out of reach. Otherwise the range is
        // null.
        boolean isNeedDraggableRange = (mProvider.getLastCanDragItemIndex() > 1);

        if (isNeedDraggableRange) {
            mItemDraggableRange = new ItemDraggableRange(0, mProvider.getLastCanDragItemIndex());
        } else {
            mItemDraggableRange = null;
        }
    }

    @Override
    public void onInfoDialogBtnClick(int btnIndex, final Object[] tag) {

        // Only button index 1 deletes. The dialog's tag must carry the Folder to delete in slot 0.
        if (btnIndex == 1) {

            // Deletion and starting the sync run on the shared background pool to keep them off
            // the UI thread.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {

                    Folder bean = (Folder) tag[0];

                    FoldersDataFactory.deleteFolder(bean);

                    SyncProcessService.startSyncService();

                    // Leaving edit mode, the toast and the event post touch the UI, so they are
                    // sent back to the main thread after the delete.
                    SoltefenApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDrawerHelper.lunchEditMode(false);
                            ToastUtils.show(R.string.delete_done);
                            // A new default HomepageTypeBean is posted as the folder to switch to,
                            // so listeners move away from the deleted folder.
                            EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean()));
                        }
                    });

                }
            });

        }
    }
}
