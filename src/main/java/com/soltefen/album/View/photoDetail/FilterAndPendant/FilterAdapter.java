/*
 * A RecyclerView adapter that lists filters with an icon, a name and a selection marker. It tracks
 * one selected filter id, where -1 means none and makes the first row show as selected. Clicks are
 * ignored while the global filtering flag is set. A click on a different filter stores its id,
 * rebinds every row and reports the row to the base adapter's listener.
 */
package com.soltefen.album.View.photoDetail.FilterAndPendant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.View.photoDetail.filterUtil.ImageFilterManager;

public class FilterAdapter extends BaseRecycleViewAdapter<ImageFilterManager.Model, FilterAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * -1 means nothing has been chosen yet; reset returns to this state.
     */
    private int selectedFilterId = -1;

    public void reset() {
        selectedFilterId = -1;
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        ImageFilterManager.Model model = mData.get(position);
        MyImageLoader.displayResourceImage(model.filterIconRes, holder.mItemIV);
        holder.mItemTV.setText(model.filterName);
        // With no selection, row 0 gets the marker whatever its filterId; after a choice, only
        // rows whose filterId equals selectedFilterId show it.
        if (selectedFilterId < 0 && position == 0) {
            holder.mSelectedV.setVisibility(View.VISIBLE);
        } else if (model.filterId == selectedFilterId) {
            holder.mSelectedV.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedV.setVisibility(View.GONE);
        }
        // The position is kept in the tag so that the one shared click handler can find the model
        // for the row that was tapped.
        holder.mItem.setTag(position);
        holder.mItem.setOnClickListener(this);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.filter_adapter_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onClick(View view) {
        // While gIsFiltering is true, taps neither change the selection nor reach the listener.
        if (!GlobalVariables.gIsFiltering) {
            int position = (int)view.getTag();
            ImageFilterManager.Model model = mData.get(position);
            // Tapping the filter that is already selected does nothing, so the listener fires only
            // when the choice changes.
            if (model.filterId != selectedFilterId) {
                selectedFilterId = model.filterId;
                // Rebinding every row hides the marker on the previously selected row.
                notifyDataSetChanged();
                if (mListener != null)
                    mListener.onItemClick(view, position, model);
            }
        }
    }

    /**
     * An inner class holding the row's views, each looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItem;
        public ImageView mItemIV;
        public TextView mItemTV;
        public View mSelectedV;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem = (RelativeLayout) itemView.findViewById(R.id.filterAdapterItem_RL);
            mItemIV = (ImageView) itemView.findViewById(R.id.filterAdapterItem_IV);
            mItemTV = (TextView) itemView.findViewById(R.id.filterAdapterItem_TV);
            mSelectedV = itemView.findViewById(R.id.filterAdapterItem_SelectedV);
        }
    }
}
