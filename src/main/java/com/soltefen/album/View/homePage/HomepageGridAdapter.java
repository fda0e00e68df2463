/*
 * RecyclerView adapter for the home page photo grid, with an optional guide header and a loading
 * footer on top of the base header adapter. It is set up fluently through Build and the chained
 * setters. Flags decide whether the first cell is a camera tile, whether checkboxes show (edit
 * mode), and which sync indicator the other cells show. Binding stores each cell's header-free
 * position as a tag on both the cell root and its checkbox. The adapter's single onClick turns
 * taps into PacHomepageItemEvent callbacks: selection for the checkbox, item click for the cell.
 * Which photos are selected lives in the caller's selectedBeanMap and is read on every bind.
 */
package com.soltefen.album.View.homePage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageCardHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.homePage.list.ListLoadingFooter;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.bean.User;

import java.util.HashMap;

/**
 * 包括列表Item，Header，Footer，通过设置跳转入口
 */
public class HomepageGridAdapter extends BaseHeaderRecyclerViewAdapter<HomepageGridAdapter.HomepageGridViewHolder,
        HomepageGridAdapter.FFGuideHeaderVHolder, HomepageGridAdapter.ListFooterHolder, HomepageImageBean>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Edit mode: when true, cells show checkboxes and the sync indicator is forced off.
     */
    private boolean isShowCheckBox;
    /**
     * When true, the first item slot after any header is drawn as a camera tile instead of its
     * photo.
     */
    private boolean isShowCameraBtn;
    private PacHomepageItemEvent itemEvent;
    /**
     * The caller's map, kept by reference; the adapter reads it to draw checkboxes.
     */
    private HashMap<String, HomepageImageBean> selectedBeanMap;
    /**
     * Starts at SHOW_SYNC_NONE, so no sync indicator shows unless a state is set.
     */
    private int isShowSyncState = THUtils.SHOW_SYNC_NONE;
    private HomepageCardHelper uiHelper;
    /**
     * Screen height less status bar, action bar, bottom tab menu and one item spacing, computed
     * once per adapter from DeviceUtils values; for example 1920 - 72 - 168 - 150 - 6 = 1524
     * pixels.
     */
    private final int EMPTY_VIEW_NORMAL_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.actionBar_height)
            - DeviceUtils.getDimension(R.dimen.main_tab_menu_height) - DeviceUtils.getDimension(R.dimen.homepage_item_space) ;

    /**
     * Static factory meant to be followed by the chained setters below, each of which returns
     * this.
     */
    public static HomepageGridAdapter Build() {
        return new HomepageGridAdapter();
    }


    public HomepageGridAdapter setPacHomepageItemEvent(PacHomepageItemEvent itemEvent) {
        this.itemEvent = itemEvent;
        return this;
    }

    public HomepageGridAdapter setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
        return this;
    }

    public HomepageGridAdapter setShowCameraBtn(boolean showCameraBtn) {
        isShowCameraBtn = showCameraBtn;
        return this;
    }

    public HomepageGridAdapter setShowSyncState(int state) {
        isShowSyncState = state;
        return this;
    }

    public HomepageGridAdapter setUIHelper(HomepageCardHelper uiHelper) {
        this.uiHelper = uiHelper;
        return this;
    }

    public HomepageGridAdapter setSelectedMap(HashMap<String, HomepageImageBean> selectedBeanMap) {
        this.selectedBeanMap = selectedBeanMap;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The tag is the header-free position set in onBindItemVHolder, and one is added back for
        // getItem when a header exists; for example, with a header, the cell tagged 2 reads item 3
        // while the callback still receives 2.
        int pos = (Integer) v.getTag();
        HomepageImageBean homepageImageBean = getItem(hasHeader() ? pos + 1 : pos);
        if (itemEvent != null) {
            // The checkbox and the cell root share this listener and are told apart by view id.
            if (v.getId() == R.id.homepage_itemview_checkBox) {
                itemEvent.onPacHomepageItemSelected(homepageImageBean, pos);
            } else {
                itemEvent.onPacHomepageItemClick(homepageImageBean, pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Applies the same header offset as onClick before looking up the item; returns false,
        // reporting the long press as not consumed.
        int pos = (int) v.getTag();
        if (hasHeader()) {
            pos += 1;
        }
        HomepageImageBean item = getItem(pos);
        if (itemEvent != null) {
            itemEvent.onPacHomepageItemLongClick();
        }
        ToastUtils.show("测试...");
        return false;
    }

    /**
     * 为自定义HeaderView创建ViewHolder
     */
    @Override
    protected FFGuideHeaderVHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the header layout's root layout_ attributes are not applied.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ff_guide_header_layout, null);
        return new FFGuideHeaderVHolder(headerView);
    }

    /**
     * 为列表Item创建ViewHolder
     */
    @Override
    protected HomepageGridViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached, since
        // RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_itemview, parent, false);
        return new HomepageGridViewHolder(itemView);
    }

    /**
     * 为自定义FooterView创建ViewHolder
     */
    @Override
    protected ListFooterHolder onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterHolder(new ListLoadingFooter(parent.getContext()));
    }

    /**
     * 列表Item绑定onBindViewHolder()后操作，备注：position从0开始
     */
    @Override
    protected void onBindItemVHolder(HomepageGridViewHolder myViewHolder, int position) {
        // pos is the header-free index used for tags and the camera check, while getItem below
        // still takes the raw adapter position, which matches the plus-one in onClick.
        int pos = position;
        if (hasHeader()) {
            pos = position - 1;
        }

        final HomepageImageBean homepageImageBean = getItem(position);

        // Example: with a header and the camera tile on, adapter position 1 gives pos 0 and
        // becomes the camera tile, so the photo at that slot is not drawn.
        if (isShowCameraBtn && pos == 0) {
            myViewHolder.iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.app_main_color));
            myViewHolder.iv.setScaleType(ImageView.ScaleType.CENTER);
            //设置相机图片
            MyImageLoader.displayResourceImage(R.mipmap.image_icon_camera, myViewHolder.iv);

            myViewHolder.selectedCB.setVisibility(View.GONE);
            myViewHolder.syncStateFL.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so a cell that was once the camera tile must get its crop
            // scale type and loading background back before a photo is drawn.
            if (isShowCameraBtn) {//展示相机的时候需要重新设置一些背景
                myViewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myViewHolder.iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.img_loading_bg));
            }
            //根据是否为编辑模式以及图片的选中状态，显示CheckBox
            THUtils.showItemChecked(isShowCheckBox, homepageImageBean, selectedBeanMap, myViewHolder.selectedCB);//设置显示checkbox
            MyImageLoader.displayPhotoWithGlide(myViewHolder.iv.getContext(), homepageImageBean, myViewHolder.iv, THImageLoaderHelper.PHOTO_SIZE_SMALL);
            // In edit mode the sync state is forced to SHOW_SYNC_NONE, so checkboxes and sync
            // indicators never show together.
            THUtils.showItemSync(isShowCheckBox ? THUtils.SHOW_SYNC_NONE : isShowSyncState, homepageImageBean, myViewHolder.syncStateFL, myViewHolder.syncingPB, myViewHolder.syncIconIV);
        }

        myViewHolder.selectedCB.setTag(pos);//切记需要加到真正的Item下面，而不是由于添加了HeaderView而造成的pos
        myViewHolder.selectedCB.setOnClickListener(this);

        // The root gets the same header-free tag as the checkbox so both click paths decode
        // positions the same way.
        myViewHolder.root.setTag(pos);
        myViewHolder.root.setOnClickListener(this);
    }

    /**
     * 自定义Header绑定onBindViewHolder()后操作，备注：position从0开始
     */
    @Override
    protected void onBindHeaderVHolder(FFGuideHeaderVHolder headerVH, int position) {
        // The current user is used without a null check, so binding the header requires a
        // logged-in user.
        User user = GlobalVariables.getUser();
        headerVH.tvTitle.setText(StringUtils.getStringFromRes(R.string.ffGuideTitle, user.getDisplayName()));
        MyImageLoader.displayUserAvatar(user.getProfile_picture(), headerVH.imageAvatar);
    }

    /**
     * 自定义Footer绑定onBindViewHolder()后操作，备注：position从0开始
     */
    @Override
    protected void onBindFooterVHolder(ListFooterHolder footerVH, int position) {
        ListLoadingFooter mListLoadingFooter = ((ListLoadingFooter) footerVH.footer);
        int listCount = getItemCount();
        //若自定义了HeaderView加上自定义HeaderView占用的一个Item,最后为此列表的Item,此时显示空View
        if ((hasHeader() && listCount > 2) || (!hasHeader() && listCount > 1)) {
            mListLoadingFooter.setVisibility(View.GONE);
        } else {
            mListLoadingFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义FooterView
     */
    class ListFooterHolder extends RecyclerView.ViewHolder {
        ListLoadingFooter footer;

        public ListFooterHolder(View itemView) {
            super(itemView);
            // The item view is always the ListLoadingFooter built in onCreateFooterVHolder, so the
            // cast only re-types it.
            footer = (ListLoadingFooter) itemView;
        }
    }

    public class FFGuideHeaderVHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imageAvatar;

        public FFGuideHeaderVHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imageAvatar = (ImageView) itemView.findViewById(R.id.imageAvatar);
        }
    }

    /**
     * 列表Item
     */
    public class HomepageGridViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView iv;
        FrameLayout syncStateFL;
        ImageView syncIconIV;
        ProgressBar syncingPB;
        ImageView selectedCB;

        public HomepageGridViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.homepage_itemviewRL);
            final ViewGroup.LayoutParams lp = root.getLayoutParams();
            // Width and height both come from getHomePageItemHeight, making every cell square
            // whatever the XML says; this is set once, when the holder is created.
            lp.width = DeviceUtils.getHomePageItemHeight();
            lp.height = DeviceUtils.getHomePageItemHeight();
            root.setLayoutParams(lp);
            iv = (ImageView) itemView.findViewById(R.id.homepage_itemviewIV);
            syncStateFL = (FrameLayout) itemView.findViewById(R.id.homepage_itemview_syncIconFL);
            syncIconIV = (ImageView) itemView.findViewById(R.id.homepage_itemview_otherIcon);
            syncingPB = (ProgressBar) itemView.findViewById(R.id.homepage_itemview_syncIcon);
            selectedCB = (ImageView) itemView.findViewById(R.id.homepage_itemview_checkBox);
        }
    }
}
