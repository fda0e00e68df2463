/*
 * Shows a grid or list of pendant images, where each item is an Integer drawable resource id taken
 * from the base adapter's data. Each row loads that resource into its image, stores its position
 * as the view's tag, and uses this adapter as the click listener.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;

/**
 * for pendant
 */
public class PendantAdapter extends BaseRecycleViewAdapter<Integer, PendantAdapter.ViewHolder> {

    @Override
    public int setLayoutContent() {
        return R.layout.pendant_adapter_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        // The stored Integer is unboxed here, so a null entry in the data would throw.
        int id = mData.get(position);
        MyImageLoader.displayResourceImage(id, holder.mItemIV);
        // The position is stored as the tag so the single shared listener can tell which item was
        // tapped.
        holder.mItem.setTag(position);
        holder.mItem.setOnClickListener(this);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItem;
        public ImageView mItemIV;

        public ViewHolder(View v) {
            super(v);
            mItem = (RelativeLayout) v.findViewById(R.id.pendantAdapterItem_RL);
            mItemIV = (ImageView) v.findViewById(R.id.pendantAdapterItem_IV);
        }
    }
}
