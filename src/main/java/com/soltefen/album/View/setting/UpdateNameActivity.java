/*
 * Edits the current user's display name. initData loads the name from GlobalVariables into the
 * text field. The done button validates it, updates the User object, posts a UserInfoEvent and
 * sends the change on NormalEngine.
 */
package com.soltefen.album.View.setting;

import android.widget.EditText;

import com.soltefen.album.Model.EventBus.UserInfoEvent;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.database.base.THDatabaseLoader;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.User;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.update_name_activity)
public class UpdateNameActivity extends BaseActivity implements
        THActionBar.OnTHActionBarClickListener{

    @ViewById(R.id.updateName_nameET)
    EditText nameET;
    @ViewById(R.id.updateName_actionBar)
    THActionBar actionBar;

    /**
     * User taken from GlobalVariables and its name when the screen opened; oldName decides whether
     * done has anything to save.
     */
    User mUser;
    String oldName;

    @AfterViews
    public void initData(){
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_done_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setTitle(R.string.nickName);
        actionBar.setOnClickListener(this);
        mUser = GlobalVariables.getUser();
        oldName = mUser.getDisplayName();
        nameET.setText(oldName);
        // Puts the cursor at the end of the prefilled name so typing appends to it.
        nameET.setSelection(nameET.getText().length());
        nameET.requestFocus();
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        // Read for every button, though only index 1 uses it.
        final String newName = nameET.getText().toString();
        switch (btn) {
            case 1:

                // An unchanged name skips all checks and goes straight to finish. When offline, or
                // when the name fails StringUtils.isChineseName, a toast is shown and the method
                // returns, so the screen stays open.
                if (!newName.equals(oldName)) {
                    if (!NetworkUtil.getInstance().isNetworkConn()) {
                        ToastUtils.show(R.string.networkError);
                        return;
                    } else {
                        if (StringUtils.isChineseName(newName)) {
                            // The in-memory user is changed and the event is posted before the
                            // server call, so listening screens show the new name at once.
                            mUser.setName(newName);
                            EventBus.getDefault().post(new UserInfoEvent(mUser));
                            NormalEngine.getInstance().submit(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // In the background, the name is sent, the updated
                                            // user is stored globally, and then the greenDAO
                                            // session cache is cleared so later reads load fresh
                                            // entities.
                                            UsersServiceFactory.updateUserName(newName);
                                            GlobalVariables.setUser(mUser);
                                            THDatabaseLoader.getDaoSession().clear();
                                        }
                                    });
                            // Shown right after the task is queued, not after the request
                            // completes.
                            ToastUtils.show(R.string.modify_success);
                        } else {
                            ToastUtils.show(R.string.realyNameTips);
                            return;
                        }
                    }
                }
                // after a successful save, fall through and close the screen
            default:
                finish();
                break;
        }
    }
}
