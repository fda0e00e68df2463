/*
 * Feeds a RecyclerView of share icons from a list of drawable resource ids. In close mode an extra
 * back-button cell sits at position 0, so item count, binding and click positions are all shifted
 * by one relative to the data list. In any other mode click handling and item count are left to
 * the base adapter.
 */
package com.soltefen.album.View.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;

public class ShareIconAdapter extends BaseRecycleViewAdapter<Integer, ShareIconAdapter.ShareIconViewHolder> {
    /**
     * The mode value that adds the back cell; it is compared against the value passed to setMode.
     */
    private final int SHARE_CLOSE_MODE = 2;

    private int mode;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Starts at -1, meaning no item is selected.
     */
    private int selectedIndex = -1;

    @Override
    public int setLayoutContent() {
        return R.layout.share_icon_adapter_item;
    }

    @Override
    public ShareIconViewHolder createNewViewHolder(View rootView) {
        return new ShareIconViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(ShareIconViewHolder holder, int position) {
        // Example in close mode with data [a, b]: position 0 gets the centred back icon and
        // returns early, while position 2 shows b, the data entry at index 1.
        if (mode == SHARE_CLOSE_MODE) {
            if (position == 0) {
                holder.iv.setScaleType(ImageView.ScaleType.CENTER);
                holder.iv.setImageResource(R.drawable.btn_icon_back_shadow);
                holder.iv.setBackgroundResource(R.drawable.arc_white20);
                return;
            } else {
                holder.iv.setImageResource(mData.get(position - 1));
            }
        } else {
            holder.iv.setImageResource(mData.get(position));
        }
        holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    /**
     * This method is called when a view is clicked/touched.
     * In close mode the first item is the back button, so positions are shifted by one.
     */
    @Override
    public void onClick(View view) {
        if (mode == SHARE_CLOSE_MODE) {
            if (mListener != null) {
                // The view tag holds the adapter position; subtracting one maps it to a data
                // index, so the back cell yields -1 and is reported with null data, as is any
                // index outside the list.
                int position = ((Integer) view.getTag()) - 1;
                if (mData == null || position < 0 || position >= mData.size()) {
                    mListener.onItemClick(view, position, null);
                } else {
                    mListener.onItemClick(view, position, mData.get(position));
                }
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the back cell.
        if (mode == SHARE_CLOSE_MODE) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    class ShareIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ShareIconViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.share_icon_adapter_itemIV);
        }

    }


    public void setMode(int mode) {
        this.mode = mode;
    }
}
