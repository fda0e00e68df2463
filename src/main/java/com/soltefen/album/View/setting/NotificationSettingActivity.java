/*
 * Shows and edits push notification preferences. Four rows (LL1–LL4) each hold an integer type
 * code picked from a pop-up menu, one row holds an on/off switch, and a master switch mutes or
 * restores everything. The int and boolean fields mirror values read from UserSPHelper in
 * initView. Every change first writes the new value to UserSPHelper, then updates the row label or
 * switch, then submits a Runnable to NormalEngine that sends the setting through
 * UsersServiceFactory. switchMenuTo is the one path for the four coded rows, used both by the menu
 * and by muteAll.
 */
package com.soltefen.album.View.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.SwitchButton;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.dialog.MenuBaseFragment;
import com.soltefen.album.View.dialog.helper.MenuBaseItem;
import com.soltefen.album.View.utils.THActionBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.notification_setting_activity)
public class NotificationSettingActivity extends BaseActivity implements
        THActionBar.OnTHActionBarClickListener {

    @ViewById(R.id.notification_settingAB)
    THActionBar actionBar;
    @ViewById(R.id.setting_notify_LL0)
    LinearLayout notifyBtn0;
    @ViewById(R.id.setting_notify_LL1)
    LinearLayout notifyBtn1;
    @ViewById(R.id.setting_notify_LL2)
    LinearLayout notifyBtn2;
    @ViewById(R.id.setting_notify_LL3)
    LinearLayout notifyBtn3;
    @ViewById(R.id.setting_notify_LL4)
    LinearLayout notifyBtn4;
    @ViewById(R.id.setting_notify_LL5)
    LinearLayout notifyBtn5;

    @ViewById(R.id.setting_notificationSwitch)
    SwitchButton notifySwitch;
    @ViewById(R.id.setting_notify_tip1)
    TextView notifyTip1;
    @ViewById(R.id.setting_notify_tip2)
    TextView notifyTip2;
    @ViewById(R.id.setting_notify_tip3)
    TextView notifyTip3;
    @ViewById(R.id.setting_notify_tip4)
    TextView notifyTip4;
    @ViewById(R.id.setting_notify_tip5)
    SwitchButton notifyTip5;

    /**
     * Current type codes of the chat, friend-apply, comment and like rows, as read in initView. 1,
     * 2, 3 and 0 match the menu items, and switchMenuTo compares against these fields to skip
     * unchanged selections.
     */
    int notifyState1;
    int notifyState2;
    int notifyState3;
    int notifyState4;
    /**
     * On/off value of the switch row, loaded from UserSPHelper and updated by both its switch
     * listener and its row click.
     */
    boolean notifyState5;

    /**
     * Pop-up menu items, built on the first call to showSwitchMenu and reused for every later
     * menu.
     */
    List<MenuBaseItem> menuList;

    /**
     * Restores each control from UserSPHelper into the fields and labels, and only then attaches
     * the change listeners.
     */
    @AfterViews
    void initView() {
        actionBar.setTitle(R.string.setting_notify);
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(
                R.mipmap.btn_icon_back_normal,
                ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightIconSrc(0);
        actionBar.setOnClickListener(this);

        notifyState1 = UserSPHelper.getNotificationChat();
        notifyState2 = UserSPHelper.getNotificationFriendApply();
        notifyState3 = UserSPHelper.getNotificationCmt();
        notifyState4 = UserSPHelper.getNotificationLike();
        notifyState5 = UserSPHelper.getNotificationFOF();
        notifyTip1.setText(getStateStrByType(notifyState1));
        notifyTip2.setText(getStateStrByType(notifyState2));
        notifyTip3.setText(getStateStrByType(notifyState3));
        notifyTip4.setText(getStateStrByType(notifyState4));
        // The switch state is restored before the listener below is attached, so restoring it on
        // open does not send a change to the server.
        notifyTip5.setChecked(notifyState5);

        notifyTip5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifyState5 = isChecked;
                UserSPHelper.setNotificationFOF(notifyState5);
                // The server update runs on NormalEngine off the UI thread. The local preference
                // has already been written above, so the stored value changes even if the request
                // has not finished.
                NormalEngine.getInstance().submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                UsersServiceFactory.setSetting_pushFOF(notifyState5);
                            }
                        }
                );
            }
        });

        // Same order as above: the stored silence flag is applied first, so attaching the listener
        // afterwards does not run muteAll when the screen opens.
        notifySwitch.setChecked(UserSPHelper.getNotificationSilence());
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked mutes all rows and unchecked restores them; muteAll holds the codes
                // used.
                if (b) {
                    muteAll(true);
                } else {
                    muteAll(false);
                }
            }
        });
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        onBackPressed();
    }

    @Click(R.id.setting_notify_LL0)
    void clickNotificationFriendApply() {
        // Tapping this row only flips the master switch; the switch's change listener from
        // initView then runs muteAll with the new state.
        notifySwitch.setChecked(!notifySwitch.isChecked());
    }

    @Click({R.id.setting_notify_LL1, R.id.setting_notify_LL2, R.id.setting_notify_LL3, R.id.setting_notify_LL4})
    void clickNotificationChat(View v) {
        // One handler serves the four coded rows; the clicked view's id is passed on so
        // switchMenuTo later knows which field, preference and server call to change.
        showSwitchMenu(v.getId());
    }

    @Click(R.id.setting_notify_LL5)
    void clickNotificationFOF() {
        // The new value is the inverse of the switch's current state. It is stored before the
        // switch is redrawn and before the server call is queued.
        notifyState5 = !notifyTip5.isChecked();
        UserSPHelper.setNotificationFOF(notifyState5);
        notifyTip5.setChecked(notifyState5);
        NormalEngine.getInstance().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable reads the field when it runs, so it sends whatever value
                        // notifyState5 holds at that moment.
                        UsersServiceFactory.setSetting_pushFOF(notifyState5);
                    }
                }
        );
    }

    /**
     * Muting sets the four coded rows to 3 (the mute item) and unmuting sets them to 1 (the first
     * menu item). A row is written and sent only if its code differs. Example: with chat at 3 and
     * comment at 2, muteAll(true) leaves chat alone and moves comment from 2 to 3, giving one
     * preference write and one request for those two rows. The silence flag itself is stored and
     * sent after the rows.
     */
    private void muteAll(final boolean flag) {
        if (flag) {
            switchMenuTo(R.id.setting_notify_LL1, 3);
            switchMenuTo(R.id.setting_notify_LL2, 3);
            switchMenuTo(R.id.setting_notify_LL3, 3);
            switchMenuTo(R.id.setting_notify_LL4, 3);
            switchMenuTo(R.id.setting_notify_LL5, 0);
        } else {
            switchMenuTo(R.id.setting_notify_LL1, 1);
            switchMenuTo(R.id.setting_notify_LL2, 1);
            switchMenuTo(R.id.setting_notify_LL3, 1);
            switchMenuTo(R.id.setting_notify_LL4, 1);
            switchMenuTo(R.id.setting_notify_LL5, 1);
        }

        UserSPHelper.setNotificationSilence(flag);
        NormalEngine.getInstance().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        UsersServiceFactory.setSettingSilence(flag);
                    }
                }
        );
    }

    /**
     * Builds the four-item menu on the first call. Each item carries the type code it stands for:
     * 1, 2, 3, then 0 for the close item.
     */
    private void showSwitchMenu(final int itemId) {
        if (menuList == null) {
            menuList = new ArrayList<MenuBaseItem>();
            MenuBaseItem menu1 = new MenuBaseItem(R.string.notification_setting_sv,
                    R.string.notification_setting_sv, R.mipmap.image_control_noti1, 1);
            MenuBaseItem menu2 = new MenuBaseItem(R.string.notification_setting_v,
                    R.string.notification_setting_v, R.mipmap.image_control_noti2, 2);
            MenuBaseItem menu3 = new MenuBaseItem(R.string.notification_setting_mute,
                    R.string.notification_setting_mute, R.mipmap.image_control_noti3, 3);
            MenuBaseItem menu4 = new MenuBaseItem(R.string.notification_setting_close,
                    R.string.notification_setting_close, R.mipmap.image_control_no_noti, 0);
            menuList.add(menu1);
            menuList.add(menu2);
            menuList.add(menu3);
            menuList.add(menu4);
        }

        // itemId is final so the callback knows which row opened the menu. Without a network
        // connection the choice is dropped with a toast and nothing is stored, so the local value
        // is not changed without a request being possible.
        MenuBaseFragment.showMenuDailog(menuList, getSupportFragmentManager(),
                new MenuBaseFragment.OnSelectedListener() {
                    @Override
                    public void onSelected(int id, MenuBaseItem item) {
                        if (!NetworkUtil.getInstance().isNetworkConn()) {
                            ToastUtils.show(R.string.networkError);
                        } else {
                            // The item's tag is cast to Integer and unboxed into the new type
                            // code.
                            switchMenuTo(itemId, (Integer) item.tag);
                        }
                    }
                });
    }

    /**
     * Maps a row id to its field, preference setter, label and server call; ids other than LL1–LL4
     * match no case and change nothing. An equal toType causes no write or request, so repeated
     * muteAll calls do not resend settings.
     */
    private void switchMenuTo(int menuId, final int toType) {
        switch (menuId) {
            case R.id.setting_notify_LL1:
                if (notifyState1 != toType) {
                    notifyState1 = toType;
                    UserSPHelper.setNotificationChat(notifyState1);
                    notifyTip1.setText(getStateStrByType(notifyState1));
                    // Queued only on a real change. The Runnable reads notifyState1 when it runs,
                    // not the value at submit time.
                    NormalEngine.getInstance().submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    UsersServiceFactory.setSettingPushChat(notifyState1);
                                }
                            }
                    );
                }
                break;
            case R.id.setting_notify_LL2:
                if (notifyState2 != toType) {
                    notifyState2 = toType;
                    UserSPHelper.setNotificationFriendApply(notifyState2);
                    notifyTip2.setText(getStateStrByType(notifyState2));
                    NormalEngine.getInstance().submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    UsersServiceFactory.setSettingPushFriend(notifyState2);
                                }
                            }
                    );
                }
                break;
            case R.id.setting_notify_LL3:
                if (notifyState3 != toType) {
                    notifyState3 = toType;
                    UserSPHelper.setNotificationCmt(notifyState3);
                    notifyTip3.setText(getStateStrByType(notifyState3));
                    NormalEngine.getInstance().submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    UsersServiceFactory.setSettingPushComment(notifyState3);
                                }
                            }
                    );
                }
                break;
            case R.id.setting_notify_LL4:
                if (notifyState4 != toType) {
                    notifyState4 = toType;
                    UserSPHelper.setNotificationLike(notifyState4);
                    notifyTip4.setText(getStateStrByType(notifyState4));
                    NormalEngine.getInstance().submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    UsersServiceFactory.setSettingPushLike(notifyState4);
                                }
                            }
                    );
                }
                break;
        }
    }

    /**
     * Turns a type code into its menu label. 2, 3 and 0 have their own strings, while 1 or any
     * other code falls back to the notification_setting_sv label; for example, a stored 7 shows
     * the same text as 1.
     */
    private String getStateStrByType(int type) {
        String notifyState;
        switch (type) {
            case 2:
                notifyState = StringUtils.getStringFromRes(R.string.notification_setting_v);
                break;
            case 3:
                notifyState = StringUtils.getStringFromRes(R.string.notification_setting_mute);
                break;
            case 0:
                notifyState = StringUtils.getStringFromRes(R.string.notification_setting_close);
                break;
            default:
                notifyState = StringUtils.getStringFromRes(R.string.notification_setting_sv);
                break;
        }
        return notifyState;
    }
}
