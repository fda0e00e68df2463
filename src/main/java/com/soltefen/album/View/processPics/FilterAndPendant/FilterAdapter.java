/*
 * Binds ImageFilterManager.Model entries into filter tiles showing an icon and a name, with an
 * optional header tile that calls onBack. The chosen filter is tracked by filterId in
 * selectedFilterId, which is -1 until one is chosen, and each bind compares it with the item's id
 * to show the mark and pick the name's background. Clicking a tile asks OnFilterChangelistener
 * through onFilterChange and commits the new id and rebinds only when it returns true or no
 * listener is set. reset changes the id without rebinding.
 */
package com.soltefen.album.View.processPics.FilterAndPendant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;
import com.soltefen.album.View.utils.PressImageView;

/**
 * Description:滤镜图片Adapter
 */

public class FilterAdapter extends BaseHeaderRecyclerViewAdapter<FilterAdapter.ViewHolder,
        FilterAdapter.ViewHolderForHeader, ListFooterVH, ImageFilterManager.Model> implements View.OnClickListener {
    public OnFilterChangelistener mOnFilterChangelistener;
    /**
     * -1 means nothing is chosen yet, which makes onBindItemVHolder mark position 1 instead.
     */
    private int selectedFilterId = -1;

    public void reset(int filterId) {
        selectedFilterId = filterId;
    }

    /**
     * Finds the list index of the first model with the given filterId, then adds one for a header.
     * Example with ids [0, 3, 5] and a header: 5 gives index 2, returned as 3. A negative or
     * unknown id leaves index 0, so the first item is returned (1 with a header).
     */
    public int getPositionByFilterId(int filterId) {
        int position = 0;
        if (filterId >= 0) {
            for (int i = 0; getItems() != null && i < getItems().size(); i++) {
                if (getItems().get(i).filterId == filterId) {
                    position = i;
                    break;
                }
            }
        }
        if (hasHeader()) {
            position++;
        }
        return position;
    }

    public void setOnFilterChangelistener(OnFilterChangelistener mOnFilterChangelistener) {
        this.mOnFilterChangelistener = mOnFilterChangelistener;
    }

    protected FilterAdapter.ViewHolderForHeader onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        return new ViewHolderForHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pic_filter_header_layout, null));
    }

    @Override
    protected FilterAdapter.ViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pic_filter_adapter_item, null));
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderVHolder(FilterAdapter.ViewHolderForHeader header, int position) {
        header.layoutContent.setOnClickListener(headerClickListener);
        //返回图标
        header.imageView.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
    }

    @Override
    protected void onBindItemVHolder(FilterAdapter.ViewHolder holder, int position) {
        ImageFilterManager.Model model = getItem(position);
        MyImageLoader.displayResourceImage(model.filterIconRes, holder.mItemIV);
        holder.mItemTV.setText(model.filterName);
        //未选择时默认第一个
        if ((selectedFilterId < 0 && position == 1) || model.filterId == selectedFilterId) {
            holder.mSelectedV.setVisibility(View.VISIBLE);
            // Selected tiles get the translucent main color behind the name, and the others get
            // translucent black.
            holder.mItemTV.setBackgroundResource(R.color.app_main_color_50);
        } else {
            holder.mSelectedV.setVisibility(View.GONE);
            holder.mItemTV.setBackgroundResource(R.color.bg_black_50);
        }
        // The adapter position, not the filter id, is stored so onClick can fetch the model and
        // pass the position on to the listener.
        holder.mItem.setTag(position);
        holder.mItem.setOnClickListener(this);
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH holder, int position) {

    }

    @Override
    public void onClick(View v) {
        int selectedPosition = (int) v.getTag();
        ImageFilterManager.Model model = getItem(selectedPosition);
        // Clicking the filter that is already selected does nothing and does not reach the
        // listener.
        if (model.filterId == selectedFilterId) {
            return;
        }
        // The listener can veto the change by returning false; with no listener the change is
        // always accepted.
        if (mOnFilterChangelistener == null || mOnFilterChangelistener.onFilterChange(selectedPosition, model)) {
            selectedFilterId = model.filterId;
            // Rebinds all tiles so the mark and the backgrounds follow the new id.
            notifyDataSetChanged();
        }
    }

    public class ViewHolderForHeader extends RecyclerView.ViewHolder {
        public LinearLayout layoutContent;
        public PressImageView imageView;

        public ViewHolderForHeader(View itemView) {
            super(itemView);
            //header layout
            layoutContent = (LinearLayout) itemView.findViewById(R.id.layoutContent);
            imageView = (PressImageView) itemView.findViewById(R.id.imageView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mItemIV;
        public TextView mItemTV;
        public View mSelectedV;
        public RelativeLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem = (RelativeLayout) itemView.findViewById(R.id.layoutContent);
            mItemIV = (ImageView) itemView.findViewById(R.id.imageView);
            mItemTV = (TextView) itemView.findViewById(R.id.textView);
            mSelectedV = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Forwards header taps to onBack, only when a listener is set.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnFilterChangelistener != null) {
                mOnFilterChangelistener.onBack();
            }
        }
    };

    /**
     * onFilterChange's result decides whether a click is committed; onBack's result is not used
     * here.
     */
    public interface OnFilterChangelistener {
        public boolean onFilterChange(int position, ImageFilterManager.Model filter);

        public boolean onBack();
    }
}
