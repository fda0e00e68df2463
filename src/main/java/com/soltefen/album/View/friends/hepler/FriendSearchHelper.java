package com.soltefen.album.View.friends.hepler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.dialog.InfoBlurDialog;

public class FriendSearchHelper {
    public static void showUserNoExist(final FragmentActivity fragmentActivity){
        SoltefenApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("user_no_exist");
                        if(fragment!=null){
                            ((InfoBlurDialog)fragment).dismiss();
                        }
                        InfoBlurDialog mDeleteInfoDialog = new InfoBlurDialog();
                        mDeleteInfoDialog.setBtns(new String[] {
                            StringUtils.getStringFromRes(R.string.done)
                        });
                        mDeleteInfoDialog.setContent(StringUtils.getStringFromRes(R.string.friendSearchPhoneNo));
                        mDeleteInfoDialog.show(fragmentActivity.getSupportFragmentManager(), "user_no_exist");
                    } catch (Exception e) {

                    }
                }
            });
    }
}
