package com.soltefen.album.View.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.album.Model.chat.ChatMember;
import com.soltefen.album.Model.chat.ChatMemberType;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.ResourceUtils;

public class ChatMembersAdapter extends BaseAdapter<ChatMember,ChatMemberViewHolder> {

    public boolean isDeleteState = false;
    private View.OnClickListener deleteClickListener;

    public ChatMembersAdapter(Context context,View.OnClickListener listener) {
        super(context);
        this.deleteClickListener = listener;
    }


    @Override
    public int setContentLayout() {
        return R.layout.chat_manage_item;
    }

    @Override
    public void initContentLayout(View contentView,ChatMemberViewHolder holder) {
        holder.initView(contentView);
    }


    public void setDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
        notifyDataSetChanged();
    }

    @Override
    public void setContent(int pos,ChatMember data,ChatMemberViewHolder viewHolder) {

        ChatMember model = getItem(pos);
        String name = model.getName();
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_name.setText(model.getName());
            viewHolder.tv_name.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_name.setVisibility(View.GONE);
        }
        if (model.memberType == ChatMemberType.Member&&isDeleteState){
            viewHolder.ivDelete.setEnabled(true);
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.ivDelete.setOnClickListener(deleteClickListener);
            viewHolder.ivDelete.setTag(R.id.item_view_tag_user,model);
        }else {
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.ivDelete.setOnClickListener(null);
        }
        switch (model.memberType){
            case Owner:
            case Member:
                if (model.user != null){
                    viewHolder.iv_userhead.setVisibility(View.VISIBLE);
                    viewHolder.iv_control.setVisibility(View.GONE);
                    MyImageLoader.displayRoundImage(model.user.getProfile_picture(),viewHolder.iv_userhead);
                }else {
                    viewHolder.iv_userhead.setVisibility(View.GONE);
                    viewHolder.iv_control.setVisibility(View.VISIBLE);
                    viewHolder.iv_control.setImageResource(R.mipmap.image_head_default);
                }
                viewHolder.tv_name.setTextColor(Color.BLACK);
                break;
            case AddMember:
                viewHolder.iv_userhead.setVisibility(View.GONE);
                viewHolder.iv_control.setVisibility(View.VISIBLE);
                viewHolder.iv_control.setImageResource(R.drawable.btn_member_add);
                viewHolder.tv_name.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                break;
            case DeleteMember:
                viewHolder.iv_userhead.setVisibility(View.GONE);
                viewHolder.iv_control.setVisibility(View.VISIBLE);
                viewHolder.iv_control.setImageResource(R.drawable.btn_member_delete);
                viewHolder.tv_name.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                break;
            default:
                break;
        }



    }

    @Override
    public ChatMemberViewHolder createViewHolder() {
        return new ChatMemberViewHolder(mContext);
    }
}
