/*
 * Logs the current user into the Easemob chat SDK on a background thread, using the account name
 * and password kept by UserSPHelper. If the stored account is not registered, refreshHXAccount
 * first asks the server for new credentials and then calls loginHX again. After a successful
 * login, loadHXData loads groups and conversations, and mEMCallBack passes the result on to every
 * listener added through addLoginCallBack. The static loginProcessing flag and the
 * lastLoginProcessing timestamp stop a second attempt from starting within 5 seconds of the first.
 * Two counters limit retries: the static hxLoginMaxRepeat caps all attempts, and
 * hxLoginRepeatCount limits the automatic retries after an error.
 */
package com.soltefen.album.HXSocial;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 环信后台登陆Helper
 */
public class SoltefenHXLoginHelper {

    /**
     * Singleton instance, created lazily by getInstance.
     */
    private static SoltefenHXLoginHelper mHXLoginHelper;
    // 正在登陆中标示。
    private static AtomicBoolean loginProcessing = new AtomicBoolean(false);
    // 剩余可尝试登录次数，用完就不再重试了。
    private static int hxLoginMaxRepeat = 10;

    /**
     * Listeners that mEMCallBack forwards to; a Vector so each add or remove call is synchronized.
     */
    private Vector<EMCallBack> loginCallBacks = new Vector<EMCallBack>();

    /**
     * Start time in milliseconds of the attempt in flight, or zero when no attempt is in flight.
     */
    private long lastLoginProcessing = 0;

    private String currentUserNick = "";

    private boolean autoLogin = false;

    /**
     * Decremented on each login error, and a retry is scheduled only while the result stays above
     * zero, so with a start of 2 only the first failure is retried.
     */
    private int hxLoginRepeatCount = 2;

    private SoltefenHXLoginHelper() {
    }

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized SoltefenHXLoginHelper getInstance() {
        if (mHXLoginHelper == null) {
            mHXLoginHelper = new SoltefenHXLoginHelper();
        }
        return mHXLoginHelper;
    }

