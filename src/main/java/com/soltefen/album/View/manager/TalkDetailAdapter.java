/*
 * Binds the talk detail grid: one header with the talk's background image, title and member count,
 * member cells with avatar and name, and a loading footer. It reaches the activity through
 * uiHelper.getUI() and casts it to TalkDetailActivity to read mData and dataLoaded, so the
 * helper's UI must be that activity. Action bar clicks and member clicks are both routed to the
 * helper, and the helper's delete flag switches the header between its normal and deleted look.
 */
package com.soltefen.album.View.manager;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.chat.adapter.ChatMemberViewHolder;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.utils.THActionBar;

public class TalkDetailAdapter extends BaseHeaderRecyclerViewAdapter<ChatMemberViewHolder, TalkDetailAdapter.TalkHeaderVH, ListFooterVH, ChatMember>
{
    TalkDetailHelper uiHelper;

    public TalkDetailAdapter(TalkDetailHelper helper, GridLayoutManager glm)
    {
        // The grid layout manager is handed to the base adapter.
        super(glm);
        uiHelper = helper;
    }

    @Override
    protected TalkHeaderVH onCreateHeaderVHolder(ViewGroup parent, int hViewType)
    {
        return new TalkHeaderVH(createView(parent, R.layout.talk_detail_header));
    }

    @Override
    protected ChatMemberViewHolder onCreateItemVHolder(ViewGroup parent, int vType)
    {
        return new ChatMemberViewHolder(createView(parent, R.layout.chat_manage_item));
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int fViewType)
    {
        return new ListFooterVH(parent);
    }

    @Override
    protected void onBindHeaderVHolder(TalkHeaderVH vh, int hPosition)
    {
        // The header reads the item straight from the activity on every bind, so changes to mData
        // appear after the next notify.
        FFShowItemModel data = ((TalkDetailActivity) uiHelper.getUI()).mData;
        vh.actionBar.setBackgroundColor(0);
        // The action bar is made transparent with an empty title, a white back icon and no right
        // icon so it sits over the background image.
        vh.actionBar.setTitle("");
        vh.actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, Color.WHITE));
        vh.actionBar.hideDivider();
        vh.actionBar.setTHActionClickListneer(uiHelper);
        vh.actionBar.setRightIconBmp(null);


        // BG
        if (TextUtils.isEmpty(data.picture))
        {
            MyImageLoader.displayBlurAnything(data.profile_picture, vh.bgIV);
            vh.fgIV.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_black_30));
        }
        else
        {
            MyImageLoader.displayPhotoWithUrl(data.picture, vh.bgIV);
            vh.fgIV.setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_black_50));
        }

        vh.titleTV.setText(data.note);

        // In the deleted state the count line and divider are hidden; otherwise group_users_count
        // is formatted into talkPeopleCount, e.g. 6 members.
        if (uiHelper.getDELETE_FLAG())
        {
            vh.bottomDivider.setVisibility(View.GONE);
            vh.infoTV.setVisibility(View.GONE);
        }
        else
        {
            vh.infoTV.setText(StringUtils.getStringFromRes(R.string.talkPeopleCount, data.group_users_count));
            vh.bottomDivider.setVisibility(View.VISIBLE);
            vh.infoTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindItemVHolder(ChatMemberViewHolder vh, int i)
    {
        ChatMember chatMember = getItem(i);
        String name = chatMember.user.getDisplayName();
        MyImageLoader.displayUserAvatar(chatMember.user.getProfile_picture(), vh.iv_control);
        // An empty display name hides the label instead of leaving a blank line under the avatar.
        if (!TextUtils.isEmpty(name))
        {
            vh.tv_name.setText(name);
            vh.tv_name.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.tv_name.setVisibility(View.GONE);
        }
        vh.rootRV.setPadding(0, DeviceUtils.dpToPx(20), 0, 0);
        // The user is stored as the view tag so the one shared click listener can tell which
        // member was tapped.
        vh.rootRV.setTag(chatMember.user);
        vh.rootRV.setOnClickListener(uiHelper.getItemClickListener());
    }

    @Override
    protected void onBindFooterVHolder(ListFooterVH vh, int fPosition)
    {
        // The footer is only ever hidden here, once the activity has marked its data as loaded.
        if (((TalkDetailActivity) (uiHelper.getUI())).dataLoaded)
        {
            vh.footer.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the header's views once per holder so binding does not search the layout again.
     */
    class TalkHeaderVH extends RecyclerView.ViewHolder
    {
        THActionBar actionBar;
        ImageView bgIV, fgIV;
        TextView titleTV, infoTV;
        View bottomDivider;

        public TalkHeaderVH(View itemView)
        {
            super(itemView);
            actionBar = (THActionBar) itemView.findViewById(R.id.talkDetailAB);
            bgIV = ViewUtils.fIV(itemView, R.id.talk_detailBGIV);
            fgIV = ViewUtils.fIV(itemView, R.id.talk_detailFGIV);
            titleTV = ViewUtils.fTV(itemView, R.id.talk_detailTitleTV);
            infoTV = ViewUtils.fTV(itemView, R.id.talk_header_infoTV);
            bottomDivider = itemView.findViewById(R.id.talk_header_bottomDivider);
        }
    }
}
