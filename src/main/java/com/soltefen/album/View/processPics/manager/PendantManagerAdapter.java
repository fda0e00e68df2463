/*
 * Shows pendant pictures in a grid from a GridLayoutManager, with no header and one footer whose
 * content depends on the fragment helper's paging state. Item cells are sized from the screen
 * width when each holder is created. Each cell's root view carries its position as a tag, so the
 * shared click listener from the helper can tell which pendant was tapped.
 */
package com.soltefen.album.View.processPics.manager;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.ToolUtil.PendantBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;

public class PendantManagerAdapter extends BaseHeaderRecyclerViewAdapter<PendantManagerAdapter.PendantViewHolder, RecyclerView.ViewHolder, ListFooterVH, PendantBean> {

    /**
     * A third of the screen width after removing 30dp. For example, on a 1080px-wide screen where
     * dpToPx(30) returns 90, each item height is (1080 - 90) / 3 = 330px.
     */
    private final int ITEM_HEIGHT = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 3;
    private PendantManagerFragmentHelper uiHelper;
    /**
     * Screen height left after the status bar, the action bar and a further 130dp, so the
     * empty-state footer fills the visible list area.
     */
    final int EMPTY_VIEW_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.actionBar_height) - DeviceUtils.dpToPx(130);

    public PendantManagerAdapter(PendantManagerFragmentHelper uiHelper, GridLayoutManager llm) {
        super(llm);
        this.uiHelper = uiHelper;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderVHolder(ViewGroup parent, int typeInt) {
        // The list has no header, so no header holder is created and header binding does nothing.
        return null;
    }

    @Override
    protected PendantViewHolder onCreateItemVHolder(ViewGroup parent, int typeInt) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pendant_manager_item, parent, false);
        return new PendantViewHolder(contactView);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int typeInt) {
        return new ListFooterVH(parent, DeviceUtils.dpToPx(6), ResourceUtils.getColorResource(R.color.bg_white));
    }

    @Override
    protected void onBindHeaderVHolder(RecyclerView.ViewHolder headerVH, int position) {        //no header
    }

    @Override
    protected void onBindItemVHolder(PendantViewHolder holder, int position) {
        // The tag is reset on every bind because holders are recycled; the click listener reads it
        // to find the position.
        holder.root.setTag(position);
        PendantBean pic = getItem(position);
        // Loads the small-size variant of the picture URL.
        MyImageLoader.displayPhotoWithUrl(THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_SMALL, pic.picture), holder.iv);
        // Only pictures whose privacy is exactly "private" show the icon; any other value,
        // including null, hides it.
        if ("private".equals(pic.privacy)) {
            holder.iconIV.setVisibility(View.VISIBLE);
        } else {
            holder.iconIV.setVisibility(View.GONE);
        }
        holder.nameTv.setText("© " + pic.user_name);
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        footerVH.footer.setBackgroundColor(Color.TRANSPARENT);
        Integer currentPage = uiHelper.getUI().page;
        // A null page means there is nothing more to load. Below two counted entries the footer
        // shows the empty-state image and text, otherwise it is hidden.
        if (currentPage == null) {
            if (getItemCount() < 2) {
                footerVH.footer.setEmptyViewHeight(EMPTY_VIEW_HEIGHT);
                footerVH.footer.showEmptyView(R.mipmap.image_no_sticker, StringUtils.getStringFromRes(R.string.noPendant));
            } else {
                footerVH.footer.setVisibility(View.GONE);
            }
        } else {
            // Set back to visible because a recycled footer may have been hidden earlier.
            footerVH.footer.setVisibility(View.VISIBLE);
        }
    }

    class PendantViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;
        ImageView iv;
        TextView nameTv;
        ImageView iconIV;

        public PendantViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.pendant_manager_itemRoot);
            root.setOnClickListener(uiHelper.getRvItemClickListener());
            iv = (ImageView) itemView.findViewById(R.id.pendant_manager_itemIV);
            nameTv = (TextView) itemView.findViewById(R.id.pendant_manager_itemTV);
            iconIV = (ImageView) itemView.findViewById(R.id.pendant_manager_itemIcon);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The image is square and 20dp smaller than the item height, so a 330px item gets a
            // 270px image if 20dp is 60px.
            lp.height = ITEM_HEIGHT - DeviceUtils.dpToPx(20);
            lp.width = lp.height;
            iv.setLayoutParams(lp);
        }
    }

}
