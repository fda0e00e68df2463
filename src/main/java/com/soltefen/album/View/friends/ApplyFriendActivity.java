/*
 * Screen where the user sends a friend request with an optional message. applyToFriend starts it
 * for a result, passing the target's id and, when one is present, an avatar URL. The extras are
 * injected into friendUserId and avatarUrl. initView shows both avatars and opens the keyboard.
 * The done button sends the request through UsersServiceFactory.addFriend, and a success returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.soltefen.album.View.friends;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.apply_friend_activity)
public class ApplyFriendActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener {
    @ViewById(R.id.apply_friend_AB)
    THActionBar actionBar;
    @ViewById(R.id.apply_friend_MyAvatarView)
    ImageView myAvatarIV;
    @ViewById(R.id.apply_friend_OtherAvatarView)
    ImageView otherAvatarIV;
    @ViewById(R.id.apply_friend_requestInfoET)
    EditText requestInfoET;
    /**
     * Filled from the "friendUserId" extra. If it is empty, the request is blocked in
     * onTHActionBarClicked.
     */
    @Extra
    String friendUserId;
    /**
     * Stays null when applyToFriend got an empty URL, because the extra is then never put. A null
     * value shows the default round avatar.
     */
    @Extra
    String avatarUrl;

    @AfterViews
    void initView() {
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setTitle(R.string.inputApplyInfoTitle);
        actionBar.setOnClickListener(this);

        User me = GlobalVariables.getUser();
        MyImageLoader.displayRoundImage(me.getProfile_picture(), myAvatarIV);
        if (avatarUrl == null) {
            otherAvatarIV.setImageResource(R.drawable.round_avatar_default);
        } else {
            MyImageLoader.displayRoundImage(avatarUrl, otherAvatarIV);
        }
        showSoftInput();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // The message may be empty; only the target id is checked before sending.
                String applyInfo = requestInfoET.getText().toString();
                if (TextUtils.isEmpty(friendUserId)) {
                    ToastUtils.show(R.string.addError);
                } else {
                    showDataLoadProgressDialog();
                    UsersServiceFactory.addFriend(friendUserId, applyInfo, callback);
                }
                break;
            default:
                break;
        }
    }


    Callback<Response> callback = new Callback<Response>() {

        @Override
        public void success(Response data, Response response) {
            ToastUtils.show(R.string.apply_friend_success);
            hideProgressDialog();
            // RESULT_OK reaches the caller's onActivityResult under the requestCode given to
            // applyToFriend.
            setResult(RESULT_OK);
            finish();
        }


        @Override
        public void failure(RetrofitError error) {
            // On failure the screen stays open with the text kept, so the user can tap done again.
            hideProgressDialog();
            ToastUtils.show(R.string.addError);
        }
    };


    public static void applyToFriend(Activity activity, String id, String url, int requestCode) {
        // ApplyFriendActivity_ is the subclass generated by AndroidAnnotations, and only it
        // injects the extras. The keys below must match the @Extra field names.
        Intent intent = new Intent(activity, ApplyFriendActivity_.class);
        intent.putExtra("friendUserId", id);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("avatarUrl", url);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
