/*
 * Static helpers for the album app that build storage paths, launch screens, run share and invite
 * flows, toggle likes and wire feed-card menus and confirmation dialogs. Cache paths derive from
 * one cache directory resolved once when the class loads, while chat, sticker and font paths sit
 * under a fixed folder on external storage. Network and disk work is handed to the BackTaskEngine
 * or NormalEngine pools, and results come back through Retrofit callbacks, EventBus events,
 * shared-preference caches or runnables posted to the UI thread. Likes are applied to the model
 * first and reverted if the server call fails.
 */
package com.soltefen.album.Tools.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.executor.UploadService;
import com.brivirix.social.ShareConstants;
import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.DataFactory.ImageFactory;
import com.soltefen.album.DataFactory.MomentFactory;
import com.soltefen.album.Model.EventBus.DelMsgEvent;
import com.soltefen.album.Model.EventBus.ShieldEvent;
import com.soltefen.album.Model.EventBus.UpdateMomentEvent;
import com.soltefen.album.Model.LocalData.HomepageImageBean;
import com.soltefen.album.Model.User.FriendInvitationModel;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Presenter.common.EmoHelperKt;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.server.factory.PendantServiceFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.dialog.LikeDialog;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.friends.ApplyFriendActivity;
import com.soltefen.album.View.friends.InviteSelectUserActivity_;
import com.soltefen.album.View.friends.SmsInviteSelectUserActivity_;
import com.soltefen.album.View.homePage.TabHomeMainActivity_;
import com.soltefen.album.View.manager.PostShareActivity_;
import com.soltefen.album.View.search.SearchActivity_;
import com.soltefen.album.View.utils.BaseWebActivity_;
import com.soltefen.album.bean.Folder;
import com.soltefen.album.bean.Moment;
import com.soltefen.sentinel.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class THUtils {


    /**
     * Resolved once, at class load, from the application instance, so SoltefenApplication must
     * exist before THUtils is first touched; every cache path below is built from this directory.
     */
    private static File appCacheDir = StorageUtils.getCacheDirectory(SoltefenApplication.getInstance());
    private static String appCacheDirPath = appCacheDir.getAbsolutePath();

    public static File getAppCacheDir() {
        return appCacheDir;
    }

    public static String getAppCacheDirRootPath() {
        return appCacheDirPath;
    }

    /**
     * Root for the chat, sticker and font folders; unlike the cache paths it is read from the
     * external storage root on each call.
     */
    public static String getAppExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/6Deg";
    }

    public static String getAppTmpCacheDir() {
        return getAppCacheDirRootPath() + "/tmp";
    }

    public static String getAppCacheDirCameraPath() {
        return getAppCacheDirRootPath() + "/camera";
    }


    public static String getAppCacheDirCachePath() {
        return getAppCacheDirRootPath() + "/photo";
    }

    public static String getChatDirPath() {
        return getAppExternalStorageDirectory() + "/SoltefenChat";
    }
    public static String getProcessTmpDirPath() {
        return getAppCacheDirRootPath() + "/processTmp";
    }

    public static String getAppPendantPath() {
        return getAppExternalStorageDirectory() + "/Stickers";
    }
    public static String getAppFontPath() {
        return getAppExternalStorageDirectory() + "/Font";
    }

    public static String getAppCacheDirUploadCachePath() {
        return getAppCacheDirRootPath() + "/uploadTmp";
    }

    /**
     * Returns true when at least one installed activity can handle the intent, so callers can
     * check before startActivity instead of handling a resolution failure.
     */
    public static boolean isIntentAvailable(Context contex, Intent intent) {
        final PackageManager packageManager = contex.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * Each setType call replaces the previous one, so the intent is sent with the last type set;
     * the context is used directly, so a non-Activity context needs a new-task flag on the intent.
     */
    public static void jumpToAddContacts(final Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        context.startActivity(intent);
    }

    /**
     * Clears the persisted post-list cache, notifies subscribers with DelMsgEvent, then drops the
     * id from the in-memory cache held by GlobalVariables.
     */
    public static void deleteFOFMsg(String deleteId) {
        UserSPHelper.setFOFMePostListCache(null);
        EventBus.getDefault().post(new DelMsgEvent());
        GlobalVariables.deleteFOFInCache(deleteId);
    }

    /**
     * Static, so it lives for the process; once set it is never reset, even if the download
     * returns null or fails.
     */
    private static boolean isCartoomFrameDownloaded ;
    public static void autoCartoomFrameDownolad() {
        if(isCartoomFrameDownloaded) {
            return ;
        }
        // Set before the task is submitted, so repeated calls do not queue further downloads while
        // the first is still running.
        isCartoomFrameDownloaded = true ;
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> frames = PendantServiceFactory.getCartoonFrame();
                if(frames != null) {
                    // The frame list is stored as a JSON string; a null result leaves any earlier
                    // cached value untouched.
                    GlobalSPHelper.setCartoonFrameCache(new Gson().toJson(frames));
                }
            }
        });
    }

    /**
     * Needs a local file for sharing: if the bean has no local path, the large picture is
     * downloaded on a worker thread first, otherwise it is shared straight away on the calling
     * thread.
     */
    public static void shareToOthers(final BaseActivity activity, final String sharePlatform, final HomepageImageBean bean, final String title, final String content) {
        ToastUtils.show(R.string.sharing);

        final HomepageImageBean homepageImageBean = bean;
        // The "sharing" toast has already been shown by this point, so a null bean returns without
        // any further feedback.
        if (homepageImageBean == null) {
            return;
        }
        if (TextUtils.isEmpty(homepageImageBean.getPicture_local_path())) {
            activity.showDataLoadProgressDialog();
            final String photoUrl = homepageImageBean.getImage().getLargePicture();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    File cacheFile = MyImageLoader.loadFileFromUrl(activity, photoUrl);
                    // A missing or zero-length download counts as a failure; in both outcomes the
                    // progress dialog opened above is hidden.
                    if(cacheFile != null && cacheFile.exists() && cacheFile.length() > 0 ) {
                        shareImage(activity, cacheFile.getPath(), sharePlatform, homepageImageBean, title, content);
                    }
                    else{
                        ToastUtils.showAnyWhere(R.string.share_failed);
                    }
                    activity.hideProgressDialog();
                }
            });

        } else {
            shareImage(activity, homepageImageBean.getPicture_local_path(), sharePlatform, homepageImageBean, title, content);
        }

    }

    /**
     * Passes isLocalPhoto = true, so the path is sent as the file argument and both URL arguments
     * are null.
     */
    public static void shareLocalImage(final Activity activity, final String imgLocalPath, final String sharePlatform, final String title, final String content) {
        shareImage(activity, imgLocalPath, true, sharePlatform, title, content);
    }

    /**
     * Passes isLocalPhoto = false, so the URL fills both URL arguments and the file argument is
     * null.
     */
    public static void shareWebImage(final Activity activity, final String imgUrl, final String sharePlatform, final String title, final String content) {
        shareImage(activity, imgUrl, false, sharePlatform, title, content);
    }

    /**
     * Picks the local or URL content type from isLocalPhoto and routes the single path either into
     * the last (file) argument or into both URL arguments.
     */
    private static void shareImage(final Activity activity, final String path, boolean isLocalPhoto, final String sharePlatform, final String title, final String content) {
        SNSShareHelper.dealShare(activity, isLocalPhoto ? ShareConstants.ShareContentType.Share_Picture_LOCAL : ShareConstants.ShareContentType.Share_Picture_URL,
                sharePlatform, title, content,
                isLocalPhoto ? null : path,
                isLocalPhoto ? null : path,
                isLocalPhoto ? path : null);
    }

    /**
     * The content type follows the bean's is_local flag rather than the path; a remote bean also
     * passes its large picture URL, while localPath is sent as the file in both cases.
     */
    private static void shareImage(final Activity activity, final String localPath, final String sharePlatform, final HomepageImageBean homepageImageBean, final String title, final String content) {
        LogUtils.e("sharelog", "shareImage = " + localPath);

        SNSShareHelper.dealShare(activity, homepageImageBean.getIs_local() ? ShareConstants.ShareContentType.Share_Picture_LOCAL : ShareConstants.ShareContentType.Share_Picture_URL,
                sharePlatform, title, content,
                homepageImageBean.getIs_local() ? null : homepageImageBean.getImage().getLargePicture(),
                null,
                localPath);
    }

    /**
     * The platform check ignores case, so "sms" and "SMS" both send an SMS on the calling thread
     * with the given phone; every other platform is shared as text from a NormalEngine worker,
     * with urlHeader in the second URL slot.
     */
    public static void shareText(final Activity activity, final String sharePlatform, final String url, final String urlHeader, final String title, final String content, final String phone) {

        if ("SMS".equalsIgnoreCase(sharePlatform)) {
            SNSShareHelper.sendSMS(activity, content, phone);
        } else {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SNSShareHelper.dealShare(activity, ShareConstants.ShareContentType.Share_Text,
                            sharePlatform, title, content,
                            url,
                            urlHeader,
                            null);
                }
            });
        }
    }

    /**
     * Builds the selection key from the bean's message id and image id, the same key the selection
     * map is expected to use.
     */
    public static void showItemChecked(boolean showCheckedBox, HomepageImageBean bean, HashMap selectedBeanMap, ImageView checkBox) {
        showItemChecked(showCheckedBox, GlobalVariables.createBeanKey(bean.messageId, bean.getId()), selectedBeanMap, checkBox);
    }

    /**
     * A null map counts as nothing selected; hidden boxes use INVISIBLE rather than GONE, so list
     * items keep the same layout whether selection mode is on or off.
     */
    public static void showItemChecked(boolean showCheckedBox, String key, HashMap selectedBeanMap, ImageView checkBox) {
        if (showCheckedBox) {
            if (selectedBeanMap != null && selectedBeanMap.containsKey(key)) {
                checkBox.setImageResource(R.mipmap.btn_icon_selected);
            } else {
                checkBox.setImageResource(R.mipmap.btn_icon_unselect2);
            }
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compared as showSyncState > 0 (show anything) and == SHOW_SYNC_ALL (also mark remote
     * images), so SHOW_SYNC_ONLY_UPLOADING marks only local images.
     */
    public static int SHOW_SYNC_NONE = 0 ;
    public static int SHOW_SYNC_ALL = 1 ;
    public static int SHOW_SYNC_ONLY_UPLOADING = 2 ;
    /**
     * Sync badge logic: a local image in the NewImage state shows the spinner, a local image in
     * any state except UploadSuccess shows the static icon, and an uploaded local image hides the
     * frame. A non-local image shows the icon only under SHOW_SYNC_ALL; for example a remote image
     * with state 2 is hidden. State 0, no sync state or no image also hide it.
     */
    public static void showItemSync( int showSyncState, HomepageImageBean bean, FrameLayout syncFL, ProgressBar syncPB, ImageView syncIV) {
        if (showSyncState > 0 && bean.hasSyncState && bean.getImage() != null) {
            // getIs_local returns a Boolean here, so it is null-checked before unboxing.
            if (bean.getImage().getIs_local() != null && bean.getImage().getIs_local()) {
                String uploadState = bean.getImage().getUpload_state();
                if (StateFactory.NewImage.equals(uploadState)) {
                    syncPB.setVisibility(View.VISIBLE);
                    syncIV.setVisibility(View.GONE);
                    syncFL.setVisibility(View.VISIBLE);
                } else if (!StateFactory.UploadSuccess.equals(uploadState)) {
                    syncPB.setVisibility(View.GONE);
                    syncIV.setImageResource(R.mipmap.icon);
                    syncIV.setVisibility(View.VISIBLE);
                    syncFL.setVisibility(View.VISIBLE);
                } else {
                    syncFL.setVisibility(View.INVISIBLE);
                }
            } else  if(showSyncState == SHOW_SYNC_ALL) {
                syncPB.setVisibility(View.GONE);
                syncIV.setImageResource(R.mipmap.icon);
                syncIV.setVisibility(View.VISIBLE);
                syncFL.setVisibility(View.VISIBLE);
            } else {
                syncFL.setVisibility(View.INVISIBLE);
            }
        } else {
            syncFL.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Prefers the moment's taken time over the image's; a null bean returns null, and without a
     * moment the bean's image must be non-null.
     */
    public static String getHomepageImageBeanTimeByYMD(HomepageImageBean imageBean) {
        String d = null;
        if (imageBean != null) {
            if (imageBean.mMoment != null) {
                d = DateUtils.getFormatDate(imageBean.mMoment.getTaken_at_gmtInMillis());
            } else {
                d = DateUtils.getFormatDate(imageBean.getImage().getTaken_at_gmtInMillis());
            }
        }
        return d;
    }

    /**
     * A bean without sync state first gets a moment created in the root folder and is marked as
     * synced, so a caption can be attached to it.
     */
    public static boolean setNewCaption(HomepageImageBean cBean, String newCaption) {
        Moment lMoment = null;
        if (!cBean.hasSyncState) {
            lMoment = MomentFactory.getInstance().addMomentToFolder(cBean, FoldersDataFactory.getRootFolder());
            cBean.mMoment = lMoment;
            cBean.hasSyncState = true;
        }
        // Fails when addMomentToFolder returned null, or when a bean already marked as synced has
        // no moment; the bean JSON is logged for the server and false is returned.
        if (cBean.mMoment == null) {
            LogForServer.e("album setNewCaption error", "cBean = " + new Gson().toJson(cBean));
            return false;
        }

        // The caption is set on the bean's moment and then on every stored moment of the same
        // image id, UpdateMomentEvent lets views refresh, and the sync service is started last so
        // it reads the new caption.
        cBean.mMoment.setCaption(newCaption);
        UmengCommitUtil.onEvent("EditCaption");
        MomentFactory.getInstance().updateMomentsCaptionByImageId(cBean.getImage().getId(), newCaption);
        EventBus.getDefault().post(new UpdateMomentEvent(cBean));

        SyncProcessService.startSyncService();
        return true;
    }

    /**
     * Order matters: local images are reset to the new-image state before the upload service
     * starts, so they are picked up; sync and the pending message send queue are kicked
     * afterwards.
     */
    public static void pullToRefresh() {
        ImageFactory.getInstance().setLocalToNewImageDatas();
        UploadService.startUploadService();
        SyncProcessService.startSyncService();
        SendMessageTask.getInstance().submitTask();
    }

    /**
     * Callback for the folder a user picks in a switch-folder dialog.
     */
    public interface SwitchFolderDialogClickListener {
        void onSwitchFolderByDialogSelected(Folder folder);
    }

    /**
     * Passes a null phone, so choosing SMS from the share dialog opens the contact picker instead
     * of sending straight away.
     */
    public static ShareDialog.ShareDialogClickListener getShareDialogClickListener(final BaseActivity activity) {
        return new ShareDialog.ShareDialogClickListener() {
            @Override
            public void ShareDialogItemClick(View v, int res) {
                inviteFriendBy(null, res, activity);
            }
        };
    }

    /**
     * The first switch only picks an analytics key; an unknown resource id leaves the key empty,
     * so no event is logged.
     */
    public static void inviteFriendBy(final String phone, final int resourceId, final BaseActivity activity) {
        String umengKey = "";
        switch (resourceId) {
            case R.mipmap.circle:
            case R.mipmap.circle2:
                umengKey = "Invite_circle";
                break;
            case R.mipmap.wechat:
                umengKey = "Invite_weixin";
                break;
            case R.mipmap.qq:
                umengKey = "Invite_qq";
                break;
            case R.mipmap.qq_zone:
                umengKey = "Invite_qqzone";
                break;
            case R.mipmap.sms:
                umengKey = "Invite_sms";
                break;
            case R.mipmap.anonymous:
                umengKey = "Invite_anonymous";
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(umengKey)) {
            UmengUtils.onEvent(activity, umengKey);
        }
        // The anonymous option needs no invitation link and opens the user picker directly; every
        // other option fetches the link first, behind a progress dialog.
        if (resourceId == R.mipmap.anonymous) {
            activity.startActivity(new Intent(activity, InviteSelectUserActivity_.class));
        } else {
            activity.showDataLoadProgressDialog();
            UsersServiceFactory.getInvitationLink(new Callback<FriendInvitationModel>() {
                @Override
                public void success(FriendInvitationModel friendInvitationModel, Response response) {
                    // The title is a string resource filled with the current user's display name;
                    // the server supplies the body, the link and a picture URL, and the picture
                    // goes into the urlHeader slot of shareText.
                    String title = StringUtils.getStringFromRes(R.string.share_invite_title, GlobalVariables.getUser().getDisplayName());
                    String content = friendInvitationModel.invitation;
                    String url = friendInvitationModel.url;
                    String picture = friendInvitationModel.picture;
                    activity.hideProgressDialog();
                    switch (resourceId) {
                        case R.mipmap.circle:
                        case R.mipmap.circle2:
                            shareText(activity, "WX_FRIEND", url, picture, title, content, null);
                            break;
                        case R.mipmap.wechat:
                            shareText(activity, "weixin", url, picture, title, content, null);
                            break;
                        case R.mipmap.qq:
                            shareText(activity, "qq_connect", url, picture, title, content, null);
                            break;
                        case R.mipmap.qq_zone:
                            // Only this platform passes a phone, the current user's own number.
                            shareText(activity, "qq_zone", url, picture, title, content, GlobalVariables.getUser().getPhone());
                            break;
                        case R.mipmap.sms:
                            // With no phone, the SMS contact picker opens and the fetched link is
                            // not used; with a phone the link is appended to the body, e.g. "Join
                            // me" + url.
                            if (TextUtils.isEmpty(phone)) {
                                activity.startActivity(new Intent(activity, SmsInviteSelectUserActivity_.class));
                            } else {
                                shareText(activity, "SMS", url, picture, title, content + url, phone);
                            }
                            break;
                        // An unrecognised resource still fetches the link, but only hides the
                        // progress dialog.
                        default:
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Any request failure shows the save-failure toast and closes the progress
                    // dialog opened before the request.
                    ToastUtils.showAnyWhere(R.string.saveFail);
                    activity.hideProgressDialog();
                }
            });
        }
    }



    /**
     * Works offline-first: without a network it only toasts. A liked item is unliked at once, with
     * a null like name; an unliked item opens LikeDialog, whose selected index is mapped to a like
     * name before liking.
     */
    public static void likeMessage(View likeBtn, final FFShowItemModel data, final Runnable processRunnable) {
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ToastUtils.show(R.string.networkError);
            return;
        }
        boolean isLike = data.hasLiked();
        if (isLike) {
            like(null, false, data, processRunnable);
            postLikeToServer(null, false, data, processRunnable);
        } else {
            LikeDialog.show(likeBtn, new LikeDialog.LikeDialogSelectedListener() {
                @Override
                public void onLikeDialogSelected(int type) {
                    String likeName = EmoHelperKt.getLikeNameWithIndex(type);
                    like(likeName, true, data, processRunnable);
                    postLikeToServer(likeName, true, data, processRunnable);
                }
            });
        }
    }

    /**
     * Updates the model and then runs processRunnable on the UI thread, so callers can redraw; it
     * is used for the optimistic change and for the rollback alike.
     */
    private static void like(String likeName, boolean isLike, FFShowItemModel bean, Runnable processRunnable) {
        bean.setLiked(isLike, likeName);
        SoltefenApplication.runOnUiThread(processRunnable);
    }

    /**
     * Any status other than 200 or 204, or any exception, reverts the local change. For example, a
     * like answered with status 500 calls like(name, false, ...), and the item shows as not liked
     * again.
     */
    private static void postLikeToServer(final String likeName, final boolean isLike, final FFShowItemModel data, final Runnable processRunnable) {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = FFShowServiceFactory.like(isLike, data.id, null, likeName);
                    if (response.getStatus() != 200 && response.getStatus() != 204) {
                        like(likeName, !isLike, data, processRunnable);
                    }
                } catch (Exception e) {
                    like(likeName, !isLike, data, processRunnable);
                }
            }
        });
    }

    /**
     * 关注用户卡片中的更多点击
     */
    public static MenuBaseFragment.OnSelectedListener getFFMoreMenuClickListener(final BaseActivity fActivity, final Callback deleteCallback) {
        // Delegates with a null model; the model is read only by the add-to-friends item, while
        // the other items take their FFShowItemModel from item.tag.
        return getFFMoreMenuClickListener(fActivity, null, deleteCallback);
    }

    /**
     * 关注用户卡片中的更多点击
     */
    public static MenuBaseFragment.OnSelectedListener getFFMoreMenuClickListener(final BaseActivity fActivity, final FFShowItemModel model, final Callback deleteCallback) {
        // The switch is on item.id, which holds a string resource id; the network check runs
        // before every item, even those that only open dialogs.
        MenuBaseFragment.OnSelectedListener menuSelectedListener = new MenuBaseFragment.OnSelectedListener() {
            @Override
            public void onSelected(int id, MenuBaseItem item) {
                if (!NetworkUtil.getInstance().isNetworkConn()) {
                    ToastUtils.show(R.string.networkError);
                    return;
                }

                switch (item.id) {
                    case R.string.delete:
                        final InfoBlurDialog deleteMsgDialog = new InfoBlurDialog();
                        deleteMsgDialog.setContent(StringUtils.getStringFromRes(R.string.delete_confirm));
                        deleteMsgDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok), StringUtils.getStringFromRes(R.string.cancel)});
                        InfoBlurDialog.OnInfoDialogBtnClickListener deleteDialogClickListener = new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                            @Override
                            public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                                // Button index 1 triggers the delete; the forced progress dialog
                                // stays up until deleteCallback handles the ffDelete result.
                                if (btnIndex == 1) {
                                    fActivity.forceShowDataLoadProgressDialog();
                                    FFShowServiceFactory.ffDelete(((FFShowItemModel) item.tag).id, deleteCallback);
                                }
                            }
                        };
                        deleteMsgDialog.setListener(deleteDialogClickListener);
                        deleteMsgDialog.show(fActivity.getSupportFragmentManager(), "deleteDialog");
                        break;
                    case R.string.cancelFollow:
                        // Unfollow and quiet follow reuse deleteCallback.success, passing the
                        // string resource id as the result, so the caller tells the actions apart
                        // by that id; a null callback makes these items do nothing.
                        if (deleteCallback != null) {
                            deleteCallback.success(R.string.cancelFollow, null);
                        }
                        break;
                    case R.string.quietlyFollow:
                        if (deleteCallback != null) {
                            deleteCallback.success(R.string.quietlyFollow, null);
                        }
                        break;
                    case R.string.addToFriends:
                        ApplyFriendActivity.applyToFriend(fActivity, model.user_id, model.profile_picture, 405);
                        break;
                    case R.string.report:
                        // The report is not awaited; the "report done" toast shows at once,
                        // whatever the server replies.
                        FFShowServiceFactory.ffReport(((FFShowItemModel) item.tag).id);
                        ToastUtils.show(R.string.reportDone);
                        break;
                    case R.string.shield:
                        THUtils.showShieldDialog(fActivity, ((FFShowItemModel) item.tag).user_id, ((FFShowItemModel) item.tag).user_name);
                        break;
                }
            }
        };
        return menuSelectedListener;
    }

    /**
     * One dialog is shared by all calls: title, buttons and the red right-button colour are set
     * only when it is first created, while content and listener are replaced on every call.
     */
    static InfoBlurDialog shieldDialog ;
    public static void showShieldDialog(final BaseActivity activity, final String id, String user_name) {
        if (shieldDialog == null) {
            shieldDialog = new InfoBlurDialog();
            shieldDialog.setTitle(StringUtils.getStringFromRes(R.string.shield));
            shieldDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.shield), StringUtils.getStringFromRes(R.string.cancel)});
            shieldDialog.setRightBtnColor(ResourceUtils.getColorResource(R.color.phone_plus_red));
        }

        shieldDialog.setContent(StringUtils.getStringFromRes(R.string.shieldConfirm, user_name));
        shieldDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
            @Override
            public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                // Button index 1 confirms; without a network the dialog action stops after a
                // toast.
                if (btnIndex == 1) {
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.show(R.string.networkError);
                        return;
                    }
                    activity.showDataLoadProgressDialog();
                    // The user is removed from the in-memory cache before the server call runs,
                    // and the call's outcome is not checked before ShieldEvent is posted and the
                    // success toast is shown.
                    GlobalVariables.deleteFOFInCache(id);
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            UsersServiceFactory.eliminateUser(id);
                            activity.hideProgressDialog();
                            EventBus.getDefault().post(new ShieldEvent(id));
                            ToastUtils.show(R.string.shieldSuccess);
                        }
                    });

                }
            }
        });
        shieldDialog.show(activity.getSupportFragmentManager(), "deleteDialog");
    }

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required; the page URL is
     * the default API server base plus "/terms".
     */
    public static void toShowUserPolicy() {
        Intent intent = new Intent(SoltefenApplication.getInstance(), BaseWebActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", THServerLoader.getDefaultApiServerAdapter() + "/terms");
        intent.putExtra("title", StringUtils.getStringFromRes(R.string.tip_register_agree));
        SoltefenApplication.getInstance().startActivity(intent);
    }

    /**
     * Same pattern as toShowUserPolicy, pointing at the "/help" path with the help-guide title.
     */
    public static void toUseHelp() {
        Intent intent = new Intent(SoltefenApplication.getInstance(), BaseWebActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", THServerLoader.getDefaultApiServerAdapter() + "/help");
        intent.putExtra("title", StringUtils.getStringFromRes(R.string.helpGuideTitle));
        SoltefenApplication.getInstance().startActivity(intent);
    }

    /**
     * setFlags replaces any earlier flags with NEW_TASK | CLEAR_TOP, so activities above an
     * existing home screen are cleared; the intent is returned whether or not it was started here.
     */
    public static Intent toHomepage(boolean jumpTo) {
        Intent intent = new Intent(SoltefenApplication.getInstance(), TabHomeMainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (jumpTo) {
            SoltefenApplication.getInstance().startActivity(intent);
        }
        return intent;
    }

    public static void toSearchPage() {
        Intent intent = new Intent(SoltefenApplication.getInstance(), SearchActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SoltefenApplication.getInstance().startActivity(intent);
    }

    /**
     * Both the local path and the web URL are needed; if either is empty, the call returns without
     * opening the page.
     */
    public static void toSinglePhotoSharePage(String localPath, String webUrl) {
        if(TextUtils.isEmpty(localPath) || TextUtils.isEmpty(webUrl)){
            return ;
        }
        Intent intent = new Intent(SoltefenApplication.getInstance(), PostShareActivity_.class);
        intent.putExtra("photoUrl", webUrl);
        intent.putExtra("photoLocalPath", localPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SoltefenApplication.getInstance().startActivity(intent);
    }
}