    /**
     * Runs loginHXPrivate on the NormalEngine pool so the caller does not block; its return value
     * and any exception are discarded.
     */
    public void loginHX() {
        NormalEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                try {
                	loginHXPrivate();
				} catch (Exception e) {
				}
            }
        });
    }

    /**
     * Returns true only when the SDK is already logged in; a started attempt or a skipped one
     * returns false.
     */
    private boolean loginHXPrivate() {
        boolean needReturn = false;

        // Already logged in: clear the in-flight state so later calls are not held back by the 5
        // second guard.
        if (SoltefenHXSDKHelper.getInstance().isLogined()) {
            LogUtils.e("nightq", "环信已经登录");
            loginProcessing.set(false);
            lastLoginProcessing = 0;
            needReturn = true;
            autoLogin = true;
        } else {
        	// 如果环信没有注册，就重新刷一下账户密码
        	if (!UserSPHelper.getHXUseRegistered()) {
        		// Login resumes from refreshHXAccount's success callback, and only if the server
        		// reports the account as registered.
        		refreshHXAccount();
        		return false;
        	}

            // 正在登陆中
            if (loginProcessing.get() == true) {
                // Example: an attempt started at t=1000 ms and a call arrives at t=4000, so 3000 <
                // 5000 and it is skipped; at t=7000 the gap is 6000 and it proceeds even though
                // the flag is still set.
                if (System.currentTimeMillis() - lastLoginProcessing < 5000) {
                    LogUtils.e("nightq", "环信已经正在登录～  5秒内登录过，只是没有返回。");
                    return false;
                }
            }
            if (hxLoginMaxRepeat < 0) {
                return false;
            }

            // Logging in requires an app auth token; without one, the in-flight state is cleared
            // and nothing is attempted.
            if (!TextUtils.isEmpty(UserSPHelper.getAuthToken())) {
                currentUserNick = UserSPHelper.getHXUserName();
                final String user  = UserSPHelper.getHXUserName();
                final String password = UserSPHelper.getHXPassword();
                // The counter, flag and timestamp are updated before the asynchronous SDK call, so
                // an overlapping call already sees this attempt as in progress.
                hxLoginMaxRepeat--;
                loginProcessing.set(true);
                lastLoginProcessing = System.currentTimeMillis();
                LogUtils.e("nightq", "环信开始登录 user= " + user);
                EMChatManager.getInstance().login(user, password, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtils.e("nightq", "环信登录成功");
                        loginProcessing.set(false);
                        lastLoginProcessing = 0;
                        // The credentials are stored on the application only after the SDK accepts
                        // them, and then local data is loaded.
                        SoltefenHXBaseApplication.getInstance().setUserName(user);
                        SoltefenHXBaseApplication.getInstance().setPassword(password);
                        loadHXData();
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        mEMCallBack.onProgress(progress, status);
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        LogUtils.e("nightq", "环信登录失败了哟～：code ＝ " + code + " msg = " + message);
                        loginProcessing.set(false);
                        lastLoginProcessing = 0;
                        // Listeners are told of every failure, including one that will be retried.
                        mEMCallBack.onError(code, message);
                        hxLoginRepeatCount--;

                        // Example: with a count of 2, the first error makes it 1, so loginHX is
                        // posted on the main handler after 5000 ms; the second error makes it 0
                        // and is not retried, and only then does code -1005 lead to
                        // refreshHXAccount.
                        if (hxLoginRepeatCount > 0) {
                            SoltefenApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.e("nightq", "环信登录失败 后开始重试");
                                    // The retry goes back through loginHX, so it runs on the pool
                                    // again and passes every guard in loginHXPrivate.
                                    loginHX();
                                }
                            }, 5000);
                        } else if (code == -1005) {
                            LogUtils.e("nightq", "环信登录 失败，～：code ＝ " + code + " msg = " + message + "   重置了哟。。。");
                            refreshHXAccount();
                        }


                    }
                });
            } else {
                loginProcessing.set(false);
                lastLoginProcessing = 0;
            }
        }
        return needReturn;
    }

    /**
     * Asks the server for the chat account and stores its username, password and registered flag;
     * the failure callback is empty, so no login follows a failed request.
     */
    private void refreshHXAccount() {
		UsersServiceFactory.refreshHXAccount(new Callback<LoginServerBean>() {

			@Override
			public void success(LoginServerBean loginServerBean,
					Response response) {
				// A reply without hxAccount leaves the stored credentials as they were.
				if (loginServerBean.hxAccount != null) {
					UserSPHelper.setHXUserName(loginServerBean.hxAccount.username);
                    UserSPHelper.setHXPassword(loginServerBean.hxAccount.password);
                    UserSPHelper.setHXUseRegistered(loginServerBean.hxAccount.registered);

                    if (loginServerBean.hxAccount.registered) {
                    	loginHX();
                    } else {
                    	 LogUtils.e("nightq", "环信重置密码后还没有注册，暂时不登录");
                    }
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * Fans each SDK callback out to every listener in loginCallBacks, in the order they were
	 * added.
	 */
	private EMCallBack mEMCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            for (EMCallBack emCallBack : loginCallBacks) {
                emCallBack.onSuccess();
            }
        }

        @Override
        public void onError(int code, String message) {
            for (EMCallBack emCallBack : loginCallBacks) {
                emCallBack.onError(code, message);
            }
        }

        @Override
        public void onProgress(int progress, String status) {
            for (EMCallBack emCallBack : loginCallBacks) {
                emCallBack.onProgress(progress, status);
            }
        }
    };

    /**
     * If loading groups, conversations or server groups throws, listeners get onError with code 0
     * instead of onSuccess.
     */
    public void loadHXData() {
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            processContactsAndGroups();
            mEMCallBack.onSuccess();
        } catch (Exception e) {
            mEMCallBack.onError(0, "Load HX Data Failed.");
        }
        // 更新当前用户的nickname
        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(GlobalVariables.getUser().getDisplayName());
        if (!updatenick) {
            LogUtils.e("nightq", "HXLoginHelper : update current user nick fail");
        }
    }

    /**
     * load groups from server
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 从服务器获取自己加入的和创建的群组列表，此api获取的群组sdk会自动保存到内存和db
        EMGroupManager.getInstance().getGroupsFromServer();
    }

    /**
     * The listener receives success, error and progress through mEMCallBack until it is removed.
     */
    public void addLoginCallBack(EMCallBack emCallBack) {
        loginCallBacks.add(emCallBack);
    }

    public void removeLoginCallBack(EMCallBack emCallBack) {
        loginCallBacks.remove(emCallBack);
    }

}
