package com.soltefen.album.View.friends.hepler;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.Model.EventBus.RefreshFriendRequestEvent;
import com.soltefen.album.Model.LocalData.FriendManageBean;
import com.soltefen.album.Model.friend.FriendRequest;
import com.soltefen.album.Model.friend.FriendshipModel;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.chat.helper.ChatControlUtil;
import com.soltefen.album.View.dialog.InfoBlurDialog;
import com.soltefen.album.View.dialog.ShareDialog;
import com.soltefen.album.View.friends.ApplyFriendActivity;
import com.soltefen.album.bean.ContactUser;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendAdapterHelper implements View.OnClickListener {

    private InfoBlurDialog refusedDialog;
    private FriendsPinnedHeaderAdapter adapter;
    private BaseActivity activity;

    public FriendAdapterHelper(FriendsPinnedHeaderAdapter adapter, BaseActivity context) {
        this.adapter = adapter;
        this.activity = context;
        
    }

    public void setDataToView(final FriendManageBean friendManageBean, ItemViewHolder itemHolder)  {
        FriendBaseHelper.setDataToView(friendManageBean, itemHolder);
        if (friendManageBean.isPhoneContact()) {
            ContactUser bean = friendManageBean.friendshipModel.contactUser;
            if (!TextUtils.isEmpty(bean.getUserId())) {
                setButtonState(FriendButtonState.BtnAddFriend, friendManageBean, itemHolder.btnFirst);
            } else {
                setButtonState(FriendButtonState.BtnInvite, friendManageBean, itemHolder.btnFirst);
            }
            itemHolder.btnSecond.setVisibility(View.GONE);
        } else if(friendManageBean.friendshipModel.isFriendrequest()) {
            FriendRequest friendRequest = friendManageBean.friendshipModel.friend_request;
            // undeal
            if(friendRequest.isUndeal()) {
                setButtonState(FriendButtonState.BtnAccept, friendManageBean, itemHolder.btnSecond);
                setButtonState(FriendButtonState.BtnRefuse, friendManageBean, itemHolder.btnFirst);
            } else {
                setButtonState(friendRequest.isAccept()?FriendButtonState.TvAcceptedState: FriendButtonState.TvRefusedState, friendManageBean, itemHolder.btnSecond);
                itemHolder.btnFirst.setVisibility(View.GONE);
            }

        } else if (friendManageBean.friendshipModel.isFriend()) {
            // friend
            itemHolder.btnFirst.setVisibility(View.GONE);
            itemHolder.btnSecond.setVisibility(View.GONE);

            itemHolder.layoutContent.setTag(R.id.item_view_tag_user, friendManageBean.friendshipModel.friend);
        }
    }

    private void setButtonState(FriendButtonState state, final FriendManageBean friendManageBean, TextView button){
        switch (state) {
        case BtnRefuse:
            button.setText(R.string.reject);
            button.setTextColor(ResourceUtils.getColorResource(R.color.txt_blue));
            break;
        case BtnAccept:
            button.setText(R.string.accept);
            button.setTextColor(ResourceUtils.getColorResource(R.color.txt_blue));
            break;
        case BtnInvite:
            button.setText(R.string.friendManagerInvite);
            button.setTextColor(ResourceUtils.getColorResource(R.color.txt_blue));
            break;
        case BtnAddFriend:
            button.setText(R.string.friend_manage_add_friend);
            button.setTextColor(ResourceUtils.getColorResource(R.color.txt_blue));
            break;
        case TvAcceptedState:
            button.setText(R.string.friendRequestAccepted);
            button.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
            break;
            case TvRefusedState:
                button.setText(R.string.friendRequestRefused);
                button.setTextColor(ResourceUtils.getColorResource(R.color.txt_hintGray));
                break;
            default:
                break;
        }

        if(!(state==FriendButtonState.TvAcceptedState || state==FriendButtonState.TvAcceptedState)){
            button.setTag(friendManageBean);
            button.setOnClickListener(this);
        }

        button.setTag(R.id.item_view_tag_a, state);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(final View v) {

        final FriendManageBean bean = (FriendManageBean) v.getTag();
        final FriendshipModel mFriendshipModel = bean.friendshipModel;
        final FriendButtonState state = (FriendButtonState) v.getTag(R.id.item_view_tag_a);
        switch (state) {
        case BtnInvite: {
            ShareDialog shareDialog = new ShareDialog();
            shareDialog.mData = bean;
            shareDialog.listener = THUtils.getShareDialogClickListener(activity);
            shareDialog.show(activity.getSupportFragmentManager(), "ShareDialog");
            break;
        }
        case BtnRefuse:
            if (mFriendshipModel == null || !mFriendshipModel.isFriendrequest()) {
                break;
            }

            if (NetworkUtil.getInstance().isNetworkConn()) {
                if (refusedDialog == null) {
                    refusedDialog = new InfoBlurDialog();
                    refusedDialog.setBtns(new String[] {StringUtils.getStringFromRes(R.string.refused),StringUtils.getStringFromRes(R.string.cancel)});
                    refusedDialog.setRightBtnColor(ResourceUtils.getColorResource(R.color.phone_plus_red));
                }
                refusedDialog.setContent(StringUtils.getStringFromRes(R.string.friendRequestRefusedTips,
                                                                      mFriendshipModel.getUser().getDisplayName()));
                refusedDialog.setListener(new InfoBlurDialog.OnInfoDialogBtnClickListener() {
                    @Override
                    public void onInfoDialogBtnClick(int btnIndex, Object[] tag) {
                        if (btnIndex == 1) {
                            mFriendshipModel.friend_request.state = FriendRequest.State.Refuse;
                            adapter.notifyDataSetChanged();
                            UsersServiceFactory.friendReject(mFriendshipModel.friend_request.getId(),
                                                             new Callback<Response>() {
                                                                 @Override
                                                                 public void success(Response response, Response response2) {
                                                                     mFriendshipModel.friend_request.state = FriendRequest.State.Refuse;
                                                                     FriendsFactory.getInstance().finishFriendRequest(mFriendshipModel);
                                                                     EventBus.getDefault()
                                                                             .post(new RefreshFriendRequestEvent());
                                                                 }

                                                                 @Override
                                                                 public void failure(RetrofitError error) {
                                                                     ToastUtils.showAnyWhere(R.string.saveFail);
                                                                 }
                                                             });
                        }
                    }
                });
                refusedDialog.show(activity.getSupportFragmentManager(), "refusedDialog");
                break;
            } else {
                ToastUtils.show(R.string.networkError);
            }
            break;
        case BtnAccept:

            if (mFriendshipModel == null || !mFriendshipModel.isFriendrequest()) {
                break;
            }

            activity.showDataLoadProgressDialog();

            UsersServiceFactory.friendAccept(mFriendshipModel.friend_request.getId(),
                                             new Callback<FriendRequest>() {
                                                 @Override
                                                 public void success(FriendRequest friend, Response response) {
                                                     mFriendshipModel.friend_request.state = FriendRequest.State.Accept;
                                                     try {
                                                         ContactsDBDataLoader.insertContactToPhone(friend.getFriendUser()
                                                                                                         .getDisplayName(),
                                                                                                   friend.getFriendUser()
                                                                                                         .getPhone());
                                                     } catch (Exception e) {
                                                     }
                                                     FriendsFactory.getInstance().finishFriendRequest(mFriendshipModel);
                                                     adapter.notifyDataSetChanged();
                                                     activity.hideProgressDialog();
                                                     FriendsFactory.getInstance().updateFriendsFromServer();
                                                     ChatControlUtil.startFriendChat(mFriendshipModel.getUserId(),false);
                                                     EventBus.getDefault().post(new RefreshFriendRequestEvent());
                                                 }

                                                 @Override
                                                 public void failure(RetrofitError error) {
                                                     ToastUtils.showAnyWhere(R.string.saveFail);
                                                     activity.hideProgressDialog();
                                                 }
                                             });
            break;
        case BtnAddFriend:
            if (!TextUtils.isEmpty(mFriendshipModel.getUserId())) {
                ApplyFriendActivity.applyToFriend(activity, mFriendshipModel.getUserId(), mFriendshipModel.getUser() != null ? mFriendshipModel.getUser().getProfile_picture() : null, -1);
            }
            break;

        default:
            break;
        }
    }

    public enum FriendButtonState {
        BtnRefuse, BtnAccept, BtnInvite, BtnAddFriend, TvAcceptedState,TvRefusedState
    }
}
