/*
 * Shows a user's profile as a three-column photo grid, with an action bar that stays hidden until
 * refreshActionBar recolors it and makes it visible. Once the views are bound, setData supplies
 * the user and friendship model, picks the right-hand icon, sets the title and starts the first
 * photo load. A MeMainHelper instance receives clicks and scroll events and loads and caches
 * photos. Activity results drive three things: cover and avatar changes, sent to the server on the
 * NormalEngine pool with the returned user written to GlobalVariables; and item deletions, where
 * the list is rebuilt off the UI thread and handed back through insertDataToAdapter.
 */
package com.soltefen.album.View.homePage.Me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalvetec.upload.helper.UploadFormater;
import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Model.friend.FFShowItemModel;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Model.friend.ProfilePhotoItemBean;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.homePage.SpacesItemDecoration;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.me_main_fragment)
public class MeMainFragment extends BaseV4Fragment {

    @ViewById(R.id.me_main_ab)
    THActionBar actionBar;

    @ViewById(R.id.me_main_rv)
    RecyclerView rv;

    MeMainListAdapter adapter;
    GridLayoutManager llm;

    MeMainHelper uiHelper;
    public User user;
    public FriendshipModel model;

    /**
     * showRightBtn and showBackBtn record these so refreshActionBar redraws only icons already
     * shown, using a new color.
     */
    int rightBtnRes;
    boolean showRightBtn, showLeftBtn;

    /**
     * Runs once the layout views are injected. The action bar starts GONE. uiHelper is created
     * first because the scroll listener and the adapter both use it.
     */
    @AfterViews
    void initView() {
        uiHelper = new MeMainHelper(this);

        actionBar.setVisibility(View.GONE);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.hideDivider();
        actionBar.setOnClickListener(uiHelper);
        // Three spans per row; the same count goes to SpacesItemDecoration so the spacing matches
        // the columns.
        llm = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(uiHelper.onRVScrollListener);
        rv.addItemDecoration(new SpacesItemDecoration(DeviceUtils
                .getDimension(R.dimen.homepage_item_space), 3,
                new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0)));

