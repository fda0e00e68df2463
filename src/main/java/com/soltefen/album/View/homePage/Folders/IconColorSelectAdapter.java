/*
 * Supplies a RecyclerView list of color swatches built from FoldersHelper's color table, one item
 * per color in table order. Each bind asks the owning FolderIconManageActivity for its selected
 * color and its round and circle values, then tints a round image with the item's color. Only the
 * item whose color matches the selection also gets a tinted circle overlay. Every swatch shares
 * one click listener and carries its color as a tag, so a click handler can tell which color was
 * tapped.
 */
package com.soltefen.album.View.homePage.Folders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconColorSelectAdapter extends BaseRecycleViewAdapter<Integer, IconColorSelectAdapter.ViewHolder> {

    private FolderIconManageActivity mFolderIconManageActivity;
    private View.OnClickListener mOnClickListener;

    /**
     * Copies each color from the table into a list so the base adapter can hold it.
     */
    public IconColorSelectAdapter(final FolderIconManageActivity activity, View.OnClickListener l) {
        this.mFolderIconManageActivity = activity;
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < FoldersHelper.getAllIconColors().length; i++) {
            data.add(FoldersHelper.getAllIconColors()[i]);
        }
        setData(data);
        this.mOnClickListener = l;
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder viewHolder, int position) {
        int model = mData.get(position);
        // The list value is unboxed into an int, so this compares color values. Clearing the
        // overlay on other items matters because reused holders may still show an earlier
        // selection.
        if (mFolderIconManageActivity.getSelectedColor() == model) {
            viewHolder.imageViewCircle.setImageBitmap(FoldersHelper.getFolderIconByResIdWithColor(R.drawable.circle_white, mFolderIconManageActivity.getCircle(), model));
        } else
            viewHolder.imageViewCircle.setImageBitmap(null);
        viewHolder.imageView.setImageBitmap(FoldersHelper.getFolderIconByResIdWithColor(R.drawable.round_white, mFolderIconManageActivity.getRound(), model));
        // Stores the color on the clicked view so the shared listener can recover it.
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
