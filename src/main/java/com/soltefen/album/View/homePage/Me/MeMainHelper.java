/*
 * Drives the profile page shown by MeMainFragment, for either the current user or another person.
 * It routes action-bar and menu clicks to settings, dialing, contacts, avatar or background
 * pickers, blocking, reporting and a confirm-then-release friendship flow, whose server callback
 * rewrites the fragment's model and broadcasts EventBus updates. It pages the user's posted photos
 * from the server, flattening active moments into grid items off the main thread, guarded by a
 * loading flag and the server's next page. A scroll listener fades the action bar and status bar
 * colours with scroll distance and asks for the next page near the end of the list.
 */
package com.soltefen.album.View.homePage.Me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.FriendUpdateEvent;
import com.soltefen.album.Model.EventBus.RefreshUserProfileEvent;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Model.friend.MePostFOFListCacheBean;
import com.soltefen.album.Model.friend.ProfilePhotoItemBean;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.ColorGradient;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.homePage.list.MeMainListItemEvent;
import com.soltefen.album.View.local.LocalSelectPhotoActivity_;
import com.soltefen.album.View.photoDetail.comment.CommentsDetailActivity_;
import com.soltefen.album.View.profileDetail.ProfileBackgroundrFragment;
import com.soltefen.album.View.profileDetail.SelectBackgroundActivity_;
import com.soltefen.album.View.setting.SettingActivity_;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.Friends;
import com.soltefen.album.bean.Moment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds the fragment through getUI(), so every handler reads the fragment's current user and model
 * at click or callback time rather than copying them.
 */
public class MeMainHelper extends BaseUIHelper<MeMainFragment> implements THActionBar.OnTHActionBarClickListener, MeMainListItemEvent {


    public MeMainHelper(MeMainFragment meMainFragment) {
        super(meMainFragment);
    }

    @Override
    public void destory() {

    }


    @Override
    public void onTHActionBarClicked(int btn) {
        // Button index 0 acts as back; index 1 opens settings for one's own profile and the
        // more-actions menu for anyone else.
        if (btn == 0) {
            getUI().getActivity().onBackPressed();
        } else if (btn == 1) {
            if (getUI().isMe()) {
                //我的设置页
                Intent intent = new Intent(getUI().getActivity(), SettingActivity_.class);
                getUI().startActivity(intent);
            } else {
                //更多操作
                showMoreMenuDialog();
            }
        }
    }


    /**
     * -1 不显示
     * 1 显示我朋友的post
     * 2 显示theHe的post
     */
    public int loadPhotoContentType() {
        // The result feeds two places as a boolean, 1 == type: the photo request in
        // loadUserPostPhotosFromServer and the isFOF extra sent to the comment detail page, so
        // types 2 and -1 both read as false there. A profile with no user or model yet gives -1; a
        // model that is both FF and friend gives 1 because isFF is checked first.
        if (getUI().isMe()) {
            return 1;
        } else {
            if (getUI().user != null && getUI().model != null) {
                if (getUI().model.isFF()) {
                    return 1;
                } else {
                    if (getUI().model.isFriend()) {
                        return 2;
                    } else {
                        return -1;
                    }
                }
            } else {
                return -1;
            }
        }
    }


