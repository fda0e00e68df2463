/*
 * Binds comment records to list rows showing an avatar, a linked "who replied to whom" name line,
 * a relative time and the body text. For each row, setContent picks one of four name-line strings
 * by privacy and reply status, then LinkBuilder turns the commenter's name and any reply target's
 * name into tappable links that open their profiles. Taps on the body go to the adapter's own
 * onClick, which reads the comment and its position back from view tags and passes them to
 * clickListener. Swipe actions are switched on per row only for the current user's own comments.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.BaseAdapter;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuLayout;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.MomentComments;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter<MomentComments, CommentAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Used by the name links' handlers to start profile screens.
     */
    private Context mContext;
    /**
     * Held for callers through the setter and getter; nothing else in this class reads it.
     */
    private String momentId;
    /**
     * Optional; while it is null, taps on the body text are ignored.
     */
    public CommentAdapterClickListener clickListener;

    public CommentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }

    @Override
    public int setContentLayout() {
        return R.layout.comment_item;
    }

    @Override
    public void initContentLayout(View contentView, ViewHolder vh) {
        // Caches the row's views in the holder that setContent later binds.
        vh.root = (LinearLayout) contentView.findViewById(R.id.comment_item);
        vh.avatarIV = (ImageView) contentView.findViewById(R.id.comment_item_IV);
        vh.nameTV = (TextView) contentView.findViewById(R.id.comment_item_name);
        vh.timeTV = (TextView) contentView.findViewById(R.id.comment_item_time);
        vh.contentTV = (TextView) contentView.findViewById(R.id.comment_item_content);
    }

    @Override
    public void setContent(int index, final MomentComments data, ViewHolder vh) {
        String userAvatar = data.getProfile_picture();
        // An empty or null URL shows the bundled default avatar and makes no loader request.
        if (TextUtils.isEmpty(userAvatar)) {
            vh.avatarIV.setImageResource(R.drawable.round_avatar_default);
        } else {
            MyImageLoader.displayUserAvatar(userAvatar, vh.avatarIV);
        }
        ProfileUtil.setOnClickListenerForProfileActivity(vh.avatarIV, data.getUser_id());
        // Collects the name spans for LinkBuilder: one link for a direct comment and two for a
        // reply.
        List<Link> links = new ArrayList<>();
        Link link_userName = new Link(data.getDisplay_name());
        link_userName.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
        link_userName.setUnderlined(false);
        link_userName.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                toProfileActivity(data.getUser_id());
            }
        });
        links.add(link_userName);
        // The format string must contain the names it is given, because LinkBuilder links only
        // text it finds in nameTV; for example, commenter Ann replying to Bob yields a link on Ann
        // and a link on Bob.
        if (TextUtils.isEmpty(data.getReply_name())) {
            // 非评论的评论，是一个直接的评论
            vh.nameTV.setText(StringUtils.getStringFromRes(
                    data.isPrivacy()?R.string.coments_privacy_to: R.string.coments_to,
                    data.getDisplay_name()));
        } else {
            // 评论的评论 （回复）
            vh.nameTV.setText(StringUtils.getStringFromRes(
                    data.isPrivacy()?R.string. coments_privacy_reply_to: R.string.coments_reply_to,
                    data.getDisplay_name(),
                    data.getReply_name()));
            Link link = new Link(data.getReply_name());
            link.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
            link.setUnderlined(false);
            link.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    toProfileActivity(data.reply_user_id);
                }
            });
            links.add(link);
        }
        // This runs after setText because the links are applied to the text already in nameTV.
        LinkBuilder.on(vh.nameTV).addLinks(links).build();

        // The creation timestamp in milliseconds is shown relative to the current time.
        vh.timeTV.setText(DateUtils.getDistanceNowTime(data.getCreated_at().getTime()));
        vh.contentTV.setText(data.getContent());
        // The comment and its position ride on the view's tags so the single shared onClick can
        // tell rows apart.
        vh.contentTV.setTag(R.id.item_view_tag, data);
        vh.contentTV.setTag(R.id.item_view_tag_position, index);
        vh.contentTV.setOnClickListener(this);

        // Swipe control applies only when the row is wrapped in a SwipeMenuLayout. Each bind sets
        // the flag either way, so a recycled row never keeps the previous comment's setting.
        if (vh.root.getParent() instanceof SwipeMenuLayout) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) vh.root.getParent();
            if(GlobalVariables.isMe(data.getUser_id())){
                menuLayout.setSwipEnable(true);
            }else {
                menuLayout.setSwipEnable(false);
            }

        }
    }

    private void toProfileActivity(String user_id) {
        ProfileUtil.startProfileActivity(mContext, user_id);
    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    public class ViewHolder {
        LinearLayout root;
        ImageView avatarIV;
        TextView nameTV;
        TextView timeTV;
        TextView contentTV;
    }

    @Override
    public void onClick(View v) {
        // Both tags are set in setContent, which is the only place this listener is attached.
        int index = (int) v.getTag(R.id.item_view_tag_position);
        MomentComments data = (MomentComments) v.getTag(R.id.item_view_tag);
        if (clickListener != null) {
            clickListener.commentItemClick(index, v, data);
        }
    }

    /**
     * Implemented by the screen that handles taps on a comment's text.
     */
    public interface CommentAdapterClickListener {
        void commentItemClick(int position, View v, MomentComments item);
    }
}
