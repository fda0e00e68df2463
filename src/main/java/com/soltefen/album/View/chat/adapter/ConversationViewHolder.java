/*
 * Holds the views of one conversation list row. Call initView once on the inflated row before
 * using any field, because it looks each view up by id. The fields are package-private, so
 * adapters in this package read them directly.
 */
package com.soltefen.album.View.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;

public class ConversationViewHolder {

    PacAvatarView pacAvatarView;
    LinearLayout layoutContent;
    TextView tvTitle;
    TextView tvInfo;
    TextView tvUnread;
    ImageView imgNoNotify;

    /**
     * If an id is missing from the row's layout, findViewById returns null and that field stays
     * null.
     */
    public void initView(View convertView) {
        layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);
        tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
        pacAvatarView = (PacAvatarView) convertView.findViewById(R.id.pacAvatarView);
        tvUnread = (TextView) convertView.findViewById(R.id.tvUnread);
        imgNoNotify = (ImageView) convertView.findViewById(R.id.imgNoNotify);
    }

}
