/*
 * Shows the avatars of a moment's likes in a RecyclerView, one item per MomentComments entry, and
 * each avatar opens that user's profile when tapped. The base class supplies inflation and data
 * lookup through the three overrides.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.MomentComments;

public class CommentLikeAdapter extends BaseRecycleViewAdapter<MomentComments, CommentLikeAdapter.CommentLikeViewHolder> {

    @Override
    public int setLayoutContent() {
        return R.layout.comment_like_item;
    }

    @Override
    public CommentLikeViewHolder createNewViewHolder(View v) {
        return new CommentLikeViewHolder(v);
    }

    @Override
    public void onBaseBindViewHolder(CommentLikeViewHolder holder, int position) {
        // Row data comes from the base class's list by adapter position. Each bind re-registers
        // the profile click, so a recycled holder opens the new user's profile.
        final MomentComments data = getDataWithPosition(position);
        MyImageLoader.displayUserAvatar(data.getProfile_picture(), holder.avatarIV);
        ProfileUtil.setOnClickListenerForProfileActivity(holder.avatarIV,data.getUser_id());
    }

    class CommentLikeViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIV;
        public CommentLikeViewHolder(View itemView) {
            super(itemView);
            avatarIV = (ImageView)itemView.findViewById(R.id.comment_like_avatarIV);
        }
    }
}
