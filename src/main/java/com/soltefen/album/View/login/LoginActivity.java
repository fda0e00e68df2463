/*
 * Shows the login screen. Once views are bound, it paints the root white, attaches the main login
 * fragment, clears stored user data, sets up the server area and, if a warning was passed in,
 * shows it in a one-button dialog. Back presses pop the fragment back stack first, then go to the
 * current fragment.
 */
package com.soltefen.album.View.login;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.THServerLoader;
import com.soltefen.album.R;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.BaseV4Fragment;
import com.soltefen.album.View.dialog.InfoBlurDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.login_activity)
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.login_activity_FL)
    FrameLayout mainFL;

    @Extra
    public String warnMsg;

    @AfterViews
    protected void initData() {
        mainFL.getRootView().setBackgroundColor(ResourceUtils.getColorResource(R.color.bg_white));
        // Must be set before showLoginMain and onBackPressed, which both use it.
        mFM = this.getSupportFragmentManager();
        showLoginMain();
        UserSPHelper.clearAllData();
        THServerLoader.initArea();
        showWarnMsg();
    }

    public void showWarnMsg() {
        // A null or empty extra shows no dialog.
        if (!TextUtils.isEmpty(warnMsg)) {
            InfoBlurDialog infoBlurDialog = new InfoBlurDialog();
            infoBlurDialog.setBtns(new String[]{StringUtils.getStringFromRes(R.string.ok)});
            infoBlurDialog.setContent(warnMsg);
            infoBlurDialog.show(getSupportFragmentManager(), "warnMsg_Dialog");
        }
    }

    FragmentManager mFM;
    LoginMainFragment loginMainFragment;
    BaseV4Fragment currentFragment;
    public void showLoginMain() {
        if (loginMainFragment == null) {
            // Reuses a fragment already registered under this tag, such as one restored after
            // recreation, so a second copy is not added.
            loginMainFragment = (LoginMainFragment) mFM.findFragmentByTag("loginMain");
        }
        if (loginMainFragment == null) {
            loginMainFragment = new LoginMainFragment_();
        }
        if (!loginMainFragment.isAdded()) {
            mFM.beginTransaction().add(R.id.login_activity_FL,loginMainFragment,"loginMain").commit();
        }
        // onBackPressed relies on this being set by the time a back press arrives.
        currentFragment = loginMainFragment;
    }


    @Override
    public void onBackPressed() {
        if (mFM.getBackStackEntryCount() > 0) {
            mFM.popBackStack();
        } else {
            // When the fragment returns false, the event was not consumed and the activity handles
            // it normally.
            if(!currentFragment.onBackPressed()){
                super.onBackPressed();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The flag is true only between resume and pause.
        GlobalVariables.gIsLoginActivityShowing=true;
    }

    @Override protected void onPause() {
        super.onPause();
        GlobalVariables.gIsLoginActivityShowing=false;
    }
}
