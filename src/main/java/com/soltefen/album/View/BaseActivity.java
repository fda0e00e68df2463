/*
 * Base screen for the app's activities, adding a loading-dialog lifecycle, analytics resume/pause
 * reporting, soft-keyboard helpers and status bar coloring. The loading dialog is shown only while
 * the activity is resumed. A request made while paused sets a pending flag, and onResume replays
 * it. hideProgressDialog clears that flag, and so does the listener attached in
 * forceShowDataLoadProgressDialog. mIsResumeIng, updated in onResume and onPause, drives that
 * choice, and GlobalVariables.gIsAppRunning mirrors it app-wide. Keyboard visibility is inferred
 * on each global layout pass by comparing the visible window frame with the root view height.
 */
package com.soltefen.album.View;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.KeyboardStateListener;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    private LoadingDialog mLoadingDialog;
    private boolean mIsResumeIng = false;

    private boolean mIsDestroyed = false;
    /**
     * Three states: null before the first layout pass, so that pass fires exactly one show or hide
     * callback. After that, callbacks fire only when the state flips.
     */
    private Boolean isKeyboardIsShowing;
    ViewTreeObserver.OnGlobalLayoutListener viewTreeObserver;
    /**
     * Set when a dialog request arrives while paused so onResume can show it again.
     * hideProgressDialog and the dialog listener clear it outside the synchronized methods.
     */
    private AtomicBoolean isNeedToShowLoadingDialog = new AtomicBoolean(false);// Loading 窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar on Lollipop and later right at creation; subclasses can call
        // setPrimaryDarkColor again to change it.
        setPrimaryDarkColor(ResourceUtils.getColorResource(R.color.phone_plus_darkBlue));
        mIsDestroyed = false;
    }

    @Override
    protected void onResume() {
        GlobalVariables.gIsAppRunning = true;
        super.onResume();
        mIsResumeIng = true;
        MobclickAgent.onResume(this);
        // 重新开始加载Dialog
        if (isNeedToShowLoadingDialog.get()) {
            try {
                showDataLoadProgressDialog();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumeIng = false;
        MobclickAgent.onPause(this);
        // Cleared on pause. When another BaseActivity resumes next, its onResume sets the flag
        // back to true.
        GlobalVariables.gIsAppRunning = false;
    }

    public boolean isResume() {
        return mIsResumeIng;
    }

    @Override
    protected void onDestroy() {
        // 关闭窗口
        if (mLoadingDialog != null && mLoadingDialog.isResumed()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mIsDestroyed = true;
        super.onDestroy();
    }

    /**
     * Returns the flag set in onDestroy instead of delegating to the framework implementation.
     */
    @Override
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Callable from any thread. The lock only covers posting; the actual show runs later on the UI
     * thread.
     */
    public synchronized void showDataLoadProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDataLoadProgressDialog(null);
            }
        });
    }

    /**
     * Call on the UI thread. While paused it only records the request. Otherwise it reuses one
     * non-cancelable dialog, sets its text, and calls show only when the fragment is neither added
     * nor resumed, so a visible dialog just gets new text.
     */
    public synchronized void showDataLoadProgressDialog(String content) {
        if (!isResume()) {// 判断是否在前台,否则rage
            isNeedToShowLoadingDialog.set(true);
        } else {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog();
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.setContent(content);
            if (!mLoadingDialog.isResumed()
                    && !mLoadingDialog.isAdded()) {
                mLoadingDialog.show(getSupportFragmentManager(),
                        "LoadingDialog");
            }
        }
    }

    // 弹出加载框,显示失败时仅记录日志
    public synchronized void forceShowDataLoadProgressDialog() {
        // Like the content variant, but it leaves the text unchanged and logs a failed show
        // instead of throwing. The state listener is attached only when this method creates the
        // dialog. A dialog first built by showDataLoadProgressDialog therefore has no listener.
        if (!isResume()) {// 判断是否在前台,否则rage
            isNeedToShowLoadingDialog.set(true);
        } else {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog();
                mLoadingDialog.listener = loadingDialogListener;
                mLoadingDialog.setCancelable(false);
            }
            if (!mLoadingDialog.isResumed()
                    && !mLoadingDialog.isAdded()) {

                try {
                    mLoadingDialog.show(getSupportFragmentManager(),
                            "LoadingDialog");
                } catch (Exception e) {
                    LogUtils.e("\u5f3a\u5236\u5f39\u6846\u5931\u8d25....." + e.getMessage());
                }
            }
        }
    }

    /**
     * Any state report from the dialog clears the pending flag so onResume stops re-showing it;
     * the reported value is ignored.
     */
    private LoadingDialog.LoadingDialogListener loadingDialogListener = new LoadingDialog.LoadingDialogListener() {
        @Override
        public void loadingDialogState(int integer) {
            isNeedToShowLoadingDialog.set(false);
        }
    };


    public void hideProgressDialog() {
        // Cleared synchronously before the posted dismiss, so a resume happening in between does
        // not replay the dialog. The instance is kept for reuse, and dismiss errors are dropped.
        isNeedToShowLoadingDialog.set(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    try {
                        mLoadingDialog.dismiss();
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * 行为
     * 显示软键盘
     */
    public void showSoftInput() {
        // Only sets the window's soft input mode; the keyboard follows when the window applies
        // that state, not necessarily at once.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token, or the content root's when nothing has focus.
        imm.hideSoftInputFromWindow((getCurrentFocus() != null ?
                        getCurrentFocus() : findViewById(android.R.id.content)).getWindowToken(),
                0);
    }

    public void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sets the status bar color (Lollipop and above).
     *
     * @param color The color to set as the status bar color
     */
    public void setPrimaryDarkColor(int color) {
        if (DeviceUtils.isUpAsLollipop()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Makes the layout-fullscreen change happen once; later calls to setTransparentStatusBarColor
     * only change the color.
     */
    boolean statusBarTransparented = false;

    /**
     * Lays the content out behind the status bar once, then sets the
     * status bar color (Lollipop and above).
     *
     * @param color The color to set as the status bar color
     */
    public void setTransparentStatusBarColor(int color) {
        if (DeviceUtils.isUpAsLollipop()) {
            final Window window = getWindow();
            if (!statusBarTransparented) {
                statusBarTransparented = true;
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                // Replaces the whole system UI visibility value of the decor view, letting content
                // draw under the status bar.
                window.getDecorView().setSystemUiVisibility(visibility);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Replaces the listener registered earlier by this method. Below API 16 the old one is not
     * removed, so both stay attached. isKeyboardIsShowing is kept across registrations, so a new
     * listener gets no callback until the state flips.
     */
    public void registerKeyboardStateListner(final KeyboardStateListener listener) {
        final View activityRootView;
        activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (viewTreeObserver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserver);
        }
        viewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getRootView().getHeight();
                // The gap between the root view's height and the bottom of the visible frame is
                // taken as the keyboard height. Example: root 1920 px with visible bottom 1100 px
                // gives 820 px. That exceeds 1920 * 0.15 = 288, so the keyboard counts as shown.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is
                    // perhaps enough to
                    // determine keypad
                    // height.
                    if (isKeyboardIsShowing == null || !isKeyboardIsShowing) {
                        isKeyboardIsShowing = true;
                        if (listener != null) {
                            listener.onKeyboardShow();
                        }
                    }
                } else {
                    if (isKeyboardIsShowing == null || isKeyboardIsShowing) {
                        isKeyboardIsShowing = false;
                        if (listener != null) {
                            listener.onKeyboardHide();
                        }
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserver);
    }
}
