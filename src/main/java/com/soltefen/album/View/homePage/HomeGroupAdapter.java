package com.soltefen.album.View.homePage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.uiHelper.Homepage.HomepageCardHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.homePage.list.ListLoadingFooter;
import com.soltefen.album.View.homePage.list.PacHomepageItemEvent;
import com.soltefen.album.bean.Community;

import java.util.HashMap;

/**
 * The album home's group page: the group's top bar (name, members' avatars, settings), then one row per
 * photo posted to the group (poster, photo, caption, comment count), then a footer that shows loading
 * or the load error.
 */
public class HomeGroupAdapter extends BaseRecycleViewAdapter<HomepageImageBean, RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public boolean isLoadingError;

    private Activity mActivity;
    private PacHomepageItemEvent<HomepageImageBean> itemEvent;
    private HomepageCardHelper uiHelper;
    private int isShowSyncState = THUtils.SHOW_SYNC_NONE;
    private HashMap<String, HomepageImageBean> selectedBeanMap;

    private HomeGroupAdapter(Activity activity) {
        mActivity = activity;
    }

    public static HomeGroupAdapter Build(Activity activity) {
        return new HomeGroupAdapter(activity);
    }

    public HomeGroupAdapter setPacHomepageItemEvent(PacHomepageItemEvent<HomepageImageBean> itemEvent) {
        this.itemEvent = itemEvent;
        return this;
    }

    public HomeGroupAdapter setCardHelper(HomepageCardHelper cardHelper) {
        this.uiHelper = cardHelper;
        return this;
    }

    public HomeGroupAdapter setShowSyncState(int state) {
        isShowSyncState = state;
        return this;
    }

    public HomeGroupAdapter setSelectedMap(HashMap<String, HomepageImageBean> selectedBeanMap) {
        this.selectedBeanMap = selectedBeanMap;
        return this;
    }

    /** the photo shown in list row {@code position} (row 0 is the group's top bar) */
    @Override
    public HomepageImageBean getDataWithPosition(int position) {
        return super.getDataWithPosition(position - 1);
    }

    private int dataCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemCount() {
        return dataCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position > dataCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.home_group_item;
    }

    @Override
    public RecyclerView.ViewHolder createNewViewHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_group_top_bar, parent, false));
        }
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(new ListLoadingFooter(parent.getContext()));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public void onBaseBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        } else if (holder instanceof FooterHolder) {
            ListLoadingFooter footer = ((FooterHolder) holder).footer;
            if (isLoadingError) {
                footer.setVisibility(View.VISIBLE);
                footer.showEmptyView(R.mipmap.btn_icon_notice, StringUtils.getStringFromRes(R.string.networkNotNormal));
            } else {
                footer.setVisibility(uiHelper != null && uiHelper.isLoadingData ? View.VISIBLE : View.GONE);
            }
        } else {
            bindItem((ItemHolder) holder, position);
        }
    }

    private void bindHeader(HeaderHolder holder) {
        holder.groupIcon.setVisibility(View.GONE);
        holder.groupTrashClearAllBtn.setVisibility(View.GONE);
        Community community = uiHelper != null && uiHelper.getBean() != null ? uiHelper.getBean().mCommunity : null;
        if (community != null) {
            holder.groupNameTV.setText(community.getName());
            String[] usersAvatars = community.getSharedUsersAvatars();
            if (usersAvatars != null && usersAvatars.length > 0) {
                holder.groupFiveAvatarView.setAvatarUrl(usersAvatars);
                holder.groupFiveAvatarView.setVisibility(View.VISIBLE);
            } else {
                holder.groupFiveAvatarView.setVisibility(View.GONE);
            }
        }
        holder.groupPhotosTV.setVisibility(View.GONE);
        holder.groupSettingBtn.setOnClickListener(uiHelper);
    }

    private void bindItem(ItemHolder holder, final int position) {
        final HomepageImageBean bean = getDataWithPosition(position);
        if (bean == null) {
            return;
        }
        if (bean.user != null) {
            holder.nameTV.setText(bean.user.getDisplayName());
            MyImageLoader.displayUserAvatar(bean.user.getProfile_picture(), holder.avatarIV);
        }
        MyImageLoader.displayPhotoWithGlide(mActivity, bean, holder.photoIV, THImageLoaderHelper.PHOTO_SIZE_BIG);
        String caption = bean.getCaption();
        holder.captionTV.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
        holder.captionTV.setText(caption);
        int cmts = bean.getMomentCmts() != null ? bean.getMomentCmts().size() : 0;
        holder.commentTV.setText(String.valueOf(cmts));
        THUtils.showItemChecked(GlobalVariables.gHomePageIsMulitSelectedMode, bean, selectedBeanMap, holder.checkBox);
        holder.photoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEvent != null) {
                    itemEvent.onPacHomepageItemClick(bean, position - 1);
                }
            }
        });
        holder.photoIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemEvent != null) {
                    itemEvent.onPacHomepageItemLongClick();
                }
                return true;
            }
        });
        holder.commentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiHelper != null) {
                    View row = (View) v.getParent();
                    uiHelper.showCommentInput(position, row.getBottom(), bean, null, false);
                }
            }
        });
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView groupIcon;
        TextView groupNameTV;
        TextView groupPhotosTV;
        ImageView groupSettingBtn;
        TextView groupTrashClearAllBtn;
        PacAvatarView groupFiveAvatarView;

        HeaderHolder(View itemView) {
            super(itemView);
            groupIcon = (ImageView) itemView.findViewById(R.id.homepage_main_GroupTopBarIcon);
            groupNameTV = (TextView) itemView.findViewById(R.id.homepage_main_GroupTopBarTV);
            groupPhotosTV = (TextView) itemView.findViewById(R.id.homepage_main_GroupTopBarPhotosCount);
            groupSettingBtn = (ImageView) itemView.findViewById(R.id.homepage_main_GroupTopBarSettingBtn);
            groupTrashClearAllBtn = (TextView) itemView.findViewById(R.id.homepage_main_GroupTopBarEmptyBtn);
            groupFiveAvatarView = (PacAvatarView) itemView.findViewById(R.id.homepage_main_GroupTopBarFAV);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarIV;
        TextView nameTV;
        ImageView photoIV;
        ImageView checkBox;
        TextView captionTV;
        TextView commentTV;

        ItemHolder(View itemView) {
            super(itemView);
            avatarIV = (ImageView) itemView.findViewById(R.id.home_group_item_avatar);
            nameTV = (TextView) itemView.findViewById(R.id.home_group_item_name);
            photoIV = (ImageView) itemView.findViewById(R.id.home_group_item_photo);
            checkBox = (ImageView) itemView.findViewById(R.id.home_group_item_checkBox);
            captionTV = (TextView) itemView.findViewById(R.id.home_group_item_caption);
            commentTV = (TextView) itemView.findViewById(R.id.home_group_item_comment);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        ListLoadingFooter footer;

        FooterHolder(View itemView) {
            super(itemView);
            footer = (ListLoadingFooter) itemView;
        }
    }
}
