/*
 * Rebuilds this layout from one MomentComments: an optional avatar, then a TextView with a
 * formatted header line and the comment text. The header comes from string resources, with a
 * privacy variant and a reply variant. The commenter's name is always a clickable link, and the
 * replied-to name is one too when it exists. Name clicks open the relation-path screen when
 * avatars are shown and the profile screen otherwise. A click elsewhere on the text is forwarded
 * to the listener from setOnClickListener, with this layout as the source.
 */
package com.soltefen.album.Tools.expand;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.klinker.android.link_builder.TouchableMovementMethod;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.MomentComments;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论view
 */

public class CommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Stays true for views built from XML; only the two-argument code constructor can turn the
     * avatar off.
     */
    private boolean showAvatarIV = true;
    /**
     * Kept so text clicks can be forwarded, because the TextView's own click listener is this
     * layout.
     */
    View.OnClickListener listener;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context, boolean showAvatarIV) {
        super(context);
        this.showAvatarIV = showAvatarIV;
    }

    public void setCommentContent(final MomentComments data) {
        List<Link> links = new ArrayList<>();
        // Links the commenter's display name where it appears in the header text.
        Link link = new Link(data.getDisplay_name());
        link.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
        link.setUnderlined(false);
        link.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                toProfileActivity(data.getUser_id());
            }
        });
        links.add(link);
        String host;
        // Without a reply name, the header format takes the display name alone. With one, it takes
        // both names, and the replied-to name gets its own link.
        if (TextUtils.isEmpty(data.getReply_name())) {
            host = StringUtils.getStringFromRes(data.isPrivacy() ? R.string.coments_privacy_to : R.string.coments_to, data.getDisplay_name());
        } else {
            host = StringUtils.getStringFromRes(data.isPrivacy() ? R.string.coments_privacy_reply_to : R.string.coments_reply_to, data.getDisplay_name(), data.getReply_name());
            Link replyLink = new Link(data.getReply_name());
            replyLink.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
            replyLink.setUnderlined(false);
            replyLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    toProfileActivity(data.reply_user_id);
                }
            });
            links.add(replyLink);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Only the header string carries links; the comment content is appended after it as plain
        // text.
        ssb.append(LinkBuilder.from(getContext(), host)
                .addLinks(links)
                .build());
        ssb.append(data.getContent());
        // Clears earlier children so calling this again on a reused view does not stack avatars
        // and text views.
        removeAllViews();
        if (showAvatarIV) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A default head image shows until the loader supplies the user's picture.
            iv.setImageResource(R.mipmap.image_head_default_t);
            MyImageLoader.displayUserAvatar(data.getProfile_picture(), iv);
            // Avatar is an 18 dp square, 12 dp left of the text and nudged 1 dp down.
            LayoutParams lp = new LayoutParams(DeviceUtils.dpToPx(18), DeviceUtils.dpToPx(18));
            lp.rightMargin = DeviceUtils.dpToPx(12);
            lp.topMargin = DeviceUtils.dpToPx(1);
            iv.setLayoutParams(lp);
            addView(iv);
            ProfileUtil.setOnClickListenerForRelationPathActivity(iv, data.getUser_id());
        }
        TextView tv = new TextView(getContext());
        tv.setTextColor(ResourceUtils.getColorResource(R.color.bg_black));
        tv.setTextSize(14);
        tv.setText(ssb);
        // This movement method is what lets the Link spans receive touches inside the TextView.
        tv.setMovementMethod(TouchableMovementMethod.getInstance());
        tv.setOnClickListener(this);
        addView(tv);
    }


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        // Registers the listener on the layout too, so taps outside the text reach it.
        super.setOnClickListener(listener);
    }

    /**
     * Avatar mode opens the relation-path screen; the plain variant opens the profile screen.
     */
    private void toProfileActivity(String userId) {
        if (showAvatarIV) {
            ProfileUtil.startRelationPathActivity(getContext(), userId);
        } else {
            ProfileUtil.startProfileActivity(getContext(), userId);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(this);
    }
}
