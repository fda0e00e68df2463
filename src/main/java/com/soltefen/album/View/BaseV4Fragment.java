/*
 * Base fragment that tracks whether it is resumed or destroyed and reports page start and end to
 * analytics under the subclass's simple name. It also offers soft-keyboard helpers and a keyboard
 * check based on the visible window frame. Its loading-dialog helpers forward to the host activity
 * only when that host is a BaseActivity. In any other host, or when detached, they do nothing.
 */
package com.soltefen.album.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

public class BaseV4Fragment extends Fragment {
    public final String TAG = getClass().getSimpleName();
    private boolean mIsResumeIng = false;
    private boolean mIsDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumeIng = true;
        // The same name is passed in onPause, so every page start is paired with an end for that
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumeIng = false;
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
    }

    public boolean isResume() {
        return mIsResumeIng;
    }

    /**
     * 行为
     * 显示软键盘
     */

    public void showSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requests the keyboard implicitly for the activity's focused view, unlike the forced
            // request in the view overload.
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showSoftInput(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requires this fragment's view to exist, since its window token is used; a non-null
            // activity alone does not ensure that.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Counts the keyboard as shown when the space cut from the bottom of rootView exceeds 128 dp.
     * Example: at density 3.0 the limit is 384 px, so a 900 px gap means shown and a 200 px gap
     * does not.
     */
    protected boolean isKeyboardShown(View rootView) {
    /* 128dp = 32dp * 4, minimum button height 32dp and generic 4 rows soft keyboard */
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
    /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
        int heightDiff = rootView.getBottom() - r.bottom;
    /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }


    /**
     * Goes through BaseActivity's posting overload, so it may be called from any thread.
     */
    public void showDataLoadProgressDialog() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDataLoadProgressDialog();
        }
    }

    public void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    /**
     * Returns false in this base class; subclasses may override it.
     */
    public boolean onBackPressed() {
        return false;
    }

}
