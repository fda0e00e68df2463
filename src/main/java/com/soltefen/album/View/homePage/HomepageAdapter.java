/*
 * A deprecated RecyclerView adapter for the home page photo list, where each HomepageMsgGroupBean
 * is one row drawn by a PacHomepagePhotosView. When a HomepageCardHelper is set, an extra header
 * row at position 0 shows either a folder or a community, so the item count grows by one and data
 * positions shift down by one. Settings are applied through chained setters after Build or the
 * constructor; several of them are read only when a row holder is created. Taps and long presses
 * on photos come back through the two listener callbacks and are forwarded to the
 * PacHomepageItemEvent with a list-wide index.
 */
package com.soltefen.album.View.homePage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.LocalData.HomepageMsgGroupBean;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageCardHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.View.homePage.list.PacHomepagePhotosView;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Folder;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class HomepageAdapter extends BaseRecycleViewAdapter<HomepageMsgGroupBean, RecyclerView.ViewHolder> implements PacHomepagePhotosView.OnItemClickListener,PacHomepagePhotosView.OnItemLongClickListener{
    /**
     * Receiver of photo taps and long presses; it may be null, and both callbacks check for that
     * before forwarding.
     */
    private PacHomepageItemEvent itemEvent;
    private boolean isMulitSelectedMode = false;
    /**
     * Its presence alone decides whether a header row exists; it also supplies the header's bean
     * and photo count, and handles the header buttons' clicks.
     */
    private HomepageCardHelper uiHelper;
    private int headMode;
    private int viewTopMargin;
    private int layoutMode;
    private boolean isShowCheckBox;
    /**
     * Sync-state display mode passed to every row on bind; it starts at THUtils.SHOW_SYNC_NONE.
     */
    private int isShowSyncState = THUtils.SHOW_SYNC_NONE;

    private boolean isShowCameraBtn;
    /**
     * Selection map handed to each photos view when its holder is created, so it must be set
     * before rows are first inflated.
     */
    private HashMap<String,HomepageImageBean> selectedBeanMap;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;


    public HomepageAdapter( PacHomepageItemEvent itemCallBack,  int headMode) {
        itemEvent=itemCallBack;
        this.headMode = headMode;
    }

    /**
     * Starts with no item event and head mode 0; callers are expected to chain the setters
     * afterwards.
     */
    public static HomepageAdapter Build(){
        HomepageAdapter adapter=new HomepageAdapter(null,0);
        return adapter;
    }


    public HomepageAdapter setMulitSelectedMode(boolean isMulitSelectedMode) {
        this.isMulitSelectedMode = isMulitSelectedMode;
        return this;
    }

    public HomepageAdapter setPacHomepageItemEvent(PacHomepageItemEvent pacHomepageItemEvent) {
        this.itemEvent = pacHomepageItemEvent;
        return this;
    }

    public HomepageAdapter setCardHelper(HomepageCardHelper cardHelper) {
        this.uiHelper=cardHelper;
        return this;
    }

    public HomepageAdapter setHeadMode(int headMode) {
        this.headMode = headMode;
        return this;
    }

    public HomepageAdapter setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    public HomepageAdapter setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
        return this;
    }

    public HomepageAdapter setShowSyncState(int state) {
        isShowSyncState = state;
        return this;
    }

    public HomepageAdapter setShowCameraBtn(boolean isShowCameraBtn) {
        this.isShowCameraBtn = isShowCameraBtn;
        return this;
    }

    public HomepageAdapter setSelectedMap(HashMap<String,HomepageImageBean> selectedBeanMap) {
        this.selectedBeanMap = selectedBeanMap;
        return this;
    }

    @Override
    public HomepageMsgGroupBean getDataWithPosition(int position) {
        // With a header, adapter positions are one ahead of the data, so position 3 reads
        // mData.get(2); position 0, the header itself, is clamped to 1 and returns the first
        // group.
        if (uiHelper!=null){
            if (position-1<0) position=1;
            return mData.get(position-1);
        }
        return mData.get(position);
    }

    @Override
    public int setLayoutContent() {
        return 0;
    }

    @Override
    public HomepageAdapterViewHolder createNewViewHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Both holder types register the adapter as the click listener on their whole row view.
        if (viewType==TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_group_top_bar, parent, false);
            view.setOnClickListener(this);
            viewHolder = new HomepageAdapterVHHeader(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_listview_newitem, parent, false);
            view.setOnClickListener(this);
            viewHolder=new HomepageAdapterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBaseBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  HomepageAdapterVHHeader){
            HomepageAdapterVHHeader rHolder= (HomepageAdapterVHHeader) holder;
            // Content type 0 draws a folder header; any other value draws a shared community
            // header with an avatar strip.
            if (uiHelper.getContentType()==0) {
                rHolder.groupIcon.setVisibility(View.VISIBLE);//show folder icon
                rHolder.groupLeftMargin.setVisibility(View.GONE);//left margin

                rHolder.groupFiveAvatarView.setVisibility(View.GONE);
                //clear-all button only for a non-empty trash folder
                if (uiHelper.getBean()!=null && uiHelper.getBean().isTrashFolder() && uiHelper.momentsCount >0){
                    rHolder.groupTrashClearAllBtn.setVisibility(View.VISIBLE);
                }else {
                    rHolder.groupTrashClearAllBtn.setVisibility(View.GONE);
                }
                //set data
                Folder folder = uiHelper.getBean() != null ? uiHelper.getBean().mFolder : null;
                // A null or root folder leaves the name, colour, icon and photo count as they are
                // in this view.
                if (folder != null && !folder.isRootFolder()){
                    rHolder.groupNameTV.setText(folder.getName());
                    rHolder.groupNameTV.setTextColor(FoldersHelper.getTextColorFromFolder(folder));
                    FoldersHelper.setFolderIcon(rHolder.groupIcon,false,0,folder);//图标适配

                    // A negative count hides the photo count, the trash folder never shows one,
                    // and any other count from zero up is shown with the plural photos string.
                    if (uiHelper.momentsCount < 0){
                        rHolder.groupPhotosTV.setVisibility(View.GONE);
                    }else if (uiHelper.getBean()!=null && uiHelper.getBean().isTrashFolder()){
                        //no photo count for the trash folder
                        rHolder.groupPhotosTV.setVisibility(View.GONE);
                    }else if (uiHelper.momentsCount >= 0){
                        rHolder.groupPhotosTV.setText(StringUtils.getQuantityStringFromRes(R.plurals.photos,uiHelper.momentsCount,uiHelper.momentsCount));
                        rHolder.groupPhotosTV.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                //shared list
                Community community = uiHelper.getBean() != null ? uiHelper.getBean().mCommunity : null;
                if (community !=null) {
                    rHolder.groupNameTV.setText(community.getName());
                    //five avatars
                    String[] usersAvatars = community.getSharedUsersAvatars();
                    // The avatar strip is hidden when the community has no shared-user avatars,
                    // whether the array is null or empty.
                    if (usersAvatars != null && usersAvatars.length > 0) {
                        rHolder.groupFiveAvatarView.setAvatarUrl(community.getSharedUsersAvatars());
                        rHolder.groupFiveAvatarView.setVisibility(View.VISIBLE);
                    } else {
                        rHolder.groupFiveAvatarView.setVisibility(View.GONE);
                    }
                }
            }
            //设置点击
            rHolder.groupSettingBtn.setOnClickListener(uiHelper);
            rHolder.groupTrashClearAllBtn.setOnClickListener(uiHelper);

        }else {
            HomepageAdapterViewHolder rHolder = (HomepageAdapterViewHolder) holder;
            rHolder.photosView.setShowCheckBox(isShowCheckBox);
            rHolder.photosView.setShowSyncState(isShowSyncState);
            // With a header present, position 0 is the header, so the camera button appears only
            // on the first row of a list without one.
            if (isShowCameraBtn&&position==0){
                //show camera button and position is top
                rHolder.photosView.setShowCameraBtn(isShowCameraBtn);
            }else {
                rHolder.photosView.setShowCameraBtn(false);
            }
            // getDataWithPosition applies the header offset, so the row gets the group matching
            // its adapter position.
            rHolder.photosView.setData(getDataWithPosition(position));
            rHolder.photosView.setOnItemClickListener(this);
            rHolder.photosView.setOnItemLongClickListener(this);
        }
    }


    /**
     * Read only in the row holder's constructor, so a new value affects only holders created after
     * this call.
     */
    public void setViewTopMargin(int viewTopMargin) {
        this.viewTopMargin = viewTopMargin;
    }

    @Override
    public void onPacHomepagePhotosItemViewClick(HomepageMsgGroupBean parentBean, int innerPosition, int position) {
        HomepageImageBean iBean = parentBean.getData(innerPosition);
        if (itemEvent!=null){
            // The index passed on is list-wide: a group starting at item 12 with inner position 3
            // reports index 15.
            itemEvent.onPacHomepageItemClick(iBean,parentBean.itemStartIndex+innerPosition);
        }
    }

    @Override
    public void onPacHomepagePhotosItemViewLongClick(HomepageMsgGroupBean parentBean, int innerPosition, int position) {
        parentBean.getData(innerPosition);
        if (itemEvent!=null){
            itemEvent.onPacHomepageItemLongClick();
        }
    }

    /**
     * Asks each non-null visible photos view to refresh its cached content display; a null or
     * empty list does nothing.
     */
    public void onListViewScroll(List<PacHomepagePhotosView> views) {
        if (views!=null && views.size()>0){
            for (PacHomepagePhotosView pv:views){
                if (pv!=null){
                    pv.refreshContentCacheShow();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only when a card helper is set; every other position is
        // a photo row.
        return uiHelper != null && isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header whenever the card helper is set.
        int count = super.getItemCount();
        if (uiHelper!=null){
            count++;
        }
        return count;
    }


    public class HomepageAdapterViewHolder extends RecyclerView.ViewHolder {
        PacHomepagePhotosView photosView;
        public HomepageAdapterViewHolder(View view) {
            super(view);
            photosView= (PacHomepagePhotosView) view.findViewById(R.id.homepage_listview_newroot);
            // Head margin, head mode, layout mode and the selection map are copied into the view
            // once, at creation; later setter calls do not reach holders that already exist.
            photosView.setHeadMargin(viewTopMargin);
            photosView.setHeadMode(headMode);
            photosView.setLayoutMode(layoutMode);
            photosView.setSelectedMap(selectedBeanMap);
        }
    }

    /**
     * 首页生成的集合Header的Holder
     */
    class HomepageAdapterVHHeader extends RecyclerView.ViewHolder{

        public HomepageAdapterVHHeader(View itemView) {
            super(itemView);

            groupTopBarRoot = (RelativeLayout) itemView.findViewById(R.id.homepage_main_GroupTopBarLL);

            groupLeftMargin = itemView.findViewById(R.id.group_left_marginV);

            groupIcon = (ImageView)itemView.findViewById(R.id.homepage_main_GroupTopBarIcon);
            groupNameTV = (TextView)itemView.findViewById(R.id.homepage_main_GroupTopBarTV);
            groupPhotosTV = (TextView)itemView.findViewById(R.id.homepage_main_GroupTopBarPhotosCount);

            groupSettingBtn = (ImageView)itemView.findViewById(R.id.homepage_main_GroupTopBarSettingBtn);
            groupTrashClearAllBtn = (TextView)itemView.findViewById(R.id.homepage_main_GroupTopBarEmptyBtn);

            groupFiveAvatarView=(PacAvatarView) itemView.findViewById(R.id.homepage_main_GroupTopBarFAV);

        }

        RelativeLayout groupTopBarRoot;
        View groupLeftMargin;

        ImageView groupIcon;
        TextView groupNameTV;
        TextView groupPhotosTV;

        ImageView groupSettingBtn;
        TextView groupTrashClearAllBtn;

        PacAvatarView groupFiveAvatarView;
    }
}
