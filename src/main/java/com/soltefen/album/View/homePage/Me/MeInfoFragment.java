/*
 * Shows the signed-in user's profile screen: a header with background, avatar, name and up to
 * three info lines, counts for friends, likes and photos, and buttons that open other screens.
 * After the views are bound, init creates a helper, fills the header, sizes the collapsing app bar
 * and starts loading the counts. The likes and photos counts are first shown from a preference
 * cache and then replaced by the server's values. Picking a new avatar or background starts
 * another activity for a result; onActivityResult shows the choice at once, then sends it to the
 * server. mUser is read once, when the fragment object is built, and is shared by all of these
 * steps.
 */
package com.soltefen.album.View.homePage.Me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetec.upload.helper.UploadFormater;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.GroupUnreadEvent;
import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Model.SocialData.LikesMeServerModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.SocialServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ViewUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.friends.FriendManagerActivity_;
import com.soltefen.album.View.friends.FriendsListActivity_;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.profileDetail.SelectBackgroundActivity_;
import com.soltefen.album.View.setting.AccountManagerActivity_;
import com.soltefen.album.View.setting.SettingActivity_;
import com.soltefen.album.View.utils.PressImageView;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.me_info_fragment)
public class MeInfoFragment extends BaseV4Fragment {

    @ViewById(R.id.me_info_avatarIV)
    ImageView avatarIV;
    @ViewById(R.id.me_info_nameTV)
    TextView nameTV;
    @ViewById(R.id.me_info_info2)
    TextView info2;
    @ViewById(R.id.me_info_info3)
    TextView info3;
    @ViewById(R.id.me_info_info4)
    TextView info4;
    @ViewById(R.id.me_info_myFriendsUnreadTV)
    TextView friendsUnreadTV;
    @ViewById(R.id.me_info_myFriendsTV)
    TextView friendsCountTV;
    @ViewById(R.id.me_info_likeOrCmtsTV)
    TextView likesMeCountTV;
    @ViewById(R.id.me_info_myPhotoTV)
    TextView myPhotosTV;
    @ViewById(R.id.me_info_fNewUnreadView)
    PacAvatarView fNewUnreadView;
    @ViewById(R.id.me_info_RL)
    RelativeLayout infoRL;

    @ViewById(R.id.me_info_scrollView)
    NestedScrollView scrollView;

    @ViewById(R.id.me_info_searchDivider)
    View searchDivider;

    @ViewById(R.id.me_info_searchBtn2)
    LinearLayout searchLL2;
    @ViewById(R.id.me_info_searchBtn)
    LinearLayout searchLL;
    /**
     * Saved by refreshUserInfo so the later height callback from ViewUtils.getViewWH can still set
     * the second search bar's top margin.
     */
    CoordinatorLayout.LayoutParams search2LP;

