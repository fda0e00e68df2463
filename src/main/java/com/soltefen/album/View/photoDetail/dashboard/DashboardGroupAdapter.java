/*
 * Binds a list of Community items into RecyclerView rows, plus one extra trailing row that shows a
 * "create new" layout instead of a group. Each row's view holder can also run a timed send. It
 * shows a photo and a round progress bar, and a Timer raises the bar by 5 every 100 ms. When the
 * bar reaches 100, a runnable is submitted to NormalEngine. A cancel request before then hides the
 * bar without sending. The holder's two flags are written by the timer thread and read by callers,
 * and endProgress posts its hide animation through SoltefenApplication.runOnUiThread.
 */
package com.soltefen.album.View.photoDetail.dashboard;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.expand.RoundProgressBar;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.bean.Community;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardGroupAdapter extends BaseRecycleViewAdapter<Community, DashboardGroupAdapter.DashboardGroupViewHolder> {

    private HomepageImageBean mBean;

    @Override
    public int setLayoutContent() {
        return R.layout.dashboard_group_item;
    }

    @Override
    public DashboardGroupViewHolder createNewViewHolder(View view) {
        return new DashboardGroupViewHolder(view);
    }

    @Override
    public void onBaseBindViewHolder(final DashboardGroupViewHolder holder, int position) {
        // The extra position added by getItemCount lands here. For example, three communities bind
        // positions 0 to 2 as groups and position 3 as the create row. With null data, every bound
        // position takes this branch.
        if (null == mData || position == mData.size()) {
            //新建群组
            holder.itemRL.setVisibility(View.GONE);
            holder.createNewItem.setVisibility(View.VISIBLE);
            return;
        }else{
            // Rows are recycled, so both visibilities are reset on every bind. Without this, a
            // holder last used for the create row would keep the group layout hidden.
            holder.itemRL.setVisibility(View.VISIBLE);
            holder.createNewItem.setVisibility(View.GONE);
        }

        final Community bean = mData.get(position);

        //头像
        holder.avatarView.setAvatarUrl(bean.getSharedUsersAvatars());
        holder.nameTV.setText(bean.getName());

        //时间
        Date lastUpdateTime = bean.getUpdated_at();
        // A missing update time hides the view, so a recycled row never keeps a stale time from
        // another group.
        if (lastUpdateTime != null) {
            holder.timeTV.setText(DateUtils.getDistanceNowTime(lastUpdateTime.getTime()));
            holder.timeTV.setVisibility(View.VISIBLE);
        } else {
            holder.timeTV.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // Adds one slot for the trailing create row.
        return super.getItemCount() + 1;
    }

    public void setHomepageImageBean(HomepageImageBean homepageImageBean) {
        mBean = homepageImageBean;
    }


    public class DashboardGroupViewHolder extends RecyclerView.ViewHolder {


        /**
         * startSendMessage stays true from startProgress until the send fires or a cancel is seen.
         * cancelMessage is set by cancelSendMessage and polled on each timer tick.
         */
        boolean startSendMessage = false;
        boolean cancelMessage = false;

        RoundProgressBar roundProgressBar;
        RelativeLayout itemRL;
        PacAvatarView avatarView;
        TextView nameTV;
        TextView timeTV;
        ImageView cb;
        View divider;
        LinearLayout createNewItem;


        public DashboardGroupViewHolder(View itemView) {
            super(itemView);

            // Stores the holder on its view so code that only has the view can get the holder
            // back.
            itemView.setTag(R.id.item_view_tag, this);

            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.dashboard_group_itemProgressBar);
            itemRL = (RelativeLayout) itemView.findViewById(R.id.dashboard_group_itemRL);
            avatarView = (PacAvatarView) itemView.findViewById(R.id.dashboard_group_itemIV);
            nameTV = (TextView) itemView.findViewById(R.id.dashboard_group_itemName);
            timeTV = (TextView) itemView.findViewById(R.id.dashboard_group_itemTime);
            cb = (ImageView) itemView.findViewById(R.id.dashboard_group_itemCB);
            divider = itemView.findViewById(R.id.dashboard_group_itemDivider);
            createNewItem = (LinearLayout) itemView.findViewById(R.id.dashboard_group_itemCreateNew);

            // Starting at 0 makes cancelSendMessage ignore a holder whose progress has not
            // started.
            roundProgressBar.setProgress(0);
        }

        private void setProgress(int progress) {
            roundProgressBar.setProgress(progress);
        }

        public void startProgress(final HomepageImageBean bean, final Runnable sendMessageRunnable) {
            roundProgressBar.setVisibility(View.VISIBLE);
            cb.setVisibility(View.VISIBLE);
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), bean, cb, R.color.transparent, THImageLoaderHelper.PHOTO_SIZE_SMALL);

            startSendMessage = true;
            cancelMessage = false;
            // Progress starts at 1 so cancelSendMessage's greater-than-zero check already passes
            // during the appear animation. Ticks begin only after that animation ends. From 1, the
            // 20th tick reaches at least 100, about two seconds later.
            setProgress(1);
            roundProgressBar.animate().setListener(new AnimUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Guards against further work if the timer fires once more after the
                            // bar is full.
                            if (roundProgressBar.getProgress() < 100) {
                                setProgress(roundProgressBar.getProgress() + 5);
                                // Cancellation is checked before completion, so a cancel seen on
                                // the final tick still wins and nothing is sent.
                                if (cancelMessage) {
                                    startSendMessage = false;
                                    timer.cancel();
                                    endProgress();
                                } else if (roundProgressBar.getProgress() >= 100) {
                                    timer.cancel();
                                    sendMessage(sendMessageRunnable);
                                }
                                LogUtils.e("nightq", "roundProgressBar.getProgress() = " + roundProgressBar.getProgress());
                            }
                        }
                    }, 0, 100);
                }
            }).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();
        }

        private void sendMessage(Runnable sendMessageRunnable) {
            // The flag is cleared before submitting, so haveStartedSendMessage reports false while
            // the runnable runs on NormalEngine rather than on the timer thread.
            startSendMessage = false;
            NormalEngine.getInstance().submit(sendMessageRunnable);
            endProgress();
        }

        private void endProgress() {
            SoltefenApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Grows and fades the bar. Both views are hidden only once the animation ends.
                    roundProgressBar.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.0f).setListener(new AnimUtil.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            roundProgressBar.setVisibility(View.GONE);
                            cb.setVisibility(View.GONE);
                        }
                    }).start();
                }
            });
        }

        private int getProgress() {
            return roundProgressBar.getProgress();
        }

        public void cancelSendMessage() {
            // A request before startProgress or after the send is ignored. Otherwise the timer
            // acts on it at its next tick.
            if (startSendMessage && getProgress() > 0 && getProgress() < 100) {
                cancelMessage = true;
            }
        }

        /**
         * True only between startProgress and the send or a handled cancel.
         */
        public boolean haveStartedSendMessage() {
            return startSendMessage;
        }
    }
}
