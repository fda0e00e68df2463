/*
 * Shows a list of integer image resource ids as clickable RecyclerView rows: the base adapter
 * inflates the layout named here, wraps each row in a ViewHolder, and calls back for binding.
 */
package com.soltefen.album.View.photoDetail.FilterAndPendant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;

public class PendantAdapter extends BaseRecycleViewAdapter<Integer, PendantAdapter.ViewHolder> {


    @Override
    public int setLayoutContent() {
        return R.layout.pendant_adapter_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {

        int res = mData.get(position);
        MyImageLoader.displayResourceImage(res, holder.mItemIV);
        // The position is stored as the row's tag so the adapter, set as click listener below, can
        // tell which entry a clicked view belongs to.
        holder.mItem.setTag(position);
        holder.mItem.setOnClickListener(this);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mItem;
        public ImageView mItemIV;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in pendant_adapter_item, or the field stays null and binding
            // fails.
            mItem = (RelativeLayout) itemView.findViewById(R.id.pendantAdapterItem_RL);
            mItemIV = (ImageView) itemView.findViewById(R.id.pendantAdapterItem_IV);

        }

    }

}