    @ViewById(R.id.me_info_bgIV)
    ImageView bgIV;
    @ViewById(R.id.me_info_appBarLayout)
    AppBarLayout appBarLayout;
    @ViewById(R.id.me_info_collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @ViewById(R.id.me_edit_btn)
    PressImageView editBtn;

    /**
     * Created in init only when a user exists; it stays null otherwise, which is why onDestroy
     * checks it.
     */
    MeInfoHelper uiHelper;
    /**
     * Pixel height the collapsing toolbar keeps when fully collapsed; it is also the second search
     * bar's top margin, so that bar sits just under the collapsed header.
     */
    private int MIN_INFO_BAR_HEIGHT;
    /**
     * Read when the fragment object is constructed, not on each view creation; a background change
     * replaces it with the server's user, and an avatar change edits it in place.
     */
    User mUser = GlobalVariables.getUser();

    @AfterViews
    void init() {
        // The edit icon is tinted before the null check, so it is set up even when there is no
        // user.
        editBtn.setImageBitmap(PhotoUtils.changeBitmapColorRes(R.mipmap.btn_icon_edit_normal, R.color.bg_white));
        // Without a user nothing else is set up: no helper, no scroll listener and no counts, and
        // the avatar and background clicks do nothing.
        if (mUser == null) {
            return;
        }
        uiHelper = new MeInfoHelper(this);
        refreshUserInfo();
        // Swaps the two search bars by scroll position: at scrollY 0 the first bar and its divider
        // show and the second is removed; on any downward scroll the second bar shows and the
        // first becomes INVISIBLE, so it keeps its space and the layout does not shift.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    searchLL2.setVisibility(View.VISIBLE);
                    searchLL.setVisibility(View.INVISIBLE);
                    searchDivider.setVisibility(View.GONE);
                } else {
                    searchLL.setVisibility(View.VISIBLE);
                    searchDivider.setVisibility(View.VISIBLE);
                    searchLL2.setVisibility(View.GONE);
                }
            }
        });
        fNewUnreadView.setOnTouchable(false);
        // getFriendsCount runs on a background thread; the other three run here, and the two
        // network calls report back through Retrofit callbacks.
        getFriendsCount();
        getLikesMeCount();
        getMyPhotosCount();
        getFUnreadCount();
    }

    /**
     * Rebuilds the header from mUser and chooses its height: compact mode when the user has no
     * bio, full mode otherwise.
     */
    void refreshUserInfo() {
        // Passing null makes refreshBG fall back to the user's stored background picture.
        refreshBG(null);
        refreshAvatar();
        nameTV.setText(mUser.getDisplayName());

        String genderAndArea = mUser.getGenderAndArea();
        if (TextUtils.isEmpty(genderAndArea)) {
            info2.setVisibility(View.GONE);
        } else {
            info2.setText(genderAndArea);
            info2.setVisibility(View.VISIBLE);
        }

        String coAndCareer = mUser.getCOAndCareer();
        if (TextUtils.isEmpty(coAndCareer)) {
            info3.setVisibility(View.GONE);
        } else {
            info3.setText(coAndCareer);
            info3.setVisibility(View.VISIBLE);
        }

        // isSmallMode becomes true only when the bio is empty, whatever the other two info lines
        // hold.
        boolean isSmallMode = false;
        String bio = mUser.getBio();
        if (TextUtils.isEmpty(bio)) {
            isSmallMode = true;
            //如果coAndCareer 有内容则info4显示空
            boolean isCareerEmpty = TextUtils.isEmpty(coAndCareer);
            // With neither a bio nor a career line, info4 shows a faded hint with a tips icon on
            // its right; with a career line, info4 is hidden and only the lines above it show.
            if (isCareerEmpty) {
                //显示提示内容
                if (TextUtils.isEmpty(bio)) {
                    info4.setText(R.string.noUserInfo);
                    info4.setTextColor(ResourceUtils.getColorResource(R.color.bg_white_50));
                    Drawable tipsDrawable = ResourceUtils.getDrawable(R.mipmap.btn_icon_profile_tips);
                    // setCompoundDrawables draws a drawable only if its bounds are set, so the
                    // bounds are set first from the drawable's minimum size.
                    tipsDrawable.setBounds(0, 0, tipsDrawable.getMinimumWidth(), tipsDrawable.getMinimumHeight());
                    info4.setCompoundDrawables(null, null, tipsDrawable, null);
                    // For example, on a screen with density 3 this gives 6 px between the text and
                    // the icon.
                    info4.setCompoundDrawablePadding(DeviceUtils.dpToPx(2d));
                } else {
                    info4.setText(bio);
                    info4.setTextColor(ResourceUtils.getColorResource(R.color.bg_white));
                    info4.setCompoundDrawables(null, null, null, null);
                }
                info4.setVisibility(View.VISIBLE);
            } else {
                info4.setVisibility(View.GONE);
            }
        } else {
            //显示用户内容
            info4.setText(bio);
            info4.setVisibility(View.VISIBLE);
        }
        //设置高度
        CoordinatorLayout.LayoutParams layoutLP = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The search bar's params are kept in a field because, in full mode, they are changed
        // later inside the measurement callback.
        search2LP = (CoordinatorLayout.LayoutParams) searchLL2.getLayoutParams();
        // Compact mode uses a 110 dp app bar that collapses to 100 dp, for example 330 px and 300
        // px at density 3, so only 10 dp of it scrolls away.
        if (isSmallMode) {
            layoutLP.height = DeviceUtils.dpToPx(110d);
            MIN_INFO_BAR_HEIGHT = DeviceUtils.dpToPx(100d);
            search2LP.topMargin = MIN_INFO_BAR_HEIGHT;
            collapsingToolbarLayout.setMinimumHeight(MIN_INFO_BAR_HEIGHT);
            searchLL2.setLayoutParams(search2LP);
        } else {
            // Full mode must wait until infoRL is measured. The callback sets the collapsed height
            // to that height plus 20 dp, for example 240 px + 60 px = 300 px at density 3, and
            // moves the second search bar to match.
            ViewUtils.getViewWH(infoRL, new ViewUtils.GetViewWHCallback() {
                @Override
                public void getViewWH(int width, int height) {
                    MIN_INFO_BAR_HEIGHT = height + DeviceUtils.dpToPx(20d);
                    search2LP.topMargin = MIN_INFO_BAR_HEIGHT;
                    collapsingToolbarLayout.setMinimumHeight(MIN_INFO_BAR_HEIGHT);
                    searchLL2.setLayoutParams(search2LP);
                }
            });
            layoutLP.height = DeviceUtils.dpToPx(160d);
        }
        // In full mode this 160 dp height is applied before the measurement callback, which
        // changes only the minimum height and the search bar margin.
        appBarLayout.setLayoutParams(layoutLP);
    }

    /**
     * Reads both counts off the main thread and passes them to refreshFriendsCount, which
     * AndroidAnnotations posts to the UI thread.
     */
    @Background
    void getFriendsCount() {
        int friendsRequestUnreadCount = FriendsFactory.getInstance().getFriendsRequestSize();
        int friendsCount = FriendsFactory.getInstance().getMyFriendsCount();
        refreshFriendsCount(friendsRequestUnreadCount, friendsCount);
    }

    @UiThread
    void refreshFriendsCount(int unreadCount, int count) {
        // Pending friend requests take priority over the total: with 3 pending requests only the
        // unread text shows; with 0, the friend count shows instead.
        if (unreadCount > 0) {
            friendsUnreadTV.setText(StringUtils.getStringFromRes(R.string.myFriendsUnreadNum, unreadCount));
            friendsUnreadTV.setVisibility(View.VISIBLE);
            friendsCountTV.setVisibility(View.GONE);
        } else {
            friendsUnreadTV.setVisibility(View.GONE);
            friendsCountTV.setText(StringUtils.getStringFromRes(R.string.myFriendsNum, count));
            friendsCountTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cached count at once. The request time is saved only on success, so a failed
     * request is tried again on the next call.
     */
    void getLikesMeCount() {
        int likesMeCountCache = UserSPHelper.getLikesMeCountCache();
        refreshLikesMeCount(likesMeCountCache);
        long lastGetTime = UserSPHelper.getLong("LastRequestLikesMeCountTime");
        // refresh from the server at most every 12 hours
        if (System.currentTimeMillis() - lastGetTime >= 43200000L) {
            SocialServiceFactory.getLikesMeListCount(new Callback<LikesMeServerModel>() {
                @Override
                public void success(LikesMeServerModel likesMeServerModel, Response response) {
                    // Retrofit runs callbacks on the Android main thread, so the text view can be
                    // updated directly here.
                    refreshLikesMeCount(likesMeServerModel.count);
                    UserSPHelper.setLikesMeCountCache(likesMeServerModel.count);
                    UserSPHelper.setLong("LastRequestLikesMeCountTime", System.currentTimeMillis());
                }

                // Failures are ignored and the cached count stays on screen.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * A null, zero or negative count clears the text instead of showing 0; a count of 5 is shown
     * through the peopleCount string formatted with 5.
     */
    void refreshLikesMeCount(Integer count) {
        if (count != null && count > 0) {
            likesMeCountTV.setText(StringUtils.getStringFromRes(R.string.peopleCount, count));
        } else {
            likesMeCountTV.setText(null);
        }
    }

    /**
     * Unlike the likes count, this queries the server on every call after showing the cached
     * value.
     */
    void getMyPhotosCount() {
        int count = UserSPHelper.getFOFPostCountCache();
        refreshMyPhotosCount(count);
        FFShowServiceFactory.getFOFShowCount(GlobalVariables.getUser().getId(), new Callback<FFShowListModel>() {
            @Override
            public void success(FFShowListModel model, Response response) {
                refreshMyPhotosCount(model.count);
                UserSPHelper.setFOFPostCountCache(model.count);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Same rule as refreshLikesMeCount: a count of 0 or null leaves the text empty.
     */
    void refreshMyPhotosCount(Integer count) {
        if (count != null && count > 0) {
            myPhotosTV.setText(StringUtils.getStringFromRes(R.string.photosCount, count));
        } else {
            myPhotosTV.setText(null);
        }
    }

    /**
     * Passes the last stored group-unread event straight to the helper's handler, so the count
     * shows without waiting for a new event; nothing happens when none has been stored.
     */
    void getFUnreadCount() {
        GroupUnreadEvent fUnreadModel = GlobalVariables.FUnreadCount;
        if (fUnreadModel != null) {
            uiHelper.onEventMainThread(fUnreadModel);
        }
    }

    /**
     * The avatar and the background open the same helper menu; the avatar passes "isAvatar" and
     * the background passes null.
     */
    @Click(R.id.me_info_avatarIV)
    void avatarIVClick() {
        if (mUser != null) {
            uiHelper.showMoreMenuDialog("isAvatar");
        }
    }

    @Click(R.id.me_info_bgIV)
    void bgClick() {
        if (mUser != null) {
            uiHelper.showMoreMenuDialog(null);
        }
    }

    @Click(R.id.me_edit_btn)
    void editInfoBtnClick() {
        Intent intent = new Intent(getActivity(), AccountManagerActivity_.class);
        startActivity(intent);
    }

    /**
     * Both search bars share one handler, because the scroll listener keeps only one of them
     * visible at a time.
     */
    @Click({R.id.me_info_searchBtn2, R.id.me_info_searchBtn})
    void searchBtnClick() {
        THUtils.toSearchPage();
    }

    @Click(R.id.me_info_friendCircleBtn)
    void friendCircleBtnClick() {
        Intent intent = new Intent(getActivity(), FriendsListActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.me_info_myFriendsBtn)
    void myFriendsBtnClick() {
        Intent intent = new Intent(getActivity(), FriendManagerActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.me_info_myPhotosBtn)
    void myPhotosBtnClick() {
        Intent intent = new Intent(getActivity(), MyPhotosActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.me_info_likeOrCmtsBtn)
    void likesMeBtnClick() {
        Intent intent = new Intent(getActivity(), LikesMeActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.me_info_settingBtn)
    void settingBtnClick() {
        Intent intent = new Intent(getActivity(), SettingActivity_.class);
        startActivity(intent);
    }

    /**
     * Displays mUser's current picture, which right after a new pick is the "path" returned by the
     * picker.
     */
    private void refreshAvatar() {
        MyImageLoader.displayUserAvatar(mUser.getProfile_picture(), avatarIV);
    }

    /**
     * An empty or null newUrl falls back to the stored background, so init and the result handler
     * can share this method.
     */
    private void refreshBG(String newUrl) {
        if (TextUtils.isEmpty(newUrl)) {
            MyImageLoader.displayPhotoWithUrl(mUser.getBackground_picture(), bgIV);
        } else {
            MyImageLoader.displayPhotoWithUrl(newUrl, bgIV);
        }
    }

    /**
     * Opens the photo picker with the camera item and cropping turned on; the chosen file comes
     * back in the "path" extra under ACTIVITY_AVATAR.
     */
    void toAvatarChangeAvatar() {
        Intent intent = new Intent(getActivity(), LocalSelectPhotoActivity_.class);
        intent.putExtra("showCameraItem", true);
        intent.putExtra("cutPhoto", true);
        startActivityForResult(intent, Constants.ACTIVITY_AVATAR);
    }

    /**
     * The result comes back under ACTIVITY_PROFILE_BACKGROUND, with a "path" extra and an "isUrl"
     * flag.
     */
    void toBGChange() {
        Intent intent = new Intent(getActivity(), SelectBackgroundActivity_.class);
        startActivityForResult(intent, Constants.ACTIVITY_PROFILE_BACKGROUND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.ACTIVITY_PROFILE_BACKGROUND) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked background is shown at once, before any upload finishes.
                final String background = data.getStringExtra("path");
                refreshBG(background);
                boolean isUrl = data.getBooleanExtra("isUrl", false);
                // A URL goes to the server directly; a local file is first shrunk on a pool
                // thread.
                if (isUrl) {
                    UsersServiceFactory.updateUserBackground(!isUrl, background, changeUserBGCallback);
                } else {
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            File cacheFile = FileUtils.getPhotoCacheFile();
                            // If shrinking returns an empty result, the original file is sent
                            // unchanged.
                            String result = UploadFormater.pressPhotoToSmaller(background, cacheFile.getPath());
                            if (!TextUtils.isEmpty(result)) {
                                UsersServiceFactory.updateUserBackground(true, result, changeUserBGCallback);
                            } else {
                                UsersServiceFactory.updateUserBackground(true, background, changeUserBGCallback);
                            }
                        }
                    });
                }
            }
        } else if (requestCode == Constants.ACTIVITY_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                // The old picture is kept so that a failed upload can restore it on the global
                // user.
                final String orgAvatarPath = mUser.getProfile_picture();
                final String avatarPath = data.getStringExtra("path");
                // The local and global user are updated and other screens are notified through
                // UserInfoEvent before the upload, so the new avatar shows immediately.
                mUser.setProfile_picture(avatarPath);
                GlobalVariables.setUser(mUser);
                refreshAvatar();
                EventBus.getDefault().post(new UserInfoEvent(avatarPath));
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        UsersServiceFactory.updateAvatar(avatarPath, new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                // The server's user replaces the global one, while mUser here
                                // keeps the object edited above.
                                GlobalVariables.setUser(user);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                GlobalVariables.getUser().setProfile_picture(orgAvatarPath);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Used by both background upload paths; on success the server's user replaces mUser and the
     * global user, so later refreshes read the new background.
     */
    Callback<User> changeUserBGCallback = new Callback<User>() {
        @Override
        public void success(User user, Response response) {
            mUser = user;
            GlobalVariables.setUser(user);
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // uiHelper is null when init returned early for lack of a user.
        if (uiHelper != null) {
            uiHelper.destory();
        }
    }
}