    /**
     * Shared by every item of the more-actions menu; each item carries its own string resource id
     * under R.id.item_view_tag, which is unboxed to int here, so an item without that tag would
     * fail the cast.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((int) v.getTag(R.id.item_view_tag)) {
                case R.string.phoneToHe:
                    // Opens the dialer prefilled with the number without placing the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getUI().user.getPhone()));
                    getUI().startActivity(phoneIntent);
                    break;
                case R.string.personalAvatar:
                    Intent intent = new Intent(getUI().getActivity(), LocalSelectPhotoActivity_.class);
                    intent.putExtra("showCameraItem", true);
                    intent.putExtra("cutPhoto", true);
                    getUI().startActivityForResult(intent, Constants.ACTIVITY_AVATAR);
                    break;
                case R.string.personalBackground:
                    getUI().startActivityForResult(new Intent(getUI().getActivity(), SelectBackgroundActivity_.class), Constants.ACTIVITY_PROFILE_BACKGROUND);
                    break;

                case R.string.addToContacts:
                    // Each setType call replaces the one before, so the intent goes out with the
                    // raw_contact type; name, phone and a work phone type are prefilled.
                    Intent intentAddToPhoneBook = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intentAddToPhoneBook.setType("vnd.android.cursor.item/person");
                    intentAddToPhoneBook.setType("vnd.android.cursor.item/contact");
                    intentAddToPhoneBook.setType("vnd.android.cursor.item/raw_contact");
                    intentAddToPhoneBook.putExtra(ContactsContract.Intents.Insert.NAME, getUI().user.getDisplayName());
                    intentAddToPhoneBook.putExtra(ContactsContract.Intents.Insert.PHONE, getUI().user.getPhone());
                    intentAddToPhoneBook.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    getUI().startActivity(intentAddToPhoneBook);
                    break;
                // Both the delete and release entries lead to the same confirmation dialog rather
                // than acting at once.
                case R.string.deleteFromFList:
                    remove();
                    break;
                case R.string.shield:
                    THUtils.showShieldDialog((BaseActivity) getUI().getActivity(), getUI().user.getId(), getUI().user.getDisplayName());
                    break;
                case R.string.report:
                    // Reporting is skipped silently when the user id is null or empty; otherwise
                    // the confirmation toast shows as soon as the request is sent, without waiting
                    // on a server reply.
                    if (!TextUtils.isEmpty(getUI().user.getId())) {
                        UsersServiceFactory.reportUser(getUI().user.getId());
                        ToastUtils.show(R.string.reportDone);
                    }
                    break;
                case R.string.releaseFriendship:
                    remove();
                    break;
            }
        }
    };


    /**
     * Created on the first remove() call and reused afterwards; only its content text is refreshed
     * per call.
     */
    InfoBlurDialog infoBlurDialog;
    InfoBlurDialog.OnInfoDialogBtnClickListener infoDialogClickListener = new InfoBlurDialog.OnInfoDialogBtnClickListener() {
        @Override
        public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
            // Only button index 1 acts; any other index just closes the dialog. A missing network
            // shows an error instead of sending anything.
            if (btnIndex == 1) {
                if (NetworkUtil.getInstance().isNetworkConn()) {
                    // Release needs both a friend relationship and a friend record, since the
                    // friend's id, not the user's, goes to the server; the progress dialog opened
                    // here is closed by deleteCallback on either outcome.
                    if (getUI().model.isFriend() && getUI().model.friend != null) {
                        getUI().showDataLoadProgressDialog();
                        UsersServiceFactory.releaseFriendship(getUI().model.friend.getId(), deleteCallback);
                    } else if (getUI().model.isContactUser()) {
                        ToastUtils.show("开发中");
                    }
                } else {
                    ToastUtils.show(R.string.networkError);
                }
            }
        }
    };

    public void showMoreMenuDialog(Object... tag) {
        // Passes the user, model and the shared click listener so the menu fragment can choose
        // which items to show and report taps back through onClickListener.
        ProfileBackgroundrFragment.showProfileBackgroundrFragment(getUI().user, getUI().model, getUI().getActivity(), onClickListener, tag);
    }

    public void remove() {
        if (infoBlurDialog == null) {
            infoBlurDialog = new InfoBlurDialog();
            infoBlurDialog.setTitle(StringUtils.getStringFromRes(R.string.deleteFriendTitle));
            infoBlurDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.delete), StringUtils.getStringFromRes(R.string.cancel)});
            infoBlurDialog.setRightBtnColor(ResourceUtils.getColorResource(R.color.phone_plus_red));
            infoBlurDialog.setListener(infoDialogClickListener);
        }

        // The name falls back from the user to the model's user, and stays empty if both are null,
        // so the message still formats.
        String userName = "";
        if (getUI().user != null) {
            userName = getUI().user.getDisplayName();
        } else if (getUI().model != null) {
            userName = getUI().model.getUser().getDisplayName();
        }
        infoBlurDialog.setContent(StringUtils.getStringFromRes(R.string.deleteFriendContent, userName));
        // Shown under the tag "deleteDialog" on the activity's support fragment manager.
        infoBlurDialog.show(getUI().getActivity().getSupportFragmentManager(), "deleteDialog");
    }

    /**
     * Handles the releaseFriendship reply; it relies on the fragment's user and model still being
     * set when the reply arrives.
     */
    Callback<Friends> deleteCallback = new Callback<Friends>() {
        @Override
        public void success(Friends friends, Response response) {
            // The returned record is fed to the local friends cache before the model is downgraded
            // to a plain user with no friend, then setData redraws the page with that new state.
            FriendsFactory.getInstance().addServerFriend(friends);

            getUI().model.relationship = "user";
            getUI().model.friend = null;

            getUI().setData(getUI().model, getUI().user);

            //通知刷新用户资料
            EventBus.getDefault().post(new RefreshUserProfileEvent(getUI().user.getId()));

            //删好友
            ChatControlUtil.deleteFriend(getUI().user.getEasemob_username());

            //提示
            ToastUtils.show(R.string.releaseFriendshipDone);
            getUI().hideProgressDialog();
            //通知好友更新
            EventBus.getDefault().post(new FriendUpdateEvent());
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the model is left unchanged, so the page still shows the friendship.
            ToastUtils.show(R.string.networkError);
            getUI().hideProgressDialog();
        }
    };


    /**
     * Set when a page request starts and cleared once its result is merged or fails; while set,
     * further page requests from scrolling are dropped.
     */
    private boolean isLoadingData = false;

    public void loadUserPostPhotos() {
        // Page 0 is the first page.
        loadUserPostPhotosFromServer(0);
    }

    /**
     * 请求更多朋友作品
     */
    public Integer nextPage = 0;

    /**
     * A user with a null id is never requested; the second-to-last argument asks for the friends'
     * posts form when loadPhotoContentType() returns 1.
     */
    public void loadUserPostPhotosFromServer(Integer page) {
        String userId = getUI().user.getId();
        if (userId != null) {
            if (!isLoadingData) {
                isLoadingData = true;
                FFShowServiceFactory.getFFPhotosByUserId(userId, page, 1 == loadPhotoContentType(), photosDataCallback);
            }
        }
    }

    /**
     * Raw Callback type on the field, while the object itself is typed to FFShowListModel.
     */
    public Callback photosDataCallback = new Callback<FFShowListModel>() {
        @Override
        public void success(final FFShowListModel listModel, Response response) {
            if (getUI() != null) {
                // nextPage is stored on the callback's thread before merging starts, so the scroll
                // listener can already see it; a null or zero value stops further paging.
                nextPage = listModel.next_page;
                // Merging runs on NormalEngine, off the callback thread; getUI() is checked again
                // inside because the fragment may be gone by the time the task runs.
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (getUI() != null) {

                            // Builds a fresh list of the adapter's current items followed by the
                            // new ones, and hands over the whole list rather than only the new
                            // page.
                            List<ProfilePhotoItemBean> dataList = new ArrayList<>();
                            List<ProfilePhotoItemBean> tmpCache = getUI().adapter.getItems();
                            if (tmpCache != null) {
                                dataList.addAll(tmpCache);
                            }

                            List<FFShowItemModel> orgDataList = listModel.list;

                            for (FFShowItemModel model : orgDataList) {

                                List<Moment> moments = model.moments;
                                // One grid item per active moment, so a post with three moments of
                                // which two are active adds two items; inactive moments are
                                // skipped.
                                for (Moment moment : moments) {
                                    if (moment.getActive()) {
                                        dataList.add(new ProfilePhotoItemBean(model, moment.getImage()));
                                    }
                                }
                            }

                            //通知UI
                            if (getUI() != null) {
                                getUI().insertDataToAdapter(dataList);
                            }
                            // Cleared only after the merged list is handed to the fragment, so a
                            // scroll during merging cannot request the same page twice.
                            isLoadingData = false;
                        }
                    }
                });

            }
        }

        @Override
        public void failure(RetrofitError error) {
            isLoadingData = false;
            ToastUtils.show(R.string.networkError);
        }
    };


    /**
     * Scroll distance over which the bar fades fully in: the short header height minus twice the
     * grid header height.
     */
    private final float HEIGHT_HAS_PHOTOS = ResourceUtils.getDimension(R.dimen.me_profile_header_short_height) - ResourceUtils.getDimension(R.dimen.me_profile_grid_header_height) * 2;
    /**
     * Each gradient maps an alpha of 0 to 255 onto a colour: colorA drives the status bar from
     * transparent to the app colour, colorT and colorS go from white to black and to the app
     * colour for the action bar.
     */
    private ColorGradient colorA = new ColorGradient(0, ResourceUtils.getColorResource(R.color.app_main_color), 255);
    private ColorGradient colorT = new ColorGradient(Color.WHITE, Color.BLACK, 255);
    private ColorGradient colorS = new ColorGradient(Color.WHITE, ResourceUtils.getColorResource(R.color.app_main_color), 255);


    public void calculationActionBarStyle(float scrollPercent) {
        // Scales the 0 to 1 fraction to 0 to 255; 0.5 gives 127 after the int cast truncates.
        int currPositionAlpha = (int) (scrollPercent * 255);

        //A
        if (isTransparentStatusBar) {
            ((BaseActivity) getUI().getActivity()).setTransparentStatusBarColor(colorA.getColor(currPositionAlpha));
        }

        //T && S
        getUI().refreshActionBar(colorT.getColor(currPositionAlpha), colorS.getColor(currPositionAlpha), scrollPercent);
    }

    /**
     * True while the list is dragged or settling; onScrolled ignores scroll events while it is
     * false.
     */
    boolean isReallyTouch = false;

    public RecyclerView.OnScrollListener onRVScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                    isReallyTouch = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://正在滚动
                    isReallyTouch = true;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isReallyTouch = true;//不是人为触发（主动）
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isReallyTouch) {
                //ActionBar 渐变显示 + 判断是否需要锁定显示
                int nowIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int topOffset = recyclerView.computeVerticalScrollOffset();
                float scrollPercent;
                // While the header item at position 0 is still the first visible item, the fade
                // follows the pixel offset: with HEIGHT_HAS_PHOTOS of 300px and an offset of 150px
                // the fraction is 0.5, and any offset past 300px caps at 1. Once the header has
                // scrolled off, the bar stays fully shown.
                if (nowIndex < 1) {
                    scrollPercent = topOffset / HEIGHT_HAS_PHOTOS;
                    if (scrollPercent > 1) {
                        scrollPercent = 1;
                    }
                } else {
                    //已滚过头
                    scrollPercent = 1;
                }
                calculationActionBarStyle(scrollPercent);
                //加载更多
                Integer tmpNextPage = nextPage;
                if (tmpNextPage != null && tmpNextPage > 0) {
                    int lastIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int totalCount = recyclerView.getAdapter().getItemCount();
                    // With 40 items, a last visible position of 29 passes because 29 > 28;
                    // repeated scroll events are kept from sending duplicate requests by
                    // isLoadingData.
                    if (lastIndex > totalCount - 12) {//剩余不足12条时提前加载
                        loadUserPostPhotosFromServer(tmpNextPage);
                    }
                }
            }
        }
    };

    //--------------    状态栏   ---------------------------
    boolean isTransparentStatusBar = false;

    /**
     * Moves the action bar down by the status bar height so it sits below the now transparent
     * status bar, then starts that bar fully transparent to match a scroll fraction of 0.
     */
    public void setStatusBarTransparent() {
        isTransparentStatusBar = true;
        THActionBar actionBar = getUI().actionBar;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        lp.topMargin = DeviceUtils.statusBarHeight;
        actionBar.setLayoutParams(lp);
        ((BaseActivity) getUI().getActivity()).setTransparentStatusBarColor(Color.TRANSPARENT);
    }


    @Override
    public void onPacHomepageItemClick(ProfilePhotoItemBean bean, int totalIndex, int rowPosition) {
        // The post model is posted as a sticky event before the activity starts, so the detail
        // screen can pick it up after it subscribes.
        EventBus.getDefault().postSticky(bean.model);
        Intent intent = new Intent(getUI().getActivity(), CommentsDetailActivity_.class);
        intent.putExtra("messageId", bean.model.id);
        // forceRefresh is true only on one's own profile; the result comes back under request code
        // 400.
        intent.putExtra("forceRefresh", getUI().isMe());
        intent.putExtra("isFOF", 1 == loadPhotoContentType());
        intent.putExtra("fromWhere", MeMainFragment.class.getName());
        getUI().startActivityForResult(intent, 400);
    }

    @Override
    public void onPacHomepageItemLongClick() {

    }

    /**
     * Wraps the given list in a cache bean, serialises it to JSON with Gson and stores it through
     * UserSPHelper on BackTaskEngine, so the write stays off the calling thread; the list is read
     * when the task runs, not when it is submitted.
     */
    public void saveMeCache(final List<ProfilePhotoItemBean> cacheTmpList) {
        //后台保存缓存
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserSPHelper.setFOFMePostListCache(new Gson().toJson(new MePostFOFListCacheBean(cacheTmpList)));
            }
        });
    }
}
