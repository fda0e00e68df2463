/*
 * Supplies a RecyclerView list of folder icons, read in order from the selectIconWithOrder string
 * array and turned into IconModel objects through FoldersHelper. Each bind checks the item against
 * the activity's selected model. The selected icon is tinted with the activity's selected color
 * and gets a colored circle overlay, while the others are drawn gray with no overlay. Every icon
 * view shares one click listener and carries its model as a tag, so the handler can tell which
 * icon was chosen.
 */
package com.soltefen.album.View.homePage.Folders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class IconSelectAdapter extends BaseRecycleViewAdapter<IconModel, IconSelectAdapter.ViewHolder> {

    private FolderIconManageActivity mFolderIconManageActivity;
    private View.OnClickListener mOnClickListener;

    public IconSelectAdapter(final FolderIconManageActivity activity, View.OnClickListener l) {
        this.mFolderIconManageActivity = activity;
        List<IconModel> data = new ArrayList<>();
        String[] arr = ResourceUtils.getStringArray(R.array.selectIconWithOrder);
        for (int i = 0; i < arr.length; i++) {
            // Only the first 20 names become items. With 25 names in the array, entries 20 to 24
            // are dropped.
            if (i >= 20) break;
            data.add(FoldersHelper.getIconModelFromName(arr[i]));
        }
        setData(data);
        this.mOnClickListener = l;
    }

    /**
     * Builds a model straight from the name without searching this adapter's list, so the result
     * need not be the same object as any list entry.
     */
    public IconModel getSelectedModelByName(String selectedName) {
        return FoldersHelper.getIconModelFromName(selectedName);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder viewHolder, int position) {
        IconModel model = mData.get(position);
        // This is a reference comparison: an item counts as selected only when the activity holds
        // this very IconModel instance, not merely an equal one.
        if (mFolderIconManageActivity.getSelectedIconModel() == model) {
            viewHolder.imageView.setImageBitmap(FoldersHelper.getFolderIconByResIdWithColor(model.iconBigId, mFolderIconManageActivity.getSelectedColor()));
            viewHolder.imageViewCircle.setImageBitmap(FoldersHelper.getFolderIconByResIdWithColor(R.drawable.circle_white, mFolderIconManageActivity.getCircle(), mFolderIconManageActivity.getSelectedColor()));
        } else {
            // unselected icons are drawn in gray
            viewHolder.imageView.setImageBitmap(FoldersHelper.getFolderIconByResIdWithColor(model.iconBigId, 0xFFB5B5B5));
            // Clearing the overlay is needed because a recycled holder may still show the circle
            // from an earlier selected item.
            viewHolder.imageViewCircle.setImageBitmap(null);
        }
        // Stores the model on the icon view so the click handler can read which icon was tapped.
        viewHolder.imageView.setTag(R.id.item_view_tag, model);
        viewHolder.imageView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.folder_icon_select_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageViewCircle;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageViewCircle = (ImageView) view.findViewById(R.id.imageViewCircle);
        }
    }
}
