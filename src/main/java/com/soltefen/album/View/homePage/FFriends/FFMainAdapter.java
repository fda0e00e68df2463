/*
 * Drives the two-part friends feed in a RecyclerView: a header row with a friend count, one card
 * per FFShowItemModel, and a footer that either loads more or shows an empty page. Each card is
 * bound as a mood, a talk card or a photo grid, and then gets a like row and a short list of
 * comments. Views only carry tags for the item, its position, a comment or a "MORE" marker. The
 * single onClick and onLongClick handlers read those tags and the view id to open dialogs, menus
 * and other screens. Work that changes data goes through FFMainHelper and its UI, and some of it
 * runs on NormalEngine threads.
 */
package com.soltefen.album.View.homePage.FFriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.DataFactory.UserFactory;
import com.soltefen.album.Model.EventBus.FFPhotoDetailEvent;
import com.soltefen.album.Model.EventBus.RefreshFOFListEvent;
import com.soltefen.album.Model.SocialData.MoodBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.database.syncdata.UserDaoHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseHeaderRecyclerViewAdapter;
import com.soltefen.album.Tools.expand.CommentView;
import com.soltefen.album.Tools.expand.PacLikesView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ClipboardUtils;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.GoToURLSpan;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.UmengUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.GuideDialog;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.ffriends.FFListActivity_;
import com.soltefen.album.View.friends.SameFriendsActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity;
import com.soltefen.album.View.homePage.list.ListFooterVH;
import com.soltefen.album.View.homePage.list.ListLoadingFooter;
import com.soltefen.album.View.manager.TalkDetailActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;
import com.soltefen.album.View.processPics.utils.BitmapCacheUtil;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.PressImageView;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FFMainAdapter extends BaseHeaderRecyclerViewAdapter<FFMainAdapter.FFMainListViewHolder, FFMainAdapter.FFMainListHeaderHolder, ListFooterVH, FFShowItemModel> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Largest number of comments drawn on a card before the list is split around an "expand" row.
     * Half of it (3) is shown from each end.
     */
    private final int SHOW_MAX_CMTS_COUNT = 6;

    /**
     * App theme colour, read once in the constructor and used to tint the comment, like and more
     * icons.
     */
    private final int APP_MAIN_COLOR;

    /**
     * Copy/delete menu for the user's own comments. It is built on the first showDeleteCmtDialog
     * call and reused after that.
     */
    List<MenuBaseItem> menuList;
    /**
     * True for every content type except -1. It decides between the friends-of-friends layout
     * (likes row, follow button) and the personal layout (own comment box, delete button).
     */
    private boolean isFOFList = true;
    /**
     * Gives access to the hosting UI, the content type, header info and the comment bar. Nearly
     * every action in this adapter goes through it.
     */
    private FFMainHelper uiHelper;

    /**
     * One runnable is shared by all like clicks; its index is replaced on each click before
     * THUtils.likeMessage runs it.
     */
    private LikeProcessRunnable likeProcessRunnable;

    /**
     * The content type is read once here, so isFOFList does not change if the helper's type
     * changes later.
     */
    public FFMainAdapter(FFMainHelper uiHelper, LinearLayoutManager llm) {
        super(llm);

        APP_MAIN_COLOR = ResourceUtils.getColorResource(R.color.app_main_color);
        this.uiHelper = uiHelper;
        isFOFList = (uiHelper.getContentType() != -1);
    }

    @Override
    protected FFMainListHeaderHolder onCreateHeaderVHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ff_main_list_header, parent, false);
        return new FFMainListHeaderHolder(itemView);
    }

    @Override
    protected FFMainListViewHolder onCreateItemVHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ff_main_list_item, parent, false);
        return new FFMainListViewHolder(itemView);
    }

    @Override
    protected ListFooterVH onCreateFooterVHolder(ViewGroup parent, int viewType) {
        return new ListFooterVH(parent);
    }

    /**
     * Header text comes from the last stored friend count plus an optional "+N" suffix. Example:
     * stored 10, server 13, not the first fetch, so the text shows 10 with "+3". A stored count of
     * 0, a drop in the count, or the first fetch makes it show the server count with no suffix.
     */
    @Override
    protected void onBindHeaderVHolder(FFMainListHeaderHolder headerVH, int position) {
        // Stays the displayed number unless one of the branches below replaces it with the server
        // count.
        long oldFriendsCount = UserSPHelper.getFOFCount();
        String newFriendsCount = "";
        if (uiHelper.ffInfo != null) {
            GlobalVariables.gFOFCount = uiHelper.ffInfo.fof_count;
            // gFirstGetFOFList suppresses the "+N" badge, so a fresh load never shows the whole
            // count as new.
            if (GlobalVariables.gFOFCount != oldFriendsCount && !GlobalVariables.gFirstGetFOFList) {
                long newAddCount = GlobalVariables.gFOFCount - oldFriendsCount;
                // A negative difference or a zero baseline cannot be shown as growth, so the
                // header falls back to the absolute count.
                if (newAddCount >= 0 && oldFriendsCount != 0) {
                    newFriendsCount = "+" + newAddCount;
                } else {
                    oldFriendsCount = GlobalVariables.gFOFCount;
                }
            } else {
                oldFriendsCount = GlobalVariables.gFOFCount;
            }
        }
        // The string resource is parsed as HTML, so the count and suffix are formatted by markup
        // inside findNFriendsTips.
        headerVH.tv.setText(Html.fromHtml(StringUtils.getStringFromRes(R.string.findNFriendsTips, oldFriendsCount, newFriendsCount)));
    }

    /**
     * A non-null mPage means another page can be loaded, so the footer stays visible as a loading
     * row. Otherwise a nearly empty adapter gets the empty-state picture and the full list gets no
     * footer.
     */
    @Override
    protected void onBindFooterVHolder(ListFooterVH footerVH, int position) {
        ListLoadingFooter footer = footerVH.footer;
        if (uiHelper.getUI().mPage != null) {
            footer.setVisibility(View.VISIBLE);
        } else if (getItemCount() < 3) {
            int emptyIcon = R.mipmap.image_no_pics;
            String emptyStr = StringUtils.getStringFromRes(R.string.no_upload_photo);
            // Empty view fills the screen below the status bar, action bar and bottom tab menu.
            int emptyViewHeight = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.main_tab_menu_height) - DeviceUtils.getDimension(R.dimen.actionBar_height);
            if (1 == uiHelper.getContentType()) {
                emptyIcon = R.mipmap.image_no_following;
                emptyStr = StringUtils.getStringFromRes(R.string.noFollowTips);
                // For content type 1 (following list) the icon and text change and the height is
                // reduced by another 120dp.
                emptyViewHeight = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getDimension(R.dimen.actionBar_height) - DeviceUtils.getDimension(R.dimen.main_tab_menu_height) - DeviceUtils.dpToPx(120);
            }
            footer.setEmptyViewHeight(emptyViewHeight);
            footer.showEmptyView(emptyIcon, emptyStr);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one feed card. Views are recycled, so every optional section is hidden first and then
     * shown again only for the matching item type. Tags are written on each bind so the shared
     * click handlers see the current item and position.
     */
    @Override
    protected void onBindItemVHolder(final FFMainListViewHolder vh, final int position) {
        // The position passed in is used as the item index and is also stored as the view tag.
        // Later notifyItemChanged calls use that stored value.
        final FFShowItemModel data = getItem(position);

        vh.nameTV.setText(data.user_name);
        MyImageLoader.displayUserAvatar(data.profile_picture, vh.avaterIV);
        vh.avaterIV.setTag(R.id.item_view_tag, data);
        vh.avaterIV.setTag(R.id.item_view_tag_position, position);
        vh.avaterIV.setOnClickListener(this);
        // Personal layout shows relative time plus an optional " · location". Friends-of-friends
        // layout shows the shared-friends note, which opens SameFriendsActivity_ when tapped.
        if (!isFOFList) {
            vh.tipsTV.setText(DateUtils.getDistanceNowTime(data.created_at.getTime()) + (TextUtils.isEmpty(data.location) ? "" : " \u00b7 " + data.location));
        } else {
            // 关注或者好友圈
            if (GlobalVariables.isMe(data.user_id)) {
                vh.tipsTV.setVisibility(View.GONE);
                vh.followBtn.setVisibility(View.GONE);
            } else {
                vh.tipsTV.setText(data.shared_note);
                vh.tipsTV.setVisibility(View.VISIBLE);
                vh.followBtn.setVisibility(View.VISIBLE);
            }

            vh.tipsTV.setOnClickListener(this);
        }

        // Resets all three content variants and the caption, so a recycled holder does not keep
        // content from another item type.
        vh.captionTV.setVisibility(View.GONE);
        vh.photoView.setVisibility(View.GONE);
        vh.emoLL.setVisibility(View.GONE);
        vh.talkCard.setVisibility(View.GONE);

        // Mood posts add a grey suffix to the user name and show a static emoji image. The GIF
        // only plays when the mood area is tapped.
        if (data.isMoodType()) {
            vh.nameTV.setText(Html.fromHtml(data.user_name + "<font color='" + ResourceUtils.Color2String(ResourceUtils.getColorResource(R.color.txt_hintGray)) + "'> " + StringUtils.getStringFromRes(R.string.sendMoodTips)+"</font>"));
            // The helper may return a MoodBean, which has a separate PNG resource; any other
            // object is passed to the image loader unchanged.
            Object moodBean = EmoHelperKt.getMoodBeanWithName(data);
            if (moodBean instanceof MoodBean) {
                MyImageLoader.displayAnything(((MoodBean) moodBean).pngResId, vh.emoIV);
            } else {
                MyImageLoader.displayAnything(moodBean, vh.emoIV);
            }

            // Stops a GIF left in a recycled view, so unopened mood cards stay still.
            if (vh.emoIV.getDrawable() instanceof GifDrawable) {
                ((GifDrawable) vh.emoIV.getDrawable()).stop();
            }
            // Makes links in the mood text clickable.
            GoToURLSpan.setWebClickableText(vh.emoTV, data.note);
            vh.emoLL.setTag(R.id.item_view_tag, data);
            vh.emoLL.setTag(R.id.item_view_tag_position, position);
            vh.emoLL.setVisibility(View.VISIBLE);
        } else if (data.isTalkType()) {
            vh.nameTV.setText(Html.fromHtml(data.user_name + "<font color='" + ResourceUtils.Color2String(ResourceUtils.getColorResource(R.color.txt_hintGray)) + "'> " + StringUtils.getStringFromRes(R.string.sendTalkTips)+"</font>"));

            vh.talkCard.setTag(R.id.item_view_tag, data);
            vh.talkCard.setTag(R.id.item_view_tag_position, position);
            // TalkCard receives the full model; its tag is read back in onClick to open the talk
            // detail page.
            vh.talkCard.setData(data);
            vh.talkCard.setVisibility(View.VISIBLE);
        } else {
            // Photo posts: the caption is shown only when there is text, and the photo grid
            // reports taps through ffPhotoViewClickListener.
            if (TextUtils.isEmpty(data.note)) {
                vh.captionTV.setVisibility(View.GONE);
            } else {
                GoToURLSpan.setWebClickableText(vh.captionTV, data.note);
                vh.captionTV.setVisibility(View.VISIBLE);
            }

            // FFPhotoView gets the item both as data and as its plain tag; the click listener
            // reads that plain tag, not item_view_tag.
            vh.photoView.setData(data.moments);
            vh.photoView.setTag(data);
            vh.photoView.listener = ffPhotoViewClickListener;
            vh.photoView.setVisibility(View.VISIBLE);
        }

        // The location row is shown only when a location exists; the time row is filled on every
        // card.
        if (TextUtils.isEmpty(data.location)) {
            vh.locationTV.setVisibility(View.GONE);
        } else {
            vh.locationTV.setText(data.location);
            vh.locationTV.setVisibility(View.VISIBLE);
        }
        vh.timeTV.setText(DateUtils.getDistanceNowTime(data.created_at.getTime()));

        // Every clickable view gets the same item/position pair. onClick reads the pair to decide
        // which item to act on.
        vh.root.setTag(R.id.item_view_tag, data);
        vh.root.setTag(R.id.item_view_tag_position, position);
        vh.tipsTV.setTag(R.id.item_view_tag, data);
        vh.tipsTV.setTag(R.id.item_view_tag_position, position);
        vh.nameTV.setTag(R.id.item_view_tag, data);
        vh.nameTV.setTag(R.id.item_view_tag_position, position);
        vh.cmtBtn.setTag(R.id.item_view_tag, data);
        vh.cmtBtn.setTag(R.id.item_view_tag_position, position);
        vh.likeBtn.setTag(R.id.item_view_tag, data);
        vh.likeBtn.setTag(R.id.item_view_tag_position, position);
        vh.moreBtn.setTag(R.id.item_view_tag, data);
        vh.moreBtn.setTag(R.id.item_view_tag_position, position);
        vh.followBtn.setTag(R.id.item_view_tag, data);
        vh.followBtn.setTag(R.id.item_view_tag_position, position);

        // Friends-of-friends cards show a likes row only when at least one like exists. The like
        // icon is taken from the shared bitmap cache.
        if (isFOFList) {
            if (data.likes != null && data.likes.size() >= 1) {
                // The liked state comes from the model, so the icon matches the data after
                // notifyItemChanged rebinds the row.
                if (data.hasLiked()) {
                    vh.likeBtn.setImageBitmap(getLikeBmp(true));
                } else {
                    vh.likeBtn.setImageBitmap(getLikeBmp(false));
                }

                vh.likesView.setData(data.likes);
                // PacLikesView reports -1 for its "more" cell, which opens the comment detail
                // page. An index of 0 or more picks a liker, and a stub User is built from the
                // like's id and display name.
                vh.likesView.setOnLikesViewListener(new PacLikesView.LikesViewListener() {

                    @Override
                    public void onLikesViewClick(int index) {
                        if (index == -1) {//点击了more进入评论界面
                            toDetailPage(data);
                        } else if (index > -1) {//头像index
                            User tmpUser = new User();
                            tmpUser.setId(data.likes.get(index).getUser_id());
                            tmpUser.setName(data.likes.get(index).getDisplay_name());
                            showAvatarDialog(data, tmpUser, position);
                        }
                    }
                });
                vh.likesLL.setVisibility(View.VISIBLE);
            } else {
                vh.likeBtn.setImageBitmap(getLikeBmp(false));
                vh.likesLL.setVisibility(View.GONE);
            }
        } else {
            // Personal layout: only the owner's cards get the delete button. The action menu and
            // likes row are hidden, and an inline "comment on X's photo" box is shown instead.
            if (GlobalVariables.isMe(data.user_id)) {
                vh.meDelBtn.setTag(R.id.item_view_tag, data);
                vh.meDelBtn.setTag(R.id.item_view_tag_position, position);
                vh.meDelBtn.setVisibility(View.VISIBLE);
            } else {
                vh.meDelBtn.setVisibility(View.GONE);
            }
            // The comment prompt uses the localized "me" for the user's own post and the poster's
            // name otherwise.
            vh.meCmtTV.setText(StringUtils.getStringFromRes(R.string.commentSbPhoto, GlobalVariables.isMe(data.user_id) ? StringUtils.getStringFromRes(R.string.me) : data.user_name));
            vh.meCmtLL.setTag(R.id.item_view_tag, data);
            vh.meCmtLL.setTag(R.id.item_view_tag_position, position);
            vh.menuLL.setVisibility(View.GONE);
            vh.likesLL.setVisibility(View.GONE);
            vh.meCmtLL.setVisibility(View.VISIBLE);
            // Pulls the comment list up by 3dp so it sits tight under the inline comment box.
            LinearLayout.LayoutParams cmtLLLP = (LinearLayout.LayoutParams) vh.cmtsLL.getLayoutParams();
            cmtLLLP.topMargin = -DeviceUtils.dpToPx(3);
            vh.cmtsLL.setLayoutParams(cmtLLLP);
        }

        // Comment rows are rebuilt from scratch on each bind. Up to six real comments are drawn,
        // plus an expand row when there are more than six.
        final List<MomentComments> momentComments = data.comments;
        if (momentComments != null && momentComments.size() >= 1) {
            // Without comments, the likes row needs a 20dp bottom margin (set below); with
            // comments the margin is removed so the comment list follows directly.
            LinearLayout.LayoutParams likeViewLP = null;
            likeViewLP = (LinearLayout.LayoutParams) vh.likesLL.getLayoutParams();
            likeViewLP.bottomMargin = DeviceUtils.dpToPx(0);
            vh.likesLL.setLayoutParams(likeViewLP);

            // Clears old comment views from the recycled holder before adding new ones.
            vh.cmtsLL.removeAllViews();
            int cmtCount = momentComments.size();
            // The loop visits at most 7 slots (n = 0..6). The middle slot n == 3 becomes the
            // expand row when there are too many comments.
            for (int n = 0; n < cmtCount && n <= SHOW_MAX_CMTS_COUNT; n++) {
                int index = n;
                // Example with 10 comments: n = 0,1,2 show comments 0,1,2. n = 3 is the "expand"
                // row. n = 4,5,6 map to 10-(6-n)-1 = 7,8,9, which are the last three. With 7
                // comments, comment 3 is hidden behind the expand row.
                if (cmtCount > SHOW_MAX_CMTS_COUNT) {
                    // The expand row carries the "MORE" marker, so onClick opens the detail page
                    // and onLongClick does not consume the press.
                    if (n == (SHOW_MAX_CMTS_COUNT / 2)) {
                        TextView tv = new TextView(vh.cmtsLL.getContext());
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTextSize(14);
                        tv.setTextColor(ResourceUtils.getColorResource(R.color.txt_gray));
                        tv.setText(StringUtils.getStringFromRes(R.string.community_expand, cmtCount));

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(37));
                        lp.leftMargin = DeviceUtils.dpToPx(30);
                        tv.setLayoutParams(lp);
                        vh.cmtsLL.addView(tv);

                        tv.setTag(R.id.item_view_tag, data);
                        tv.setTag(R.id.item_view_tag_b, "MORE");
                        tv.setOnClickListener(this);
                        continue;
                    } else if (n > (SHOW_MAX_CMTS_COUNT / 2)) {
                        // Maps the remaining slots onto the tail of the list, so the newest
                        // comments stay visible.
                        index = cmtCount - (SHOW_MAX_CMTS_COUNT - n) - 1;
                    }
                }
                MomentComments momentComment = momentComments.get(index);

                // Each comment row carries the item, position and comment. onClick and onLongClick
                // use the comment tag to pick reply or delete.
                CommentView commentView = new CommentView(vh.cmtsLL.getContext(), isFOFList);
                commentView.setCommentContent(momentComment);
                commentView.setTag(R.id.item_view_tag_position, position);
                commentView.setTag(R.id.item_view_tag, data);
                commentView.setTag(R.id.item_view_tag_a, momentComment);
                commentView.setOnClickListener(this);
                commentView.setOnLongClickListener(this);

                // Friends-of-friends comment rows get 3dp margins above and below; personal rows
                // are packed without margins.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (isFOFList) {
                    ll.bottomMargin = ll.topMargin = DeviceUtils.dpToPx(3);
                }
                vh.cmtsLL.addView(commentView, ll);
            }
            vh.cmtsLL.setVisibility(View.VISIBLE);
        } else {
            // No comments: add space under the likes row and hide the comment container.
            LinearLayout.LayoutParams likeViewLP = null;
            likeViewLP = (LinearLayout.LayoutParams) vh.likesLL.getLayoutParams();
            likeViewLP.bottomMargin = DeviceUtils.dpToPx(20);
            vh.likesLL.setLayoutParams(likeViewLP);
            vh.cmtsLL.setVisibility(View.GONE);
        }
    }

    /**
     * Photo taps pass the tapped index and the item to FFPhotoDetailActivity_ through a sticky
     * EventBus event instead of intent extras. The sticky post must happen before the activity
     * starts.
     */
    FFPhotoView.FFPhotoViewClickListener ffPhotoViewClickListener = new FFPhotoView.FFPhotoViewClickListener() {

        @Override
        public void onFFPhotoViewClick(int index, View view) {
            // Reads the plain tag set in onBindItemVHolder, not the keyed item_view_tag.
            FFShowItemModel data = (FFShowItemModel) view.getTag();
            EventBus.getDefault().postSticky(new FFPhotoDetailEvent(index, data));
            Intent intent = new Intent(view.getContext(), FFPhotoDetailActivity_.class);
            view.getContext().startActivity(intent);
        }
    };

    /**
     * Long press only acts on comment rows: your own comment opens the copy/delete menu, and other
     * people's comments open the reply bar. It returns false for the expand row and for views
     * without a comment, so those presses are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        FFShowItemModel data = (FFShowItemModel) v.getTag(R.id.item_view_tag);
        final String tag = (String) v.getTag(R.id.item_view_tag_b);
        // The expand row has no comment tag, so it is excluded before the comment cast.
        if (tag != null && "MORE".equals(tag)) {
            return false;
        } else {
            final MomentComments mc = (MomentComments) v.getTag(R.id.item_view_tag_a);
            Integer index = (Integer) v.getTag(R.id.item_view_tag_position);

            // Offset for the comment bar: the negative row top and negative parent top undo the
            // scroll position, and the bar height plus 90dp is added. showCmtBar uses it to scroll
            // the card above the input.
            int levle1Top = v.getTop();
            int level2Top = ((View) v.getParent()).getTop();
            int offset = -levle1Top - level2Top + DeviceUtils.getDimension(R.dimen.tab_cmt_bar_height) + DeviceUtils.dpToPx(90);

            // Comparing the comment author with the signed-in user decides between the delete
            // dialog and a reply.
            if (mc != null) {
                if (mc.getUser_id().equals(GlobalVariables.getUser().getId())) {
                    if (data != null && mc != null) {
                        showDeleteCmtDialog(index, data, mc);
                    }
                } else {
                    showCmtBar(data, offset, index, isFOFList, mc);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Central click handler for every view in the header-less rows. The expand row comes first,
     * then comment rows (by the comment tag), then the remaining views by id. The offset computed
     * here is reused by the comment-bar cases.
     */
    @Override
    public void onClick(View v) {
        final FFShowItemModel data = (FFShowItemModel) v.getTag(R.id.item_view_tag);
        String tag = (String) v.getTag(R.id.item_view_tag_b);
        // Expand row: go to the full comment page.
        if (tag != null && "MORE".equals(tag)) {
            toDetailPage(data);
        } else {
            final MomentComments mc = (MomentComments) v.getTag(R.id.item_view_tag_a);
            final Integer index = (Integer) v.getTag(R.id.item_view_tag_position);

            // Same scroll-offset formula as onLongClick. The ff_me_cmtLL case replaces it further
            // down.
            int levle1Top = v.getTop();
            int level2Top = ((View) v.getParent()).getTop();
            int offset = -levle1Top - level2Top + DeviceUtils.getDimension(R.dimen.tab_cmt_bar_height) + DeviceUtils.dpToPx(90);

            // Comment rows take this branch before the id switch, so any view carrying a comment
            // tag never reaches the cases below.
            if (mc != null) {
                if (mc.getUser_id().equals(GlobalVariables.getUser().getId())) {
                    if (data != null && mc != null) {
                        showDeleteCmtDialog(index, data, mc);
                    }
                } else {
                    showCmtBar(data, offset, index, isFOFList, mc);
                }
            } else {
                // Views without a comment tag are routed by resource id; every one of them was
                // tagged with item and position during bind.
                switch (v.getId()) {
                    case R.id.ff_list_avatarIV:
                    case R.id.ff_list_NameTV:
                        // Avatar and name open the relation-path screen in the friends-of-friends
                        // list, and the normal profile elsewhere.
                        if (isFOFList) {
                            ProfileUtil.startRelationPathActivity(uiHelper.getUI().getActivity(), data.user_id);
                        } else {
                            ProfileUtil.startProfileActivity(uiHelper.getUI().getActivity(), data.user_id);
                        }
                        break;
                    // The shared-friends note opens the list of common friends for the poster.
                    case R.id.ff_list_tipsTV: {
                        Intent intent = new Intent(uiHelper.getUI().getActivity(), SameFriendsActivity_.class);
                        intent.putExtra("friendUserId", data.user_id);
                        uiHelper.getUI().startActivity(intent);
                    }
                    break;
                    case R.id.ff_list_follow: {
                        // The first follow tap shows a one-time guide. Closing it stores the flag
                        // and re-clicks the button, so the second pass skips straight to the
                        // follow menu.
                        if (!GlobalSPHelper.isShowedSecretlyFollowGuide()) {
                            final View btnView = v;
                            GuideDialog guideDialog = new GuideDialog();
                            guideDialog.setContent(StringUtils.getStringFromRes(R.string.quietlyFollowGuide));
                            guideDialog.setImageRes(R.mipmap.image_ff_guide_comments);
                            guideDialog.setBtnTxt(StringUtils.getStringFromRes(R.string.iKnow));
                            guideDialog.setListener(new GuideDialog.GuideDialogClickListener() {

                                @Override
                                public void onGuideDialogClick() {
                                    GlobalSPHelper.setShowedSecretlyFollowGuide();
                                    // performClick re-enters onClick with the guide flag set, so
                                    // the menu opens right after the guide is closed.
                                    btnView.performClick();
                                }
                            });
                            guideDialog.show(uiHelper.getUI().getFragmentManager(), "secretlyGuideDialog");
                        } else {
                            // 是否关注user
                            final User user = UserFactory.getInstance().getCachedUser(data.user_id);
                            // The menu always has two entries: a follow toggle and "add to
                            // friends". The toggle state comes from the cached user when known.
                            List<MenuBaseItem> list = new ArrayList<MenuBaseItem>();
                            // A cached user with a known follow flag decides the label directly.
                            if ((user != null && user.getIs_follow() != null)) {
                                if (user.getIs_follow()) {
                                    list.add(new MenuBaseItem(R.string.cancelFollow, R.string.cancelFollow, R.mipmap.image_control_unfollow, data));
                                } else {
                                    list.add(new MenuBaseItem(R.string.quietlyFollow, R.string.quietlyFollow, R.mipmap.image_control_follow, data));
                                }
                            } else {
                                // 从关注和互关列表获取是否关注
                                if (1 == uiHelper.getContentType()) {
                                    // With no cached flag, content type 1 (the following list)
                                    // means the user is already followed, so "cancel follow" is
                                    // offered.
                                    list.add(new MenuBaseItem(R.string.cancelFollow, R.string.cancelFollow, R.mipmap.image_control_unfollow, data));
                                } else {
                                    list.add(new MenuBaseItem(R.string.quietlyFollow, R.string.quietlyFollow, R.mipmap.image_control_follow, data));
                                }
                            }
                            // Every menu item holds the post model, so the menu listener can find
                            // the target user.
                            list.add(new MenuBaseItem(R.string.addToFriends, R.string.addToFriends, R.mipmap.image_control_addf, data));
                            final String id1 = data.id;
                            // Called by the menu listener on selection. The Object argument is
                            // cast to Integer and read as the chosen menu string id. Only
                            // cancelFollow and quietlyFollow trigger a request.
                            Callback callback = new Callback() {
                                @Override
                                public void success(final Object o, Response response) {
                                    // Checks the network before showing the progress dialog, so no
                                    // dialog is opened for a request that cannot be sent.
                                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                                        ToastUtils.show(R.string.networkError);
                                        return;
                                    }
                                    uiHelper.getUI().showDataLoadProgressDialog();
                                    // Assumes the menu listener passes the selected item's id as
                                    // an Integer.
                                    final int type = (Integer) o;
                                    // The follow request is blocking, so it runs on the
                                    // NormalEngine pool, not on the UI thread.
                                    NormalEngine.getInstance().submit(new Runnable() {

                                        @Override
                                        public void run() {
                                            String userId = data.user_id;
                                            Response response = null;
                                            // The cached user's follow flag is updated locally
                                            // whatever the server replies, and then saved through
                                            // UserDaoHelper.
                                            switch (type) {
                                                case R.string.cancelFollow:
                                                    response = UsersServiceFactory.followUser(userId, false);
                                                    if (user != null) {
                                                        user.setIs_follow(false);
                                                    }
                                                    break;
                                                case R.string.quietlyFollow:
                                                    response = UsersServiceFactory.followUser(userId, true);
                                                    if (user != null) {
                                                        user.setIs_follow(true);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (user != null) {
                                                UserDaoHelper.getInstance().addData(user);
                                            }
                                            // Any response other than null, 404 or 500 counts as
                                            // success. The event code sent afterwards is 0 (no
                                            // action), 1 (list already updated locally) or 2
                                            // (refresh from server).
                                            if (response != null && response.getStatus() != 404 && response.getStatus() != 500) {
                                                int refreshDataFromServer = 0;
                                                switch (type) {
                                                    case R.string.cancelFollow:
                                                        // On page position 1, unfollowing removes every card
                                                        // by that user from a copy of the list. The copy is
                                                        // also stored as gSecretlyListCache and pushed to
                                                        // the UI.
                                                        if (uiHelper.getUI().position == 1) {
                                                            List<FFShowItemModel> currentList = getItems();
                                                            // The removal works on a copy, so the adapter's own
                                                            // list is not changed while it is being iterated.
                                                            List<FFShowItemModel> tmpList = new ArrayList<FFShowItemModel>();
                                                            if (currentList != null && currentList.size() > 0) {
                                                                tmpList.addAll(currentList);
                                                            }
                                                            // Every card whose poster matches is removed, not
                                                            // just the tapped one.
                                                            Iterator<FFShowItemModel> iterator = tmpList.iterator();
                                                            while (iterator.hasNext()) {
                                                                FFShowItemModel model = iterator.next();
                                                                if (model.user_id.equals(userId)) {
                                                                    iterator.remove();
                                                                }
                                                            }

                                                            // Stores the filtered list globally so other screens
                                                            // can reuse it without a reload.
                                                            GlobalVariables.gSecretlyListCache = tmpList;
                                                            refreshDataFromServer = 1;
                                                            uiHelper.getUI().refreshData(tmpList);
                                                            // If removing the user left the list empty but more
                                                            // pages exist, the next page is fetched so the
                                                            // screen does not stay blank.
                                                            if (tmpList.size() == 0 && uiHelper.getUI().mPage != null) {
                                                                uiHelper.getUI().loadDataFromServer(uiHelper.getUI().mPage);
                                                            }
                                                        } else {
                                                            refreshDataFromServer = 2;
                                                        }
                                                        ToastUtils.show(R.string.unfollowSuccess);
                                                        break;
                                                    case R.string.quietlyFollow:
                                                        refreshDataFromServer = 2;
                                                        ToastUtils.show(R.string.followSuccess);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                uiHelper.getUI().hideProgressDialog();
                                                // Tells other list screens how to refresh: 1 means
                                                // this list was already filtered locally, 2 means
                                                // reload from the server.
                                                EventBus.getDefault().post(new RefreshFOFListEvent(refreshDataFromServer));
                                            } else {
                                                ToastUtils.show(R.string.serverError);
                                                uiHelper.getUI().hideProgressDialog();
                                            }
                                        }

                                    });

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            };
                            // The cast assumes this adapter is hosted by TabHomeMainActivity;
                            // THUtils builds the listener that shows the menu results and calls
                            // back into the callback above.
                            MenuBaseFragment.showMenuDailog(list, uiHelper.getUI().getFragmentManager(), THUtils.getFFMoreMenuClickListener(((TabHomeMainActivity) uiHelper.getUI().getActivity()), data, callback));
                        }
                    }
                    break;
                    // Plays the mood GIF once on tap, then swaps back to the static PNG when the
                    // animation ends. The check uses the view's current position tag, so a view
                    // recycled during playback keeps its new content.
                    case R.id.ff_list_emoView: {
                        final GifImageView gib = (GifImageView) v.findViewById(R.id.ff_list_emoIV);
                        final Object moodBean = EmoHelperKt.getMoodBeanWithName(data);
                        if (moodBean instanceof MoodBean) {
                            // Only MoodBean entries have separate GIF and PNG resources; other
                            // mood objects do not animate.
                            final View tmpView = v;
                            gib.setImageResource(((MoodBean) moodBean).gifResId);
                            ((GifDrawable) gib.getDrawable()).addAnimationListener(new AnimationListener() {

                                @Override
                                public void onAnimationCompleted(int loopNumber) {
                                    // tmpView is the tapped mood container. Its position tag is
                                    // rewritten on each rebind, and that is what the comparison
                                    // checks.
                                    if (tmpView.getTag(R.id.item_view_tag_position) == index) {//仅当adapter没有变化时才设定成png
                                        gib.setImageResource(((MoodBean) moodBean).pngResId);
                                    }
                                }
                            });
                            ((GifDrawable) gib.getDrawable()).reset();
                        }
                    }
                    break;
                    // The talk item is posted as a sticky event before the detail activity starts,
                    // so the activity can collect it when it starts.
                    case R.id.ff_list_talkCard:
                        Intent intent = new Intent(uiHelper.getUI().getActivity(), TalkDetailActivity_.class);
                        EventBus.getDefault().postSticky(data);
                        uiHelper.getUI().startActivity(intent);
                        break;
                    case R.id.ff_me_cmtLL:
                        // The inline comment box positions the bar from the screen height. It
                        // subtracts the status bar, the stored keyboard height, the action bar and
                        // 55dp, so the row lines up just above the keyboard.
                        offset = -levle1Top + (DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - GlobalSPHelper.getKeyboardHeight() - DeviceUtils.getDimension(R.dimen.actionBar_height) - DeviceUtils.dpToPx(55));
                        showCmtBar(data, offset, index, false);
                        break;
                    case R.id.ff_me_delBtn: {
                        // The delete button skips the menu: it calls the shared menu listener
                        // directly with a delete item at index 0. On success the message is
                        // removed from THUtils storage and from the list.
                        final String deleteId = data.id;
                        Callback deleteCallback = new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                THUtils.deleteFOFMsg(deleteId);
                                deleteItem(deleteId);
                                ToastUtils.show(R.string.delete_success);
                                uiHelper.getUI().hideProgressDialog();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                ToastUtils.show(R.string.delete_fail);
                                uiHelper.getUI().hideProgressDialog();
                            }
                        };
                        THUtils.getFFMoreMenuClickListener((BaseActivity) uiHelper.getUI().getActivity(), deleteCallback).onSelected(0, new MenuBaseItem(R.string.delete, R.string.delete, R.mipmap.image_control_delete, data));
                    }
                    break;
                    case R.id.ff_list_cmtBtn:
                        // Comment button with no extra arguments opens a plain comment on the post
                        // instead of a reply.
                        showCmtBar(data, offset, index);
                        break;
                    case R.id.ff_list_likeBtn:
                        // The like runnable is created on first use and then reused, with only its
                        // target position changed.
                        if (likeProcessRunnable == null) {
                            likeProcessRunnable = new LikeProcessRunnable(index);
                        } else {
                            likeProcessRunnable.setIndex(index);
                        }
                        // THUtils runs the runnable after the like is processed, which rebinds the
                        // row so the icon and likes row update.
                        THUtils.likeMessage(v, data, likeProcessRunnable);
                        break;
                    // More menu: the owner sees delete, and others see report and shield. The
                    // delete callback is passed along, but only the delete item leads to item
                    // removal here.
                    case R.id.ff_list_moreBtn: {
                        List<MenuBaseItem> list = new ArrayList<MenuBaseItem>();
                        // The poster's id is compared with the signed-in user to pick the menu
                        // entries.
                        if (data.user_id.equals(GlobalVariables.getUser().getId())) {
                            list.add(new MenuBaseItem(R.string.delete, R.string.delete, R.mipmap.image_control_delete, data));
                        } else {
                            list.add(new MenuBaseItem(R.string.report, R.string.report, R.mipmap.image_control_report, data));
                            list.add(new MenuBaseItem(R.string.shield, R.string.shield, R.mipmap.image_control_shield, data));
                        }
                        final String deleteId = data.id;
                        Callback deleteCallback = new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                THUtils.deleteFOFMsg(deleteId);
                                deleteItem(deleteId);
                                ToastUtils.show(R.string.delete_success);
                                uiHelper.getUI().hideProgressDialog();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                ToastUtils.show(R.string.delete_fail);
                                uiHelper.getUI().hideProgressDialog();
                            }
                        };

                        MenuBaseFragment.showMenuDailog(list, uiHelper.getUI().getFragmentManager(), THUtils.getFFMoreMenuClickListener(((TabHomeMainActivity) uiHelper.getUI().getActivity()), deleteCallback));
                    }
                }
            }
        }
    }

    /**
     * A tap on a liker's avatar. The post owner tapping someone else gets a two-item menu (reply
     * to that liker, or open their page). Every other case goes straight to the profile or
     * relation screen.
     */
    private void showAvatarDialog(final FFShowItemModel data, final User user, int index) {
        // The menu is offered only when the liker is not the current user and the post belongs to
        // the current user.
        if (!GlobalVariables.isMe(user.getId()) && GlobalVariables.isMe(data.user_id)) {
            MenuBaseItem menu1 = new MenuBaseItem(StringUtils.getStringFromRes(R.string.coments_like, user.getDisplayName()), R.string.coments_like, R.mipmap.image_control_reply, data);
            MenuBaseItem menu2 = new MenuBaseItem(StringUtils.getStringFromRes(R.string.enter_homepage, user.getDisplayName()), R.string.enter_homepage, R.mipmap.image_control_home, data);
            List<MenuBaseItem> avatarMenu = new ArrayList<MenuBaseItem>();
            avatarMenu.add(menu1);
            avatarMenu.add(menu2);

            MenuBaseFragment.OnSelectedListener avatarListener = new MenuBaseFragment.OnSelectedListener() {

                @Override
                public void onSelected(int id, MenuBaseItem item) {
                    switch (id) {
                        case 0: {
                            // The reply bar opens 200ms later, after the menu has time to close.
                            // Offset and index of -1 with a User argument tell the helper this is
                            // a reply to a liker.
                            SoltefenApplication.runOnUiThreadDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    showCmtBar(data, -1, -1, user);
                                }
                            }, 200);
                        }
                        break;
                        case 1:
                            if (isFOFList) {
                                ProfileUtil.startRelationPathActivity(uiHelper.getUI().getActivity(), user.getId());
                            } else {
                                ProfileUtil.startProfileActivity(uiHelper.getUI().getActivity(), user.getId());
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            MenuBaseFragment.showMenuDailog(avatarMenu, uiHelper.getUI().getFragmentManager(), avatarListener);
        } else {
            // Same screen choice as the avatar tap: relation path in the friends-of-friends list,
            // normal profile otherwise.
            if (isFOFList) {
                ProfileUtil.startRelationPathActivity(uiHelper.getUI().getActivity(), user.getId());
            } else {
                ProfileUtil.startProfileActivity(uiHelper.getUI().getActivity(), user.getId());
            }
        }
    }

    /**
     * Copy/delete menu for one of the user's own comments. Selection 0 copies the text; any other
     * selection deletes it on the server, removes it from the post's comment list and rebinds the
     * row.
     */
    private void showDeleteCmtDialog(final int index, final FFShowItemModel data, final MomentComments mc) {

        MenuBaseFragment.OnSelectedListener menuListener;

        // The menu items are built only once, and the MenuBaseItems keep the first comment. The
        // actions below use the mc of the current call through the listener closure.
        if (menuList == null) {
            MenuBaseItem menu1 = new MenuBaseItem(R.string.chat_msg_copy, R.string.chat_msg_copy, R.mipmap.image_control_copy, mc);
            MenuBaseItem menu2 = new MenuBaseItem(R.string.delete_comment, R.string.delete_comment, R.mipmap.image_control_delete, mc);

            menuList = new ArrayList<MenuBaseItem>();
            menuList.add(menu1);
            menuList.add(menu2);
        }

        // A new listener is created on each call, so it captures the current post, comment and
        // position.
        menuListener = new MenuBaseFragment.OnSelectedListener() {

            @Override
            public void onSelected(int id, MenuBaseItem item) {
                // Menu index 0 is copy; any other index is treated as delete.
                if (id == 0) {
                    ClipboardUtils.copyToClipboard(mc.getContent());
                } else {
                    // Offline delete is refused before a progress dialog is shown.
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.show(R.string.networkError);
                        return;
                    }
                    uiHelper.getUI().showDataLoadProgressDialog();
                    // deleteCmt is a blocking call, so it runs on the NormalEngine pool.
                    NormalEngine.getInstance().submit(new Runnable() {

                        @Override
                        public void run() {
                            // The comment is removed locally only if the server reports success.
                            boolean flag = FFShowServiceFactory.deleteCmt(mc.getId());
                            if (flag) {
                                List<MomentComments> cmts = data.comments;
                                // Removes only the first comment with a matching id, then stops.
                                Iterator<MomentComments> iterator = cmts.iterator();
                                while (iterator.hasNext()) {
                                    MomentComments next = iterator.next();
                                    if (next.getId().equals(mc.getId())) {
                                        iterator.remove();
                                        break;
                                    }
                                }

                                // Rebinds the row at the position stored when the comment was
                                // tapped, which redraws the comment list without the deleted
                                // entry.
                                if (uiHelper != null && uiHelper.getUI() != null) {
                                    uiHelperNotifyItemChanged(index);
                                }
                            } else {
                                ToastUtils.show(R.string.delete_fail);
                            }
                            uiHelper.getUI().hideProgressDialog();
                        }
                    });
                }
            }
        };
        // The cached menu list is passed each time; only the listener changes between calls.
        MenuBaseFragment.showMenuDailog(menuList, uiHelper.getUI().getFragmentManager(), menuListener);
    }

    /**
     * The variable arguments are passed to the helper unchanged: nothing, a comment, isFOFList
     * plus a comment, a User, or false. The helper reads them to choose a plain comment or a
     * reply.
     */
    private void showCmtBar(FFShowItemModel data, int offset, int index, Object... mc) {
        uiHelper.showCmtBar(data, offset, index, mc);
    }

    /**
     * Lets background runnables ask the helper to rebind one row.
     */
    private void uiHelperNotifyItemChanged(int index) {
        uiHelper.notifyItemChanged(index);
    }

    /**
     * Removal of a deleted post is handled by the helper, which owns the list data.
     */
    private void deleteItem(String deleteId) {
        uiHelper.deleteItem(deleteId);
    }

    /**
     * Returns the tinted like or unlike icon from a shared bitmap cache with one key per state. It
     * regenerates the icon when the cache has none or when the cached bitmap was recycled.
     */
    private Bitmap getLikeBmp(boolean isLike) {
        String key;
        if (isLike) {
            key = "LikeBMP";
        } else {
            key = "UnlikeBMP";
        }
        int iconRes = isLike ? R.mipmap.btn_icon_like_pressed : R.mipmap.btn_icon_like_normal;
        // Reusing one bitmap per state saves a new tinted copy for every bind.
        Bitmap bmp = BitmapCacheUtil.getValidBmpFromCache(key);
        // A recycled bitmap cannot be drawn, so it is treated like a cache miss and rebuilt in the
        // theme colour.
        if (bmp == null || bmp.isRecycled()) {
            bmp = PhotoUtils.changeBitmapColor(iconRes, APP_MAIN_COLOR);
            BitmapCacheUtil.saveValidBmpToCache(key, bmp);
        }
        return bmp;
    }

    /**
     * Opens the full comment page for a post, sending the model as a sticky event and the id,
     * origin and list type as extras. The result comes back to the UI under request code 400.
     */
    private void toDetailPage(FFShowItemModel data) {
        // Posted sticky before startActivityForResult, so the new activity can read it once it
        // starts.
        EventBus.getDefault().postSticky(data);
        Intent intent = new Intent(uiHelper.getUI().getActivity(), CommentsDetailActivity_.class);
        intent.putExtra("messageId", data.id);
        intent.putExtra("fromWhere", FFMainFragment.class.getName());
        intent.putExtra("isFOF", (uiHelper.getContentType() != -1));
        // Request code 400 is the code the hosting UI must check in its result handler.
        uiHelper.getUI().startActivityForResult(intent, 400);
    }

    /**
     * Holds every view of one feed card. The listeners and tinted icons are set once here;
     * onBindItemVHolder only changes tags, text and visibility on each bind.
     */
    class FFMainListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout root;
        public ImageView avaterIV;
        public TextView nameTV;
        public TextView tipsTV;
        public ImageView followBtn;
        public TextView captionTV;
        public TalkCard talkCard;
        public FFPhotoView photoView;
        public LinearLayout menuLL;
        public PressImageView cmtBtn;
        public PressImageView likeBtn;
        public PressImageView moreBtn;
        public TextView locationTV;
        public TextView timeTV;
        public LinearLayout likesLL;
        public PacLikesView likesView;
        public LinearLayout emoLL;
        public TextView emoTV;
        public GifImageView emoIV;
        public LinearLayout meCmtLL;
        public TextView meCmtTV;
        public ImageView meDelBtn;
        public LinearLayout cmtsLL;

        /**
         * All listeners point to the adapter itself. The avatar and tips listeners are attached in
         * onBindItemVHolder.
         */
        public FFMainListViewHolder(View itemView) {
            super(itemView);

            root = (LinearLayout) itemView.findViewById(R.id.ff_list_root);
            avaterIV = ViewUtils.fIV(itemView, R.id.ff_list_avatarIV);
            nameTV = ViewUtils.fTV(itemView, R.id.ff_list_NameTV);
            tipsTV = ViewUtils.fTV(itemView, R.id.ff_list_tipsTV);
            followBtn = ViewUtils.fIV(itemView, R.id.ff_list_follow);
            captionTV = ViewUtils.fTV(itemView, R.id.ff_list_caption);
            talkCard = (TalkCard) itemView.findViewById(R.id.ff_list_talkCard);
            photoView = (FFPhotoView) itemView.findViewById(R.id.ff_list_photoView);
            menuLL = (LinearLayout) itemView.findViewById(R.id.ff_list_menuLL);
            cmtBtn = (PressImageView) itemView.findViewById(R.id.ff_list_cmtBtn);
            likeBtn = (PressImageView) itemView.findViewById(R.id.ff_list_likeBtn);
            moreBtn = (PressImageView) itemView.findViewById(R.id.ff_list_moreBtn);
            locationTV = ViewUtils.fTV(itemView, R.id.ff_list_location);
            timeTV = ViewUtils.fTV(itemView, R.id.ff_list_time);
            likesLL = (LinearLayout) itemView.findViewById(R.id.ff_list_likesLL);
            likesView = (PacLikesView) itemView.findViewById(R.id.ff_list_likesView);
            emoLL = (LinearLayout) itemView.findViewById(R.id.ff_list_emoView);
            emoTV = ViewUtils.fTV(itemView, R.id.ff_list_emoTV);
            emoIV = (GifImageView) itemView.findViewById(R.id.ff_list_emoIV);
            meCmtLL = (LinearLayout) itemView.findViewById(R.id.ff_me_cmtLL);
            meCmtTV = ViewUtils.fTV(itemView, R.id.ff_me_cmtTV);
            meDelBtn = ViewUtils.fIV(itemView, R.id.ff_me_delBtn);
            // Comment and more icons are tinted here for each new holder. The like icon comes from
            // the shared cache because bind changes it between its two states.
            cmtBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_comment_normal, APP_MAIN_COLOR));
            likeBtn.setImageBitmap(getLikeBmp(false));
            moreBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_more, APP_MAIN_COLOR));

            // One adapter instance handles clicks for every holder; the tags set during bind tell
            // the rows apart.
            nameTV.setOnClickListener(FFMainAdapter.this);
            cmtBtn.setOnClickListener(FFMainAdapter.this);
            likeBtn.setOnClickListener(FFMainAdapter.this);
            moreBtn.setOnClickListener(FFMainAdapter.this);
            meCmtLL.setOnClickListener(FFMainAdapter.this);
            root.setOnClickListener(FFMainAdapter.this);
            emoLL.setOnClickListener(FFMainAdapter.this);
            talkCard.setOnClickListener(FFMainAdapter.this);
            followBtn.setOnClickListener(FFMainAdapter.this);
            meDelBtn.setOnClickListener(FFMainAdapter.this);

            // Container that onBindItemVHolder refills with CommentView rows and the optional
            // expand row.
            cmtsLL = (LinearLayout) itemView.findViewById(R.id.ff_comments_list);

        }

    }

    /**
     * Header row showing the friend count. Tapping the row opens the friend list, and the add
     * button opens the share dialog to invite friends.
     */
    class FFMainListHeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout header;
        TextView tv;
        TextView addBtn;

        View.OnClickListener listener;

        /**
         * One listener serves both clickable views and switches on their ids.
         */
        public FFMainListHeaderHolder(View itemView) {
            super(itemView);

            header = (LinearLayout) itemView.findViewById(R.id.ff_main_list_header);
            tv = ViewUtils.fTV(itemView, R.id.ff_main_list_header_TV);
            addBtn = ViewUtils.fTV(itemView, R.id.ff_main_list_header_addBtn);

            // The header opens FFListActivity_. The add button shows ShareDialog with the THUtils
            // listener and records the FOF_AddFriends analytics event.
            listener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ff_main_list_header: {
                            Intent intent = new Intent(uiHelper.getUI().getActivity(), FFListActivity_.class);
                            uiHelper.getUI().startActivity(intent);
                            break;
                        }
                        case R.id.ff_main_list_header_addBtn: {
                            ShareDialog shareDialog = new ShareDialog();
                            shareDialog.listener = THUtils.getShareDialogClickListener((BaseActivity) uiHelper.getUI().getActivity());
                            shareDialog.show(uiHelper.getUI().getActivity().getSupportFragmentManager(), "ShareDialog");
                            UmengUtils.onEvent(uiHelper.getUI().getActivity(), "FOF_AddFriends");
                            break;
                        }
                    }
                }
            };
            header.setOnClickListener(listener);

            addBtn.setOnClickListener(listener);
        }
    }

    /**
     * 点击赞后触发的runnable,刷新index位置的itemView
     */
    private class LikeProcessRunnable implements Runnable {
        /**
         * Adapter position to rebind. It is replaced on each like click, since one instance is
         * shared.
         */
        int index;

        public LikeProcessRunnable(int position) {
            setIndex(position);
        }

        /**
         * Called on each like tap before the runnable is handed to THUtils.likeMessage.
         */
        public void setIndex(int position) {
            this.index = position;
        }

        @Override
        public void run() {
            // Rebinds the row so its like icon and likes list are drawn from the updated model.
            notifyItemChanged(index);
        }
    }

}
