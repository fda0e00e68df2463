/*
 * Binds comment-notification rows for a group's comments screen. Each MomentComments bean fills an
 * avatar, a relative time, a photo, an optional like icon and a headline chosen by its like, reply
 * and private flags. initContentLayout looks up the row views once into a ViewHolder made by
 * createViewHolder. setContent then repaints every field on each bind, so a recycled row carries
 * nothing over from its previous item. Read items are dimmed to half alpha with gray name text,
 * and unread ones get full alpha and black text.
 */
package com.soltefen.album.View.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.bean.MomentComments;

public class GroupCommunityCommentsAdapter extends BaseAdapter<MomentComments, GroupCommunityCommentsAdapter.ViewHolder> {
    /**
     * Kept as the context for the Glide load of each row's photo.
     */
    GroupCommentsActivity mActivity;

    public GroupCommunityCommentsAdapter(GroupCommentsActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public int setContentLayout() {
        return R.layout.group_comments_adapter_item;
    }

    @Override
    public void initContentLayout(View view, ViewHolder holder) {
        holder.avatarIV = (ImageView) view.findViewById(R.id.group_comments_adapterItem_avatarIV);
        holder.likeIV = ViewUtils.fIV(view, R.id.group_comments_adapterItem_likeView);
        holder.nameTV = (TextView) view.findViewById(R.id.group_comments_adapterItem_nameTV);
        holder.infoTV = (TextView) view.findViewById(R.id.group_comments_adapterItem_infoTV);
        holder.image = (ImageView) view.findViewById(R.id.group_comments_adapterItem_Image);
        holder.divider = view.findViewById(R.id.group_comments_adapterItem_divider);
    }

    @Override
    public void setContent(int position, MomentComments bean, ViewHolder holder) {
        // avatar
        String userAvatar = bean.getProfile_picture();
        // An empty avatar URL falls back to the bundled round default drawable.
        if (TextUtils.isEmpty(userAvatar)) {
            //头像为空
            holder.avatarIV.setImageResource(R.drawable.round_avatar_default);
        } else {
            MyImageLoader.displayUserAvatar(userAvatar, holder.avatarIV);
        }
        MyImageLoader.displayUserAvatar(userAvatar, holder.avatarIV);

        //time
        holder.infoTV.setText(DateUtils.getDistanceNowTime(bean.getCreated_at().getTime()));

        //bg
        MyImageLoader.displayPhotoWithGlide(mActivity, bean.image_path, holder.image, null);

        // Hidden first so that a recycled row that showed a like icon doesn't keep it when it is
        // bound to a comment.
        holder.likeIV.setVisibility(View.GONE);
        // A like gets its icon from getLikeResOrUrlWithName, and its headline uses the like string
        // with only the display name.
        if (bean.isLike()) {
            MyImageLoader.displayAnything(EmoHelperKt.getLikeResOrUrlWithName(bean), holder.likeIV);
            holder.likeIV.setVisibility(View.VISIBLE);
            holder.nameTV.setText(StringUtils.getStringFromRes(R.string.groupCommentNotificationLike, bean.getDisplay_name()));
        } else {
            // Reply strings take both the commenter's name and the replied-to name. A private item
            // uses the private-comment string in both branches, so privacy takes precedence over
            // the reply/comment choice.
            if (bean.isReply()) {
                holder.nameTV.setText(StringUtils.getStringFromRes(bean.isPrivacy() ? R.string.groupPrivateCommentNotificationComment : R.string.groupCommentNotificationReply, bean.getDisplay_name(), bean.getReply_name()));
            } else {
                holder.nameTV.setText(StringUtils.getStringFromRes(bean.isPrivacy() ? R.string.groupPrivateCommentNotificationComment : R.string.groupCommentNotificationComment, bean.getDisplay_name()));
            }
        }

        // Both branches set alpha and text colour explicitly because holder views are reused
        // across items with different read states.
        if (bean.isReaded) {
            ViewUtils.setImageViewAlpha(holder.likeIV, 0.5f);
            ViewUtils.setImageViewAlpha(holder.avatarIV, 0.5f);
            ViewUtils.setImageViewAlpha(holder.image, 0.5f);

            holder.nameTV.setTextColor(ResourceUtils.getColorResource(R.color.txt_gray));
        } else {
            ViewUtils.setImageViewAlpha(holder.likeIV, 1f);
            ViewUtils.setImageViewAlpha(holder.avatarIV, 1f);
            ViewUtils.setImageViewAlpha(holder.image, 1f);

            holder.nameTV.setTextColor(ResourceUtils.getColorResource(R.color.bg_black));
        }
    }

    @Override
    public GroupCommunityCommentsAdapter.ViewHolder createViewHolder() {
        return new GroupCommunityCommentsAdapter.ViewHolder();
    }

    /**
     * Fields are filled once by initContentLayout and read on every setContent call.
     */
    class ViewHolder {
        ImageView avatarIV;
        ImageView likeIV;
        ImageView image;
        TextView nameTV;
        TextView infoTV;
        View divider;
    }
}
