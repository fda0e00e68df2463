/*
 * Gates the home screen's start-up and drives its two blurred side drawers. verifyInit runs three
 * checks in order: whether the app guide was shown, whether a saved auth token and user exist, and
 * whether the user has a name. The first check that fails opens the guide, login or
 * personal-setting screen, finishes this activity and returns false. Only when all three pass does
 * it start background work and maybe show the splash. The drawer listener reads the shared
 * GlobalVariables.gHomepageBean and needs blurBGView, which is set only once the main fragment
 * reports its root view.
 */
package com.soltefen.album.Presenter.uiHelper.Homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvetec.message.SendMessageTask;
import com.dalvetec.sync.SyncProcessService;
import com.dalvetec.upload.executor.UploadService;
import com.brivirix.social.helper.SNSShareHelper;
import com.soltefen.album.DataFactory.FriendsFactory;
import com.soltefen.album.HXSocial.SoltefenHXLoginHelper;
import com.soltefen.album.Model.LocalData.HomepageTypeBean;
import com.soltefen.album.Model.User.LoginServerBean;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Presenter.common.UserSPHelper;
import com.soltefen.album.Presenter.database.localdata.ContactsDBDataLoader;
import com.soltefen.album.Presenter.folder.FoldersDataFactory;
import com.soltefen.album.Presenter.server.factory.UsersServiceFactory;
import com.soltefen.album.Presenter.uiHelper.AllPhotosHelper;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BlurDrawer.BlurDrawerListener;
import com.soltefen.album.Tools.pushService.THPushServiceReceiver;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.View.guide.AppGuideActivity_;
import com.soltefen.album.View.homePage.Folders.FolderAcceptActivity_;
import com.soltefen.album.View.homePage.HomePageActivity;
import com.soltefen.album.View.homePage.HomePageMainFragment;
import com.soltefen.album.View.homePage.SplashScreenFragment;
import com.soltefen.album.View.login.LoginActivity_;
import com.soltefen.album.View.login.PersonalSettingActivity_;
import com.soltefen.album.bean.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomepageActivityHelper extends BaseUIHelper<HomePageActivity> {

	private View blurBGView;
	private String mAuthToken;
	private User mUser;

	public HomepageActivityHelper(HomePageActivity activity) {
		super(activity);
		// Stores the activity reference globally; the background task in initBackgroundTask reads
		// it back with get() to start an activity from a worker thread.
		GlobalVariables.gsHomePageActivity = getSRUI();
	}

	@Override
	public void destory() {

	}

	public boolean verifyInit() {
		/*
		 * 判断是否显示过app引导程序
		 */
		if (!GlobalSPHelper.isShowedAppGuide()) {
			Intent intent = new Intent(getUI(), AppGuideActivity_.class);
			getUI().startActivity(intent);
			getUI().finish();
			// The flag is written after the guide launches, so the guide appears only once per
			// install state, and false tells the caller to stop initialising.
			GlobalSPHelper.setShowedAppGuide(true);
			return false;
		}

		/*
		 * 验证用户是否登陆
		 */
		mAuthToken = UserSPHelper.getAuthToken();
		mUser = GlobalVariables.getUser();
		// A missing token or a missing user both count as logged out.
		if ((TextUtils.isEmpty(mAuthToken) || mUser == null) && getUI() != null) {

			Intent intent = new Intent(getUI(), LoginActivity_.class);
			getUI().startActivity(intent);
			getUI().finish();

			return false;
		}

		/* 验证个人信息是否设置过 */
		if (TextUtils.isEmpty(mUser.getName()) && getUI() != null) {
			Intent intent = new Intent(getUI(), PersonalSettingActivity_.class);
			getUI().startActivity(intent);
			getUI().finish();
			return false;
		}

		/* 初始化首页 */
		initBackgroundTask();
		// Reached only when every check above passed, so background services never start for a
		// logged-out or unnamed user.
		showSplashScreen();

		return true;
	}

	public void showGuide() {

	}

	public void showSplashScreen() {
		showSplashScreen(getUI());
	}

	/** The launch screen's splash, for both launchers (HomePageActivity and TabHomeMainActivity). */
	public static void showSplashScreen(final Activity ui) {
		// Defaults to false, so the splash appears only when the manifest meta-data
		// SHOW_SPLASH_SCREEN is true; a missing bundle, missing key or lookup failure all leave it
		// off.
		boolean showSplash = false;

		try {
			ApplicationInfo app = ui.getPackageManager()
					.getApplicationInfo(ui.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			
			if (bundle != null) {
				showSplash = bundle.getBoolean("SHOW_SPLASH_SCREEN");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final Intent intent = ui.getIntent();
		// Requires the launcher category, so an activity opened from any other intent skips the
		// splash even when the flag is on.
		if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
				&& showSplash) {
			final SplashScreenFragment splashScreenFragment = new SplashScreenFragment();
			splashScreenFragment.show(ui.getFragmentManager(),
					"splashScreenFragment");

			// After 3000 ms the fragment is dismissed only if the activity is still alive and the
			// fragment still added; dismissAllowingStateLoss avoids the exception a normal dismiss
			// throws after state was saved.
			SoltefenApplication.getInstance().getHandler()
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (ui != null && !ui.isFinishing()
									&& ui.getFragmentManager() != null
									&& splashScreenFragment.isAdded())
								splashScreenFragment.dismissAllowingStateLoss();
						}
					}, 3000);
		}
	}

	/* 启动一些需要用到的后台任务 */
	private void initBackgroundTask() {

		// 登陆环信
		SoltefenHXLoginHelper.getInstance().loginHX();

		// 启动上传任务
		// 启动同步任务
		SyncProcessService.startSyncService();
		SendMessageTask.getInstance().submitTask();
		UploadService.startUploadService();

				// Sends the push device token with the token check; the reply goes to
				// authCallback.
				UsersServiceFactory.checkAuthToken(
						THPushServiceReceiver.diviceToken, authCallback);
				// SNS setup runs on the worker pool, and any exception is logged so it cannot
				// break start-up.
				NormalEngine.getInstance().submit(new Runnable() {
				public void run() {
					try {
						SNSShareHelper.initSNSShareHelper();
					} catch (Exception e) {
						LogUtils.e("nightq","initSNSShareHelper 异常"+e.getMessage());
					} 
				}
			});

		FoldersDataFactory.init();
		AllPhotosHelper.getInstance();

		// Created only if absent, so existing home page state survives re-entry and the drawer
		// listener finds a bean.
		if (GlobalVariables.gHomepageBean == null) {
			GlobalVariables.gHomepageBean = new HomepageTypeBean();
		}
		
		//联系人相关逻辑
		ContactsDBDataLoader.scanLocalContactTask();
		
		NormalEngine.getInstance().submit(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread: the invitation count is saved as unread, and a
					// positive count opens the folder-accept screen; any exception, including a
					// null reply, is only logged.
					int count = UsersServiceFactory.getAppNotifyModel().invitations.size();
					if(count>0){
						UserSPHelper.setUnreadNotify(count);
						GlobalVariables.gsHomePageActivity.get().startActivity(new Intent(GlobalVariables.gsHomePageActivity.get(), FolderAcceptActivity_.class));
					}else{
						UserSPHelper.setUnreadNotify(count);
					}
				} catch (Exception e) {
					LogUtils.e("nightq","initSNSShareHelper 异常"+e.getMessage());
				} 
			}
		}); 
	}

	/**
	 * On success the login data is saved when present and friends are refreshed even when it is
	 * null; failures are ignored.
	 */
	private Callback<LoginServerBean> authCallback = new Callback<LoginServerBean>() {
		@Override
		public void success(LoginServerBean loginServerBean, Response response) {
			if (loginServerBean != null) {
				loginServerBean.saveLoginServerBean();
			}
			FriendsFactory.getInstance().updateFriendsFromServer();
		}

		@Override
		public void failure(RetrofitError error) {
			
		}
	};

	/**
	 * 首页侧滑菜单监听器
	 */
	public class HomePageBlurDrawerListener extends BlurDrawerListener {

		/**
		 * Captures blurBGView when constructed, so it must be created after loadHomePageRootView
		 * has run or the blur background is null.
		 */
		public HomePageBlurDrawerListener() {
			super(getUI(), blurBGView,
					getUI().blurView);
			this.setBlurRadius(20);
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			getUI().mHomepageMainFragment.checkIsTop();
			super.onDrawerSlide(drawerView, slideOffset);
			// With indicator width W, tabs 0, 1 and 2 sit at 0, W and 2W. At the root or with no
			// bean, the right drawer at offset 0.5 gives W*0.5+W = 1.5W, moving from W to 2W. The
			// left drawer gives (1-0.5)*W = 0.5W, moving from W to 0. Inside a folder, only the
			// unlocked drawer moves, across the full 0 to 2W span.
			if (drawerView == getUI().rightDrawer) {
				if (GlobalVariables.gHomepageBean != null
						&& !GlobalVariables.gHomepageBean.isRootFolder()) {
					if (!GlobalVariables.gHomepageBean.isCommnuity()){
						getUI().mHomepageMainFragment.actionBar
							.setIndicationX(slideOffset * 2.0f
									* Constants.TAB_INDICATOR_WIDTH);
					}
				} else {
					getUI().mHomepageMainFragment.actionBar
							.setIndicationX(Constants.TAB_INDICATOR_WIDTH
									* slideOffset + Constants.TAB_INDICATOR_WIDTH);
				}
			} else {
				if (GlobalVariables.gHomepageBean != null
						&& !GlobalVariables.gHomepageBean.isRootFolder()) {
					if (GlobalVariables.gHomepageBean.isCommnuity()){
						getUI().mHomepageMainFragment.actionBar
								.setIndicationX((1 - slideOffset) * 2.0f
										* Constants.TAB_INDICATOR_WIDTH);
					}
				} else {
					getUI().mHomepageMainFragment.actionBar
							.setIndicationX((1 - slideOffset)
									* Constants.TAB_INDICATOR_WIDTH);
				}
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// An open drawer locks the opposite one and selects its edge tab.
			if (drawerView == getUI().leftDrawer) {
				getUI().foldersDrawerFragment.refresh();
				getUI().enableLeftDrawer();
				getUI().disableRightDrawer();
				getUI().mHomepageMainFragment.actionBar
						.setCurrentIndex(0);
			} else {
				getUI().enableRightDrawer();
				getUI().disableLeftDrawer();
				getUI().mHomepageMainFragment.actionBar
						.setCurrentIndex(2);
			}
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			// On close the state returns to the folder type: a community folder keeps only the
			// right drawer (tab 2), another folder only the left (tab 0), and the root or no bean
			// enables both (tab 1).
			if (GlobalVariables.gHomepageBean != null
					&& !GlobalVariables.gHomepageBean.isRootFolder()) {
				if (GlobalVariables.gHomepageBean.isCommnuity()) {
					getUI().enableRightDrawer();
					getUI().disableLeftDrawer();
					getUI().mHomepageMainFragment.actionBar
							.setCurrentIndex(2);
				} else {
					getUI().enableLeftDrawer();
					getUI().disableRightDrawer();
					getUI().mHomepageMainFragment.actionBar
							.setCurrentIndex(0);
				}
			} else {
				getUI().enableDrawer();
				getUI().mHomepageMainFragment.actionBar
						.setCurrentIndex(1);
			}

			// Both the helper and the current card are checked for null before asking the card to
			// reload changed data.
			if (getUI().mHomepageMainFragment
					.getmUiHelper() != null
					&& getUI().mHomepageMainFragment
							.getmUiHelper().getCurrentCardFragment() != null) {
				getUI().mHomepageMainFragment
						.getmUiHelper().getCurrentCardFragment()
						.reloadIfDataChange();
			}
			// Forwards the close only to the drawer fragment that matches the closed view.
			if (drawerView == ((HomePageActivity) HomepageActivityHelper.this.getUI()).leftDrawer) {
				getUI().foldersDrawerFragment
						.onDrawerClose();
			} else if (drawerView == ((HomePageActivity) HomepageActivityHelper.this.getUI()).rightDrawer) {
				getUI().groupDrawerFragment
						.onDrawerClose();
			}
		}
	}

	public HomePageMainFragment.OnFragmentLoaded getHomepageMainFragmentLoadedListener() {
		return new HomePageMainFragment.OnFragmentLoaded() {

			@Override
			public void loadHomePageRootView(View rootView) {
				// Skipped once the UI is gone; otherwise the root view becomes the blur background
				// before lazy loading starts.
				if (getUI() != null) {
					blurBGView = rootView;
					getUI().lazyLoadData();
				}
			}
		};
	}

	public HomePageBlurDrawerListener getHomePageBlurDrawerListener() {
		// Each call builds a new listener that captures blurBGView as it is at that moment.
		return new HomePageBlurDrawerListener();
	}
}
