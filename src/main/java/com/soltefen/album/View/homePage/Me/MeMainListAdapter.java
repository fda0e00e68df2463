/*
 * Feeds a profile page's grid: a profile header, square photo cells and one footer that shows
 * either loading or an empty state. The header and footer both read state from the shared
 * MeMainHelper. The photo-content type picks the header title and decides whether the photo header
 * and footer are shown. A tap on a cell maps back to its bean and goes to the registered
 * MeMainListItemEvent listener.
 */
package com.soltefen.album.View.homePage.Me;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltefen.album.Model.friend.ProfilePhotoItemBean;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.expand.SquareImageView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.homePage.list.ListLoadingFooter;
import com.soltefen.album.View.homePage.list.MeMainListItemEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class MeMainListAdapter extends BaseHeaderRecyclerViewAdapter<MeMainListAdapter.MeMainListViewHolder, MeMainListAdapter.MeMainListHeaderHolder, ListFooterVH, ProfilePhotoItemBean> implements View.OnClickListener {

    /**
     * Stays null until setItemClickEventListener is called; until then, taps on cells are ignored.
     */
    private MeMainListItemEvent itemEvent;

    String noPhotosStr = StringUtils.getStringFromRes(R.string.no_upload_photo);

    /**
     * Height for the empty view: the screen height minus the status bar, short header, tab menu
     * and one item gap, so the empty state fills the space below the header.
     */
    private final int EMPTY_VIEW_NORMAL_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.me_profile_header_short_height) - DeviceUtils.getDimension(R.dimen.main_tab_menu_height) - DeviceUtils.getDimension(R.dimen.homepage_item_space);

    /**
     * Set once by showHeaderAnimBG and then handed to every header this adapter creates or binds.
     */
    AtomicBoolean isShowHeaderAnimBG = new AtomicBoolean(false);

    MeMainHelper uiHelper;

    public MeMainListAdapter(MeMainHelper helper, GridLayoutManager glm) {
        super(glm);
        uiHelper = helper;
    }

    @Override
    protected MeMainListHeaderHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        MeMainListHeader header = new MeMainListHeader(parent.getContext(), uiHelper);
        header.transparentStatusBarFalg = uiHelper.isTransparentStatusBar;
        // Checked at creation too, so a header made after showHeaderAnimBG gets the background
        // before its first bind.
        if (isShowHeaderAnimBG.get()) {
            header.showAnimBG(isShowHeaderAnimBG);
        }
        return new MeMainListHeaderHolder(header);
    }

    @Override
    protected MeMainListViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_adapter_item, parent, false);
        return new MeMainListViewHolder(itemView);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterVH(parent);
    }


    @Override
    protected void onBindItemVHolder(MeMainListViewHolder holder, int position) {
        int index = position;

        // The tag holds the photo's index without the header row; onClick adds the row back to
        // reach the same item.
        if (hasHeader()) index -= 1;

        ProfilePhotoItemBean iBean = getItem(position);
        MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), iBean.image.getPicture(THImageLoaderHelper.PHOTO_SIZE_SMALL), holder.iv, null);
        holder.iv.setTag(R.id.item_view_tag, index);
        holder.iv.setOnClickListener(this);
    }

    @Override
    protected void onBindHeaderVHolder(MeMainListHeaderHolder headerVH, int position) {
        MeMainListHeader header = headerVH.header;

        if (isShowHeaderAnimBG.get()) {
            header.showAnimBG(isShowHeaderAnimBG);
        }

        // Runs on every bind, so the header shows the helper's current model and user each time
        // the list refreshes.
        header.setData(uiHelper.getUI().model, uiHelper.getUI().user);

        int contentType = uiHelper.loadPhotoContentType();
        header.setShowPhotosHeader(contentType > 0);

        // Type 1 selects the second grid title. Any other value, zero included, uses the default
        // title, even though the photos header is hidden for values of zero or less.
        if (contentType == 1) {
            header.setGridHeaderTitle(StringUtils.getStringFromRes(R.string.me_page_grid_title2));
        } else {
            header.setGridHeaderTitle(StringUtils.getStringFromRes(R.string.me_page_grid_title));
        }

    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        ListLoadingFooter footer = footerVH.footer;
        // A non-null nextPage means more pages remain, so the loading footer stays visible. Once
        // it is null, a total item count below 3 counts as having no photos and the empty view is
        // shown instead.
        if (uiHelper.loadPhotoContentType() > 0) {
            Integer nextPage = uiHelper.nextPage;
            if (nextPage != null) {
                footer.setVisibility(View.VISIBLE);
            } else {
                if (getItemCount() < 3) {
                    footer.showEmptyView(R.mipmap.image_no_pics, noPhotosStr);
                    footer.setEmptyViewHeight(EMPTY_VIEW_NORMAL_HEIGHT);
                } else {
                    footer.setVisibility(View.GONE);
                }
            }
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    public void setItemClickEventListener(MeMainListItemEvent listener) {
        itemEvent = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag was stored as an Integer in onBindItemVHolder; unboxing fails if a view without
        // that tag reaches this method.
        int index = (int) v.getTag(R.id.item_view_tag);

        ProfilePhotoItemBean iBean = getItem(hasHeader() ? index + 1 : index);
        if (itemEvent != null)
            itemEvent.onPacHomepageItemClick(iBean, index, 0);
    }


    class MeMainListViewHolder extends RecyclerView.ViewHolder {

        SquareImageView iv;

        public MeMainListViewHolder(View itemView) {
            super(itemView);
            // Forces the cell to a square of ITEM_HEIGHT per side, whatever size the layout
            // declares.
            iv = (SquareImageView) itemView.findViewById(R.id.me_adapter_iv);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = ITEM_HEIGHT;
            lp.height = ITEM_HEIGHT;
            iv.setLayoutParams(lp);
        }

    }

    class MeMainListHeaderHolder extends RecyclerView.ViewHolder {

        MeMainListHeader header;

        public MeMainListHeaderHolder(View itemView) {
            super(itemView);
            // The item view is always the MeMainListHeader built in onCreateHeaderVHolder, so this
            // cast holds.
            header = (MeMainListHeader) itemView;
        }
    }

    public void showHeaderAnimBG() {
        isShowHeaderAnimBG.set(true);
    }

    /**
     * Three columns with two gaps: a 1080 px screen and a 6 px gap give (1080 − 12) / 3 = 356 px
     * per cell.
     */
    final int ITEM_HEIGHT = (int) ((DeviceUtils.screenWPixels - 2 * ResourceUtils.getDimension(R.dimen.homepage_item_space)) / 3);
}
