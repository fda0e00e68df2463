/*
 * Binds FOFriends entries to fflist_item rows, showing the friend user's display name, the shared
 * note, an avatar loaded through MyImageLoader, and a red dot for entries marked new. The base
 * adapter gets the row layout from setLayoutContent and holders from createNewViewHolder, and each
 * bind reads its entry by position.
 */
package com.soltefen.album.View.ffriends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.bean.FOFriends;
import com.soltefen.album.bean.User;

public class FFListAdapter extends BaseRecycleViewAdapter<FOFriends, FFListAdapter.FFListViewHolder> {

    @Override
    public int setLayoutContent() {
        return R.layout.fflist_item;
    }

    @Override
    public FFListViewHolder createNewViewHolder(View rootView) {
        return new FFListViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(FFListViewHolder holder, int position) {
        FOFriends friends = getDataWithPosition(position);
        User user = friends.getFriendUser();
        holder.nameTV.setText(user.getDisplayName());
        holder.infoTV.setText(friends.getShared_note());
        MyImageLoader.displayUserAvatar(user.getProfile_picture(), holder.avatarIV);
        // Both branches set the visibility, so a reused holder never keeps the dot from an earlier
        // entry.
        if (friends.isNew) {
            holder.redPointIV.setVisibility(View.VISIBLE);
        } else {
            holder.redPointIV.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the four child views once per row, so binding does not search the view hierarchy
     * again.
     */
    class FFListViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIV, redPointIV;
        TextView nameTV, infoTV;

        public FFListViewHolder(View itemView) {
            super(itemView);
            this.avatarIV = ViewUtils.fIV(itemView, R.id.fflist_item_avatarIV);
            this.nameTV = ViewUtils.fTV(itemView, R.id.fflist_item_nameTV);
            this.infoTV = ViewUtils.fTV(itemView, R.id.fflist_item_tipsTV);
            this.redPointIV = ViewUtils.fIV(itemView, R.id.fflist_item_redPointIV);
        }
    }
}
