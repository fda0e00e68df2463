/*
 * Profile header view that shows a user's avatar, background picture, up to four info lines and
 * action buttons, with the buttons chosen by the viewer's relationship in a FriendshipModel.
 * setData stores the user and relationship, then refreshData redraws everything from them.
 * setShowPhotosHeader toggles the grid header and recomputes bgHeight, which onMeasure then uses
 * as the header's fixed height. Clicks are routed by view id to the helper's menus, other
 * activities, chat, or server accept/reject calls; those callbacks update mData, redraw through
 * setData and post EventBus refresh events. The background overlay animBG is shown by showAnimBG
 * and faded out by hideAnimBG, sharing an AtomicBoolean with the caller.
 */
package com.soltefen.album.View.homePage.Me;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.EventBus.ListObjsEvent;
import com.soltefen.album.Model.EventBus.RefreshUserProfileEvent;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.chat.helper.ChatModelHelper;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.friends.ApplyFriendActivity;
import com.soltefen.album.View.friends.SameFriendsActivity_;
import com.soltefen.album.View.photoDetail.ffPhotoDetail.FFPhotoDetailActivity_;
import com.soltefen.album.View.profileDetail.ProfileBackgroundHelper;
import com.soltefen.album.View.setting.AccountManagerActivity_;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MeMainListHeader extends RelativeLayout implements View.OnClickListener {
    private ImageView bg;
    public ImageView animBG;
    private LinearLayout infoLL;
    private ImageView avatarIV;
    private TextView infoTV1;
    private TextView infoTV2;
    private TextView infoTV3;
    private TextView infoTV4;
    private TextView notificationTips;
    private LinearLayout twoBtns;
    private TextView twoBtn1;
    private TextView twoBtn2;
    private TextView singleBtn;
    private TextView addFriendsTips;
    private LinearLayout gridHeader;
    private TextView gridTitle;

    /**
     * Width for single buttons with a long label, such as the friend request result and contact
     * invite buttons.
     */
    private final int BTN_LONG_WIDTH = DeviceUtils.dpToPx(200);
    /**
     * Width for single buttons with a short label: edit profile, add friend and already invited.
     */
    private final int BTN_SHORT_WIDTH = DeviceUtils.dpToPx(120);
    /**
     * Screen height minus the status bar, used as the header height when the photo grid header is
     * hidden.
     */
    private final int HEIGHT_FULL_SCREEN = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight;
    private final int HEIGHT_IN_TAB_SCREEN = HEIGHT_FULL_SCREEN - (int)ResourceUtils.getDimension(R.dimen.main_tab_menu_height);
    /**
     * Height used when the photo grid header is shown below the profile.
     */
    private final int HEIGHT_HAS_PHOTOS = (int)ResourceUtils.getDimension(R.dimen.me_profile_header_short_height);
    /**
     * Stays -1 until calculationBGHeight first runs; onMeasure uses it as the header's own
     * measured height.
     */
    private int bgHeight = -1;
    private boolean isShowPhotosHeader = false;

    /**
     * Assigned only by the helper constructor; the XML constructor leaves it unset, and the
     * background, avatar and second-button handlers in onClick call it.
     */
    private MeMainHelper uiHelper;
    private FriendshipModel mData;
    private User mUser;
    /**
     * When true, calculationBGHeight adds the status bar height, so the header also fills the area
     * under a transparent status bar. Only read when calculationBGHeight runs, so a change takes
     * effect on the next setShowPhotosHeader call.
     */
    public boolean transparentStatusBarFalg;

    public MeMainListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Constructor for code-built headers; the helper is needed by the click handlers for menus and
     * progress dialogs.
     */
    public MeMainListHeader(Context context, MeMainHelper helper) {
        super(context);
        this.uiHelper = helper;
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout directly to this RelativeLayout, so the views looked up in
        // initData are children of this header.
        LayoutInflater.from(context).inflate(R.layout.me_main_header, this, true);
        initData();
    }

    private void initData() {
        bg = ViewUtils.fIV(this,R.id.me_main_headerBG);
        animBG = ViewUtils.fIV(this,R.id.me_main_headerAnimBG);
        infoLL = (LinearLayout) findViewById(R.id.me_main_infoLL);
        avatarIV = ViewUtils.fIV(this,R.id.me_main_headerAvatarIV);
        infoTV1 = ViewUtils.fTV(this,R.id.me_main_headerInfo1);
        infoTV2 = ViewUtils.fTV(this,R.id.me_main_headerInfo2);
        infoTV3 = ViewUtils.fTV(this,R.id.me_main_headerInfo3);
        infoTV4 = ViewUtils.fTV(this,R.id.me_main_headerInfo4);
        notificationTips = ViewUtils.fTV(this,R.id.me_main_headerNotificationTips);
        twoBtns = (LinearLayout) findViewById(R.id.me_main_headerTwoBtns);
        twoBtn1 = ViewUtils.fTV(this,R.id.me_main_headerTwoBtn1);
        twoBtn2 = ViewUtils.fTV(this,R.id.me_main_headerTwoBtn2);
        singleBtn = ViewUtils.fTV(this,R.id.me_main_headerSingleBtn);
        addFriendsTips = ViewUtils.fTV(this,R.id.me_main_headerAddFriendTips);
        gridHeader = (LinearLayout) findViewById(R.id.me_main_headerGridHeader);
        gridTitle = ViewUtils.fTV(this,R.id.me_main_headerGridTitle);

        avatarIV.setOnClickListener(this);
        bg.setOnClickListener(this);
        twoBtn1.setOnClickListener(this);
        twoBtn2.setOnClickListener(this);
        singleBtn.setOnClickListener(this);
        // A single listener handles all six clickable views, and onClick tells them apart by view
        // id.
        gridHeader.setOnClickListener(this);
    }

    /**
     * Stores the user and relationship and redraws. The header height is not recomputed here; that
     * happens only in setShowPhotosHeader.
     */
    public void setData(FriendshipModel data, User user) {
        mData = data;
        mUser = user;
        refreshData();
    }

    /**
     * Shows or hides the grid title row, then recomputes the header height, since the two modes
     * use different heights.
     */
    public void setShowPhotosHeader(boolean isPhotos) {
        isShowPhotosHeader = isPhotos;
        if (isShowPhotosHeader) {
            gridHeader.setVisibility(View.VISIBLE);
        } else {
            gridHeader.setVisibility(View.GONE);
        }
        calculationBGHeight();
    }

    public void setGridHeaderTitle(String title) {
        this.gridTitle.setText(title);
    }

    /**
     * Picks the header height: 0 with no user, which collapses the header, otherwise the short or
     * full-screen height plus the status bar when transparentStatusBarFalg is set. For example, a
     * short height of 300 px and a 60 px status bar with the flag set give 360. Layout is
     * requested only when the value changes, so repeated calls with the same mode cost nothing.
     */
    private void calculationBGHeight() {
        int toHeight;
        if (mUser == null) {
            toHeight = 0;
        } else {
            toHeight = isShowPhotosHeader
                   ? HEIGHT_HAS_PHOTOS + (transparentStatusBarFalg ? DeviceUtils.statusBarHeight : 0)
                   : HEIGHT_FULL_SCREEN + (transparentStatusBarFalg ? DeviceUtils.statusBarHeight : 0);
        }
        if (bgHeight != toHeight) {
            bgHeight = toHeight;
            requestLayout();
        }
    }
    /**
     * Rebuilds every part of the header from mUser and mData. The background is loaded into bg
     * first, then hideAnimBG fades the overlay and reloads it with the same picture.
     */
    public void refreshData() {
        String PicUrl = (mUser == null ? null : mUser.getProfile_picture());
        if (TextUtils.isEmpty(PicUrl)) {
            avatarIV.setImageResource(R.mipmap.image_head_default_t);
        } else {
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), PicUrl,
                    avatarIV, true, Float.MAX_VALUE, R.mipmap.image_head_default_t, null);
        }
        setPhotoToAnimBG(bg);
        hideAnimBG();

        setTextToView((mUser == null ? null : mUser.getGenderAndArea()), infoTV1);
        setTextToView((mUser == null ? null : mUser.getCOAndCareer()), infoTV2);
        // For an FF relationship the third line shows the shared note instead of the phone number.
        setTextToView((mData != null && mData.isFF() ? mData.shared_note : (mUser == null ? null : mUser.getPhone())), infoTV3);
        setTextToView((mUser == null ? null : mUser.getBio()), infoTV4);
        // Button layout runs after the info lines; it reads only mUser and mData, so the order
        // does not affect it.
        calculationBtnStyle();

        // User without an id: show the display name and a generated background
        if (mUser != null && TextUtils.isEmpty(mUser.getId())) {
            // Overrides the gender and area line set above with the display name, at a smaller
            // text size.
            setTextToView(mUser.getDisplayName(), infoTV1);
            infoTV1.setTextSize(14);

            // Replaces the background loaded by setPhotoToAnimBG with one picked from the length
            // of the display name, so a name of four characters always selects the background for
            // "4".
            MyImageLoader.displayPhotoWithGlide(getContext(), THImageLoaderHelper.getFullUrlFromWith(
                    THImageLoaderHelper.PHOTO_SIZE_HUGE,
                    ProfileBackgroundHelper.getRandomBackground(""+mUser.getDisplayName().length())),
                    bg, R.drawable.black_loading_bg, null);
        }

    }

    /**
     * Every refresh first hides all button groups and re-enables singleBtn, so no state from a
     * previous relationship remains. The branches are tested in order and the first match wins:
     * own profile, then stranger, invited, friend, friend request, contact user, FF.
     */
    private void calculationBtnStyle() {
        notificationTips.setVisibility(GONE);
        twoBtns.setVisibility(GONE);
        singleBtn.setVisibility(GONE);
        addFriendsTips.setVisibility(GONE);
        singleBtn.setEnabled(true);

        // On the viewer's own profile the relationship is ignored and only the edit button is
        // shown.
        if (mUser != null && GlobalVariables.isMe(mUser.getId())) {
            ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
            lp.width = BTN_SHORT_WIDTH;
            singleBtn.setLayoutParams(lp);
            whiteBGBtn(false,singleBtn);
            singleBtn.setText(R.string.personalEdit);
            singleBtn.setVisibility(VISIBLE);
        } else if (mData != null ) {
            if (mData.isStranger()) {
                ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
                lp.width = BTN_SHORT_WIDTH;
                singleBtn.setLayoutParams(lp);
                whiteBGBtn(false, singleBtn);
                singleBtn.setText(R.string.personalAddFriend);
                singleBtn.setVisibility(VISIBLE);
            } else if (mData.haveInvited())  {
                ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
                lp.width = BTN_SHORT_WIDTH;
                singleBtn.setLayoutParams(lp);
                whiteBGBtn(true,singleBtn);
                singleBtn.setText(R.string.personalAddedFriend);
                singleBtn.setEnabled(false);
                singleBtn.setVisibility(VISIBLE);
            } else if (mData.isFriend()) {
                twoBtn1.setText(R.string.sendMsg);
                // Builds the mutual friends label, adding " · " and the count when shared_number
                // is present, e.g. " · 3" after the label text for 3.
                StringBuffer sb = new StringBuffer();
                sb.append(StringUtils.getStringFromRes(R.string.sameFriends));
                if (mData.shared_number != null) {
                    sb.append(" · ");
                    sb.append(mData.shared_number);
                }
                twoBtn2.setText(sb.toString());
                twoBtns.setVisibility(VISIBLE);
            } else if (mData.isFriendrequest()) {
                notificationTips.setText(mData.getInvitationReason());
                notificationTips.setVisibility(VISIBLE);
                // A request that has already been answered shows a long single button with its
                // result instead of reject and accept.
                if (mData.friend_request.state == FriendRequest.State.Accept) {
                    ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
                    lp.width = BTN_LONG_WIDTH;
                    singleBtn.setLayoutParams(lp);
                    whiteBGBtn(false, singleBtn);
                    singleBtn.setText(R.string.friendRequestAccepted);
                    singleBtn.setVisibility(VISIBLE);
                }else if (mData.friend_request.state == FriendRequest.State.Refuse) {
                    ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
                    lp.width = BTN_LONG_WIDTH;
                    singleBtn.setLayoutParams(lp);
                    whiteBGBtn(false, singleBtn);
                    singleBtn.setText(R.string.friendRequestRefused);
                    singleBtn.setVisibility(VISIBLE);
                }else {
                    // An open request uses the pair as reject and accept; onClick maps twoBtn1 to
                    // reject and twoBtn2 to accept for requests.
                    twoBtn1.setText(R.string.reject);
                    twoBtn2.setText(R.string.accept);
                    twoBtns.setVisibility(VISIBLE);
                }
            } else if (mData.isContactUser()) {
                // The argument to getDisplayName is always false here, because this branch runs
                // only when isContactUser is true.
                notificationTips.setText(StringUtils.getStringFromRes(R.string.friendNewAddMsg, mUser.getDisplayName(!(mData.isContactUser()))));
                notificationTips.setVisibility(VISIBLE);
                ViewGroup.LayoutParams lp = singleBtn.getLayoutParams();
                lp.width = BTN_LONG_WIDTH;
                singleBtn.setLayoutParams(lp);
                whiteBGBtn(false,singleBtn);
                singleBtn.setText(R.string.friendNewAddBtn);
                singleBtn.setVisibility(VISIBLE);
            } else if (mData.isFF()) {
                // Add friend and start message; onClick maps these to askForFriend and a temporary
                // chat for the FF relationship.
                twoBtn1.setText(R.string.personalAddFriend);
                twoBtn2.setText(R.string.startMsg);
                twoBtns.setVisibility(VISIBLE);
                addFriendsTips.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Children are measured with at most bgHeight, and a negative value is clamped to 0. The
     * header then takes the parent's width size and exactly bgHeight as its height, whatever the
     * parent's height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec
                .makeMeasureSpec(bgHeight < 0 ? 0 : bgHeight, MeasureSpec.AT_MOST));
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth,
                bgHeight);
    }

    /**
     * Null or empty text hides the line with GONE, so missing profile fields take up no space.
     */
    private void setTextToView(String str, TextView view) {
        if (TextUtils.isEmpty(str)) {
            view.setVisibility(GONE);
        } else {
            view.setText(str);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * True gives gray text on a white button, used for the disabled invited state; false gives
     * white text on a translucent white outline.
     */
    private void whiteBGBtn(boolean isGray, TextView btn) {
        if (isGray) {
            btn.setTextColor(ResourceUtils.getColorResource(R.color.txt_gray));
            btn.setBackgroundResource(R.drawable.btn_white);
        } else {
            btn.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
            btn.setBackgroundResource(R.drawable.rectangle_white_transparent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background opens the more menu only on the viewer's own profile.
            case R.id.me_main_headerBG : {
                if (mUser != null && GlobalVariables.isMe(mUser.getId())) {
                    uiHelper.showMoreMenuDialog();
                }
            } break;
            case R.id.me_main_headerAvatarIV : {
                if (mUser != null) {
                    if (GlobalVariables.isMe(mUser.getId())) {
                        // Own avatar opens the menu with the "isAvatar" marker; another user's
                        // avatar opens the photo viewer.
                        uiHelper.showMoreMenuDialog("isAvatar");
                    } else {
                        Intent intent = new Intent(getContext(), FFPhotoDetailActivity_.class);
                        intent.putExtra("fromWhere", UserProfileActivity.class.getName());
                        intent.putExtra("clickToBack", true);
                        List<User> list = new ArrayList<User>();
                        list.add(mUser);
                        // The one-user list at index 0 is posted as a sticky event before the
                        // activity starts, so the viewer can still receive it once it registers.
                        EventBus.getDefault().postSticky(new ListObjsEvent(list, 0));
                        getContext().startActivity(intent);
                    }
                }
            } break;
            // The handlers for twoBtn1 and twoBtn2 mirror the labels set in calculationBtnStyle
            // for each relationship.
            case R.id.me_main_headerTwoBtn1 : {
                if (mData != null) {
                    if (mData.isFF()) {
                        askForFriend();
                    } else if (mData.isFriend()) {
                        pacTo();
                    } else if (mData.isFriendrequest()) {
                        reject ();
                    }
                }
            } break;
            case R.id.me_main_headerTwoBtn2 : {
                if (mData != null) {
                    if (mData.isFF()) {
                        // Creating the temporary chat runs on the NormalEngine pool, with a
                        // progress dialog shown before it and hidden at the end of the task. The
                        // cast requires the helper's UI to be a MeMainFragment.
                        uiHelper.getUI().showDataLoadProgressDialog();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The chat is created only when the user has an Easemob name; the
                                // dialog is hidden either way.
                                if (mData.user != null && !TextUtils.isEmpty(mData.user.getEasemob_username())) {
                                    ChatModelHelper.getInstance().createTmpChat(((MeMainFragment) uiHelper.getUI()).getActivity(), mData.user.getEasemob_username());
                                }
                                ((MeMainFragment) uiHelper.getUI()).hideProgressDialog();
                            }
                        });
                    } else if (mData.isFriend()) {
                        Intent intent = new Intent(getContext(), SameFriendsActivity_.class);
                        intent.putExtra("friendUserId",mUser.getId());
                        getContext().startActivity(intent);
                    } else if (mData.isFriendrequest()) {
                        accept();
                    }
                }

            } break;
            case R.id.me_main_headerSingleBtn : {
                if (mUser != null && GlobalVariables.isMe(mUser.getId())) {
                    Intent intent = new Intent(getContext(),AccountManagerActivity_.class);
                    getContext().startActivity(intent);
                } else if (mData != null ){
                    if (mData.isStranger()) {
                        askForFriend();
                    } else if (mData.isContactUser()) {
                        ShareDialog shareDialog = new ShareDialog();
                        // These handlers cast the context to BaseActivity and UserProfileActivity,
                        // so the header must be hosted in a UserProfileActivity for them to work.
                        shareDialog.listener = THUtils.getShareDialogClickListener((BaseActivity)getContext());
                        shareDialog.show(((UserProfileActivity)getContext()).getSupportFragmentManager(),
                                "ShareDialog");
                    }
                }
            } break;
            default: {
            } break;
        }
    }

    /**
     * Opens the friend application screen for mUser, passing its id and avatar URL.
     */
    private void askForFriend() {
        ApplyFriendActivity.applyToFriend(((UserProfileActivity)getContext()),
                mUser.getId(),mUser.getProfile_picture(),405);
    }

    /**
     * Opens a chat with the relationship's user only when it has an Easemob user name; otherwise
     * the tap does nothing.
     */
    protected void pacTo() {
        User pacToUser = mData.getUser();
        if (pacToUser != null && !TextUtils.isEmpty(pacToUser.getEasemob_username())) {
            ChatActivity.startChatActivity(getContext(), pacToUser.getEasemob_username(), true, null);
        }
    }

    /**
     * Accepts the pending request on the server; the progress dialog stays up until either
     * callback hides it.
     */
    private void accept() {
        if (mData.isFriendrequest()) {
            ((UserProfileActivity)getContext()).showDataLoadProgressDialog();

            UsersServiceFactory.friendAccept(mData.friend_request.getId(), new Callback<FriendRequest>() {
                @Override
                public void success(FriendRequest resFriendRequest, Response response) {
                    // The accepted request becomes the friend record and the relationship turns to
                    // "friend", so the redraw below shows the message and mutual friends buttons.
                    mData.friend = mData.friend_request;
                    mData.relationship = "friend";
                    // Saving the new friend to the phone's contacts is best effort; any exception
                    // is swallowed so the rest of the update still runs.
                    try {
                        ContactsDBDataLoader.insertContactToPhone(resFriendRequest
                                .getFriendUser().getDisplayName(), resFriendRequest.getFriendUser().getPhone());
                    } catch (Exception e) {}

                    // mData is handed to the factory before friend_request is cleared, while it
                    // still holds the request.
                    FriendsFactory.getInstance().finishFriendRequest(mData);
                    mUser = mData.getUser();
                    mData.friend_request = null;
                    setData(mData, mUser);

                    EventBus.getDefault().post(new RefreshUserProfileEvent(mUser.getId()));
                    // A friend chat is started only when the user has a non-empty id.
                    if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
                        ChatControlUtil.startFriendChat(mUser.getId(), true);
                    }
                    ((UserProfileActivity)getContext()).hideProgressDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showAnyWhere(R.string.saveFail);
                    ((UserProfileActivity)getContext()).hideProgressDialog();
                }
            });
        }
    }

    /**
     * Rejects the pending request on the server, using the same progress dialog handling as
     * accept.
     */
    private void reject() {
        if (mData.isFriendrequest()) {
            ((UserProfileActivity)getContext()).showDataLoadProgressDialog();
            UsersServiceFactory.friendReject(mData.friend_request.getId(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    // After a rejection the relationship becomes a plain "user" and the request is
                    // cleared. FriendUpdateEvent is also posted so friend lists can reload.
                    mData.relationship = "user";

                    FriendsFactory.getInstance().finishFriendRequest(mData);
                    mUser = mData.getUser();
                    mData.friend_request = null;
                    setData(mData, mUser);
                    EventBus.getDefault().post(new RefreshUserProfileEvent(mUser.getId()));
                    EventBus.getDefault().post(new FriendUpdateEvent());
                    ((UserProfileActivity)getContext()).hideProgressDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showAnyWhere(R.string.saveFail);
                    ((UserProfileActivity)getContext()).hideProgressDialog();
                }
            });
        }
    }

    /**
     * Guards against starting a second fade while one is running; it is reset when the fade ends
     * or when no fade is needed.
     */
    boolean isHideAniming = false;
    private void hideAnimBG() {
        if (!isHideAniming) {
            isHideAniming = true;
            // A visible overlay fades from full opacity to 0 over one second. At the end it resets
            // the shared visibility flag, is hidden and is reloaded with the current background,
            // so the next showAnimBG shows the current picture.
            if (animBG.getVisibility() == View.VISIBLE) {
                animBG.setAlpha(1.0f);
                animBG.animate().alpha(0.0f).setDuration(1000).setListener(new AnimUtil.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The flag exists only after showAnimBG has been called, hence the null
                        // check.
                        if (isShowAnimBG != null) {
                            isShowAnimBG.set(false);
                        }
                        animBG.setVisibility(GONE);
                        animBG.clearAnimation();
                        setPhotoToAnimBG(animBG);
                        isHideAniming = false;
                    }
                }).start();
            } else {
                // A hidden overlay needs no fade; it is only reloaded with the current background.
                setPhotoToAnimBG(animBG);
                isHideAniming = false;
            }
        }
    }

    /**
     * Chooses the picture in this order: the user's background URL, then a background derived from
     * the phone number, then the black placeholder drawable. With no user the image is cleared.
     */
    private void setPhotoToAnimBG(ImageView bgIV) {
        if (mUser == null) {
            bgIV.setImageBitmap(null);
            return;
        }
        String bgUrl = mUser.getBackground_picture();
        if (TextUtils.isEmpty(bgUrl) && !TextUtils.isEmpty(mUser.getPhone())) {
            // A user with no background but a phone number always gets the same derived background
            // for that number.
            bgUrl = ProfileBackgroundHelper.getRandomBackground(mUser.getPhone());
        }
        if (TextUtils.isEmpty(bgUrl)) {
            bgIV.setImageResource(R.drawable.black_loading_bg);
            return;
        }
        // The chosen URL is expanded to the huge photo size before Glide loads it, with the
        // placeholder shown while loading.
        MyImageLoader.displayPhotoWithGlide(getContext(), THImageLoaderHelper.getFullUrlFromWith(
                THImageLoaderHelper.PHOTO_SIZE_HUGE, bgUrl), bgIV, R.drawable.black_loading_bg, null);
    }

    AtomicBoolean isShowAnimBG;
    /**
     * Keeps the caller's flag so the end of the fade in hideAnimBG can set it back to false. The
     * overlay is made visible only when the flag is true; this method never hides it.
     */
    public void showAnimBG(AtomicBoolean isAnimBGVisibility) {
        isShowAnimBG = isAnimBGVisibility;
        if (isAnimBGVisibility.get()) {
            animBG.setVisibility(View.VISIBLE);
        }
    }

}
