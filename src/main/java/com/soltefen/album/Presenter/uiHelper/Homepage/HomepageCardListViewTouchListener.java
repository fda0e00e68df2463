/*
 * Implements a pull-down gesture on the homepage list while it sits at its top. Finger travel
 * beyond 50dp moves the list down and nudges a camera icon, and the icon brightens past 250dp. On
 * release past 250dp it disables the drawer and opens the camera view; otherwise it restores the
 * drawer and animates the list back. Touches when the list is not at its top, or in multi-select
 * mode, reset the list position and pass through.
 */
package com.soltefen.album.Presenter.uiHelper.Homepage;

import android.view.MotionEvent;
import android.view.View;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.homePage.HomePageCardFragment;

public class HomepageCardListViewTouchListener implements View.OnTouchListener {

	private HomepageCardHelper mUIHelper;
	private HomePageCardFragment mFragment;
	private View mCameraView;

	/**
	 * isTouching is set by initTouchDown and cleared on release, cancel, or any early exit.
	 * isDragDown records whether this gesture has gone below its start point.
	 */
	private boolean isTouching = false;
	private boolean isDragDown = false;

	private int downY = 0;

	private final static float TOUCH_FACTORY = 0.6f;
	private final static float TOUCH_ICON_FACTORY = 0.1f;
	private final static int TOUCH_DOWN = DeviceUtils.dpToPx(50);

	private final static int CAMERA_TOP = DeviceUtils.dpToPx(20);
	private final static int CAMERA_BOTTOM = DeviceUtils.dpToPx(50);

	/**
	 * Pull distance, in pixels, that decides between opening the camera and snapping back.
	 */
	private final static int bound = DeviceUtils.dpToPx(250);

	public HomepageCardListViewTouchListener(HomepageCardHelper mUIHelper,
			View view) {
		this.mUIHelper = mUIHelper;
		mFragment = mUIHelper.getUI();
		mCameraView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (mUIHelper == null || mFragment == null) {
			isTouching = false;
			return false;
		}

		// 不在顶部 或者在多选的状态
		if (!mUIHelper.isScrollToListTop()
				|| GlobalVariables.gHomePageIsMulitSelectedMode) {
			float mainListY = mFragment.mainRV.getY();
			// Undoes any offset left by an earlier pull, so the list is not stranded below its
			// normal place.
			if (mainListY > 0) {
				mFragment.mainRV.setY(0);
			}

			isTouching = false;
			return false;
		}

		// view正在移动
		if (mUIHelper.isViewMoving) {
			isTouching = false;
			// Consumes touches while the helper animates, so a new pull cannot start
			// mid-animation.
			return true;
		}

		boolean showCamera = true;

		int cameraPos[] = new int[2];

		 mFragment.bgCameraIcon.getLocationOnScreen(cameraPos);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initTouchDown(event);
			break;

		case MotionEvent.ACTION_UP:

			if (isTouching) {

				isTouching = false;
				// Distance is measured in raw screen pixels from the recorded start, so the list's
				// own translation does not skew it.
				float deltaY = (int) event.getRawY() - downY;
				if (deltaY > bound) {

					// 在全屏scroll调用前来禁止drawer
					mUIHelper.getActivity().disableDrawer();

					mUIHelper.showCameraView();
				} else {
					showCamera = false;
					mUIHelper.getActivity().restoreDrawer();

					mUIHelper.animShowContentView(mFragment.mainRV);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isTouching) {
				// A move with no tracked down starts the gesture here, so a pull that begins
				// mid-scroll measures from this point.
				initTouchDown(event);
			} else {
				float deltaY = (int) event.getRawY() - downY;

				// 防止touch误操作
				if (deltaY > 0)
					isDragDown = true;
				// 已经在拖动状态就强制做下面的逻辑 ！（防止快速从下面滚上来）
				if (deltaY < 0) {
					// An upward move goes to the list unless this gesture has already gone
					// downward; in that case it is consumed without moving anything.
					if (!isDragDown)
						return false;
				} else if (deltaY < TOUCH_DOWN) {
					mUIHelper.showNavigationDateBar(false);
					return false;
				} else {
					// Example: at 150dp, the list moves (150 - 50) * 0.6 = 60dp and the icon moves
					// 100 * 0.1 = 10dp. The icon stops following once its offset would reach 50dp.
					mFragment.mainRV.setTranslationY((deltaY - TOUCH_DOWN)
							* TOUCH_FACTORY);

					float cameraDelta = (deltaY - TOUCH_DOWN)
							* TOUCH_ICON_FACTORY;
					if (cameraDelta < CAMERA_BOTTOM)
						mCameraView.setTranslationY(cameraDelta);

					if (deltaY > bound) {
						mCameraView.setAlpha(1.0f);
					} else {
						mCameraView.setAlpha(0.6f);
					}
				}
			}
			break;

		default:
			isTouching = false;
			break;
		}
		// Returning true consumes the event; only a release that falls short of the threshold lets
		// it through.
		return showCamera;
	}

	private void initTouchDown(MotionEvent e) {
		isTouching = true;
		isDragDown = false;
		downY = (int) e.getRawY();
		mCameraView.setAlpha(0.6f);

		mCameraView.setY(CAMERA_TOP);
	}
}
