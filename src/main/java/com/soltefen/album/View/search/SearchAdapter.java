/*
 * Binds user search results and a loading or empty footer in a list with no header. Each row shows
 * the avatar, the name with the current search key highlighted, a note, and a relation badge
 * colored by relation type. The row and the name both carry the bean as a tag and share
 * SearchHelper's click listener. SearchHelper also supplies the search key, the searching state
 * and the no-result flag that the footer depends on.
 */
package com.soltefen.album.View.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.soltefen.album.Model.User.UserSearchBean;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.homePage.list.ListFooterVH;

public class SearchAdapter extends BaseHeaderRecyclerViewAdapter<SearchAdapter.SearchVH, RecyclerView.ViewHolder, ListFooterVH, UserSearchBean> {
    /**
     * Supplies the search key, the row click listener, and the searching and no-result state.
     */
    SearchHelper uiHelper;

    public SearchAdapter(LinearLayoutManager llm, SearchHelper helper) {
        super(llm);
        this.uiHelper = helper;
    }

    /**
     * This list has no header, so no header holder is created and header binding does nothing.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected SearchVH onCreateItemVHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false);
        return new SearchVH(v);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterVH(parent, DeviceUtils.dpToPx(10));
    }

    @Override
    protected void onBindHeaderVHolder(RecyclerView.ViewHolder headerVH, int position) {

    }

    @Override
    protected void onBindItemVHolder(SearchVH holder, int position) {
        UserSearchBean bean = getItem(position);
        // The click listener gets the clicked user from this tag, not from a position.
        holder.root.setTag(bean);
        holder.root.setOnClickListener(uiHelper.getOnListItemClickListener());
        MyImageLoader.displayUserAvatar(bean.profile_picture, holder.avatarIV);
        holder.nameTV.setText(bean.name);
        // Each case-matching occurrence of the search key in the name is drawn in the main app
        // color without an underline. setText above resets the spans, so a recycled row keeps no
        // old highlight.
        String key = uiHelper.getSearchKey();
        if (!TextUtils.isEmpty(key)) {
            Link phoneLink = new Link(key);
            phoneLink.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
            phoneLink.setUnderlined(false);
            LinkBuilder.on(holder.nameTV).addLink(phoneLink).build();
        }
        // Users with no shared note show a placeholder text instead.
        if (TextUtils.isEmpty(bean.shared_note)) {
            holder.tipsTV.setText(R.string.noUserInfo);
        } else {
            holder.tipsTV.setText(bean.shared_note);
        }

        String relation = bean.getRelation();
        // A null relation gets the "up7Level" text on a grey badge. Otherwise the badge shows the
        // relation text, colored green for isF, the main color for isFOF, and blue for anything
        // else.
        if (relation == null) {
            holder.relationTV.setText(R.string.up7Level);
            holder.relationTV.setBackgroundColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
        } else {
            if (bean.isF()) {
                holder.relationTV.setBackgroundColor(ResourceUtils.getColorResource(R.color.phone_plus_darkGreen));
            } else if (bean.isFOF()) {
                holder.relationTV.setBackgroundColor(ResourceUtils.getColorResource(R.color.app_main_color));
            } else {
                holder.relationTV.setBackgroundColor(ResourceUtils.getColorResource(R.color.blue_normal));
            }
            holder.relationTV.setText(relation);
        }
        // The name view is tagged and wired separately because the link spans on it can take its
        // clicks.
        holder.nameTV.setTag(bean);
        holder.nameTV.setOnClickListener(uiHelper.getOnListItemClickListener());
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        if (uiHelper != null && uiHelper.isSearching()) {
            // A count under 2 means only the footer is present, so there are no results yet. The
            // progress view then fills the space left under the status bar, the action bar, a 50dp
            // band and the keyboard. For example, with a 1920px screen, a 72px status bar, a 144px
            // action bar, 150px for 50dp and an 800px keyboard, the height is 754px.
            if (getItemCount() < 2) {//空的
                footerVH.footer.setProgressViewHeight(DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.actionBar_height) - DeviceUtils.dpToPx(50) - GlobalSPHelper.getKeyboardHeight());
            } else {
                footerVH.footer.setProgressViewHeight(DeviceUtils.dpToPx(50));
            }
            footerVH.footer.setVisibility(View.VISIBLE);
        } else {
            // The empty image and "no result" text appear only when the list is empty and the
            // helper reports a finished search with no results. Otherwise the footer is hidden.
            if (getItemCount() < 2 && uiHelper.getNoResult()) {
                footerVH.footer.showEmptyView(R.mipmap.image_no_friends, StringUtils.getStringFromRes(R.string.noSearchResult));
            } else {
                footerVH.footer.setVisibility(View.GONE);
            }
        }
    }
    public class SearchVH extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView avatarIV;
        public TextView nameTV;
        public TextView tipsTV;
        public TextView relationTV;

        public SearchVH(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.search_user_LL);
            avatarIV = ViewUtils.fIV(itemView, R.id.search_user_avatarIV);
            nameTV = ViewUtils.fTV(itemView, R.id.search_user_nameTV);
            tipsTV = ViewUtils.fTV(itemView, R.id.search_user_tipsTV);
            relationTV = ViewUtils.fTV(itemView, R.id.search_user_relationTV);
        }
    }

}