        adapter = new MeMainListAdapter(uiHelper, llm);
        adapter.setItemClickEventListener(uiHelper);
        adapter.showHeader(true);
        adapter.showFooter(true);
        rv.setAdapter(adapter);
    }

    /**
     * Must run after initView, since it uses actionBar, uiHelper and adapter. For someone else's
     * profile, the right icon is cleared when the user has no id and the model is null or not a
     * contact user; every other case gets the more icon. The color -1 is the int value of
     * Color.WHITE.
     */
    public void setData(FriendshipModel model, User user) {
        this.model = model;
        this.user = user;

        if (isMe()) {
            showRightBtn(R.mipmap.btn_icon_settings_normal, -1);
        } else {
            if (user.getId() == null && (model == null || !model.isContactUser())) {
                actionBar.setRightIconBmp(null);
            } else {
                showRightBtn(R.mipmap.btn_icon_more, -1);
            }
        }

        setActionBarData(model, user);
        uiHelper.calculationActionBarStyle(0f);
        adapter.notifyDataSetChanged();

        // Only the first call for which the helper reports a content type above zero triggers
        // loadUserPostPhotos; later calls only refresh the views.
        if (isFirstLoadDataFromServer && uiHelper.loadPhotoContentType() > 0) {
            isFirstLoadDataFromServer = false;
            uiHelper.loadUserPostPhotos();
        }
    }

    /**
     * getDisplayName receives true when there is no model or the user is not a contact; a null
     * user leaves the title unchanged.
     */
    public void setActionBarData(FriendshipModel model, User user) {
        if (user != null) {
            setTitle(user.getDisplayName(model == null || !model.isContactUser()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For the own profile, the shared user is reread so changes stored in GlobalVariables,
        // such as the avatar set in onActivityResult, reach the title and position 0.
        if (isMe()) {
            user = GlobalVariables.getUser();
            setActionBarData(model, user);
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(0);
            }
        }

    }

    @Override
    public void onDestroy() {
        if (uiHelper != null) {
            uiHelper.destory();
            uiHelper = null;
        }
        super.onDestroy();
    }


    /**
     * Icons are redrawn only if they were shown before, so a profile without a back or right
     * button stays without one.
     */
    public void refreshActionBar(int tColor, int sColor, float bgAlpha) {
        if (showLeftBtn) {
            showBackBtn(sColor);
        }

        if (showRightBtn) {
            showRightBtn(rightBtnRes, sColor);
        }

        actionBar.setTitleColor(tColor);
        actionBar.setBackgroundAlpha(bgAlpha);

        actionBar.setVisibility(View.VISIBLE);
    }

    public void showBackBtn(int color) {
        showLeftBtn = true;
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, color));
    }

    /**
     * The resource is kept so refreshActionBar can recolor the same icon later.
     */
    public void showRightBtn(int resId, int color) {
        showRightBtn = true;
        rightBtnRes = resId;
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(resId, color));
    }

    public void setTitle(String title) {
        actionBar.setTitle(title);
    }


    @UiThread
    public void insertDataToAdapter(List<ProfilePhotoItemBean> dataList) {
        if (uiHelper != null) {
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isFirstLoadDataFromServer = true;

    /**
     * 当照片回调回来后更新背景那个图片的UI
     */
    Callback<User> changeUserBGCallback = new Callback<User>() {
        @Override
        public void success(User user, Response response) {
            MeMainFragment.this.user = user;
            GlobalVariables.setUser(user);
            onResume();
        }

        @Override
        public void failure(RetrofitError error) {
            ToastUtils.show(R.string.modify_fail);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择了新的封面之后，执行数据请求操作
        if (requestCode == Constants.ACTIVITY_PROFILE_BACKGROUND) {
            // On RESULT_OK the extras are read from data directly, so the result must carry an
            // Intent.
            if (resultCode == getActivity().RESULT_OK) {
                final String background = data.getStringExtra("path");
                boolean isUrl = data.getBooleanExtra("isUrl", false);

                // The header animation starts before the request, while the upload or update is
                // still running.
                adapter.showHeaderAnimBG();

                if (isUrl) {
                    // Because isUrl is true in this branch, the first argument is false; the
                    // upload path below passes true.
                    UsersServiceFactory.updateUserBackground(isUrl ? false : true, background, changeUserBGCallback);
                } else {
                    // 上传照片到服务器
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            File cacheFile = FileUtils.getPhotoCacheFile();
                            // The photo is compressed into the photo cache file on the pool
                            // thread; an empty result falls back to sending the original path.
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
            if (resultCode == getActivity().RESULT_OK) {
                // The old path is kept so a failed upload can restore it. The new avatar is shown
                // and posted on EventBus before the upload starts.
                final String orgAvatarPath = user.getProfile_picture();
                final String avatarPath = data.getStringExtra("path");
                user.setProfile_picture(avatarPath);
                GlobalVariables.setUser(user);
                onResume();  //马上更新UI
                EventBus.getDefault().post(new UserInfoEvent(avatarPath));
                // 上传到服务器
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        UsersServiceFactory.updateAvatar(avatarPath, new Callback<User>() {
                            @Override
                            public void success(User user, Response response) {
                                GlobalVariables.setUser(user);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Here user is the fragment's field rather than a callback
                                // parameter, so its picture path is put back and stored globally
                                // again.
                                user.setProfile_picture(orgAvatarPath);
                                GlobalVariables.setUser(user);
                            }
                        });
                    }
                });
            }
        } else if (requestCode == 400) {
            // A result of 888 that comes with data carries the id of an item to delete.
            if (resultCode == 888 && data != null) {
                deleteItem(data.getStringExtra("id"));
            }
        }
    }

    public void deleteItem(final String messageId) {
        // Empty or null ids return before any dialog is shown.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The worker edits a copy of the adapter items; the adapter only receives the new
                // list through insertDataToAdapter.
                List<ProfilePhotoItemBean> cacheTmpList = new ArrayList<ProfilePhotoItemBean>(adapter.getItems());
                Iterator<ProfilePhotoItemBean> iterator = cacheTmpList.iterator();

                String id;
                boolean quickReturn = false;
                // Every ProfilePhotoItemBean whose model id matches is removed. Once any
                // FFShowItemModel has been seen, quickReturn stays true and the next match ends
                // the loop. For example, deleting a from ProfilePhotoItemBean ids [a, b, a] leaves
                // [b].
                while (iterator.hasNext()) {
                    id = null;
                    Object data = iterator.next();
                    if (data instanceof FFShowItemModel) {
                        id = ((FFShowItemModel) data).id;
                        quickReturn = true;
                    } else if (data instanceof ProfilePhotoItemBean) {
                        id = ((ProfilePhotoItemBean) data).model.id;
                    }

                    if (messageId.equals(id)) {
                        iterator.remove();
                        if (quickReturn) {
                            break;
                        }
                    }
                }

                // Three or fewer items fit in a single row of the three-column grid.
                if (cacheTmpList.size() <= 3) {
                    calculationActionBarStyleInUIthread();
                }

                // The list is posted to the UI thread, then the reduced list is saved through
                // uiHelper.
                insertDataToAdapter(cacheTmpList);
                hideProgressDialog();
                uiHelper.saveMeCache(cacheTmpList);
            }
        });
    }

    @UiThread
    void calculationActionBarStyleInUIthread() {
        // 暂不刷新ActionBar
    }

    /**
     * A null user never counts as the current user.
     */
    public boolean isMe() {
        return user != null && GlobalVariables.isMe(user.getId());
    }

}
