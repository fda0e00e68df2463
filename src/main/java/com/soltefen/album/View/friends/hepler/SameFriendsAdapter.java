/*
 * Shows a list of FriendshipModel entries as same_friends_item rows in a RecyclerView.
 * setLayoutContent names the row layout, and createNewViewHolder wraps each inflated row for the
 * base adapter. onBaseBindViewHolder fills in the avatar, the name and a phone-contact tag for
 * each position.
 */
package com.soltefen.album.View.friends.hepler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.ViewUtils;

public class SameFriendsAdapter extends BaseRecycleViewAdapter<FriendshipModel, SameFriendsAdapter.SameFriendsViewHolder> {

    @Override
    public int setLayoutContent() {
        return R.layout.same_friends_item;
    }

    @Override
    public SameFriendsViewHolder createNewViewHolder(View itemView) {
        return new SameFriendsViewHolder(itemView);
    }

    @Override
    public void onBaseBindViewHolder(SameFriendsViewHolder holder, int position) {
        FriendshipModel friendshipModel = getDataWithPosition(position);
        MyImageLoader.displayUserAvatar(friendshipModel.getProfile_picture(), holder.avatarIV);
        holder.nameTV.setText(friendshipModel.getName(false));
        // Contact users show the phone-contacts label. Other users get INVISIBLE rather than GONE,
        // which keeps the label's space so rows stay aligned, and a recycled holder never shows a
        // stale tag.
        if (friendshipModel.isContactUser()) {
            holder.tipsTV.setText(R.string.phoneContacts);
            holder.tipsTV.setVisibility(View.VISIBLE);
        } else {
            holder.tipsTV.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The three views are looked up once per row, so binding does no lookups.
     */
    class SameFriendsViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarIV;
        TextView nameTV, tipsTV;

        public SameFriendsViewHolder(View itemView) {
            super(itemView);
            avatarIV = (ImageView) itemView.findViewById(R.id.same_friends_item_avatarIV);
            nameTV = (TextView) itemView.findViewById(R.id.same_friends_item_nameTV);
            tipsTV = ViewUtils.fTV(itemView, R.id.same_friends_item_tipsTV);
        }
    }
}
