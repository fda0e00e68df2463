/*
 * Adapts a list of local image beans to a grid RecyclerView that can show a header greeting the
 * current user, one or two action tiles (camera, pure colour) ahead of the photos, and a loading
 * footer. Each shown tile takes one item slot, so the bind and click code subtract the tile count
 * from a slot position to reach the bean index. The chained setters set flags that the bind code
 * reads, so they should run before the list binds. Binding stores each slot position as a view
 * tag, and onClick reads that tag back to find the bean and report it to the item event listener.
 */
package com.soltefen.album.View.local;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.SimpleLocalImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.homePage.list.ListLoadingFooter;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.bean.User;

import java.util.HashMap;

public class LocalPhotosAdapter extends BaseHeaderRecyclerViewAdapter<LocalPhotosAdapter.ItemVH, LocalPhotosAdapter.FFGuideHeaderVH, ListFooterVH, SimpleLocalImageBean>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * When true, each photo cell's check mark is drawn from selectedBeanMap through
     * THUtils.showItemChecked.
     */
    private boolean isShowCheckBox;
    private boolean isShowCameraBtn;
    private boolean isShowPureColorBtn;
    /**
     * Selection state looked up by each bean's id when photo cells bind; it is not modified here.
     */
    private HashMap<String, SimpleLocalImageBean> selectedBeanMap;
    private PacHomepageItemEvent<SimpleLocalImageBean> itemEvent;

    public LocalPhotosAdapter(GridLayoutManager glm) {
        super(glm);
    }

    public static LocalPhotosAdapter Build() {
        return Build(null);
    }

    public static LocalPhotosAdapter Build(GridLayoutManager glm) {
        return new LocalPhotosAdapter(glm);
    }

    public LocalPhotosAdapter setPacHomepageItemEvent(PacHomepageItemEvent event) {
        itemEvent = event;
        return this;
    }

    public LocalPhotosAdapter setShowCheckBox(boolean flag) {
        isShowCheckBox = flag;
        return this;
    }

    public LocalPhotosAdapter setShowCameraBtn(boolean flag) {
        isShowCameraBtn = flag;
        return this;
    }

    public LocalPhotosAdapter setShowPureColorBtn(boolean flag) {
        isShowPureColorBtn = flag;
        return this;
    }

    public LocalPhotosAdapter setSelectedMap(HashMap<String, SimpleLocalImageBean> map) {
        this.selectedBeanMap = map;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindItemVHolder, so this cast needs that binding to
        // have run for the view.
        int index = (int) v.getTag();
        SimpleLocalImageBean iBean = null;
        // Tile slots carry no bean, so iBean stays null for them and the listener receives null.
        if ((index == 0 && (isShowCameraBtn || isShowPureColorBtn))//左上角 拍照或者选取同件色
            || (index == 1 && isShowCameraBtn && isShowPureColorBtn)) { //左上角第二位:三个选项时
        } else {
            // For example, with both tiles shown, tag 3 maps to bean 1.
            iBean = getItem(index - (isShowCameraBtn ? 1 : 0) - (isShowPureColorBtn ? 1 : 0));
        }
        if (itemEvent != null) {
            if (v.getId() == R.id.homepage_itemview_clickView) {
                // The index sent to the listener is one less when a header exists, while the bean
                // was found from the unshifted tag.
                itemEvent.onPacHomepageItemSelected(iBean, index + (hasHeader() ? -1 : 0));
            } else {
                itemEvent.onPacHomepageItemClick(iBean, index + (hasHeader() ? -1 : 0));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int index = (int) v.getTag();
        SimpleLocalImageBean iBean = getItem(index);
        if (itemEvent != null) itemEvent.onPacHomepageItemLongClick();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public int getItemCount() {
        // Each enabled tile adds one slot, so 10 beans with both tiles give the base count plus 2.
        return super.getItemCount() + (isShowCameraBtn ? 1 : 0) + (isShowPureColorBtn ? 1 : 0);
    }

    @Override
    protected FFGuideHeaderVH onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ff_guide_header_layout, parent, false);
        return new FFGuideHeaderVH(headerView);
    }

    @Override
    protected ItemVH onCreateItemVHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_itemview, parent, false);
        return new ItemVH(itemView);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterVH(parent);
    }

    @Override
    protected void onBindHeaderVHolder(FFGuideHeaderVH holder, int position) {
        User me = GlobalVariables.getUser();
        // The user from GlobalVariables is dereferenced with no null check, so a user must be set
        // before the header binds.
        holder.tvTitle.setText(StringUtils.getStringFromRes(R.string.ffGuideTitle, me.getDisplayName()));
        MyImageLoader.displayUserAvatar(me.getProfile_picture(), holder.imageAvatar);
    }

    @Override
    protected void onBindItemVHolder(ItemVH holder, int position) {
        // Tile order: the camera takes slot 0 when shown; the pure-colour tile takes slot 0 if it
        // is the only tile, or slot 1 when both are shown.
        if (position == 0 && (isShowCameraBtn || isShowPureColorBtn)) {//左上角 拍照或者选取同件色
            if (isShowCameraBtn) {
                initCameraView(holder);
            } else if (isShowPureColorBtn) {
                initPureColorView(holder);
            }
        } else if (position == 1 && isShowCameraBtn && isShowPureColorBtn) { //左上角第二位:三个选项时
            initPureColorView(holder);
        } else {
            // Removes the leading tile slots, so with only the camera shown, position 1 reads bean
            // 0.
            int index = position - (isShowCameraBtn ? 1 : 0) - (isShowPureColorBtn ? 1 : 0);

            // Holders are recycled, so a holder that last showed a tile must hide its icon overlay
            // before it shows a photo.
            holder.iconLL.setVisibility(View.GONE);

            SimpleLocalImageBean iBean = getItem(index);
            THUtils.showItemChecked(isShowCheckBox, iBean.id, selectedBeanMap, holder.selectedCB);
            MyImageLoader.displayPhotoWithUrl(iBean.getSmallImagePath(), holder.iv);
        }
        // Both the click overlay and the root carry the position, and onClick uses the view id to
        // choose selected or plain click.
        holder.clickV.setTag(position);
        holder.clickV.setOnClickListener(this);
        holder.root.setTag(position);
        holder.root.setOnClickListener(this);
    }

    /**
     * Sets up the camera tile; the check mark is hidden because tiles cannot be selected.
     */
    private void initCameraView(ItemVH holder) {
        holder.iconLL.setBackgroundColor(ResourceUtils.getColorResource(R.color.app_main_color));
        holder.iconIV.setImageResource(R.mipmap.image_icon_camera);
        holder.iconTV.setVisibility(View.GONE);
        holder.selectedCB.setVisibility(View.GONE);
        holder.iconLL.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the camera tile but with a different colour and icon, and the label text left
     * visible.
     */
    private void initPureColorView(ItemVH holder) {
        holder.iconLL.setBackgroundColor(ResourceUtils.getColorResource(R.color.phone_plus_darkGreen));
        holder.iconIV.setImageResource(R.mipmap.image_selete_bg);
        holder.iconTV.setVisibility(View.VISIBLE);
        holder.selectedCB.setVisibility(View.GONE);
        holder.iconLL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        ListLoadingFooter footer = footerVH.footer;
        // getItemCount here includes tile slots, so the footer shows only while the count is at
        // most 2 with a header or at most 1 without, and enabled tiles count toward that limit.
        if ((hasHeader() && getItemCount() > 2)
            || (!hasHeader() && getItemCount() > 1)) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    class FFGuideHeaderVH extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView imageAvatar;

        public FFGuideHeaderVH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imageAvatar = (ImageView) itemView.findViewById(R.id.imageAvatar);
        }
    }

    /**
     * Holder for every grid cell, whether it shows a tile or a photo; the icon views form the tile
     * overlay and iv shows the photo thumbnail.
     */
    class ItemVH extends RecyclerView.ViewHolder {

        RelativeLayout root;
        ImageView iv;
        ImageView selectedCB;
        View clickV;
        LinearLayout iconLL;
        ImageView iconIV;
        TextView iconTV;

        public ItemVH(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.homepage_itemviewRL);
            // Forces the cell into a square whose side is DeviceUtils.getHomePageItemHeight(),
            // used for both width and height.
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = DeviceUtils.getHomePageItemHeight();
            lp.height = DeviceUtils.getHomePageItemHeight();
            root.setLayoutParams(lp);

            iv = (ImageView) itemView.findViewById(R.id.homepage_itemviewIV);

            selectedCB = (ImageView) itemView.findViewById(R.id.homepage_itemview_checkBox);

            clickV = itemView.findViewById(R.id.homepage_itemview_clickView);

            iconLL = (LinearLayout) itemView.findViewById(R.id.homepage_itemviewIconLL);
            iconIV = (ImageView) itemView.findViewById(R.id.homepage_itemviewIconIV);
            iconTV = (TextView) itemView.findViewById(R.id.homepage_itemviewIconTV);
        }
    }


}
