/*
 * Shows one person's profile page (avatar, name, basic details, background picture) and, below it,
 * action buttons chosen by the viewer's relationship to that person. On start it takes a
 * friendship model from a sticky PeopleProfileEvent and draws what it already has. It then either
 * asks the server directly, or first looks in the local database on a worker thread and then asks
 * the server. Server replies come through infoCallback, which replaces mFriendshipModel, mUser and
 * userId and redraws. Button clicks and activity results change the relationship string locally,
 * redraw at once, and usually query the server again so the page ends up matching the server's
 * state.
 */
package com.soltefen.album.View.profileDetail;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.SocialDataFactory;
import com.dalvetec.upload.helper.UploadFormater;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.EventBus.GroupAddEvent;
import com.soltefen.album.Model.EventBus.PeopleProfileEvent;
import com.soltefen.album.Model.EventBus.RefreshHomepageEvent;
import com.soltefen.album.Model.EventBus.SwitchFolderEvent;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.User.FriendInvitationModel;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.DataCallback;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.imageLoader.THImageLoaderHelper;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.friends.ApplyFriendActivity_;
import com.soltefen.album.View.friends.SameFriendsActivity_;
import com.soltefen.album.View.setting.AccountManagerActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Community;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.people_profile_activity)
public class PeopleProfileActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    public static final String UserId = "userId";
    public static final String ContactUserId = "contactUserId";
    public static final String ContactUserPhone = "phone";
    public static final String FriendShip = "FriendShip";
    /**
     * Starts as the extra but is replaced by the id from the cached model, the server reply or a
     * phone search; when it is empty, updateFromServer looks the person up by phone instead.
     */
    @Extra(UserId)
    public String userId;
    /**
     * Taken from the loaded User and reset to null at the start of initUserData, so a previous
     * person's number is not reused for the database lookup or the background choice.
     */
    String phone = null;
    String phoneCode = null;
    @ViewById(R.id.people_info_AB)
    THActionBar actionBar;
    @ViewById(R.id.personal_background)
    ImageView personal_background;
    @ViewById(R.id.personal_anim_bg)
    ImageView personal_anim_bg;
    @ViewById(R.id.personal_invition_msg)
    TextView personal_invition_msg;
    @ViewById(R.id.personal_avatarIV)
    ImageView avatarIV;
    @ViewById(R.id.personal_base_info)
    TextView userBaseInfo;
    @ViewById(R.id.personal_school)
    TextView userSchool;
    @ViewById(R.id.personal_intro)
    TextView userIntro;
    @ViewById(R.id.peopleProfileStateBtn)
    TextView stateBtn;
    @ViewById(R.id.btnAccept)
    TextView btnAccept;
    @ViewById(R.id.btnReject)
    TextView btnReject;
    @ViewById(R.id.btnPacTo)
    TextView btnPacTo;
    @ViewById(R.id.btnNewAddContact)
    TextView btnNewAddContact;
    @ViewById(R.id.tvNewAddContactTip)
    TextView tvNewAddContactTip;
    @ViewById(R.id.btnAdded)
    TextView btnAdded;
    @ViewById(R.id.layoutDealFriendBtn)
    View layoutDealFriendBtn;
    @ViewById(R.id.layoutNewAddContact)
    View layoutNewAddContact;
    @ViewById(R.id.layoutFriendBtn)
    View layoutFriendBtn;
    /**
     * Null means no relationship data yet; isUnknownUesr relies on that to show the progress
     * dialog and to keep all action buttons hidden.
     */
    public FriendshipModel mFriendshipModel;
    private User mUser;

    /**
     * Accepts a reply only when its userId equals the current userId ignoring case; a reply for
     * any other id, such as a late answer for a person shown before, goes to failure, which only
     * hides the progress dialog.
     */
    retrofit.Callback<FriendshipModel> infoCallback = new retrofit.Callback<FriendshipModel>() {
        @Override
        public void success(FriendshipModel friendshipModel, Response response) {
            if (!TextUtils.isEmpty(friendshipModel.getUserId()) && friendshipModel.getUserId().equalsIgnoreCase(userId)) {
                //服务端补的好友关系
                mFriendshipModel = friendshipModel;
                mUser = mFriendshipModel.getUser();
                // The existing phone and phoneCode are kept when the server's user has no phone,
                // so the phone-based background and the dial and add-contact actions still have a
                // number.
                if (!TextUtils.isEmpty(mUser.getPhone())) {
                    phone = mUser.getPhone();
                    phoneCode = mUser.getPhone_code();
                }
                // Adopts the server's spelling of the id, which can differ in case from the
                // requested one.
                userId = mUser.getId();
                refreshUserInfo();
                hideProgressDialog();
            } else {
                // Mismatches are routed through failure so the dialog is hidden in one place.
                failure((RetrofitError) null);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
        }
    };

    @AfterViews
    public void initData() {
        // The sticky event lets the caller hand over the model before this activity exists; it is
        // removed only in onBackPressed, so it stays readable while the page is open.
        PeopleProfileEvent dataEvent = EventBus.getDefault().getStickyEvent(
                PeopleProfileEvent.class);
        if (dataEvent != null) {
            mFriendshipModel = dataEvent.friendshipModel;
        }
        // The title stays empty until refreshUserBasicInfo sets the display name; a white icon and
        // a transparent bar let the bar sit on top of the background picture.
        actionBar.setTitle("");
        actionBar.setTitleColor(Color.WHITE);
        actionBar.hideDivider();
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, Color.WHITE));
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        // Button 0 is the back icon and 1 the right "more" icon, dispatched in
        // onTHActionBarClicked.
        actionBar.setOnClickListener(this);
        initUserData();
    }

    /**
     * Draws whatever is known right away, then picks a data source. For the current user, the
     * global user is shown. For anyone else, the passed-in model is shown when present. The
     * current user or a confirmed friend is fetched straight from the server. Everyone else is
     * first looked up in the local database by userId, phoneCode and phone, and the server is
     * asked afterwards.
     */
    protected void initUserData() {
        phone = null;
        phoneCode = null;
        // Requires GlobalVariables.getUser() to be non-null with an id; the same comparison is
        // repeated below and in isUnknownUesr.
        if (GlobalVariables.getUser().getId().equalsIgnoreCase(userId)) {//当前用户
            mUser = GlobalVariables.getUser();
            refreshUserInfo();
        } else {
            if (mFriendshipModel != null) {
                mUser = mFriendshipModel.getUser();
                if (mUser != null) {
                    // A user without an id keeps the userId from the intent, so the server query
                    // below still has something to ask for.
                    if (!TextUtils.isEmpty(mUser.getId())) {
                        userId = mUser.getId();
                    }
                    phone = mUser.getPhone();
                    phoneCode = mUser.getPhone_code();
                    // Only the basic part is drawn here; the relation buttons follow in a separate
                    // step.
                    refreshUserBasicInfo();
                }
                if (mUser != null) {
                    refreshUserRelationInfo();
                }
            }
        }
        // Self and confirmed friends skip the database cache and go straight to the server.
        if (GlobalVariables.getUser().getId().equalsIgnoreCase(userId) || (mFriendshipModel != null && mFriendshipModel.isFriend())) {
            updateFromServer();
        } else {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the NormalEngine pool and reads userId, phoneCode and phone as they
                    // are at submit time.
                    final FriendshipModel dbCache = FriendsFactory.getInstance().getFriendShipModelByPhone(userId, phoneCode, phone);
                    if (dbCache != null && dbCache.getUser() != null) {
                        // View and field updates are posted back to the main thread; the cached
                        // model is drawn first, and the server is still queried so the cache acts
                        // only as a first version of the page.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFriendshipModel = dbCache;
                                mUser = mFriendshipModel.getUser();
                                userId = mUser.getId();
                                refreshUserInfo();
                                updateFromServer();
                            }
                        });
                    } else {
                        // updateFromServer is marked @UiThread, so AndroidAnnotations posts this
                        // call to the main thread even though it is made from the worker.
                        updateFromServer();
                    }
                }
            });
        }
    }

    /**
     * True while viewing someone other than the current user with no relationship model loaded; in
     * that state refreshUserRelationInfo leaves every action area hidden.
     */
    private boolean isUnknownUesr() {
        return !GlobalVariables.getUser().getId().equalsIgnoreCase(userId) && mFriendshipModel == null;
    }

    /**
     * Runs on the main thread. With a userId it queries by id through infoCallback. Otherwise it
     * searches by phone, and a reply with result false, a mismatch or a network failure all end in
     * showContactModel.
     */
    @UiThread
    protected void updateFromServer() {
        if (isUnknownUesr()) {
            showDataLoadProgressDialog();
        }
        if (!TextUtils.isEmpty(userId)) {
            refreshRelationShipByUserId();
        } else {
            UsersServiceFactory.searchFriendInfo(phone, new retrofit.Callback<FriendshipModel>() {
                @Override
                public void success(FriendshipModel friendshipModel, Response response) {
                    if (friendshipModel.result) {
                        // Both phones must be non-empty and equal ignoring case; when phone is
                        // empty, the reply is rejected even though the server found someone.
                        if (!TextUtils.isEmpty(friendshipModel.getUser().getPhone()) && !TextUtils.isEmpty(phone) &&
                                friendshipModel.getUser().getPhone().equalsIgnoreCase(phone)) {
                            // userId is set from the reply first, so infoCallback's id check
                            // compares the model with its own id and passes whenever that id is
                            // non-empty.
                            userId = friendshipModel.getUserId();
                            infoCallback.success(friendshipModel, response);
                        } else {
                            // This is the anonymous callback's own failure, so the mismatch falls
                            // back to showContactModel.
                            failure((RetrofitError) null);
                        }
                    } else {
                        showContactModel();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showContactModel();
                }
            });
        }
    }

    /**
     * When no account matches the phone, only a contact-type model gets its buttons drawn; with
     * userId empty this lands in the invite layout of refreshUserRelationInfo.
     */
    private void showContactModel() {
        if (mFriendshipModel != null && mFriendshipModel.isContactUser()) {
            refreshUserRelationInfo();
        }
    }

    /**
     * Reuses this instance for a new person only when the extra is non-empty; the old model is
     * cleared so the new person is not drawn with the previous relationship, and the sticky event
     * is not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userId = intent.getStringExtra(UserId);
        if (!TextUtils.isEmpty(userId)) {
            showDataLoadProgressDialog();
            mFriendshipModel = null;
            initUserData();
        }
    }

    /**
     * With an empty userId no request is made, so callers that use this as a retry do nothing in
     * that case.
     */
    private void refreshRelationShipByUserId() {
        if (!TextUtils.isEmpty(userId)) {
            UsersServiceFactory.getFriendInfo(userId, infoCallback);
        }
    }

    @UiThread
    public void refreshUserInfo() {
        if (!isDestroyed()) {
            refreshUserBasicInfo();
            refreshUserRelationInfo();
        }
    }


    /**
     * A null mUser closes the page. The background is chosen in this order: the user's own
     * picture, then a phone-based default from ProfileBackgroundHelper.getRandomBackground(phone),
     * then the bundled default. hideAnimBG then fades out the overlay.
     */
    @UiThread
    public void refreshUserBasicInfo() {
        if (!isDestroyed()) {
            if (mUser == null) {
                finish();
            } else {
                String userAvatarUrl = mUser.getProfile_picture();
                if (TextUtils.isEmpty(userAvatarUrl)) {
                    avatarIV.setImageResource(R.mipmap.image_head_default_t);
                } else {
                    MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(), userAvatarUrl,
                            avatarIV, true, Float.MAX_VALUE, R.mipmap.image_head_default_t, null);
                }
                actionBar.setTitle(mUser.getDisplayName());
                setTextToView(mUser.getGenderAndArea(), userBaseInfo);
                setTextToView(mUser.getCOAndCareer(), userSchool);
                setTextToView(mUser.getBio(), userIntro);
                if (!TextUtils.isEmpty(mUser.getBackground_picture())) {//如果有背景图显示背景图
                    MyImageLoader.displayPhotoWithGlide(this, THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_HUGE, mUser.getBackground_picture()), personal_background, R.drawable.black_loading_bg, null);
                } else if (!TextUtils.isEmpty(phone)) {//显示手机默认定制背景
                    MyImageLoader.displayPhotoWithGlide(this, THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_HUGE, ProfileBackgroundHelper.getRandomBackground(phone)), personal_background, R.drawable.black_loading_bg, null);
                } else {//默认背景
                    personal_background.setImageResource(R.mipmap.profile_bg_default);
                }
                hideAnimBG();
            }
        }
    }


    /**
     * Set while a fade is in progress and cleared in setPhotoToAnimBG, so refreshes arriving
     * during the 1000 ms fade do not start a second animation.
     */
    boolean isHideAniming = false;

    /**
     * personal_anim_bg is an overlay that onActivityResult makes visible while a new background
     * uploads. When it is visible, it fades from full opacity to zero over one second, is set to
     * GONE, and then receives the current picture. When it is already hidden, it gets the current
     * picture at once, so the next time it is shown it covers the main view with the picture in
     * use.
     */
    private void hideAnimBG() {
        if (!isHideAniming) {
            isHideAniming = true;
            if (personal_anim_bg.getVisibility() == View.VISIBLE) {
                personal_anim_bg.setAlpha(1f);
                personal_anim_bg.animate().alpha(0).setDuration(1000).setListener(new AnimUtil.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        personal_anim_bg.setVisibility(View.GONE);
                        personal_anim_bg.clearAnimation();
                        setPhotoToAnimBG();
                    }
                }).start();
            } else {
                setPhotoToAnimBG();
            }
        }
    }

    private void setPhotoToAnimBG() {
        // Uses the same three-step choice as refreshUserBasicInfo and is only reached after that
        // method found mUser non-null.
        if (!TextUtils.isEmpty(mUser.getBackground_picture())) {//如果有背景图显示背景图
            MyImageLoader.displayPhotoWithGlide(this, THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_HUGE, mUser.getBackground_picture()), personal_anim_bg, R.drawable.black_loading_bg, null);
        } else if (!TextUtils.isEmpty(phone)) {//显示手机默认定制背景
            MyImageLoader.displayPhotoWithGlide(this, THImageLoaderHelper.getFullUrlFromWith(THImageLoaderHelper.PHOTO_SIZE_HUGE, ProfileBackgroundHelper.getRandomBackground(phone)), personal_anim_bg, R.drawable.black_loading_bg, null);
        } else {//默认背景
            personal_anim_bg.setImageResource(R.mipmap.profile_bg_default);
        }
        isHideAniming = false;
    }

    /**
     * Hides every action area first, so at most one is visible afterwards. The checks run in this
     * order: self, a pending request to me, friend, already invited by me, stranger or contact
     * with an account, and otherwise a contact without an account. An unknown user gets nothing.
     * The right "more" icon is shown in every branch except the last.
     */
    @UiThread
    public void refreshUserRelationInfo() {
        if (!isDestroyed()) {
            layoutDealFriendBtn.setVisibility(View.GONE);
            layoutFriendBtn.setVisibility(View.GONE);
            layoutNewAddContact.setVisibility(View.GONE);
            stateBtn.setVisibility(View.GONE);
            actionBar.setRightIconBmp(null);
            if (!isUnknownUesr()) {
                boolean isNotUser = false;
                // The button is 230dp wide by default, which only the friend label keeps; for a
                // friend with shared_number 5 it reads the sameFriends string followed by " · 5".
                // The other states shrink it to 120dp.
                ViewGroup.LayoutParams lp = stateBtn.getLayoutParams();
                lp.width = DeviceUtils.dpToPx(230);
                if (mUser.isMyself()) {//本人
                    lp.width = DeviceUtils.dpToPx(120);
                    stateBtn.setText(R.string.personalEdit);
                    stateBtn.setVisibility(View.VISIBLE);
                } else if (mFriendshipModel != null) {
                    if (mFriendshipModel.isFriendrequest()) {
                        //被要求加好友
                        personal_invition_msg.setText(mFriendshipModel.getInvitationReason());
                        layoutDealFriendBtn.setVisibility(View.VISIBLE);
                    } else if (mFriendshipModel.isFriend()) {
                        //查看共同好友
                        layoutFriendBtn.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append(StringUtils.getStringFromRes(R.string.sameFriends));
                        if (mFriendshipModel.shared_number != null) {
                            sb.append(" · ");
                            sb.append(mFriendshipModel.shared_number);
                        }
                        stateBtn.setText(sb.toString());
                        stateBtn.setVisibility(View.VISIBLE);
                    } else if (mFriendshipModel.haveInvited()) {
                        //正在等待别人回复
                        stateBtn.setEnabled(false);
                        lp.width = DeviceUtils.dpToPx(120);
                        stateBtn.setText(R.string.personalAddedFriend);
                        stateBtn.setVisibility(View.VISIBLE);
                    } else if (mFriendshipModel.isStranger() || (mFriendshipModel.isContactUser() && !TextUtils.isEmpty(userId))) {
                        //正常可以接好友的状态
                        stateBtn.setEnabled(true);
                        lp.width = DeviceUtils.dpToPx(120);
                        stateBtn.setText(R.string.personalAddFriend);
                        stateBtn.setVisibility(View.VISIBLE);
                    } else {
                        // A phone contact with no account shows the invite layout with their name,
                        // and isNotUser suppresses the "more" icon.
                        isNotUser = true;
                        layoutNewAddContact.setVisibility(View.VISIBLE);
                        tvNewAddContactTip.setText(StringUtils.getStringFromRes(R.string.friendNewAddMsg, mUser.getName()));
                    }
                }
                if (!isNotUser) {
                    actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_more, Color.WHITE));
                } else {
                    actionBar.setRightIconBmp(null);
                }
                // The params are set again so the width change above takes effect.
                stateBtn.setLayoutParams(lp);
            }
        }
    }

    /**
     * Empty or null text hides the row instead of leaving a blank line.
     */
    private void setTextToView(String content, TextView tv) {
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(content);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the handed-over model so the next profile page does not pick it up; leaving
        // through finish() elsewhere does not remove it.
        EventBus.getDefault().removeStickyEvent(PeopleProfileEvent.class);
        super.onBackPressed();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // Opens the bottom menu fragment, whose items report back through onClickListener.
                ProfileBackgroundrFragment.showProfileBackgroundrFragment(mUser, mFriendshipModel, this, onClickListener);
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Items are told apart by the string resource id stored as their tag under
            // R.id.item_view_tag, so every item must carry an Integer tag there.
            switch ((int) v.getTag(R.id.item_view_tag)) {
                case R.string.phoneToHe:
                    // ACTION_DIAL only fills in the number in the dialer; no call is placed.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                    startActivity(phoneIntent);
                    break;
                case R.string.addToContacts:
                    // INSERT_OR_EDIT lets the user pick an existing contact or create a new one;
                    // each setType call replaces the previous one, so the raw_contact type is the
                    // one sent.
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, mUser.getDisplayName());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    startActivity(intent);
                    break;
                case R.string.releaseFriendship:
                    // Requires a network connection, a friend relationship and a friend record,
                    // whose id identifies the friendship to the server.
                    if (NetworkUtil.getInstance().isNetworkConn() && mFriendshipModel != null && mFriendshipModel.isFriend() && mFriendshipModel.friend != null) {
                        showDataLoadProgressDialog();
                        // The reply is handled in deleteCallback.
                        UsersServiceFactory.releaseFriendship(mFriendshipModel.friend.getId(), deleteCallback);
                        ToastUtils.show(R.string.releaseFriendshipDone);
                    } else {
                        ToastUtils.show(R.string.networkError);
                    }
                    break;
                case R.string.personalBackground:
                    Intent intent_b = new Intent(PeopleProfileActivity.this, SelectBackgroundActivity_.class);
                    // The chosen picture comes back in onActivityResult under
                    // Constants.ACTIVITY_PROFILE_BACKGROUND.
                    startActivityForResult(intent_b, Constants.ACTIVITY_PROFILE_BACKGROUND);
                    break;
                case R.string.report:
                    // The report is sent without a callback, and the toast appears before any
                    // reply.
                    if (!TextUtils.isEmpty(mUser.getId())) {
                        UsersServiceFactory.reportUser(mUser.getId());
                        ToastUtils.show(R.string.reportDone);
                    }
                    break;
            }
        }
    };
    /**
     * Stores the returned Friends record locally, then downgrades the model to "user" and drops
     * the friend record, so the redraw shows the stranger state at once. The server is re-queried,
     * which may replace the model through infoCallback. FriendUpdateEvent is posted so other
     * screens reload their friend lists.
     */
    retrofit.Callback<Friends> deleteCallback = new retrofit.Callback<Friends>() {
        @Override
        public void success(Friends friends, Response response) {
            FriendsFactory.getInstance().addServerFriend(friends);
            mFriendshipModel.relationship = "user";
            mFriendshipModel.friend = null;
            refreshRelationShipByUserId();
            refreshUserInfo();
            ToastUtils.show(R.string.releaseFriendshipDone);
            hideProgressDialog();
            EventBus.getDefault().post(new FriendUpdateEvent());
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.show(R.string.networkError);
            hideProgressDialog();
        }
    };

    /**
     * Handles the background-update reply: the returned User becomes both mUser and the global
     * user, the home page is told to refresh, and refreshUserInfo redraws, which also fades out
     * the upload overlay.
     */
    retrofit.Callback<User> callBack = new retrofit.Callback<User>() {
        @Override
        public void success(User user, Response response) {
            mUser = user;
            GlobalVariables.setUser(user);
            EventBus.getDefault().post(new RefreshHomepageEvent());
            hideProgressDialog();
            refreshUserInfo();
        }

        @Override
        public void failure(RetrofitError error) {
            hideProgressDialog();
            ToastUtils.show(R.string.modify_fail);
        }
    };

    @Click(R.id.peopleProfileStateBtn)
    public void clickStateBtn() {
        // Follows the same branch order as refreshUserRelationInfo; in the invited state the
        // button is disabled, so that state does not normally reach here.
        if (mUser.isMyself()) {
            //本人
            Intent intent = new Intent(this, AccountManagerActivity_.class);
            startActivity(intent);
        } else if (mFriendshipModel != null && !TextUtils.isEmpty(userId)) {
            if (mFriendshipModel.isFriend()) {
                Intent intent = new Intent(this, SameFriendsActivity_.class);
                intent.putExtra("friendUserId", mUser.getId());
                startActivity(intent);
            } else if (mFriendshipModel.isStranger() || (mFriendshipModel.isContactUser() && !TextUtils.isEmpty(userId))) {
                Intent intent = new Intent(this, ApplyFriendActivity_.class);
                intent.putExtra("friendUserId", userId);
                if (mUser != null && !TextUtils.isEmpty(mUser.getProfile_picture())) {
                    intent.putExtra("avatarUrl", mUser.getProfile_picture());
                }
                // Request code 405 is handled in onActivityResult, which marks the model as
                // invited.
                startActivityForResult(intent, 405);
            } else {
                // In any other relationship state, the server is asked again for the current one.
                refreshRelationShipByUserId();
            }
        }
    }


    @Override
    protected void onResume() {
        // On one's own page, the global user is reloaded so edits made in AccountManagerActivity_
        // show on return.
        super.onResume();
        User my = GlobalVariables.getUser();
        if (mUser != null && !TextUtils.isEmpty(mUser.getId()) && mUser.getId().equals(my.getId())) {//本人页面
            mUser = my;
            refreshUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.ACTIVITY_PROFILE_BACKGROUND) {//选择背景了
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK requires a non-null data intent; "path" holds either a URL or a local
                // file path, depending on "isUrl".
                final String background = data.getStringExtra("path");
                final boolean isUrl = data.getBooleanExtra("isUrl", false);
                // The overlay covers the page until callBack's refresh fades it out.
                personal_anim_bg.setVisibility(View.VISIBLE);
                if (isUrl) {
                    // Here !isUrl is false, so URLs pass false as the first argument and local
                    // files always pass true.
                    UsersServiceFactory.updateUserBackground(!isUrl, background, callBack);
                } else {//是系统图片要先压缩
                    // Compression runs on the worker pool into a cache file; if it returns
                    // nothing, the original file is uploaded instead.
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            File cacheFile = FileUtils.getPhotoCacheFile();
                            String result = UploadFormater.pressPhotoToSmaller(background, cacheFile.getPath());
                            if (!TextUtils.isEmpty(result)) {
                                UsersServiceFactory.updateUserBackground(true, result, callBack);
                            } else {
                                UsersServiceFactory.updateUserBackground(true, background, callBack);
                            }
                        }
                    });
                }
            }
        } else if (requestCode == 405 && resultCode == Activity.RESULT_OK) {
            // After a request is sent, the model is marked "invited" locally, so the disabled
            // "added" button shows without waiting for the server.
            if (mFriendshipModel != null) {
                mFriendshipModel.relationship = "invited";
                mFriendshipModel.friend_request = null;
            }
            refreshUserInfo();
        }
    }

    @Click({R.id.btnAccept, R.id.btnReject, R.id.btnPacTo, R.id.btnNewAddContact, R.id.btnAdded})
    void onClickButton(View view) {
        switch (view.getId()) {
            case R.id.btnAccept:
                if (mFriendshipModel != null && mFriendshipModel.isFriendrequest()) {
                    showDataLoadProgressDialog();
                    // On accept, the request record becomes the friend record and the relation
                    // becomes "friend". The local store is updated before the request is cleared,
                    // then the page redraws and re-queries the server.
                    UsersServiceFactory.friendRequestDeal(mFriendshipModel.friend_request.getId(), true,
                            new retrofit.Callback<Response>() {
                                @Override
                                public void success(Response response, Response response2) {
                                    mFriendshipModel.friend = mFriendshipModel.friend_request;
                                    mFriendshipModel.relationship = "friend";
                                    FriendsFactory.getInstance().finishFriendRequest(mFriendshipModel);
                                    User friendUser = mFriendshipModel.getUser();
                                    mFriendshipModel.friend_request = null;
                                    refreshUserInfo();
                                    refreshRelationShipByUserId();
                                    hideProgressDialog();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    ToastUtils.showAnyWhere(R.string.saveFail);
                                    hideProgressDialog();
                                }
                            });
                } else {
                    // With no pending request, the button only refreshes the relationship from the
                    // server.
                    refreshRelationShipByUserId();
                }
                break;
            case R.id.btnReject:
                if (mFriendshipModel != null && mFriendshipModel.isFriendrequest()) {
                    showDataLoadProgressDialog();
                    UsersServiceFactory.friendRequestDeal(mFriendshipModel.friend_request.getId(), false,
                            new retrofit.Callback<Response>() {
                                @Override
                                public void success(Response response, Response response2) {
                                    // On reject, the relation drops to "user" and the local store
                                    // marks the request finished before it is cleared.
                                    mFriendshipModel.relationship = "user";
                                    FriendsFactory.getInstance().finishFriendRequest(mFriendshipModel);
                                    User friendUser = mFriendshipModel.getUser();
                                    mFriendshipModel.friend_request = null;
                                    refreshUserInfo();
                                    refreshRelationShipByUserId();
                                    hideProgressDialog();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    ToastUtils.showAnyWhere(R.string.saveFail);
                                    hideProgressDialog();
                                }
                            });
                } else {
                    refreshRelationShipByUserId();
                }
                break;
            case R.id.btnNewAddContact:
                // Inviting a contact without an account goes through the share dialog, whose
                // choice lands in shareDialogClickListener.
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.listener = shareDialogClickListener;
                shareDialog.show(getSupportFragmentManager(), "ShareDialog");
                break;
            case R.id.btnPacTo:
                pacTo();
                break;
            case R.id.btnAdded:
                break;
        }
    }

    /**
     * Builds a one-member list with the viewed user and asks SocialDataFactory to create a
     * community; the result arrives in createCommunityDataCallback. An exception thrown while
     * starting the request shows an error and hides the dialog.
     */
    protected void pacTo() {
        if (!NetworkUtil.getInstance().isNetworkConn()) {//没有网络
            ToastUtils.showAnyWhere(R.string.networkNotNormal);
        } else if (mUser == null) {
            ToastUtils.showAnyWhere(R.string.addError);
        } else {
            showDataLoadProgressDialog();
            try {
                List<User> list = new ArrayList<>();
                list.add(mUser);
                SocialDataFactory.getInstance().createCommunity(list, null, createCommunityDataCallback);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showAnyWhere(R.string.addError);
                hideProgressDialog();
            }
        }
    }

    /**
     * On success, the page posts the new community and a switch to its folder on the event bus,
     * then closes. On failure, info[0] is expected to be an Exception whose message is shown.
     */
    DataCallback<Community> createCommunityDataCallback = new DataCallback<Community>() {
        @Override
        public void dataLoadSuccess(Community community, Object... info) {
            hideProgressDialog();
            EventBus.getDefault().post(new GroupAddEvent(community));
            EventBus.getDefault().post(new SwitchFolderEvent(new HomepageTypeBean(community)));
            finish();
        }

        @Override
        public void dataLoadFail(Object... info) {
            ToastUtils.show(((Exception) info[0]).getMessage());
            hideProgressDialog();
        }
    };

    /**
     * A fresh invitation link is fetched on each choice, and resourceId is the icon of the chosen
     * channel. Each case passes its own channel key to THUtils.shareText, and only the SMS case
     * appends the URL to the text and addresses mUser's phone. Any other icon just hides the
     * dialog.
     */
    ShareDialog.ShareDialogClickListener shareDialogClickListener = new ShareDialog.ShareDialogClickListener() {
        @Override
        public void ShareDialogItemClick(View view, final int resourceId) {
            showDataLoadProgressDialog();

            UsersServiceFactory.getInvitationLink(new retrofit.Callback<FriendInvitationModel>() {
                @Override
                public void success(FriendInvitationModel friendInvitationModel, Response response) {
                    String title = StringUtils.getStringFromRes(R.string.app_name);
                    String content = friendInvitationModel.invitation;
                    String url = friendInvitationModel.url;
                    String picture = friendInvitationModel.picture;
                    hideProgressDialog();
                    switch (resourceId) {
                        case R.mipmap.wechat:
                            THUtils.shareText(PeopleProfileActivity.this, "weixin", url, picture, title,
                                     content, null);
                            break;
                        case R.mipmap.sms:
                            THUtils.shareText(PeopleProfileActivity.this, "SMS", url, picture, title,
                                     content + url, mUser.getPhone());
                            break;
                        case R.mipmap.qq:
                            THUtils.shareText(PeopleProfileActivity.this, "qq_connect", url, picture, title,
                                    content, null);
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showAnyWhere(R.string.saveFail);
                    hideProgressDialog();
                }
            });

        }
    };
}
