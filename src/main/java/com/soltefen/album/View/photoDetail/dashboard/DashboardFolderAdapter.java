/*
 * Shows folders in a RecyclerView, with one extra trailing slot that offers to create a folder.
 * The check icon itemCB on each folder row is shown only while the current HomepageImageBean has a
 * non-null mMoment. itemIsSelected remembers, per position, the visibility given at the last bind,
 * and whether a 150 ms fade runs depends on that stored value. setHomepageImageBean resets the
 * stored values. Clicks report the index, folder and on-screen position to a
 * DashboardSelectedListener.
 */
package com.soltefen.album.View.photoDetail.dashboard;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.bean.Folder;

public class DashboardFolderAdapter extends BaseRecycleViewAdapter<Folder, DashboardFolderAdapter.DashboardFolderViewHolder> {


    /**
     * Keyed by adapter position; true means itemCB was last bound visible, false hidden, and a
     * missing key means no bind since the last reset.
     */
    SparseArray<Boolean> itemIsSelected = new SparseArray<>();
    private DashboardSelectedListener listener;
    private HomepageImageBean mBean;

    @Override
    public int setLayoutContent() {
        return R.layout.dashboard_folder_item;
    }

    @Override
    public DashboardFolderViewHolder createNewViewHolder(View view) {
        return new DashboardFolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Adds the create-folder slot, so with 3 folders the count is 4 and position 3 is that
        // slot.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBaseBindViewHolder(final DashboardFolderViewHolder holder, int position) {
        // The last position is the create slot; its check icon is hidden and the background
        // cleared so a recycled folder row's look does not carry over.
        if (position == getItemCount() - 1) {

            holder.itemCB.setVisibility(View.GONE);
            holder.itemTV.setText(R.string.createFolder);
            holder.itemIV.setImageResource(R.mipmap.image_add_group);
            holder.itemIV.setBackground(null);

        } else {
            // Null here, as after setHomepageImageBean clears the map, takes the plain
            // setVisibility path with no animation.
            final Boolean isNoAnim = itemIsSelected.get(position);
            if (null == mBean || mBean.mMoment == null) {


                // Fades out only when the position's stored value is false; at the end of the fade
                // itemCB is set to GONE.
                if (isNoAnim != null && !isNoAnim) {
                    holder.itemCB.animate().alpha(0).setDuration(150).setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            holder.itemCB.clearAnimation();
                            holder.itemCB.setVisibility(View.GONE);
                        }
                    }).start();
                } else {
                    holder.itemCB.setVisibility(View.GONE);
                }


                itemIsSelected.put(position, false);
            } else {

                // With a stored value of false, alpha is reset to 0 before fading in, so the fade
                // starts from invisible even on a recycled holder.
                if (isNoAnim != null && !isNoAnim) {
                    holder.itemCB.setVisibility(View.VISIBLE);
                    holder.itemCB.setAlpha(0f);
                    holder.itemCB.animate().alpha(1).setDuration(150).setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            holder.itemCB.clearAnimation();
                        }
                    }).start();
                } else {
                    holder.itemCB.setVisibility(View.VISIBLE);
                }

                itemIsSelected.put(position, true);
            }
        }
    }

    public void setHomepageImageBean(HomepageImageBean homepageImageBean) {
        mBean = homepageImageBean;
        // Clearing makes the next bind of every position skip animation.
        itemIsSelected.clear();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The clicked view must carry its position as a non-null Integer tag, or unboxing
            // fails.
            Integer index = (Integer) v.getTag();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // An index past the folders, such as 3 with 3 folders, is the create slot and is
            // reported with a null folder.
            if (mData != null && index < mData.size()) {
                listener.onItemClick(index, mData.get(index), location);
            } else {
                listener.onItemClick(index, null, location);
            }
        }
    }

    public void setListener(DashboardSelectedListener listener) {
        this.listener = listener;
    }


    public class DashboardFolderViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIV;
        TextView itemTV;
        ImageView itemCB;

        public DashboardFolderViewHolder(View itemView) {
            super(itemView);

            itemIV = (ImageView) itemView.findViewById(R.id.dashboard_folder_itemIV);
            itemTV = (TextView) itemView.findViewById(R.id.dashboard_folder_itemTV);
            itemCB = (ImageView) itemView.findViewById(R.id.dashboard_folder_itemCB);
        }

    }

    public interface DashboardSelectedListener<Folder> {
        void onItemClick(int index, Folder folder, int[] location);
    }
}
