/*
 * Lists place search results below two fixed rows: row 0 is "not show location" and row 1 is
 * "custom location", so every data index is shifted by two. Binding puts a check image on one row
 * by comparing each row's displayed name with currentSelectItem. A click on row 0 or on a place
 * stores that choice and calls the activity's onBackPressed. A click on row 1 opens the activity's
 * custom dialog instead. Clicks rely on each row view carrying its adapter position as an Integer
 * tag.
 */
package com.soltefen.album.View.manager;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.util.StringUtils;

public class LocationSelectAdapter extends BaseRecycleViewAdapter<PoiInfo, LocationSelectAdapter.ViewHolder>{

    LocationSelectActivity activity;
    /**
     * Holds the name text of the chosen row. If it is empty or equals notShowStr, row 0 is the one
     * checked.
     */
    String currentSelectItem;
    /**
     * Read once, when the adapter is built.
     */
    String notShowStr = StringUtils.getStringFromRes(R.string.currentLocation);

    public LocationSelectAdapter(LocationSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.location_select_item;
    }

    @Override
    public ViewHolder createNewViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Adds the two fixed rows, so three places give a count of five.
        return super.getItemCount() + 2;
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {

        if (position == 0) {
            holder.nameTV.setText(R.string.notShowLocation);
            holder.infoTV.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.nameTV.setText(R.string.customLocation);
            holder.infoTV.setVisibility(View.GONE);
        } else {
            // Position 2 maps to data index 0.
            PoiInfo poiInfo = getDataWithPosition(position - 2);
            holder.nameTV.setText(poiInfo.name);
            holder.infoTV.setText(poiInfo.address);
            holder.infoTV.setVisibility(View.VISIBLE);
        }

        // Matching is by displayed text, so every row whose name equals the stored text gets the
        // check.
        if (!TextUtils.isEmpty(currentSelectItem) && !notShowStr.equals(currentSelectItem)) {
            if (holder.nameTV.getText().toString().equals(currentSelectItem)) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {  // 未选择地点或选中的是当前位置时
            if (position == 0) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The tag must be an Integer, or this cast throws.
        int position = (int) view.getTag();
        if (position == 0) {
            currentSelectItem = StringUtils.getStringFromRes(R.string.notShowLocation);
        } else if (position == 1) {
            // Returns before onBackPressed, so the screen stays open while the dialog is shown.
            activity.showCustomDialog();
            return;
        } else {
            // For example, position 4 stores the name of data item 2.
            currentSelectItem = getDataWithPosition(position - 2).name;
        }
        activity.onBackPressed();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView nameTV;
        TextView infoTV;
        ImageView checkbox;
        public ViewHolder(View v) {
            super(v);
            root = (RelativeLayout) v.findViewById(R.id.location_select_item);
            nameTV = (TextView) v.findViewById(R.id.location_select_item_name);
            infoTV = (TextView) v.findViewById(R.id.location_select_item_info);
            checkbox = (ImageView) v.findViewById(R.id.location_select_item_cb);
        }
    }
}
