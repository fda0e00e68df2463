/*
 * Shows one shared item (a talk card, a mood or a photo set) with its likes and comments. It
 * builds a header view inside the comment list, fills it from the activity's mData, and binds the
 * comments and the like row to adapters. The helper stores every view reference and the comment
 * adapter on the activity it wraps, so init (run by the constructor) must come before refreshData.
 * refreshData fills the header, redraws the like state through likeProcessRunnable and then
 * reloads the comments. Deletions run their network calls on NormalEngine's pool, and a post
 * deletion ends in a lazily built Retrofit callback that closes the screen.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.Model.EventBus.FFPhotoDetailEvent;
import com.soltefen.album.Model.SocialData.MoodBean;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenu;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuCreator;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuItem;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DateUtils;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.homePage.FFriends.FFPhotoView;
import com.soltefen.album.View.homePage.FFriends.TalkCard;
import com.soltefen.album.View.homePage.Me.MeMainFragment;
import com.soltefen.album.View.homePage.Me.MyPhotosFragment;
import com.soltefen.album.View.manager.TalkDetailActivity_;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.View.utils.PressImageView;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles action bar taps, list scroll states and comment row taps; init registers it as the
 * comment adapter's clickListener.
 */
public class CommentsDetailActivityHelper extends BaseUIHelper<CommentsDetailActivity> implements
        THActionBar.OnTHActionBarClickListener, AbsListView.OnScrollListener, CommentAdapter.CommentAdapterClickListener {
    /**
     * Built once by initDeleteCallback and shared by the action bar's delete and the more-menu;
     * null until either is first used.
     */
    private Callback deleteCallback;
    /**
     * True while the user drags or the list flings, false once it is idle, so onScroll calls that
     * come while the list is idle leave the comment bar alone.
     */
    private boolean isReallyTouch;
    /**
     * Feeds the horizontal like row; every run of likeProcessRunnable replaces its whole data set.
     */
    private LikeAdapter likeAdapter;

    public CommentsDetailActivityHelper(CommentsDetailActivity activity) {
        super(activity);
        // Field initializers such as clickListener and likeProcessRunnable have already run by
        // this point, because Java runs them after super and before the rest of the constructor
        // body, so init can hand them to views.
        init();
    }

    private void init() {
        // The creator adds exactly one red, 60dp-wide delete item to each row, so the menu click
        // listener below only ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getUI());
                int col = ResourceUtils.getColorResource(R.color.phone_plus_red);
                deleteItem.setBackground(new ColorDrawable(col));
                deleteItem.setWidth((int) DeviceUtils.dpToPx(60));
                deleteItem.setIcon(R.mipmap.btn_icon_list_delete_white);
                menu.addMenuItem(deleteItem);
            }
        };
        // Inflated against commentLV with attachToRoot false, so the list's layout params apply
        // but the view is only attached by addHeaderView.
        getUI().headerLayout = (LinearLayout) LayoutInflater.from(getUI()).inflate(R.layout.comment_likes_head, getUI().commentLV, false);
        // initHeaderView reads every header child from headerLayout, so headerLayout has to be
        // assigned first.
        initHeaderView();
        // Added before setAdapter, as older ListView versions require. The last argument false
        // makes the header unselectable, so taps on it are not treated as list item clicks.
        getUI().commentLV.addHeaderView(getUI().headerLayout, null, false);
        getUI().adapter = new CommentAdapter(getUI());
        getUI().adapter.clickListener = this;
        getUI().commentLV.setAdapter(getUI().adapter);
        getUI().commentLV.setMenuCreator(creator);
        getUI().commentLV.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // When offline it shows a toast and breaks before removing anything, so
                        // the row stays in the list.
                        if (!NetworkUtil.getInstance().isNetworkConn()) {
                            ToastUtils.show(R.string.networkError);
                            break;
                        }
                        final MomentComments bean = getUI().adapter.getItem(position);
                        // The row leaves the list at once, and the server deletion then runs on
                        // NormalEngine's pool without the UI waiting for it.
                        getUI().adapter.removeData(bean);
                        getUI().adapter.notifyDataSetChanged();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                FFShowServiceFactory.deleteCmt(bean.getId());
                            }
                        });
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Everything comes from getUI().mData, so mData must be set before this is called. The header
     * takes one of three shapes: talk, mood, or photos with a caption.
     */
    public void refreshData() {
        final FFShowItemModel data = getUI().mData;
        // The action bar's delete icon appears only when the screen is not in isFOF mode and the
        // item's user_id is the current user. Otherwise the icon is cleared.
        if (!getUI().isFOF && (GlobalVariables.isMe(data.user_id))) {
            getUI().actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_list_delete_normal,
                    ResourceUtils.getColorResource(R.color.app_main_color)));
        } else {
            getUI().actionBar.setRightIconBmp(null);
        }
        MyImageLoader.displayUserAvatar(data.profile_picture, getUI().avatarIV);
        getUI().nameTV.setText(data.user_name);
        // With an empty location only the relative time shows, and otherwise the location is
        // appended after " · ".
        getUI().tipsTV.setText(DateUtils.getDistanceNowTime(data.created_at.getTime())
                + (TextUtils.isEmpty(data.location) ? "" : " · " + data.location));
        getUI().cmtBar.setData(data, null, null);

        ProfileUtil.setOnClickListenerForProfileActivity(getUI().avatarIV, data.user_id);

        // For talk items the caption and photos are hidden and the talk card is shown. The name
        // line gets a gray suffix built as an HTML font tag whose color string comes from
        // Color2String.
        if (data.isTalkType()) {
            getUI().captionTV.setVisibility(View.GONE);
            getUI().photoView.setVisibility(View.GONE);
            getUI().nameTV.setText(Html.fromHtml(data.user_name + "<font color='" + ResourceUtils.Color2String(ResourceUtils
                    .getColorResource(R.color.txt_hintGray)) + "'> " +
                    StringUtils.getStringFromRes(R.string.sendTalkTips) + "</font>"));
            getUI().talkCard.setData(data);
            getUI().talkCard.setVisibility(View.VISIBLE);
        } else if (data.isMoodType()) {
            getUI().captionTV.setVisibility(View.GONE);
            getUI().photoView.setVisibility(View.GONE);
            // The result is either a MoodBean, whose bundled PNG is set directly, or any other
            // object, which is handed to the image loader as it is.
            Object imgUrl = EmoHelperKt.getMoodBeanWithName(data);
            if (imgUrl instanceof MoodBean) {
                getUI().emoIV.setImageResource(((MoodBean) imgUrl).pngResId);
            } else {
                MyImageLoader.displayAnything(imgUrl, getUI().emoIV);
            }
            getUI().emoTV.setText(data.note);
            getUI().emoLL.setVisibility(View.VISIBLE);
            // For an outdated mood the like button is disabled and tinted gray, showing the
            // pressed or normal icon according to hasLiked.
            if (data.isMoodOutdated()) {
                getUI().likeBtn.setEnabled(false);
                if (data.hasLiked()) {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor
                            (R.mipmap.btn_icon_like_pressed, DISABLE_LIKE_COLOR));
                } else {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor
                            (R.mipmap.btn_icon_like_normal, DISABLE_LIKE_COLOR));
                }
            }
            // In mood layout the button row's left margin is set to zero.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getUI().btnLL.getLayoutParams();
            lp.leftMargin = 0;
            getUI().btnLL.setLayoutParams(lp);
        } else {
            getUI().emoLL.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.note)) {
                getUI().captionTV.setVisibility(View.GONE);
            } else {
                getUI().captionTV.setText(data.note);
                getUI().captionTV.setVisibility(View.VISIBLE);
            }
            getUI().photoView.setData(data.moments);
            getUI().photoView.setVisibility(View.VISIBLE);
        }
        // The location appears both in tipsTV above and in its own locationTV here.
        if (TextUtils.isEmpty(data.location)) {
            getUI().locationTV.setVisibility(View.GONE);
        } else {
            getUI().locationTV.setText(data.location);
            getUI().locationTV.setVisibility(View.VISIBLE);
        }
        getUI().dateTV.setText(DateUtils.getDistanceNowTime(data.created_at.getTime()));
        // Run directly rather than posted, so the like button and like row are current before the
        // comments load. The same runnable is also passed to THUtils.likeMessage from the like
        // button.
        likeProcessRunnable.run();

        refreshCommentsData();
    }

    /**
     * Caches every header view on the activity and wires the listeners. The talk card, mood area,
     * like and more buttons all share clickListener, which switches on the view id.
     */
    private void initHeaderView() {
        View headerView = getUI().headerLayout;
        getUI().avatarIV = (ImageView) headerView.findViewById(R.id.group_list_avatarIV);
        getUI().nameTV = (TextView) headerView.findViewById(R.id.group_list_NameTV);
        getUI().tipsTV = (TextView) headerView.findViewById(R.id.group_list_tipsTV);
        getUI().talkCard = (TalkCard) headerView.findViewById(R.id.group_list_talkCard);
        getUI().captionTV = ViewUtils.fTV(headerView, R.id.group_list_caption);
        getUI().photoView = (FFPhotoView) headerView.findViewById(R.id.group_list_photoView);
        getUI().emoLL = (LinearLayout) headerView.findViewById(R.id.group_list_emoView);
        getUI().emoIV = (GifImageView) headerView.findViewById(R.id.group_list_emoIV);
        getUI().emoTV = ViewUtils.fTV(headerView, R.id.group_list_emoTV);
        getUI().btnLL = (LinearLayout) headerView.findViewById(R.id.group_list_btnLL);
        getUI().likeBtn = (PressImageView) headerView.findViewById(R.id.group_list_likeBtn);
        getUI().moreBtn = (PressImageView) headerView.findViewById(R.id.group_list_moreBtn);
        getUI().locationTV = (TextView) headerView.findViewById(R.id.group_list_location);
        getUI().dateTV = (TextView) headerView.findViewById(R.id.group_list_dateTV);
        getUI().likesView = (RecyclerView) headerView.findViewById(R.id.pac_comment_likeView);

        getUI().headerBottomDivider = headerView.findViewById(R.id.comment_likesHeadBottomDivider);

        getUI().talkCard.setOnClickListener(clickListener);
        getUI().emoLL.setOnClickListener(clickListener);
        // This is a field initializer, so it is already non-null by the time init calls this
        // method.
        getUI().photoView.listener = photoViewClickListener;

        // Both buttons start with the app main color; likeProcessRunnable later swaps the like
        // icon according to the liked and outdated state.
        getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_like_normal, ResourceUtils
                .getColorResource(R.color.app_main_color)));
        getUI().moreBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_more, ResourceUtils
                .getColorResource(R.color.app_main_color)));

        getUI().likeBtn.setOnClickListener(clickListener);
        getUI().moreBtn.setOnClickListener(clickListener);

        // Laid out horizontally and not reversed; the newest-first order comes from reversing the
        // data in likeProcessRunnable.
        LinearLayoutManager llm = new LinearLayoutManager(getUI(), LinearLayoutManager.HORIZONTAL, false);
        getUI().likesView.setLayoutManager(llm);
        likeAdapter = new LikeAdapter();
        getUI().likesView.setAdapter(likeAdapter);
    }


    @Override
    public void destory() {

    }


    /**
     * Tracks whether the user is actually moving the list; only SCROLL_STATE_IDLE clears the flag.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isReallyTouch = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isReallyTouch = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires at most once per reply target: needResetCmtBar is set when the bar opens toward a
        // comment or user. The first real scroll clears it, resets the bar to the item with no
        // target and hides the keyboard.
        if (isReallyTouch && needResetCmtBar) {
            needResetCmtBar = false;
            getUI().cmtBar.setData(getUI().mData, null, null);
            getUI().hideSoftInput();
        }
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // 0: left button, 1: right button
        if (btn == 0) {
            getUI().onBackPressed();
        } else if (btn == 1) {
            // Button 1 skips the menu dialog and calls the same more-menu listener directly with
            // id 0 and a delete item wrapping mData. deleteCallback must exist first, so it is
            // built here.
            initDeleteCallback();
            THUtils.getFFMoreMenuClickListener(getUI(), deleteCallback)
                    .onSelected(0, new MenuBaseItem(R.string.delete, R.string.delete, getUI().mData));
        }
    }

    /**
     * Tapping someone else's comment opens the comment bar replying to mc. Tapping one of the
     * user's own comments offers to delete it instead.
     */
    @Override
    public void commentItemClick(final int index, View view, final MomentComments mc) {
        final User me = GlobalVariables.getUser();
        if (!me.getId().equals(mc.getUser_id())) {
            getUI().cmtBar.show(getUI().mData, getUI().isFOF, mc);
            needResetCmtBar = true;
            SoltefenApplication.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // The +1 skips the header, which sits at list position 0, so comment index 2
                    // is at list position 3. This runs on the UI thread after a 250 ms delay.
                    getUI().commentLV.setSelection(index + 1);
                }
            }, 250);
        } else {
            showDeleteCmtDialog(index, getUI().mData, mc); // 删除评论
        }
    }

    /**
     * menuList is built only on the first call, so its item keeps the first comment. The deletion
     * below uses the mc captured by this call's listener, so it always targets the comment just
     * tapped.
     */
    private void showDeleteCmtDialog(int index, final FFShowItemModel data, final MomentComments mc) {
        if (menuList == null) {
            MenuBaseItem menu = new MenuBaseItem(R.string.delete_comment, R.string.delete_comment,
                    R.mipmap.image_control_delete, mc);
            menuList = new ArrayList<>();
            menuList.add(menu);
        }
        MenuBaseFragment.OnSelectedListener menuListener = new MenuBaseFragment.OnSelectedListener() {
            @Override
            public void onSelected(int id, MenuBaseItem item) {
                if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkError);
                } else {
                    // The progress dialog stays up until the worker has finished the request.
                    getUI().showDataLoadProgressDialog();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // deleteCmt runs on the pool and returns whether the server deleted
                            // the comment; on false only a failure toast is shown.
                            boolean flag = FFShowServiceFactory.deleteCmt(mc.getId());
                            if (flag) {
                                List<MomentComments> cmts = data.comments;
                                // An explicit iterator lets the comment be removed during
                                // iteration without a ConcurrentModificationException. The loop
                                // stops at the first id match.
                                for (Iterator<MomentComments> iterator = cmts.iterator(); iterator.hasNext(); ) {
                                    MomentComments mc2 = iterator.next();
                                    if (mc2.getId().equals(mc.getId())) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                if (getUI() != null) getUI().notifyDataSetChanged();
                            } else {
                                ToastUtils.show(R.string.delete_fail);
                            }
                            getUI().hideProgressDialog();
                        }
                    });
                }
            }
        };
        MenuBaseFragment.showMenuDailog(menuList, getUI().getSupportFragmentManager(), menuListener);

    }


    /**
     * Holds the root, avatar and like-type icon of one like_item row.
     */
    private class LikeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView avatarView;
        ImageView typeView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.like_item_root);
            avatarView = ViewUtils.fIV(itemView, R.id.like_item_avatarIV);
            typeView = ViewUtils.fIV(itemView, R.id.like_item_typeIV);
        }
    }

    /**
     * Binds each like entry, stored as a MomentComments, to a like_item row through the
     * BaseRecycleViewAdapter hooks.
     */
    private class LikeAdapter extends BaseRecycleViewAdapter<MomentComments, LikeViewHolder> {

        @Override
        public int setLayoutContent() {
            return R.layout.like_item;
        }

        @Override
        public LikeViewHolder createNewViewHolder(View rootView) {
            return new LikeViewHolder(rootView);
        }

        @Override
        public void onBaseBindViewHolder(LikeViewHolder holder, int position) {
            final MomentComments data = getDataWithPosition(position);
            MyImageLoader.displayUserAvatar(data.getProfile_picture(), holder.avatarView);
            // The icon comes from EmoHelperKt as either a resource or a URL, and displayAnything
            // takes either.
            MyImageLoader.displayAnything(EmoHelperKt.getLikeResOrUrlWithName(data), holder.typeView);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id and display name are copied, since showAvatarDialog uses nothing
                    // else.
                    User tmpUser = new User();
                    tmpUser.setId(data.getUser_id());
                    tmpUser.setName(data.getDisplay_name());
                    showAvatarDialog(tmpUser);
                }
            });
        }
    }

    /**
     * The reply and home-page menu appears only when the liker is someone else and the item
     * belongs to the current user. In every other case the profile opens straight away.
     */
    private void showAvatarDialog(final User user) {
        if (!GlobalVariables.isMe(user.getId()) && GlobalVariables.isMe(getUI().mData.user_id)) {
            MenuBaseItem menu1 = new MenuBaseItem(StringUtils.getStringFromRes(R.string.coments_like, user.getDisplayName()),
                    R.string.coments_like, R.mipmap.image_control_reply, null);
            MenuBaseItem menu2 = new MenuBaseItem(StringUtils.getStringFromRes(R.string.enter_homepage, user.getDisplayName()),
                    R.string.enter_homepage, R.mipmap.image_control_home, null);
            List<MenuBaseItem> avatarMenu = new ArrayList<MenuBaseItem>();
            avatarMenu.add(menu1);
            avatarMenu.add(menu2);

            MenuBaseFragment.OnSelectedListener avatarListener = new MenuBaseFragment.OnSelectedListener() {
                @Override
                public void onSelected(int id, MenuBaseItem item) {
                    // The switch treats id 0 as the reply item and id 1 as the home-page item,
                    // matching their order in avatarMenu.
                    switch (id) {
                        case 0:
                            SoltefenApplication.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After a 200 ms delay the bar opens with the liker as its
                                    // target, and needResetCmtBar is set so the next real scroll
                                    // resets it.
                                    getUI().cmtBar.show(getUI().mData,
                                            getUI().isFOF, user);
                                    needResetCmtBar = true;
                                }
                            }, 200);
                            break;
                        case 1:
                            ProfileUtil.startProfileActivity(getUI(), user.getId());
                            break;
                        default:
                            break;
                    }
                }
            };
            MenuBaseFragment.showMenuDailog(avatarMenu, getUI().getSupportFragmentManager(), avatarListener);
        } else {
            ProfileUtil.startProfileActivity(getUI(), user.getId());
        }
    }

    /**
     * Set when the comment bar is opened toward a specific comment or user, and cleared by the
     * first touch-driven onScroll.
     */
    boolean needResetCmtBar = false;


    /**
     * The adapter receives mData.comments itself, so later changes to that list appear after the
     * next notifyDataSetChanged.
     */
    private void refreshCommentsData() {
        getUI().adapter.setData(getUI().mData.comments);
        getUI().adapter.notifyDataSetChanged();
        if (getUI().scrollToBottom) {
            // scrollToBottom is a one-shot flag and is cleared before scrolling. With 3 comments
            // getCount is 3, and list position 3 is the last comment because the header takes
            // position 0.
            getUI().scrollToBottom = false;
            getUI().commentLV.setSelection(getUI().adapter.getCount());
        }
    }


    FFPhotoView.FFPhotoViewClickListener photoViewClickListener = new FFPhotoView.FFPhotoViewClickListener() {
        @Override
        public void onFFPhotoViewClick(int index, View view) {
            // The event is posted sticky before the activity starts, so the detail screen can
            // still read the tapped index and item after it is created.
            EventBus.getDefault().postSticky(new FFPhotoDetailEvent(index, getUI().mData));
            Intent intent = new Intent(view.getContext(), FFPhotoDetailActivity_.class);
            view.getContext().startActivity(intent);
        }
    };

    /**
     * Cached by showDeleteCmtDialog on its first call and reused for every later delete-comment
     * dialog.
     */
    List<MenuBaseItem> menuList;

    /**
     * Shared by the header's talk card, mood area and like and more buttons, and dispatched by
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_list_talkCard:
                    Intent intent = new Intent(getUI(), TalkDetailActivity_.class);
                    // The whole item is posted as a sticky event for TalkDetailActivity_ to pick
                    // up once it starts.
                    EventBus.getDefault().postSticky(getUI().mData);
                    getUI().startActivity(intent);
                    break;
                case R.id.group_list_likeBtn:
                    THUtils.likeMessage(v, getUI().mData, likeProcessRunnable);
                    break;
                case R.id.group_list_moreBtn:
                    List<MenuBaseItem> list = new ArrayList<MenuBaseItem>();
                    // The item's owner gets a delete entry and anyone else gets a report entry.
                    // Both go to the same THUtils listener together with deleteCallback.
                    if (getUI().mData.user_id.equals(GlobalVariables.getUser().getId())) {
                        list.add(new MenuBaseItem(R.string.delete, R.string.delete,
                                R.mipmap.image_control_delete, getUI().mData));
                    } else {
                        list.add(new MenuBaseItem(R.string.report, R.string.report,
                                R.mipmap.image_control_report, getUI().mData));
                    }
                    initDeleteCallback();
                    MenuBaseFragment.showMenuDailog(list, getUI().getSupportFragmentManager(),
                            THUtils.getFFMoreMenuClickListener(getUI(), deleteCallback));
                    break;
                case R.id.group_list_emoView:
                    // Only bundled moods animate: the GIF replaces the PNG and is reset to its
                    // first frame. When a loop completes, the listener puts the PNG back. Moods
                    // shown from an image URL do nothing on tap.
                    final GifImageView gib = (GifImageView) v.findViewById(R.id.group_list_emoIV);
                    final Object moodBean = EmoHelperKt.getMoodBeanWithName(getUI().mData);
                    if (moodBean instanceof MoodBean) {
                        gib.setImageResource(((MoodBean) moodBean).gifResId);
                        ((GifDrawable) gib.getDrawable()).addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                gib.setImageResource(((MoodBean) moodBean).pngResId);
                            }
                        });
                        ((GifDrawable) gib.getDrawable()).reset();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Both colors are read once, when the helper is constructed.
     */
    private final int APP_MAIN_COLOR = ResourceUtils.getColorResource(R.color.app_main_color);
    private final int DISABLE_LIKE_COLOR = ResourceUtils.getColorResource(R.color.btn_lightGray_normal);
    /**
     * The icon tint depends on two flags. An outdated item gets a disabled button in gray, and any
     * other item gets the main color. The pressed icon is used when the user has liked the item.
     */
    private Runnable likeProcessRunnable = new Runnable() {
        @Override
        public void run() {
            if (getUI().mData.isMoodOutdated()) {
                getUI().likeBtn.setEnabled(false);
                if (getUI().mData.hasLiked()) {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_like_pressed, DISABLE_LIKE_COLOR));
                } else {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_like_normal, DISABLE_LIKE_COLOR));
                }
            } else {
                if (getUI().mData.hasLiked()) {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_like_pressed, APP_MAIN_COLOR));
                } else {
                    getUI().likeBtn.setImageBitmap(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_like_normal, APP_MAIN_COLOR));
                }
            }

            // The like row is hidden when likes is null or empty.
            if (getUI().mData.likes == null || getUI().mData.likes.size() < 1) {
                getUI().likesView.setVisibility(View.GONE);
            } else {
                // A reversed copy is shown so mData.likes keeps its order. For example, likes A,
                // B, C are displayed as C, B, A.
                List<MomentComments> tmpList = new ArrayList<>(getUI().mData.likes);
                Collections.reverse(tmpList);
                likeAdapter.setData(tmpList);
                likeAdapter.notifyDataSetChanged();
                getUI().likesView.setVisibility(View.VISIBLE);
            }
            // The cache is refreshed with this item on every run, so other screens read the same
            // like state.
            GlobalVariables.refreshFOFInCache(getUI().mData);
        }
    };

    /**
     * Builds the callback only on the first call and reuses it afterwards.
     */
    private void initDeleteCallback() {
        if (deleteCallback == null) {
            deleteCallback = new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // Copied into a final local so the worker runnable below can still use it.
                    final String deleteId = getUI().mData.id;
                    // fromWhere holds a class name. When the screen was opened from MeMainFragment
                    // or MyPhotosFragment, it returns result code 888 with the deleted id under
                    // "id" and closes.
                    if (getUI() != null && (MeMainFragment.class.getName().equals(getUI().fromWhere) ||
                            MyPhotosFragment.class.getName().equals(getUI().fromWhere))) {
                        Intent intent = new Intent();
                        intent.putExtra("id", deleteId);
                        getUI().setResult(888, intent);
                        ToastUtils.show(R.string.delete_success);
                        getUI().onBackPressed();
                        getUI().hideProgressDialog();
                    } else {
                        // For any other caller the item is first removed from local data through
                        // deleteFOFMsg on the pool. Closing the screen then runs on the UI thread.
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                THUtils.deleteFOFMsg(deleteId);
                                ToastUtils.show(R.string.delete_success);
                                getUI().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUI().onBackPressed();
                                        getUI().hideProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the screen stays open; only a toast is shown and the progress
                    // dialog is dismissed.
                    ToastUtils.show(R.string.delete_fail);
                    getUI().hideProgressDialog();
                }
            };
        }
    }
}
