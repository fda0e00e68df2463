package com.soltefen.album.View.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.View.utils.PressImageView;

public class ChatMemberViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootRV;
    public ImageView iv_userhead;
    public TextView tv_name;
    public PressImageView ivDelete;
    public ImageView iv_control;

    public ChatMemberViewHolder(View holder) {
        super(holder);
        initView(holder);
    }

    public ChatMemberViewHolder(Context context) {
        super(new View(context));
    }

    public void initView(View contentView) {
        rootRV = (LinearLayout) (contentView.findViewById(R.id.chat_manage_itemRoot));
        iv_control = (ImageView) (contentView.findViewById(R.id.iv_control));
        iv_userhead = (ImageView) (contentView.findViewById(R.id.iv_userhead));
        ivDelete = (PressImageView) (contentView.findViewById(R.id.ivDelete));
        tv_name = (TextView) (contentView.findViewById(R.id.tv_name));
    }

}
